package com.originui.widget.scrollbar;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the UI kit's scrollbar (its shrunk name kept): a thin thumb along the list's right
 * edge, drawn over it when the list can scroll. L takes the offset by which a spring layout has
 * moved the list, and the thumb is drawn back by it so it stays in place.
 */
public class f_2 extends RecyclerView.ItemDecoration {
    private final RecyclerView recyclerView;
    private final int[] insets;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float width;
    private float offset;

    f_2(RecyclerView recyclerView, int[] insets) {
        this.recyclerView = recyclerView;
        this.insets = insets;
        width = 3 * recyclerView.getResources().getDisplayMetrics().density;
        paint.setColor(0x66000000);
    }

    public void L(float offset) {
        this.offset = offset;
        recyclerView.invalidate();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int range = parent.computeVerticalScrollRange();
        int extent = parent.computeVerticalScrollExtent();
        if (extent <= 0 || range <= extent) {
            return;
        }
        float track = parent.getHeight() - insets[1] - insets[3];
        float thumb = track * extent / range;
        float top = insets[1] - offset + (track - thumb) * parent.computeVerticalScrollOffset() / (range - extent);
        float right = parent.getWidth() - insets[2];
        canvas.drawRoundRect(right - width, top, right, top + thumb, width / 2, width / 2, paint);
    }
}
