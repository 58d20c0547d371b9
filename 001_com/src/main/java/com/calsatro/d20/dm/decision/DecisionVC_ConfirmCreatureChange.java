/*
 * Builds a decision asking the Judge to confirm a creature change a Player asked for. It shows the
 * player, the creature's name and the change's own description. On commit the change is handed to
 * the DM's recognizeCreatureTemplateChange. The creature is used only for its name in the message,
 * and cleanup does nothing.
 */
package com.calsatro.d20.dm.decision;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.creature.change.CreatureTemplateChange;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.dm.DM;
import com.sengent.jadvanced.layout.VerticalFlowLayout;
import com.sengent.jadvanced.panel.PanelFactory;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Asks the Judge whether a change a Player asked for is made to a creature.
 */
public class DecisionVC_ConfirmCreatureChange extends DecisionVC {

	private final DM _dm;
	private final String _player;
	private final CreatureTemplateChange<?> _change;
	private final GenericCreatureModel _creature;

	public DecisionVC_ConfirmCreatureChange(DM dm, String player, CreatureTemplateChange<?> change, GenericCreatureModel creature) {
		super("Confirm Creature Change");
		_dm = dm;
		_player = player;
		_change = change;
		_creature = creature;
	}

	@Override
	protected JComponent buildContent_Body() {
		JPanel area = PanelFactory.newClearPanel(new VerticalFlowLayout());
		area.add(D20LF.L.labelDecision("Player " + _player + " wants to change " + _creature.getName() + ":"));
		// The description is indented by two spaces under the heading line.
		area.add(D20LF.L.labelDecision("  " + _change.describe()));
		area.setBorder(D20LF.Brdr.decisionPad());
		return D20LF.Pnl.Decision.expanderSmall(PanelFactory.newFloatingPanelV(area));
	}

	@Override
	public void commit() {
		// Applying the change is left to the DM; this view never touches the creature's template
		// itself.
		_dm.recognizeCreatureTemplateChange(_change);
	}

	@Override
	public void cleanup() {
	}
}
