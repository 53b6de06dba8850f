/*
 * Wraps a tapped Android Tag as the app's card reader, sending every command over IsoDep when the
 * tag offers it and over NfcA otherwise. Each I/O failure is rethrown as a ChannelException
 * carrying the IOException's message, and getTagInfo and getCardInfo report the tag's
 * identification data.
 */
package app.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;

import java.io.IOException;

import app.error.ChannelException;
import reader.NfcReader;

/** The card reader of a tapped tag: its ISO-DEP link when it has one, else its NFC-A link. */
public final class TagReader implements NfcReader {
    private final Tag tag;
    private final IsoDep isoDep;
    private final NfcA nfcA;

    public TagReader(Tag tag) {
        this.tag = tag;
        this.isoDep = IsoDep.get(tag);
        this.nfcA = NfcA.get(tag);
    }

    /**
     * IsoDep wins when a tag offers both, so such a card is always spoken to at the ISO-DEP level.
     */
    private TagTechnology link() {
        return isoDep != null ? isoDep : nfcA;
    }

    @Override
    public byte[] transceive(byte[] command) {
        try {
            // Connects lazily, so callers may transceive without calling connect first.
            if (!link().isConnected()) {
                link().connect();
            }
            return isoDep != null ? isoDep.transceive(command) : nfcA.transceive(command);
        } catch (IOException e) {
            throw new ChannelException(e.getMessage());
        }
    }

    @Override
    public void connect() {
        try {
            link().connect();
        } catch (IOException e) {
            throw new ChannelException(e.getMessage());
        }
    }

    @Override
    public void close() {
        try {
            link().close();
        } catch (IOException e) {
            throw new ChannelException(e.getMessage());
        }
    }

    @Override
    public boolean isConnected() {
        return link().isConnected();
    }

    @Override
    public void setTimeout(long millis) {
        if (isoDep != null) {
            isoDep.setTimeout((int) millis);
        } else {
            nfcA.setTimeout((int) millis);
        }
    }

    @Override
    public TagInfo getTagInfo() {
        // ATQA and SAK come only from NfcA, and the historical bytes only from IsoDep, so a
        // missing technology yields null or 0 for them.
        return new TagInfo(tag.getId(), nfcA == null ? null : nfcA.getAtqa(), nfcA == null ? 0 : nfcA.getSak(),
                isoDep == null ? null : isoDep.getHistoricalBytes(),
                isoDep != null ? isoDep.getMaxTransceiveLength() : nfcA.getMaxTransceiveLength());
    }

    @Override
    public CardInfo getCardInfo() {
        // A tag without IsoDep yields an empty array here, never null.
        return new CardInfo(isoDep == null ? new byte[0] : isoDep.getHistoricalBytes());
    }
}
