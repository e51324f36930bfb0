package com.originui.widget.scrollbar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the UI kit's scrollbar builder (its shrunk name kept): d sets the bar's insets in
 * pixels (left, top, right, bottom), a builds the bar and puts it on the list.
 */
public class g_2 {
    private final RecyclerView recyclerView;
    private final int[] insets = new int[4];

    public g_2(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public g_2 d(int left, int top, int right, int bottom) {
        insets[0] = left;
        insets[1] = top;
        insets[2] = right;
        insets[3] = bottom;
        return this;
    }

    public f_2 a() {
        f_2 scrollbar = new f_2(recyclerView, insets);
        recyclerView.addItemDecoration(scrollbar);
        return scrollbar;
    }
}
