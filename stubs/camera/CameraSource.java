package camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for GMS vision's CameraSource. There is no camera on this host: a started source is
 * the one {@link #scan} hands a code to, as if its preview had shown that QR code.
 */
public class CameraSource {
    private static CameraSource running;
    public Context context;
    public int previewWidth;
    public int previewHeight;
    public boolean autoFocus;
    public final Object cameraLock = new Object();
    public FrameProcessor frameProcessor;

    public void start(SurfaceHolder holder) throws IOException {
        if (context.checkSelfPermission(android.Manifest.permission.CAMERA) != 0) {
            throw new SecurityException("camera permission");
        }
        synchronized (CameraSource.class) {
            running = this;
        }
    }

    public void stop() {
        synchronized (CameraSource.class) {
            if (running == this) running = null;
        }
    }

    /** Shows the text to the running camera; false when none is running. */
    public static boolean scan(String text) {
        CameraSource camera;
        synchronized (CameraSource.class) {
            camera = running;
        }
        if (camera == null || camera.frameProcessor == null || camera.frameProcessor.detector == null) return false;
        camera.frameProcessor.detector.detect(text);
        return true;
    }
}
