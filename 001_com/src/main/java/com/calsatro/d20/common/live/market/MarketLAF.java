/*
 * Builds URLs of PNG files by name under "market/" through LAF.peekURL. Icon wraps the coin image.
 */
package com.calsatro.d20.common.live.market;

import com.calsatro.d20.LAF;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The Marketplace's images (bundled under skin/market/).
 */
public final class MarketLAF {
	public static URL pngURL(String name) {
		return LAF.peekURL("market/" + name + ".png");
	}

	public static final class Icon {
		public static ImageIcon coin() {
			// Makes a new ImageIcon on every call.
			return new ImageIcon(pngURL("d20pro-coin-20x20"));
		}

		private Icon() {
		}
	}

	private MarketLAF() {
	}
}
