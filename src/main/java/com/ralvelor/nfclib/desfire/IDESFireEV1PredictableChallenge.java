/*
 * Declares a card interface that extends IDESFireEV2 and restates several inherited methods with
 * @Override. It declares getAuthenticationCounter, setAuthenticationCounter, setAID and setVCUID
 * without @Override. Implementations supply all behaviour, and the interface holds no state.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardType;

import crypto.SessionKey;

import ndef.NdefPayload;

public interface IDESFireEV1PredictableChallenge
extends IDESFireEV2 {
    @Override
    public void formatT4T(int size);

    @Override
    public void formatT4T(int size, SessionKey key, byte[] data);

    public byte[] getAuthenticationCounter();

    @Override
    String getDeliveryType();

    @Override
    byte[] getManufacturerUID();

    @Override
    int getTotalMemory();

    @Override
    CardType getType();

    @Override
    public byte[] getUID();

    @Override
    boolean isNXP();

    @Override
    boolean isT4T();

    @Override
    NdefPayload readNDEF();

    public void setAID(byte[] aid);

    public void setAuthenticationCounter(byte[] counter);

    public void setVCUID(byte[] vcuid);

    @Override
    void writeNDEF(NdefPayload payload);
}
