/*
 * A three-coordinate position whose x and y map onto a JavaFX node's translate offsets, while z is
 * kept separately. Instances can be built from a node, and apply writes x and y back to a node.
 * The state string is "x,y,z", produced by the shared format helper that toString also uses inside
 * "Pos (...)". setState is the only way to change an existing instance.
 */
package com.evrenix.magehand.model;

import com.evrenix.common.ReflectionOnly;
import com.evrenix.common.util.DoubleTuple;

import java.io.Serializable;
import java.util.StringTokenizer;

import javafx.geometry.Point3D;
import javafx.scene.Node;

import org.apache.log4j.Logger;

public final class Position
implements Serializable
{
	private static final long serialVersionUID = 5107068722544960686L;
	private static final Logger lg = Logger.getLogger(Position.class);

	private double _x;
	private double _y;
	private double _z;

	public Position()
	{
		this(0, 0, 0);
	}
	
	public Position(double x, double y, double z)
	{
		_x = x;
		_y = y;
		_z = z;
	}
	
	/**
	 * The node's translateZ is not read; z comes from the argument.
	 */
	public Position(Node node, double z)
	{
		this(node.getTranslateX(), node.getTranslateY(), z);
	}
	
	public Position(Position position)
	{
		this(position._x, position._y, position._z);
	}

	public double peekX()
	{
		return _x;
	}
	
	public double peekY()
	{
		return _y;
	}
	
	public double peekZ()
	{
		return _z;
	}
	
	public Point3D peekPoint()
	{
		return new Point3D(_x, _y, _z);
	}
	
	/**
	 * Only x and y are written; the node's translateZ and this z stay as they are.
	 */
	public void apply(Node node)
	{
		node.setTranslateX(_x);
		node.setTranslateY(_y);
	}
	
	/**
	 * Returns a new instance and leaves this one unchanged.
	 */
	public Position withZ(double z)
	{
		return new Position(_x,_y,z);
	}

	@ReflectionOnly
	public String getState()
	{
		StringBuilder state = new StringBuilder();
		format(state);

		return new String(state.toString());
	}
	
	@ReflectionOnly
	public void setState(String state)
	{
		// Failures are logged with the exception and not thrown. Fields parsed before the failure
		// keep their new values: "1,2" sets x and y, then the missing third token leaves z
		// unchanged.
		try 
		{
			StringTokenizer sToke = new StringTokenizer(state, ",");
			_x = Double.parseDouble(sToke.nextToken());
			_y = Double.parseDouble(sToke.nextToken());
			_z = Double.parseDouble(sToke.nextToken());
		} 
		catch (Exception e) 
		{
		    lg.error("Failed to parse state: " + state, e);
		}
	}

	/**
	 * Shared by getState and toString so both use the same number formatting and order.
	 */
	private void format(StringBuilder state)
	{
		state.append(DoubleTuple.format(_x)).append(',').append(DoubleTuple.format(_y)).append(',').append(DoubleTuple.format(_z));
	}
	
	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder("Pos (");
		format(s);
		s.append(')');
		return s.toString();
	}
}
