package com.calsatro.d20.common.live.market;

import com.calsatro.d20.D20;
import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.sengent.common.control.exception.UserVisibleException;

/**
 * The checks a Marketplace view makes before it acts on a product.
 */
public final class MarketSlaveView {
	/**
	 * Refuses a product made for a newer version of the program than this one.
	 */
	public static void verifyVersionIsSufficient(ProductMetaData product) throws UserVisibleException {
		String needed = product.getMinimumVersion();
		// A missing or empty minimum accepts any version.
		if (null != needed && !needed.isEmpty() && compareVersions(D20.VERSION, needed) < 0)
			throw new UserVisibleException("'" + product.getName() + "' needs version " + needed + " or newer; this is version " + D20.VERSION
					+ ". Please update before buying it.");
	}

	/**
	 * Compares dotted versions part by part, numerically where both parts are numbers.
	 */
	static int compareVersions(String a, String b) {
		// The shorter version is padded with "0" parts, so "1.2" equals "1.2.0". Numeric parts
		// compare as numbers, so "1.10" is newer than "1.9".
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0", y = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Integer.compare(Integer.parseInt(x.trim()), Integer.parseInt(y.trim()));
			} catch (NumberFormatException nfe) {
				// A non-numeric part falls back to text order: "1.2b" against "1.10" compares "2b"
				// to "10" and counts as newer.
				c = x.compareTo(y);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

	private MarketSlaveView() {
	}
}
