package components;

/**
 * Stands in for Firebase's component container (renamed by R8; Firebase is not available here):
 * hands out the instance registered for a type.
 */
public interface Container {
    Object get(Class<?> type);
}
