package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.control.exception.VerificationException;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Base for one editable section of a creature sheet, bound to one working copy of the creature.
 * Subclasses show values in refresh() and write them back in commit(); other sections can listen
 * for its changes.
 */
public abstract class AbstractCreatureContent extends JComponent {
	private final AbstractCreatureInPlay _creatureWorkingCopy;

	public AbstractCreatureContent(AbstractCreatureInPlay copy, boolean editable) {
		_creatureWorkingCopy = copy;
		_isEditable = editable;
	}

	private final boolean _isEditable;

	private static final long serialVersionUID = -9052350132992995651L;

	protected AbstractCreatureInPlay accessCreature() {
		return _creatureWorkingCopy;
	}

	protected boolean isEditable() {
		return _isEditable;
	}

	private ArrayList<AbstractCreatureContent> _listeners;

	/**
	 * The list is created lazily on the first listener, so content nobody listens to holds none.
	 * Adding the same listener twice makes it update twice per notification.
	 */
	public void addListeningContent(AbstractCreatureContent listener) {
		if (_listeners == null)
			_listeners = new ArrayList<>();

		_listeners.add(listener);
	}

	/**
	 * Each listener is refreshed in order of registration. Nothing happens while suppression is on
	 * or before any listener is added.
	 */
	protected void notifyCreatureContentChangedListener() {
		if (!_suppressListeners && _listeners != null) {
			for (AbstractCreatureContent listener : _listeners) {
				listener.update();
			}
		}
	}

	private boolean _suppressListeners;

	/**
	 * Lets a caller silence notifications while it refreshes many sections at once, so each
	 * refresh does not cascade into the others.
	 */
	public void setListenerSuppression(boolean suppress) {
		_suppressListeners = suppress;
	}

	public boolean isListenerSuppressed() {
		return _suppressListeners;
	}

	/**
	 * Called on {@link AbstractCreatureContent} whose dependent, parent {@link AbstractCreatureContent} has changed.
	 */
	public void update() {
		refresh();
	}

	public abstract void refresh();

	public abstract void commit(AbstractCreatureInPlay entity);

	/**
	 * Checks what the user typed before the sheet is saved; sections with fields that can hold
	 * invalid text override it. Nothing to check by default.
	 */
	public void verify() throws VerificationException {
	}

	/**
	 * Throwing here stops the whole commit and shows the message to the user.
	 */
	public void verifyAbleToCommit() throws UserVisibleException {
		// Nothing to verify by default.
	}

	/**
	 * Reduces the font of the component by one step.
	 */
	protected static <J extends JComponent> J reduce(J component) {
		return D20LF.F.reduce(component, 1F);
	}

	/**
	 * Reduces the font of the component by two steps.
	 */
	public static <J extends JComponent> J reduceButton(J component) {
		return D20LF.F.reduce(component, 2F);
	}

	/**
	 * Reduces the font of the component by three steps.
	 */
	public static <J extends JComponent> J reduceButtons(J component) {
		return D20LF.F.reduce(component, 3F);
	}

	/**
	 * Builds a right-aligned four-column field; with forceInt it only takes integers. A read-only
	 * field is still shown, just not editable.
	 */
	protected static JTextField buildText(boolean editable, boolean forceInt) {
		int size = 16;
		final JTextField text = forceInt ? D20LF.T.fieldAnyInt("", size) : D20LF.T.field("", size);
		text.setColumns(4);
		text.setHorizontalAlignment(SwingConstants.RIGHT);
		if (!editable)
			text.setEditable(false);
		return text;
	}
}
