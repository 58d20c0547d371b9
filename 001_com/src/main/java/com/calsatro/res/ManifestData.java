/*
 * Carries the server's reply to a manifest check as three optional parts, each a payload with its
 * checksum; a part counts as present when its payload is non-null, which the has methods test.
 */
package com.calsatro.res;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's answer to a client's manifest check: only the parts whose checksum differed from the
 * client's are set.
 */
public class ManifestData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String _manifest;
	private String _manifestMD5;
	private HashMap<Short, String> _ownership;
	private String _ownershipMD5;
	private EncryptedEntityKeyCredentials _credentials;
	private String _credentialsMD5;

	public void setManifest(String manifest, String manifestMD5) {
		_manifest = manifest;
		_manifestMD5 = manifestMD5;
	}

	public boolean hasManifest() {
		return _manifest != null;
	}

	public String getManifest() {
		return _manifest;
	}

	public String getManifestMD5() {
		return _manifestMD5;
	}

	public void setOwnership(Map<Short, String> ownership, String ownershipMD5) {
		// The map is copied, so later changes to the caller's map do not reach this reply; a null
		// map throws here.
		_ownership = new HashMap<Short, String>(ownership);
		_ownershipMD5 = ownershipMD5;
	}

	public boolean hasOwnership() {
		return _ownership != null;
	}

	/**
	 * Returns the held copy itself, not a further copy.
	 */
	public Map<Short, String> getOwnership() {
		return _ownership;
	}

	public String getOwnershipMD5() {
		return _ownershipMD5;
	}

	public void setCredentials(EncryptedEntityKeyCredentials credentials, String credentialsMD5) {
		_credentials = credentials;
		_credentialsMD5 = credentialsMD5;
	}

	/**
	 * Only the credentials object is tested; a null checksum alongside it still counts as present.
	 */
	public boolean hasCredentials() {
		return _credentials != null;
	}

	public EncryptedEntityKeyCredentials getCredentials() {
		return _credentials;
	}

	public String getCredentialsMD5() {
		return _credentialsMD5;
	}
}
