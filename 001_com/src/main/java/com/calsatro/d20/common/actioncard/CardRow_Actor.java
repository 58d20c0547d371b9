/*
 * Shows who acts on a card as a fixed square picture beside a name. assignActor hands the actor to
 * the picture holder, which paints the actor's colour and image on each repaint, and sets the name
 * label and, when the app shows tooltips, its tooltip. The nested holder is also used by the
 * two-actor row, and Amorphous lets a plain name stand in as an actor.
 */
package com.calsatro.d20.common.actioncard;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.ActorReference;
import com.calsatro.d20.common.util.ImageProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The row of a card naming who acts: the actor's picture and name.
 */
public class CardRow_Actor extends JComponent
{
	/**
	 * Side in pixels of the actor square; package-visible because the holder takes its preferred
	 * size from it.
	 */
	static final int IMAGE_DIM = 32;

	private final AbstractApp _app;
	private final ActorButtonHolder _image;
	private final JLabel _labelName;

	/**
	 * Something acting that is no creature (e.g. "the ground"): a name and nothing else.
	 */
	public static class Amorphous implements ActorReference
	{
		private final String _name;

		public Amorphous(String name)
		{
			_name = name;
		}

		@Override
		public String defineName()
		{
			return _name;
		}

		@Override
		public Image defineImage(ImageProvider imgProvider)
		{
			// No image, so the holder paints only the gray fill.
			return null;
		}

		@Override
		public Color defineColor()
		{
			return Color.GRAY;
		}

		@Override
		public String defineTooltip(AbstractApp app)
		{
			return _name;
		}
	}

	public CardRow_Actor(AbstractApp app)
	{
		_app = app;
		_image = new ActorButtonHolder(app);
		_labelName = LAF.Label.common("");
		setLayout(new BorderLayout(4, 0));
		setBorder(D20LF.Brdr.padded(2));
		add(_image, BorderLayout.WEST);
		add(_labelName, BorderLayout.CENTER);
	}

	public void assignActor(ActorReference actor)
	{
		_image.assignActor(actor);
		// The actor must not be null here, since its name is read directly.
		_labelName.setText(actor.defineName());
		if (_app.showTooltips())
			_labelName.setToolTipText(actor.defineTooltip(_app));
		revalidate();
		repaint();
	}

	/**
	 * The picture of an actor over its colour; empty until an actor is assigned.
	 */
	static final class ActorButtonHolder extends JComponent
	{
		private final AbstractApp _app;
		private ActorReference _actor;

		ActorButtonHolder(AbstractApp app)
		{
			_app = app;
			setPreferredSize(new Dimension(IMAGE_DIM, IMAGE_DIM));
		}

		void assignActor(ActorReference actor)
		{
			_actor = actor;
			repaint();
		}

		@Override
		protected void paintComponent(java.awt.Graphics g)
		{
			// Before an actor is assigned nothing is painted, so the square stays blank but keeps
			// its size.
			if (null == _actor)
				return;
			Color color = _actor.defineColor();
			if (null != color)
			{
				g.setColor(color);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			Image image = _actor.defineImage(_app.accessImageProvider());
			// Drawn inset by one pixel on each side: a 32-pixel square shows a 30x30 image inside
			// a one-pixel rim of the actor's colour.
			if (null != image)
				g.drawImage(image, 1, 1, getWidth() - 2, getHeight() - 2, this);
		}
	}
}
