package spring;

/** Stand-in for androidx SpringForce: stiffness, damping ratio and rest position of a spring. */
public class SpringParams {

    public double stiffness = 1500.0;
    public double dampingRatio = 0.5;
    public double finalPosition;
    public boolean initialized;

    public SpringParams setStiffness(float stiffness) {
        this.stiffness = stiffness;
        initialized = false;
        return this;
    }
}
