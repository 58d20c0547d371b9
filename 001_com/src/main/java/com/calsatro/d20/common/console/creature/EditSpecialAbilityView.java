/*
 * Loads a SpecialAbility's name, use counts, use mode and target mode into fields and combos, and
 * writes them back in commit. commit checks the name and both counts before calling any setter, so
 * a refused commit leaves the ability unchanged. The effect is not written by commit. The
 * DecisionSubBody_EditEffect edits it through the provider while the form is open.
 */
package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.calsatro.d20.common.lf.CanReplaceBody;
import com.calsatro.d20.laf.BlockerView;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The form of one special ability: name, how often it may be used, its targets and its effect
 * (the effect opens in the editor the replacer shows). Enter in a field fires the given
 * listener. commit writes the form into the ability. (The blocker is the one the form sits in.)
 */
public class EditSpecialAbilityView extends JComponent
{
	/**
	 * The selected index is stored directly as the target mode. The order of these names must
	 * therefore match the numbering that SpecialAbility uses for target modes.
	 */
	private static final String[] TARGET_NAMES = { "None", "Self", "Manual", "Template" };

	private final SpecialAbility _ability;
	private final JTextField _textName, _textUsesRemain, _textUsesTotal;
	private final JComboBox _comboUseMode, _comboTargets;
	private final DecisionSubBody_EditEffect _subBodyEffect;

	public EditSpecialAbilityView(BlockerView blockable, SpecialAbility ability, EditEffectProvider provider, ActionListener enterListener, CanReplaceBody replacer, boolean wide)
	{
		_ability = ability;

		_textName = D20LF.T.field(ability.getName(), 16);
		_textUsesRemain = D20LF.T.fieldNonNegInt(Short.toString(ability.getUsesRemain()), 14);
		_textUsesTotal = D20LF.T.fieldNonNegInt(Short.toString(ability.getUsesTotal()), 14);
		for (JTextField field : new JTextField[] { _textName, _textUsesRemain, _textUsesTotal })
			field.addActionListener(enterListener);

		_comboUseMode = D20LF.Spcl.combo(SpecialAbility.Uses.NAMES);
		// The use mode works the same way: the combo index is the stored value, so it relies on
		// the order of SpecialAbility.Uses.NAMES.
		_comboUseMode.setSelectedIndex(ability.getUseMode());
		_comboTargets = D20LF.Spcl.combo(TARGET_NAMES);
		_comboTargets.setSelectedIndex(ability.getTargetMode());

		_subBodyEffect = new DecisionSubBody_EditEffect(provider, replacer, wide);

		JComponent areaUses = D20LF.Pnl.row(_comboUseMode, _textUsesRemain, D20LF.L.labelCommon(" of "), _textUsesTotal);

		String[] labels = { "Name ", "Uses ", "Targets ", "Effect " };
		JComponent[] contents = { _textName, areaUses, _comboTargets, _subBodyEffect.buildCollapsedView() };

		setLayout(new BorderLayout());
		add(D20LF.Pnl.labeled(labels, contents), BorderLayout.CENTER);
		setBorder(D20LF.Brdr.padded(2));
	}

	public JComponent declareInitialFocus()
	{
		return _textName;
	}

	public void commit() throws UserVisibleException, UserCancelledException
	{
		String name = _textName.getText().trim();
		if (name.isEmpty())
		{
			_textName.requestFocus();
			throw new UserVisibleException("Please enter a name");
		}
		// Both counts are parsed before any setter runs, so a bad second field cannot leave the
		// name already changed.
		short remain = parseUses(_textUsesRemain, "Uses remaining");
		short total = parseUses(_textUsesTotal, "Uses in total");

		_ability.setName(name);
		_ability.setUseMode((short) _comboUseMode.getSelectedIndex());
		_ability.setUsesTotal(total);
		// The remaining uses are clamped to the total. Entering remain 5 with total 3 stores 3
		// remaining.
		_ability.setUsesRemain((short) Math.min(remain, total));
		_ability.setTargetMode((short) _comboTargets.getSelectedIndex());
	}

	private short parseUses(JTextField field, String what) throws UserVisibleException
	{
		try
		{
			int value = Integer.parseInt(field.getText().trim());
			// The accepted range is 0 to 32767, so the value fits a short. Input such as "-1",
			// "40000" or "abc" falls through to the refusal below.
			if (value >= 0 && value <= Short.MAX_VALUE)
				return (short) value;
		}
		catch (NumberFormatException nfe)
		{
			// refused below
		}
		// Focus moves to the bad field before the message is raised.
		field.requestFocus();
		throw new UserVisibleException(what + " must be a whole number of 0 or more.");
	}
}
