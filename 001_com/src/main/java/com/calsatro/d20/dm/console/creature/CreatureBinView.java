/*
 * Lays out one bin for each key of the impact's model, side by side, each a titled scrolling
 * column of creature rows. Without a save, only the FAIL bin is shown, titled Targets. The bin map
 * remembers each column so updateView can rebuild every row from the impact's current lists. A
 * left click moves a creature between the saved and failed lists and recomputes its change. A
 * right click prompts for an override and stores it in the impact's due map. Both clicks then ask
 * the impact to update its view.
 */
package com.calsatro.d20.dm.console.creature;

import com.sengent.common.control.exception.UserCancelledException;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.DM;
import com.sengent.jadvanced.graphics.IconFactory;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The targets of an effect in their save bins, each with the hit point change due. With a save, a
 * click moves a creature to the other bin; a right click lets the Judge override its change.
 */
final class CreatureBinView extends JComponent {

	private final DM _dm;
	private final DecisionSubBody_EffectImpact _impact;
	/**
	 * Keys are the model keys of the shown bins. LinkedHashMap keeps them in the order the bins
	 * were built.
	 */
	private final Map<String, JComponent> _bins = new LinkedHashMap<String, JComponent>();

	CreatureBinView(DM dm, DecisionSubBody_EffectImpact impact) {
		_dm = dm;
		_impact = impact;

		JComponent area = PanelFactory.newClearPanel(new GridLayout(1, 0, 2, 0));
		// With no save, every key except FAIL is skipped, so creatures held under other keys get
		// no bin.
		for (Object key : impact.getModel().keySet())
			if (impact.hasSave() || DecisionSubBody_EffectImpact.FAIL.equals(key))
				area.add(buildBin((String) key));

		setLayout(new BorderLayout());
		add(area, BorderLayout.CENTER);
		// The view is fixed at 150 pixels high, and longer lists scroll within each bin.
		PanelFactory.fixHeight(this, 150);
		updateView();
	}

	private JComponent buildBin(String key) {
		JComponent bin = Box.createVerticalBox();
		_bins.put(key, bin);

		JPanel area = LAF.Area.Background.one();
		area.setBorder(D20LF.Brdr.padded(2));
		area.add(bin, BorderLayout.NORTH);

		JComponent titled = PanelFactory.newClearPanel(new BorderLayout(0, 2));
		titled.add(D20LF.L.labelCommon_Left(_impact.hasSave() ? key : "Targets"), BorderLayout.NORTH);
		titled.add(LAF.Area.sPane(area, 20, 31), BorderLayout.CENTER);
		return titled;
	}

	void updateView() {
		for (Map.Entry<String, JComponent> entry : _bins.entrySet()) {
			JComponent bin = entry.getValue();
			bin.removeAll();
			// Each row's saved flag tells a later click which list to take the creature out of.
			boolean saved = DecisionSubBody_EffectImpact.MADE.equals(entry.getKey());
			for (Object ctr : (List<?>) _impact.getModel().get(entry.getKey()))
				bin.add(new CreatureRow((AbstractCreatureInPlay) ctr, saved));
		}
		revalidate();
		repaint();
	}

	private void moveToOtherBin(AbstractCreatureInPlay ctr, boolean fromSaved) {
		// A creature clicked in the saved bin leaves the saved list and joins the failed one, and
		// the reverse for the failed bin. updateDelta gets true exactly when the creature lands in
		// the saved list.
		List<Object> from = fromSaved ? _impact.accessSaved() : _impact.accessFailed();
		List<Object> to = fromSaved ? _impact.accessFailed() : _impact.accessSaved();
		from.remove(ctr);
		to.add(ctr);
		_impact.updateDelta(ctr, !fromSaved);
		_impact.updateView();
	}

	private void overrideDelta(AbstractCreatureInPlay ctr) {
		// Due entries are keyed by the creature's UIN. With no entry, the prompt starts at 0 and a
		// new zero entry takes the override.
		EffectImpactHPDeltaDue due = _impact.getHPDeltaDueMap().get(ctr.getUIN());
		String text;
		try {
			text = D20LF.Dlg.showPromptForText(this, "HP change for " + ctr.getName(),
					Integer.toString(null != due ? due.resolveDelta() : 0), 6);
		} catch (UserCancelledException uce) {
			return;
		}
		try {
			EffectImpactHPDeltaDue overridden = null != due ? due : new EffectImpactHPDeltaDue(0);
			// Text that is not a whole number leaves the due map unchanged and reports an error.
			// Cancelling the prompt also leaves it unchanged.
			overridden.assignOverride(Integer.parseInt(text.trim()));
			_impact.getHPDeltaDueMap().put(ctr.getUIN(), overridden);
			_impact.updateView();
		} catch (NumberFormatException nfe) {
			D20LF.Dlg.showError(this, "Not a whole number: " + text);
		}
	}

	private final class CreatureRow extends JLabel {
		private CreatureRow(final AbstractCreatureInPlay ctr, final boolean saved) {
			// The label is the creature's name plus its formatted change, with its picture scaled
			// to 24 by 24. A change of zero adds nothing to the name.
			super(ctr.getName() + formatDelta(ctr), IconFactory.newImageIcon(
					_dm.accessImageProvider().getCreatureImage(ctr.getImageID()), new Dimension(24, 24), D20LF.OBS), LEFT);
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent me) {
					// A right click overrides at any time. Other clicks move the creature only
					// when the effect has a save.
					if (SwingUtilities.isRightMouseButton(me))
						overrideDelta(ctr);
					else if (_impact.hasSave())
						moveToOtherBin(ctr, saved);
				}
			});
		}
	}

	private String formatDelta(AbstractCreatureInPlay ctr) {
		// Uses the override when one is set, and the computed change otherwise.
		int delta = EffectImpactHPDeltaDue.resolveHPDeltaDue(_impact.getHPDeltaDueMap(), ctr.getUIN());
		return 0 == delta ? "" : " (" + D20LF.Frmt.plusMinus(delta) + " HP)";
	}
}
