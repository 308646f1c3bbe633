// Stand-in for the kale ui library's RadioImageView (no registry serves it): an ImageView that is checked or not,
// shows it through android:state_checked, and toggles on a click.
package kale.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class RadioImageView extends ImageView implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public RadioImageView(Context context) {
        this(context, null);
    }

    public RadioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable unless the layout says otherwise, so a tap toggles it.
        setClickable(attrs == null || attrs.getAttributeBooleanValue(ANDROID_NS, "clickable", true));
        if (attrs != null) {
            setChecked(attrs.getAttributeBooleanValue(ANDROID_NS, "checked", false), false);
        }
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /** Sets the state and tells the listener if it changed. */
    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /** Sets the state; the listener hears of a change only when notify is true. */
    public void setChecked(boolean checked, boolean notify) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            if (notify && mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked, true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioImageView view, boolean isChecked);
    }
}
