/*
 * Shows one damage roll of an attack as a row: a checkbox to include it, an optional damage
 * reduction checkbox, and an editable final amount. assignDamage binds the row to a damage and the
 * target's reduction and rebuilds its parts. updateFinal recomputes the final damage from the raw
 * roll and the reduction toggle, and captureFinal takes whatever whole number the Judge types.
 * Both write straight into the CreatureAttackDamage, so the damage object holds the row's current
 * result.
 */
package com.calsatro.d20.dm.actioncard;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureDamageReduction;
import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;
import com.calsatro.d20.dm.DM;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One rolled damage of an attack: the Judge may leave it out, apply the target's damage reduction
 * to it, or type the damage dealt.
 */
final class CardRow_AttackDamage extends JComponent {

	private CreatureAttackDamage _damage;
	private CreatureDamageReduction _dr;

	private final JCheckBox _checkEnabled, _checkDR;
	private final JTextField _textFinal;

	CardRow_AttackDamage(DM dm) {
		_checkEnabled = D20LF.Bttn.check("");
		_checkDR = D20LF.Bttn.check("");
		_textFinal = D20LF.T.fieldAnyInt("0", 14);
		_textFinal.setColumns(3);

		setLayout(new BorderLayout(2, 0));
	}

	void assignDamage(CreatureAttackDamage damage, CreatureDamageReduction DR) {
		_damage = damage;
		_dr = DR;

		// Clears the previously added children, so a reused row does not show a second set of
		// parts.
		removeAll();
		_checkEnabled.setSelected(damage.isEnabled());
		_checkEnabled.setText(damage.getRawDamage() + " " + damage.formatDescription());
		_checkEnabled.addActionListener(ae -> _damage.assignEnabled(_checkEnabled.isSelected()));
		add(_checkEnabled, BorderLayout.CENTER);

		JComponent areaEast = LAF.Area.clear(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		// Physical damage meets the target's damage reduction unless the Judge says otherwise
		boolean hasDR = null != DR && DR.getReductionAmount() > 0;
		if (hasDR) {
			_checkDR.setText("DR " + DR.formatDR());
			// The reduction starts ticked only for physical damage; the Judge can tick it for
			// other damage or untick it.
			_checkDR.setSelected(damage.isPhysical());
			_checkDR.addActionListener(ae -> updateFinal());
			areaEast.add(_checkDR);
		}
		areaEast.add(_textFinal);
		add(areaEast, BorderLayout.EAST);

		// The first final value is computed before the document listener is attached, so this
		// first setText is not read back through captureFinal.
		updateFinal();
		_textFinal.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				captureFinal();
			}

			public void removeUpdate(DocumentEvent e) {
				captureFinal();
			}

			public void changedUpdate(DocumentEvent e) {
				captureFinal();
			}
		});
	}

	private void updateFinal() {
		int damage = _damage.getRawDamage();
		if (null != _dr && _checkDR.isSelected())
			damage = Math.max(0, damage - _dr.getReductionAmount());
		_damage.assignFinalDamage(damage);
		// Setting the text fires the document listener, so captureFinal parses back the same
		// number that was just assigned.
		_textFinal.setText(Integer.toString(damage));
	}

	/**
	 * Text that is not a whole number leaves the damage as it was.
	 */
	private void captureFinal() {
		try {
			_damage.assignFinalDamage(Integer.parseInt(_textFinal.getText().trim()));
		} catch (NumberFormatException nfe) {
		}
	}
}
