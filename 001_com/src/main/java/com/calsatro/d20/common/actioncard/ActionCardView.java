package com.calsatro.d20.common.actioncard;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.gump.TabletopGumpFrame;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JComponent;

/**
 * What an action card shows: its centre above its commands, behind a blocker the card uses
 * while it works. Discarding the card closes the gump holding it.
 */
public class ActionCardView extends JComponent
{
	private final ActionCardGump _gump;
	private final BlockerView _blocker;
	private final JComponent _focus;

	ActionCardView(ActionCard card, ActionCardGump gump)
	{
		_gump = gump;

		JComponent areaCommands = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
		JComponent[] commands = card.buildCommands();
		// buildCommands may return null; the command row then stays empty.
		if (null != commands)
			for (JComponent command : commands)
				areaCommands.add(command);

		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 4));
		area.setBorder(D20LF.Brdr.padded(4));
		area.add(card.buildCenter(), BorderLayout.CENTER);
		area.add(areaCommands, BorderLayout.SOUTH);

		// The blocker covers the whole area, commands included.
		_blocker = D20LF.Spcl.blocker(area);
		setLayout(new BorderLayout());
		add(_blocker, BorderLayout.CENTER);

		// Asked once here; a later change in the card's answer is not seen.
		_focus = card.declareComponentToRequestFocus();
	}

	public BlockerView blocker()
	{
		return _blocker;
	}

	JComponent declareFocus()
	{
		return _focus;
	}

	public void discardCard()
	{
		// Does nothing while the gump sits in no frame. A groupable frame loses only this gump;
		// any other frame is destroyed.
		TabletopGumpFrame frame = _gump.accessFrame();
		// A card's own frame has no tabs: it closes whole.
		if (null != frame && frame.isGroupable())
			frame.closeGroupedGump(_gump);
		else if (null != frame)
			frame.selfDestruct();
	}
}
