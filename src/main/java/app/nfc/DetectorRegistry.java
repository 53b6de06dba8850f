/*
 * Keeps an ordered list of TagHandler detectors. Adding appends and allows duplicates, and
 * clearing empties the list in place.
 */
package app.nfc;

import java.util.ArrayList;

public final class DetectorRegistry {
    public final ArrayList detectors;

    public final void clearDetectors() {
        this.detectors.clear();
    }

    public final void addDetector(TagHandler handler) {
        this.detectors.add(handler);
    }

    /**
     * The list is created here and the field is final, so it is never null.
     */
    public DetectorRegistry() {
        this.detectors = new ArrayList();
    }
}
