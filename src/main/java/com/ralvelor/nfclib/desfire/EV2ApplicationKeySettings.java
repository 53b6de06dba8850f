/*
 * Holds the key settings of a card application and converts them to and from bytes. On top of the
 * parent's two settings bytes it adds a third settings byte with three flags, plus key-set data:
 * active version, number of key sets, maximum key size and roll-keyset access right. Two
 * constructors and a static factory parse arrays with different layouts. toByteArray rebuilds the
 * array, raising bit 0x10 of the second byte whenever a third byte is appended. The nested Builder
 * collects and range-checks values, and buildEV2 copies them into a fresh instance.
 */
package com.ralvelor.nfclib.desfire;

import android.util.TypedValue;
import android.view.View;

import com.strings.decoder.DecodeState;

import app.nfc.CardSession;
import nfc.KeyType;

import crypto.codec.EcKeyCodec;

import exceptions.ApduException;

public class EV2ApplicationKeySettings extends EV1ApplicationKeySettings {
   /**
    * Value 16 (0x10) is the bit in the second settings byte that marks a third settings byte as
    * present, the same value the constructors test and toByteArray sets.
    */
   protected static final byte KEYSETTING3_PRESENT = (byte)16;
   /**
    * Flags taken from the third settings byte: value 4 is capability data, value 2 is VC keys,
    * value 1 is key sets.
    */
   protected boolean applicationCapabilityData = false;
   protected boolean applicationVCKeys = false;
   protected boolean applicationKeySets;
   /**
    * The constructors fill the key-set values only when applicationKeySets is true; the factory
    * fills them by array length alone.
    */
   protected int activeKeySetVersion;
   protected int numberOfKeySets;
   protected int maxKeySize;
   /**
    * Parsing keeps only the low three bits, so values read from bytes fall in 0..7.
    */
   protected byte rollKeysetAccessRight;

   /**
    * Starts with every flag false and every key-set value zero; the factory and Builder.buildEV2
    * fill it afterwards through setters.
    */
   public EV2ApplicationKeySettings() {
      this.applicationKeySets = false;
      this.activeKeySetVersion = 0;
      this.numberOfKeySets = 0;
      this.maxKeySize = 0;
      this.rollKeysetAccessRight = 0;
   }

   /**
    * Reads the third byte only when keySetting2 has bit 0x10; otherwise all three flags stay
    * false. Example: keySetting2 0x10 with keySetting3 0x05 sets key sets and capability data but
    * not VC keys. Byte arguments widen to int with sign extension, so 0xFF becomes -1.
    */
   public EV2ApplicationKeySettings(byte keySetting1, byte keySetting2, byte keySetting3, byte activeKeySetVersion, byte numberOfKeySets, byte maxKeySize, byte rollKeysetAccessRight) {
      super(keySetting1, keySetting2);
      // key setting 3 is only present when flagged in key setting 2
      if((keySetting2 & 16) == 16) {
         this.setApplicationKeySets((keySetting3 & 1) == 1);
         this.setApplicationVCKeys((keySetting3 & 2) == 2);
         this.setApplicationCapabilityData((keySetting3 & 4) == 4);
      }

      // Without the key-sets flag the four key-set arguments are ignored and the fields keep their
      // default zero.
      if(this.isApplicationKeySetsSet()) {
         this.setActiveKeySetVersion(activeKeySetVersion);
         this.setNumberOfKeySets(numberOfKeySets);
         this.setMaxKeySize(maxKeySize);
         this.setRollKeysetAccessRight(rollKeysetAccessRight);
      }
   }

