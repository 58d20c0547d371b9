/*
 * Wraps one action card in a tabletop gump. The constructor builds the card's view, handing it
 * this gump so the view can later close it, attaches that view to the card and only then runs the
 * card's post-build hook. The same view is then returned as the gump's content and supplies its
 * focus target, and its preferred size decides the gump's first bounds.
 */
package com.calsatro.d20.common.actioncard;

import com.calsatro.d20.LAF;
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
 * The gump of one action card. The card's view is built and attached at once, so the card can
 * commit or cancel as soon as it is on the tabletop.
 */
public class ActionCardGump extends AbstractTabletopGump
{
	private final ActionCard _card;
	private final ActionCardView _view;

	public ActionCardGump(ActionCard card)
	{
		super();
		_card = card;
		// The view must exist before attachView and onPostBuildContent, so the card's hook already
		// finds a finished view.
		_view = new ActionCardView(card, this);
		card.attachView(_view);
		card.onPostBuildContent();
	}

	@Override
	public String accessTitle()
	{
		return _card.defineTitle();
	}

	@Override
	public Dimension defineMinimumSize()
	{
		return new Dimension(200, 120);
	}

	@Override
	public Icon defineStartMenuIcon()
	{
		return LAF.StartMenu.DECISIONS_ICON;
	}

	@Override
	public ArrayList<JMenuItem> buildContextMenu()
	{
		return null;
	}

	@Override
	public boolean isPermanent()
	{
		return false;
	}

	@Override
	public JComponent declarePrimaryFocus()
	{
		return _view.declareFocus();
	}

	@Override
	protected JComponent buildGumpContent()
	{
		return _view;
	}

	@Override
	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop)
	{
		Dimension size = tabletop.getSize();
		Dimension pref = _view.getPreferredSize();
		// Never smaller than 300 by 200, then centred: a view preferring 250x400 on a 1000x800
		// tabletop gives a 300x400 box at (350, 200).
		int w = Math.max(pref.width, 300), h = Math.max(pref.height, 200);
		return new TabletopGumpModel(new Rectangle((size.width - w) / 2, (size.height - h) / 2, w, h));
	}
}
