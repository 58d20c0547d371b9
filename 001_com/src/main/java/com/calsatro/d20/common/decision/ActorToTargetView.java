package com.calsatro.d20.common.decision;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.ActorReference;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The head of a decision an actor makes before choosing its targets: the actor's picture, name
 * and colour.
 */
public class ActorToTargetView extends JComponent
{
	public ActorToTargetView(AbstractApp<?> app, ActorReference actor)
	{
		setLayout(new BorderLayout(4, 0));
		setBorder(D20LF.Brdr.padded(2));

		// Uses the banner's scaling, so the picture is 48 by 48 here too. An actor without an
		// image shows no icon.
		JLabel labelImage = new JLabel(ActorBannerView.scale(actor.defineImage(app.accessImageProvider())));
		add(labelImage, BorderLayout.WEST);

		JLabel labelName = LAF.Label.common(actor.defineName());
		labelName.setForeground(actor.defineColor());
		add(labelName, BorderLayout.CENTER);

		setToolTipText(actor.defineTooltip(app));
	}
}
