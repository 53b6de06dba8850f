/*
 * Holds the four file-level values a MIFARE Classic mapping needs, unchanged: the option byte,
 * whether the secondary application indicator and the restore command are enabled, and the file
 * number a restore reads from. All fields are final and set once by the constructor, so an
 * instance cannot change after it is built.
 */
package com.ralvelor.nfclib.desfire;

/** The file side of a MIFARE Classic mapping on DESFire EV3C: option byte, SAI flag and restore source. */
public class EV3CMFCMappingFileSettings {
    private final byte fileOptionByte;
    private final boolean secondaryApplicationIndicatorEnabled;
    private final boolean commandRestoreEnabled;
    /**
     * Kept as an int with no range check, so whoever encodes it decides how it fits the card's
     * file-number byte.
     */
    private final int restoreSourceFileNo;

    public EV3CMFCMappingFileSettings(byte fileOptionByte, boolean secondaryApplicationIndicatorEnabled,
                                      boolean commandRestoreEnabled, int restoreSourceFileNo) {
        this.fileOptionByte = fileOptionByte;
        this.secondaryApplicationIndicatorEnabled = secondaryApplicationIndicatorEnabled;
        this.commandRestoreEnabled = commandRestoreEnabled;
        this.restoreSourceFileNo = restoreSourceFileNo;
    }

    public byte getFileOptionByte() {
        return fileOptionByte;
    }

    public boolean isSecondaryApplicationIndicatorEnabled() {
        return secondaryApplicationIndicatorEnabled;
    }

    public boolean isCommandRestoreEnabled() {
        return commandRestoreEnabled;
    }

    public int getRestoreSourceFileNo() {
        return restoreSourceFileNo;
    }
}
