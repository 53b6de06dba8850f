package com.ralvelor.nfclib.desfire;

/**
 * This class is used to encapsulate configuration settings to be used for the
 * card configuration. A card can be configured by changing its current secure
 * messaging mode to encrypted secure messaging mode. The
 * {@link #setSecureMessaging(boolean)} API shall be used to enable or disable
 * the usage of encrypted secure messaging.
 */
public final class NTAG413DNAConfigurationSettings {

	private boolean useSecureMessaging = false;
	private byte option = (byte) 0xFF;

	/**
	 * This method provides information regarding the option to be used. If it
	 * returns <code>true</code>, secure messaging characteristics will have to
	 * be changed in the card. if it returns <code>false</code>, secure
	 * messaging characteristics are not to be changed in the card.
	 * 
	 * @return <code>true</code> if the card secure messaging characteristics are
	 *         to be changed to encrypted mode otherwise returns
	 *         <code>false</code>.
	 */
	public final boolean isSecureMessagingEnable() {
		return useSecureMessaging;
	}

	/**
	 * This API shall be used to indicate if the secure messaging mode is to be
	 * changed implicitly to encrypted mode while doing the card configuration.
	 * 
	 * @param status
	 *            takes the true or false to enable or disable the encrypted
	 *            mode
	 */
	public final void setSecureMessaging(boolean status) {
		useSecureMessaging = status;
		option = 0x04;
	}

	/**
	 * This API returns the parameter options to be used in configuration of the
	 * card. It returns <code>null</code> if no parameter option is configured.
	 * 
	 * @return configuration settings to be used for card configuration
	 */
	public final byte[] toByteArray() {
		byte[] data = null;
		
		if (option == 4) {
			data = new byte[3];
			data[0] = option;
			data[2] = isSecureMessagingEnable() ? (byte) 0x04 : 0x00;
		}

		return data;
	}
}
