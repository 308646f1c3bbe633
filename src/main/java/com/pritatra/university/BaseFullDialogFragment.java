package com.pritatra.university;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.xutils.x;

/**
 * Base of the full-screen dialogs (pickers, filters, editors): no title, and the window fills the
 * screen. The content comes from the subclass's @ContentView, injected like BaseFragment.
 */
public class BaseFullDialogFragment extends DialogFragment {

    public BaseFullDialogFragment() {
        // A non-floating theme gives a window as large as the screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog tDialog = getDialog();
        Window tWindow = tDialog != null ? tDialog.getWindow() : null;
        if (tWindow != null) {
            tWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
