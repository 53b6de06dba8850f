package com.ralvelor.nfclib.desfire;

/** A PICC configuration for SetConfiguration: the option number and its data. */
public abstract class EV1PICCConfigurationSettings {
    byte option;

    /** The option byte followed by the option's data, as SetConfiguration sends them. */
    public abstract byte[] toByteArray();
}
