/*
 * Compound search bar inflated from a layout: an input field plus a clear button, reporting to an
 * OnSearchViewListener. Every text change updates the clear button's visibility and the trimmed
 * keyword held in mKeyword. The keyboard's search action then hides the keyboard and hands that
 * keyword to onSearch, or calls onCancel when it is empty. The clear button empties the field and
 * calls onCancel. Focus is pulled off the input on visibility changes, on Back and after a search.
 */
package com.pritatra.university.common.ui.view.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.university.R;

public class SearchEditView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private OnSearchViewListener mListener;
    private EditText mSearchInputEditText;
    private ImageButton mSearchClearImageButton;
    /**
     * Trimmed text of the input, refreshed in afterTextChanged; it stays null until the first
     * edit, and onSearchAction treats null like empty.
     */
    private String mKeyword;

    public SearchEditView(Context context) {
        this(context, null);
    }

    public SearchEditView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SearchEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnSearchViewListener(OnSearchViewListener listener) {
        mListener = listener;
    }

    public void setSearchHint(String text) {
        mSearchInputEditText.setHint(text);
    }

    /**
     * TextView keeps a single editor-action listener, so this replaces the one installed in init,
     * and the keyboard's search action then no longer reaches onSearch or onCancel.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mSearchInputEditText.setOnEditorActionListener(listener);
    }

    /**
     * Clears focus from the input, then asks the hint view from the inflated layout to take focus.
     */
    public void clearEditFocus() {
        mSearchInputEditText.clearFocus();
        findViewById(R.id.searchView_hint_iv).requestFocus();
    }

    /**
     * Null is ignored; any other value goes through the text watcher, so mKeyword and the clear
     * button follow it.
     */
    public void setText(CharSequence text) {
        if (text != null) {
            mSearchInputEditText.setText(text);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search, this, true);
        mSearchInputEditText = (EditText) findViewById(R.id.searchView_input_et);
        // Registered before any text is set, so every later change, including setText and the
        // clear button, reaches afterTextChanged.
        mSearchInputEditText.addTextChangedListener(this);
        mSearchInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Without a listener the action is left unconsumed (false), so the default editor
                // handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && mListener != null) {
                    hideKeyboard();
                    onSearchAction();
                    return true;
                }
                return false;
            }
        });
        mSearchClearImageButton = (ImageButton) findViewById(R.id.searchView_clear_ib);
        mSearchClearImageButton.setOnClickListener(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        clearEditFocus();
    }

    @Override
    public boolean dispatchKeyEventPreIme(@NonNull KeyEvent event) {
        // Runs before the input method sees the key, so Back drops focus from the input while the
        // event still goes on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearEditFocus();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        // Visibility tests the untrimmed text while mKeyword keeps the trimmed one: typing three
        // spaces shows the clear button, yet a search then calls onCancel because the keyword is
        // empty.
        if (!TextUtils.isEmpty(s.toString())) {
            mSearchClearImageButton.setVisibility(View.VISIBLE);
        } else {
            mSearchClearImageButton.setVisibility(View.INVISIBLE);
        }
        mKeyword = text;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchView_clear_ib: {
                // Setting empty text fires afterTextChanged, which hides the button and resets
                // mKeyword to empty before onCancel runs.
                mSearchInputEditText.setText("");
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
            break;
        }
    }

    /**
     * Hides the soft keyboard for this view's window, then clears focus from the input.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        clearEditFocus();
    }

    private void onSearchAction() {
        if (mListener != null) {
            // A null or empty keyword (nothing typed, or only spaces) is reported as a cancel
            // rather than a search.
            String tKeyword = mKeyword;
            if (!TextUtils.isEmpty(tKeyword)) {
                mListener.onSearch(tKeyword);
            } else {
                mListener.onCancel();
            }
        }
    }

    public interface OnSearchViewListener {
        void onSearch(String keyword);

        void onCancel();

    }
}
