package com.calsatro.d20.dm.dlc.jfx;

/**
 * What the Marketplace page's scripts may ask of the program (the page reaches it as the window
 * member "javaFxInterop").
 */
public interface MarketplaceJSInterop {
	/**
	 * Product IDs come from the page scripts as strings.
	 */
	void importProduct(String productId);

	void buyProduct(String productId);

	void downloadProduct(String productId);
}
