/*
 * Displays one group of potential attacks as a toggle row on a declare-attacks card: the group's
 * name, one rounded to-hit button per attack, its damage, and pulldowns for the targeted defense
 * and the ammunition. assignAttacks fills every label from the group and hides the name and footer
 * when the group is null. Toggling the row selects or clears every attack in the group, while each
 * to-hit button selects a single attack. When the "declareAttacksOneClick" preference is on, a row
 * click or a to-hit click goes straight to the card's OK button. Menu choices write an index into
 * the group, then the label is re-read from the group.
 */
package com.calsatro.d20.common.actioncard;

import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.attack.AttackOptionsMemory;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.lf.HTMLTooltip;
import com.sengent.jadvanced.graphics.JAdvImageFactory;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

public class CardRow_GroupedAttack extends CardRow_ToggleButton
{
	private final AbstractApp _app;

	/**
	 * Null when the row is vacant, which isVacant reports.
	 */
	private DeclareAttacksCard.PotentialGroupAttack _attacks;

	private final JLabel _labelName;

	private final FooterArea _areaFooter;

	private final ToHitArea _areaToHits;

	/**
	 * Labels indexed by the values the group returns from resolveVs and resolveAmmo; both arrays
	 * are rebuilt on each assignAttacks.
	 */
	private String[] _choices, _ammoChoices;

	private final DeclareAttacksCard _card;

	/**
	 * SMALL is passed to the footer labels, MED to the name label and as the to-hit button's
	 * preferred height.
	 */
	private static final int SMALL = 14, MED = 18;

	public CardRow_GroupedAttack(AbstractApp app, DeclareAttacksCard card, DeclareAttacksCard.PotentialGroupAttack attacks)
	{
		_app = app;
		_card = card;
		_attacks = null;

		_labelName = LAF.Label.common("", JLabel.LEFT, MED);
		_areaFooter = new FooterArea();
		_areaToHits = new ToHitArea();

		// Assemble components
		final JComponent area = LAF.Area.clear();
		area.add(_labelName, BorderLayout.CENTER);
		area.add(_areaToHits, BorderLayout.EAST);
		setLayout(new BorderLayout());
		add(area, BorderLayout.CENTER);
		add(_areaFooter, BorderLayout.SOUTH);

		// Add listeners
		this.addActionListener(new SelectAllAction());

		// Runs only after every label and area exists, because it writes into all of them.
		assignAttacks(attacks);

		// Adjust borders
		setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
	}

	@SuppressWarnings("serial")
	private class FooterArea extends JComponent
	{
		private final JLabel _labelDamage;

		private final VsArea _vsArea;

		private final AmmoArea _ammoArea;

		private FooterArea()
		{
			_labelDamage = LAF.Label.common("", JLabel.LEFT, SMALL);

			final Box selectors = new Box(BoxLayout.X_AXIS);
			_vsArea = new VsArea();
			_ammoArea = new AmmoArea();
			selectors.add(_vsArea);
			selectors.add(_ammoArea);

			setLayout(new BorderLayout(4, 0));
			add(selectors, BorderLayout.WEST);
			add(_labelDamage, BorderLayout.CENTER);
		}

		@SuppressWarnings("serial")
		private class AmmoArea extends JComponent
		{
			private final JLabel _labelAmmo;
			/**
			 * Index of the ammo last picked from the menu, starting at 0; SelectAllAction
			 * re-applies it whenever the row is toggled.
			 */
			public byte _selection;

			private AmmoArea()
			{
				_labelAmmo = LAF.Label.common("", SMALL);

				setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
				add(_labelAmmo);
				add(PanelFactory.newFloatingPanelV(LAF.Button.pulldown(new PopupAmmoAction())));
			}

			@SuppressWarnings("serial")
			private class PopupAmmoAction extends AbstractAction
			{
				public void actionPerformed(ActionEvent ae)
				{
					final JPopupMenu popup = D20LF.Mn.popup();
					// One item per ammo choice, each action keeping its own index; an empty array
					// gives an empty menu.
					for (byte d = 0; d < _ammoChoices.length; d++)
						popup.add(D20LF.Mn.menuItem(new ChangeAmmoAction(d)));

					// Opens the menu just below the ammo label.
					popup.show(_labelAmmo, 0, _labelAmmo.getSize().height);
				}

				@SuppressWarnings("serial")
				private class ChangeAmmoAction extends AbstractAction
				{
					private final byte _ammo;

					private ChangeAmmoAction(byte ammo)
					{
						super(_ammoChoices[ammo]);
						_ammo = ammo;
					}

