/*
 * Chooses font metrics for a text run, computing them with BoringLayout when none are given, and
 * copies the vertical extents into a caller-supplied object.
 */
package app.text;

import android.graphics.Paint;
import android.os.Build;
import android.text.BoringLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;

public abstract class FontMetricsUtils {

    public static Paint.FontMetricsInt resolveFontMetrics(Paint paint, Paint.FontMetricsInt reuse, CharSequence text, Paint.FontMetricsInt fontMetricsInt) {
        Paint.FontMetricsInt metrics;
        // Metrics are computed only when none were passed in, the API level is 33 or higher (where
        // this isBoring overload exists), and the paint is a TextPaint. Otherwise the argument is
        // returned as is, even null.
        if (fontMetricsInt == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && paint instanceof TextPaint) {
            TextPaint textPaint = (TextPaint) paint;
            TextDirectionHeuristic heuristic = TextDirectionHeuristics.LTR;
            BoringLayout.Metrics boring = BoringLayout.isBoring(text.toString(), textPaint, heuristic, true, null);
            if (boring != null) {
                metrics = new Paint.FontMetricsInt();
                metrics.top = boring.top;
                metrics.ascent = boring.ascent;
                metrics.descent = boring.descent;
                metrics.bottom = boring.bottom;
                metrics.leading = boring.leading;
            } else {
                metrics = null;
            }
        } else {
            metrics = fontMetricsInt;
        }

        // reuse receives top, ascent, descent and bottom but not leading, and stays untouched when
        // metrics is null; the method returns metrics, never reuse.
        if (reuse != null && metrics != null) {
            reuse.top = metrics.top;
            reuse.ascent = metrics.ascent;
            reuse.descent = metrics.descent;
            reuse.bottom = metrics.bottom;
        }
        return metrics;
    }
}
