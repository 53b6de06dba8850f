package licensing;

/**
 * The card library's licence check. Each feature is enabled only by a licence for it, and no
 * licence is installed: every check refuses, so {@code DESFireFactory} refuses as its code says.
 */
public final class GaloisBlockOps {

    private GaloisBlockOps() {
    }

    public static boolean isFactoryEnabled() {
        return false;
    }

    public static boolean isDESFireEV1Enabled() {
        return false;
    }

    public static boolean isDESFireEV2Enabled() {
        return false;
    }

    public static boolean isNTAGEnabled() {
        return false;
    }
}
