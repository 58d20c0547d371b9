/*
 * Shows one game log subscription as a permanent, groupable gump whose body is the scroller of an
 * EnhancedGameLogPane. The constructor builds the footer input panel and the pane, then registers
 * the pane as an observer of the application's GameLog and as an image update listener, so new
 * entries and images reach the pane without going through the gump. The gump supplies the toolbar,
 * footer and east panel that it shares with the other gumps in its group. walk clears the log of
 * each gump it is given.
 */
package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.CanReplaceBodyPanel;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.ConfirmOnCloseGroupableGump;
import com.calsatro.lf.gump.GroupableGump;
import com.calsatro.lf.gump.GroupedGumpWalker;
import com.calsatro.lf.gump.SharedEastPopGroupableGump;
import com.calsatro.lf.gump.SharedFooterGroupableGump;
import com.calsatro.lf.gump.SharedToolbarGroupableGump;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGumpModel;
import com.calsatro.lf.gump.ThereMustBeAtLeastOneGroupableGump;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public final class EnhancedGameLogGump extends AbstractTabletopGump implements SharedToolbarGroupableGump, SharedFooterGroupableGump, ThereMustBeAtLeastOneGroupableGump, ConfirmOnCloseGroupableGump, SharedEastPopGroupableGump, GroupedGumpWalker
{
	public static final String STANDARD_STYLE = "standard";
	public static final String BOXEDTEXT_STYLE = "boxedtext";

	private final AbstractApp _app;
	final EnhancedGameLogSubscriptionModel _model;
	private final EnhancedGameLogPane _gameLogPane;
	
	private CanReplaceBodyPanel _area;
	private final EnhancedGameLogInputPanel _areaFooter;
	private final EnhancedGameParticipantPanel _areaParticipants;
	
	public EnhancedGameLogGump(AbstractApp app, EnhancedGameLogSubscriptionModel model, EnhancedGameParticipantPanel participants) {
		_app = app;
		// Binds the game log hot key to this gump before any content is built.
		assignHotKey(CommonHotKeys.Gump.GAME_LOG);
		_model = model;
		_areaParticipants = participants;
		_areaFooter = new EnhancedGameLogInputPanel(app.accessGameLogInputController());
		_gameLogPane = new EnhancedGameLogPane(_app, this, model);
		// Entries added through GameLog.addEntry reach the pane here through notifyObservers, not
		// through this gump.
		_app.accessGameLog().addObserver(_gameLogPane);
		_app.addRESImageUpdateListener(_gameLogPane);
	}
	
	EnhancedGameLogInputPanel peekFooter() {
		return _areaFooter;
	}
	
	public EnhancedGameLogSubscriptionModel accessModel() {
		return _model;
	}
	
	public void assignNetworkBusy(String playerName, boolean busy) {
		_areaParticipants.assignNetworkBusy(playerName, busy);
	}

	@Override
	protected TabletopGumpModel buildDefaultModel(final TabletopAndGumpView tabletop) {
		// Default bounds: x 200, y 300, width 350, height 425.
		return new TabletopGumpModel(new Rectangle(200, 300, 350, 425));
	}
	
	@Override
	protected JComponent buildGumpContent() {
		// _area stays null until this runs, so accessBody returns null before the content has been
		// built.
		_area = new CanReplaceBodyPanel(_gameLogPane.getScroller());
		return _area;
	}
	
	@Override
	public String accessTitle() {
		return _model.getName();
	}

	public EnhancedGameLogPane accessGameLogPane() {
		return _gameLogPane;
	}
	
	@Override
	public ArrayList<JMenuItem> buildContextMenu() {
		// Returns null rather than a list; the footer's ShowContextMenuAction builds the popup
		// instead.
		return null;
	}

	@Override
	public Dimension defineMinimumSize() {
		return new Dimension(200, 120);
	}

	@Override
	public boolean isPermanent() {
		return true;
	}
	
	/**
	 * True until the first activate call; that call runs pushScrollerToButton, and each later call
	 * moves focus to the input field.
	 */
	private boolean _virgin = true;

	@Override
	public void activate() {
		if (_virgin) {
			_gameLogPane.pushScrollerToButton();
			_virgin = false;
		}
		else {
			_areaFooter.getInputText().requestFocus();
			_virgin = false;
		}
	}

	@Override
	public String defineGroup() {
		return "Game Log";
	}
	
	@Override
	public JComponent defineSharedToolbar() {
		// One toolbar button whose action comes from the pane's getNewTabAction.
		return LAF.Button.png("gumpTabAdd", _gameLogPane.getNewTabAction());
	}

	@Override
	public JComponent declarePrimaryFocus() {
		return null;
	}

	public CanReplaceBodyPanel accessBody() {
		return _area;
	}

	public EnhancedGameParticipantPanel accessParticipatePanel() {
		return _areaParticipants;
	}
	
	public GameLogStorageManager accessGameLogStorageManager() {
		return _app.accessGameLogStorageManager();
	}

	@Override
	public JComponent defineSharedFooter() {
		// The input panel fills the centre, the context menu button sits to the west, and the
		// empty border leaves 1 pixel on the right.
		JComponent area = LAF.Area.clear();
		area.add(_areaFooter, BorderLayout.CENTER);
		area.add(LAF.Button.edit(new ShowContextMenuAction()), BorderLayout.WEST);
		area.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
		return area;
	}
	
	private class ShowContextMenuAction extends AbstractAction {
		private ShowContextMenuAction() {
			putValue(Action.SHORT_DESCRIPTION, "Show a context menu");
		}
		
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Uses the frame's active gump rather than this one, so the popup is built for
			// whichever grouped gump is active; the cast fails if that gump is another type.
			final EnhancedGameLogGump gump = (EnhancedGameLogGump) accessFrame().accessActiveGump();
			_gameLogPane.buildPopup(gump).show((Component)ae.getSource(), 0, 0);
		}
	}
	
	@Override
	public boolean confirmOnClose(JComponent anchor) {
		// The dialog's answer is returned as the close decision.
		return D20LF.Dlg.showConfirmation(anchor, "Are you sure you want to delete this Subscription?");
	}

	@Override
	public Color accessTint() {
		return D20LF.C.Tint.overlayBG();
	}
	@Override
	public JComponent defineSharedEastPop() {
		// Widens the participant panel to its current width plus 5, so a panel that has not been
		// laid out yet (width 0) gets a width of 5.
		JComponent ap = PanelFactory.ensureWidth(_areaParticipants, _areaParticipants.getWidth() + 5);
		JComponent area = PanelFactory.newClearPanel();
		area.add(ap, BorderLayout.CENTER);
		return area;
	}

	@Override
	public void walk(List<GroupableGump> gumps) {
		// Each gump in the list is cast to EnhancedGameLogGump, so the list may hold only this
		// type; each one's pane is cleared.
		for (GroupableGump agump : gumps){
			EnhancedGameLogGump gump = (EnhancedGameLogGump) agump;
			gump.accessGameLogPane().clearLog();
		}		
	}
	
	@Override
	public Icon defineStartMenuIcon() {
		return LAF.StartMenu.GAMELOG_ICON;
	}

	public void refreshFont() {
		_gameLogPane.refreshFont();
	}
}
