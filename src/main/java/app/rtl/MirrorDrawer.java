/*
 * Draws drawables and text onto a canvas, optionally flipping horizontal positions across a width
 * so the content appears mirrored. Both the canvas and a positive width must be set first; until
 * then the draw calls do nothing.
 */
package app.rtl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MirrorDrawer {

    private Canvas canvas;
    private final boolean mirrored;
    private int width;

    public MirrorDrawer(final boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void drawMirrored (final Drawable drawable) {
        if (canvas != null && width > 0 && drawable != null) {
            if (mirrored) {
                final Rect bounds = drawable.getBounds();
                // Left and right swap through mirrorInt so the rect stays ordered; with width 100,
                // bounds 10..30 become 70..90. The drawable keeps these new bounds after drawing.
                drawable.setBounds(mirrorInt(bounds.right),
                        bounds.top,
                        mirrorInt(bounds.left),
                        bounds.bottom);
            }
            drawable.draw(canvas);
        }
    }

    public void drawMirroredText(final String text, final float x, final float y,
                                 final Paint paint) {
        if (canvas != null && width > 0) {
            // Only the x anchor is mirrored and the glyphs themselves are not flipped. The paint's
            // alignment decides which end of the text sits at that x.
            canvas.drawText(text, mirrorFloat(x), y, paint);
        }
    }

    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * Returns width minus x when mirrored; for example, with width 200, x 50 gives 150.
     */
    public float mirrorFloat (final float x) {
        if (mirrored) {
            return width - x;
        }
        return x;
    }

    public int mirrorInt (final int x) {
        if (mirrored) {
            return width - x;
        }
        return x;
    }

    public void setCanvas(final Canvas canvas) {
        this.canvas = canvas;
    }

    public void setWidth(final int width) {
        this.width = width;
    }
}
