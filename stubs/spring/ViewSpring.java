package spring;

import android.animation.TimeAnimator;
import android.util.Property;
import android.view.View;

/**
 * Stand-in for androidx SpringAnimation on a view property: from the start value and velocity it
 * moves the property frame by frame under the spring until it rests at the final position.
 */
public class ViewSpring {

    public static final Property<View, Float> SCALE_X = View.SCALE_X;
    public static final Property<View, Float> SCALE_Y = View.SCALE_Y;

    public final View view;
    public final Property<View, Float> property;
    public SpringParams force;
    public float value;
    public float velocity;
    public boolean startValueSet;

    public ViewSpring(View view, Property<View, Float> property) {
        this.view = view;
        this.property = property;
    }

    public void start() {
        if (!startValueSet) value = property.get(view);
        TimeAnimator animator = new TimeAnimator();
        animator.setTimeListener((anim, total, delta) -> {
            double dt = Math.min(delta, 32) / 1000.0;
            double k = force.stiffness, c = 2 * force.dampingRatio * Math.sqrt(k);
            velocity += (float) ((-k * (value - force.finalPosition) - c * velocity) * dt);
            value += (float) (velocity * dt);
            if (Math.abs(value - force.finalPosition) < 0.002 && Math.abs(velocity) < 0.02) {
                value = (float) force.finalPosition;
                anim.end();
            }
            property.set(view, value);
        });
        animator.start();
    }
}
