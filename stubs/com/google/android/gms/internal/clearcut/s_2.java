/*
 * Stand-in for the clearcut library's protobuf-lite output stream (obfuscated
 * com.google.android.gms.internal.clearcut.s_2), which can't be had here: the writes its callers
 * make, into a byte buffer, and the varint size the app's helpers call.
 */
package com.google.android.gms.internal.clearcut;

import java.io.ByteArrayOutputStream;

public class s_2 {
    /** The field writer that schemas write a message's fields through (set by the writer itself). */
    public Object d;
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Bytes a value takes as an unsigned varint. */
    public static int w0(int value) {
        return (38 - Integer.numberOfLeadingZeros(value | 1)) / 7;
    }

    /** What has been written. */
    public byte[] bytes() {
        return out.toByteArray();
    }

    private void varint(long v) {
        while ((v & ~0x7FL) != 0) {
            out.write((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    private void fixed(long v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((int) (v >>> (8 * i)));
    }

    /** A field's tag: number and wire type. */
    public void R(int field, int wireType) {
        varint(((long) field << 3) | wireType);
    }

    public void S(int field, boolean value) {
        R(field, 0);
        varint(value ? 1 : 0);
    }

    /** int32: negative values take ten bytes, sign-extended. */
    public void Z(int field, int value) {
        R(field, 0);
        varint(value);
    }

    /** uint32. */
    public void c0(int field, int value) {
        R(field, 0);
        varint(value & 0xFFFFFFFFL);
    }

    public void h0(int field, int value) {
        R(field, 5);
        fixed(value, 4);
    }

    public void a0(int field, long value) {
        R(field, 1);
        fixed(value, 8);
    }

    public void J(int field, long value) {
        R(field, 0);
        varint(value);
    }

    public void M(int field, n_2 bytes) {
        R(field, 2);
        varint(bytes.bytes.length);
        out.write(bytes.bytes, 0, bytes.bytes.length);
    }

    /** A nested message: its fields are written apart, then added with their length. */
    public void L(int field, h_2 message, j0_2 schema) {
        ByteArrayOutputStream outer = out;
        out = new ByteArrayOutputStream();
        schema.j(message, d);
        byte[] body = out.toByteArray();
        out = outer;
        R(field, 2);
        varint(body.length);
        out.write(body, 0, body.length);
    }
}
