// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.userdb.communications.interfaces.anon;

import com.calsatro.transport2.common.exceptions.AuthenticationException;
import com.calsatro.transport2.common.handshake.Credentials;

public interface LogonServices {
	void logon(Credentials credentials, boolean force) throws AuthenticationException;

	void logoff();
}
