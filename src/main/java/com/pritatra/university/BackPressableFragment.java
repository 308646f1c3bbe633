package com.pritatra.university;

/**
 * Fragment that supports back-key pressed
 */
public abstract class BackPressableFragment extends BaseFragment {

    /**
     * execute when back key pressed
     */
    protected abstract void onBackPressed();
}
