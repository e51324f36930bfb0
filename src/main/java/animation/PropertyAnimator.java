package animation;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import property.AnimProperty;

/**
 * The spring of one property on a holder: androidx's SpringAnimation, with its listeners under
 * the names the widgets use. The spring is given as the widgets give it: the final value, the
 * response (the period in seconds of the undamped spring) and the bounce (0 for none).
 */
public class PropertyAnimator {

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(PropertyAnimator animator, float value, float velocity);
    }

    public interface AnimatorEndListener {
        void onAnimationEnd(PropertyAnimator animator, boolean canceled, float value, float velocity);
    }

    private final SpringAnimation spring;

    public PropertyAnimator(AnimHolder holder, AnimProperty property) {
        spring = new SpringAnimation(holder, property);
        spring.setStartValue(property.getStartValue());
    }

    public void setSpring(float finalValue, float response, float bounce) {
        double stiffness = Math.pow(2 * Math.PI / response, 2);
        spring.setSpring(new SpringForce(finalValue).setStiffness((float) stiffness).setDampingRatio(1 - bounce));
    }

    public void setStartValue(float value) {
        spring.setStartValue(value);
    }

    public void setMinimumVisibleChange(float change) {
        spring.setMinimumVisibleChange(change);
    }

    public void addUpdateListener(final AnimatorUpdateListener listener) {
        spring.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                listener.onAnimationUpdate(PropertyAnimator.this, value, velocity);
            }
        });
    }

    public void addEndListener(final AnimatorEndListener listener) {
        spring.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                listener.onAnimationEnd(PropertyAnimator.this, canceled, value, velocity);
            }
        });
    }

    public void start() {
        spring.start();
    }

    public void cancel() {
        spring.cancel();
    }
}
