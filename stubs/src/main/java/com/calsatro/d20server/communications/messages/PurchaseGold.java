// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server.communications.messages;

import java.io.Serializable;

/**
 * An amount of gold on offer, with its price.
 */
public class PurchaseGold implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int _gold;
	private final String _price;

	public PurchaseGold(int gold, String price) {
		_gold = gold;
		_price = price;
	}

	public int getGold() {
		return _gold;
	}

	public String getPrice() {
		return _price;
	}

	@Override
	public String toString() {
		return _gold + " gold for " + _price;
	}
}
