/*
 * Holds the old number, new number and new ID for up to two files to be renamed. Each setter
 * returns this, so a whole configuration can be built in one chained expression. The getters
 * return the stored values directly.
 */
package com.ralvelor.nfclib.desfire;

public final class FileRenamingConfigurationStructure {
    /**
     * File numbers start at -1 rather than 0, so an unset number reads back as -1 and stays
     * distinct from file number 0. IDs start as null.
     */
    private byte firstFileOldNumber = -1;
    private byte firstFileNewNumber = -1;
    private byte[] firstFileNewID = null;
    private byte secondFileOldNumber = -1;
    private byte secondFileNewNumber = -1;
    private byte[] secondFileNewID = null;

    public final byte[] generateByteArrayRepresentation() {
        return null;
    }

    public final byte[] getFirstFileNewID() {
        return this.firstFileNewID;
    }

    public final byte getFirstFileNewNumber() {
        return this.firstFileNewNumber;
    }

    public final byte getFirstFileOldNumber() {
        return this.firstFileOldNumber;
    }

    public final byte[] getSecondFileNewID() {
        return this.secondFileNewID;
    }

    public final byte getSecondFileNewNumber() {
        return this.secondFileNewNumber;
    }

    public final byte getSecondFileOldNumber() {
        return this.secondFileOldNumber;
    }

    /**
     * The array is stored by reference, so later changes to the caller's array show through
     * getFirstFileNewID; setSecondFileNewID behaves the same way.
     */
    public final FileRenamingConfigurationStructure setFirstFileNewID(byte[] firstFileNewID) {
        this.firstFileNewID = firstFileNewID;
        return this;
    }

    public final FileRenamingConfigurationStructure setFirstFileNewNumber(byte firstFileNewNumber) {
        this.firstFileNewNumber = firstFileNewNumber;
        return this;
    }

    public final FileRenamingConfigurationStructure setFirstFileOldNumber(byte firstFileOldNumber) {
        this.firstFileOldNumber = firstFileOldNumber;
        return this;
    }

    public final FileRenamingConfigurationStructure setSecondFileNewID(byte[] secondFileNewID) {
        this.secondFileNewID = secondFileNewID;
        return this;
    }

    public final FileRenamingConfigurationStructure setSecondFileNewNumber(byte secondFileNewNumber) {
        this.secondFileNewNumber = secondFileNewNumber;
        return this;
    }

    public final FileRenamingConfigurationStructure setSecondFileOldNumber(byte secondFileOldNumber) {
        this.secondFileOldNumber = secondFileOldNumber;
        return this;
    }
}
