/*
 * Shows a creature's skills in an editable table with a console underneath for adding and deleting
 * skills, filtering the rows, viewing the rank total and editing the skill penalty. Captions and
 * ability names come from the Rules singleton, with built-in defaults kept when a lookup fails.
 * Every table-model change recomputes the rank total. Add and Delete immediately push the table's
 * ranked skills into the shown creature's template, and commit copies those skills plus a deep
 * copy of the penalty into a target template. The penalty dialog edits the shown creature's
 * SkillPenalty object in place and then refreshes the view.
 */
package com.calsatro.d20.common.creature.view;

import com.evrenix.common.ObjectCommon;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.SkillPenalty;
import com.calsatro.d20.common.dice.SkillRollListener;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.skill.GenericSkillChooser;
import com.calsatro.d20.common.game.skill.GenericSkillTable;
import com.calsatro.d20.common.game.skill.GenericSkillTableModel;
import com.calsatro.d20.common.game.skill.GenericSkillTemplate;
import com.calsatro.d20.common.game.skill.SkillBinder;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class Content_Skills extends AbstractCreatureContent {
	private static final long serialVersionUID = -8310687105071138615L;

	private final AbstractApp<?> _app;

	private final SkillBinder _binder;

	private final SkillRollListener _listener;

	private GenericSkillTable _table;

	private JTextField _textRanks;

	private JButton _buttonPenalty;

	/**
	 * Ability names used as penalty checkbox captions; starts empty, so a failed lookup yields no
	 * checkboxes.
	 */
	private static String[] NAMES = new String[0];

	private String _showAll = "Show All";

	private String _ranked = "Ranked";

	private String _unranked = "Unranked";

	private String _totalRanks = "Ranks";

	public Content_Skills(AbstractApp<?> app, AbstractCreatureInPlay template, SkillRollListener listener, boolean editable) {
		super(template, editable);
		this._app = app;
		this._binder = app.accessBinder_Skill();
		this._listener = listener;

		// Data
		try {
			// Unlike the caption lookups below, a failure here prints its stack trace.
			NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Text
		try {
			// Each caption has its own try so one missing key keeps only that default.
			String label = (String) Rules.getInstance().getFieldValue("Rules.Skill.SHOW_ALL");
			this._showAll = label;
		} catch (Exception e) {
		}
		try {
			String label = (String) Rules.getInstance().getFieldValue("Rules.Skill.RANKED");
			this._ranked = label;
		} catch (Exception e) {
		}
		try {
			String label = (String) Rules.getInstance().getFieldValue("Rules.Skill.UNRANKED");
			this._unranked = label;
		} catch (Exception e) {
		}
		try {
			String label = (String) Rules.getInstance().getFieldValue("Rules.Skill.TOTAL_RANKS");
			this._totalRanks = label;
		} catch (Exception e) {
		}

		// Widgets
		this.setLayout(new BorderLayout(0, 2));

		JScrollPane sPane = LAF.Area.sPane(buildContent_Skills(template.getTemplate(), editable));
		this.add(sPane, BorderLayout.CENTER);

		this.add(buildContent_Console(editable), BorderLayout.SOUTH);

		// Act
		this.setPreferredSize(new Dimension(0, 0));

		// Fills the rank total once, because the model listener only fires on later changes.
		updateRanks();

	}

	protected Container buildContent_Skills(CreatureTemplate template, boolean editable) {
		this._table = new GenericSkillTable(this._listener, this._binder.accessSkills(), template, editable);
		// Any model change, such as adding, deleting or editing ranks, refreshes the total field.
		this._table.getModel().addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				updateRanks();
			}
		});
		return this._table;
	}

	protected JComponent buildContent_Console(boolean editable) {
		JPanel areaW = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
		// Add and Delete appear only in editable mode; the filter radios and penalty button are
		// always present.
		if (editable) {
			Action[] actions = new Action[] { new AddSkillAction(), new DeleteSelectedSkillsAction() };
			for (Action action : actions) {
				areaW.add(this.reduceButton(LAF.Button.common(action)));
			}
		}

		ButtonGroup group = new ButtonGroup();
		JRadioButton radioAll = D20LF.Bttn.radio(new ShowSkillsAction_All());
		JRadioButton radioRanked = D20LF.Bttn.radio(new ShowSkillsAction_Ranked());
		JRadioButton radioUnranked = D20LF.Bttn.radio(new ShowSkillsAction_Unranked());
		group.add(radioAll);
		group.add(radioRanked);
		group.add(radioUnranked);

		// setSelected only marks the button and does not run its action, so the rows shown at
		// first come from the model's own default.
		radioRanked.setSelected(true);

		areaW.add(this.reduce(radioAll));
		areaW.add(this.reduce(radioRanked));
		areaW.add(this.reduce(radioUnranked));

		this._textRanks = buildText(false, true);
		this._textRanks.setToolTipText("The sum of all Skills' ranks.");

		JComponent areaE = LAF.Area.clear(1, 0);
		areaE.add(D20LF.Pnl.labeled(this._totalRanks, this._textRanks), BorderLayout.WEST);

		this._buttonPenalty = LAF.Button.common(new EditPenaltyAction());
		areaE.add(this._buttonPenalty, BorderLayout.EAST);

		JComponent area = LAF.Area.clear();
		area.add(LAF.Area.Floating.vertical(areaW), BorderLayout.WEST);
		area.add(areaE, BorderLayout.EAST);

		return area;
	}

	private class EditPenaltyAction extends AbstractAction {
		EditPenaltyAction() {
			super("Penalty");
			// The tooltip is the penalty's text form at construction time; refresh keeps it
			// current afterwards.
			this.putValue(AbstractAction.SHORT_DESCRIPTION, accessCreature().getTemplate().getSkillPenalty().toString());
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			new EditSkillPenaltyWRP().showDialog(Content_Skills.this);
		}
	}

	private class ShowSkillsAction_All extends AbstractAction {
		private ShowSkillsAction_All() {
			super(Content_Skills.this._showAll);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Going by the three actions, the first flag admits ranked skills and the second
			// unranked ones, so All passes true for both.
			Content_Skills.this._table.accessModel().refresh(true, true);
		}
	}

	private class ShowSkillsAction_Ranked extends AbstractAction {
		private ShowSkillsAction_Ranked() {
			super(Content_Skills.this._ranked);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			Content_Skills.this._table.accessModel().refresh(true, false);
		}
	}

	private class ShowSkillsAction_Unranked extends AbstractAction {
		private ShowSkillsAction_Unranked() {
			super(Content_Skills.this._unranked);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			Content_Skills.this._table.accessModel().refresh(false, true);
		}
	}

	private class AddSkillAction extends AbstractAction {
		private AddSkillAction() {
			super("Add");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			GenericSkillChooser chooser = new GenericSkillChooser(Content_Skills.this._binder.accessSkills());
			chooser.showDialog(Content_Skills.this);
			if (!chooser.isCancelled()) {
				GenericSkillTemplate[] skillsChosen = chooser.getSelectedSkills();

				// Duplicates are not added; the returned count only feeds the message below.
				int skillsAlreadyPresent = Content_Skills.this._table.accessModel().addSkills(skillsChosen);

				// sync
				Content_Skills.this.accessCreature().getTemplate().getSkills().setSkills(Content_Skills.this._table.accessModel().accessRankedSkills());

				if (skillsAlreadyPresent > 0) {
					D20LF.Dlg.showInfo(Content_Skills.this, "This Creature already had " + skillsAlreadyPresent + " of these skills.  The originals were kept instead.");
				}
			}// else chooser cancelled
		}
	}

	private class DeleteSelectedSkillsAction extends AbstractAction {
		private DeleteSelectedSkillsAction() {
			super("Delete");
			this.putValue(AbstractAction.SHORT_DESCRIPTION, "Deletes the selected Skills");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The creature is resynced after deletion so its skill list matches the remaining
			// ranked rows.
			Content_Skills.this._table.deleteSelectedItems();

			// sync
			Content_Skills.this.accessCreature().getTemplate().getSkills().setSkills(Content_Skills.this._table.accessModel().accessRankedSkills());

		}
	}

	@Override
	public void refresh() {
		// Reloading from the model precedes the rank count so the total reflects reloaded data.
		this._table.accessModel().reloadSkills();
		updateRanks();
		this._table.repaint();
		this._buttonPenalty.setToolTipText(accessCreature().getTemplate().getSkillPenalty().toString());
	}

	private void updateRanks() {
		// The total is summed by the model over its skills, for example ranks 4 and 2 give "6".
		int ranks = ((GenericSkillTableModel) this._table.getModel()).countRanks();
		this._textRanks.setText(Integer.toString(ranks));
	}

	@Override
	public void commit(AbstractCreatureInPlay template) {
		// sync
		template.getTemplate().getSkills().setSkills(this._table.accessModel().accessRankedSkills());

		// sync
		template.getTemplate().setSkillPenalty(ObjectCommon.deepCloneUsingSerialization(accessCreature().getTemplate().getSkillPenalty()));
	}

	private class EditSkillPenaltyWRP extends D20OKCancelReadyPanel {

		private final JTextField _textPenalty = buildText(true, true);

		private final JCheckBox[] _checkAbils;

		EditSkillPenaltyWRP() {
			SkillPenalty skillPenalty = accessCreature().getTemplate().getSkillPenalty();
			this._textPenalty.setText(Integer.toString(skillPenalty.getPenalty()));

			boolean[] abils = skillPenalty.getAbils();
			// One checkbox per ability name; the penalty's abils array must have at least as many
			// entries, indexed the same way.
			this._checkAbils = new JCheckBox[NAMES.length];

			// The grid is three rows of two, laid out for six abilities.
			JPanel areaSkills = LAF.Area.clear(new GridLayout(3, 2, 2, 2));
			for (byte i = 0; i < this._checkAbils.length; i++) {
				JCheckBox check = LAF.Check.common(NAMES[i]);
				check.setSelected(abils[i]);
				areaSkills.add(check);
				this._checkAbils[i] = check;
			}

			this.setLayout(new BorderLayout(0, 1));
			this.add(D20LF.Pnl.labeled("Penalty ", this._textPenalty), BorderLayout.NORTH);
			this.add(areaSkills, BorderLayout.SOUTH);
			this.setBorder(D20LF.Brdr.padded(4));

			this.setInitialFocusComponent(this._textPenalty);
		}

		@Override
		protected void recognizePressedOK() throws Exception {
			int penalty;

			String rawPenalty = this._textPenalty.getText().trim();
			// Blank and non-numeric input both refocus the field and throw a UserVisibleException
			// carrying the message for the user.
			if (rawPenalty.isEmpty()) {
				this._textPenalty.requestFocus();
				throw new UserVisibleException("Please enter a penalty");
			}

			try {
				penalty = Integer.parseInt(rawPenalty);
			} catch (Exception e) {
				this._textPenalty.requestFocus();
				throw new UserVisibleException("Please enter a valid penalty");
			}

			// Penalties are meant to be negative; a positive entry such as 2 asks for confirmation
			// and calls haltOKRecognition if the user declines.
			if (penalty > 0)
				if (!D20LF.Dlg.showConfirmation(this, "The penalty is expressed as a negative value. Are you sure you want to apply a bonus instead?"))
					haltOKRecognition();

			boolean[] abils = new boolean[NAMES.length];
			for (byte i = 0; i < abils.length; i++)
				abils[i] = this._checkAbils[i].isSelected();

			// The live SkillPenalty is changed directly, so the shown creature sees it before any
			// commit.
			SkillPenalty model = accessCreature().getTemplate().getSkillPenalty();
			model.setPenalty(penalty);
			model.setAbils(abils);

			refresh();
		}

		@Override
		public String getTitle() {
			return "Edit Skill Penalty";
		}
	}

}
