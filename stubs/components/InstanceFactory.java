package components;

/**
 * Stands in for Firebase's component factory (renamed by R8; Firebase is not available here):
 * makes a component's instance from the container.
 */
public interface InstanceFactory {
    Object create(Container container);
}
