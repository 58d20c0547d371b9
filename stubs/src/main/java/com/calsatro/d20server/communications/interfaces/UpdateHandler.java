// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server.communications.interfaces;

import com.calsatro.d20server.communications.messages.GoldPurchaseUpdate;
import com.calsatro.d20server.communications.messages.LicenseDetails;
import com.calsatro.transport2.common.exceptions.TransportException;

/**
 * Callbacks the online service makes on the client.
 */
public interface UpdateHandler {
	void handleNewGoldPurchased(GoldPurchaseUpdate goldUpdate);

	void handleNewLicensePurchased(LicenseDetails ld) throws TransportException;
}
