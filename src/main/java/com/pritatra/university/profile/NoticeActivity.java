/*
 * Loads the system notices through UserDataHelper.getSysMessages and shows them in a list.
 * LoadingView covers the list while a load is running and turns into a retry view if the load
 * fails. Each row shows the notice text, its formatted creation date and a red dot for notices not
 * yet viewed.
 */
package com.pritatra.university.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.frozy.autil.adapter.BaseViewHolder;
import com.frozy.autil.adapter.CommonAdapter;
import com.frozy.autil.iml.OnFinishListener;
import com.pritatra.university.BaseActivity;
import com.pritatra.university.R;
import com.pritatra.university.common.entity.NoticeInfo;
import com.pritatra.university.common.ui.view.LoadingView;
import com.pritatra.university.common.util.DateUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_notice)
public class NoticeActivity extends BaseActivity {


    @ViewInject(R.id.lv_notice)
    private ListView mListView;

    @ViewInject(R.id.loadingview)
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        // Tapping the error view calls getData again, which shows the loading state and issues a
        // new request.
        mLoadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    private void getData() {
        mLoadingView.showLoading();
        UserDataHelper.getSysMessages(new OnFinishListener<ArrayList<NoticeInfo>>() {
            @Override
            public void onResultOk(ArrayList<NoticeInfo> result) {
                mLoadingView.hide();
                // A new adapter is built on every successful load, replacing whatever the list
                // showed before.
                initListView(result);
            }

            @Override
            public void onResultError(int errCode) {
                mLoadingView.showErrorView();
            }
        });
    }

    private void initListView(ArrayList<NoticeInfo> list) {
        CommonAdapter<NoticeInfo> adapter = new CommonAdapter<NoticeInfo>(this, list, R.layout.item_message) {
            @Override
            public void convert(BaseViewHolder helper, NoticeInfo item, int position) {
                helper.setText(R.id.tv_msg, item.getContent());
                helper.setText(R.id.tv_date, DateUtil.formatPlanTime(item.getCreateDate()));
                // An isView of 0 marks an unread notice and shows the dot; any other value hides
                // it.
                helper.setVisible(R.id.iv_msg_reddot, item.getIsView() == 0);
            }
        };
        mListView.setAdapter(adapter);
    }

    @Event({R.id.titlebarBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebarBack:
                finish();
                break;
        }
    }
}
