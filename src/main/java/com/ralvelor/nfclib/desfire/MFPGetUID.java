/*
 * Reaches the reader through the session's transport object and returns the tag's UID bytes, or
 * null when there is no reader or no tag info.
 */
package com.ralvelor.nfclib.desfire;

import com.google.android.material.datepicker.h_2;

import app.nfc.CardSession;

import reader.NfcReader;

class MFPGetUID {

    private final CardSession mCustomModules;

    public MFPGetUID(CardSession customModules) {
        this.mCustomModules = customModules;
    }

    public NfcReader getReader() {
        h_2 nfcLink = (h_2) mCustomModules.transport;

        NfcReader nfcTag = (NfcReader) nfcLink.k;

        return nfcTag;

    }

    public byte[] getUID() {
        NfcReader nfcTag = getReader();

        if (nfcTag != null) {
            // getTagInfo() is called twice, so the UID returned comes from the second call.
            if (nfcTag.getTagInfo() != null) {
                // Extracts the UID byte array of the tag
                return nfcTag.getTagInfo().uid;
            }
        }

        return null;
    }


}
