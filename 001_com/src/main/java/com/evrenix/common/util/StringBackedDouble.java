/*
 * Holds a single double and exposes it as a decimal string through getVal and setVal, using
 * DoubleTuple's two-decimal format. Values set through poke or setVal are clamped by scrub to the
 * range from peekMin and peekMax, which subclasses can override. The constructors store their
 * argument without clamping.
 */
package com.evrenix.common.util;

import com.evrenix.common.ReflectionOnly;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * A logical double that preserves its state as a decimal string.
 *
 */
public class StringBackedDouble implements Serializable
{
	private static final long serialVersionUID = 7067163972824749249L;

	private static final Logger lg = Logger.getLogger(StringBackedDouble.class);
	
	private double _value;
	
	@ReflectionOnly
	public StringBackedDouble(){this(1.0);}
	
	public StringBackedDouble(double value)
	{
		_value = value;
	}
	
	public final double peek(){return _value;}
	public final void poke(double value){_value = scrub(value);}
	
	/**
	 * Double.MIN_VALUE is the smallest positive double, so by default zero and negative values are
	 * raised to it.
	 */
	protected double peekMin(){return Double.MIN_VALUE;}
	protected double peekMax(){return Double.MAX_VALUE;}
	
	public static double scrubMinMax(double min, double max, double value)
	{
		// With min 0 and max 10, -2 returns 0 and 12 returns 10; NaN fails both comparisons and is
		// returned unchanged.
		if(value < min)
		{
			lg.warn("Preserving lower bound ("+min+"): "+value);
			return min;
		}
		
		if(value > max)
		{
			lg.warn("Preserving upper bound: ("+max+")" +value);
			return max;
		}
		
		return value;
	}
	
	protected double scrub(double value){return scrubMinMax(peekMin(), peekMax(), value);}
	
	@ReflectionOnly
	public final String getVal(){return DoubleTuple.format(_value);}
	
	@ReflectionOnly
	public final void setVal(String state)
	{
		try
		{
			// If parsing fails, _value keeps its previous value and the error is only logged.
			_value = scrub(Double.parseDouble(state));
		}
		catch (Exception e)
		{
			lg.error("Failed to parse state: "+state, e);
		}
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(o instanceof StringBackedDouble)
			return Double.compare(_value, ((StringBackedDouble)o)._value) == 0;
		
		if(o instanceof Double)
			return Double.compare(_value, ((Double) o).doubleValue()) == 0;
			
		return false;
	}

	@Override
	public int hashCode()
	{
		return Double.hashCode(_value);
	}
}
