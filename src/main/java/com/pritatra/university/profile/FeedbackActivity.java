/*
 * Sends free-text feedback to the server as a JSON POST and closes the screen when the send
 * succeeds. doSend rejects empty text and then calls submitFeedback. submitFeedback builds a
 * Volley request whose body is a JSON object with a single "content" field and whose path includes
 * the current user's province. The Volley success and error callbacks are turned into
 * OnFinishListener results. Errors are reduced to a numeric code by ErrParser and shown as a
 * ServerError message.
 */
package com.pritatra.university.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.android.ToastUtil;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.http.ServerError;
import com.pritatra.university.common.util.StringUtils;
import com.pritatra.university.common.volleyext.ExtStringRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
    @ViewInject(R.id.et_Suggestion)
    private EditText mEtSuggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Event({R.id.titlebarBack, R.id.btn_Send})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Send:
                doSend();
                break;
            case R.id.titlebarBack:
                finish();
                break;
        }
    }

    private void doSend() {
        String suggestion = mEtSuggestion.getText().toString();
        if (StringUtils.isEmpty(suggestion)) {
            ToastUtil.showToast(this, R.string.setting_pls_input_suggestion);
        } else {
            // The listener is built here and handed to submitFeedback, so success shows a
            // thank-you toast and closes, while failure keeps the typed text for another try.
            submitFeedback(suggestion, new OnFinishListener<String>() {
                @Override
                public void onResultOk(String result) {
                    ToastUtil.showToast(FeedbackActivity.this, R.string.feedback_success);
                    finish();
                }

                @Override
                public void onResultError(int errCode) {
                    ToastUtil.showToast(FeedbackActivity.this, ServerError.errorOfCode(errCode).msgId);
                }
            });
        }
    }

    private void submitFeedback(final String content, final OnFinishListener<String> listener) {
        AccountUser user = BaseApplication.getInstance().getAccountUser();
        // The province of the current AccountUser is part of the endpoint path, so each user's
        // feedback goes to that province's route.
        String url = "https://www.service.example/v2_1/client/" + user.getProvince() + "/profile/feedback";

        ExtStringRequest request = new ExtStringRequest(Request.Method.POST, url, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResultOk(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onResultError(ErrParser.parse(volleyError).code);
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBody is overridden so the POST carries this JSON object as its body; if put
                // throws, the empty object {} is sent instead.
                JSONObject bodyJson = new JSONObject();
                try {
                    bodyJson.put("content", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return bodyJson.toString().getBytes();
            }
        };
        // Nothing is sent until the request is queued here; the response later arrives through the
        // listeners passed above.
        BaseApplication.getInstance().addVolleyRequest(request);
    }
}
