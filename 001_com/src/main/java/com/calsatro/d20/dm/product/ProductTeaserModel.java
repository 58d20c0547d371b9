package com.calsatro.d20.dm.product;

import java.io.Serializable;

/**
 * The teaser settings of a product blueprint (kept with it and edited as a whole): whether teaser
 * images are made from the product's tiles and tokens, and at most how many of each kind.
 */
public final class ProductTeaserModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean _enabled;
	private int _maxPerKind;

	/**
	 * Off by default, with at most six teaser images of each kind.
	 */
	public ProductTeaserModel() {
		this(false, 6);
	}

	ProductTeaserModel(boolean enabled, int maxPerKind) {
		_enabled = enabled;
		_maxPerKind = maxPerKind;
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public int getMaxPerKind() {
		return _maxPerKind;
	}
}
