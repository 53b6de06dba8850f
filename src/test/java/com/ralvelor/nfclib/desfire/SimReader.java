/*
 * Joins a simulated DesfireCard to the library as an NfcReader, so the classes under test exchange
 * their commands with it. session() connects a reader and places it in a new CardSession.
 * transceive hands each command straight to the card, with no timeout or buffering.
 */
package com.ralvelor.nfclib.desfire;

import com.google.android.material.datepicker.h_2;

import java.io.IOException;

import app.nfc.CardSession;
import app.nfc.TagInfo;
import card.DesfireCard;
import crypto.CryptoProvider;
import crypto.codec.Logger2;
import reader.NfcReader;

/** A simulated card (stubs/card) as the session's card reader, for the card tests. */
final class SimReader implements NfcReader {
    final DesfireCard card;

    SimReader(DesfireCard card) {
        this.card = card;
    }

    /** A card session over the simulated card, held to the reader. */
    static CardSession session(DesfireCard card) {
        SimReader reader = new SimReader(card);
        // Connects before the session is returned, so the first command finds the card connected.
        reader.connect();
        CardSession session = new CardSession();
        session.channel = new Logger2();
        session.transport = new h_2(0, reader);
        session.listener = new CryptoProvider();
        return session;
    }

    @Override
    public byte[] transceive(byte[] command) {
        try {
            return card.transceive(command);
        } catch (IOException e) {
            // Wraps the card's IOException unchecked, so a card failure ends the test as an error.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void connect() {
        card.connect();
    }

    @Override
    public void close() {
        card.close();
    }

    @Override
    public boolean isConnected() {
        return card.isConnected();
    }

    /**
     * No-op, since the card answers inside the transceive call itself.
     */
    @Override
    public void setTimeout(long millis) {
    }

    @Override
    public TagInfo getTagInfo() {
        // Only the UID comes from the card; the other arguments are fixed.
        return new TagInfo(card.getUid(), null, (short) 0x20, null, 253);
    }

    @Override
    public CardInfo getCardInfo() {
        return new CardInfo(new byte[0]);
    }
}
