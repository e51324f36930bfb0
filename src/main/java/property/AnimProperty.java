package property;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

import animation.AnimHolder;

/**
 * A named value of a holder that a spring animates (androidx's FloatPropertyCompat), starting at
 * the given value unless the builder sets another start.
 */
public class AnimProperty extends FloatPropertyCompat<AnimHolder> {
    private final float startValue;

    public AnimProperty(float startValue, String name) {
        super(name);
        this.startValue = startValue;
    }

    public float getStartValue() {
        return startValue;
    }

    @Override
    public float getValue(AnimHolder holder) {
        return holder.getValue();
    }

    @Override
    public void setValue(AnimHolder holder, float value) {
        holder.setValue(value);
    }
}
