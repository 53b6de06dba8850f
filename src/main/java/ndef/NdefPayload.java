package ndef;

/** An NDEF message as the card library reads and writes it. */
public interface NdefPayload {
}
