/*
 * A mutable width and height pair that defaults to 1 by 1. It persists as a comma-separated "w,h"
 * string through getState and setState, and formats sizes as "w x h" for display.
 */
package com.evrenix.magehand.model;

import com.evrenix.common.ReflectionOnly;
import com.evrenix.common.util.DoubleTuple;

import java.io.Serializable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class Footprint
implements Serializable
{
	private static final long serialVersionUID = -8181599671801779019L;
	private static final Logger lg = Logger.getLogger(Footprint.class);
	
	private double _w;
	private double _h;
	
	/**
	 * With no arguments, both sides are 1.
	 */
	public Footprint()
	{
		this(1, 1);
	}
	
	public Footprint(double dim)
	{
		this(dim, dim);
	}
	
	public Footprint(double w, double h)
	{
		_w = w;
		_h = h;
	}
	
	public double peekW()
	{
		return _w;
	}
	
	public void pokeW(double w)
	{
		_w = w;
	}
	
	public double peekH()
	{
		return _h;
	}
	
	public void pokeH(double h)
	{
		_h = h;
	}
	
	@ReflectionOnly
	public String getState()
	{
		StringBuilder state = new StringBuilder();

		state.append(DoubleTuple.format(_w)).append(',').append(DoubleTuple.format(_h));

		return new String(state.toString());
	}
	
	@ReflectionOnly
	public void setState(String state)
	{
		// A parse failure is logged and not thrown. Fields parsed before the failure keep their
		// new values: "2" sets width to 2, then running out of tokens leaves height unchanged.
		try 
		{
			StringTokenizer sToke = new StringTokenizer(state, ",");
			_w = Double.parseDouble(sToke.nextToken());
			_h = Double.parseDouble(sToke.nextToken());
		} 
		catch (Exception e) 
		{
		    lg.error("Failed to parse state: " + state);
		}
	}
	
	/**
	 * Uses the same number formatting as getState, with " x " in place of the comma.
	 */
	public static String formatDimension(double w, double h)
	{
		StringBuilder dim = new StringBuilder();
		dim.append(DoubleTuple.format(w)).append(" x ").append(DoubleTuple.format(h));
		return dim.toString();
	}
}
