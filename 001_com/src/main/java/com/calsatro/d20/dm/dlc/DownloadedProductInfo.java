package com.calsatro.d20.dm.dlc;

import com.calsatro.d20server.communications.messages.ProductMetaData;

import java.io.Serializable;

/**
 * What the Judge keeps (as XML beside the product's file) about a product of the Marketplace the
 * license holder owns.
 */
public final class DownloadedProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int _id;
	private final String _name;
	private final String _publisher;
	private final String _category;
	private final String _owner;

	/**
	 * Copies the product's fields as they are at download time. Owner is the license holder whose
	 * assets hold the file.
	 */
	public DownloadedProductInfo(ProductMetaData product, String owner) {
		_id = product.getId();
		_name = product.getName();
		_publisher = product.getPublisher();
		_category = product.getCategory();
		_owner = owner;
	}

	public int getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String getPublisher() {
		return _publisher;
	}

	public String getCategory() {
		return _category;
	}

	public String getOwner() {
		return _owner;
	}
}
