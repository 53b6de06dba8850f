/*
 * Exchanges a fixed three-frame command sequence with a card through the session transport and
 * strips the status byte from each reply. encode sends the single byte 96 and then two frames of
 * -81; each goes through wrapBytes and then decodeBytes, and the payloads are joined with
 * CardCommand.combine. wrapBytes either hands the command to the transport unchanged or, when mode
 * is WRAPPED, packs it into an APDU with CLA 0x90 and turns the two-byte trailer into a leading
 * status byte. decodeBytes accepts replies that begin with -81 or -112 and returns the rest; other
 * replies raise TagException2. The static initializer sets keyA and keyB, which decryptString and
 * decodeBytes mix into their constants.
 */
package app.codec;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.strings.decoder.DecodeState;
import com.strings.decoder.XorStringHelper;
import com.google.android.material.datepicker.h_2;

import java.util.Arrays;

import exceptions.TagException2;
import app.nfc.CardSession;
import app.nfc.StringTable;
import app.core.ApduTransport;
import crypto.CryptoUtility;
import common.LogLevel;
import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

public abstract class ByteCodec extends CardCommand {

   /**
    * Selects how wrapBytes frames a command; any value other than WRAPPED sends the raw bytes to
    * the transport unchanged.
    */
   public GaloisBlockOps mode;

   public ByteCodec(CardSession session) {
      super(session);
   }
   /**
    * Fills result[0] with a string as long as encoded. Each char is XORed with its index times
    * seed and with a constant mixed with keyA, then cut back to 16 bits. Callers pass a one-slot
    * array to receive the string.
    */
   public static void decryptString(String encoded, int seed, Object[] result)
   {
      tickC = (tickB+ 77)%128;
      char[] chars = encoded.toCharArray();
      DecodeState state = new DecodeState();
      state.seed = seed;
      long[] mixed = new long[chars.length];
      state.index = 0;
      tickB = (tickC + 119)%128;
      while(state.index < chars.length)
      {
         // The product is taken as a long, so index times seed cannot overflow int before it is
         // narrowed back to a char.
         mixed[state.index] = (encoded.toCharArray()[state.index] ^ (long)((long)state.index * state.seed)) ^ (0x5ade2d329c5ef74eL^keyA);
         state.index++;
      }
      char[] decoded = new char[chars.length];
      state.index = 0;
      while (state.index < chars.length) {
         tickB = (tickC + 105)%128;
         decoded[state.index] = (char)mixed[state.index];
         state.index++;
      }
      result[0] = new String(decoded);
   }

   /**
    * The result is the three payloads joined with their status bytes removed. A reply whose first
    * byte is neither -81 nor -112 ends the sequence with TagException2.
    */
   public final byte[] encode() {
      int tick = tickA + 11;
      tickD = tick%128;
      byte[] command;
      if(tick%2 !=0)
      {
         command = new byte[]{96};
         int trap = 27 / 0;
      }
      else
      {
         command = new byte[]{96};
      }

      byte[] response = decodeBytes(this.wrapBytes(command));
      // The second and third frames both send only -81. The payloads are appended in the order
      // they arrive, so the frames must be sent in this order.
      byte[] next = new byte[]{-81};
      next = decodeBytes(this.wrapBytes(next));
      response = CardCommand.combine(response, next);
      next = new byte[]{-81};
      next = decodeBytes(this.wrapBytes(next));
      response = CardCommand.combine(response, next);
      int after = tickA + 113;
      tickD = after%128;
      if (after % 2 != 0) {
         throw null;
      }
      return response;
   }

   /**
    * Expects the layout that wrapBytes produces: a status byte followed by the payload. Null or
    * empty input also ends in TagException2.
    */
   public static byte[] decodeBytes(byte[] data) {
      invalid: {
         if (data != null) {
            int tick = tickD;
            int next = tick + 43;
            tickA = next%128;
            if(next%2 ==0)
            {
               int length = data.length;
               int trap = 36 / 0;
               if (length == 0) {
                  break invalid;
               }
            }
            else if (data.length == 0) {
               break invalid;
            }

            if (data[0] == -81)
            {
               tick += 89;
               tickA = tick%128;
               // For example, {-81, 4, 1} returns {4, 1}, and {-81} alone returns an empty array.
               return Arrays.copyOfRange(data, 1, data.length);
            }
            else if (data[0] == -112) {
               byte[] result = Arrays.copyOfRange(data, 1, data.length);
               int after = tickA + 83;
               tickD = after%128;
               if (after % 2 != 0) {
                  throw null;
               }
               return result;
            }
            else{
               Object[] decoded = new Object[1];
               decryptString("", Color.green(0)+7069,decoded);
               // For any other first byte, the message ends with the StringTable.typeNames entry
               // for that byte.
               throw new TagException2(((String)decoded[0]).intern() + StringTable.typeNames.get(data[0]));
            }
         }
      }

      // Null or empty input
      int seed = Color.green(0);
      int tick = tickC;
      int next = tick + 123;
      tickB = next % 128;
      if (next % 2 != 0) {
         throw null;
      }
      tick += 17;
      tickB = tick % 128;
      char[] encoded = "".toCharArray();
      XorStringHelper helper = new XorStringHelper();
      // The first four chars of the transformed array act as a repeating XOR key for the rest.
      // Only the chars from index 4 onward form the exception message.
      char[] chars = XorStringHelper.transform(keyB ^ 0x735a8a4c0b094192L, encoded, seed);
      helper.index = 4;
      while (helper.index < chars.length) {
         int current = helper.index;
         int counter = tickC;
         tickB = (counter + 53) % 128;
         int position = helper.position = current - 4;
         // Each char from index 4 on is XORed with key char index mod 4, and with its offset from
         // index 4 times the mixed key.
         chars[current] = (char) (chars[current] ^ chars[current % 4] ^ position * (keyB ^ 0x735a8a4c0b094192L));
         helper.index = current + 1;
         tickB = (counter + 105) % 128;
      }
      String message = new String(chars, 4, chars.length - 4).intern();
      throw new TagException2(message);
   }

