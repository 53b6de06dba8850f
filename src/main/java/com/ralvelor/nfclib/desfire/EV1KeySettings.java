package com.ralvelor.nfclib.desfire;

/** Key settings of the PICC or of an application, as GetKeySettings returns and ChangeKeySettings takes them. */
public abstract class EV1KeySettings {

    /** The settings in the card's byte format. */
    public abstract byte[] toByteArray();
}
