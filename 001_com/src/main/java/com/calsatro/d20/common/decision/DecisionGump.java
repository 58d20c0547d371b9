/*
 * Places a DecisionQueueVC, made together with the gump, as the content of a permanent tabletop
 * gump titled "Decisions". Callers reach the queue through accessDecisionQueue. By default the
 * gump sits centred across the tabletop and flush with its bottom edge.
 */
package com.calsatro.d20.common.decision;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGumpModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * The gump of the decision queue. The queue opens it when a decision arrives and closes it when
 * the last one is gone.
 */
public class DecisionGump extends AbstractTabletopGump
{
	private final DecisionQueueVC _queue;

	public DecisionGump(AbstractApp<?> app)
	{
		super();
		_queue = new DecisionQueueVC(app);
	}

	public DecisionQueueVC accessDecisionQueue()
	{
		return _queue;
	}

	@Override
	public String accessTitle()
	{
		return "Decisions";
	}

	@Override
	public Dimension defineMinimumSize()
	{
		return new Dimension(200, 100);
	}

	@Override
	public Icon defineStartMenuIcon()
	{
		return LAF.StartMenu.DECISIONS_ICON;
	}

	@Override
	public ArrayList<JMenuItem> buildContextMenu()
	{
		// Offers no context menu, returning null rather than an empty list.
		return null;
	}

	@Override
	public boolean isPermanent()
	{
		return true;
	}

	@Override
	protected JComponent buildGumpContent()
	{
		return _queue.buildView();
	}

	@Override
	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop)
	{
		Dimension size = tabletop.getSize();
		// The fractions 0.5 and 0.3 of the tabletop size are passed to the superclass, which works
		// out the gump size.
		Dimension gumpSize = getGumpPrefSizeWithMinBound(size, 0.5, 0.3);
		// For a 1000x800 tabletop and a 500x240 gump: x = (1000-500)/2 = 250 and y = 800-240 =
		// 560, so the gump's bottom touches the tabletop's bottom.
		return new TabletopGumpModel(new Rectangle((size.width - gumpSize.width) / 2, size.height - gumpSize.height, gumpSize.width, gumpSize.height));
	}
}
