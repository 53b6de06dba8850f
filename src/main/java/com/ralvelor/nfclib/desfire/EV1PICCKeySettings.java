/*
 * Holds the four flags of the PICC master key settings and converts between them and the single
 * byte the card uses. Two flags are stored in the opposite sense: the card bits allow access
 * without authentication, while the fields say authentication is required, so the constructor and
 * toByteArray both flip bits 1 and 2. Instances come from the byte constructor, from the setters,
 * or from the Builder, which fills a blank instance through the same setters.
 */
package com.ralvelor.nfclib.desfire;

/**
 * The PICC master key settings (one byte): bit 0 master key changeable, bit 1 directory listing
 * without authentication, bit 2 creating/deleting applications without authentication, bit 3
 * settings changeable.
 */
public class EV1PICCKeySettings extends EV1KeySettings {
    private boolean piccMasterKeyChangeable;
    /**
     * True when bit 1 is clear, the opposite of the card bit.
     */
    private boolean authenticationRequiredForDirectoryConfigurationData;
    /**
     * True when bit 2 is clear, the opposite of the card bit.
     */
    private boolean authenticationRequiredForApplicationManagement;
    private boolean piccKeySettingsChangeable;

    /**
     * Leaves every flag false, which toByteArray encodes as 0x06, because the two authentication
     * flags are inverted.
     */
    protected EV1PICCKeySettings() {
    }

    /**
     * Only the low four bits are read, so any higher bits are dropped and do not come back out of
     * toByteArray. For 0x0F all four card bits are set, so both authentication flags become false
     * and toByteArray returns 0x0F again.
     */
    public EV1PICCKeySettings(byte keySettings) {
        this.piccMasterKeyChangeable = (keySettings & 0x01) != 0;
        this.authenticationRequiredForDirectoryConfigurationData = (keySettings & 0x02) == 0;
        this.authenticationRequiredForApplicationManagement = (keySettings & 0x04) == 0;
        this.piccKeySettingsChangeable = (keySettings & 0x08) != 0;
    }

    public boolean isPiccMasterKeyChangeable() {
        return piccMasterKeyChangeable;
    }

    public void setPiccMasterKeyChangeable(boolean piccMasterKeyChangeable) {
        this.piccMasterKeyChangeable = piccMasterKeyChangeable;
    }

    public boolean isAuthenticationRequiredForDirectoryConfigurationData() {
        return authenticationRequiredForDirectoryConfigurationData;
    }

    public void setAuthenticationRequiredForDirectoryConfigurationData(boolean required) {
        this.authenticationRequiredForDirectoryConfigurationData = required;
    }

    public boolean isAuthenticationRequiredForApplicationManagement() {
        return authenticationRequiredForApplicationManagement;
    }

    public void setAuthenticationRequiredForApplicationManagement(boolean required) {
        this.authenticationRequiredForApplicationManagement = required;
    }

    public boolean isPiccKeySettingsChangeable() {
        return piccKeySettingsChangeable;
    }

    public void setPiccKeySettingsChangeable(boolean piccKeySettingsChangeable) {
        this.piccKeySettingsChangeable = piccKeySettingsChangeable;
    }

    @Override
    public byte[] toByteArray() {
        // Rebuilds the byte with bits 1 and 2 inverted; a changeable master key and changeable
        // settings with authentication required everywhere give 0x08 | 0x01 = 0x09.
        int settings = (piccKeySettingsChangeable ? 0x08 : 0) | (piccMasterKeyChangeable ? 0x01 : 0)
                | (authenticationRequiredForApplicationManagement ? 0 : 0x04)
                | (authenticationRequiredForDirectoryConfigurationData ? 0 : 0x02);
        return new byte[]{(byte) settings};
    }

    /**
     * Collects the four flags, and build copies them into a new instance; unset fields stay false
     * and give the same defaults as the no-argument constructor.
     */
    public static class Builder {
        protected boolean piccMasterKeyChangeable;
        protected boolean authenticationRequiredForDirectoryConfigurationData;
        protected boolean authenticationRequiredForApplicationManagement;
        protected boolean piccKeySettingsChangeable;

        public Builder setPiccMasterKeyChangeable(boolean piccMasterKeyChangeable) {
            this.piccMasterKeyChangeable = piccMasterKeyChangeable;
            return this;
        }

        public Builder setAuthenticationRequiredForDirectoryConfigurationData(boolean required) {
            this.authenticationRequiredForDirectoryConfigurationData = required;
            return this;
        }

        public Builder setAuthenticationRequiredForApplicationManagement(boolean required) {
            this.authenticationRequiredForApplicationManagement = required;
            return this;
        }

        public Builder setPiccKeySettingsChangeable(boolean piccKeySettingsChangeable) {
            this.piccKeySettingsChangeable = piccKeySettingsChangeable;
            return this;
        }

        public EV1PICCKeySettings build() {
            // Uses the protected constructor, so the only values set are the ones copied below.
            EV1PICCKeySettings settings = new EV1PICCKeySettings();
            settings.setPiccMasterKeyChangeable(piccMasterKeyChangeable);
            settings.setAuthenticationRequiredForDirectoryConfigurationData(authenticationRequiredForDirectoryConfigurationData);
            settings.setAuthenticationRequiredForApplicationManagement(authenticationRequiredForApplicationManagement);
            settings.setPiccKeySettingsChangeable(piccKeySettingsChangeable);
            return settings;
        }
    }
}
