/*
 * A search bar that starts as a tappable hint row and switches to an input row when that row is
 * tapped, reporting to an optional listener through onShow, onContentChanged and onCancelled. Each
 * text change restarts a 500 ms delayed runnable, so the listener gets the text only once typing
 * pauses. The keyboard search action posts the same runnable with no delay. Cancel hides the input
 * row, clears the text and drops any pending check. init sets every view field from an inflated
 * layout inside the constructor, and all later methods rely on them.
 */
package com.pritatra.university.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.university.R;

/**
 * 通用搜索框
 *
 */
public class SearchView extends LinearLayout implements View.OnClickListener
{
    /**
     * showSearchInputBox and hideSeachInputBox keep one of these two rows VISIBLE and the other
     * INVISIBLE rather than GONE, so neither row's space collapses when it is switched out.
     */
    private View mLayoutTop;
    private View mLayoutInput;
    private TextView mTvSearchHint;
    private EditText mEtContent;
    /**
     * May stay null; every callback site checks it before calling.
     */
    private OnSearchContentChangedListener mOnSearchContentChangedListener;


    public SearchView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setOnSearchContentChangedListener(OnSearchContentChangedListener listener)
    {
        mOnSearchContentChangedListener = listener;
    }

    private void init(AttributeSet attrs)
    {
        CharSequence searchHint = null;

        setClickable(true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TypedArray a = null;
        try
        {
            // Reads android:hint through the SearchView styleable; when the attribute is absent
            // searchHint stays null and both hint views receive null text.
            a = getContext().obtainStyledAttributes(attrs, R.styleable.SearchView);
            searchHint = a.getText(R.styleable.SearchView_android_hint);
        }
        finally
        {
            // The array is recycled in finally even if reading it throws; the null check covers
            // obtainStyledAttributes itself failing.
            if (a != null)
            {
                a.recycle();
            }
        }

        // Inflated with no parent, so the layout root's own params are not applied; lp below gives
        // it full width and wrapped height.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_search_box, null);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentView, lp);

        mLayoutTop = contentView.findViewById(R.id.ll_search_top);
        mLayoutInput = contentView.findViewById(R.id.ll_search_input);
        mTvSearchHint = (TextView) contentView.findViewById(R.id.tv_search_hint);
        mEtContent = (EditText) contentView.findViewById(R.id.et_search_box);
        View tvCancel = contentView.findViewById(R.id.tv_search_cancel);
        tvCancel.setOnClickListener(this);

        setSearchHint(searchHint);
        mLayoutTop.setVisibility(VISIBLE);
        mLayoutInput.setVisibility(INVISIBLE);
        mLayoutTop.setOnClickListener(this);
        mEtContent.addTextChangedListener(myWatcher);

        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean rlt = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // The pending check is removed before reposting, so a 500 ms check still
                    // queued from typing cannot fire a second, duplicate onContentChanged. Only
                    // the search action is consumed; any other action returns false so default
                    // handling runs.
                    removeCallbacks(pendingCheckContentRunnable);
                    postDelayed(pendingCheckContentRunnable, 0);
                    rlt = true;
                }
                return rlt;
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Only the cancel button and the hint row are registered with this listener; clicks from
        // any other id are ignored.
        if (v.getId() == R.id.tv_search_cancel)
        {
            hideSeachInputBox();
            if (mOnSearchContentChangedListener != null)
            {
                mOnSearchContentChangedListener.onCancelled();
            }
        }
        else if (v.getId() == R.id.ll_search_top)
        {
            showSearchInputBox();
            if (mOnSearchContentChangedListener != null)
            {
                mOnSearchContentChangedListener.onShow();
            }
        }
    }

    public void showSearchInputBox()
    {
        mLayoutTop.setVisibility(INVISIBLE);
        mLayoutInput.setVisibility(VISIBLE);

        mEtContent.setFocusable(true);
        mEtContent.setFocusableInTouchMode(true);
        mEtContent.requestFocus();
        // Puts the caret after any text already in the box.
        mEtContent.setSelection(mEtContent.getText().toString().length());
        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                showSoftKeyboard(getContext(), mEtContent);
            }
        }, 1000);
    }

    public void hideSeachInputBox()
    {
        mLayoutTop.setVisibility(VISIBLE);
        mLayoutInput.setVisibility(INVISIBLE);
        mEtContent.clearFocus();
        mEtContent.setText("");
        // The keyboard is hidden using this view's window token.
        hideSoftKeyboard(getContext(), SearchView.this);
        // This must come after setText(""), because clearing the text fires afterTextChanged,
        // which posts a fresh check that would otherwise report an empty string after cancel.
        removeCallbacks(pendingCheckContentRunnable);
    }

    public void setSearchHint(CharSequence hint)
    {
        mTvSearchHint.setText(hint);
        mEtContent.setHint(hint);
    }

    private TextWatcher myWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            removeCallbacks(pendingCheckContentRunnable);
            // Debounce example: typing "a" at 0 ms and "b" at 300 ms removes the first post, so
            // the listener runs once at about 800 ms with "ab".
            postDelayed(pendingCheckContentRunnable, 500);
        }
    };

    private Runnable pendingCheckContentRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The text is read when the runnable runs, not when it was posted, so the listener
            // always sees the latest content, which may be empty.
            String content = mEtContent.getText().toString();
            if (mOnSearchContentChangedListener != null)
            {
                mOnSearchContentChangedListener.onContentChanged(content);
            }
        }
    };

    /**
     * Static helpers; any exception, such as a missing input method service, is printed and
     * swallowed rather than thrown to the caller.
     */
    public static void showSoftKeyboard(Context context, View view)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void hideSoftKeyboard(Context context, View view)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * onShow fires after the input row is shown, onCancelled after it is hidden and cleared, and
     * onContentChanged with the full current text.
     */
    public interface OnSearchContentChangedListener
    {
        void onContentChanged(String content);
        void onCancelled();
        void onShow();
    }
}
