package com.calsatro.d20.laf.card;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;

/**
 * One card (page) of a multi-card window W. The card's content sits in its own blocker, which
 * blocks the card while one of its AbstractBlockerControls runs.
 */
@SuppressWarnings("serial")
public abstract class AbstractCard<W> extends JPanel {

	private final W _wrp;
	private final BlockerView _blocker;

	protected AbstractCard(W wrp) {
		super(new BorderLayout());
		// Transparent, so the window behind shows through.
		setOpaque(false);
		_wrp = wrp;
		_blocker = new BlockerView();
		add(_blocker, BorderLayout.CENTER);
	}

	public final W peekWRP() {
		return _wrp;
	}

	protected final BlockerView accessCardBlocker() {
		return _blocker;
	}

	/** Puts the content into the card (under its blocker). */
	protected final void assignCardContent(JComponent content) {
		_blocker.setContent(content);
	}

	/** Work run off the event thread, blocking this card; starts when built. */
	public abstract class AbstractBlockerControl extends BlockerControl {

		protected AbstractBlockerControl(String message) {
			// Named after the concrete card class. It blocks this card's blocker and offers no
			// Cancel.
			super(AbstractCard.this.getClass().getName(), message, _blocker, false);
			// The thread starts inside this constructor. doLogic may run before a subclass
			// constructor finishes, so it must not rely on fields that the subclass sets.
			startThread();
		}

		protected abstract void doLogic();

		@Override
		protected final void work() {
			doLogic();
		}
	}
}
