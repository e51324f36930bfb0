/*
 * Touch-feedback animator for a host ViewGroup, configured from styled attributes. The host
 * forwards touch events to handleTouchEvent and calls drawStroke while drawing. A press builds and
 * starts a down set, and a release, cancel or outside event builds an up set that returns to rest.
 * animType is a bitmask: 1 scales the view, 2 animates a background tint, 4 fades alpha, and 8
 * animates the stroke width, which also requires stroke and stroke animation to be enabled. The
 * down listeners record the last scale, alpha, tint and stroke width so that the up set can start
 * from where the press stopped.
 */
package ui.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.originui.core.utils.VPixelUtils;
import com.originui.widget.button.R;

public class TouchFeedbackHelper {

    /**
     * Defaults to 0, which selects no animation, so handleTouchEvent does nothing until the
     * attribute or setAnimType sets at least one of the low four bits.
     */
    private int animType = 0;
    private AnimatorSet downAnimator;
    private AnimatorSet upAnimator;
    /**
     * Last tint applied by either shadow animator, used as the start color of the next up
     * animation.
     */
    private int currentTint;
    /**
     * This field and the next two are written only by the down set's listeners and are read as the
     * up set's start values.
     */
    private float scaleXValue;
    private float scaleYValue;
    private float alphaValue;
    private int durationDown;
    private int durationUp;
    private Interpolator interpolatorDown;
    private Interpolator interpolatorUp;
    ViewGroup view;
    private float scaleXEnd = 0.95f;
    private float scaleYEnd = 0.95f;
    private float alphaEnd = 0.3f;
    private int shadowColorEnd;
    private final static int GRAY_SHADOW_COLOR = Color.parseColor("#B2B2B2");
    private boolean strokeEnabled = false;
    private boolean strokeAnimEnabled = false;
    private int strokeColor = 0xFF579CF8;
    private int strokeWidth = VPixelUtils.dp2Px(3f);
    private int strokeEndWidth = VPixelUtils.dp2Px(2f);
    private float currentStrokeWidth;
    private Paint strokePaint;
    /**
     * Play time the down set had reached when released, which becomes the up set's duration so the
     * return takes as long as the press had animated.
     */
    private long savedPlayTime;
    /**
     * Set to 0 and not reassigned in this class, so strokes have square corners unless
     * filletEnabled selects cornerFillet.
     */
    private int cornerRadius = 0;
    private boolean filletEnabled = false;
    private int cornerFillet = 0;
    private boolean enabled;