   /**
    * Expected layout: [0] and [1] parent bytes, [2] third settings byte, [3] active version, [4]
    * number of key sets, [5] max key size, [6] roll right. Index 1 is read before any length
    * check, so the array needs at least two bytes. Missing trailing bytes leave their fields at
    * zero.
    */
   public EV2ApplicationKeySettings(byte[] settingsBytes) {
      super(settingsBytes);
      // A third byte is needed as well as the flag; a two-byte array with bit 0x10 set just leaves
      // all flags false.
      if((settingsBytes[1] & 16) == 16 && settingsBytes.length >= 3) {
         this.setApplicationKeySets((settingsBytes[2] & 1) == 1);
         this.setApplicationVCKeys((settingsBytes[2] & 2) == 2);
         this.setApplicationCapabilityData((settingsBytes[2] & 4) == 4);
      }

      if(this.isApplicationKeySetsSet() && settingsBytes.length >= 4) {
         this.setActiveKeySetVersion(settingsBytes[3]);
      }

      if(this.isApplicationKeySetsSet() && settingsBytes.length >= 5) {
         this.setNumberOfKeySets(settingsBytes[4]);
      }

      if(this.isApplicationKeySetsSet() && settingsBytes.length >= 6) {
         this.setMaxKeySize(settingsBytes[5]);
      }

      if(this.isApplicationKeySetsSet() && settingsBytes.length >= 7) {
         // Masking with 7 keeps bits 0..2; 0xFF gives 7.
         this.setRollKeysetAccessRight((byte)(settingsBytes[6] & 7));
      }
   }

   /**
    * Parses a layout with no third settings byte: [2] active version, [3] number of key sets, [4]
    * max key size, [5] roll right. VC keys and capability data stay false here, and bit 0x10 of
    * the second byte is not checked.
    */
   public static EV2ApplicationKeySettings createEV2ApplicationKeySettings(byte[] settingsBytes) {
      EV2ApplicationKeySettings settings = new EV2ApplicationKeySettings();
      // Low nibble of the first byte. Example 0xE9: nibble 1001, so settings changeable and master
      // key changeable are true, and both authentication flags stay required because bits 1 and 2
      // are clear.
      byte accessBits = (byte)(settingsBytes[0] & 15);
      if((accessBits & 8) == 8) {
         settings.setAppKeySettingsChangeable(true);
      } else {
         settings.setAppKeySettingsChangeable(false);
      }

      if((accessBits & 1) == 1) {
         settings.setAppMasterKeyChangeable(true);
      } else {
         settings.setAppMasterKeyChangeable(false);
      }

      // Inverted sense: a set bit means authentication is not required.
      if((accessBits & 2) == 2) {
         settings.setAuthenticationRequiredForFileManagement(false);
      } else {
         settings.setAuthenticationRequiredForFileManagement(true);
      }

      if((accessBits & 4) == 4) {
         settings.setAuthenticationRequiredForFileConfigurationData(false);
      } else {
         settings.setAuthenticationRequiredForFileConfigurationData(true);
      }

      // The byte is widened to int; masking with 240 before shifting drops sign-extension bits,
      // giving 0..15. For 0xE9 the access right is 14.
      settings.appKeyChangeAccessRight = (byte)((settingsBytes[0] & 240) >> 4 & 15);
      // Only the low nibble counts, so at most 15 keys can be encoded.
      settings.setMaxNumberOfApplicationKeys((byte)(settingsBytes[1] & 15));
      settings.setKeyTypeOfApplicationKeys(EV1ApplicationKeySettings.getKeyTypeBaseOnKeySettingBytes(settingsBytes[1]));
      // Bit 0x20 of the second byte marks an ISO file identifier.
      settings.setIsoFileIdentifierPresent((settingsBytes[1] & 0x20) == 0x20);
      if(settingsBytes.length >= 3) {
         settings.setActiveKeySetVersion(settingsBytes[2]);
      }

      if(settingsBytes.length >= 4) {
         // A fourth byte alone switches key sets on.
         settings.setApplicationKeySets(true);
         settings.setNumberOfKeySets(settingsBytes[3]);
      }

      if(settingsBytes.length >= 5) {
         settings.setMaxKeySize(settingsBytes[4]);
      }

      if(settingsBytes.length >= 6) {
         settings.setRollKeysetAccessRight((byte)(settingsBytes[5] & 7));
      }

      return settings;
   }

   public int getActiveKeySetVersion() {
      return this.activeKeySetVersion;
   }

   /**
    * Reads the same field as getActiveKeySetVersion.
    */
   public int getApplicationKeySetVersion() {
      return this.activeKeySetVersion;
   }

