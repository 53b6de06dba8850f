package ipc;

/**
 * Stands in for the GMS service interface that BinderProxy implements (renamed by R8; GMS is not
 * available here).
 */
public interface ModuleWriter {
}
