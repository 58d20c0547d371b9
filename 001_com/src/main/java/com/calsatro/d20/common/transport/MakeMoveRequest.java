/*
 * Carries one requested move for a map object: its UIN, a destination point and the movement
 * model. A list of these is the argument to DMRemote.makeMove.
 */
package com.calsatro.d20.common.transport;

import com.calsatro.d20.common.map.movement.MapObjectMovementModel;

import java.awt.Point;
import java.io.Serializable;

public class MakeMoveRequest implements Serializable {


	private static final long serialVersionUID = 4114935517513345984L;
	
	/**
	 * The id is a boxed Long and is not checked, so it may be null.
	 */
	private Long _UIN;
	private Point _destination;
	private MapObjectMovementModel _movement;
	
	public MakeMoveRequest(Long UIN, Point destination, MapObjectMovementModel movement) {
		this._UIN = UIN;
		this._destination = destination;
		this._movement = movement;
		
	}
	
	
	public Point getDestination() {
		return _destination;
	}
	
	public MapObjectMovementModel getMovement() {
		return _movement;
	}


	public Long getUIN() {
		return _UIN;
	}
}
