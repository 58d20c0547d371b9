/*
 * A 32 by 32 portrait of a targeted creature. It takes its image, and its tooltip when the app
 * shows tooltips, from the provider's app. It hands the provider's press action to a
 * ButtonMimicAdapter on this component.
 */
package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.sengent.jadvanced.event.ButtonMimicAdapter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * The small portrait of a creature picked as a target. Pressing it runs the provider's action
 * (typically: pick the targets again).
 */
public class TargetedCreature extends JComponent
{
	private static final int DIM = 32;

	public interface Provider
	{
		AbstractApp peekApp();

		ActionListener buildPressAction();
	}

	private final Image _image;

	public TargetedCreature(AbstractCreatureInPlay creature, Provider provider)
	{
		AbstractApp app = provider.peekApp();
		_image = creature.peekPrimaryImage(app.accessImageProvider());
		setPreferredSize(new Dimension(DIM, DIM));
		if (app.showTooltips())
			setToolTipText(creature.declareTooltip(app));
		new ButtonMimicAdapter(this, provider.buildPressAction());
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// A creature with no primary image leaves the component blank. Otherwise the image is
		// stretched to the current size, not kept at its own.
		if (null != _image)
			g.drawImage(_image, 0, 0, getWidth(), getHeight(), this);
	}
}
