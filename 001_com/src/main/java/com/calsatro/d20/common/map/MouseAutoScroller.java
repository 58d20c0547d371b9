/*
 * Scrolls a map view while the mouse rests in a band along its edges, if the view has a map and
 * the autoscroll preference is on. attach hooks a listener to the view and stores the scroller as
 * a client property. Pass-through panels laid over the view look up that property and forward
 * their mouse moves in view coordinates. Each move sets a direction of -1, 0 or 1 per axis. A
 * Swing timer then steps the view's state that way and repaints, and paintIfNecessary shades the
 * edges being scrolled.
 */
package com.calsatro.d20.common.map;

import com.calsatro.d20.common.options.D20PreferencesModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Scrolls the map while the mouse rests near an edge of the view, when the "autoscroll" preference
 * is on; the edge being scrolled is shaded. Panels made by passThru, laid over the map, hand their
 * mouse moves on to the scroller of the map view they sit in.
 */
public final class MouseAutoScroller
{
	/**
	 * The width, in pixels, of the edge band that starts scrolling and of the shade painted over
	 * it.
	 */
	private static final int MARGIN = 24;
	/**
	 * Milliseconds between steps; the first step waits three times as long (450 ms).
	 */
	private static final int DELAY = 150;
	private static final Color SHADE = new Color(255, 255, 255, 60);

	private final GenericMapView<?> _view;
	private final Timer _timer;
	private int _dx;
	private int _dy;

	private MouseAutoScroller(GenericMapView<?> view)
	{
		_view = view;
		// A javax.swing.Timer fires on the event thread, so step can touch the view directly.
		_timer = new Timer(DELAY, e -> step());
		_timer.setInitialDelay(DELAY * 3);
	}

	public static MouseAutoScroller attach(GenericMapView<?> view)
	{
		final MouseAutoScroller scroller = new MouseAutoScroller(view);
		MouseAdapter agent = new MouseAdapter()
		{
			@Override
			public void mouseMoved(MouseEvent e)
			{
				scroller.recognizeMouseAt(e.getPoint());
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				// Dragging or leaving the view stops scrolling at once.
				scroller.stop();
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				scroller.stop();
			}
		};
		view.addMouseMotionListener(agent);
		view.addMouseListener(agent);
		// Forwarder finds the scroller through this property.
		view.putClientProperty(MouseAutoScroller.class, scroller);
		return scroller;
	}

	public static JComponent passThru(LayoutManager layout)
	{
		PassThru panel = new PassThru(layout);
		panel.addMouseMotionListener(new Forwarder(panel));
		return panel;
	}

	public static JComponent passThru(JComponent content)
	{
		JComponent panel = passThru(new BorderLayout());
		panel.add(content, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Hands mouse moves over a pass-through panel to the map view under it, in the view's coordinates.
	 */
	private static final class Forwarder extends MouseAdapter
	{
		private final Component _source;

		private Forwarder(Component source)
		{
			_source = source;
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			// The view is looked up on every move, so the panel forwards to whichever map view it
			// currently sits in, and drops the move when there is none.
			GenericMapView<?> view = (GenericMapView<?>) SwingUtilities.getAncestorOfClass(GenericMapView.class, _source);
			if(null == view)
				return;
			Object scroller = view.getClientProperty(MouseAutoScroller.class);
			if(scroller instanceof MouseAutoScroller)
				((MouseAutoScroller) scroller).recognizeMouseAt(SwingUtilities.convertPoint(_source, e.getPoint(), view));
		}
	}

	void recognizeMouseAt(Point p)
	{
		// Both conditions are checked on every move, so turning the preference off stops scrolling
		// at the next move.
		if(!_view.hasMap() || !_view.accessApp().accessPreferences().accessBoolean(D20PreferencesModel.KEY_AUTOSCROLL))
		{
			stop();
			return;
		}

		Dimension size = _view.getSize();
		// With a width of 800, x = 780 is at least 776 and gives 1, x = 10 gives -1, and x = 400
		// gives 0; a corner sets both axes.
		int dx = p.x < MARGIN ? -1 : (p.x >= size.width - MARGIN ? 1 : 0);
		int dy = p.y < MARGIN ? -1 : (p.y >= size.height - MARGIN ? 1 : 0);

		if(dx == 0 && dy == 0)
		{
			stop();
			return;
		}

		// A repaint is needed only when the direction changes, so that the shade moves to the new
		// edge.
		boolean changed = dx != _dx || dy != _dy;
		_dx = dx;
		_dy = dy;
		if(!_timer.isRunning())
			_timer.start();
		if(changed)
			_view.repaint();
	}

	private void stop()
	{
		// Repaints only if something was scrolling or shaded, so stray moves away from the edges
		// cost nothing.
		boolean was = _timer.isRunning() || _dx != 0 || _dy != 0;
		_timer.stop();
		_dx = 0;
		_dy = 0;
		if(was)
			_view.repaint();
	}

	private void step()
	{
		if(!_view.hasMap() || (_dx == 0 && _dy == 0))
		{
			stop();
			return;
		}

		// Moves by one step of the direction on each tick, then refreshes what is visible, the
		// shadows and the floor.
		_view.accessState().translate(_dx, _dy);
		_view.rebuildCellsVisible();
		_view.computeShadows();
		_view.repaintFloor();
	}

	public void paintIfNecessary(Graphics2D g2)
	{
		// isRunning is true from start(), so the shade shows during the initial wait before the
		// first step.
		if(!_timer.isRunning())
			return;

		Dimension size = _view.getSize();
		Color c = g2.getColor();
		g2.setColor(SHADE);
		if(_dx < 0)
			g2.fillRect(0, 0, MARGIN, size.height);
		else if(_dx > 0)
			g2.fillRect(size.width - MARGIN, 0, MARGIN, size.height);
		if(_dy < 0)
			g2.fillRect(0, 0, size.width, MARGIN);
		else if(_dy > 0)
			g2.fillRect(0, size.height - MARGIN, size.width, MARGIN);
		// Restores the caller's colour.
		g2.setColor(c);
	}
}
