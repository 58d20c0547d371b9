// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server.communications.interfaces;

import com.calsatro.d20server.communications.messages.PurchaseGold;
import com.calsatro.transport2.common.exceptions.TransportException;

import java.util.List;

public interface GoldServices {
	int getGoldBalance() throws TransportException;

	List<PurchaseGold> getGoldPurchases() throws TransportException;

	void purchaseGold(PurchaseGold offer) throws TransportException;
}
