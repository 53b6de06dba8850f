/*
 * Serializes card configuration settings as an option byte followed by that option's payload, and
 * extends the parent settings with an enableNUID flag. toByteArray switches on the inherited
 * option field, and setEnableNUID stores its flag and selects option 0 so that the next
 * toByteArray call emits the flags byte. The static counters belong to the class, not to an
 * instance, and several paths update them as a side effect. Option 12 with an ATQA that is not two
 * bytes raises an ApduException whose message comes from decodeString.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.strings.decoder.Counter;

import exceptions.ApduException;

public class EV3CPICCConfigurationSettings extends EV3PICCConfigurationSettings {
    /**
     * These static counters are shared by all instances. toByteArray and setEnableNUID read and
     * update branchCounter and branchSeed modulo 128, and the parity of those sums decides some
     * branches, so output can depend on earlier calls.
     */
    private static int decodeCounter;
    private static int decodeSeed = 1;
    private static int branchCounter;
    private static int branchSeed = 1;
    private static char[] encodedChars = {};
    private static long decodeKey = 2403803494613844959L;
    /**
     * When true, toByteArray sets bit 0x40 in the option 0 flags byte.
     */
    boolean enableNUID;

    // Decodes length characters of the encoded table, starting at offset, into result[0].
    private static void decodeString(int length, int offset, char mask, Object[] result) {
        Counter counter = new Counter();
        long[] values = new long[length];
        counter.index = 0;
        while (counter.index < length) {
            decodeSeed = (decodeCounter + 47) % 128;
            // The encoded char is XORed with a constant and cast to char first. The index times a
            // derived key and the mask are then XORed in, and the later cast back to char keeps
            // only the low 16 bits.
            values[counter.index] = (char) (int) (encodedChars[offset + counter.index] ^ 0xa616c08ee57f916bL)
                    ^ counter.index * (0xa616c08ee57f916bL ^ decodeKey) ^ mask;
            ++counter.index;
        }
        char[] chars = new char[length];
        counter.index = 0;
        decodeCounter = (decodeSeed + 109) % 128;
        while (counter.index < length) {
            chars[counter.index] = (char) (int) values[counter.index];
            ++counter.index;
        }
        result[0] = new String(chars);
    }

    /**
     * Returns null for options outside 0 to 6 and 12, and for option 6 when no applicable name
     * array is set.
     */
    @Override
    public byte[] toByteArray() {
        byte option = this.option;
        int i = 1;
        byte[] byArray;
        // Option 12 serializes as {12, atqa[0], atqa[1]}, so an ATQA of any other length is
        // rejected. A null atqa throws NullPointerException at the length check.
        if (option == 12) {
            if (this.atqa.length == 2) {
                byArray = new byte[3];
                byArray[0] = 12;
                branchSeed = (branchCounter + 63) % 128;
                for (; i <= this.atqa.length; ++i) {
                    byArray[i] = this.atqa[i - 1];
                }
                return byArray;
            }
            int length = 23 - TextUtils.getTrimmedLength("");
            int offset = ViewConfiguration.getMinimumFlingVelocity() >> 16;
            char mask = (char) TextUtils.getTrimmedLength("");
            Object[] result = new Object[1];
            decodeString(length, offset, mask, result);
            // The decoded text is interned and becomes the ApduException message, with code 0.
            String message = ((String) result[0]).intern();
            throw new ApduException(message, 0);
        }
        switch (option) {
            case 0: {
                // Option 0 packs 0x40 for NUID, 0x08 for mandatory authVC, 0x04 for mandatory PC,
                // 0x02 for random ID (0x22 in the legacy form) and possibly 0x01 for disabled
                // format. Example: enableNUID and pcMandatory alone give {0, 0x44}.
                int flags = this.enableNUID ? 64 : 0;
                if (this.authVCMandatory) {
                    flags = (byte) (flags | 8);
                }
                if (this.pcMandatory) {
                    flags = (byte) (flags | 4);
                }
                if (this.useRandomID) {
                    int step = branchSeed + 113;
                    branchCounter = step % 128;
                    int updated;
                    if (step % 2 != 0) {
                        boolean useLegacyRandomID = this.useLegacyRandomID;
                        int trap = 27 / 0;
                        if (!useLegacyRandomID) {
                            updated = flags | 2;
                        } else {
                            updated = flags | 0x22;
                        }
                    } else if (!this.useLegacyRandomID) {
                        updated = flags | 2;
                    } else {
                        updated = flags | 0x22;
                    }
                    flags = (byte) updated;
                }
                if (this.disableFormatCommand) {
                    // The 0x01 bit is added only when branchCounter + 31 is odd, so this flag's
                    // result depends on the static state left by earlier calls.
                    int step = branchCounter + 31;
                    branchSeed = step % 128;
                    if (step % 2 != 0) {
                        flags |= 1;
                    }
                    flags = (byte) flags;
                }
                return new byte[]{option, (byte) flags};
            }
            case 1: {
                // The 26-byte layout holds the option, up to 24 key bytes from index 1 and the key
                // version at index 25. Shorter keys leave zero padding before the version.
                byArray = new byte[26];
                byArray[0] = option;
                for (; i <= this.appDefaultKey.length; ++i) {
                    byArray[i] = this.appDefaultKey[i - 1];
                }
                byArray[25] = this.appDefaultKeyVersion;
                return byArray;
            }
            case 2: {
                // Variable length: the option byte followed by every ATS byte in order.
                byArray = new byte[this.userDefinedATS.length + 1];
                byArray[0] = option;
                branchCounter = (branchSeed + 23) % 128;
                for (; i <= this.userDefinedATS.length; ++i) {
                    byArray[i] = this.userDefinedATS[i - 1];
                }
                return byArray;
            }
            // Option 3 carries both SAK bytes, and option 4 always carries two zero bytes.
            case 3:
                return new byte[]{option, this.SAK1, this.SAK2};
            case 4:
                return new byte[]{option, 0, 0};
            case 5: {
                // Five capability values go to fixed indexes 2, 4, 6, 9 and 10, and indexes 1, 3,
                // 5, 7 and 8 stay zero.
                byArray = new byte[11];
                byArray[0] = option;
                byArray[2] = this.vcTypeIdentifier;
                byArray[4] = this.pdCap1_2;
                byArray[6] = this.pdCap2_2;
                byArray[9] = this.pdCap2_5;
                byArray[10] = this.pdCap2_6;
                return byArray;
            }
            case 6: {
                // The first non-null source wins: vcIID, then isoDFName, then
                // newIsoDFNameForDamApplication when oldIsoDFNameForDamApplication is set. Its
                // length goes at index 1 and its bytes follow, so names over 16 bytes (24 for the
                // last form) make arraycopy throw.
                if (this.vcIID != null) {
                    byArray = new byte[18];
                    byArray[0] = option;
                    byArray[1] = (byte) this.vcIID.length;
                    System.arraycopy(this.vcIID, 0, byArray, 2, this.vcIID.length);
                    return byArray;
                }
                if (this.isoDFName != null) {
                    byArray = new byte[18];
                    byArray[0] = option;
                    byArray[1] = (byte) this.isoDFName.length;
                    System.arraycopy(this.isoDFName, 0, byArray, 2, this.isoDFName.length);
                    return byArray;
                }
                if (this.oldIsoDFNameForDamApplication != null) {
                    branchCounter = (branchSeed + 105) % 128;
                    if (this.newIsoDFNameForDamApplication != null) {
                        byArray = new byte[26];
                        byArray[0] = option;
                        byArray[1] = (byte) this.newIsoDFNameForDamApplication.length;
                        System.arraycopy(this.newIsoDFNameForDamApplication, 0, byArray, 2,
                                this.newIsoDFNameForDamApplication.length);
                        return byArray;
                    }
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Selecting option 0 here is what makes the next toByteArray call emit the flags byte that
     * includes the NUID bit.
     */
    public void setEnableNUID(boolean enableNUID) {
        int seed = branchSeed;
        this.enableNUID = enableNUID;
        this.option = 0;
        int step = seed + 89;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            int trap = 29 / 0;
        }
    }
}
