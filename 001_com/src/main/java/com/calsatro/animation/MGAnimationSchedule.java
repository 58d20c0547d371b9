package com.calsatro.animation;

import com.calsatro.d20.common.map.animation.MapAnimation_Abstract;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

/**
 * Runs the animations painted over a view: every period it lets time pass on each, drops those
 * whose duration is over and repaints the view. Animations may be scheduled from any thread; the
 * ticks and the painting run on the event thread.
 */
public class MGAnimationSchedule
{
	private final Component _view;

	private final int _periodMillis;

	private final List<Scheduled> _scheduled = new ArrayList<>();

	private final Timer _timer;

	public MGAnimationSchedule(Component view, int periodMillis)
	{
		_view = view;
		_periodMillis = periodMillis;
		// The Swing timer runs tick on the event thread. It starts only once something is
		// scheduled.
		_timer = new Timer(periodMillis, e -> tick());
	}

	public synchronized void schedule(MapAnimation_Abstract animation, int durationInMillis)
	{
		_scheduled.add(new Scheduled(animation, durationInMillis));
		if (!_timer.isRunning())
			_timer.start();
		_view.repaint();
	}

	public synchronized void paintImmediate(Graphics2D g2, Dimension size)
	{
		for (Scheduled scheduled : _scheduled)
			scheduled._animation.paintImmediate(g2, size);
	}

	private synchronized void tick()
	{
		for (Iterator<Scheduled> it = _scheduled.iterator(); it.hasNext();)
		{
			Scheduled scheduled = it.next();
			// Each tick charges a whole period. A 250 ms animation at a 100 ms period goes 150,
			// 50, then -50, so it decays twice and is dropped on the third tick.
			scheduled._remaining -= _periodMillis;
			if (scheduled._remaining <= 0)
				it.remove();
			else
				scheduled._animation.recognizeDecay(_periodMillis);
		}
		// The timer stops when nothing is left; schedule restarts it.
		if (_scheduled.isEmpty())
			_timer.stop();
		// Repaints after removals too, so dropped animations leave the view.
		_view.repaint();
	}

	private static final class Scheduled
	{
		private final MapAnimation_Abstract _animation;

		private int _remaining;

		Scheduled(MapAnimation_Abstract animation, int durationInMillis)
		{
			_animation = animation;
			_remaining = durationInMillis;
		}
	}
}
