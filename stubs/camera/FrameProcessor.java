package camera;

import detection.BarcodeDetector;

/** Stand-in for GMS vision's CameraSource frame processor: hands frames to the detector until released. */
public class FrameProcessor {
    public final CameraSource source;
    public BarcodeDetector detector;

    public FrameProcessor(CameraSource source, BarcodeDetector detector) {
        this.source = source;
        this.detector = detector;
    }

    public void release() {
        detector = null;
    }
}
