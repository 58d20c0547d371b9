/*
 * Damage tab of the attack editor: it lists one row per damage entry of the inherited _attack,
 * followed by a Create button. Each row holds a dice editor, an attack-quality selector and a
 * remove button. Rows edit their CreatureAttackDamage in place. The add and remove actions change
 * _attack's list and then rebuild every row from it. commit then passes that edited list to the
 * target attack.
 */
package com.calsatro.d20.common.creature.view.attack.editor;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.attack.AttackQualityVC;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.lf.DicePanel_Simple;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CreatureAttackEditorGump_Damage extends CreatureAttackEditorGump {
	private JComponent _areaDamages;

	@Override
	protected JComponent buildContent() {
		_areaDamages = Box.createVerticalBox();

		rebuildDamages(true);
		_areaDamages.setBorder(D20LF.Brdr.padded(4));
		return _areaDamages;
	}

	private void rebuildDamages(boolean isInitializing) {
		// The first build skips removeAll because the box is still empty. Later rebuilds clear the
		// old rows and call pack so the window resizes to the new row count.
		if(!isInitializing)
			_areaDamages.removeAll();
		
		Iterator i = _attack.getDamages().iterator();
		while (i.hasNext()) {
			CreatureAttackDamage damage = (CreatureAttackDamage) i.next();
			_areaDamages.add(new LineItem(damage));
			_areaDamages.add(Box.createVerticalStrut(2));
		}

		_areaDamages.add(Box.createVerticalStrut(2));
		_areaDamages.add(PanelFactory.newHuggingPanelW(LAF.Button.common(new AddDamageAction())));
		
		if(!isInitializing)
			pack();
	}

	@Override
	protected void commit(CreatureAttack attack) throws UserVisibleException {
		// Passes on _attack's damage list, which the rows have already changed in place.
		attack.setDamages(_attack.getDamages());
	}

	private class LineItem extends JComponent implements ChangeListener {
		private final CreatureAttackDamage _damage;
		private final DicePanel_Simple _areaDice;
		private final AttackQualityVC _vcAttackQuality;

		private LineItem(CreatureAttackDamage damage) {
			_damage = damage;
			_areaDice = new DicePanel_Simple(damage.getDice());
			// The row listens to its own dice panel and rebuilds the damage's Dice on every
			// change.
			_areaDice.addChangeListener(this);
			
			List<String> DRQualities = new ArrayList<String>();
			try {
				// If the rules lookup or the cast fails, the empty list stays, so the selector is
				// built with no qualities to offer.
				DRQualities = (ArrayList)Rules.getInstance().getFieldValue("Rules.ATTACK_QUALITIES.LIST");
			} catch (Exception e) {
			}
			_vcAttackQuality = new AttackQualityVC(_damage.getAttackQualities(), DRQualities, CreatureAttackEditorGump_Damage.this);
			_vcAttackQuality.buildView();
			_vcAttackQuality.addChangeListener(new AttackQualityAdapter());

			setLayout(new BorderLayout(2, 0));
			add(_areaDice, BorderLayout.WEST);
			add(PanelFactory.newFloatingPanelV(PanelFactory.newHuggingPanelW(_vcAttackQuality.getView())), BorderLayout.CENTER);
			add(LAF.Button.miniXInWrapper(new RemoveDamageAction(damage)), BorderLayout.EAST);
		}

		private class AttackQualityAdapter implements ChangeListener {
			@Override
			public void stateChanged(ChangeEvent ce) {
				// A quality change alters only the row's size, so the editor just calls pack
				// again.
				rebuildQualities();
			}
		}

		private void rebuildQualities() {
			pack();
		}

		@Override
		public void stateChanged(ChangeEvent ce) {
			try {
				// Invalid dice throw UserVisibleException. The error dialog is shown only once the
				// panel sits in a window, so no dialog appears while the row is being built.
				_damage.setDice(new Dice(_areaDice.accessNum(), _areaDice.accessSides(), _areaDice.accessMod()));
			} catch (UserVisibleException uve) {
				if (SwingUtilities.getWindowAncestor(_areaDice) != null)
					D20LF.Dlg.showError(_areaDice, uve);
			}
		}
	}

	private class AddDamageAction extends AbstractAction {
		private AddDamageAction() {
			super("Create");
			putValue(Action.SHORT_DESCRIPTION, "Creates a new line of damage");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			_attack.getDamages().add(new CreatureAttackDamage());
			rebuildDamages(false);
		}
	}

	private class RemoveDamageAction extends AbstractAction {
		private final CreatureAttackDamage _damage;

		private RemoveDamageAction(CreatureAttackDamage damage) {
			_damage = damage;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			final ArrayList damages = _attack.getDamages();

			// Removal compares by the damage object itself, and the row is then rebuilt from the
			// list rather than removed by hand.
			damages.remove(_damage);

			// The list never ends a removal empty: deleting the only entry replaces it with a
			// blank CreatureAttackDamage, so one row remains.
			if (damages.isEmpty())
				damages.add(new CreatureAttackDamage());

			rebuildDamages(false);
		}
	}
}
