// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.userdb.communications.interfaces;

import com.calsatro.transport2.common.exceptions.TransportException;
import com.calsatro.userdb.communications.exceptions.ChangePasswordException;
import com.calsatro.userdb.communications.messages.CalsatroUserDetails;
import com.calsatro.userdb.communications.messages.CalsatroUserPaizoDetails;

/**
 * The signed-in account's own details.
 */
public interface CalsatroUserHomeServices {
	CalsatroUserDetails getUserDetails() throws TransportException;

	void updateUserDetails(CalsatroUserDetails details) throws TransportException;

	void changePassword(String encodedCurrentPassword, String encodedNewPassword) throws TransportException, ChangePasswordException;

	/**
	 * Null when the account has no token.
	 */
	CalsatroUserPaizoDetails getPaizoDetails();

	void savePaizoDetails(String authToken) throws TransportException;

	String validatePaizoAuthToken() throws TransportException;

	/**
	 * The account's key to the Marketplace content it bought.
	 */
	String downloadContentKey() throws TransportException;
}
