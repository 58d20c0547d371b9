/*
 * Builds the panel in an apply-effect decision where the DM confirms how a spell effect lands on
 * each target. updateModel sorts the targets into a "Made Save" and a "Failed Save" bin, rolling
 * saves when the effect has one. It then computes each target's HP change into a map keyed by
 * creature UIN. The bin view and the collapsed strip of creature icons both read these structures,
 * and updateImpact reruns the whole model, rerolling saves, before repainting both.
 */
package com.calsatro.d20.dm.console.creature;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureElementalResistance;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality;
import com.calsatro.d20.common.decision.DecisionVCSubBody;
import com.calsatro.d20.common.dice.DiceRollResult;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.effect.EffectDeltaHP;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.feat.Feat_Evasion;
import com.calsatro.d20.common.game.spell.SpellEffectTemplate;
import com.calsatro.d20.common.gamelog.GameLogEntryToken_ImageIcon;
import com.calsatro.d20.dm.DM;
import com.calsatro.lf.panel.SlidingPanel;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.graphics.IconFactory;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class DecisionSubBody_EffectImpact extends DecisionVCSubBody {
	private final CreatureBinView _viewBins;
	/**
	 * Ordered map from bin name to a list of creatures; MADE is inserted before FAIL, so the
	 * collapsed view always lists saved creatures first.
	 */
	private final LinkedHashMap _modelSaveStatus;
	private final Map<Long, EffectImpactHPDeltaDue> _mapHPDeltaDue;
	/**
	 * The delta amounts are resolved once per model update; updateDelta reuses them, so moving a
	 * creature between bins does not reroll the damage.
	 */
	private int[] _rawDeltas;

	public DecisionSubBody_EffectImpact(DecisionVC_ApplyEffect decisionEE_W) {
		super(decisionEE_W, decisionEE_W);

		_modelSaveStatus = new LinkedHashMap();
		_mapHPDeltaDue = new HashMap();

		// The model must be filled before the bin view is constructed with this panel, so it
		// already exists when the view is built.
		updateModel();
		_viewBins = new CreatureBinView(accessDM(), this);
	}

	private DM accessDM() {
		return (DM) accessParent().accessApp();
	}

	public boolean hasSave() {
		return accessParent().accessEffect().hasSavingThrow();
	}

	public Map<Long, EffectImpactHPDeltaDue> getHPDeltaDueMap() {
		return _mapHPDeltaDue;
	}

	public LinkedHashMap getModel() {
		return _modelSaveStatus;
	}

	public List accessSaved() {
		return (List) _modelSaveStatus.get(MADE);
	}

	public List accessFailed() {
		return (List) _modelSaveStatus.get(FAIL);
	}

	@Override
	protected String defineTitle() {
		return "Confirm Creature Impact";
	}

	@Override
	protected boolean suppressDelete() {
		return true;
	}

	@Override
	protected JComponent buildSubBody() {
		return _viewBins;
	}

	private void updateModel() {
		_mapHPDeltaDue.clear();
		_modelSaveStatus.clear();
		initializeSaveImpactModel(_modelSaveStatus);

		DecisionVC_ApplyEffect exWrap = accessParent();
		SpellEffectTemplate effect = exWrap.accessEffect();
		if (effect.hasSavingThrow())
			populateSaveImpactModel(_modelSaveStatus, effect);
		else
			populatebuildSaveImpactModelNoSave(_modelSaveStatus, effect);

		// Runs after both bins are filled, since each creature's HP delta depends on which bin it
		// sits in.
		_rawDeltas = populateHPDeltaDue(_mapHPDeltaDue, accessSaved(), accessFailed(), effect.getEffectModifiers(), effect.hasSavingThrow(), effect.getSaveResult(), effect.getSaveType());
	}

	public static final String MADE = "Made Save";
	public static final String FAIL = "Failed Save";

	private static void initializeSaveImpactModel(LinkedHashMap model) {
		String[] bins = new String[]{MADE, FAIL};
		for (int i = 0; i < bins.length; i++)
			model.put(bins[i], new ArrayList());
	}

	public void updateImpact() {
		updateModel();
		updateView();
	}

	public void updateView() {
		_viewBins.updateView();
		updateCollapsedView();
	}

	private static int[] populateHPDeltaDue(Map due, List saved, List failed, EffectModifiers effect, boolean hasSave, String saveResult, byte saveType) {
		EffectDeltaHP[] deltas = effect.getDeltaHP();

		if (null != deltas) {
			// Each delta is resolved a single time here, so every target in both bins sees the
			// same rolled amount.
			int[] rawDeltas = new int[deltas.length];

			for (int j = 0; j < deltas.length; j++)
				rawDeltas[j] = deltas[j].resolve();

			populateIfSaved(due, saved, deltas, rawDeltas, true, hasSave, saveResult, saveType);
			populateIfSaved(due, failed, deltas, rawDeltas, false, hasSave, saveResult, saveType);

			return rawDeltas;
		} else
			return null;
	}

	private static void populateIfSaved(Map due, List ctrs, EffectDeltaHP[] deltas, int[] rawDeltas, boolean saved, boolean hasSave, String saveResult, byte saveType) {
		Iterator i = ctrs.iterator();

		while (i.hasNext()) {
			AbstractCreatureInPlay ctr = (AbstractCreatureInPlay) i.next();

			int delta = calculateDelta(ctr, deltas, rawDeltas, saved, hasSave, saveResult, saveType);

			// Keyed by UIN, so a creature listed twice keeps only the last computed delta.
			due.put(new Long(ctr.getUIN()), new EffectImpactHPDeltaDue(delta));
		}
	}

	/**
	 * Recomputes one creature's delta for the given save outcome, using the raw amounts from the
	 * last updateModel; when the effect has no HP deltas, calculateDelta returns 0 before touching
	 * them.
	 */
	public void updateDelta(AbstractCreatureInPlay ctr, boolean saved) {
		DecisionVC_ApplyEffect exWrap = accessParent();
		SpellEffectTemplate effect = exWrap.accessEffect();
		int delta = calculateDelta(ctr, effect.getEffectModifiers().getDeltaHP(), _rawDeltas, saved, effect.hasSavingThrow(), effect.getSaveResult(), effect.getSaveType());
		_mapHPDeltaDue.put(new Long(ctr.getUIN()), new EffectImpactHPDeltaDue(delta));
	}

	/**
	 * Sums, over all HP deltas, the raw amount adjusted first by save and evasion and then by
	 * elemental resistance of the matching type. Example: a raw 7 with a made save and no evasion
	 * gives 7/2 = 3 by integer division, and a failed evasion-type save with improved evasion also
	 * gives 3.
	 */
	private static int calculateDelta(AbstractCreatureInPlay ctr, EffectDeltaHP[] deltas, int[] rawDeltas, boolean saved, boolean hasSave, String saveResult, byte saveType) {
		int delta = 0;

		if (null == deltas)
			return delta;

		for (int j = 0; j < deltas.length; j++) {
			EffectDeltaHP D = deltas[j];

			int subDelta = rawDeltas[j];

			Feat_Evasion evasion = ctr.getTemplate().getFeats().accessFeat_Evasion();

			// This is the save type treated as the evasion save; it stays 1 if the rule value
			// cannot be read or is not a Byte.
			byte REF = 1;
			try {
				REF = ((Byte) Rules.getInstance().getFieldValue("Rules.Save.EVASION_SAVE")).byteValue();
			} catch (Exception e) {
				// Keep the default save type when the rule can't be read.
			}

			// Saving throws
			if (subDelta > 0 && hasSave) {
				// Only positive amounts on effects with a save are changed; zero or negative
				// amounts pass to the resistance step unchanged. A made save halves the amount, or
				// zeroes it for a creature with evasion on the evasion save type, and a "negates"
				// save result zeroes it in every case.
				if (saved) {
					if (saveType != REF || null == evasion) {
						subDelta = subDelta / 2;
					} else {
						subDelta = 0;
					}
					if ("negates".equalsIgnoreCase(saveResult)) {
						subDelta = 0;
					}
				} else if (null != evasion && (evasion).isImproved() && saveType == REF) {
					subDelta = subDelta / 2;
				}
			}


			// Typed amounts go through the creature's resistance for that type's name after the
			// save step, so resistance applies to the already halved value.
			if (D.hasType()) {
				CreatureAttackQuality type = D.getType();
				CreatureElementalResistance ER = ctr.getTemplate().getER();
				subDelta = CreatureElementalResistance.applyResistance(subDelta, ER.accessResistance(type.declareName()));
			}

			delta += subDelta;
		}

		return delta;
	}

	private void populatebuildSaveImpactModelNoSave(LinkedHashMap model, SpellEffectTemplate effect) {
		DecisionVC_ApplyEffect exWrap = accessParent();
		AbstractCreatureInPlay[] targets = exWrap.accessTargets();

		// Without a save every target lands in the failed bin, and since hasSave is false its
		// amounts are never halved or zeroed by saves.
		for (int i = 0; i < targets.length; i++)
			((ArrayList) model.get(FAIL)).add(targets[i]);
	}

	private void populateSaveImpactModel(LinkedHashMap model, SpellEffectTemplate effect) {
		DecisionVC_ApplyEffect exWrap = accessParent();
		byte saveType = effect.getSaveType();

		AbstractCreatureInPlay[] targets = exWrap.accessTargets();
		for (int i = 0; i < targets.length; i++) {
			AbstractCreatureInPlay ctr = targets[i];

			// Each call rerolls the save, so updateImpact can change which bin a creature is in.
			DiceRollResult result = ctr.rollSave(saveType);

			int total = result.resolveResult();

			LoggingManager.info(DecisionSubBody_EffectImpact.class, "CTR: " + ctr.getName() + " rolls a " + total);

			// A maximum roll passes even below the DC, while a minimum roll always fails even at
			// or above it. Example: against DC 15, a total of 17 is made unless the roll is also a
			// minimum.
			if (result.isMax() || total >= effect.getSaveDC()) {
				if (result.isMin())
					((ArrayList) model.get(FAIL)).add(targets[i]);
				else
					((ArrayList) model.get(MADE)).add(targets[i]);
			} else
				((ArrayList) model.get(FAIL)).add(targets[i]);
		}
	}

	private class EffectedCreature extends JLabel {
		private EffectedCreature(AbstractCreatureInPlay ctr, byte saveResult) {
			// Shows the creature's image scaled to 32 by 32.
			super(IconFactory.newImageIcon(accessParent().accessApp().accessImageProvider().getCreatureImage(ctr.getImageID()), new Dimension(32, 32), D20LF.OBS));
			_UIN = new Long(ctr.getUIN());
			_saveResult = saveResult;
		}

		private final Long _UIN;

		private final byte _saveResult;

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			// The UIN text is drawn in a box 4 pixels shorter than the label, starting 2 pixels
			// down.
			Dimension size = getSize();
			size.height -= 4;
			Graphics2D g2 = (Graphics2D) g;

			EffectImpactHPDeltaDue deltaDue = (EffectImpactHPDeltaDue) _mapHPDeltaDue.get(_UIN);
			// Creatures with no entry in the delta map get no HP overlay.
			if (null != deltaDue)
				GameLogEntryToken_ImageIcon.paintDelta(g2, deltaDue);

			GameLogEntryToken_ImageIcon.paintPrimarySaveResult(g2, _saveResult);

			if (accessParent().accessApp().isCreatureIDShowing())
				D20LF.FX.paintMessageOverAlpha(g2, _UIN.toString(), new Rectangle(0, 2, size.width, size.height), size.height / 2);
		}
	}

	@Override
	protected JComponent accessCollapsedView() {
		DecisionVC_ApplyEffect decision = accessParent();
		AbstractCreatureInPlay[] targets = decision.accessTargets();
		if (targets.length == 0) {
			JComponent label = D20LF.L.labelCommon("no targets", 2, 16);
			label.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));
			return label;
		} else {
			// Builds a single-row grid with one icon per creature, visiting the bins in map order,
			// and wraps it in an adjustable sliding panel.
			JComponent areaTargets = PanelFactory.newClearPanel(new GridLayout(1, 0, 2, 0));

			byte saveStatus;
			boolean hasSave = decision.accessEffect().hasSavingThrow();
			Iterator i = _modelSaveStatus.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();

				String binName = (String) entry.getKey();

				// 1 = save made, 2 = save failed, 0 = no save
				if (hasSave)
					if (MADE.equals(binName))
						saveStatus = 1;
					else
						saveStatus = 2;
				else
					saveStatus = 0;

				List binPopulation = (List) entry.getValue();

				Iterator j = binPopulation.iterator();
				while (j.hasNext()) {
					AbstractCreatureInPlay ctr = (AbstractCreatureInPlay) j.next();

					areaTargets.add(new EffectedCreature(ctr, saveStatus));
				}
			}

			areaTargets.setBorder(D20LF.Brdr.padded(0, 2, 0, 2));

			SlidingPanel adjustable = D20LF.Pnl.adjustable(PanelFactory.newHuggingPanelW(areaTargets));
			adjustable.setDeltaX(50);

			return adjustable;
		}
	}

	private DecisionVC_ApplyEffect accessParent() {
		return (DecisionVC_ApplyEffect) accessDecision();
	}

	@Override
	public void commit() throws UserVisibleException, UserCancelledException {
	}
}
