/*
 * Holds the license name, username, password hash and client version for a logon, set once in the
 * constructor and then only read.
 */
package com.calsatro.d20.common.transport;

import java.io.Serializable;

public class LogonID implements Serializable {
    private static final long serialVersionUID = 5329511888413076743L;

	private String _clientVersion, _username, _passwordHash, _licenseName;

    /**
     * The version comes last in the parameter order but is stored first; watch the order when
     * calling.
     */
    public LogonID(String licenseName, String username, String passwordHash, String version) {
        _clientVersion = version;
        _licenseName = licenseName;
        _username = username;
        _passwordHash = passwordHash;
    }
    
	public String getClientVersion() {
		return _clientVersion;
	}

	public String getLicenseName() {
		return _licenseName;
	}

	public String getUsername() {
		return _username;
	}

	public String getPasswordHash() {
		return _passwordHash;
	}	

	/**
	 * Only the username is returned, so printing this object shows neither the hash nor the
	 * license.
	 */
	@Override
	public String toString() {
		return _username;
	}
}
