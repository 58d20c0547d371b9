package com.calsatro.d20.common.live;

import com.calsatro.d20server.communications.messages.GoldPurchaseUpdate;

/**
 * Hears the Live service report that the account bought gold.
 */
public interface GoldPurchasedListener {
	/**
	 * This is called with the update the service sent about the purchase.
	 */
	void handleNewGoldPurchased(GoldPurchaseUpdate goldUpdate);
}
