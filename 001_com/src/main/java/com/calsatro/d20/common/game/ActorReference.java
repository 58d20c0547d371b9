package com.calsatro.d20.common.game;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.util.ImageProvider;

import java.awt.Color;
import java.awt.Image;

/**
 * Who acts (a creature, the Judge, a player, "the ground"), as shown on cards and decisions.
 */
public interface ActorReference {
	String defineName();

	/**
	 * The image source is passed in, so an actor need not hold images itself.
	 */
	Image defineImage(ImageProvider imgProvider);

	Color defineColor();

	/**
	 * The app is passed in, so the tooltip can draw on the app and not only on the actor.
	 */
	String defineTooltip(AbstractApp app);
}
