/*
 * Produces text by copying a slice of a shared char table and running it through a fixed chain of
 * transforms. It also guards a single lazily made instance and checks short byte headers.
 * decodeString reads offset, length, key seed and rotation from its int array and XORs the table
 * with a fixed key. It then applies per-char arithmetic chosen by the varArgs bytes, then a left
 * rotation, an optional reversal and a subtraction of the key seed, in that order. getInstance
 * depends on Environment.isReady, and isValidHeader compares four leading bytes with fixed values.
 */
package app.codec;

import com.strings.decoder.IndexCursor;

import env.Environment;
import app.error.ChannelException;

public final class StringDecoder {

   public static char[] charTable;
   // Counters that only steer the opaque branches below
   public static int tickA = 1;
   public static int tickB;
   public static int tickC = 1;
   public static StringDecoder instance;
   public static int tickD;

   public static void initTable() {
     charTable = new char[]{};
   }
   static {
      initTable();
      instance = null;
      tickD = (tickA + 121) % 128;
   }

   /**
    * varNumbers must hold at least four values; with fewer, varResult[0] is set to "". varArgs is
    * read as ISO-8859-1, so each char becomes one byte, and byte i picks the formula for output
    * char i. A varArgs shorter than the length, or a slice past the end of the table, throws, and
    * any failure is rethrown unchecked.
    */
   public static void decodeString(boolean varReverse, int[] varNumbers, String varArgs, Object[] varResult){
    if (varNumbers.length < 4) { varResult[0] = ""; return; }
    try {
     tickB = (tickC + 105) % 128;
     if (tickB % 2 != 0) {
       throw null;
     }
     byte[] varBytes = varArgs.getBytes("ISO-8859-1");
     IndexCursor cursor = new IndexCursor();
     int varOffset = varNumbers[0];
     int varLength = varNumbers[1];
     int varKeySeed = varNumbers[2];
     int varRotation = varNumbers[3];

     char[] charTable = StringDecoder.charTable;
     if(charTable != null)
     {
       char[] localTable = new char[charTable.length];
       for (int i = 0; i < localTable.length; i++)
       {

         // The char cast keeps only the low 16 bits of the XOR, so only those bits of the key
         // affect the table.
         long key = 0x9365ca0f08f604eaL;
         localTable[i] = (char)(charTable[i] ^ key);
       }
         charTable = localTable;
     }

     char[] segment = new char[varLength];
     System.arraycopy(charTable, varOffset, segment, 0, varLength);

     if (varBytes != null)
     {
       tickC = (tickB + 93) % 128;
       char[] decoded = tickC%2==0? new char[varLength]:new char[varLength];
       cursor.index = tickC%2==0? 1:0;
       char previous = 0;

       // Each output char subtracts the char produced just before it, so the loop must run in
       // index order.
       for (; cursor.index < varLength; cursor.index++)
       {
         if (varBytes[cursor.index] == 1)
         {
           tickB = (tickC + 5) % 128;
           if(tickB%2 !=0)
           {
             decoded[cursor.index] = (char)(((segment[cursor.index] + 5) >>> 1) - previous);
           }
           else
           {
             decoded[cursor.index] = (char)((segment[cursor.index] * 2 + 1) - previous);
           }
         }
         else
         {
           // The default formula doubles the table char. With flag bytes of 0, segment {3, 5}
           // gives 6 and then 10 - 6 = 4.
           decoded[cursor.index] = (char)(segment[cursor.index] * 2 - previous);
         }

         previous = decoded[cursor.index];
       }

       segment = decoded;
     }

     if(varRotation > 0)
     {
       tickC = (tickB + 115) % 128;
       char[] temp = tickC%2==0? new char[varLength]:new char[varLength];
       System.arraycopy(segment,0,temp,0,varLength);
       if (tickC%2 == 0)
       {
         System.arraycopy(temp,0,segment,varLength%varRotation,varRotation);
         System.arraycopy(temp,varRotation,segment,0,varLength+varRotation);
       }
       else
       {
         // Rotates left by varRotation. With length 5 and rotation 2, abcde becomes cdeab. A
         // rotation larger than the length makes arraycopy throw.
         System.arraycopy(temp,0,segment,varLength-varRotation,varRotation);
         System.arraycopy(temp,varRotation,segment,0,varLength-varRotation);
       }
     }

     // The reversal runs after the rotation, and the order of these two steps changes the output.
     if (!!varReverse)
     {
       char[] reversed = new char[varLength];
       for (cursor.index = 0; cursor.index < varLength; cursor.index++)
       {
         reversed[cursor.index] = segment[varLength-cursor.index-1];
       }
       tickB = (tickC + 109) % 128;
       segment = reversed;
     }

     // Subtracts the key seed from every char, wrapping modulo 65536 through the char cast. A zero
     // or negative seed skips this step.
     if(varKeySeed > 0)
     {
       for (cursor.index = 0; cursor.index < varLength; cursor.index++)
       {
         segment[cursor.index] = (char)(segment[cursor.index] - varNumbers[2]);
       }
     }

     varResult[0] = new String(segment);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

   /**
    * Returns the shared instance and creates it on the first call made after Environment.isReady
    * returns true. While the environment is not ready, it throws ChannelException.
    */
   public static StringDecoder getInstance() {
      int tick = tickD + 1;
      tickA = tick % 128;
      if (tick % 2 == 0) {
         Environment.isReady();
         throw null;
      }
      if (!Environment.isReady()) {
         Object[] decodedResult = new Object[1];
         decodeString(false,new int[]{},"",decodedResult);
         throw new ChannelException(((String)decodedResult[0]).intern());
      } else {
         if (instance == null) {
            instance = new StringDecoder();
            int next = tickA + 71;
            tickD = next % 128;
            if (next % 2 != 0) {
               int trap = 33 / 0;
            }
         }

         return instance;

      }
   }

   /**
    * Returns false for null or for arrays shorter than four bytes. Otherwise byte 0 must be 4,
    * byte 1 must be 2 or -126, and byte 3 must be 34 or 66; byte 2 must be 1 or pass a second
    * check. For example, {4, 2, 1, 34} returns true.
    */
   public static boolean isValidHeader(byte[] header) {
      if (header != null) {
         int tick = tickA;
         tickD = (tick + 13)%128;
         boolean longEnough;
         if(tickD %2 !=0)
          longEnough = header.length >= 4;
         else
          longEnough = header.length >= 4;

         if (longEnough) {
            if (header[0] == 4) {
               byte second = header[1];
               if (second != 2 && second != -126) {
                  return false;
               }

               byte third = header[2];
               if (third != 1) {
                  int next = tick + 55;
                  tickD = next % 128;
                  boolean mismatch;
                  if(next %2 !=0)
                    mismatch = header[5] != 3;
                  else
                    mismatch = third != 2;


                  if (mismatch) {
                     return false;
                  }
               }

               byte fourth = header[3];
               if (fourth != 34) {
                  tick += 7;
                  tickD = tick % 128;
                  if (fourth != 66) {
                     return false;
                  }
               }

               return true;
            }

         }
      }

      return false;
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast to T lets a caller write throw rethrow(e), so the compiler treats that
      // path as ending there.
      throw (T) thrown;
   }
}
