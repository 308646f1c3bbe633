/*
 * A dialog that shows a title and a text and, when the user taps send, hands both to the system
 * share chooser. newInstance puts them in the fragment arguments, onViewCreated copies them into
 * the two TextViews that xUtils injects, and the click handler reads the same arguments again to
 * build the share intent. Because the values live in the arguments, they are still there when the
 * system recreates the fragment.
 */
package com.pritatra.university.common.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatra.university.BaseDialogFragment;
import com.pritatra.university.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows a title and the text to share (message and link) and hands the text to the apps the user
 * picks from the system's share chooser.
 */
@ContentView(R.layout.fragment_share)
public class ShareFragment extends BaseDialogFragment {
    private static final String ARG_KEY_TITLE = "title";
    private static final String ARG_KEY_TEXT = "text";

    @ViewInject(R.id.tv_shareTitle)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_shareText)
    private TextView mTvText;

    /**
     * Create instances only through this method. onViewCreated and onClick call getArguments()
     * without a null check, so a fragment made with the plain constructor would fail there.
     */
    public static ShareFragment newInstance(String title, String text) {
        ShareFragment tFragment = new ShareFragment();
        Bundle tArgs = new Bundle();
        tArgs.putString(ARG_KEY_TITLE, title);
        tArgs.putString(ARG_KEY_TEXT, text);
        tFragment.setArguments(tArgs);
        // STYLE_NO_TITLE removes the dialog's own title bar; the title is shown by mTvTitle in the
        // layout instead.
        tFragment.setStyle(STYLE_NO_TITLE, 0);
        return tFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvTitle.setText(getArguments().getString(ARG_KEY_TITLE));
        mTvText.setText(getArguments().getString(ARG_KEY_TEXT));
    }

    @Event({R.id.btn_shareSend, R.id.btn_shareCancel})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shareSend:
                Intent tIntent = new Intent(Intent.ACTION_SEND);
                tIntent.setType("text/plain");
                tIntent.putExtra(Intent.EXTRA_SUBJECT, getArguments().getString(ARG_KEY_TITLE));
                tIntent.putExtra(Intent.EXTRA_TEXT, getArguments().getString(ARG_KEY_TEXT));
                // createChooser makes the system show its app picker every time, even when the
                // user has set a default app for plain text, and it uses the share_to string as
                // the picker's title.
                startActivity(Intent.createChooser(tIntent, getString(R.string.share_to)));
                dismiss();
                break;
            case R.id.btn_shareCancel:
                dismiss();
                break;
        }
    }
}
