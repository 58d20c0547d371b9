/*
 * Wraps a double array and converts it to and from one comma-separated decimal string, which
 * getTuple and setTuple expose as a single text property. Encoding rounds each element through the
 * shared two-decimal format, so a round trip can lose precision. A separate helper reads a number
 * from a JavaFX text field and turns empty or unparsable input into a UserVisibleException
 * carrying the given name.
 */
package com.evrenix.common.util;

import com.evrenix.common.ReflectionOnly;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javafx.scene.control.TextInputControl;

import org.apache.log4j.Logger;

public class DoubleTuple implements Serializable
{
	private static final long serialVersionUID = 2553538977878866427L;
	
	private static final Logger lg = Logger.getLogger(DoubleTuple.class);
	/**
	 * The pattern drops trailing zeros and keeps at most two fraction digits, so 3.0 formats as
	 * "3" and 2.456 as "2.46".
	 */
	private static final DecimalFormat decFormat = new DecimalFormat("0.##");
	
	private double[] _data;
	
	@ReflectionOnly
	public DoubleTuple(){}
	
	public DoubleTuple(double[] data)
	{
		_data = data;
	}
	
	public final double peek(int i)
	throws ArrayIndexOutOfBoundsException
	{
		return _data[i];
	}
	
	public final void poke(int i, double val)
	throws ArrayIndexOutOfBoundsException
	{
		_data[i] = val;
	}
	
	public final int length(){return _data.length;}
	
	public static String format(double val){return decFormat.format(val);}
	
	public static String encode(double[] data)
	{
		StringBuilder state = new StringBuilder();
		// data[0] is read before the loop, so an empty array throws
		// ArrayIndexOutOfBoundsException; {1.5, 2.0} encodes as "1.5,2".
		state.append(decFormat.format(data[0]));
		for(int i=1; i<data.length; i++)
			state.append(',').append(decFormat.format(data[i]));
		
		return new String(state.toString());
	}
	
	public static void decode(double[] data, String state)
	{
		try
		{
			// Tokens fill the array from index 0. Fewer tokens than elements leaves the tail
			// unchanged, and StringTokenizer skips empty tokens, so "1,,2" writes only two values.
			StringTokenizer sToke = new StringTokenizer(state, ",");
			int i=0;
			while(sToke.hasMoreTokens())
				data[i++] = Double.parseDouble(sToke.nextToken());
		}
		catch (Exception e)
		{
			// A bad token or too many tokens are only logged, and elements written before the
			// failure keep their new values.
			lg.error("Failed to parse state: "+state);
		}
	}
	
	public static double decode(String name, TextInputControl text)
	throws UserVisibleException
	{
		// The text is not trimmed, so whitespace-only input passes the empty check and is reported
		// as "not a valid number" by the parse below.
		String trim = text.getText();
		if(trim.isEmpty())
			throw new UserVisibleException(name+" needs a valid number.");
		
		try{return Double.parseDouble(trim);}
		catch (NumberFormatException nfe) {throw new UserVisibleException(name+" is not a valid number.");}
	}
	
	@ReflectionOnly
	public final String getTuple()
	{
		return encode(_data);
	}
	
	@ReflectionOnly
	public final void setTuple(String state)
	{
		decode(_data, state);
	}
}
