// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server.communications.messages;

import java.io.Serializable;

/**
 * The service's notice of a licence bought by the account.
 */
public class LicenseDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _product;

	public LicenseDetails(String product) {
		_product = product;
	}

	public String getProduct() {
		return _product;
	}

	@Override
	public String toString() {
		return _product;
	}
}
