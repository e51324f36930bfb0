package com.vivo.springkit.nestedScroll;

import android.view.View;

/**
 * Stand-in for the spring kit's listener of a NestedScrollLayout: the start and end of an
 * overscroll, an accepted nested scroll, the layout's translation, and the content's scrolling.
 */
public interface NestedScrollListener {
    void onOverScrollStart();

    void onOverScrollEnd();

    void onScrollAccepted();

    void onScrollDistanceChanged(float distance);

    void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
