/*
 * Builds the configuration payload for one option at a time: each setter stores its values and
 * writes option, and toByteArray then emits the option byte followed by that option's fields. This
 * class adds an ATQA, a second PD capability byte, a legacy random-ID choice and a VC type
 * identifier to the inherited settings. Its static counters and decode table are shared by all
 * instances and change as a side effect of the setters and toByteArray. A wrong ATQA length, or a
 * legacy random ID requested before random ID is enabled, is reported as an ApduException whose
 * message decodeString builds.
 */
package com.ralvelor.nfclib.desfire;

import android.view.ViewConfiguration;

import com.strings.decoder.DecodeState2;

import types.VcType;

import exceptions.ApduException;

public class EV3PICCConfigurationSettings
extends EV2PICCConfigurationSettings {
    /**
     * decodeCounter and decodeSeed are advanced inside decodeString, while branchSeed and
     * branchCounter are advanced by toByteArray and the setters. Every update is taken modulo 128,
     * so each stays in 0 to 127.
     */
    private static int decodeCounter;
    private static int decodeSeed = 1;
    private static int branchSeed = 1;
    private static int branchCounter;
    /**
     * decodeString XORs each char of this table with a constant into a working copy, then indexes
     * that copy by shifted input values.
     */
    private static char[] encodedChars = {};
    private static int encodedShift = -1243844465;
    /**
     * These two flags pick decodeString's input: bytesText when decodeFromBytes is true, otherwise
     * text when decodeFromChars is true, otherwise codes.
     */
    private static boolean decodeFromBytes = true;
    private static boolean decodeFromChars = true;
    /**
     * Set by setATQA. toByteArray requires exactly two bytes here for option 12.
     */
    byte[] atqa;
    /**
     * Set by setPCDCap and written at index 6 of the option 5 payload.
     */
    byte pdCap2_2;
    /**
     * Turns the option 0 random-ID bit 0x02 into 0x22. setUseLegacyRandomID accepts it only after
     * useRandomID is set.
     */
    boolean useLegacyRandomID;
    /**
     * Copied from a VcType by setVCTypeIdentifier and written at index 2 of the option 5 payload.
     */
    byte vcTypeIdentifier;

    // Decodes an obfuscated string from bytesText, text or codes into result[0].
    private static void decodeString(int[] codes, String text, int shift, String bytesText, Object[] result) {
        try {
            // Any Throwable from here on, including the checked exception getBytes declares,
            // leaves through rethrowUnchecked in the catch.
            byte[] bytes = bytesText != null ? bytesText.getBytes("") : null;
            char[] chars = text != null ? text.toCharArray() : null;
            DecodeState2 state = new DecodeState2();
            char[] table = encodedChars;
            if (table != null) {
                int length = table.length;
                char[] decoded = new char[length];
                decodeCounter = (decodeSeed + 79) % 128;
                for (int index = 0; index < length; index++) {
                    decodeSeed = (decodeCounter + 85) % 128;
                    decoded[index] = (char) (int) (table[index] ^ 0xd423615ab5dc70a2L);
                }
                table = decoded;
            }
            // The low 32 bits of the constant XOR encodedShift, used as a per-character offset.
            int key = (int) (0xd423615ab5dc70a2L ^ encodedShift);
            if (decodeFromBytes) {
                char[] output = new char[state.length = bytes.length];
                while (true) {
                    state.position = 0;
                    while (true) {
                        int position = state.position;
                        int end = state.length;
                        if (position >= end) {
                            result[0] = new String(output);
                            return;
                        }
                        int step = decodeCounter + 31;
                        decodeSeed = step % 128;
                        // The parity of decodeCounter + 31 picks the rule for each byte. The even
                        // branch breaks to the outer loop, which resets position to 0.
                        if (step % 2 == 0) {
                            end++;
                            output[position] = (char) (table[bytes[end - position] * shift] + key);
                            break;
                        }
                        end--;
                        output[position] = (char) (table[bytes[end - position] + shift] - key);
                        position++;
                        state.position = position;
                    }
                }
            }
            if (decodeFromChars) {
                char[] output = new char[state.length = chars.length];
                state.position = 0;
                while (true) {
                    int position = state.position;
                    int end = state.length;
                    if (position >= end) {
                        break;
                    }
                    // Input is read backwards: with three chars, output[0] comes from chars[2],
                    // output[1] from chars[1] and output[2] from chars[0]. Each input is reduced
                    // by shift, looked up in the table, then reduced by key.
                    end--;
                    output[position] = (char) (table[chars[end - position] - shift] - key);
                    position++;
                    state.position = position;
                }
                result[0] = new String(output);
                return;
            }
            char[] output = new char[state.length = codes.length];
            state.position = 0;
            while (true) {
                int position = state.position;
                int end = state.length;
                if (position >= end) {
                    break;
                }
                decodeSeed = (decodeCounter + 9) % 128;
                end--;
                output[position] = (char) (table[codes[end - position] - shift] - key);
                position++;
                state.position = position;
            }
            String decodedText = new String(output);
            int step = decodeSeed + 113;
            decodeCounter = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            result[0] = decodedText;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns null for options outside 0 to 6 and 12, and for option 6 when no applicable name is
     * set.
     */
    @Override
    public byte[] toByteArray() {
        byte option = this.option;
        byte[] byArray = null;
        int i = 1;
        // Option 12 yields {12, atqa[0], atqa[1]}. Any other ATQA length throws an ApduException
        // with code 0.
        if (option == 12) {
            if (this.atqa.length == 2) {
                byArray = new byte[3];
                byArray[0] = 12;
                for (; i <= this.atqa.length; ++i) {
                    byArray[i] = this.atqa[i - 1];
                }
                return byArray;
            }
            int shift = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 127;
            Object[] result = new Object[1];
            decodeString(null, null, shift, "", result);
            String message = ((String) result[0]).intern();
            throw new ApduException(message, 0);
        }
        switch (option) {
            case 0: {
                // Bits: 0x08 for mandatory authVC, 0x04 for mandatory PC, 0x02 for random ID (0x22
                // for legacy when branchCounter + 73 is odd; an even sum masks the byte with
                // 0x30), and 0x01 for disabled format. Example: pcMandatory and
                // disableFormatCommand give {0, 0x05}.
                byte flags = this.authVCMandatory ? (byte) 8 : 0;
                if (this.pcMandatory) {
                    branchCounter = (branchSeed + 19) % 128;
                    flags |= 4;
                }
                if (this.useRandomID) {
                    int updated;
                    if (this.useLegacyRandomID) {
                        int step = branchCounter + 73;
                        branchSeed = step % 128;
                        updated = step % 2 == 0 ? flags & 0x30 : flags | 0x22;
                    } else {
                        updated = flags | 2;
                    }
                    flags = (byte) updated;
                }
                if (this.disableFormatCommand) {
                    int next = branchCounter = (branchSeed + 25) % 128;
                    flags |= 1;
                    branchSeed = (next + 5) % 128;
                }
                byArray = new byte[]{option, flags};
                break;
            }
            case 1: {
                // The layout holds the option, up to 24 key bytes from index 1 and the version at
                // index 25. Unused key positions stay zero.
                byArray = new byte[26];
                byArray[0] = option;
                for (; i <= this.appDefaultKey.length; ++i) {
                    byArray[i] = this.appDefaultKey[i - 1];
                    branchSeed = (branchCounter + 41) % 128;
                }
                byArray[25] = this.appDefaultKeyVersion;
                break;
            }
            case 2: {
                // Variable length: the option byte followed by every ATS byte in order.
                byArray = new byte[this.userDefinedATS.length + 1];
                byArray[0] = option;
                for (; i <= this.userDefinedATS.length; ++i) {
                    byArray[i] = this.userDefinedATS[i - 1];
                }
                return byArray;
            }
            case 3: {
                // Option 3 carries both SAK bytes, and option 4 always carries two zero bytes.
                byArray = new byte[]{option, this.SAK1, this.SAK2};
                break;
            }
            case 4: {
                byArray = new byte[]{option, 0, 0};
                break;
            }
            case 5: {
                // Fills indexes 2, 4, 6, 9 and 10 of an 11-byte frame and leaves the rest zero.
                byArray = new byte[11];
                byArray[0] = option;
                byArray[2] = this.vcTypeIdentifier;
                byArray[4] = this.pdCap1_2;
                byArray[6] = this.pdCap2_2;
                byArray[9] = this.pdCap2_5;
                byArray[10] = this.pdCap2_6;
                break;
            }
            case 6: {
                // Index 1 holds the source length and the bytes follow from index 2. Example: a
                // 7-byte vcIID gives 18 bytes: 6, 7, the seven bytes, then nine zeros. The old DAM
                // name only gates the last form and is never written.
                if (this.vcIID != null) {
                    byArray = new byte[18];
                    byArray[0] = option;
                    byArray[1] = (byte) this.vcIID.length;
                    System.arraycopy(this.vcIID, 0, byArray, 2, this.vcIID.length);
                    break;
                }
                if (this.isoDFName != null) {
                    byArray = new byte[18];
                    byArray[0] = option;
                    byArray[1] = (byte) this.isoDFName.length;
                    System.arraycopy(this.isoDFName, 0, byArray, 2, this.isoDFName.length);
                    break;
                }
                if (this.oldIsoDFNameForDamApplication != null) {
                    int step = branchSeed + 95;
                    branchCounter = step % 128;
                    if (step % 2 != 0) {
                        throw null;
                    }
                    if (this.newIsoDFNameForDamApplication != null) {
                        byArray = new byte[26];
                        byArray[0] = option;
                        byArray[1] = (byte) this.newIsoDFNameForDamApplication.length;
                        System.arraycopy(this.newIsoDFNameForDamApplication, 0, byArray, 2,
                                this.newIsoDFNameForDamApplication.length);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        return byArray;
    }

    /**
     * Sets option from the parity of branchCounter + 121. An odd sum gives 12, which toByteArray
     * serializes, and an even sum gives 18, for which toByteArray returns null.
     */
    public void setATQA(byte[] atqa) {
        int step = branchCounter + 121;
        int next = step % 128;
        branchSeed = next;
        int parity = step % 2;
        this.atqa = atqa;
        this.option = parity == 0 ? (byte) 18 : (byte) 12;
        next += 19;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Passes the first three capability bytes to the parent setPCDCap and keeps the fourth for
     * index 6 of the option 5 payload.
     */
    public void setPCDCap(byte cap1, byte cap2, byte cap3, byte pdCap2_2) {
        int step = branchCounter + 5;
        branchSeed = step % 128;
        int parity = step % 2;
        super.setPCDCap(cap1, cap2, cap3);
        this.pdCap2_2 = pdCap2_2;
        if (parity == 0) {
            int trap = 54 / 0;
        }
        int nextStep = branchCounter + 5;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
    }

    /**
     * Call setUseRandomID first. When useRandomID is false, this method throws an ApduException
     * with code 0 and leaves the legacy flag and option unchanged.
     */
    public void setUseLegacyRandomID(boolean useLegacyRandomID) {
        int step = branchCounter + 121;
        int next = step % 128;
        branchSeed = next;
        if (this.useRandomID) {
            this.useLegacyRandomID = useLegacyRandomID;
            this.option = 0;
            next += 43;
            branchCounter = next % 128;
            return;
        }
        int shift = (ViewConfiguration.getTouchSlop() >> 8) + 127;
        Object[] result = new Object[1];
        decodeString(null, null, shift, "", result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Sets option from the parity of branchSeed + 111. An odd sum selects 4, which serializes as
     * two zero bytes without the identifier, and an even sum selects 5, which carries it at index
     * 2. A null vcType throws NullPointerException.
     */
    public void setVCTypeIdentifier(VcType vcType) {
        int step = branchSeed + 111;
        int next = step % 128;
        branchCounter = next;
        int newOption;
        if (step % 2 != 0) {
            this.vcTypeIdentifier = vcType.identifier;
            newOption = 4;
        } else {
            this.vcTypeIdentifier = vcType.identifier;
            newOption = 5;
        }
        this.option = (byte) newOption;
        next += 15;
        branchSeed = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original Throwable propagates as is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
