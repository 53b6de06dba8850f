package haptics;

import android.os.VibrationEffect;

/** Stand-in for the vibration helper the screens call: a short buzz. */
public final class CommandTarget {

    public static VibrationEffect createVibrationEffect() {
        return VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE);
    }
}