   /**
    * Returns a reply in the layout that decodeBytes reads. In WRAPPED mode the first command byte
    * becomes INS in a header of the form 90 xx 00 00. Any remaining bytes follow as Lc plus data,
    * and a trailing 0 is added. For example, {-81, 1, 2} becomes {-112, -81, 0, 0, 2, 1, 2, 0},
    * and {96} becomes {-112, 96, 0, 0, 0}.
    */
   public final byte[] wrapBytes(byte[] command) {
      GaloisBlockOps mode = this.mode;
      CardSession session = this.provider;
      if (mode != GaloisBlockOps.WRAPPED) {
         tickA = (tickD + 87)%128;
         return ((h_2)session.transport).n(command);
      }
      // Native command wrapped as an APDU with CLA 0x90
      byte[] header = new byte[]{-112, command[0], 0, 0};
      byte[] response;
      if (command.length > 1) {
         ApduTransport transport = session.transport;
         CryptoUtility utility = CardSession.getProvider();
         byte[][] parts = {header, {(byte)(command.length - 1)}, Arrays.copyOfRange(command, 1, command.length), {0}};
         byte[] apdu = ((EcKeyCodec)utility).concatAll(parts);
         response = ((h_2)transport).n(apdu);
         tickD = (tickA + 111)%128;
      } else {
         ApduTransport transport = session.transport;
         CryptoUtility utility = CardSession.getProvider();
         byte[][] parts = {header, {0}};
         byte[] apdu = ((EcKeyCodec)utility).concatAll(parts);
         response = ((h_2)transport).n(apdu);
      }
      // The last two reply bytes are the status word. A reply shorter than two bytes makes
      // copyOfRange throw.
      byte[] status = Arrays.copyOfRange(response, response.length - 2, response.length);
      Logger2 channel = session.channel;
      LogLevel level = LogLevel.DEBUG;
      float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
      int seed = (fraction > 0.0F ? 1 : (fraction == 0.0F ? 0 : -1)) + 52919;
      Object[] decoded = new Object[1];
      decryptString("", seed, decoded);
      // Logs the status word as hex at DEBUG level before it is checked.
      channel.log(level, ((String)decoded[0]).intern(), ((EcKeyCodec)CardSession.getProvider()).bytesToHex(status));
      if (status[0] == -111) {
         int tick = tickA;
         tickD = (tick + 101)%128;
         byte code = status[1];
         // A status of -111, -112 keeps the body after the status byte. For example, body {7, 8}
         // gives {-112, 7, 8}.
         if (code == -112) {
            return ((EcKeyCodec)CardSession.getProvider()).concatAll(new byte[][]{{status[1]}, Arrays.copyOfRange(response, 0, response.length - 2)});
         }
         tick += 35;
         tickD = tick%128;
         if (tick % 2 != 0 ? code == 69 : code == -81) {
            return ((EcKeyCodec)CardSession.getProvider()).concatAll(new byte[][]{{status[1]}, Arrays.copyOfRange(response, 0, response.length - 2)});
         }
      }

      // Any other status, including -111 with an unmatched second byte, returns only the second
      // status byte. decodeBytes then returns an empty payload for -81 or -112, or throws for
      // other values.
      return new byte[]{status[1]};
   }
   /**
    * Set once in the static initializer, before any method can run.
    */
   public static long keyA;
   public static long keyB;
   public static int tickA = 1;
   public static int tickB;
   public static int tickC = 1;
   public static int tickD;

   public static void initKeys()
   {
      keyA = -1032322376963311748L;
      keyB = 4730036227265471824L;
   }
   static {
      initKeys();
      android.os.Process.getGidForName("");
      ViewConfiguration.getTouchSlop();
      tickD = ((tickA + 61)%128);
   }
}
