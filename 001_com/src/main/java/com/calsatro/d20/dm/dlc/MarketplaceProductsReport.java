package com.calsatro.d20.dm.dlc;

import com.calsatro.d20.common.live.LiveConnectionException;
import com.calsatro.d20server.communications.interfaces.CatalogServices;
import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.calsatro.transport2.common.exceptions.TransportException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the Marketplace offers (the published products, by ID) and which of them the account owns.
 */
public final class MarketplaceProductsReport {
	/**
	 * Keyed by product ID, so a later product with the same ID replaces the earlier one.
	 */
	private final Map<Integer, ProductMetaData> _allPublishedProducts = new HashMap<>();
	private final Set<Integer> _ownedProductIDs = new HashSet<>();

	/**
	 * An empty report, until one from the Live service is merged in.
	 */
	public MarketplaceProductsReport() {
	}

	/**
	 * Asks the Live service's catalog.
	 */
	public static MarketplaceProductsReport populate(GMLive live) throws LiveConnectionException, TransportException {
		CatalogServices catalog = live.peekCatalog();
		MarketplaceProductsReport report = new MarketplaceProductsReport();
		for (ProductMetaData product : catalog.getAllPublishedProducts())
			report._allPublishedProducts.put(product.getId(), product);
		report._ownedProductIDs.addAll(catalog.getOwnedProductIDs());
		return report;
	}

	/**
	 * Returns the map itself, not a copy, so changes made through it change the report.
	 */
	public Map<Integer, ProductMetaData> getAllPublishedProducts() {
		return _allPublishedProducts;
	}

	public Set<Integer> getOwnedProductIDs() {
		return _ownedProductIDs;
	}

	/**
	 * Adds the other report's products and owned IDs. Where both have the same ID, the other's
	 * product wins. Nothing is ever removed by merging.
	 */
	public void merge(MarketplaceProductsReport other) {
		_allPublishedProducts.putAll(other._allPublishedProducts);
		_ownedProductIDs.addAll(other._ownedProductIDs);
	}
}
