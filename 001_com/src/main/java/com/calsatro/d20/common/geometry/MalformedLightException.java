package com.calsatro.d20.common.geometry;

/**
 * Thrown when an encoded light definition can't be read.
 */
public class MalformedLightException extends Exception
{
	private static final long serialVersionUID = -3893254802657618712L;

	public MalformedLightException(String message)
	{
		super(message);
	}
}
