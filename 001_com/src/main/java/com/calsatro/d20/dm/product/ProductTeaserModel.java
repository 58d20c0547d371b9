package com.calsatro.d20.dm.product;

import java.io.Serializable;

/**
 * The teaser settings of a product blueprint (kept with it and edited as a whole).
 */
public final class ProductTeaserModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
