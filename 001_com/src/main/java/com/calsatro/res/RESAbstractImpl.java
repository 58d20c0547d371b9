package com.calsatro.res;

/**
 * What the resource server and client share: the image shaper preference they were given.
 */
public abstract class RESAbstractImpl implements RESCommon {
	/**
	 * Never null, because pokeImageShaper ignores null. It is volatile so readers see the latest
	 * shaper.
	 */
	private volatile RESImageShaper _shaper = new RESImageShaper();

	@Override
	public void pokeImageShaper(RESImageShaper shaper) {
		if (shaper != null)
			_shaper = shaper;
	}

	protected RESImageShaper peekImageShaper() {
		return _shaper;
	}
}
