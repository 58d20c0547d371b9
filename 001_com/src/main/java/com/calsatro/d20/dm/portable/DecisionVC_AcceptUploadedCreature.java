/*
 * Presents a decision listing the creatures a Player uploaded; on commit, each one goes to
 * CreateCreatureTask for the Judge's library. The constructor does all the reading. It scans the
 * uploaded archive for entries named "creature…d20_ctr", parses each as XML into a
 * CreatureTemplate, and remaps its image IDs through the RES wiring before the Judge sees the
 * list. Reading or parsing errors propagate out of the constructor, so a bad upload produces no
 * decision.
 */
package com.calsatro.d20.dm.portable;

import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.decision.DecisionVC_AbstractPortable;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.creature.CreateCreatureTask;
import com.calsatro.res.server.ResWiring;
import com.calsatro.transport.server.ConnectionToClient.ClientKey;
import com.sengent.common.exception.XMLException;
import com.sengent.jadvanced.layout.VerticalFlowLayout;
import com.sengent.jadvanced.panel.PanelFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Asks the Judge whether to take the creatures a Player uploaded into the creature library. Their
 * images were already added to RES; the wiring gives them their IDs here.
 */
public class DecisionVC_AcceptUploadedCreature extends DecisionVC_AbstractPortable {

	private final DM _dm;
	private final String _player;
	private final List<CreatureTemplate> _creatures = new ArrayList<CreatureTemplate>();

	public DecisionVC_AcceptUploadedCreature(DM dm, ResWiring wiring, GlavBall glavball, ClientKey clientKey)
			throws IOException, XMLException {
		super("Accept uploaded Creature");
		_dm = dm;
		// The sender's username, shown in the prompt.
		_player = DM.resolveUsername(clientKey);

		for (String entry : glavball.getFileKeys())
			if (entry.startsWith("creature") && entry.endsWith(".d20_ctr")) {
				// The cast assumes each matching entry holds a CreatureTemplate; any other content
				// fails with a ClassCastException.
				CreatureTemplate template = (CreatureTemplate) XML.fromXML(glavball.unpackToMemory(entry));
				rewireCreature(template, wiring);
				_creatures.add(template);
			}
	}

	/**
	 * Gives the creature's and its items' images the IDs they got in this RES.
	 */
	public static void rewireCreature(CreatureTemplate template, ResWiring wiring) {
		// Passes the wiring of the "CTR" and "ITEM" categories, in that order, to the overload
		// that does the remapping.
		rewireCreature(template, wiring.get("CTR"), wiring.get("ITEM"));
	}

	@Override
	protected JComponent buildContent_Body() {
		JPanel area = PanelFactory.newClearPanel(new VerticalFlowLayout());
		area.add(D20LF.L.labelDecision("Add to the Creature Library from player " + _player + ":"));
		for (CreatureTemplate template : _creatures)
			area.add(D20LF.L.labelDecision("  " + template.getName()));
		area.setBorder(D20LF.Brdr.decisionPad());
		return D20LF.Pnl.Decision.expanderSmall(PanelFactory.newFloatingPanelV(area));
	}

	@Override
	public void commit() {
		for (CreatureTemplate template : _creatures) {
			// Each template's transient references are restored from the DM's creature class
			// binder before the template is handed to the task.
			template.restoreTransientReferences(_dm.accessBinder_CreatureClass());
			new CreateCreatureTask(_dm, template, _dm.accessAppBlockerView(), false, true);
		}
	}

	@Override
	public void cleanup() {
	}
}
