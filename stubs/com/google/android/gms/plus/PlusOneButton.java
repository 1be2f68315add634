package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Google+'s +1 button (play-services-plus, which no registry serves and whose service
 * is gone). It shows a "+1" label and keeps what initialize() is given; it signs in to nothing.
 */
public class PlusOneButton extends FrameLayout {

    private String mUrl;
    private int mActivityRequestCode;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("+1");
        addView(label);
    }

    public void initialize(String url, int activityRequestCode) {
        mUrl = url;
        mActivityRequestCode = activityRequestCode;
    }
}
