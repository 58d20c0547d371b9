/*
 * Lays out a creature's picture on the left and its name in the centre. The creature is looked up
 * by its UIN once, at construction, and the banner does not change afterwards.
 */
package com.calsatro.d20.common.decision;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The head of a decision: the picture and name of the creature acting. A creature no longer in
 * play shows as unknown.
 */
public class ActorBannerView extends JComponent
{
	/**
	 * Side in pixels of the square that scale fits the picture to; ActorToTargetView gets the same
	 * size through scale.
	 */
	static final int IMAGE_DIM = 48;

	public ActorBannerView(AbstractApp<?> app, long creatureUIN)
	{
		setLayout(new BorderLayout(4, 0));
		setBorder(D20LF.Brdr.padded(2));

		AbstractCreatureInPlay creature = app.accessCreature(creatureUIN);
		if (null == creature)
		{
			add(LAF.Label.common("Unknown creature"), BorderLayout.CENTER);
			// Returns early, so no picture label is added.
			return;
		}

		JLabel labelImage = new JLabel(scale(creature.peekPrimaryImage(app.accessImageProvider())));
		add(labelImage, BorderLayout.WEST);
		add(LAF.Label.common(creature.getName()), BorderLayout.CENTER);
	}

	static ImageIcon scale(Image image)
	{
		// A null image gives a null icon, so the label shows no picture.
		if (null == image)
			return null;
		// Both sides are forced to 48, so a 96x64 picture is stretched to 48x48.
		return new ImageIcon(image.getScaledInstance(IMAGE_DIM, IMAGE_DIM, Image.SCALE_SMOOTH));
	}
}
