package com.lannomex.bluetooth.anlockbluerentclient.appmsg;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 在界面上方或下方短暂显示的一条消息
 */
public class AppMsg {
    /**
     * Each style is an opaque ARGB colour used directly as the message background.
     */
    public static final int STYLE_ALERT = 0xFFD32F2F;
    public static final int STYLE_CONFIRM = 0xFFF57C00;
    public static final int STYLE_INFO = 0xFF388E3C;
    private static final int DURATION = 3000;

    private final Activity mActivity;
    private final TextView mView;
    private int mGravity = Gravity.TOP;
    private int mInAnimation;
    private int mOutAnimation;

    /**
     * Padding is in pixels, so its visible size depends on the screen density.
     */
    private AppMsg(Activity activity, CharSequence text, int style) {
        mActivity = activity;
        mView = new TextView(activity);
        mView.setText(text);
        mView.setTextColor(0xFFFFFFFF);
        mView.setBackgroundColor(style);
        mView.setGravity(Gravity.CENTER);
        mView.setPadding(24, 24, 24, 24);
    }

    /**
     * Create a message here, set gravity and animations, and call show last, because show reads
     * those fields at that moment.
     */
    public static AppMsg makeText(Activity activity, CharSequence text, int style) {
        return new AppMsg(activity, text, style);
    }

    public AppMsg setLayoutGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public AppMsg setAnimation(int inAnimation, int outAnimation) {
        mInAnimation = inAnimation;
        mOutAnimation = outAnimation;
        return this;
    }

    public void show() {
        // android.R.id.content is the FrameLayout that holds the activity's layout, so the gravity
        // in FrameLayout.LayoutParams places the message at its top or bottom, drawn over the
        // layout.
        final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mGravity));
        // An animation id of 0 means none was set, so that step is skipped.
        if (mInAnimation != 0) mView.startAnimation(AnimationUtils.loadAnimation(mActivity, mInAnimation));
        // DURATION, 3000 ms, after show, the out animation is started and the view is removed from
        // content in the same step.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOutAnimation != 0) mView.startAnimation(AnimationUtils.loadAnimation(mActivity, mOutAnimation));
                content.removeView(mView);
            }
        }, DURATION);
    }
}
