package detection;

import android.util.SparseArray;

import com.google.android.gms.internal.vision.U0_2;
import com.google.android.material.datepicker.h_2;

import vision.ScannedCode;

/**
 * Stand-in for GMS vision's BarcodeDetector (the given code also named it detection.TagRequest and
 * handlers.TagRequest): codes read from camera frames go to its processor.
 */
public class BarcodeDetector {
    public final Object processorLock = new Object();
    public h_2 processor;
    public final U0_2 source;

    public BarcodeDetector(U0_2 source) {
        this.source = source;
    }

    /** A code read in a frame. */
    public void detect(String text) {
        SparseArray<ScannedCode> codes = new SparseArray<>();
        codes.put(0, new ScannedCode(text));
        synchronized (processorLock) {
            if (processor != null) processor.receiveDetections(codes);
        }
    }
}
