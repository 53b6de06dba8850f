/*
 * Holds the settings for one value file as SetConfiguration takes them: file number, lower and
 * upper limit, current value and two option flags, none of which can change after construction.
 * The constructor checks nothing, so a lower limit above the upper one, or a value outside the
 * limits, passes through exactly as given.
 */
package com.ralvelor.nfclib.desfire;

/** The value-file configuration of SetConfiguration: file number, limits, value and the two options. */
public final class ValueFileConfigurationStructure {
    private final int fileNumber;
    private final int lowerLimit;
    private final int upperLimit;
    private final int value;
    private final boolean setFreeAccessToGetValueCommand;
    private final boolean enableLimitedCreditCommand;

    /**
     * Arguments are stored in the order given, and the two booleans sit next to each other, so
     * swapping them still compiles.
     */
    public ValueFileConfigurationStructure(int fileNumber, int lowerLimit, int upperLimit, int value,
                                           boolean setFreeAccessToGetValueCommand,
                                           boolean enableLimitedCreditCommand) {
        this.fileNumber = fileNumber;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
        this.value = value;
        this.setFreeAccessToGetValueCommand = setFreeAccessToGetValueCommand;
        this.enableLimitedCreditCommand = enableLimitedCreditCommand;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public int getLowerLimit() {
        return lowerLimit;
    }

    public int getUpperLimit() {
        return upperLimit;
    }

    public int getValue() {
        return value;
    }

    public boolean isSetFreeAccessToGetValueCommand() {
        return setFreeAccessToGetValueCommand;
    }

    public boolean isEnableLimitedCreditCommand() {
        return enableLimitedCreditCommand;
    }
}
