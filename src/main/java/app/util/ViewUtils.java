/*
 * Collects static helpers with no shared state, so they can be called in any order. They map small
 * int codes to names and convert between View visibility constants and state codes also named by
 * visibilityLabel. Others are string builders that return the builder's whole text, sums that add
 * a transformed first value to the rest, and assertions that throw ClassCastException on any
 * non-null argument.
 */
package app.util;

import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.clearcut.I_2;
import com.google.android.gms.internal.clearcut.s_2;
import com.google.android.gms.internal.measurement.M1_2;
import com.google.android.gms.internal.measurement.x1_2;
import com.google.android.gms.internal.vision.S_2;
import com.ralvelor.nfclib.desfire.IDESFireEV1;

import java.util.HashMap;

import app.nfc.BytePair;
import app.nfc.CardSession;
import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;
import model.Payload;
import reporting.ErrorReporter;
import crypto.CryptoUtility;
import common.LogLevel;
import strings.TextBuilders;

public abstract class ViewUtils {

    /**
     * Codes 1 to 5 map to LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE and MEMORY_CACHE;
     * any other code returns the four-letter string "null", not a null reference.
     */
    public static String cacheSourceName(int type) {
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type != 4) {
                        if (type != 5) {
                            return "null";
                        } else {
                            return "MEMORY_CACHE";
                        }
                    } else {
                        return "RESOURCE_DISK_CACHE";
                    }
                } else {
                    return "DATA_DISK_CACHE";
                }
            } else {
                return "REMOTE";
            }
        }
        return "LOCAL";
    }

    public static final void applyVisibility(View view, int visibility) {
        // The value from TextBuilders.ordinal selects the action: 0 detaches the view from its
        // parent, and 1, 2 and 3 set VISIBLE, GONE and INVISIBLE; any other value leaves the view
        // untouched.
        int mode = TextBuilders.ordinal(visibility);
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) return;
                    // Level 2 is Log.VERBOSE, so these messages appear only when verbose logging
                    // is enabled for the FragmentManager tag.
                    if (Log.isLoggable("FragmentManager", 2)) {
                        Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                    }
                    // 4 is View.INVISIBLE; 8 and 0 below are View.GONE and View.VISIBLE.
                    visibility = 4;
                } else {
                    if (Log.isLoggable("FragmentManager", 2)) {
                        Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
                    }
                    visibility = 8;
                }
            } else {
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
                }
                visibility = 0;
            }
        } else {
            // A view with no parent is left as is, and the removal path returns early, so
            // setVisibility below is skipped.
            ViewGroup container = (ViewGroup) view.getParent();
            if (container != null) {
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + container);
                }
                container.removeView(view);
                return;
            }
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * View.VISIBLE (0) gives 2, INVISIBLE (4) gives 4 and GONE (8) gives 3, matching
     * visibilityLabel; any other value throws IllegalArgumentException with a message such as
     * "Unknown visibility 5".
     */
    public static int toVisibilityCode(int visibility) {
        if (visibility != 0) {
            if (visibility != 4) {
                if (visibility == 8) {
                    return 3;
                }
                throw new IllegalArgumentException(prefixInt(visibility, "Unknown visibility "));
            }
            return 4;
        }
        return 2;
    }

    public static int effectiveVisibility(View view) {
        // A fully transparent view that is still VISIBLE counts as INVISIBLE, so alpha 0 with
        // visibility 0 gives 4 rather than 2.
        if (view.getAlpha() == 0.0f && view.getVisibility() == 0) return 4;
        return toVisibilityCode(view.getVisibility());
    }

    /**
     * States 4 and 5 are final and 1 to 3 are not; any other value throws a NullPointerException.
     */
    public static boolean isFinalState(int e) {
        switch (e) {
            case 1:
            case 2:
            case 3:
                return false;
            case 4:
            case 5:
                return true;
            default:
                throw null;
        }
    }

    /**
     * Only x passes through the external call; y and z are added as is, and int addition wraps on
     * overflow.
     */
    public static int combineHashA(int x, int y, int z) {
        return x1_2.M(x) + y + z;
    }

    public static int combineHashB(int x, int y, int z, int w) {
        return s_2.w0(x) + y + z + w;
    }

    /**
     * The interned string is stored under key, replacing any earlier value, and val is returned
     * unchanged, boxed as Byte.
     */
    public static Byte putInterned(String str, HashMap map, Byte key, byte val) {
        map.put(key, str.intern());
        return val;
    }

    /**
     * The string is stored the same way, but this returns a new BytePair built from first and
     * second instead of the key.
     */
    public static BytePair putInterned(String str, HashMap map, BytePair key, byte first, byte second) {
        map.put(key, str.intern());
        return new BytePair(first, second);
    }

    /**
     * The order is prefix, zoneId, suffix, readerId: buildLabel(3, 7, "Z", "-R") gives "Z3-R7".
     */
    public static String buildLabel(int zoneId, int readerId, String prefix, String suffix) {
        return new StringBuilder(prefix)
                .append(zoneId)
                .append(suffix)
                .append(readerId)
                .toString();
    }

    public static String prefixInt(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * The int goes between the strings: joinWithInt("a", "b", 5) gives "a5b".
     */
    public static String joinWithInt(String first, String second, int value) {
        return new StringBuilder(first)
                .append(value)
                .append(second)
                .toString();
    }

    /**
     * sb is changed in place, and the returned text is its whole content, including anything it
     * held before.
     */
    public static String appendInterned(String str, StringBuilder sb, int value) {
        sb.append(str.intern());
        sb.append(value);
        return sb.toString();
    }

    public static String appendEncoded(EcKeyCodec c, byte[] value, StringBuilder sb) {
        sb.append(c.bytesToHex(value));
        return sb.toString();
    }

    /**
     * The returned codec comes from CardSession.getProvider and does not depend on str; str is
     * only appended to sb.
     */
    public static EcKeyCodec factoryWith(String str, StringBuilder sb) {
        sb.append(str.intern());
        return CardSession.getProvider();
    }

    public static void throwIfZero(int value, String message) {
        if (value == 0) {
            // The message passes through ErrorReporter.formatMessage, and the stack trace is
            // trimmed using ErrorReporter's class name before the throw; non-zero values return
            // without effect.
            IllegalArgumentException exception = new IllegalArgumentException(ErrorReporter.formatMessage(message));
            ErrorReporter.trimStackTrace(exception, ErrorReporter.class.getName());
            throw exception;
        }
    }

    /**
     * Passes only for null; any instance throws ClassCastException, and the other assertNull
     * methods below follow the same rule.
     */
    public static void assertNullFrag(Payload frag) {
        if (frag != null) {
            throw new ClassCastException();
        }
    }

    public static void assertNullParcel(Parcelable obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    public static void assertNullClearcut(I_2 obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    public static void assertNullMeasurement(M1_2 obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    public static void appendTypeName(IDESFireEV1.CommunicationType type, StringBuilder sb, Logger2 logger, LogLevel logLevel, String prefix) {
        sb.append(type.name());
        // The logged message is the builder's full content after the enum constant name is
        // appended.
        logger.log(logLevel, prefix, sb.toString());
    }

    public static void assertNullObject(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    public static int combineHashC(int x, int y, int z, int w) {
        return x1_2.M(x) + y + z + w;
    }

    public static String appendEncodedV(EcKeyCodec c, byte[] value, StringBuilder sb) {
        sb.append(c.toPrefixedHex(value));
        return sb.toString();
    }

    public static int combineHashD(int x, int y, int z, int w) {
        return S_2.e0(x) + y + z + w;
    }

    /**
     * A plain int sum; a total beyond the int range wraps.
     */
    public static int sumInts(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /**
     * 1 to 3 map to NONE, ADDING and REMOVING; any other value gives the string "null".
     */
    public static String syncStateName(int state) {
        switch (state) {
            case 1: return "NONE";
            case 2: return "ADDING";
            case 3: return "REMOVING";
            default: return "null";
        }
    }

    /**
     * Codes 2 to 4 match those returned by toVisibilityCode, and 1 is REMOVED; any other value
     * gives the string "null".
     */
    public static String visibilityLabel(int e) {
        switch (e) {
            case 1: return "REMOVED";
            case 2: return "VISIBLE";
            case 3: return "GONE";
            case 4: return "INVISIBLE";
            default: return "null";
        }
    }
}
