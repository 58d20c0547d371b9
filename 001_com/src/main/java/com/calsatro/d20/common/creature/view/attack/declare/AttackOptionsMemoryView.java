/*
 * Builds a two-row Swing panel for adjusting an attack's declared options: to-hit and damage
 * modifiers, a flank or advantage/disadvantage toggle, power attack and sneak dice. The controls
 * are seeded from an AttackOptionsMemory, and buildMemory turns their current state back into a
 * new AttackOptionsMemory. Tumbler listeners rewrite their text field by a delta, and checkbox
 * listeners enable or disable the controls that depend on them. The static loadMemory and
 * saveMemory pair keeps one memory per long key in a map shared by every instance, so values
 * outlive any single view.
 */
package com.calsatro.d20.common.creature.view.attack.declare;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.actioncard.ActionCard;
import com.calsatro.d20.common.creature.attack.AttackOptionsMemory;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20TextFieldWithTumbler;
import com.calsatro.d20.common.lf.D20TumblerListener;
import com.calsatro.d20.common.lf.DicePanel_Simple;
import com.calsatro.d20.common.options.D20PreferencesModel;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public final class AttackOptionsMemoryView extends JComponent {
	/**
	 * Static, so every view and every call to loadMemory or saveMemory reads and writes the same
	 * map, keyed by the boxed UIN.
	 */
	private static Map<Long, AttackOptionsMemory> _memory = new HashMap<Long, AttackOptionsMemory>();
	private final AttackOptionsMemory _model;

	private D20TextFieldWithTumbler _tumblerToHit;
	private JCheckBox _checkFlank;

	private JCheckBox _checkSneak;
	private DicePanel_Simple _diceSneak;
	private D20TextFieldWithTumbler _tumblerToDamage;

	private JCheckBox _checkPowerAttack;
	private D20TextFieldWithTumbler _tumblerPowerAttack;
	private static Long _UIN;
	private final boolean _isPathfinder;
	private final Rules.PowerAttack _powerAttack;

	public AttackOptionsMemoryView(AbstractApp app, AttackOptionsMemory model) {
		// Pathfinder mode shows only the power attack checkbox, with no amount tumbler beside it.
		_isPathfinder = app.getAdditionalRules().getPowerAttack() == Rules.PowerAttack.Pathfinder;
		_powerAttack = app.getAdditionalRules().getPowerAttack();
		_model = model;
		// This must run after both rule fields are set, because buildContent_PowerAttack reads
		// _isPathfinder and _powerAttack.
		buildContent();
	}

	protected void buildContent() {
		AttackOptionsMemory model = this._model;

		// Zero rows with one column lets the grid grow one row per added line, with a 2-pixel
		// vertical gap between rows.
		JComponent area = PanelFactory.newClearPanel(new GridLayout(0, 1, 0, 2));
		area.setBorder(D20LF.Brdr.padded(2));

		area.add(buildContent_Line1(model));
		area.add(buildContent_Line2(model));

		setLayout(new BorderLayout());
		add(ActionCard.buildTitledArea("adjust", "actionLabel", "", area), BorderLayout.CENTER);
	}

	private JComponent buildContent_Line(JComponent[] content) {
		JComponent area = Box.createHorizontalBox();

		// The 2-pixel strut goes between neighbours only, so three items get two struts and
		// nothing at either end.
		for (int i = 0; i < content.length; i++) {
			if (i != 0)
				area.add(Box.createHorizontalStrut(2));

			area.add(content[i]);
		}

		return PanelFactory.newHuggingPanelW(area);
	}

	private JComponent buildContent_Line1(AttackOptionsMemory memory) {
		return buildContent_Line(new JComponent[] { buildContent_ToHit(memory), buildContent_ToDamage(memory), buildContent_Flank(memory) });
	}

	private JComponent buildContent_Line2(AttackOptionsMemory memory) {
		return buildContent_Line(new JComponent[] { buildContent_PowerAttack(memory), buildContent_Sneak(memory) });
	}

	private JComponent buildContent_ToHit(AttackOptionsMemory memory) {
		JTextField textToHit = D20LF.T.tumbler();
		textToHit.setText(Integer.toString(memory.getToHit()));
		_tumblerToHit = new D20TextFieldWithTumbler(textToHit, 1, new ToHitTumbler());
		return D20LF.Pnl.labeled("To Hit", _tumblerToHit);
	}

	private JComponent buildContent_ToDamage(AttackOptionsMemory memory) {
		JTextField textToDamage = D20LF.T.tumbler();
		textToDamage.setText(Integer.toString(memory.getToDamage()));
		_tumblerToDamage = new D20TextFieldWithTumbler(textToDamage, 1, new ToDamageTumbler());
		return D20LF.Pnl.labeled("To Dmg", _tumblerToDamage);
	}

	private JComponent buildContent_PowerAttack(AttackOptionsMemory memory) {
		JComponent areaPowerAttack = PanelFactory.newClearPanel();
		// In Pathfinder mode no tumbler sits beside the checkbox, so it gets the full label.
		_checkPowerAttack = D20LF.Bttn.check(_isPathfinder ? "Power Attack" : "Power");
		_checkPowerAttack.setToolTipText("Power Attack");
		_checkPowerAttack.setSelected(memory.isPowerAttack());
		_checkPowerAttack.addActionListener(new TogglePowerAttackAction());

		JTextField textPowerAttack = D20LF.T.tumbler();
		// In Pathfinder mode the field starts at "0" and the stored power attack amount is not
		// shown.
		textPowerAttack.setText(_isPathfinder ? "0" : Integer.toString(memory.getPowerAttack()));
		_tumblerPowerAttack = new D20TextFieldWithTumbler(textPowerAttack, 1, new PowerAttackTumbler());
		// This reads _checkPowerAttack, so it must come after the checkbox is created and given
		// its initial selection.
		_tumblerPowerAttack.setEnabled(enablePowerAttackTumbler());

		areaPowerAttack = PanelFactory.newClearPanel();
		{
			boolean enablePA;
			try {
				// Default mode defers to the rules field USE_POWERATTACK, NA hides the controls,
				// and any other mode shows them.
				if (_powerAttack == Rules.PowerAttack.Default) {

					enablePA = Boolean
							.valueOf((Boolean) Rules.getInstance().getFieldValue("Rules.Actions.USE_POWERATTACK"));
				} else {
					if (_powerAttack == Rules.PowerAttack.NA)
						enablePA = false;
					else
						enablePA = true;
				}
			} catch (Exception e) {
				// If the rule lookup or the cast fails, the controls are shown.
				enablePA = true;
			}

			// When hidden, an empty label takes the slot, but the checkbox and tumbler still
			// exist, so buildMemory can still read them.
			if (enablePA) {
				areaPowerAttack.add(_checkPowerAttack, BorderLayout.WEST);
				if (!_isPathfinder)
					areaPowerAttack.add(_tumblerPowerAttack, BorderLayout.EAST);
			} else {
				JLabel label = D20LF.L.labelCommon("");
				areaPowerAttack.add(label, BorderLayout.WEST);
			}
		}
		return areaPowerAttack;
	}

	private JComponent buildContent_Flank(AttackOptionsMemory memory) {
		// The flank checkbox label comes from the rules, and "Flanking" is used if that lookup
		// throws.
		String flank = null;
		try {
			flank = (String) Rules.getInstance().getFieldValue("Rules.Attack.FLANK");
		} catch (Exception e) {
			flank = "Flanking";
		}
		String useAD = "useAD";
		String hasA = "hasAdvantage";
		String hasD = "hasDisadvantage";
		D20PreferencesModel prefs = Rules.getInstance().getAbstractApp().accessPreferences();
		// With the useAD preference on, the checkbox reflects the preferences instead of
		// memory.isFlank(). hasAdvantage is checked before hasDisadvantage, so when both are set
		// the advantage label wins.
		if (prefs.accessBoolean(useAD)) {
			if (prefs.accessBoolean(hasA)) {
				_checkFlank = D20LF.Bttn.check("has Advantage");
				_checkFlank.setSelected(true);
			} else {
				if (prefs.accessBoolean(hasD)) {
					_checkFlank = D20LF.Bttn.check("has Disadvantage");
					_checkFlank.setSelected(true);
				} else {
					_checkFlank = D20LF.Bttn.check("use A/D");
					_checkFlank.setSelected(false);
				}
			}

		} else {

			_checkFlank = D20LF.Bttn.check(flank);
			_checkFlank.setSelected(memory.isFlank());
		}
		return _checkFlank;
	}

	private JComponent buildContent_Sneak(AttackOptionsMemory memory) {
		_checkSneak = D20LF.Bttn.check("Sneak");
		_checkSneak.setSelected(memory.isSneak());
		_checkSneak.addActionListener(new ToggleSneakAction());

		_diceSneak = new DicePanel_Simple(memory.getSneakDice());
		// The dice start disabled when sneak is unchecked, and ToggleSneakAction keeps them in
		// step afterwards.
		if (!_checkSneak.isSelected())
			_diceSneak.setEnabled(false);

		JComponent areaSneak = PanelFactory.newClearPanel();
		areaSneak.add(_checkSneak, BorderLayout.WEST);
		areaSneak.add(PanelFactory.newHuggingPanelW(_diceSneak), BorderLayout.CENTER);
		return areaSneak;
	}

	private boolean enablePowerAttackTumbler() {
		// The amount can be edited only while the checkbox is ticked, and never in Pathfinder
		// mode.
		return _checkPowerAttack.isSelected() && !_isPathfinder;
	}

	public AttackOptionsMemory buildMemory() {
		// Every control is read whatever its enabled state, so the sneak dice and power attack
		// amount are carried over even while their checkboxes are off. Each tumbler is passed 0 as
		// its fallback.
		return new AttackOptionsMemory(_tumblerToHit.resolveValue(0), _tumblerToDamage.resolveValue(0),
				_checkFlank.isSelected(), _checkSneak.isSelected(), _diceSneak.resolveDice(),
				_checkPowerAttack.isSelected(), _tumblerPowerAttack.resolveValue(0));
	}

	private class ToggleSneakAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			_diceSneak.setEnabled(_checkSneak.isSelected());
		}
	}

	private class TogglePowerAttackAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			_tumblerPowerAttack.setEnabled(enablePowerAttackTumbler());
		}
	}

	/**
	 * Shared delta handling: a subclass names its field through declareTumbler and may override
	 * the recognizeValue hook, which runs after the new text is written.
	 */
	private abstract class AutoTumbler implements D20TumblerListener {
		protected abstract D20TextFieldWithTumbler declareTumbler();

		protected int accessValue(D20TextFieldWithTumbler tumbler) {
			try {
				// Text that is not a number counts as 0, so a +1 step on an empty field writes
				// "1".
				return Integer.parseInt(tumbler.getText());
			} catch (NumberFormatException nfe) {
				return 0;
			}
		}

		@Override
		public void recognizeTumblerDelta(int delta) {
			final D20TextFieldWithTumbler tumbler = declareTumbler();
			int value = accessValue(tumbler);
			value += delta;
			tumbler.setText(Integer.toString(value));

			recognizeValue();
		}

		protected void recognizeValue() {
			// do nothing
		}
	}

	private class ToHitTumbler extends AutoTumbler {
		@Override
		protected D20TextFieldWithTumbler declareTumbler() {
			return _tumblerToHit;
		}
	}

	private class ToDamageTumbler extends AutoTumbler {
		@Override
		protected D20TextFieldWithTumbler declareTumbler() {
			return _tumblerToDamage;
		}
	}

	private class PowerAttackTumbler extends AutoTumbler {
		@Override
		protected D20TextFieldWithTumbler declareTumbler() {
			return _tumblerPowerAttack;
		}

		@Override
		protected void recognizeValue() {
			// Keeps the power attack amount at zero or above: stepping "0" by -1 first writes
			// "-1", and then this resets it to "0".
			if (accessValue(_tumblerPowerAttack) < 0)
				_tumblerPowerAttack.accessTextField().setText("0");
		}
	}

	/**
	 * Also stores UIN in the static _UIN field before the creature lookup, and any exception from
	 * that lookup is ignored.
	 */
	public static AttackOptionsMemory loadMemory(long UIN) {
		Long key = new Long(UIN);
		_UIN = UIN;
		try {
			AbstractCreatureInPlay cip = Rules.getInstance().getAbstractApp().accessCreature(_UIN);
			Map<String, Map<String, Integer>> groups = cip.getTemplate().getCreatureTemplateModifiers().getGroup("Attack Bonus");
			Set<String> keys = groups.keySet();
			Map<String, Integer> map;
			for (String k : keys) {
				map = groups.get(k);
			}
		} catch (Exception e) {
		}
		// The stored instance itself is returned. When nothing was saved under this key, a default
		// AttackOptionsMemory is returned and is not added to the map.
		AttackOptionsMemory memory = _memory.get(key);
		if (memory != null)
			return memory;
		return new AttackOptionsMemory();
	}

	public static void saveMemory(long UIN, AttackOptionsMemory memory) {
		// Replaces any memory saved earlier under the same UIN.
		_memory.put(new Long(UIN), memory);
	}
}
