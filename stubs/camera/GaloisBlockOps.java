package camera;

import detection.TagRequest;

/** Stand-in for GMS vision's CameraSource frame processor: hands frames to the detector until released. */
public class GaloisBlockOps {
    public final ModuleWriter source;
    public TagRequest detector;

    public GaloisBlockOps(ModuleWriter source, TagRequest detector) {
        this.source = source;
        this.detector = detector;
    }

    public void release() {
        detector = null;
    }
}
