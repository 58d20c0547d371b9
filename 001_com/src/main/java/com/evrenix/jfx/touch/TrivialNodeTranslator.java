/*
 * Moves a target node by mouse drags on a source node, which may be the target itself. Each drag
 * event adds the change in scene coordinates since the previous drag event to the target's
 * translate offsets, then records the new point. Release clears that point so the next drag starts
 * from scratch. Presses only consume the event, and touch events on the source are consumed
 * without moving anything.
 */
package com.evrenix.jfx.touch;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TouchEvent;

import org.apache.log4j.Logger;

public class TrivialNodeTranslator<T extends Node>
{
	private static final Logger lg = Logger.getLogger(TrivialNodeTranslator.class);

	private final T _target;
	/**
	 * Scene point of the previous drag event; null before the first drag and after each release.
	 */
	private Point2D _last = null;

	public TrivialNodeTranslator(T target)
	{
		this(target, target);
	}

	public TrivialNodeTranslator(Node source, T target)
	{
		_target = target;

		source.setOnMousePressed(this::onMousePressed);
		source.setOnMouseReleased(this::onMouseReleased);
		source.setOnMouseDragged(this::onMouseDragged);

		// Touch events are swallowed so only mouse drags move the target.
		source.setOnTouchPressed((TouchEvent event) -> event.consume());
		source.setOnTouchMoved((TouchEvent event) -> event.consume());
		source.setOnTouchReleased((TouchEvent event) -> event.consume());
	}

	protected void onMousePressed(MouseEvent event)
	{
		event.consume();
	}

	protected void onMouseDragged(MouseEvent event)
	{
		final double x = event.getSceneX();
		final double y = event.getSceneY();
		// The first drag after a press has no base point, so it only records where the pointer is
		// and moves nothing.
		if(null!=_last)
		{
			final double dX = x - _last.getX();
			final double dY = y - _last.getY();
			apply(_target, dX, dY);
		}
		_last = new Point2D(x, y);
		event.consume();
	}

	protected void apply(T target, double dX, double dY)
	{
		// Offsets accumulate: translateX 10 with dX 5 becomes 15.
		final double xx = _target.getTranslateX() + dX;
		final double yy = _target.getTranslateY() + dY;
		_target.setTranslateX(xx);
		_target.setTranslateY(yy);
	}

	protected void onMouseReleased(MouseEvent event)
	{
		_last = null;
		event.consume();
	}
}
