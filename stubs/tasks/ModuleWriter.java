package tasks;

/** Stand-in for the shared time source of a cache (the system clock). */
public class ModuleWriter {
    public static final ModuleWriter shared = new ModuleWriter();
}