    public TouchFeedbackHelper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ViewGroup vg) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);
        durationDown = t.getInteger(R.styleable.AnimLayout_durationDown, 200);
        durationUp = t.getInteger(R.styleable.AnimLayout_durationUp, 200);
        view = vg;
        // The resolved interpolators are cast to PathInterpolator, so the referenced resources
        // must load as path interpolators.
        interpolatorDown = (PathInterpolator) AnimationUtils.loadInterpolator(context, t.getResourceId(R.styleable.AnimLayout_interpolatorDown, R.anim.originui_anim_touch_down_interpolator_rom13_0));
        interpolatorUp = (PathInterpolator) AnimationUtils.loadInterpolator(context, t.getResourceId(R.styleable.AnimLayout_interpolatorUp, R.anim.originui_anim_touch_up_interpolator_rom13_0));
        scaleXEnd = t.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        scaleYEnd = t.getFloat(R.styleable.AnimLayout_scaleY,0.95f);
        enabled = t.getBoolean(R.styleable.AnimLayout_enableAnim, false);
        alphaEnd = t.getFloat(R.styleable.AnimLayout_alpahEnd, alphaEnd);
        shadowColorEnd = t.getColor(R.styleable.AnimLayout_shadowColorEnd, GRAY_SHADOW_COLOR);
        animType = t.getInt(R.styleable.AnimLayout_animType, animType);
        strokeWidth = t.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, strokeWidth);
        strokeEndWidth = t.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, strokeEndWidth);
        strokeEnabled = t.getBoolean(R.styleable.AnimLayout_strokeEnable, strokeEnabled);
        strokeAnimEnabled = t.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, strokeAnimEnabled);
        // Starting at the resting width lets drawStroke draw a correct stroke before any animation
        // runs.
        currentStrokeWidth = strokeWidth;
        filletEnabled = t.getBoolean(R.styleable.AnimLayout_filletEnable, filletEnabled);
        cornerFillet = t.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, cornerFillet);
        strokeColor = t.getColor(R.styleable.AnimLayout_strokeColor, strokeColor);
        t.recycle();
    }

    private void startDownAnimation() {
        // Cancelling both sets first stops a new press from competing with an unfinished release,
        // and the new down set restarts from full scale and alpha.
        cancelRunningAnimations();
        downAnimator = createDownAnimatorSet();
        if (downAnimator != null) {
            downAnimator.start();
        }
    }


    private void startUpAnimation() {
        if(downAnimator != null){
            // Read before cancelRunningAnimations, while the down set still holds its position.
            // With a 200 ms down duration and a release at 80 ms, the up set runs for 80 ms.
            savedPlayTime = downAnimator.getCurrentPlayTime();
        } else {
            savedPlayTime = 0;
        }
        cancelRunningAnimations();
        upAnimator = createUpAnimatorSet();
        if (upAnimator != null) {
            upAnimator.start();
        }
    }

    /**
     * Scales only the alpha byte and keeps RGB. For 0xFF579CF8 at 0.3, 255 × 0.3 = 76.5 truncates
     * to 76 (0x4C), giving 0x4C579CF8.
     */
    private int withAlpha(int originalColor, float ratio) {
        int alpha = Color.alpha(originalColor);
        return (0x00FFFFFF & originalColor) | ((int) (alpha * ratio) << 24);
    }

    private void cancelRunningAnimations() {
        if (downAnimator != null && downAnimator.isRunning()) {
            downAnimator.cancel();
        }
        if (upAnimator != null && upAnimator.isRunning()) {
            upAnimator.cancel();
        }
    }

    /**
     * All five animators are built, but only those whose bit is set in animType join the set. For
     * example, animType 5 (1|4) plays scale and alpha only. The set's duration and interpolator
     * override those of its children.
     */
    protected AnimatorSet createDownAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator shadowColorAnimator = ValueAnimator.ofArgb(GRAY_SHADOW_COLOR, shadowColorEnd);
        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(strokeWidth,strokeEndWidth);

        ValueAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scaleXEnd);
        ValueAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scaleYEnd);
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha",  1.0f, alphaEnd);

        if ((1 & animType) != 0) {
            animatorSet.playTogether(scaleXAnimator);
            animatorSet.playTogether(scaleYAnimator);
        }
        if ((4 & animType) != 0) {
            animatorSet.playTogether(alphaAnimator);
        }
        if ((2 & animType) != 0) {
            animatorSet.playTogether(shadowColorAnimator);
        }
        if ((8 & animType) != 0 && strokeEnabled && strokeAnimEnabled) {
            animatorSet.playTogether(strokeAnimator);
        }

        animatorSet.setDuration(durationDown);
        animatorSet.setInterpolator(interpolatorDown);

        shadowColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Applies the tint on each frame through setBackgroundTint and keeps it for the up
                // animation to start from.
                currentTint = (int) animator.getAnimatedValue();
                setBackgroundTint(currentTint);
            }
        });

        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                currentStrokeWidth = (float) animator.getAnimatedValue();
                // The stroke is drawn by the host through drawStroke, so the view must be
                // invalidated for the new width to appear.
                view.invalidate();
            }
        });

        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The ObjectAnimator already sets scaleX on the view. This listener, like the two
                // below, only records the value for the up animation.
                scaleXValue = (float) animator.getAnimatedValue();
            }
        });

        scaleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                scaleYValue = (float) animator.getAnimatedValue();
            }
        });

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                alphaValue = (float) animator.getAnimatedValue();
            }
        });

        return animatorSet;
    }

    /**
     * Mirrors the down set in reverse, from the recorded values back to full scale, full alpha,
     * the gray tint and the resting stroke width. Only the tint and stroke animators need
     * listeners here, because no later animation reads the scale or alpha values.
     */
    protected AnimatorSet createUpAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();

        ValueAnimator shadowColorAnimatorDown = ValueAnimator.ofArgb(currentTint, GRAY_SHADOW_COLOR);
        ValueAnimator strokeAnimator = ValueAnimator.ofFloat(currentStrokeWidth,strokeWidth);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleXValue, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleYValue,1.0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", alphaValue, 1.0f);

        if ((1 & animType) != 0) {
            animatorSet.playTogether(scaleXAnimator);
            animatorSet.playTogether(scaleYAnimator);
        }
        if ((4 & animType) != 0) {
            animatorSet.playTogether(alphaAnimator);
        }
        if ((2 & animType) != 0) {
            animatorSet.playTogether(shadowColorAnimatorDown);
        }
        if ((8 & animType) != 0 && strokeEnabled && strokeAnimEnabled) {
            animatorSet.playTogether(strokeAnimator);
        }

        // With no down set, or one that had not advanced, savedPlayTime is 0 and the configured up
        // duration is used.
        if(savedPlayTime > 0){
            animatorSet.setDuration(savedPlayTime);
        } else {
            animatorSet.setDuration(durationUp);
        }

        animatorSet.setInterpolator(interpolatorUp);
        shadowColorAnimatorDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                currentTint = (int) animator.getAnimatedValue();
                setBackgroundTint(currentTint);
            }
        });

        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                currentStrokeWidth = (float) animator.getAnimatedValue();
                view.invalidate();
            }
        });
        return animatorSet;
    }


    public void handleTouchEvent(MotionEvent event) {
        // Animates only when the host is enabled, animation is enabled, and animType selects at
        // least one of the four effects. Actions not listed below, such as ACTION_MOVE, are
        // ignored.
        if ((view.isEnabled() && enabled) && (animType & 0xF) != 0) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    startDownAnimation();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    startUpAnimation();
                    break;
            }
        }
    }

    /**
     * Does nothing unless strokes are enabled. The paint is created once and reused across draws.
     */
    public void drawStroke(Canvas canvas) {
        if (strokeEnabled) {
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }
            strokePaint.setStyle(Paint.Style.STROKE);
            // A disabled host draws the stroke at 30% of the color's alpha.
            strokePaint.setColor(view.isEnabled() ? strokeColor : withAlpha(strokeColor, 0.3f));
            strokePaint.setStrokeWidth(currentStrokeWidth);

            // Inset by half the resting width, using integer division, so a centered stroke stays
            // inside the view bounds. A 9 px width gives a 4 px inset. The paint itself uses the
            // animated currentStrokeWidth.
            RectF rect = new RectF(strokeWidth / 2,
                    strokeWidth / 2,
                    view.getWidth() - (strokeWidth / 2),
                    view.getHeight() - (strokeWidth / 2));

            canvas.drawRoundRect(rect, filletEnabled ? cornerFillet : cornerRadius, filletEnabled ? cornerFillet : cornerRadius, strokePaint);
        }
    }

    public void setAnimEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAnimType(int type) {
        this.animType = type;
    }

    /**
     * MULTIPLY blends the tint with the existing background, so the gray tint darkens it rather
     * than replacing it.
     */
    public void setBackgroundTint(int color) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        view.setBackgroundTintList(colorStateList);
        view.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }
}
