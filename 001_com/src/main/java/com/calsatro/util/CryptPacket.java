package com.calsatro.util;

import java.io.Serializable;

/**
 * The content key of a content owner, as handed out by the vendor's service (the key may be null
 * when none was obtained).
 */
public class CryptPacket implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _key;

	private final String _owner;

	/**
	 * Either value may be null; hasKey and hasOwner tell.
	 */
	public CryptPacket(String key, String owner)
	{
		_key = key;
		_owner = owner;
	}

	public String getKey()
	{
		return _key;
	}

	public String getOwner()
	{
		return _owner;
	}

	public boolean hasKey()
	{
		return null != _key;
	}

	public boolean hasOwner()
	{
		return null != _owner;
	}

	public boolean matchesOwner(String owner)
	{
		// False when no owner is set, even for a null argument.
		return null != _owner && _owner.equals(owner);
	}
}
