/*
 * Builds one row per modifier, made of a label, a value field and a bonus-type combo, plus a
 * description area, over whichever EffectModifiers the editor holds now. conformTo can swap the
 * model before or after the content is built; the rows are rebuilt only once the content exists.
 * commit walks the rows in the order they were added, parsing each value and writing it into its
 * modifier, and then writes the description. Skills come from the app's skill binder. A skill
 * without a modifier gets a detached SkillModifier, which joins the skills map only when it is
 * committed with a non-zero value.
 */
package com.calsatro.d20.common.decision.game;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.effect.EffectConstants;
import com.calsatro.d20.common.game.effect.EffectModifierAC;
import com.calsatro.d20.common.game.effect.EffectModifierAbilityScores;
import com.calsatro.d20.common.game.effect.EffectModifierAttack;
import com.calsatro.d20.common.game.effect.EffectModifierHitPoints;
import com.calsatro.d20.common.game.effect.EffectModifierSaves;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.effect.EffectModifiersSkills;
import com.calsatro.d20.common.game.effect.EffectScoreModifier;
import com.calsatro.d20.common.game.skill.GenericSkillTemplate;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.mvc.AbstractMVC;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Edits the modifiers of an effect: attack, saves, ability scores, armor class, hit points and
 * skills, one value and bonus type each, with the effect's description. The editor works on the
 * modifiers it was last conformed to; commit writes the fields into them.
 */
public class EffectModifiersEditVC extends AbstractMVC
{
	private final AbstractApp<?> _app;
	/**
	 * When true, rows are laid out in two columns instead of one.
	 */
	private final boolean _isWide;
	private EffectModifiers _model;
	/**
	 * Matches the rows in _areaRows one for one, and commit walks it. fillRows clears and rebuilds
	 * it, so it only holds modifiers of the current model.
	 */
	private final List<ModifierRow> _rows = new ArrayList<>();
	private JComponent _areaRows;
	private JTextArea _textDescription;

	public EffectModifiersEditVC(AbstractApp<?> app, EffectModifiers model, boolean wide)
	{
		_app = app;
		_model = model;
		_isWide = wide;
	}

