/*
 * Builds and runs the start-menu overlay: a toggle button that expands a tinted panel with one
 * button per ungrouped gump and per gump group, plus a help button. It also keeps a registry of
 * the gumps on the tabletop, grouped by group name. The constructor creates the fixed gumps the
 * app defines. initialize() must run afterwards to register them, and buildContent() must run
 * before any toggling, since visibility changes touch the components it creates. A
 * GumpActivityAdapter listening to the tabletop feeds the registry. It is read when the menu
 * expands, when game model changes refresh creature consoles, and by the retrieve methods.
 */
package com.calsatro.lf.mainmenu;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.creature.CreatureConsoleGump;
import com.calsatro.d20.common.decision.DecisionGump;
import com.calsatro.d20.common.extensions.ExtensionsGump;
import com.calsatro.d20.common.game.AbstractGameModel;
import com.calsatro.d20.common.game.GameModelListener;
import com.calsatro.d20.common.gamelog.EnhancedGameLogGump;
import com.calsatro.d20.common.gamelog.EnhancedGameLogSubscriptionModel;
import com.calsatro.d20.common.gamelog.EnhancedGameParticipantPanel;
import com.calsatro.d20.common.init.RosterGump;
import com.calsatro.d20.common.lf.BuildsContent;
import com.calsatro.d20.common.lf.D20TintPanel;
import com.calsatro.d20.common.lf.StartMenuButton;
import com.calsatro.d20.common.library.FixedTabGump;
import com.calsatro.d20.common.library.FixedTabGumpSection;
import com.calsatro.d20.common.options.OptionsGump;
import com.calsatro.d20.common.options.dice.CoreDiceGump;
import com.calsatro.d20.common.options.dice.CustomDiceGump;
import com.calsatro.d20.common.srd.SRDGump;
import com.calsatro.d20.common.util.WebHelpAction;
import com.calsatro.d20.dm.JudgeHotKeys;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.AvoidMainMenu;
import com.calsatro.lf.gump.GroupableGump;
import com.calsatro.lf.gump.GumpRetrieverStrategy;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGump;
import com.calsatro.lf.gump.TabletopGumpActivityListener;
import com.calsatro.lf.gump.TabletopGumpFrame;
import com.calsatro.lf.gump.TabletopGumpModel;
import com.sengent.jadvanced.panel.ClearPanel;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public final class MainMenu implements BuildsContent {

	public static final String TOOL_NAME_GAME = "Game Tools";
	public static final String TOOL_NAME_DRAW = "Draw Tools";

	private final AbstractApp<?> _app;
	
	private MainMenuPanel _areaTint;

	private JComponent _area;
	
	private final RosterGump _roster;

	private final FixedTabGump _library;
	
	private final FixedTabGump _rulesLibrary;
	
	/**
	 * Tool gumps keyed by tool name, in the order app.defineTools() returned them; accessTools
	 * looks names up here.
	 */
	private final Map<String, FixedTabGump> _tools;

	private final CoreDiceGump _coreDice;
	
	private final CustomDiceGump _customDice;
	
	private final DecisionGump _decision;
	
	private final OptionsGump _options;
	
	private final ExtensionsGump _extensions;
	
	private JComponent _areaItems;

	private final JComponent _areaFrameButtons;

	/**
	 * Registry of known gumps: the key is the gump's group name, or null for gumps that are not
	 * GroupableGump. Group keys keep first-insertion order, and each row holds distinct gumps in
	 * the order they were added. A key is removed as soon as its row empties, so every row present
	 * is non-empty.
	 */
	private final LinkedHashMap<String, ArrayList<TabletopGump>> _gumps;
	
	private final GumpActivityAdapter _activity;

	/**
	 * Components shown only while the menu is expanded; filled in buildContent.
	 */
	private final ArrayList<JComponent> _compsToHide;

	/**
	 * Gumps registered by initialize(), in the order recallPreviouslyActiveGumps offers them for
	 * restore.
	 */
	private final ArrayList<TabletopGump> _permanentGumps;

	/**
	 * May be null when the app defines no extra gumps; initialize checks for that.
	 */
	private final AbstractTabletopGump[] _additionalGumps;

	private final JComponent _startMenu;
	
	private final EnhancedGameParticipantPanel _participants;

	private final Extensions _againstMainMenu;

	private final SRDGump _srd;

	/**
	 * Refreshes creature consoles whenever the game's actives, init mode or population change; the
	 * constructor registers it on the game model.
	 */
	private class GumpUpdaterWhenModelChanges implements GameModelListener{

		@Override
		public void activesChanged(AbstractGameModel source) {
			updateCreatureConsoles();
		}

		@Override
		public void initModeChanged(AbstractGameModel source) {
			updateCreatureConsoles();
		}

		@Override
		public void populationChanged(AbstractGameModel source) {
			updateCreatureConsoles();
		}
		
	}
	
	/**
	 * Builds every fixed gump up front but registers none of them; that waits for initialize().
	 * The library and rules library stay null when the app returns no sections. defineTools() must
	 * return a map, because its entry set is iterated directly.
	 */
	public MainMenu(final AbstractApp<?> app, final Extensions extensions) {
		
		this._startMenu = LAF.Menu.startMenu();
		
		this._app = app;
		
		this._againstMainMenu = extensions;
				
		this._participants = new EnhancedGameParticipantPanel( _app.accessParticipants(), _app.accessGameLogInputController().showNetworkBusy());
	
		this._permanentGumps = new ArrayList();
		this._areaFrameButtons = PanelFactory.newClearPanel(new GridLayout(0, 1));
		this._areaFrameButtons.setBorder(D20LF.Brdr.padded(1));
		this._compsToHide = new ArrayList<JComponent>();

		this._gumps = new LinkedHashMap<String, ArrayList<TabletopGump>>();

		final FixedTabGumpSection[] sections = app.defineLibrary();
		this._library = (null != sections) ? new FixedTabGump("Content Library", JudgeHotKeys.Gump.LIBRARY, sections) : null;
		
		final FixedTabGumpSection[] sectionsRules = app.defineRulesLibrary();
		this._rulesLibrary = (null != sectionsRules) ? new FixedTabGump("Rules Library", JudgeHotKeys.Gump.LIBRARY_RULES, sectionsRules) : null;
		
		final Map<String, FixedTabGumpSection[]> tools = app.defineTools();
		this._tools = new LinkedHashMap<String, FixedTabGump>();
		for(final Map.Entry<String, FixedTabGumpSection[]> entry:tools.entrySet()){
			final String toolName = entry.getKey();
			KeyStroke hotKey;
			// Only the draw and game tool names get a hot key; any other tool is created with a
			// null one.
			if( MainMenu.TOOL_NAME_DRAW.equals(toolName))
				hotKey = JudgeHotKeys.Gump.DRAW_TOOLS;
			else if( MainMenu.TOOL_NAME_GAME.equals(toolName))
				hotKey = CommonHotKeys.Gump.GAME_TOOLS;
			else
				hotKey = null;
			
			this._tools.put(toolName, new FixedTabGump(toolName, hotKey, entry.getValue()));
		}
		
		this._coreDice = new CoreDiceGump(app);

		this._customDice = new CustomDiceGump(app);
		
		this._decision = new DecisionGump(app);

		this._options = new OptionsGump( app.buildOptionsConsole());

		this._extensions = new ExtensionsGump( app);
		
		this._activity = new GumpActivityAdapter();
		
		this._roster = new RosterGump( app);
		
		this._additionalGumps = app.defineAdditionalGumps();
		
		final GumpUpdaterWhenModelChanges updater = new GumpUpdaterWhenModelChanges();
		
		// The listener is added here, so creature consoles can be refreshed before initialize();
		// with the registry still empty, that refresh does nothing.
		final AbstractGameModel game = (AbstractGameModel) _app.accessGame();
		game.addGameModelListener(updater);
		
		this._srd = (app.hasSRD()) ? new SRDGump(app) : null;
	}
	
	/**
	 * Forwards to the participant panel that every game log gump built by buildGameLogGump shares.
	 */
	public void assignNetworkBusy( final String playerName, final boolean isBusy) {
		_participants.assignNetworkBusy(playerName, isBusy);
	}
	
	public EnhancedGameLogGump buildGameLogGump(final EnhancedGameLogSubscriptionModel model) {
		return new EnhancedGameLogGump(_app, model, _participants);
	}

	/**
	 * Supplies an extra component placed beside the main button; a null return leaves it out.
	 */
	public static interface Extensions {
		
		public abstract JComponent buildContent_AgainstMainButton();
		
	}

	/**
	 * Iterates a fresh list from retrieveGumps, so consoles closed during the loop cannot disturb
	 * iteration over the registry. Consoles whose creature is still in the game are updated; the
	 * rest are closed through their frame's closeGroupedGump.
	 */
	public void updateCreatureConsoles() {
		for(final TabletopGump gump:retrieveGumps(CreatureConsoleGump.class)){
			final CreatureConsoleGump ccg = (CreatureConsoleGump)gump;
			if (ccg.existsInGame()) {
				ccg.update();
			}
			else {
				ccg.accessFrame().closeGroupedGump(ccg);
			}	
		}
	}

	public final CoreDiceGump accessCoreDice() {
		return _coreDice;	
	}
	
	public final CustomDiceGump accessCustomDice() {
		return _customDice;
	}
	
	public final DecisionGump accessDecisionGump() {
		return _decision;
	}

	public final FixedTabGump accessLibrary() {
		return _library;
	}
	
	public final FixedTabGump accessRulesLibrary() {
		return _rulesLibrary;
	}
	
	/**
	 * Returns null for a name that app.defineTools() did not define.
	 */
	public final FixedTabGump accessTools(final String toolName){
		return _tools.get(toolName);
	}
	
	public final OptionsGump accessOptions(){
		return _options;
	}
	
	public final ExtensionsGump accessExtensions() {
		return _extensions;
	}


	

	private class GumpActivityAdapter implements TabletopGumpActivityListener {
		
		/**
		 * Non-groupable gumps all share the null key.
		 */
		private String resolveKey( final TabletopGump gump) {
			if( gump instanceof GroupableGump)
				return ((GroupableGump)gump).defineGroup();
			else
				return null;
		}
		
		@Override
		public void recognizeGumpAdded(final TabletopGump gump) {
			if (null == gump) {
				throw new IllegalArgumentException("null gump not allowed");
			}

			final String key = resolveKey( gump);
			
			ArrayList<TabletopGump> row = _gumps.get(key);
			if (null == row) {
				row = new ArrayList<TabletopGump>();
				_gumps.put(key, row);
			}

			if (!row.contains(gump)) {
				row.add(gump);
			}
		}

		@Override
		public void recognizeGumpRemoved(final TabletopGump gump) {
			
			if( gump instanceof EnhancedGameLogGump ) {
				final EnhancedGameLogGump eglg = (EnhancedGameLogGump)gump;
				_app.removeRESImageUpdateListener( eglg.accessGameLogPane());
				_app.accessGameLogStorageManager().removeModel( eglg.accessModel());
			}
			
			final String key = resolveKey( gump);
			
			final ArrayList<TabletopGump> row = _gumps.get(key);
			if (null == row) {
				throw new IllegalArgumentException("unrecognized key: "+key);
			}

			final boolean success = row.remove(gump);
			if (!success) {
				throw new IllegalArgumentException("unrecognized gump: "+gump);
			}
					
			if( row.isEmpty() )
				_gumps.remove( key);

		}

	}

	/**
	 * Puts all stored initial game log gumps into one frame. The first gump's frame is resolved
	 * from the tabletop, and each later gump is assigned to that frame and added to it. Only the
	 * first gump is demanded and made permanent; with no stored gumps nothing happens.
	 */
	private void initializeGameLogGumps(){
		
		final TabletopAndGumpView tabletop = _app.accessTabletop();
		TabletopGumpFrame frame = null;
		boolean isFirst = true;
		for( final EnhancedGameLogGump gump : _app.accessGameLogStorageManager().accessInitialGumps())
		{
			if( null == frame )
				frame = gump.accessFrame(tabletop);
			else
			{
				gump.assignFrame( frame);
				frame.addGump( gump, false );
			}
			
			if( isFirst)
			{				
				frame.demandGump( gump );
				_permanentGumps.add( gump );
				isFirst = false;
			}
		}
		
		isFirst = false;
	}
	
	/**
	 * Must run after construction. Builds the permanent list (game log, libraries, tools, core
	 * dice, decision, SRD, options, extensions, roster, then additional gumps, skipping absent
	 * ones) and registers each with the adapter directly. Only then does it attach the adapter to
	 * the tabletop, so later additions and removals are tracked.
	 */
	public void initialize() {
		
		initializeGameLogGumps();

		if (null != _library) {
			_permanentGumps.add(_library);
		}
		if( null != _rulesLibrary)
			_permanentGumps.add( _rulesLibrary);
		
		for(final FixedTabGump gump:_tools.values()){
			_permanentGumps.add( gump);
		}

		_permanentGumps.add(_coreDice);
		_permanentGumps.add(_decision);
		if(null != _srd)
			_permanentGumps.add( _srd);
		_permanentGumps.add(_options);
		if (ExtensionsGump.areExtensionsPresent()) {
			_permanentGumps.add(_extensions);
		}
		_permanentGumps.add(_roster);
		

		if (null != _additionalGumps) {
			for (final TabletopGump gump : _additionalGumps) {
				_permanentGumps.add(gump);
			}
		}
		

		for (final TabletopGump gump : _permanentGumps) {
			_activity.recognizeGumpAdded(gump);
		}
		
		_app.accessTabletop().addTabletopGumpActivityListener(_activity);
	}
	
	/**
	 * Reopens each permanent gump whose persisted frame model, looked up by frame title, is marked
	 * active; gumps with no stored model stay closed. Has no effect before initialize() has filled
	 * the permanent list.
	 */
	public void recallPreviouslyActiveGumps() {
		
		final TabletopAndGumpView tabletop = _app.accessTabletop();
		
		for( final TabletopGump gump : _permanentGumps)
		{
			final TabletopGumpModel model = _app.accessFramesPersistModel().accessModel( TabletopGumpFrame.resolveTitle(gump));
			
			if( null != model && model.isActive())
				tabletop.demandGump( gump );
			
		}
	}
	

	public JButton accessMainButton() {
		return _buttonMain;
	}

	private JButton _buttonMain;
	private boolean _isVisible;
	private JComponent _againstMainButton;

	/**
	 * Places the main button and optional extension component on top, the frame-button area at the
	 * bottom and the start menu in the tint panel, then collapses everything. The items area and
	 * start menu go into _compsToHide so configureVisibility toggles them together.
	 */
	@Override
	public JComponent buildContent() {
				
		this._areaItems = buildContent_South();

		this._compsToHide.add( this._areaItems);
		
		this._buttonMain = LAF.Button.png( "startMenu", new MainMenuAction());

		final JComponent areaN = PanelFactory.newClearPanel();
		areaN.add( this._buttonMain, BorderLayout.WEST);
		
		// The extension component is built only when an Extensions object was given, and added
		// only if it is non-null.
		if(null!=_againstMainMenu)
			_againstMainButton = _againstMainMenu.buildContent_AgainstMainButton();
		
		if( null != _againstMainButton)
			areaN.add( this._againstMainButton);
		
		this._areaTint = new MainMenuPanel();
		this._areaTint.add( areaN, BorderLayout.NORTH);
		this._areaTint.add( this._areaItems, BorderLayout.SOUTH);
		
		
		_compsToHide.add(_startMenu);
		this._areaTint.add( _startMenu);
		
		this._area = new MainMenuContent();
		this._area.add(this._areaTint, BorderLayout.CENTER);
		this._area.setSize( this._area.getPreferredSize() ); 
		
		configureVisibility( false);
		
		// Empty listener so mouse events over the menu area are consumed here
		_area.addMouseListener( new MouseAdapter(){
		}
		);

		return _area;
	}
	
	public static class MainMenuContent extends ClearPanel {
	}
	
	private JComponent buildContent_South() {

		// A vertical box holding the app's own main menu content, if any, above the frame-button
		// area that configureVisibility refills.
		final JComponent area = Box.createVerticalBox();

		final JComponent areaSpecialMainMenu = _app.buildContent_MainMenu();
		if (null != areaSpecialMainMenu) {
			area.add(areaSpecialMainMenu, BorderLayout.NORTH);
		}
		
		_app.accessOptionsControlPanel();
		area.add(this._areaFrameButtons);

		return area;
	}

	public class DemandGumpAction extends AbstractAction {
		
		private final TabletopGump _gump;

		/**
		 * The action's name is the gump's frame title; its tooltip is the accelerator text for the
		 * gump's hot key, if it has one.
		 */
		private DemandGumpAction( final TabletopGump gump) {
			super(TabletopGumpFrame.resolveTitle(gump));
			
			final KeyStroke hotKey = gump.accessHotKey();
			if( null != hotKey)
				putValue(Action.SHORT_DESCRIPTION, LAF.getAccText(hotKey));
			
			this._gump = gump;
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			// Collapses the menu before opening the gump.
			dismissMainMenu();
			_app.accessTabletop().demandGump( this._gump );
		}
	}
	
	public static class MainMenuPanel extends D20TintPanel {

		/**
		 * Dark blue at alpha 200 of 255, so the tabletop shows faintly through while the menu is
		 * expanded.
		 */
		private final static Color BG = new Color(10, 66, 110, 200);
		private final static Color BRDR = LAF.Menu.START_MN_BORDER;
		
		private MainMenuPanel() {
			super(BG);
		}
		
		/**
		 * When collapsed, the tint is cleared and the line border is swapped for padding.
		 */
		private void configureVisibility( final boolean showState) {

			assignTintColor( showState ? BG : null);

			setBorder( showState ? BorderFactory.createLineBorder( BRDR) :D20LF.Brdr.padded(1));
		}
		
	}

	/**
	 * The start menu's visibility is the toggle state; configureVisibility sets it together with
	 * _isVisible.
	 */
	private boolean isMenuShowing() {
		return this._startMenu.isVisible();
	}
	
	private class MainMenuAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Flips the state read from the start menu's visibility, then resizes and repaints.
			final boolean currentState = isMenuShowing();
			final boolean newState = !currentState;

			configureVisibility( newState );
			
			validateAndRepaint();
		}
	}

	private void validateAndRepaint(){
		// Resize to fit the current contents
		this._area.setSize( this._area.getPreferredSize() );
		// The content must already have a parent; if this runs before the content is added,
		// getParent() is null and this throws.
		this._area.getParent().validate();
		this._area.repaint();
	}
	
	/**
	 * Reports the last state passed to configureVisibility.
	 */
	public boolean isExpanded() {
		return this._isVisible;
	}

	/**
	 * Expanding rebuilds the frame buttons from the current registry; collapsing only hides them.
	 * Each ungrouped gump gets a button unless it implements AvoidMainMenu, and each group
	 * contributes only its first gump. The list is sorted by TabletopGump's natural order, and the
	 * help button always comes last. Example: {null: [A, B (AvoidMainMenu)], "logs": [L1, L2]}
	 * gives buttons for A and L1 in sorted order, then help, three in all.
	 */
	private void configureVisibility( final boolean showState ) {
		this._isVisible = showState;
		if( showState){
			this._areaFrameButtons.removeAll();
			
			final ArrayList<TabletopGump> orderedGumps = new ArrayList<TabletopGump>();
			
			for(final String group:_gumps.keySet()){
				final ArrayList<TabletopGump> gumps = _gumps.get(group);
				
				if( null == group){
					for(final TabletopGump gump:gumps){
						if(gump instanceof AvoidMainMenu)
							continue;
						orderedGumps.add(gump);
					}
				}
				else
					orderedGumps.add(gumps.get(0));
			}

			Collections.sort(orderedGumps);
			
			for(final TabletopGump gump:orderedGumps)
			
				this._areaFrameButtons.add( new StartMenuButton(new DemandGumpAction(gump), gump ));
			
			this._areaFrameButtons.add(new StartMenuButton(new WebHelpAction(), LAF.StartMenu.HELP_ICON));
		}
				
		for( final JComponent comp : _compsToHide)
			comp.setVisible( showState );
		
		this._areaTint.configureVisibility(showState);

		if( null!= _againstMainButton)
			this._againstMainButton.setVisible( showState );
		
	}

	/**
	 * Returns, in a new list, every registered gump that is an instance of the given class or
	 * interface, subclasses included, ordered by group and then by row.
	 */
	public ArrayList<TabletopGump> retrieveGumps( final Class<?> superclass ) {
		final ArrayList<TabletopGump> hits = new ArrayList<TabletopGump>();

		for( final ArrayList<TabletopGump> gumps : _gumps.values() )
			for( final TabletopGump g : gumps )
				if( superclass.isAssignableFrom( g.getClass() ) )
					hits.add( g );

		return hits;
	}

	/**
	 * Returns the first registered gump, in group then row order, whose class is assignable to one
	 * of the strategy's allowed classes and which wantsGump accepts. wantsGump is asked only about
	 * allowed gumps. Returns null when none match, including when no classes are allowed.
	 */
	public TabletopGump retrieveGump( final GumpRetrieverStrategy strategy ) {
		final Class<?>[] allowedGumps = strategy.allowedGumps();
		for( final ArrayList<TabletopGump> gumps : _gumps.values())
		{
			for( final TabletopGump g : gumps)
			{
				boolean allowed = false;
				final Class<?> gumpClass = g.getClass();
				for( final Class<?> ag : allowedGumps)
					if( ag.isAssignableFrom( gumpClass ))
					{
						allowed = true;
						break;
					}
				
				if( allowed && strategy.wantsGump(g))
					return g;
			}
		}
		
		return null;
	}
	
	/**
	 * A new flat list of every registered gump; changing it leaves the registry untouched.
	 */
	public ArrayList<TabletopGump> accessAllGumps() {
		
		final ArrayList<TabletopGump> allGumps = new ArrayList<TabletopGump>();
		
		for( final ArrayList<TabletopGump> gumps : _gumps.values() )
		{
			allGumps.addAll( gumps);
		}
		
		return allGumps;
	}

	public void dismissMainMenu() {
		// Does nothing when the menu is already collapsed, so no relayout happens.
		if( isMenuShowing() ) {
			final boolean hideNow = false;
			configureVisibility( hideNow);
			validateAndRepaint();
		}
	}

	public boolean isOverMainMenu(final Point point) {
		// getBounds is in the parent's coordinates, so the point must be in the parent's
		// coordinates too.
		return (this._area.getBounds().contains( point ));
	}

}
