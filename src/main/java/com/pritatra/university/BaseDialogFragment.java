package com.pritatra.university;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Base of the app's dialogs. The content comes from the subclass's @ContentView, injected like
 * BaseFragment. No style is set here, so one set with setStyle before onCreate stays in force.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }
}
