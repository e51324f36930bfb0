package spring;

/**
 * Spring settings as stiffness and damping ratio, turned into the tension and friction of a
 * spring of mass 1 (the spring kit's scroller takes tension as stiffness, friction as damping).
 */
public class SpringConverter {

    public static double calculateTension(float stiffness) {
        return stiffness;
    }

    public static double calculateFriction(float dampingRatio, float tension) {
        return 2 * dampingRatio * Math.sqrt(tension);
    }
}
