package com.calsatro.d20.dm.product;

import java.io.Serializable;

/**
 * A product of the creator as the Marketplace knows it: its ID and file specifier (given by the
 * Live service, -1 and "" until then), name, category and price in gold.
 */
public final class ProductHandle implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int _id;
	private final String _specifier;
	private final String _name;
	private final String _category;
	private final int _price;

	public ProductHandle() {
		// An unpublished product: ID -1, empty specifier, name and category, price 0.
		this(-1, "", "", "", 0);
	}

	public ProductHandle(int id, String specifier, String name, String category, int price) {
		_id = id;
		_specifier = specifier;
		_name = name;
		_category = category;
		_price = price;
	}

	public int getId() {
		return _id;
	}

	public String getSpecifier() {
		return _specifier;
	}

	public String getName() {
		return _name;
	}

	public String getCategory() {
		return _category;
	}

	public int getPrice() {
		return _price;
	}

	@Override
	public String toString() {
		// E.g. "Dungeon Pack (#-2)" for a product with a local ID.
		return _name + " (#" + _id + ")";
	}
}