   public int getMaxKeySize() {
      return this.maxKeySize;
   }

   public int getNumberOfKeySets() {
      return this.numberOfKeySets;
   }

   public byte getRollKeysetAccessRight() {
      return this.rollKeysetAccessRight;
   }

   public boolean isApplicationCapabilityDataSet() {
      return this.applicationCapabilityData;
   }

   public boolean isApplicationKeySetsSet() {
      return this.applicationKeySets;
   }

   public boolean isApplicationVCKeysSet() {
      return this.applicationVCKeys;
   }

   public void setActiveKeySetVersion(int activeKeySetVersion) {
      this.activeKeySetVersion = activeKeySetVersion;
   }

   public void setApplicationCapabilityData(boolean applicationCapabilityData) {
      this.applicationCapabilityData = applicationCapabilityData;
   }

   public void setApplicationKeySets(boolean applicationKeySets) {
      this.applicationKeySets = applicationKeySets;
   }

   public void setApplicationVCKeys(boolean applicationVCKeys) {
      this.applicationVCKeys = applicationVCKeys;
   }

   public void setMaxKeySize(int maxKeySize) {
      this.maxKeySize = maxKeySize;
   }

   public void setNumberOfKeySets(int numberOfKeySets) {
      this.numberOfKeySets = numberOfKeySets;
   }

   public void setRollKeysetAccessRight(byte rollKeysetAccessRight) {
      this.rollKeysetAccessRight = rollKeysetAccessRight;
   }

   /**
    * Calls the parent encoding directly, so nothing this class's override appends is included.
    */
   public byte[] toByteArrayEV2() {
      return super.toByteArray();
   }