	@Override
	protected JComponent buildContent_Initial()
	{
		// Zero rows lets the grid grow with each row added.
		_areaRows = PanelFactory.newClearPanel(new GridLayout(0, _isWide ? 2 : 1, 4, 1));
		_textDescription = D20LF.T.info("", 14);
		_textDescription.setEditable(true);

		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 2));
		area.add(D20LF.Pnl.labeled("Description ", _textDescription), BorderLayout.NORTH);
		area.add(LAF.Area.sPane(PanelFactory.newHuggingPanelN(_areaRows), 20, 31), BorderLayout.CENTER);
		// Runs last, because fillRows needs both _areaRows and _textDescription.
		fillRows();
		return area;
	}

	/**
	 * Shows these modifiers; commit will write into them.
	 */
	public void conformTo(EffectModifiers model)
	{
		_model = model;
		// If the content is not built yet, the model is only stored, and buildContent_Initial
		// fills the rows from it later.
		if (null != _areaRows)
			fillRows();
	}

	public EffectModifiers peekModifiers()
	{
		return _model;
	}

	/**
	 * Writes every field into the modifiers. A value that is no whole number is refused and
	 * nothing after it is written.
	 */
	public void commit() throws UserVisibleException
	{
		// When a row fails, the rows before it keep the values already written and the description
		// is not written.
		for (ModifierRow row : _rows)
			row.store();
		_model.setDescription(_textDescription.getText().trim());
	}

	private void fillRows()
	{
		// Both are cleared so that rows from an earlier model do not pile up after conformTo.
		_rows.clear();
		_areaRows.removeAll();

		EffectModifierAttack attack = _model.getAttackModifiers();
		addRow("To Hit", attack.getToHitModifier());
		addRow("Damage", attack.getDamageModifier());
		addRow("Grapple", attack.getGrappleModifier());

		EffectModifierSaves saves = _model.getSavingThrowModifiers();
		addRow("Fortitude", saves.accessFortSave());
		addRow("Reflex", saves.accessReflexSave());
		addRow("Will", saves.accessWillSave());

		EffectModifierAbilityScores scores = _model.getAbilityScoresModifiers();
		addRow("Str", scores.accessStr());
		addRow("Dex", scores.accessDex());
		addRow("Con", scores.accessCon());
		addRow("Int", scores.accessInt());
		addRow("Wis", scores.accessWis());
		addRow("Cha", scores.accessChr());

		EffectModifierAC ac = _model.getACModifiers();
		addRow("AC Armor", ac.getArmorModifier());
		addRow("AC Shield", ac.getShieldModifier());
		addRow("AC Natural", ac.getNaturalModifier());
		addRow("AC Deflection", ac.getDeflectionModifier());
		addRow("AC Luck", ac.getLuckModifier());
		addRow("AC Dodge", ac.getDodgeModifier());
		addRow("AC Unnamed", ac.getUnnamedModifier());

		EffectModifierHitPoints hp = _model.getHPModifiers();
		addRow("Temp HP", hp.getTempHP());
		addRow("Bonus HP", hp.getBonusHP());
		addRow("Fast Heal", hp.getFastHeal());

		// A skill without a modifier gets one, kept only if it is given a value.
		EffectModifiersSkills skills = _model.getSkillModifiers();
		for (GenericSkillTemplate skill : _app.accessBinder_Skill().accessSkills())
		{
			EffectScoreModifier mod = skills.peekModifier(skill.getName());
			// Each skill without a modifier gets a new placeholder, so the form offers a row for
			// every skill the binder knows.
			addRow(skill.getName(), (null != mod) ? mod : new SkillModifier(skills, skill.getName()));
		}

		_textDescription.setText(_model.getDescription());

		_areaRows.revalidate();
		_areaRows.repaint();
	}

	private void addRow(String label, EffectScoreModifier modifier)
	{
		// A null modifier gets no row, so nothing is shown or committed for it.
		if (null == modifier)
			return;
		ModifierRow row = new ModifierRow(label, modifier);
		_rows.add(row);
		_areaRows.add(row);
	}

	/**
	 * A skill modifier not yet in the skills map; it joins the map once it is non-zero.
	 */
	private static final class SkillModifier extends EffectScoreModifier
	{
		private static final long serialVersionUID = 1L;
		private final transient EffectModifiersSkills _skills;

		private SkillModifier(EffectModifiersSkills skills, String skillName)
		{
			super(skillName);
			_skills = skills;
		}

		void attachIfUsed()
		{
			// A placeholder left at 0 is not added to the map.
			if (0 != getModifier())
			{
				// The map is given a plain EffectScoreModifier copy of the name, value and type,
				// not the placeholder itself.
				EffectScoreModifier mod = new EffectScoreModifier(getName());
				mod.setModifier(getModifier());
				mod.setType(getType());
				_skills.assignModifier(getName(), mod);
			}
		}
	}

	private class ModifierRow extends JComponent
	{
		private final String _label;
		private final EffectScoreModifier _modifier;
		private final JTextField _textValue;
		private final JComboBox _comboType;

		private ModifierRow(String label, EffectScoreModifier modifier)
		{
			_label = label;
			_modifier = modifier;
			_textValue = D20LF.T.field(Integer.toString(modifier.getModifier()), 14, 3);
			_textValue.setHorizontalAlignment(SwingConstants.RIGHT);
			_comboType = D20LF.Spcl.combo(EffectConstants.TYPE_NAMES);
			int type = modifier.getType();
			// A type out of range shows as TYPE_UNNAMED; a stored -1, for example, is then saved
			// as that index on commit.
			_comboType.setSelectedIndex((type >= 0 && type < EffectConstants.TYPE_NAMES.length) ? type : EffectConstants.TYPE_UNNAMED);

			Box values = Box.createHorizontalBox();
			values.add(_textValue);
			values.add(Box.createHorizontalStrut(2));
			values.add(_comboType);

			setLayout(new BorderLayout(4, 0));
			add(D20LF.L.labelCommon_Left(label), BorderLayout.CENTER);
			add(values, BorderLayout.EAST);
		}

		private void store() throws UserVisibleException
		{
			String text = _textValue.getText().trim();
			int value;
			try
			{
				// Text is trimmed first, so "" gives 0, "+3" gives 3, " -2 " gives -2, and "2.5"
				// or "abc" fails.
				value = text.isEmpty() ? 0 : Integer.parseInt(text.startsWith("+") ? text.substring(1) : text);
			}
			catch (NumberFormatException nfe)
			{
				// Focus moves to the bad field before the error is thrown.
				_textValue.requestFocus();
				throw new UserVisibleException(_label + " must be a whole number, not: " + text);
			}
			_modifier.setModifier(value);
			// The type is the combo's index, in the order of EffectConstants.TYPE_NAMES.
			_modifier.setType(_comboType.getSelectedIndex());
			// Only placeholders need attaching; any other modifier already belongs to the model
			// and is changed in place.
			if (_modifier instanceof SkillModifier)
				((SkillModifier) _modifier).attachIfUsed();
		}
	}
}
