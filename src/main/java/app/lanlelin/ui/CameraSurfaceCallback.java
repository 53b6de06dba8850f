/*
 * Starts and stops a camera scanner as a preview surface is created and destroyed, for one of two
 * hosts chosen by kind. Kind 0 treats host as a ReceivingActivity, and any other value treats it
 * as a SendActivity. On creation the host's scanner is started. An IOException is dropped, while a
 * SecurityException leads to a request for the CAMERA permission on the same host. On destruction
 * the host's scanner is stopped.
 */
package app.lanlelin.ui;

import android.view.SurfaceHolder;

import permissions.PermissionRequester;
import app.lanlelin.lanlelin.ReceivingActivity;
import app.lanlelin.lanlelin.SendActivity;

import java.io.IOException;

public final class CameraSurfaceCallback implements SurfaceHolder.Callback {
    /**
     * Selects the host type, and host must match it or the casts below throw ClassCastException.
     */
    public final int kind;
    public final Object host;

    public CameraSurfaceCallback(Object host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    private void prepareSurface(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    private void alignSurface(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        switch (kind) {
        case 0:
            ReceivingActivity receiving = ((ReceivingActivity)host);
            try {
                // The receiving host starts on its cameraView's own holder rather than on the
                // holder passed in.
                receiving.scanner.start(receiving.cameraView.getHolder());
            } catch (IOException ignored) { } catch (SecurityException e) {
                PermissionRequester.request(receiving, new String[]{"android.permission.CAMERA"});
            }

            break;

        default:
            SendActivity sender = ((SendActivity)host);
            try {
                sender.scanner.start(holder);
            } catch (IOException ignored) { } catch (SecurityException e) {
                PermissionRequester.request(sender, new String[]{"android.permission.CAMERA"});
            }
            break;
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        switch (kind) {
        case 0:
            ReceivingActivity receiving = ((ReceivingActivity)host);
            receiving.scanner.stop();
            break;

        default:
            SendActivity sender = ((SendActivity)host);
            // stopScanner drops the scanner when the screen pauses, before its surface goes.
            if (sender.scanner != null) sender.scanner.stop();
            break;
        }
    }
}
