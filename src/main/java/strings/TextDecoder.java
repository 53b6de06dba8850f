/*
 * Fills a static character table when the class loads, then turns a slice of it into a string by
 * XOR-ing each character with a fixed constant, a position-scaled value derived from key, and a
 * caller-supplied flag. The static block calls initData before decodeString because decodeString
 * reads both chars and key; it then decodes one slice and interns the result.
 */
package strings;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;

import com.strings.decoder.Counter;


import java.util.prefs.Preferences;

public final class TextDecoder {
    public static long key;
    public static char[] chars;

    // Loads the encoded character table and the key used by decodeString
    public static void initData() {
        char[] var0 = new char[2096];
        text.TextDecoder.decode("",
                "ISO-8859-1", var0, 0, 2096);
        chars = var0;
        key = -3721475273690174018L;
    }

    // Decodes subLen characters starting at start in the table into out[0]
    public static void decodeString(int subLen, int start, char newFlag, Object[] out) {
        // A negative length, a negative start or a slice past the table's end yields an empty
        // string instead of throwing.
        if (subLen < 0 || start < 0 || start + subLen > chars.length) { out[0] = ""; return; }
        Counter myCounter = new Counter();
        long[] tempDecodeData = new long[subLen];
        myCounter.value = 0;
        while(myCounter.value < subLen) {
            // Only the low 16 bits of this long survive the later char cast.
            tempDecodeData[myCounter.value] = (char)(int)(chars[start+myCounter.value] ^ 0xA616C08EE57F916BL) ^ (long)myCounter.value * (0xA616C08EE57F916BL ^ key) ^ (newFlag);
            myCounter.value = myCounter.value+1;
        }

        char[] realDecodeData = new char[subLen];
        myCounter.value = 0;
        while(myCounter.value < subLen) {
            realDecodeData[myCounter.value] = (char)((int)tempDecodeData[myCounter.value]);
            myCounter.value = myCounter.value+1;
        }

        out[0] = new String(realDecodeData);
    }

    static {
        initData();
        TextUtils.indexOf("", '0', 0, 0);
        View.getDefaultSize(0, 0);
        AudioTrack.getMinVolume();
        int len3 = android.os.Process.getGidForName("") + 6;
        int start2 = TextUtils.getCapsMode("", 0, 0) + 2091;
        char flag = (char) (18900 - TextUtils.lastIndexOf("", '0'));
        Object[] values2 = new Object[1];
        // The decoded string is interned but not kept in any field.
        decodeString(len3, start2, flag, values2);
        ((String) values2[0]).intern();
        Preferences.userRoot();
    }
}
