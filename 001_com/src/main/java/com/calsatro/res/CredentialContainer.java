package com.calsatro.res;

/**
 * Holds the entity key credentials a client received from the server, with their checksum.
 */
public interface CredentialContainer {
	/**
	 * Sent with each manifest check; credentials come back only when it differs.
	 */
	public String getCredentialsMD5();

	public void updateCredentials(EncryptedEntityKeyCredentials credentials, String credentialsMD5);
}
