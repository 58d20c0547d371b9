/*
 * Routes mouse events to per-button hooks. The final mouseClicked, mousePressed and mouseReleased
 * test the button with SwingUtilities and call the matching left or right method. Those methods do
 * nothing until a subclass overrides them.
 */
package com.sengent.jadvanced.event;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A mouse adapter split by button: override leftClicked / leftPressed / leftReleased /
 * rightClicked / rightPressed as needed.
 */
public abstract class EliteMouseAdapter extends MouseAdapter {

	protected void leftClicked(MouseEvent me) {
	}

	protected void leftPressed(MouseEvent me) {
	}

	protected void leftReleased(MouseEvent me) {
	}

	protected void rightClicked(MouseEvent me) {
	}

	protected void rightPressed(MouseEvent me) {
	}

	@Override
	public final void mouseClicked(MouseEvent me) {
		// Left is tested first; a middle-button click reaches neither hook.
		if (SwingUtilities.isLeftMouseButton(me))
			leftClicked(me);
		else if (SwingUtilities.isRightMouseButton(me))
			rightClicked(me);
	}

	/**
	 * A right-button release reaches no hook, because there is no rightReleased to call.
	 */
	@Override
	public final void mouseReleased(MouseEvent me) {
		if (SwingUtilities.isLeftMouseButton(me))
			leftReleased(me);
	}

	@Override
	public final void mousePressed(MouseEvent me) {
		if (SwingUtilities.isLeftMouseButton(me))
			leftPressed(me);
		else if (SwingUtilities.isRightMouseButton(me))
			rightPressed(me);
	}
}
