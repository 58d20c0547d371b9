package com.calsatro.res;

import java.io.Serializable;

/**
 * The preference that bounds the size of the images the resource service hands out: the largest
 * width or height (0 means no bound). It is kept with the saved preferences.
 */
public class RESImageShaper implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Zero by default, so a new shaper sets no bound.
	 */
	private int _maxDimension;

	public int getMaxDimension() {
		return _maxDimension;
	}
}