   @Override
   public byte[] toByteArray() {
      // Used as a 0/1 flag telling whether the four key-set bytes follow the third settings byte.
      byte appendKeySetData = 0;
      // Byte 1 is written below, so the parent encoding must be at least two bytes long.
      byte[] settingsBytes = super.toByteArray();
      boolean hasKeySetting3;
      // Any of the three flags needs a third byte, which in turn needs the presence bit in byte 1.
      if(this.applicationCapabilityData || this.applicationVCKeys || this.applicationKeySets) {
         hasKeySetting3 = true;
         settingsBytes[1] = (byte)(settingsBytes[1] | 16);
      } else {
         hasKeySetting3 = false;
      }

      // Casting to byte keeps only the low 8 bits: a max key size of 24 becomes 0x18, and 256
      // becomes 0x00.
      byte[] keySetData = new byte[]{(byte)this.activeKeySetVersion, (byte)this.numberOfKeySets, (byte)this.maxKeySize, this.rollKeysetAccessRight};
      byte baseSetting;
      if(this.applicationCapabilityData) {
         baseSetting = 4;
      } else {
         baseSetting = 0;
      }

      // Example: capability data plus key sets gives 4 | 1 = 0x05; all three flags give 0x07.
      byte keySetting3 = (byte)baseSetting;
      if(this.applicationVCKeys) {
         keySetting3 = (byte)(baseSetting | 2);
      }

      if(this.applicationKeySets) {
         keySetting3 = (byte)(keySetting3 | 1);
         appendKeySetData = 1;
      }

      // append key setting 3 and, with key sets, the key set data
      if(hasKeySetting3) {
         // With a two-byte parent encoding the result is 3 bytes, or 7 with key sets. The 7-byte
         // form has the same layout the byte-array constructor reads back.
         if(appendKeySetData != 0) {
            // The session provider must be an EcKeyCodec, or the cast throws ClassCastException.
            settingsBytes = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{settingsBytes, {keySetting3}, keySetData});
         } else {
            settingsBytes = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{settingsBytes, {keySetting3}});
         }
      }

      return settingsBytes;
   }

   /**
    * Defaults to two key sets with a max key size of 24; all flags start false.
    */
   public static class Builder extends EV1ApplicationKeySettings.Builder {
      private boolean applicationCapabilityData = false;
      private boolean applicationVCKeys = false;
      private boolean applicationKeySets = false;
      private int activeKeySetVersion = 0;
      private int numberOfKeySets = 2;
      private int maxKeySize = 24;
      private byte rollKeysetAccessRight = 0;
      // state for the branch checks spread over the builder methods
      private static int flowStep = 0;
      /**
       * These counters are static, so every Builder instance and thread shares them. Which branch
       * each builder method takes therefore depends on earlier calls on any builder.
       */
      private static long decodeKey = 5956711555793726845L;
      private static int flowState = 1;
      private static int scratchIndex = 0;
      private static int scratchBase = 1;

      /**
       * Builds a String by combining each character of encoded with its index and the offset key.
       * It writes the result to resultHolder[0] instead of returning it.
       */
      private static void decodeString(String encoded, int offset, Object[] resultHolder) {
         char[] encrypted = null;
         DecodeState state = new DecodeState();
         if (encoded != null) {
            encrypted = encoded.toCharArray();
         }

         state.key = offset;
         long[] result = new long[encrypted.length];
         state.index = 0;

         while (state.index < encrypted.length) {
            int step = scratchBase + 25;
            scratchIndex = step % 128;
            if (step % 2 != 0) {
               long mixed = (long) encrypted[state.index] - ((long) state.index & state.key);
               result[state.index] = mixed * (decodeKey - 6547720603638363982L);
            } else {
               long mixed = (long) encrypted[state.index] ^ ((long) state.index * state.key);
               result[state.index] = mixed ^ (decodeKey ^ 0x5ADE2D329C5EF74EL);
               ++state.index;
            }
         }

         // Each long is narrowed to char, keeping only its low 16 bits.
         char[] charArray = new char[encrypted.length];
         state.index = 0;

         while (state.index < encrypted.length) {
            int step = scratchBase + 113;
            scratchIndex = step % 128;
            if (step % 2 != 0) {
               charArray[state.index] = (char)(int) result[state.index];
               state.index %= 0;
            } else {
               charArray[state.index] = (char)(int) result[state.index];
               ++state.index;
            }
         }

         resultHolder[0] = new String(charArray);
      }

      @Override
      public EV1ApplicationKeySettings build() {
         flowStep = (flowState + 69) % 128;
         EV2ApplicationKeySettings settings = this.buildEV2();
         flowState = (flowStep + 21) % 128;
         return settings;
      }

      @Override
      public EV1ApplicationKeySettings.Builder setAppKeyChangeAccessRight(byte accessRight) {
         int step = flowStep + 21;
         flowState = step % 128;
         int parity = step % 2;
         EV1ApplicationKeySettings.Builder builder = this.setAppKeyChangeAccessRightEV2(accessRight);
         if(parity == 0) {
            int trap = 74 / 0;
         }

         return builder;
      }

      @Override
      public EV1ApplicationKeySettings.Builder setAppKeySettingsChangeable(boolean changeable) {
         flowState = (flowStep + 123) % 128;
         EV1ApplicationKeySettings.Builder builder = this.setAppKeySettingsChangeableEV2(changeable);
         int step = flowStep + 7;
         flowState = step % 128;
         if(step % 2 == 0) {
            int trap = 15 / 0;
         }

         return builder;
      }

      @Override
      public EV1ApplicationKeySettings.Builder setAppMasterKeyChangeable(boolean changeable) {
         int step = flowState + 35;
         flowStep = step % 128;
         int parity = step % 2;
         EV1ApplicationKeySettings.Builder builder = this.setAppMasterKeyChangeableEV2(changeable);
         if(parity != 0) {
            int trap = 53 / 0;
         }

         flowStep = (flowState + 65) % 128;
         return builder;
      }

      @Override
      public EV1ApplicationKeySettings.Builder setAuthenticationRequiredForDirectoryConfigurationData(boolean required) {
         flowStep = (flowState + 13) % 128;
         EV1ApplicationKeySettings.Builder builder = this.setAuthenticationRequiredForDirectoryConfigurationDataEV2(required);
         int step = flowStep + 79;
         flowState = step % 128;
         if(step % 2 == 0) {
            throw null;
         }

         return builder;
      }

      @Override
      public EV1ApplicationKeySettings.Builder setAuthenticationRequiredForFileManagement(boolean required) {
         int step = flowState + 71;
         flowStep = step % 128;
         if(step % 2 != 0) {
            this.setAuthenticationRequiredForFileManagementEV2(required);
            throw null;
         } else {
            EV1ApplicationKeySettings.Builder builder = this.setAuthenticationRequiredForFileManagementEV2(required);
            step = flowState + 117;
            flowStep = step % 128;
            if(step % 2 != 0) {
               throw null;
            } else {
               return builder;
            }
         }
      }

      @Override
      public EV1ApplicationKeySettings.Builder setIsoFileIdentifierPresent(boolean present) {
         int step = flowState + 33;
         flowStep = step % 128;
         if(step % 2 != 0) {
            this.setIsoFileIdentifierPresentEV2(present);
            throw null;
         }

         return this.setIsoFileIdentifierPresentEV2(present);
      }

      @Override
      public EV1ApplicationKeySettings.Builder setKeyTypeOfApplicationKeys(KeyType keyType) {
         int step = flowStep + 21;
         flowState = step % 128;
         if(step % 2 == 0) {
            this.setKeyTypeOfApplicationKeysEV2(keyType);
            throw null;
         } else {
            EV1ApplicationKeySettings.Builder builder = this.setKeyTypeOfApplicationKeysEV2(keyType);
            flowState = (flowStep + 67) % 128;
            return builder;
         }
      }

      /**
       * Accepts values up to 25 with no lower bound, so 24 and even negative values are stored. A
       * value of 26 or more throws ApduException with a message built by decodeString.
       */
      public EV2ApplicationKeySettings.Builder setMaxKeySize(int maxKeySize) {
         int step = (flowState + 35) % 128;
         flowStep = step;
         if(maxKeySize <= 25) {
            this.maxKeySize = maxKeySize;
            step += 105;
            flowState = step % 128;
            if(step % 2 == 0) {
               int trap = 81 / 0;
            }

            return this;
         } else {
            // MeasureSpec.getMode(0) contributes 0, because no mode bits are set in 0.
            int messageKey = 30341 - View.MeasureSpec.getMode(0);
            Object[] resultHolder = new Object[1];
            decodeString("", messageKey, resultHolder);
            String message = ((String)resultHolder[0]).intern();
            throw new ApduException(message, 0);
         }
      }

      @Override
      public EV1ApplicationKeySettings.Builder setMaxNumberOfApplicationKeys(int maxKeys) {
         flowStep = (flowState + 17) % 128;
         EV1ApplicationKeySettings.Builder builder = this.setMaxNumberOfApplicationKeysEV2(maxKeys);
         int step = flowState + 61;
         flowStep = step % 128;
         if(step % 2 != 0) {
            throw null;
         } else {
            return builder;
         }
      }

      /**
       * The lower bound is 2 on both branches. The upper bound is 55 when flowState + 91 is odd
       * and 16 when it is even. So 17 is accepted only on the odd branch, and 1 is rejected on
       * both.
       */
      public EV2ApplicationKeySettings.Builder setNumberOfKeySets(int numberOfKeySets) {
         int state = flowState;
         int step = state + 105;
         flowStep = step % 128;
         boolean inRange;
         if(step % 2 != 0) {
            if(numberOfKeySets >= 2) {
               inRange = true;
            } else {
               inRange = false;
            }
         } else if(numberOfKeySets >= 2) {
            inRange = true;
         } else {
            inRange = false;
         }

         if(inRange) {
            step = state + 91;
            flowStep = step % 128;
            if(step % 2 != 0) {
               if(numberOfKeySets > 55) {
                  inRange = false;
               } else {
                  inRange = true;
               }
            } else if(numberOfKeySets <= 16) {
               inRange = true;
            } else {
               inRange = false;
            }

            if(inRange) {
               this.numberOfKeySets = numberOfKeySets;
               return this;
            }
         }

         // complexToFraction of 0 is 0.0, so the sign term adds 0 to the constant.
         float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
         int messageKey = (fraction > 0.0F?1:(fraction == 0.0F?0:-1)) + 16369;
         Object[] resultHolder = new Object[1];
         decodeString("", messageKey, resultHolder);
         String message = ((String)resultHolder[0]).intern();
         throw new ApduException(message, 0);
      }

      /**
       * Copies every builder field into a new instance. Parent fields are read directly, so values
       * set through the parent setters are carried over.
       */
      public EV2ApplicationKeySettings buildEV2() {
         EV2ApplicationKeySettings settings = new EV2ApplicationKeySettings();
         settings.setApplicationVCKeys(this.applicationVCKeys);
         settings.setApplicationKeySets(this.applicationKeySets);
         settings.setApplicationCapabilityData(this.applicationCapabilityData);
         settings.setActiveKeySetVersion(this.activeKeySetVersion);
         settings.setNumberOfKeySets(this.numberOfKeySets);
         settings.setMaxKeySize(this.maxKeySize);
         settings.setRollKeysetAccessRight(this.rollKeysetAccessRight);
         settings.setAuthenticationRequiredForFileManagement(this.authenticationRequiredForFileManagement);
         // The builder's directory-configuration flag becomes the settings'
         // file-configuration-data flag.
         settings.setAuthenticationRequiredForFileConfigurationData(this.authenticationRequiredForDirectoryConfigurationData);
         settings.setAppKeySettingsChangeable(this.appKeySettingsChangeable);
         settings.setAppMasterKeyChangeable(this.appMasterKeyChangeable);
         settings.setAppKeyChangeAccessRight(this.appKeyChangeAccessRight);
         settings.setMaxNumberOfApplicationKeys(this.maxNumberOfApplicationKeys);
         settings.setIsoFileIdentifierPresent(this.isoFileIdentifierPresent);
         settings.setKeyTypeOfApplicationKeys(this.keyTypeOfApplicationKeys);
         int step = flowState + 99;
         flowStep = step % 128;
         if(step % 2 != 0) {
            int trap = 8 / 0;
         }

         return settings;
      }

      /**
       * Calls the parent setter to store the value, then returns this typed as the EV2 builder.
       */
      public EV2ApplicationKeySettings.Builder setAppKeyChangeAccessRightEV2(byte accessRight) {
         int step = flowStep + 117;
         flowState = step % 128;
         int parity = step % 2;
         super.setAppKeyChangeAccessRight(accessRight);
         if(parity == 0) {
            throw null;
         }

         step = flowState + 33;
         flowStep = step % 128;
         if(step % 2 != 0) {
            int trap = 23 / 0;
         }

         return this;
      }

      /**
       * Same pattern: the parent setter stores the flag.
       */
      public EV2ApplicationKeySettings.Builder setAppKeySettingsChangeableEV2(boolean changeable) {
         int step = flowStep + 79;
         flowState = step % 128;
         int parity = step % 2;
         super.setAppKeySettingsChangeable(changeable);
         if(parity == 0) {
            int trap = 91 / 0;
         }

         return this;
      }

      /**
       * The parent setter stores the flag before the counters move on.
       */
      public EV2ApplicationKeySettings.Builder setAppMasterKeyChangeableEV2(boolean changeable) {
         flowState = (flowStep + 17) % 128;
         super.setAppMasterKeyChangeable(changeable);
         int step = flowState + 123;
         flowStep = step % 128;
         if(step % 2 != 0) {
            throw null;
         }

         return this;
      }

      /**
       * Stored through the parent; buildEV2 reads it back as the directory-configuration flag.
       */
      public EV2ApplicationKeySettings.Builder setAuthenticationRequiredForDirectoryConfigurationDataEV2(boolean required) {
         flowState = (flowStep + 39) % 128;
         super.setAuthenticationRequiredForDirectoryConfigurationData(required);
         int step = flowState + 111;
         flowStep = step % 128;
         if(step % 2 != 0) {
            int trap = 93 / 0;
         }

         return this;
      }

      /**
       * Stores through the parent setter and returns this without a branch.
       */
      public EV2ApplicationKeySettings.Builder setAuthenticationRequiredForFileManagementEV2(boolean required) {
         flowStep = (flowState + 27) % 128;
         super.setAuthenticationRequiredForFileManagement(required);
         flowStep = (flowState + 27) % 128;
         return this;
      }

      /**
       * The parent setter records whether an ISO file identifier is present.
       */
      public EV2ApplicationKeySettings.Builder setIsoFileIdentifierPresentEV2(boolean present) {
         int step = flowStep + 33;
         flowState = step % 128;
         int parity = step % 2;
         super.setIsoFileIdentifierPresent(present);
         if(parity == 0) {
            throw null;
         }

         return this;
      }

      /**
       * The parent setter stores the key type; buildEV2 copies it unchanged.
       */
      public EV2ApplicationKeySettings.Builder setKeyTypeOfApplicationKeysEV2(KeyType keyType) {
         flowStep = (flowState + 5) % 128;
         super.setKeyTypeOfApplicationKeys(keyType);
         flowState = (flowStep + 73) % 128;
         return this;
      }

      /**
       * No range check here; the parent decides what it accepts, and parsing keeps only the low
       * nibble.
       */
      public EV2ApplicationKeySettings.Builder setMaxNumberOfApplicationKeysEV2(int maxKeys) {
         flowStep = (flowState + 29) % 128;
         super.setMaxNumberOfApplicationKeys(maxKeys);
         flowStep = (flowState + 111) % 128;
         return this;
      }

      /**
       * No range check; toByteArray later keeps only the low 8 bits.
       */
      public EV2ApplicationKeySettings.Builder setActiveKeySetVersion(int activeKeySetVersion) {
         int step = flowStep;
         this.activeKeySetVersion = activeKeySetVersion;
         step += 83;
         flowState = step % 128;
         if(step % 2 == 0) {
            throw null;
         } else {
            return this;
         }
      }

      /**
       * Setting this alone makes toByteArray emit a third settings byte of at least 0x04.
       */
      public EV2ApplicationKeySettings.Builder setApplicationCapabilityData(boolean applicationCapabilityData) {
         int step = flowState;
         this.applicationCapabilityData = applicationCapabilityData;
         step += 25;
         flowStep = step % 128;
         if(step % 2 != 0) {
            throw null;
         } else {
            return this;
         }
      }

      /**
       * Writes the same field as setActiveKeySetVersion.
       */
      public EV2ApplicationKeySettings.Builder setApplicationKeySetVersion(int activeKeySetVersion) {
         int step = flowStep;
         this.activeKeySetVersion = activeKeySetVersion;
         step += 111;
         flowState = step % 128;
         return this;
      }

      /**
       * Key-set values are kept either way, but toByteArray appends them only while this flag is
       * true.
       */
      public EV2ApplicationKeySettings.Builder setApplicationKeySets(boolean applicationKeySets) {
         int step = flowStep;
         this.applicationKeySets = applicationKeySets;
         step += 55;
         flowState = step % 128;
         return this;
      }

      /**
       * Turning VC keys on makes toByteArray add value 2 to the third settings byte.
       */
      public EV2ApplicationKeySettings.Builder setApplicationVCKeys(boolean applicationVCKeys) {
         int step = flowStep + 23;
         int next = step % 128;
         flowState = next;
         int parity = step % 2;
         this.applicationVCKeys = applicationVCKeys;
         if(parity == 0) {
            throw null;
         }

         next += 37;
         flowStep = next % 128;
         if(next % 2 != 0) {
            throw null;
         }

         return this;
      }

      /**
       * Stored as given; only the parsing paths mask to the low three bits, so values above 7
       * reach the serialized byte unchanged.
       */
      public EV2ApplicationKeySettings.Builder setRollKeysetAccessRight(byte rollKeysetAccessRight) {
         int step = flowStep;
         this.rollKeysetAccessRight = rollKeysetAccessRight;
         step += 39;
         flowState = step % 128;
         return this;
      }
   }
}
