/*
 * Builds a decision that tells the Judge which Player wants to place a template on which map. On
 * commit it has MapTemplateCommands_DM create the template on that map. The DM, map, template and
 * player name are fixed at construction, and cleanup has nothing to release.
 */
package com.calsatro.d20.dm.decision;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.options.MapTemplateCommands_DM;
import com.sengent.jadvanced.layout.VerticalFlowLayout;
import com.sengent.jadvanced.panel.PanelFactory;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Asks the Judge whether a Player's map template (an area of effect) is put on the map.
 */
public class DecisionVC_ApproveTemplate extends DecisionVC {

	private final DM _dm;
	private final MapTemplate _template;
	private final DMMapModel _map;
	private final String _player;

	public DecisionVC_ApproveTemplate(DM dm, MapTemplate template, DMMapModel map, String player) {
		super("Approve Template");
		_dm = dm;
		_template = template;
		_map = map;
		_player = player;
	}

	@Override
	protected JComponent buildContent_Body() {
		JPanel area = PanelFactory.newClearPanel(new VerticalFlowLayout());
		// The message uses the map's own name; e.g. Player P1 wants to place a template on Cave.
		area.add(D20LF.L.labelDecision("Player " + _player + " wants to place a template on " + _map.getName() + "."));
		area.setBorder(D20LF.Brdr.decisionPad());
		return D20LF.Pnl.Decision.expanderSmall(PanelFactory.newFloatingPanelV(area));
	}

	@Override
	public void commit() {
		MapTemplateCommands_DM.createTemplate(_dm, _map, _template);
	}

	@Override
	public void cleanup() {
	}
}
