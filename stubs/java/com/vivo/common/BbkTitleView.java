package com.vivo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for the ROM's title bar view. Only the ROM's own layouts hold one.
 */
public class BbkTitleView extends LinearLayout {
    public BbkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
