package com.ralvelor.nfclib.desfire;

/** The state of the MIFARE Classic part of a DESFire EV3C: usable, or killed for good. */
public enum EV3CMFCState {
    Unlocked, Killed
}
