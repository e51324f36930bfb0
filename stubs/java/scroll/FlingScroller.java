package scroll;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

/**
 * Stand-in for the spring kit's scroller. Flings and timed scrolls hand on to the platform's
 * OverScroller; spring backs, recovers, snaps and pager settles run a damped spring on one axis
 * (mass 1, stiffness = tension, damping = friction) from start to end, starting at the given
 * velocity (px/s), until it is within the displacement and velocity thresholds of the end. The
 * motion is worked out up to the current animation time by computeScrollOffset, or by
 * isSpringRunning, which tell whether it still moves.
 */
public class FlingScroller {
    private static final int DEFAULT_DISPLACEMENT_THRESHOLD = 1;
    private static final int DEFAULT_VELOCITY_THRESHOLD = 100;

    private final OverScroller scroller;
    private final int overflingDistance;
    private boolean springEnabled = true;
    private float flingVelocityX;
    private float flingVelocityY;

    private final double[] springConfig = {250, 30};
    private final double[] bounceConfig = {250, 30};
    private final double[] flingSnapConfig = {250, 30};
    private int displacementThreshold = DEFAULT_DISPLACEMENT_THRESHOLD;
    private int velocityThreshold = DEFAULT_VELOCITY_THRESHOLD;

    private boolean springMode;
    private boolean springing;
    private boolean vertical;
    private double position;
    private double velocity;
    private double end;
    private double stiffness;
    private double damping;
    private long lastTime;

    public FlingScroller(Context context) {
        scroller = new OverScroller(context);
        overflingDistance = ViewConfiguration.get(context).getScaledOverflingDistance();
    }

    /**
     * Whether a fling may run past its bounds and bounce back.
     */
    public void setSpringEnabled(boolean enabled) {
        springEnabled = enabled;
    }

    public void startFling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY) {
        springMode = false;
        springing = false;
        flingVelocityX = velocityX;
        flingVelocityY = velocityY;
        int over = springEnabled ? overflingDistance : 0;
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, over, over);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        springMode = false;
        springing = false;
        flingVelocityX = 0;
        flingVelocityY = 0;
        scroller.startScroll(startX, startY, dx, dy, duration);
    }

    public void startVerticalSpringBack(int start, int end, int velocity) {
        startSpring(true, start, end, velocity, bounceConfig);
    }

    public void startHorizontalSpringBack(int start, int end, int velocity) {
        startSpring(false, start, end, velocity, bounceConfig);
    }

    public void startVerticalRecover(int start, int end, int velocity) {
        startSpring(true, start, end, velocity, springConfig);
    }

    public void startHorizontalRecover(int start, int end, int velocity) {
        startSpring(false, start, end, velocity, springConfig);
    }

    public void startVerticalSnapScroll(int start, int end, int velocity) {
        startSpring(true, start, end, velocity, flingSnapConfig);
    }

    public void startHorizontalSnapScroll(int start, int end, int velocity) {
        startSpring(false, start, end, velocity, flingSnapConfig);
    }

    public void startVerticalViewPagerScroll(int start, int end, int velocity) {
        startSpring(true, start, end, velocity, springConfig);
    }

    public void startHorizontalViewPagerScroll(int start, int end, int velocity) {
        startSpring(false, start, end, velocity, springConfig);
    }

    private void startSpring(boolean vertical, int start, int end, int velocity, double[] config) {
        scroller.abortAnimation();
        this.vertical = vertical;
        this.position = start;
        this.end = end;
        this.velocity = velocity;
        this.stiffness = config[0];
        this.damping = config[1];
        lastTime = AnimationUtils.currentAnimationTimeMillis();
        springMode = true;
        springing = true;
    }

    /**
     * Moves the motion on to the current animation time. Returns false once it has ended.
     */
    public boolean computeScrollOffset() {
        if (!springing) {
            return scroller.computeScrollOffset();
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        // One millisecond steps keep the integration stable for the stiff springs used here.
        for (; lastTime < now; lastTime++) {
            velocity += (-stiffness * (position - end) - damping * velocity) * 0.001;
            position += velocity * 0.001;
        }
        if (Math.abs(position - end) < displacementThreshold && Math.abs(velocity) < velocityThreshold) {
            position = end;
            velocity = 0;
            springing = false;
        }
        return true;
    }

    public boolean isSpringRunning() {
        return computeScrollOffset();
    }

    public boolean isFinished() {
        return !springing && scroller.isFinished();
    }

    public void abortAnimation() {
        springing = false;
        scroller.abortAnimation();
    }

    public int getCurrX() {
        if (springMode) {
            return vertical ? 0 : (int) Math.round(position);
        }
        return scroller.getCurrX();
    }

    public int getCurrY() {
        if (springMode) {
            return vertical ? (int) Math.round(position) : 0;
        }
        return scroller.getCurrY();
    }

    public float getCurrVelocityX() {
        if (springMode) {
            return vertical ? 0 : (float) velocity;
        }
        return flingVelocityComponent(flingVelocityX);
    }

    public float getCurrVelocityY() {
        if (springMode) {
            return vertical ? (float) velocity : 0;
        }
        return flingVelocityComponent(flingVelocityY);
    }

    /**
     * OverScroller tells only the speed; each axis gets its share by the fling's start velocity.
     */
    private float flingVelocityComponent(float startComponent) {
        float start = (float) Math.hypot(flingVelocityX, flingVelocityY);
        return start == 0 ? 0 : scroller.getCurrVelocity() * startComponent / start;
    }

    public void setDisplacementThreshold(int threshold) {
        displacementThreshold = threshold;
    }

    public void setVelocityThreshold(int threshold) {
        velocityThreshold = threshold;
    }

    public void resetDisplacementThreshold() {
        displacementThreshold = DEFAULT_DISPLACEMENT_THRESHOLD;
    }

    public void resetVelocityThreshold() {
        velocityThreshold = DEFAULT_VELOCITY_THRESHOLD;
    }

    public void setSpringConfig(double tension, double friction) {
        springConfig[0] = tension;
        springConfig[1] = friction;
    }

    public void setBounceConfig(double tension, double friction) {
        bounceConfig[0] = tension;
        bounceConfig[1] = friction;
    }

    public void setFlingSnapConfig(double tension, double friction) {
        flingSnapConfig[0] = tension;
        flingSnapConfig[1] = friction;
    }
}
