package com.calsatro.d20.common.actioncard;

import com.calsatro.d20.common.AbstractApp;
import com.sengent.jadvanced.event.ButtonMimicAdapter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * A square button showing an actor: its picture over its colour. What it shows and what a click
 * does come from its render control.
 */
public class ActorButton extends JComponent
{
	/**
	 * defineColor and defineImage are asked on every paint, so changes show at the next repaint.
	 * Either may return null.
	 */
	public interface RenderControl
	{
		Color defineColor();

		Image defineImage();

		void recognizeClick();

		String defineTooltip(AbstractApp app);
	}

	private final RenderControl _control;

	public ActorButton(AbstractApp app, RenderControl control)
	{
		_control = control;
		// The tooltip is set once, at construction, and only if tooltips are on.
		if (app.showTooltips())
			setToolTipText(control.defineTooltip(app));
		new ButtonMimicAdapter(this, ae -> _control.recognizeClick());
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Color color = _control.defineColor();
		if (null != color)
		{
			g.setColor(color);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		Image image = _control.defineImage();
		if (null != image)
			g.drawImage(image, 1, 1, getWidth() - 2, getHeight() - 2, this);
	}
}
