package camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for GMS vision's CameraSource. There is no camera on this host: a started source is
 * the one {@link #scan} hands a code to, as if its preview had shown that QR code.
 */
public class ModuleWriter {
    private static ModuleWriter running;
    public Context context;
    public int previewWidth;
    public int previewHeight;
    public boolean autoFocus;
    public final Object cameraLock = new Object();
    public GaloisBlockOps frameProcessor;

    public void start(SurfaceHolder holder) throws IOException {
        if (context.checkSelfPermission(android.Manifest.permission.CAMERA) != 0) {
            throw new SecurityException("camera permission");
        }
        synchronized (ModuleWriter.class) {
            running = this;
        }
    }

    public void stop() {
        synchronized (ModuleWriter.class) {
            if (running == this) running = null;
        }
    }

    /** Shows the text to the running camera; false when none is running. */
    public static boolean scan(String text) {
        ModuleWriter camera;
        synchronized (ModuleWriter.class) {
            camera = running;
        }
        if (camera == null || camera.frameProcessor == null || camera.frameProcessor.detector == null) return false;
        camera.frameProcessor.detector.detect(text);
        return true;
    }
}