					public void actionPerformed(ActionEvent ae)
					{
						_labelAmmo.setText(_ammoChoices[_ammo]);

						_attacks.selectAmmo(_ammo);
						_attacks.updateAmmoAttack(_ammo);
						_selection = _ammo;
						// Resets the label from resolveAmmo, so the group's answer wins over the
						// text set above.
						updateAmmo(true);

						CardRow_GroupedAttack.this.validate();
						repaint();
					}
				}
			}
		}

		@SuppressWarnings("serial")
		private class VsArea extends JComponent
		{
			private final JLabel _labelVs;

			private VsArea()
			{
				_labelVs = LAF.Label.common("", SMALL);

				setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
				add(_labelVs);
				add(PanelFactory.newFloatingPanelV(LAF.Button.pulldown(new PopupVsAction())));
			}

			@SuppressWarnings("serial")
			private class PopupVsAction extends AbstractAction
			{
				public void actionPerformed(ActionEvent ae)
				{
					final JPopupMenu popup = D20LF.Mn.popup();
					for (byte d = 0; d < _choices.length; d++)
						popup.add(D20LF.Mn.menuItem(new ChangeVsAction(d)));

					popup.show(_labelVs, 0, _labelVs.getSize().height);
				}

				@SuppressWarnings("serial")
				private class ChangeVsAction extends AbstractAction
				{
					private final byte _defense;

					private ChangeVsAction(byte defense)
					{
						super(_choices[defense]);
						_defense = defense;
					}

					public void actionPerformed(ActionEvent ae)
					{
						_labelVs.setText(_choices[_defense]);

						_attacks.selectVs(_defense);
						// Resets the label from resolveVs, so the group's answer wins over the
						// text set above.
						updateVs(true);

						CardRow_GroupedAttack.this.validate();
						repaint();
					}
				}
			}
		}
	}

	private void assignAttacks(DeclareAttacksCard.PotentialGroupAttack attacks) {
		_choices = AttackOptionsMemory.buildDefenseChoices(_app);
		// A null group gets an empty ammo array rather than null, so the menu loop still works.
		_ammoChoices = (attacks == null) ? new String[0] : attacks.getAmmo().toArray(new String[attacks.getAmmo().size()]);

		_attacks = attacks;
		final boolean visible = _attacks != null;

		final HTMLTooltip tooltip = new HTMLTooltip();

		if (visible) {
			final String name = _attacks.resolveName();
			_labelName.setText(name);
			tooltip.append("Attack Name: ").bold(name);
		}
		else
			_labelName.setText("");

		// Rebuilds the to-hit buttons, leaving none when the group is null.
		_areaToHits.updateToHits();

		if (visible) {
			final String dmg = _attacks.resolveDamage(_app);
			_areaFooter._labelDamage.setText(dmg);
			tooltip.br().append("Damage: ").bold(dmg);
		}
		else
			_areaFooter._labelDamage.setText("");
		
		// With visible false these clear the labels without indexing either array.
		updateVs(visible);
		updateAmmo(visible);

		_labelName.setVisible(visible);
		_areaFooter.setVisible(visible);
		// A vacant row cannot be toggled.
		setEnabled(visible);

		if (visible && _app.showTooltips())
			setToolTipText(tooltip.toString());
	}

	private void updateVs(boolean visible)
	{
		_areaFooter._vsArea._labelVs.setText(visible ? _choices[_attacks.resolveVs()] : "");
	}

	private void updateAmmo(boolean visible)
	{
		_areaFooter._ammoArea._labelAmmo.setText(visible ? _ammoChoices[_attacks.resolveAmmo()] : "");
	}

	protected boolean isVacant()
	{
		return (null == _attacks);
	}

	protected boolean isAnythingSelected()
	{
		return _attacks.isAnythingSelected();
	}

	private class SelectAllAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// A toggle button has already flipped its state when action listeners run, so this is
			// the new state.
			boolean selected = isSelected();
			_attacks.selectAll(selected);
			_areaToHits.selectAll(selected);

			// The first selected attack, if any, stands for the group when ammo features are
			// applied.
			DeclaredCreatureAttack _attack = _attacks.resolveSelectedAttacks().isEmpty() ? null : (DeclaredCreatureAttack) _attacks.resolveSelectedAttacks().get(0);

			// Pushes the stored ammo choice into the group so the new selection uses it.
			_attacks.updateAmmoAttack(_areaFooter._ammoArea._selection);

