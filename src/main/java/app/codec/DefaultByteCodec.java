/*
 * Builds a codec that sends commands unwrapped: it fixes mode to NATIVE, so wrapBytes passes bytes
 * straight to the transport, and puts the session listener in plain cipher mode.
 */
package app.codec;

import android.view.ViewConfiguration;

import app.nfc.CardSession;
import protocol.CipherMode;

public final class DefaultByteCodec extends ByteCodec {
   public DefaultByteCodec(CardSession session) {
      super(session);
      int seed = 52919 - (ViewConfiguration.getDoubleTapTimeout()>>16);
      Object[] decoded = new Object[1];
      decryptString("",seed,decoded);
      ((String)decoded[0]).intern();
      this.mode = GaloisBlockOps.NATIVE;
      this.provider.listener.setCipherMode(CipherMode.PLAIN);
   }
}
