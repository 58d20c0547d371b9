/*
 * Builds the titled tab for a spellcaster panel, with the body supplied by subclasses. When the
 * tab is editable it adds Edit and Rest buttons, plus an optional Spellbook button. Each button
 * runs a subclass hook, and any Throwable from the hook is logged and shown in an error dialog
 * anchored on the button. Button labels are taken from the labels array by index, so it needs at
 * least as many entries as buttons built.
 */
package com.calsatro.d20.common.game.spell;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.view.AbstractCreatureContent;
import com.calsatro.d20.common.lf.BasicTabbedStackContent;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.sengent.common.logging.LoggingManager;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

public abstract class SpellCasterConsole {

	protected SpellBeingCastListener _listener;

	protected String[] labels = { "Edit", "Rest", "Spellbook" };

	public SpellCasterConsole(SpellBeingCastListener listener) {
		this._listener = listener;
	}

	/**
	 * Delegates with spellList false, so only Edit and Rest are offered.
	 */
	public final TabbedStackContent buildContent(final String name, boolean editable) {
		return buildContent(name, false, editable);
	}

	public final TabbedStackContent buildContent(final String name, boolean spellList, boolean editable) {
		// Stays null when not editable, so the tab gets no command buttons.
		JComponent[] commands = null;
		if (editable) {
			if (spellList) {
				commands = new JComponent[3];
				commands[0] = LAF.Button.common(new EditAction(labels[0]));
				commands[1] = LAF.Button.common(new RestAction(labels[1]));
				commands[2] = LAF.Button.common(new SpellListAction(labels[2]));

				for (JComponent command : commands) {
					AbstractCreatureContent.reduceButtons(command);
				}
			} else {
				commands = new JComponent[2];
				commands[0] = LAF.Button.common(new EditAction(labels[0]));
				commands[1] = LAF.Button.common(new RestAction(labels[1]));

				for (JComponent command : commands) {
					AbstractCreatureContent.reduceButton(command);
				}
			}
		}

		return new BasicTabbedStackContent(name, buildContent(), commands);
	}
	/**
	 * Keeps a reference to the caller's array, so later changes to it alter the labels of buttons
	 * built afterwards.
	 */
	public final void setLabels(String[] newLabels) {
		labels = new String[newLabels.length];
		labels = newLabels;
	}

	/**
	 * Supplies the tab body; each buildContent(name, ...) call invokes it once.
	 */
	protected abstract JComponent buildContent();

	protected abstract void recognizeEdit();

	protected abstract void recognizeRest();

	protected abstract void recognizeSpellList();

	private class EditAction extends AbstractAction {
		private EditAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Catching Throwable keeps a failing hook from escaping the Swing event handler; the
			// event source is cast to Component to parent the error dialog.
			try {
				recognizeEdit();
			} catch (Throwable t) {
				String msg = "Unable to edit";
				LoggingManager.severe(EditAction.class, msg, t);
				D20LF.Dlg.showError((Component) ae.getSource(), msg);
			}
		}
	}

	private class RestAction extends AbstractAction {
		private RestAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			try {
				recognizeRest();
			} catch (Throwable t) {
				String msg = "Unable to rest";
				LoggingManager.severe(RestAction.class, msg, t);
				D20LF.Dlg.showError((Component) ae.getSource(), msg);
			}
		}
	}

	private class SpellListAction extends AbstractAction {
		private SpellListAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			try {
				recognizeSpellList();
			} catch (Throwable t) {
				String msg = "Unable to open spell list";
				LoggingManager.severe(SpellListAction.class, msg, t);
				D20LF.Dlg.showError((Component) ae.getSource(), msg);
			}
		}
	}
}
