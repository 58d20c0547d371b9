/*
 * Lets the user cast a feature at a different level or cost than its own, and optionally skip
 * debiting the cost. The constructor records the original level and cost, and the other steps
 * compare against them. The Settings panel holds tumbler fields for level and cost plus a skip
 * checkbox. Tumbler changes snap values below the originals back up and colour the fields by
 * comparing them with availCharges, which findCharges refreshes. commit writes the chosen values
 * into the feature and its spell data, marks each effect for recalculation and notifies the
 * parent. The collapsed view summarises level and cost, marking changes with asterisks.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.capability.CreatureCapability_SpellCaster;
import com.calsatro.d20.common.decision.DecisionVCSubBody;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.lf.D20TextFieldWithTumbler;
import com.calsatro.d20.common.lf.D20TumblerListener;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class DecisionSubBody_Overcasting extends DecisionVCSubBody {
	private Settings settings;
	private int originalCost;
	private int originalLevel;
	/**
	 * Shared with Settings: the collapsed view and the level tumbler refresh it through
	 * findCharges, and updateCost reads whatever value was found last.
	 */
	private int availCharges;

	public DecisionSubBody_Overcasting(DecisionVC_AbstractApplyFeature decision) {
		super(decision, decision);

		// If the source pool overrides the casting level, that cast-as level is the baseline;
		// otherwise the feature's own level is.
		if ((accessFeatureInProgress().getSourcePool() != null) && (accessFeatureInProgress().getSourcePool().isCastingLevelOverwritten()))
			originalLevel = accessFeatureInProgress().getSourcePool().getCastAsLevel();
		else
			originalLevel = accessFeatureInProgress().getBehavior().getFeature().getLevel();

		// Read here, before any commit writes a new cost to the feature, so it is the baseline for
		// the asterisks and the cost floor.
		originalCost = getFeatureCost();
	}

	public static Dimension defineSize() {
		return new Dimension(280, 200);
	}

	public FeatureBehaviorInProgress accessFeatureInProgress() {
		return ((DecisionVC_AbstractApplyFeature) accessDecision()).accessFeatureInProgress();
	}

	@Override
	protected String defineTitle() {
		return "Cast as";
	}

	@Override
	public JComponent provideContent() {
		// Expanding is disabled and child sub-bodies are committed before the content is built;
		// commit turns expanding back on.
		accessParent().setExpandEnabled(false);
		accessParent().commitChilds();

		return super.provideContent();
	}

	@Override
	protected JComponent buildSubBody() {
		settings = new Settings(accessFeatureInProgress());
		return settings;
	}

	@Override
	public void commit() throws UserVisibleException, UserCancelledException {
		// The overcasting flag, cost, level and skip flag are all written before the effects are
		// invalidated, so later recalculation sees the new values.
		accessFeatureInProgress().getBehavior().getFeatureUsage().getSpellDataHolder().setOvercasting(true);
		accessFeatureInProgress().getBehavior().getFeature().setCost(settings.getCost());
		accessFeatureInProgress().getBehavior().getFeature().setLevel((byte) settings.getLevel());
		accessFeatureInProgress().getBehavior().getFeatureUsage().getSpellDataHolder().setSkipCostDebiting(settings.getSkipDebiting());

		// Every effect is flagged for total recalculation and marked unresolved, so results
		// computed at the old level or cost are not reused.
		for (FeatureEffectInProgress effectInProgress : accessFeatureInProgress().getEffectInProgresses()) {
			effectInProgress.getEffect().setTotalRecalculationRequired(true);
			effectInProgress.getEffect().setResolved(false);
		}

		accessParent().changed(accessFeatureInProgress().getBehavior());
		accessParent().update();
		accessParent().setExpandEnabled(true);

	}

	public DecisionVC_ParentApplyFeature accessParent() {
		return (DecisionVC_ParentApplyFeature) accessDecision();
	}

	@Override
	protected JComponent accessCollapsedView() {
		// Charges are looked up at the original level, so the double asterisk compares the cost
		// with what that level allows.
		findCharges(originalLevel);

		StringBuilder description = new StringBuilder();
		description.append("Level: ");

		int level = accessFeatureInProgress().getBehavior().getFeature().getLevel();
		description.append(level);
		if (level != originalLevel)
			description.append("*");

		description.append(", Cost: ");
		if (!accessFeatureInProgress().getBehavior().getFeatureUsage().getSpellDataHolder().isSkipCostDebiting()) {
			int cost = getFeatureCost();
			description.append(cost);
			// One asterisk marks a cost that differs from the original, and two mark one that also
			// exceeds the available charges. For example, original 3, cost 5 and 4 charges give
			// "Cost: 5**".
			if (cost != originalCost)
				if (cost > availCharges) {
					description.append("*");
					description.append("*");
				} else
					description.append("*");
		} else
			description.append("skipped");

		JComponent label = D20LF.L.labelCommon(description.toString(), 2, 16);

		return label;
	}

	/**
	 * Uses the pool's remaining charges when there is a source pool. Without one, it counts the
	 * spells remaining at the given level from the caster's spellcasting, but only up to the
	 * maximum spell level; above that the count is 0.
	 */
	private void findCharges(int level) {
		if (accessFeatureInProgress().getSourcePool() != null)
			availCharges = accessFeatureInProgress().getSourcePool().getRemainingCharges();
		else {
			byte max_level = 9;
			try {
				// Any failure, whether the lookup fails or the value is not a Byte, leaves the
				// maximum at 9.
				max_level = (Byte) Rules.getInstance().getFieldValue("Rules.Spell.MAX_SPELL_LEVEL");
			} catch (Exception e) {
				max_level = 9;
			}
			if (level <= max_level) {
				availCharges = accessSpellcasting(accessFeatureInProgress()).countSpellsRemaining((byte) level);
			} else {
				availCharges = 0;
			}
		}
	}

	private int getFeatureCost() {
		// The pool's findCost price is used when a pool exists; otherwise the feature's own cost
		// is used.
		return ((accessFeatureInProgress().getSourcePool() != null) ? accessFeatureInProgress().getSourcePool().findCost(accessFeatureInProgress().getBehavior().getFeature()).intValue() : accessFeatureInProgress().getBehavior().getFeature().getCost());
	}


	/**
	 * Transient references on the caster's template are restored before the classes are read.
	 * Freeform casting is returned when the class name is null, is "Freeform", or names no class
	 * the caster has.
	 */
	public CreatureCapability_SpellCaster accessSpellcasting(FeatureBehaviorInProgress inProgress) {
		inProgress.getCaster().getTemplate().restoreTransientReferences(accessParent().accessApp().accessBinder_CreatureClass());
		String spellcastingClassName = inProgress.getBehavior().getFeatureUsage().getSpellDataHolder().getSpellcastingClassName();
		if (null == spellcastingClassName || "Freeform".equals(spellcastingClassName)) {
			return inProgress.getCaster().getTemplate().getFreeformCasting();
		}
		if (null == inProgress.getCaster().getTemplate().getClasses().accessClass(spellcastingClassName))
			return inProgress.getCaster().getTemplate().getFreeformCasting();
		GenericCreatureClass creatureClass = inProgress.getCaster().getTemplate().getClasses().accessClass(spellcastingClassName);
		return creatureClass.getSpellcasting();
	}


	private class Settings extends JComponent {
		private String Level = "Level";
		private String Cost = "Cost";
		private String skipDebiting = "Skip debiting";

		private JTextField _textLevel;
		private JTextField _textCost;
		private JCheckBox _skip;
		private FeatureBehaviorInProgress inProgress;


		public Settings(FeatureBehaviorInProgress inProgress) {
			this.inProgress = inProgress;
			buildContent();

		}

		public int getCost() {
			// Falls back to the current cost if the field is empty or not numeric.
			try {
				return Integer.valueOf(_textCost.getText());
			} catch (NumberFormatException e) {
				return getFeatureCost();
			}
		}

		/**
		 * Falls back to the feature's current level if the field is empty or not numeric.
		 */
		public int getLevel() {
			try {
				return Integer.valueOf(_textLevel.getText());
			} catch (NumberFormatException e) {
				return inProgress.getBehavior().getFeature().getLevel();
			}
		}


		public boolean getSkipDebiting() {
			return _skip.isSelected();
		}

		private void buildContent() {
			setLayout(new BorderLayout());

			add(buildContentBins(), BorderLayout.CENTER);
			PanelFactory.fixHeight(this, 150);
			updateView();
		}

		private JComponent buildContentBins() {

			String[] headers = new String[]{Level, skipDebiting, Cost};
			_textLevel = D20LF.T.fieldNonNegInt(String.valueOf(inProgress.getBehavior().getFeature().getLevel()), 18);
			_textCost = D20LF.T.fieldNonNegInt(String.valueOf(getFeatureCost()), 18);
			D20TextFieldWithTumbler level = new D20TextFieldWithTumbler(_textLevel, 1, getLevelListener());
			D20TextFieldWithTumbler cost = new D20TextFieldWithTumbler(_textCost, 1, getFeatureCostListener());
			_skip = D20LF.Bttn.skinCheckBox(new JCheckBox());

			// A pool that does not use charges forces skipping on, locks the checkbox and disables
			// the cost field.
			if ((inProgress.getSourcePool() != null) && (!PoolUsageTypes.isUsingCharges(inProgress.getSourcePool().getUsageType()))) {
				_skip.setEnabled(false);
				_skip.setSelected(true);
				_textCost.setEnabled(false);
			}
			// Toggling skip turns the cost field off or on, so a skipped cost cannot be edited.
			_skip.addItemListener(e -> _textCost.setEnabled(!_skip.isSelected()));


			JComponent[] contents = new JComponent[]{level, _skip, cost};

			JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 6));
			area.setBorder(D20LF.Brdr.padded(2));

			area.add(D20LF.Pnl.labeled(headers, contents), BorderLayout.CENTER);
			area.setPreferredSize(defineSize());

			return area;
		}

		private D20TumblerListener getLevelListener() {
			return this::updateLevel;
		}

		/**
		 * Unparsable text counts as 0, and the result is clamped at 0 before charges are looked up
		 * at the new level. The zero-charge check comes first, so a level with no charges is shown
		 * red and kept as is, even below the original. Otherwise a level below the original snaps
		 * back to it. For example, with original 3 and text 3, a delta of -1 gives 2, which is
		 * reset to 3 in black.
		 */
		private void updateLevel(int delta) {
			int current = 0;

			try {
				current = Integer.parseInt(_textLevel.getText());
			} catch (Exception ignore) {
			}

			current += delta;
			if (current < 0)
				current = 0;

			findCharges(current);

			// -127 marks unlimited charges
			if (availCharges == -127)
				_skip.setSelected(true);
			if (availCharges == 0)
				_textLevel.setForeground(Color.RED);
			else if (current > originalLevel)
				_textLevel.setForeground(Color.GREEN);
			else if (current < originalLevel) {
				current = originalLevel;
				_textLevel.setForeground(Color.BLACK);
			} else if (current == originalLevel) {
				_textLevel.setForeground(Color.BLACK);
			}
			_textLevel.setText(Integer.toString(current));
			// The cost is re-evaluated with a zero delta so its colour follows the charges found
			// for the new level.
			updateCost(0);

		}

		private D20TumblerListener getFeatureCostListener() {
			return this::updateCost;
		}

		/**
		 * Parses and clamps the same way as updateLevel, and a value below the original cost snaps
		 * back to it. With original 2 and 5 charges, a cost of 3 turns green and 6 turns red; a
		 * cost of exactly 5 matches no branch and keeps its previous colour.
		 */
		private void updateCost(int delta) {
			int current = 0;

			try {
				current = Integer.parseInt(_textCost.getText());
			} catch (Exception ignore) {
			}

			current += delta;
			if (current < 0)
				current = 0;

			if (current > originalCost && current < availCharges)
				_textCost.setForeground(Color.GREEN);
			else if (current < originalCost) {
				current = originalCost;
				_textCost.setForeground(Color.BLACK);
			} else if (current > availCharges)
				_textCost.setForeground(Color.RED);
			else if (current == originalCost)
				_textCost.setForeground(Color.BLACK);
			_textCost.setText(Integer.toString(current));
		}

		/**
		 * Resets both fields from the feature's current level and cost, discarding any unsaved
		 * tumbler edits.
		 */
		public void updateView() {

			_textLevel.setText(String.valueOf(inProgress.getBehavior().getFeature().getLevel()));
			_textCost.setText(String.valueOf(getFeatureCost()));

			validate();
			repaint();
		}
	}


}
