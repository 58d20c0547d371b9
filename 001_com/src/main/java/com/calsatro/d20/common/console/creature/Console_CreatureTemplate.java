/*
 * Abstract base for a console that shows one creature in tabs. The constructor chooses the tabs by
 * whether the creature is actionable for the app's user: stats, summary, effects and abilities, or
 * summary only. Subclasses can replace the effects and abilities tabs through the build methods.
 * Tabs never get the original creature; they get a deep copy made by serialization, which
 * assignCreature remakes whenever a new creature is shown. buildContent_Initial assembles the tab
 * pane, and for actionable creatures it adds a line for in-character speech that goes to the app.
 * The selected tab index is static, so a new console opens on whichever tab was last chosen in any
 * console.
 */
package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.D20Sound;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.creature.view.CreatureStatusView;
import com.calsatro.d20.common.dice.AttackRollListener;
import com.calsatro.d20.common.dice.SkillRollListener;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.EnhancedGameLogInputPanel;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.util.ImageProvider;
import com.sengent.common.ObjectLibrary;
import com.sengent.jadvanced.event.ButtonMimicAdapter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class Console_CreatureTemplate extends Console_Abstract implements AttackRollListener, SkillRollListener {
	protected AbstractApp _app;

	protected GenericCreatureModel _creatureOriginal;
	protected GenericCreatureModel _creatureWorkingCopy;

	protected ImageProvider _imageProvider;

	private CreatureTab_Abstract[] _tabProviders;
	/**
	 * Shared by every console instance. It is written on each tab change and reset to 0 when it is
	 * past the current tab count.
	 */
	private static int _indexMemory = 0;

	private final boolean _isActionable;

	public Console_CreatureTemplate(AbstractApp app, GenericCreatureModel creature) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		_app = app;
		_imageProvider = app.accessImageProvider();

		// Actionability is fixed here, once. Later calls to assignCreature reuse the same tab set.
		_isActionable = creature.isActionable(app.accessUsername());
		if (_isActionable)
			_tabProviders = new CreatureTab_Abstract[]{
					new CreatureTab_Stats(_app), new CreatureTab_Summary(),
					buildTab_Effects(), buildTab_Abilities()
			};
		else
			_tabProviders = new CreatureTab_Abstract[]{new CreatureTab_Summary()};

		// makeWorkingCopy needs both the tab array and the original, so this assignment must come
		// before that call.
		_creatureOriginal = creature;

		makeWorkingCopy();
	}

	protected final AbstractApp accessApp() {
		return _app;
	}

	protected CreatureTab_Effects buildTab_Effects() {
		return new CreatureTab_Effects();
	}

	protected CreatureTab_Abilities buildTab_Abilities() {
		// This runs from the base constructor, before any subclass field initializers, so
		// shouldNeuterSpecials implementations cannot rely on subclass fields.
		return new CreatureTab_Abilities(_app, shouldNeuterSpecials());
	}

	protected abstract boolean shouldNeuterSpecials();

	@Override
	public JComponent declareInitialFocus() {
		// The in-character area exists only after buildContent_Initial has run for an actionable
		// creature. Until then, focus goes to the remembered tab.
		if (null != _inCharacterArea)
			return _inCharacterArea._textInput;
		return _tabProviders[_indexMemory].declareInitialFocus();
	}

	protected final GenericCreatureModel accessWorkingCreature() {
		return _creatureWorkingCopy;
	}

	private void makeWorkingCopy() {
		// The copy is made by serializing the creature, so the creature must be Serializable, and
		// edits to the copy never reach the original.
		_creatureWorkingCopy = (GenericCreatureModel) ObjectLibrary.deepCloneUsingSerialization(_creatureOriginal);

		// Transient fields are not carried over by serialization. The template's references are
		// restored through the class binder before any tab sees the copy.
		_creatureWorkingCopy.getTemplate().restoreTransientReferences(_app.accessBinder_CreatureClass());

		for (int i = 0; i < _tabProviders.length; i++) {
			_tabProviders[i].assignApp(_app);
			_tabProviders[i].assignCreature(_creatureWorkingCopy);
		}
	}

	protected abstract boolean isCreatureActionable();

	protected abstract CreatureStatusView buildCreatureStatusView();

	protected JComponent buildContent_Initial() {
		JTabbedPane tabs = D20LF.Spcl.tabs();
		for (int i = 0; i < _tabProviders.length; i++) {
			CreatureTab_Abstract tab = _tabProviders[i];
			tabs.addTab(tab.declareName(), tab.requestContent());
		}

		// The listener is attached only after every tab is added. Adding the first tab selects
		// index 0 and fires a change event, and a listener attached earlier would overwrite the
		// remembered index with 0.
		tabs.addChangeListener(new TabChanger());

		int numTabs = tabs.getTabCount();
		// For example, index 3 remembered from an actionable console, with a non-actionable
		// console that has one tab, gives 3 >= 1, so the index becomes 0.
		if (_indexMemory >= numTabs)
			_indexMemory = 0;
		tabs.setSelectedIndex(_indexMemory);
		// This rebuilds the working copy and refreshes every tab now that their content components
		// exist.
		assignCreature(_creatureOriginal, true);

		// For actionable creatures, the speech line sits below the tabs in a wrapper; otherwise
		// the bare tab pane is returned.
		if (_isActionable) {
			JComponent area = LAF.Area.clear();
			_inCharacterArea = new InCharacterArea();
			area.add(_inCharacterArea, BorderLayout.SOUTH);
			area.add(tabs, BorderLayout.CENTER);
			return area;
		} else
			return tabs;
	}

	/**
	 * A text field, a submit button and a mode label. The label behaves like a button and opens a
	 * popup for choosing how the typed text is delivered.
	 */
	private class InCharacterArea extends JComponent {
		private final JTextField _textInput;
		private final JLabel _labelMode;
		private final JButton _buttonSubmit;
		private final InCharacterMode[] _modes = {
				new InCharacterMode_Say(), new InCharacterMode_Do(), new InCharacterMode_Emote(),
				new InCharacterMode_Whisper(), new InCharacterMode_Yell()
		};
		private InCharacterMode _activeMode;

		private abstract class InCharacterMode {
			abstract String peekName();

			void activate() {
				_labelMode.setText(peekName());
				InCharacterArea.this.validate();
				InCharacterArea.this.repaint();

				// The active mode is what SubmitAction uses to build the log entry, so a mode
				// becomes active only through this method.
				_activeMode = this;
			}

			Action buildActivateAction() {
				return new AbstractAction(peekName()) {
					@Override
					public void actionPerformed(ActionEvent e) {
						activate();
					}
				};
			}

			abstract GameLogEntry buildDialog(AbstractCreatureInPlay ctr, String input);
		}

		private class InCharacterMode_Say extends InCharacterMode {
			@Override
			String peekName() {
				return "Say";
			}

			@Override
			GameLogEntry buildDialog(AbstractCreatureInPlay ctr, String input) {
				return GameLogTokenFactory.Dialog.buildSay(ctr, input);
			}
		}

		private class InCharacterMode_Do extends InCharacterMode {
			@Override
			String peekName() {
				return "Do";
			}

			@Override
			GameLogEntry buildDialog(AbstractCreatureInPlay ctr, String input) {
				return GameLogTokenFactory.Dialog.buildDo(ctr, input);
			}
		}

		private class InCharacterMode_Emote extends InCharacterMode {
			@Override
			String peekName() {
				return "*emote*";
			}

			@Override
			GameLogEntry buildDialog(AbstractCreatureInPlay ctr, String input) {
				return GameLogTokenFactory.Dialog.buildEmote(ctr, input);
			}
		}

		private class InCharacterMode_Whisper extends InCharacterMode {
			@Override
			String peekName() {
				return "whisper";
			}

			@Override
			GameLogEntry buildDialog(AbstractCreatureInPlay ctr, String input) {
				return GameLogTokenFactory.Dialog.buildWhisper(ctr, input);
			}
		}

		private class InCharacterMode_Yell extends InCharacterMode {
			@Override
			String peekName() {
				return "YELL";
			}

			@Override
			GameLogEntry buildDialog(AbstractCreatureInPlay ctr, String input) {
				return GameLogTokenFactory.Dialog.buildYell(ctr, input);
			}
		}

		InCharacterArea() {
			_buttonSubmit = EnhancedGameLogInputPanel.buildInputSubmitButton(new SubmitAction());

			_textInput = EnhancedGameLogInputPanel.buildInputTextField();
			// Pressing Enter in the field clicks the submit button, so the keyboard and the mouse
			// both run SubmitAction.
			_textInput.addActionListener(ae -> _buttonSubmit.doClick());

			_labelMode = LAF.Label.common("");
			_labelMode.setName("GameLogInput");
			_labelMode.setCursor(new Cursor(Cursor.HAND_CURSOR));
			new ButtonMimicAdapter(_labelMode, ae -> {
				JPopupMenu menu = D20LF.Mn.popup();
				for (InCharacterMode mode : _modes)
					if (mode != _activeMode)
						menu.add(D20LF.Mn.menuItem(mode.buildActivateAction()));
				menu.show(_labelMode, 0, _labelMode.getHeight());
			});

			JComponent areaW = Box.createHorizontalBox();
			areaW.add(_buttonSubmit);
			areaW.add(Box.createHorizontalStrut(2));
			areaW.add(_labelMode);
			areaW.add(EnhancedGameLogInputPanel.buildInputPromptArrow());

			this.setLayout(new BorderLayout());
			add(areaW, BorderLayout.WEST);
			add(_textInput, BorderLayout.CENTER);

			// Activating a mode sets the label text, so this must run after _labelMode is
			// assigned. It also sets _activeMode, which SubmitAction dereferences.
			_modes[0].activate();
		}

		private class SubmitAction extends AbstractAction {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Surrounding whitespace is removed first. Input that is empty or only spaces
				// submits nothing and beeps.
				String input = _textInput.getText().trim();
				if (!input.isEmpty()) {
					// The entry is attributed to the original creature, not the working copy. The
					// cast requires the original to be an AbstractCreatureInPlay.
					_app.recognizeDialog_Speech(_activeMode.buildDialog((AbstractCreatureInPlay) _creatureOriginal, input));
					// The sent text stays in the field, selected, so typing replaces it and Enter
					// resends it.
					_textInput.selectAll();
					_textInput.requestFocus();
				} else
					D20Sound.beep();
			}
		}
	}
	private InCharacterArea _inCharacterArea;

	private class TabChanger implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent ce) {
			// Every selection change, including the one from setSelectedIndex, updates the shared
			// memory.
			_indexMemory = ((JTabbedPane) ce.getSource()).getSelectedIndex();
		}
	}

	public boolean alreadyDisplayingCreature(GenericCreatureModel creature) {
		// Creatures are treated as the same creature when their UIN values are equal, whatever
		// other state differs.
		return _creatureWorkingCopy.getUIN() == creature.getUIN();
	}

	public final void assignCreature(GenericCreatureModel creature, boolean demandFocus) {
		_creatureOriginal = creature;
		makeWorkingCopy();

		// Subclasses can react to the new creature after the working copy is rebuilt and before
		// the tabs refresh.
		assignCreature_Additional(creature);

		// After this loop the tabs still hold the copy makeWorkingCopy handed them.
		for (int i = 0; i < _tabProviders.length; i++) {
			creature.getTemplate().restoreTransientReferences(accessApp().accessBinder_CreatureClass());
			_tabProviders[i].assignCreature(_creatureWorkingCopy);
			// Each tab redraws its content from the working copy it was just given.
			_tabProviders[i].refresh();
		}
	}

	protected void assignCreature_Additional(GenericCreatureModel creature) {
	}

	@Override
	public String getName() {
		return _creatureWorkingCopy.getTemplate().getName();
	}

	@Override
	public boolean matches(Console_Abstract otherConsole) {
		if (otherConsole instanceof Console_CreatureTemplate) {
			long thisCreature = accessWorkingCreature().getUIN();
			long otherCreature = ((Console_CreatureTemplate) otherConsole).accessWorkingCreature().getUIN();
			return thisCreature == otherCreature;
		}
		return false;
	}

	@Override
	public void reap() {
		_app = null;
		_imageProvider = null;
	}

	@Override
	public Icon defineStartMenuIcon() {
		// No icon is supplied for this console's start-menu entry.
		return null;
	}
}
