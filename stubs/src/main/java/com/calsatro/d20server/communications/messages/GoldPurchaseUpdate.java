// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server.communications.messages;

import java.io.Serializable;

/**
 * The service's notice that the account's gold balance changed after a purchase of gold.
 */
public class GoldPurchaseUpdate implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int _goldBalance;

	public GoldPurchaseUpdate(int goldBalance) {
		_goldBalance = goldBalance;
	}

	public int getGoldBalance() {
		return _goldBalance;
	}
}
