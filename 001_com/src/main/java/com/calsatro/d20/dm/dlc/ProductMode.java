package com.calsatro.d20.dm.dlc;

/**
 * Which products the Judge's Marketplace table shows: all, those downloaded here, or those still on
 * the Marketplace only.
 */
enum ProductMode {
	/**
	 * Local and Remote each accept only one side. All accepts both, so every product shows whether
	 * it is downloaded or not.
	 */
	All("All Products", true, true), Local("Downloaded", true, false), Remote("Not Downloaded", false, true);

	private final String _label;
	private final boolean _local;
	private final boolean _remote;

	ProductMode(String label, boolean local, boolean remote) {
		_label = label;
		_local = local;
		_remote = remote;
	}

	boolean acceptLocal() {
		return _local;
	}

	boolean acceptRemote() {
		return _remote;
	}

	@Override
	public String toString() {
		return _label;
	}
}
