package com.evrenix.magehand.data;

/**
 * A key whose presence alone carries the meaning (a flag).
 */
public class MarkerKey extends DataKey<DataMarker>
{
	private static final long serialVersionUID = 1L;

	public MarkerKey(String id)
	{
		// Each key gets its own marker instance as its default value.
		super(id, new DataMarker());
	}
}
