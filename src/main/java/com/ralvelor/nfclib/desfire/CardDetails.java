package com.ralvelor.nfclib.desfire;

/** What a card tells about itself: name, delivery type, the reader's view of it and its version. */
public class CardDetails {
    public String cardName;
    public String deliveryType;
    public byte[] uid;
    public byte[] atqa;
    public byte[] historicalBytes;
    public short sak;
    public int maxTranscieveLength;
    public byte vendorID;
    public byte majorVersion;
    public byte minorVersion;
    public int totalMemory;
}
