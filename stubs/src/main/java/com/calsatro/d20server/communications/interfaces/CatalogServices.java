// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server.communications.interfaces;

import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.calsatro.transport2.common.exceptions.TransportException;

import java.util.List;

public interface CatalogServices {
	List<ProductMetaData> getAllPublishedProducts() throws TransportException;

	List<Integer> getOwnedProductIDs() throws TransportException;

	void purchaseProduct(int productId) throws TransportException;

	/**
	 * The (encrypted) file of an owned product.
	 */
	byte[] downloadProduct(int productId) throws TransportException;
}
