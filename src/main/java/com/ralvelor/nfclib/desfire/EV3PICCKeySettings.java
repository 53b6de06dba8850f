/*
 * Holds card master key settings as booleans and packs them into one settings byte, adding a DAM
 * keys flag at bit 0x10 to the inherited flags. The byte constructor lets the parent decode the
 * other flags and reads bit 0x10 itself. The Builder collects values and copies them into a new
 * instance through setters.
 */
package com.ralvelor.nfclib.desfire;

public class EV3PICCKeySettings
extends EV1PICCKeySettings {
    private static final byte NXP_DAM_KEYS_ENABLED = 16;
    private boolean isNXPDamKeysEnabled = false;

    private EV3PICCKeySettings() {
    }

    /**
     * Example: keySettings 0x1B enables the DAM keys flag because 0x1B & 0x10 is 0x10, while 0x0B
     * leaves it false.
     */
    public EV3PICCKeySettings(byte keySettings) {
        super(keySettings);
        this.setNXPDamKeys(false);
        if ((keySettings & 0x10) == 16) {
            this.setNXPDamKeys(true);
        }
    }

    public boolean isNXPDamKeysEnabled() {
        return this.isNXPDamKeysEnabled;
    }

    public void setNXPDamKeys(boolean isNXPDamKeysEnabled) {
        this.isNXPDamKeysEnabled = isNXPDamKeysEnabled;
    }

    @Override
    public byte[] toByteArray() {
        // The two authentication bits are inverted: 0x04 and 0x02 are set when authentication is
        // not required. Example: both changeable flags, no authentication and DAM keys off give
        // 0x0F.
        byte updated = this.isPiccKeySettingsChangeable() ? (byte) 8 : 0;
        byte flags = updated;
        if (this.isPiccMasterKeyChangeable()) {
            flags = (byte)(updated | 1);
        }
        updated = flags;
        if (!this.isAuthenticationRequiredForApplicationManagement()) {
            updated = (byte)(flags | 4);
        }
        flags = updated;
        if (!this.isAuthenticationRequiredForDirectoryConfigurationData()) {
            flags = (byte)(updated | 2);
        }
        updated = flags;
        if (this.isNXPDamKeysEnabled()) {
            updated = (byte)(flags | 0x10);
        }
        return new byte[]{updated};
    }

    /**
     * build uses the private no-argument constructor, so the parent's byte-parsing constructor is
     * not run and every flag comes from the builder fields.
     */
    public static class Builder
    extends EV1PICCKeySettings.Builder {
        private boolean isNXPDamKeysEnabled = false;

        @Override
        public EV3PICCKeySettings build() {
            EV3PICCKeySettings eV3PICCKeySettings = new EV3PICCKeySettings();
            eV3PICCKeySettings.setAuthenticationRequiredForApplicationManagement(this.authenticationRequiredForApplicationManagement);
            eV3PICCKeySettings.setAuthenticationRequiredForDirectoryConfigurationData(this.authenticationRequiredForDirectoryConfigurationData);
            eV3PICCKeySettings.setPiccKeySettingsChangeable(this.piccKeySettingsChangeable);
            eV3PICCKeySettings.setPiccMasterKeyChangeable(this.piccMasterKeyChangeable);
            eV3PICCKeySettings.setNXPDamKeys(this.isNXPDamKeysEnabled);
            return eV3PICCKeySettings;
        }

        public EV3PICCKeySettings.Builder setNXPDamKeys(boolean isNXPDamKeysEnabled) {
            this.isNXPDamKeysEnabled = isNXPDamKeysEnabled;
            return this;
        }
    }

}
