package com.evrenix.magehand.data;

import java.io.Serializable;

/**
 * The value stored under a MarkerKey.
 */
public final class DataMarker implements Serializable
{
	/**
	 * It has no fields, so only its presence under a key carries meaning.
	 */
	private static final long serialVersionUID = 1L;
}
