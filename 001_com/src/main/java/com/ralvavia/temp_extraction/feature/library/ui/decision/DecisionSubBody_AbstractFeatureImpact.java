/*
 * Supplies the shared base for decision sub-bodies that show what applying a feature did to
 * creatures. It keeps the app taken from the owning apply-feature decision and reaches that
 * decision's feature in progress for subclasses. Subclasses can map enable and save flags to a
 * status byte with chooseSaveStatusIcon. They can also build EffectedCreature labels, each of
 * which paints a 32x32 creature portrait overlaid with save, attack, hit-point and optional ID
 * markers.
 */
package com.ralvavia.temp_extraction.feature.library.ui.decision;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.decision.DecisionVCSubBody;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.GameLogEntryToken_ImageIcon;
import com.calsatro.d20.dm.DM;
import com.sengent.jadvanced.graphics.IconFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JLabel;

public abstract class DecisionSubBody_AbstractFeatureImpact extends DecisionVCSubBody {
	protected AbstractApp app;
	protected boolean initialTargets;


	public DecisionSubBody_AbstractFeatureImpact(DecisionVC_AbstractApplyFeature decision, boolean initialTargets) {
		super(decision, decision);
		this.initialTargets = initialTargets;
		// Cached once at construction, so accessApp returns this instance and does not ask the
		// decision again.
		app = decision.accessApp();
	}

	public AbstractApp accessApp() {
		return app;
	}

	public FeatureBehaviorInProgress accessFeatureInProgress() {
		return ((DecisionVC_AbstractApplyFeature) accessDecision()).accessFeatureInProgress();
	}

	/**
	 * Returns true for every subclass that does not override it.
	 */
	protected boolean suppressDelete() {
		return true;
	}

	/**
	 * Maps the two flags to a status byte: disabled gives 0 whatever save is, enabled and saved
	 * gives 1, and enabled and not saved gives 2.
	 */
	protected byte chooseSaveStatusIcon(boolean enabled, boolean save) {
		final byte saveStatus;
		if (enabled)
			if (save) saveStatus = 1;
			else saveStatus = 2;
		else
			saveStatus = 0;
		return saveStatus;
	}

	public class EffectedCreature extends JLabel {
		private final Long _UIN;
		private final byte _primarySaveResult;
		private final byte _secondarySaveResult;
		private final int _hpDelta;
		/**
		 * Not final because only the five-argument constructor sets it; labels built by the other
		 * constructor keep Java's default of 0.
		 */
		private byte _attackStatus;

		public EffectedCreature(AbstractCreatureInPlay ctr, byte primarySaveResult, byte secondarySaveResult, int hpDelta) {
			super(IconFactory.newImageIcon(((DecisionVC_AbstractApplyFeature) accessDecision()).accessApp().accessImageProvider().getCreatureImage(ctr.getImageID()), new Dimension(32, 32), D20LF.OBS));
			this._UIN = Long.valueOf(ctr.getUIN());
			this._primarySaveResult = primarySaveResult;
			this._secondarySaveResult = secondarySaveResult;
			// Stored negated and passed unchanged to paintDelta, so a hpDelta of 5 is painted from
			// -5.
			this._hpDelta = -hpDelta;
		}

		public EffectedCreature(AbstractCreatureInPlay ctr, byte primarySaveResult, byte secondarySaveResult, byte attackStatus, int hpDelta) {
			super(IconFactory.newImageIcon(((DecisionVC_AbstractApplyFeature) accessDecision()).accessApp().accessImageProvider().getCreatureImage(ctr.getImageID()), new Dimension(32, 32), D20LF.OBS));
			this._UIN = Long.valueOf(ctr.getUIN());
			this._primarySaveResult = primarySaveResult;
			this._attackStatus = attackStatus;
			this._secondarySaveResult = secondarySaveResult;
			this._hpDelta = -hpDelta;
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Dimension size = getSize();
			// The height is trimmed by 4 so that the ID text rectangle, which starts 2 pixels
			// down, fits within the label; half of the trimmed height is also passed to the text
			// painter.
			size.height -= 4;

			Graphics2D g2 = (Graphics2D) g;
			// The hit-point delta is drawn only when the running app is a DM instance; save and
			// attack markers are drawn for every app.
			if (accessApp() instanceof DM)
				GameLogEntryToken_ImageIcon.paintDelta(g2, this._hpDelta);
			GameLogEntryToken_ImageIcon.paintPrimarySaveResult(g2, this._primarySaveResult);
			GameLogEntryToken_ImageIcon.paintSecondarySaveResult(g2, this._secondarySaveResult);

			GameLogEntryToken_ImageIcon.paintAttackResult(g2, this._attackStatus);

			// The creature's UIN is drawn over the portrait only while the app reports creature
			// IDs as showing.
			if (((DecisionVC_AbstractApplyFeature) accessDecision()).accessApp().isCreatureIDShowing())
				D20LF.FX.paintMessageOverAlpha(g2, this._UIN.toString(), new Rectangle(0, 2, size.width, size.height), size.height / 2);
		}
	}
}
