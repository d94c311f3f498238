/*
 * Builds a full-screen dimmed FrameLayout holding a bottom-aligned vertical panel. The panel
 * contains an optional header, the content holder's view and an optional footer. The popup is
 * shown by adding this frame to the activity's content view rather than by opening a window, and
 * it counts as showing exactly while the frame has a parent. A tap on the dim area or the back key
 * goes through cancel, which respects the cancelable flag and then dismisses. dismiss notifies its
 * listener, while remove detaches silently.
 */
package com.telredex.app.pts.popup.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telredex.app.pts.a.R;

/**
 * A popup that slides up from the bottom of the screen over a dimmed activity: header, content
 * and footer stacked in a panel. Back or a tap on the dimmed area cancels it when it is cancelable.
 */
public class DialogPlus {

    private final Activity mActivity;
    private final FrameLayout mRoot;
    private final boolean mCancelable;
    private final OnCancelListener mOnCancelListener;
    private final OnDismissListener mOnDismissListener;

    private DialogPlus(Builder b) {
        // The builder's context may be a wrapper, so it is unwrapped down to the hosting Activity.
        mActivity = activityOf(b.mContext);
        mCancelable = b.mCancelable;
        mOnCancelListener = b.mOnCancelListener;
        mOnDismissListener = b.mOnDismissListener;

        LayoutInflater inflater = LayoutInflater.from(b.mContext);
        mRoot = new FrameLayout(b.mContext);
        mRoot.setBackgroundResource(R.color.toolkit_dialog_dim);
        // The clickable frame takes every touch outside the panel, so views below never get it,
        // and a tap there cancels.
        mRoot.setClickable(true);
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // The frame must be focusable in touch mode for the requestFocus in show to succeed and
        // for key events to reach this listener.
        mRoot.setFocusableInTouchMode(true);
        mRoot.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back acts on ACTION_UP only. The ACTION_DOWN of back still returns true, so the
                // key is consumed, while all other keys return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    cancel();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        LinearLayout panel = new LinearLayout(b.mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        // The clickable panel consumes taps inside it, so they don't reach the frame's listener
        // and cancel the popup.
        panel.setClickable(true);
        if (b.mHeaderLayout != 0) {
            View header = inflater.inflate(b.mHeaderLayout, panel, false);
            // The header's selected state follows setVipBenifitBtn, so its layout can style that
            // state.
            header.setSelected(b.mVipBenefit);
            panel.addView(header);
        }
        // A content holder must be set before create, since its view is taken here.
        View content = b.mContentHolder.getView();
        // A view can have only one parent, so it is detached first; otherwise addView would throw
        // when the same holder's view is reused.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        panel.addView(content);
        if (b.mFooterLayout != 0) {
            panel.addView(inflater.inflate(b.mFooterLayout, panel, false));
        }
        // Full width, content height and bottom gravity pin the panel to the screen's bottom. A
        // bottom margin of 150, for example, lifts it 150 pixels.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.setMargins(b.mMargins[0], b.mMargins[1], b.mMargins[2], b.mMargins[3]);
        mRoot.addView(panel, lp);
    }

    private static Activity activityOf(Context context) {
        // The context must have an Activity somewhere in its wrapper chain, or the final cast
        // throws.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public void show() {
        // Showing twice is a no-op, so the frame is never added to two parents.
        if (isShowing()) {
            return;
        }
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        content.addView(mRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Focus moves to the frame so its key listener receives back presses.
        mRoot.requestFocus();
    }

    public boolean isShowing() {
        return mRoot.getParent() != null;
    }

    /** Closes the popup and tells the dismiss listener. */
    public void dismiss() {
        // The dismiss listener fires at most once per show, because a second call finds no parent.
        if (isShowing()) {
            remove();
            if (mOnDismissListener != null) mOnDismissListener.onDismiss(this);
        }
    }

    /** Takes the popup off the screen at once, telling no listener (it is being replaced). */
    public void remove() {
        if (mRoot.getParent() != null) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
    }

    private void cancel() {
        if (!mCancelable) {
            return;
        }
        // The cancel listener runs before dismiss, so it sees the popup still showing, and the
        // dismiss listener follows.
        if (mOnCancelListener != null) mOnCancelListener.onCancel(this);
        dismiss();
    }

    public static class Builder {
        private final Context mContext;
        private PopupViewHolder mContentHolder;
        /**
         * A layout id of 0 means no header; the footer works the same way.
         */
        private int mHeaderLayout;
        private int mFooterLayout;
        /**
         * Stored as left, top, right, bottom, and zero on all sides unless set.
         */
        private final int[] mMargins = new int[4];
        /**
         * Popups are cancelable unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;
        private boolean mVipBenefit;
        private OnCancelListener mOnCancelListener;
        private OnDismissListener mOnDismissListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentHolder(PopupViewHolder holder) {
            mContentHolder = holder;
            return this;
        }

        public Builder setHeader(int layoutId) {
            mHeaderLayout = layoutId;
            return this;
        }

        public Builder setFooter(int layoutId) {
            mFooterLayout = layoutId;
            return this;
        }

        /** Margins of the panel from the screen's edges (the bottom one keeps it above an ad). */
        public Builder setOutMostMargin(int left, int top, int right, int bottom) {
            mMargins[0] = left;
            mMargins[1] = top;
            mMargins[2] = right;
            mMargins[3] = bottom;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        /** Marks the header as the VIP benefits one (its selected look). */
        public Builder setVipBenifitBtn(boolean vipBenefit) {
            mVipBenefit = vipBenefit;
            return this;
        }

        public DialogPlus create() {
            return new DialogPlus(this);
        }
    }
}
