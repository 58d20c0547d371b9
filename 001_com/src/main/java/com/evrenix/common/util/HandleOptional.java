package com.evrenix.common.util;

import java.util.Optional;

/**
 * A holder a lambda can fill in (for one, on another thread) and its caller read afterwards.
 */
public class HandleOptional<T>
{
	/**
	 * volatile, so a value set on one thread is seen by a reader on another; null means absent.
	 */
	private volatile T _val;

	public void setVal(Optional<T> val)
	{
		_val = val.orElse(null);
	}

	public void pokeOpt(T val)
	{
		_val = val;
	}

	public boolean isPresent()
	{
		return null != _val;
	}

	public T peekOpt()
	{
		return _val;
	}
}
