package components;

/**
 * Stands in for Firebase's component (renamed by R8; Firebase is not available here): the factory
 * that makes its instance.
 */
public final class AppUtils {
    public final InstanceFactory factory;

    public AppUtils(InstanceFactory factory) {
        this.factory = factory;
    }
}