			// Apply usable features from the non-ammo pools of the ammo item
			if (_attack != null && _attack.getAmmoPool() != null)
			{
				_attack.getAmmoPool();
				ArrayList<Pool> pools = (ArrayList<Pool>) _attack.getAmmoItem().getPools();
				// Only items with more than one pool are walked, and AMMO-usage pools are skipped
				// below.
				if (pools != null && pools.isEmpty() == false && pools.size() > 1)
				{
					for (byte i = 0; i < pools.size(); i++)
					{
						if (!pools.get(i).getUsageType().equals(PoolUsageTypes.AMMO))
						{
							for (Feature f : pools.get(i).getFeatures())
							{
								// A feature runs if its pool is AT_WILL or still has a positive
								// estimated usage count for it.
								boolean run = false;
								if (pools.get(i).getUsageType().equals(PoolUsageTypes.AT_WILL))
									run = true;
								else if (pools.get(i).getEstimatedUsageCount(f) > 0)
									run = true;

								if (run)
								{
									// Only features whose behavior defines no attacks are applied
									// here, with the attacker, feature, ammo item and pool.
									if (Rules.getInstance().getAbstractApp().accessFeatureBehaviorLibrary().findBehaviorForFeature(f).getAttacks().isEmpty())
									{
										Rules.getInstance().getAbstractApp().accessFeatureBehaviorManager().demandApplyFeatureDecision(_attack.getAttacker(), f, _attack.getAmmoItem(), pools.get(i));
									}
								}
							}
						}
					}
				}
			}

			// In one-click mode a row click also commits the card.
			if (oneClick()) {
				_card.clickOK();
			}
		}
	}

	private class ToHitArea extends JComponent
	{
		private ToHitArea()
		{
			// One row with as many columns as buttons, 2 px apart.
			setLayout(new GridLayout(1, 0, 2, 0));
		}

		private void updateToHits()
		{
			// Old buttons are dropped before the new set is added; validate and repaint redo the
			// layout.
			_areaToHits.removeAll();
			if (null != _attacks)
			{
				for (final DeclaredCreatureAttack attack : _attacks.accessAllAttacks())
				{
					final ToHitButton button = new ToHitButton(attack);
					_areaToHits.add(button);
				}
			}
			CardRow_GroupedAttack.this.validate();
			CardRow_GroupedAttack.this.repaint();
		}

		private void selectAll(boolean selected)
		{
			// Each child is a ToHitButton, since updateToHits adds nothing else.
			Component[] buttons = _areaToHits.getComponents();
			for (Component component : buttons)
			{
				((ToHitButton) component).setSelected(selected);
			}
		}
	}

	@SuppressWarnings("serial")
	private class ToHitButton extends JToggleButton
	{
		private final DeclaredCreatureAttack _attack;

		private ToHitButton(DeclaredCreatureAttack attack)
		{
			_attack = attack;
			D20LF.Bttn.strip(this);
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			// The listener is fixed when the button is built, so a preference change reaches
			// buttons only when updateToHits rebuilds them.
			addActionListener(oneClick() ? new TriggerToHitAction() : new ToggleToHitAction());

			// Ensure this OVAL is the correct width based on text
			final Dimension size = JAdvImageFactory.getLabelRect(0, 0, _attack.formatToHit(_app), getFont()).getSize();
			setPreferredSize(new Dimension(size.width + 4, MED));
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			final Graphics2D g2 = (Graphics2D) g;
			final Dimension size = getSize();

			g2.setColor(isSelected() ? COLOR_SUBSELECT : COLOR_VACANT);

			// The rounded fill is inset 4 px top and bottom with corner radius 4, and the text is
			// centered 1 px above the middle.
			g2.fillRoundRect(0, 4, size.width - 1, size.height - 8, 4, 4);
			JAdvImageFactory.paintLabel(g2, size.width / 2, size.height / 2 - 1, _attack.formatToHit(_app), getFont(), getForeground());
		}

		@SuppressWarnings("serial")
		private class TriggerToHitAction implements ActionListener
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Records this attack's state, then commits at once.
				_attacks.selectAttackSelected(_attack, isSelected());
				_card.clickOK();
			}
		}

		@SuppressWarnings("serial")
		private class ToggleToHitAction implements ActionListener
		{
			public void actionPerformed(ActionEvent ae)
			{
				_attacks.selectAttackSelected(_attack, isSelected());
				// The row toggle mirrors whether anything in the group is selected; setSelected
				// fires no action event, so SelectAllAction does not run.
				CardRow_GroupedAttack.this.setSelected(_attacks.isAnythingSelected());
				CardRow_GroupedAttack.this.repaint();
			}
		}
	}

	private boolean oneClick() {
		// Read on every call, so new buttons and row clicks follow the current preference.
		return _app.accessPreferences().accessBoolean("declareAttacksOneClick");
	}
}
