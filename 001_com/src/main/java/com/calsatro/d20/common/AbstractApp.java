/*
 * Provides the shared base of a desktop tabletop application. Subclasses supply the game, map,
 * options and rule-specific pieces through abstract methods, and the base wires them into one
 * window. The constructor sets up Spring, sound, dice look-and-feel and game-log storage;
 * doAppInit then loads preferences and the game system, restores the game log and gump memory,
 * builds the Swing content and frame, and schedules the restore of earlier gumps. Every key event
 * passes through dispatchKeyEvent, which leaves text-like components and other windows alone and
 * otherwise routes keys to the map console and the key trigger binder. Campaign-scoped files
 * resolve through the assigned campaign bootstrap, so assignCampaign must come before doAppInit,
 * and exit goes through attemptExit, which saves state in shutdown before ending the process.
 */
package com.calsatro.d20.common;

import com.ralvavia.common.hyperlink.D20Hyperlink;
import com.ralvavia.common.hyperlink.HyperlinkTriggerMode;
import com.ralvavia.plugin.api.srd.SRDPlugin;
import com.ralvavia.plugin.api.srd.SRDServices;
import com.ralvavia.temp_extraction.plugin.feature.service.effect.manager.AbstractAppliedFeatureBehaviorManager;
import com.ralvavia.temp_extraction.plugin.feature.service.library.feature.AbstractFeatureBehaviorLibraryService;
import com.ralvavia.temp_extraction.plugin.feature.service.library.pool.AbstractPoolLibraryService;
import com.ralvavia.temp_extraction.plugin.feature.service.library.script.AbstractScriptLibraryService;
import com.ralvavia.temp_extraction.plugin.feature.service.library.trigger.AbstractTriggerLibraryService;
import com.ralvavia.temp_extraction.plugin.feature.service.manager.AbstractFeatureBehaviorManager;
import com.ralvavia.temp_extraction.plugin.feature.service.scripting.FeatureScriptManager;
import com.evrenix.common.FileCommon;
import com.evrenix.common.gamesave_converter.PreferencesConverter;
import com.evrenix.util.OldObjectDeserializer;
import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.actioncard.ActionCard;
import com.calsatro.d20.common.actioncard.ActionCardGump;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.d20.common.console.Console_MapMarker_Abstract;
import com.calsatro.d20.common.console.creature.Console_CreatureTemplate;
import com.calsatro.d20.common.console.creature.CreatureConsoleGump;
import com.calsatro.d20.common.console.creature.CreatureDialogListener;
import com.calsatro.d20.common.console.creature.SpecialAbilityAgent;
import com.calsatro.d20.common.creature.CreatureStatusBinder;
import com.calsatro.d20.common.creature.DemandCreatureListener;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.creature.change.CreatureTemplateChange;
import com.calsatro.d20.common.creature.menu.CreatureTrigger_SpecificSkill;
import com.calsatro.d20.common.creature.view.CreatureViewManager;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.dice.AbilityRoll;
import com.calsatro.d20.common.dice.AttackRollListener;
import com.calsatro.d20.common.dice.DiceRollListener;
import com.calsatro.d20.common.dice.SavingThrow;
import com.calsatro.d20.common.dice.SavingThrowRollListener;
import com.calsatro.d20.common.dice.SkillRollListener;
import com.calsatro.d20.common.dice.TouchAttack;
import com.calsatro.d20.common.dice.TouchAttackListener;
import com.calsatro.d20.common.event.AbstractKeyTrigger;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.ActorReference;
import com.calsatro.d20.common.game.Provider_CreatureByUIN;
import com.calsatro.d20.common.game.creatureclass.CreatureClassBinder;
import com.calsatro.d20.common.game.effect.EffectCatalogModel;
import com.calsatro.d20.common.game.feat.FeatBinder;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.d20.common.game.skill.SkillBinder;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.game.spell.SpellBeingCastListener;
import com.calsatro.d20.common.game.spell.SpellBinder;
import com.calsatro.d20.common.gamelog.EnhancedGameLogInputPanel;
import com.calsatro.d20.common.gamelog.GameLog;
import com.calsatro.d20.common.gamelog.GameLogColors;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.gamelog.GameLogStorageManager;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.handout.HandoutGump;
import com.calsatro.d20.common.hints.HintsManager;
import com.calsatro.d20.common.init.GenericInitModel;
import com.calsatro.d20.common.init.RosterGump;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.library.FixedTabGump;
import com.calsatro.d20.common.library.FixedTabGumpSection;
import com.calsatro.d20.common.live.LiveFrameWRP;
import com.calsatro.d20.common.mac.MacHandler;
import com.calsatro.d20.common.map.GenericMapConsoleView;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.d20.common.map.animation.MapAnimation_Abstract;
import com.calsatro.d20.common.map.animation.MapAnimation_FindMarker;
import com.calsatro.d20.common.map.template.MapTemplateCommands;
import com.calsatro.d20.common.options.D20OptionsControlPanel;
import com.calsatro.d20.common.options.D20PreferencesModel;
import com.calsatro.d20.common.options.dice.DiceLAF;
import com.calsatro.d20.common.plugin.PluginLifecycle;
import com.calsatro.d20.common.rest.HTMLGump;
import com.calsatro.d20.common.rest.server.JettyServer;
import com.calsatro.d20.common.rules.AdditionalRules;
import com.calsatro.d20.common.target.DeclareTargetBroadcaster;
import com.calsatro.d20.common.target.MobSelectionModel;
import com.calsatro.d20.common.transport.D20ParticipantBundle;
import com.calsatro.d20.common.trigger.GlobalEscapeKeyTrigger;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.common.util.RESImageUpdateListener;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.HTMLBundleWithTextInjector;
import com.calsatro.lf.SwingSafe;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGump;
import com.calsatro.lf.gump.TabletopGumpPersistModel;
import com.calsatro.lf.mainmenu.MainMenu;
import com.calsatro.license.LicenseVerifier;
import com.calsatro.res.RESCommon;
import com.calsatro.util.CryptPacket;
import com.calsatro.util.CryptUtil;
import com.sengent.common.control.CanBeCancelled;
import com.sengent.common.control.exception.InitializationException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.common.logging.LoggingManager;
import com.calsatro.common.threading.SafeRunnable;
import com.sengent.common.threading.SafeThread;
import com.sengent.common.util.FilePathMemory;
import com.sengent.jadvanced.graphics.ImageCache;
import com.sengent.jadvanced.window.UserExitListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import javafx.embed.swing.JFXPanel;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.text.JTextComponent;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.WebApplicationContext;

/**
 * P fixes the concrete preferences model: subclasses build it in buildDefaultPreferences, and
 * loadPreferences casts the deserialized XML to P. The app implements several listener and agent
 * interfaces, so it can pass itself as the callback to the components it creates.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractApp<P extends D20PreferencesModel> implements UserExitListener, KeyEventDispatcher, DemandCreatureListener, CreatureDialogListener, SpecialAbilityAgent, HandoutGump.HandoutProvider, DiceRollListener, ActorReference
{
	
	public static final String DEFAULTS_PORT_KEY = "Port";
	public static final int DEFAULTS_PORT_DEFAULT = 10101;
	/**
	 * getLogFileSize reads the log size from defaults.prp under this key; the default is 1 MiB,
	 * that is 1,048,576 bytes.
	 */
	public static final String DEFAULTS_LOGSIZE_KEY = "LogSize";
	public static final long DEFAULTS_LOGSIZE_DEFAULT = 1024L * 1024;
	
	/**
	 * Numeric ids passed to accessGameFile to pick which manual game data file to open. The values
	 * act only as keys. The code here reads SKILLS, FEATS, SPELLS, CLASSES, STATUS, MARKERS, STATS
	 * and SYSTEM.
	 */
	public static class ManualGameCategory
	{
		public static final short SKILLS		= 100;
		public static final short FEATS			= 200;
		public static final short SPELLS		= 300;
		public static final short CLASSES		= 400;
		public static final short EFFECTS		= 500;
		public static final short STATS			= 600;
		public static final short STATUS		= 700;
		public static final short MARKERS		= 800;
		public static final short STATUS_FOLDER	= 2000;
		public static final short MARKERS_FOLDER= 3000;
		public static final short LIGHTS		= 900;
		public static final short FEATURES		= 1000;
		public static final short SYSTEM		= 1100;
		public static final short POOLS 		= 1200;
		public static final short ACTIONS		= 1300;
		public static final short MODIFY_TYPES	= 1400;
		public static final short MODIFY_GROUPS_TO_TARGETS =	1500;
	}
	
	/**
	 * Static because isTouch() is static; it is false until doAppInit stores its isTouch argument.
	 */
	private static boolean _isTouch = false;
	
	/**
	 * Holds the most recently constructed app, assigned in the constructor, so that the static
	 * surpriseExit can reach an instance's blocker and shutdown.
	 */
	private static AbstractApp<?> _surpriseThis;
	
	/**
	 * _frame points at whichever window is in use: _originalFrame when windowed, _fullScreenFrame
	 * while full screen. isFullScreen tests only whether _fullScreenFrame is non-null.
	 */
	private JFrame _frame, _originalFrame, _fullScreenFrame;
	
	/**
	 * _blockableApp wraps the whole main view and is the parent for the exit confirmation and
	 * surprise-exit errors; _blockableGame wraps only the map area from buildContent_Maps.
	 */
	private BlockerView _blockableApp, _blockableGame;
	
	private JComponent _content;
	
	private FilePathMemory _pathMemory;
	
	/**
	 * Created in doAppInit. registerKeyTrigger and key dispatch both dereference it, so neither
	 * works before doAppInit.
	 */
	private KeyTriggerBinder _binderKeyTriggers;
	private GlobalEscapeKeyTrigger _keyTrigger_GlobalEscape;
	
	/**
	 * Stays false until ShowFrameTask has built the content and frame. While it is false,
	 * attemptExit skips the veto, the confirmation and shutdown.
	 */
	private boolean _isContentBuilt;
	
	private final String _appName;
	
	private final D20Sound _sound;
	
	private SkillBinder _binderSkills;

	private FeatBinder _binderFeats;

	private SpellBinder _binderSpells;

	private CreatureClassBinder _binderClasses;
	
	private CreatureStatusBinder _binderStatus;
	
	private CreatureViewManager _mgrCreatureView;
	
	/**
	 * Raw list of JComponents to repaint when the creature-ID display changes. It is reset to null
	 * when it becomes empty, so every reader checks for null.
	 */
	private ArrayList _listenersShowID;
	
	private GameLog _gameLog;
	
	private DeclareTargetBroadcaster _broadcasterDeclareTarget;
	
	private GenericMapConsoleView _mapConsoleView;
	
	private String _username;
	
	private P _preferences;
	
	private final MobSelectionModel _selectedCreatures;
	
	private EffectCatalogModel _savedEffects;
	
	private MainMenu _mainMenu;
	
	private MainView _mainView;
	
	private TabletopAndGumpView _tabletop;
	
	private final DiceLAF _diceLAF;

	private D20OptionsControlPanel _options;
	
	private final EnhancedGameLogInputPanel.Controller _gameLogInputController;

	private final GameLogStorageManager _gameLogStorageManager;
	
	/**
	 * Starts as an empty model from the constructor and is replaced by readGumpMemory during init.
	 * shutdown writes whichever model is current back to desktop.dat.
	 */
	private TabletopGumpPersistModel _framesPersistModel = null;
	
	private D20ParticipantBundle _participants;
	
	private HintsManager _hintsContext, _hintsRandom;
	
	private CampaignBootstrap_Abstract _campaignBootstrap;
	
	private List<CreatureTrigger_SpecificSkill> _actionSkillTriggers;
	
	private AdditionalRules _additionalRules;
	
	private JettyServer jettyGUIRest;
	private int jettyPort = 0;
	
	/**
	 * Set by callers as the pointer moves over creatures. The Z key in dispatchKeyEvent opens an
	 * HTML view for this creature.
	 */
	private AbstractCreatureInPlay underMouseCreature;
	
	protected AbstractFeatureBehaviorLibraryService featureBehaviorLibraryHolder;
	protected AbstractFeatureBehaviorManager abstractFeatureBehaviorManager;
	protected AbstractPoolLibraryService poolLibraryHolder;
	protected AbstractScriptLibraryService scriptLibraryService;
	protected AbstractTriggerLibraryService triggerLibraryHolder;
	
	public ArrayList<AbstractCreatureInPlay> getAllCreaturesInPlay() {
		
		return accessGame().getAllCreatures();		
		
	}

	public AbstractCreatureInPlay getUnderMouseCreature() {
		return underMouseCreature;
	}

	public void setUnderMouseCreature(AbstractCreatureInPlay underMouseCreature) {
		this.underMouseCreature = underMouseCreature;
	}

	public abstract MapTemplateCommands getTemplateCommands();

	public int getJettyPort() {
		return jettyPort;
	}

	public void setJettyPort(int jettyPort) {
		this.jettyPort = jettyPort;
	}
	
	/**
	 * Order matters. The Spring context is created first, then _surpriseThis is set so
	 * surpriseExit can find the instance. buildGameLogInputController is abstract and is called
	 * from this constructor, so a subclass override runs before the subclass's own field
	 * initialisers and constructor body and must not rely on them. Rules receives the app last,
	 * after the fields above exist.
	 */
	public AbstractApp(String appName)
	{
		initSpringpplicationContext();
		
		_surpriseThis = this;
		
		// For example, appName "DM" gives "D20PRO.DM". The same string is passed to the main frame
		// and tags the effect catalog in init_PreContent.
		_appName = "D20PRO." + appName;
		
		_framesPersistModel = new TabletopGumpPersistModel();

		_sound = new D20Sound(this);
		
		_selectedCreatures = new MobSelectionModel();
		
		ImageCache.setPath(D20LF.Pth.skin());
		_diceLAF = new DiceLAF();

		// Tooltips stay up for 10,000 ms, that is 10 seconds, before Swing hides them.
		ToolTipManager.sharedInstance().setDismissDelay(10000);
		
		_gameLogStorageManager = new GameLogStorageManager(this);
		// Game-log storage models are loaded here at construction and saved again in shutdown.
		_gameLogStorageManager.loadGameLogStorageModels();
		
		_gameLogInputController = buildGameLogInputController();
		
		_additionalRules = new AdditionalRules();
		
		scriptManager = new FeatureScriptManager(this);
		Rules.getInstance().setAbstractApp(this);
		
	}

	public abstract AbstractFeatureBehaviorLibraryService accessFeatureBehaviorLibrary();
	
	public abstract AbstractFeatureBehaviorManager accessFeatureBehaviorManager();
	
	public abstract AbstractPoolLibraryService accessPoolLibrary();
	
	public abstract AbstractScriptLibraryService accessScriptLibrary();

	public abstract AbstractTriggerLibraryService accessFeatureTriggerLibrary();
	private ApplicationContext applicationContext;
	
	/**
	 * Loads bean definitions from the classpath resource each time an app is constructed. If that
	 * resource is missing or invalid, the Spring context throws from the constructor before any
	 * other field is set.
	 */
	private void initSpringpplicationContext(  ) {
		applicationContext = new ClassPathXmlApplicationContext("classpath:/webapp/WEB-INF/standalone-beans.xml");

	}
	
	/**
	 * Always throws UnsupportedOperationException; no plugin lifecycle is available through this
	 * method.
	 */
	public final PluginLifecycle peekPlugins()
	{
		throw new UnsupportedOperationException("plugins not happening in Classic");
	}
	
	/**
	 * Must be called on the Swing event thread; SwingSafe.throwIfNotEventThread checks this before
	 * the rules object is replaced.
	 */
	protected final void pokeAdditionalRules(AdditionalRules rules)
	{
		SwingSafe.throwIfNotEventThread();
		_additionalRules = rules;
	}
	
	/**
	 * Marker interface. A key event whose source implements it is not treated as belonging to a
	 * text-like component, so it can still reach the map console and key triggers when it comes
	 * from the main frame.
	 */
	public interface SurrendersSpecialKeyEvents {}
	
	/**
	 * Pushed onto the system event queue in doAppInit, so it sees AWT events before normal
	 * dispatch. A mouse press whose point, shifted by the frame insets, is not over the main menu
	 * closes that menu. The event is then dispatched as usual either way, so the press still
	 * reaches its target. Nothing extra happens until _frame exists.
	 */
	private class CustomEventQueue extends EventQueue
	{
		@Override
		protected void dispatchEvent(AWTEvent event)
		{
			if (null != _frame && event instanceof MouseEvent)
			{
				MouseEvent me = (MouseEvent) event;
				if (me.getID() == MouseEvent.MOUSE_PRESSED)
				{
					Point mouseAt = me.getPoint();
					Insets insets = _frame.getInsets();
					mouseAt.x -= insets.left;
					mouseAt.y -= insets.top;
					
					if (!_mainMenu.isOverMainMenu(mouseAt))
						_mainMenu.dismissMainMenu();
				}
			}
			
			super.dispatchEvent(event);
		}
	}
	
	/**
	 * Returns true when a key should be left to a text-like source: text components, trees, combo
	 * boxes and JavaFX panels. It returns false, letting the app handle the key, when the source
	 * implements SurrendersSpecialKeyEvents, when the binder reports a special key engaged, or for
	 * F1 through F12. Function keys therefore keep working while a field has focus.
	 */
	private boolean consumesKeyEvents(KeyEvent ke, Object source)
	{
		if (!(source instanceof SurrendersSpecialKeyEvents || _binderKeyTriggers.isSpecialKeyEngaged()))
		{
			int keyCode = ke.getKeyCode();
			if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12)
				return false;
			else
			//If the source is a text field/editor, always consume the event
			return (
				source instanceof JTextComponent ||
				source instanceof JTree ||
				source instanceof JComboBox ||
				source instanceof JFXPanel
			);
		}
		else
			return false;
	}
	
	/**
	 * The return value follows the KeyEventDispatcher contract: true stops further dispatch, false
	 * lets AWT deliver the event to the focused component as usual. The checks run in a fixed
	 * order: start-up and clipboard exits, Ctrl+A select-all, table paging and delete, the
	 * text-component and window filter, the map console, the Z hotkey, and finally the trigger
	 * binder.
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent ke)
	{
		// init registers the dispatcher before the content is built. Until a map console view is
		// assigned, every key passes through untouched.
		if( _mapConsoleView==null ) {
			LoggingManager.info(AbstractApp.class, "Ignoring premature keystroke");
			return false;
		}
		
		// When MacHandler.redirectClipboardKeys returns true, the event goes on to its component
		// and none of the later steps run.
		if(MacHandler.redirectClipboardKeys(ke))
			return false;
		
		Object source = ke.getSource();
		
		//Leave copy, paste and cut in text components to the components themselves
		if (source instanceof JTextComponent && ke.isControlDown())
		{
			switch(ke.getKeyCode())
			{
				case KeyEvent.VK_C: return false;
				case KeyEvent.VK_V: return false;
				case KeyEvent.VK_X: return false;
			}
		}
		
		// Ctrl+A on a table or a text component is handled here and consumed, so key triggers
		// never see it.
		if( trapSelectAll(ke) )
			return true;
		
		// Page Up, Page Down and Delete on a table return false. The table keeps its own handling
		// and no key trigger fires for those keys.
		if( trapTableDeleteAndScroll(ke) )
			return false;
		
		// Starts true. It is cleared when the source is text-like, or when the source sits in a
		// window other than the current main frame, for example a separate dialog.
		boolean isFullFledged = Boolean.TRUE;
		
		LoggingManager.debug(AbstractApp.class, "Dispatching key event: " + ke);
		
		if (consumesKeyEvents(ke, source))
			isFullFledged = Boolean.FALSE;
		else if (source instanceof Component)
		{
			//Irrelevant frame doesn't influence the ability to participate
			Window win = SwingUtilities.windowForComponent((Component) source);
			if (win != _frame)
				isFullFledged = Boolean.FALSE;
		}
		
		// Runs for every event that gets this far, including those about to be handed back, so the
		// subclass hook sees every keystroke that passes the early checks.
		prepareForKeyEvent();
		
		// Past this point isFullFledged is true, so the binder below always receives true.
		if (!isFullFledged)
			return false;
		
		// The map console gets the first claim on the keystroke; if it takes it, the triggers are
		// skipped.
		if (_mapConsoleView.interceptKeystroke(ke))
			return true;
		
		// Z opens the HTML view for the creature under the mouse. An existing gump found by its
		// Fido key is reused instead of opening a second one. With no creature under the mouse,
		// the key goes back to its component and the triggers are not consulted.
		if( ke.getExtendedKeyCode() == KeyEvent.VK_Z ) {
			if( null != getUnderMouseCreature()) {
				TabletopGump gump= _tabletop.retrieveGump(new HTMLGump.Fido(getUnderMouseCreature()));
				_tabletop.demandGump( (null !=gump)?gump:new HTMLGump(this, getUnderMouseCreature()) );
				return true;
			}
			else {
				LoggingManager.info(AbstractApp.class, "No creature selected");
				return false;
			}			
		}
		
		LoggingManager.debug(AbstractApp.class, "passing KeyEvent to triggers");
		
		// Finally dispatch to the Trigger Binder
		try
		{
			/*
			 * Indicate:
			 * 
			 * true:	Event is accepted for processing
			 * false:	Event doesn't get processed
			 */
			return (null != _binderKeyTriggers.dispatch(ke, isFullFledged));
		}
		catch (Exception e)
		{
			// Any exception from a trigger is logged, and the event is handed back to AWT rather
			// than thrown into the event queue.
			LoggingManager.severe(AbstractApp.class, "Unexpected exception in dispatchKeyEvent()", e);
			return false;
		}
	}
	
	private boolean trapTableDeleteAndScroll(KeyEvent ke)
	{	
		if( ke.getSource() instanceof JTable ) {
			switch (ke.getKeyCode())
			{
				case KeyEvent.VK_PAGE_UP:
					return true;
				case KeyEvent.VK_PAGE_DOWN:
					return true;
				case KeyEvent.VK_DELETE:
					return true;
			}
		}
		return false;
	}
	
	private boolean trapSelectAll(KeyEvent ke)
	{
		if (ke.isControlDown() && ke.getKeyCode() == KeyEvent.VK_A)
		{
			Object source = ke.getSource();
			if (source instanceof JTable)
			{
				((JTable) source).selectAll();
				return true;
			}
			else if (source instanceof JTextComponent)
			{
				((JTextComponent) source).selectAll();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Called for every key event that passes the early checks, whether or not the app goes on to
	 * handle it.
	 */
	protected abstract void prepareForKeyEvent();
	
	// *****************************************************************************************************************
	// Getters
	// *****************************************************************************************************************
	
	/*
	 * App-Specific
	 */
	
	public final KeyTriggerBinder binderKeyTrigger()
	{
		return _binderKeyTriggers;
	}
	
	/*
	 * Registration
	 */
	
	public AbstractKeyTrigger registerKeyTrigger(final AbstractKeyTrigger keyTrigger)
	{
		// Returns the trigger itself, so a caller can register it and keep a reference in one
		// expression, as init does for the global escape trigger.
		_binderKeyTriggers.addTrigger(keyTrigger);
		return keyTrigger;
	}
	
	/**
	 * Wraps the button in an anonymous trigger that calls doClick, so the hotkey acts like a press
	 * of the button, action listeners included.
	 */
	public void registerKeyTrigger(KeyStroke hotKey, final AbstractButton button)
	{
		registerKeyTrigger(new AbstractKeyTrigger(hotKey)
		{
			@Override
			protected void trigger()
			{
				button.doClick();
			}
		});
	}
	
	// *****************************************************************************************************************
	// Resource Binders
	// *****************************************************************************************************************
	
	public static void ensurePath(String path)
	{
		// Failures are only logged; the caller gets no sign that the folder could not be created.
		try
		{
			LoggingManager.debug(AbstractApp.class, "Ensuring path: " + path + "...");
			// The path is passed as the parent of a placeholder child file, the same form
			// writeGumpMemory uses for a file it is about to write.
			FileLibrary.ensurePathExists(new File(path, "__1270__"));
		}
		catch (IOException ioe)
		{
			LoggingManager.severe(AbstractApp.class, "Failed to ensure path: " + path);
		}
	}
	
	// *****************************************************************************************************************
	// Manual
	// *****************************************************************************************************************
	
	/*
	 * Data
	 */

	public abstract File accessGameFile(short id) throws Exception;

	private HTMLBundleWithTextInjector _statsHTML;
	
	/**
	 * Loaded lazily on the first call. If loading fails, the empty bundle is still cached and
	 * returned, and later calls do not retry.
	 */
	public HTMLBundleWithTextInjector accessStatsHTML()
	{
		if (null == _statsHTML)
		{
			_statsHTML = new HTMLBundleWithTextInjector();
			
			try
			{
				File file = accessGameFile(ManualGameCategory.STATS);
				_statsHTML.load(file);
			}
			catch (Exception e)
			{
				LoggingManager.severe(AbstractApp.class, "Failed to load stats HTML", e);
			}
		}
		
		return _statsHTML;
	}
	
	/*
	 * String array driven
	 */
	
	private File getFile(short id)
	{
		// Turns any exception from accessGameFile into null and leaves readListFile to deal with
		// the missing file.
		try
		{
			return accessGameFile(id);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Reads the UTF-8 list file for id, trims each line, and skips blank lines and lines that
	 * start with #. With duplicates false, only the first copy of a line is kept, in file order.
	 * For example, the lines "A", "# note", " A ", "B" give [A, B], and [A, A, B] when duplicates
	 * is true. An IOException stops reading silently and returns what was gathered so far.
	 */
	private List<String> readListFile(short id, boolean duplicates)
	{
		List<String> result = new ArrayList<String>();
		
		File file = getFile(id);
		FileCommon.BufferedReaderProvider readerProvider = FileCommon.BuffereReaderProvider_UTF_8();
		BufferedReader reader = null;
		try
		{
			reader = readerProvider.provide(file);
			
			Set<String> duplicateNamePreventer = new HashSet<>();
			
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				
				if (duplicates)
					result.add(line);
				else if (!duplicateNamePreventer.contains(line))
				{
					result.add(line);
					duplicateNamePreventer.add(line);
				}
			}
		}
		catch (IOException ioe)
		{
			// Do nothing
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception e)
				{
					//Do nothing
				}
			}
		}
		
		return result;
	}
	
	/*
	 * Binder driven
	 */
	
	private SkillBinder loadSkillBinder()
	{
		// Each loader returns a binder even when its file cannot be found or parsed, and only logs
		// the failure. The accessors therefore return an object after init_GameCategory, possibly
		// one with nothing loaded.
		SkillBinder binderSkills = new SkillBinder();
		try
		{
			binderSkills.load(accessGameFile(ManualGameCategory.SKILLS));
		}
		catch (Exception e)
		{
			LoggingManager.warn(AbstractApp.class, "RES could not find skills file", e);
		}
		
		return binderSkills;
	}
	
	private FeatBinder loadFeatBinder()
	{
		FeatBinder binderFeats = new FeatBinder();
		try
		{
			binderFeats.load(accessGameFile(ManualGameCategory.FEATS));
		}
		catch (Exception e)
		{
			LoggingManager.warn(AbstractApp.class, "RES could not find feats file", e);
		}
		
		return binderFeats;
	}
	
	private SpellBinder loadSpellBinder()
	{
		SpellBinder binderSpells = new SpellBinder();
		try
		{
			binderSpells.load(accessGameFile(ManualGameCategory.SPELLS));
		}
		catch (Exception e)
		{
			LoggingManager.warn(AbstractApp.class, "RES could not find spells file", e);
		}
		
		return binderSpells;
	}
	
	private CreatureClassBinder loadCreatureClassBinder()
	{
		// Built from _binderSpells, so init_GameCategory has to load spells before classes.
		CreatureClassBinder binderClasses = new CreatureClassBinder(_binderSpells);
		try
		{
			binderClasses.load(accessGameFile(ManualGameCategory.CLASSES));
		}
		catch (Exception e)
		{
			LoggingManager.warn(AbstractApp.class, "RES could not find classes file", e);
		}
		
		return binderClasses;
	}
	
	private CreatureStatusBinder loadCreatureStatusBinder()
	{
		// Reads _campaignBootstrap, so assignCampaign must already have run. The app itself is
		// also passed to load.
		CreatureStatusBinder binderStatus = new CreatureStatusBinder(_campaignBootstrap);
		try
		{
			binderStatus.load(accessGameFile(ManualGameCategory.STATUS), this);
		}
		catch (Exception e)
		{
			LoggingManager.warn(AbstractApp.class, "Creature Status image file not valid", e);
		}
		
		return binderStatus;
	}
	
	private MapMarkerBinder loadMapMarkerBinder()
	{
		// Also tied to the campaign bootstrap. reloadBinder_MapMarkers calls this again to replace
		// the binder while the app runs.
		MapMarkerBinder binder = new MapMarkerBinder(_campaignBootstrap, 64);
		try
		{
			binder.load(accessGameFile(ManualGameCategory.MARKERS), this);
		}
		catch (Exception e)
		{
			LoggingManager.warn(AbstractApp.class, "Map Marker image file not valid", e);
		}
		
		return binder;
	}
	
	// *****************************************************************************************************************
	// Construction
	// *****************************************************************************************************************
	
	private SRDPlugin _srd;

	/**
	 * Stores the SRD plugin. hasSRD reports whether one has been set, and peekSRD returns null
	 * until then.
	 */
	public final void pokeSRD(SRDPlugin srd) {
		_srd = srd;
	}

	public final SRDPlugin peekSRD() {
		return _srd;
	}

	public final boolean hasSRD() {
		return null != _srd;
	}

	/**
	 * Main start-up sequence. The campaign, username and hints context must already be assigned.
	 * Because readGumpMemory inside init refuses the event thread, doAppInit must be called off
	 * it. init runs on the calling thread, the content and frame are built through ShowFrameTask,
	 * and then the subclass post-content setup runs. Any failure shows an error over the given
	 * blocker and ends the process with exit code -3.
	 */
	public final void doAppInit(BlockerView blocker, boolean isTouch)
	{
		_isTouch = isTouch;
		
		// Installs the menu-dismissing queue before any window exists.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new CustomEventQueue());
		
		_isContentBuilt = Boolean.FALSE;
		
		_binderKeyTriggers = new KeyTriggerBinder();
		
		try
		{
			init();
			
			init_PreContent(blocker);
			
			// The random hints and the title update below need _mainView and _frame, which only
			// exist once this task has run.
			D20LF.swingSafe(new ShowFrameTask(), true);

			_mgrCreatureView = new CreatureViewManager(this);
			
			init_PostContent();

			_hintsRandom = new HintsManager(_mainView, "Random");
			
			updateTitle();
			
			// Added to whichever frame is current at this point. That is the full-screen frame
			// when the fullScreen preference was set.
			_frame.addWindowFocusListener(_binderKeyTriggers);
			
			// Queued with invokeLater, so restoring earlier gumps, enabling map instruments and
			// showing a random hint happen after the events already queued, once the frame is up.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					_mainMenu.recallPreviouslyActiveGumps();
					_mapConsoleView.allowInstruments();

					triggerRandomHint();
				}
			});

		}
		catch (InitializationException ie)
		{
			LoggingManager.fatal(AbstractApp.class, "Failed to initialize", ie);
			D20LF.Dlg.showError(blocker, ie);
			D20.doExit(-3);
		}
		catch (Throwable t)
		{
			String msg = "Unexpected throwable initializing app";
			LoggingManager.fatal(AbstractApp.class, msg, t);
			D20LF.Dlg.showError(blocker, msg, t);
			D20.doExit(-3);
		}
	}
	
	/**
	 * Builds the content, wraps it in the main application frame whose settings come from
	 * frame.prp, and shows it windowed or full screen according to the fullScreen preference.
	 * _isContentBuilt becomes true before the frame is shown, so any exit attempt from then on
	 * runs the full shutdown.
	 */
	@Deprecated
	private class ShowFrameTask extends SafeRunnable
	{
		private ShowFrameTask() {
			super("ShowFrameTask");
		}

		@Override
		protected void safeRun()
		{
			MacHandler.initialize(new MacHandler.MainAppAdapter(AbstractApp.this));
			
			_content = buildContent();
			
			_originalFrame = new AbstractAppFrame(
					_appName,
					_content,
					getPrefFile_Frame(),
					AbstractApp.this,
					0.8f);
			_frame = _originalFrame;
			
			_fullScreenFrame = null;
			
			_isContentBuilt = Boolean.TRUE;
			
			_frame.setResizable(true);
			
			_frame.setIconImages(LAF.Icons.frame());
			
			if (_preferences.accessBoolean("fullScreen"))
			    enterFullScreen();
			else
				_frame.setVisible(true);

			// Focus goes to the map view so keystrokes start there.
			accessMapView().requestFocus();
		}
	}
	
	/**
	 * Must be called on the Swing event thread. Full screen is defined only by _fullScreenFrame
	 * being non-null.
	 */
	public final boolean isFullScreen()
	{
		D20LF.throwIfNotEventThread();
		
		return null != _fullScreenFrame;
	}
	
	/**
	 * Moves the content component from the windowed frame into a new undecorated frame and hands
	 * that frame to the default screen device; closing it goes through attemptExit. A second call
	 * while already full screen, or a device without full-screen support, only beeps and logs.
	 * _frame changes only on success.
	 */
	public final void enterFullScreen()
	{
		D20LF.throwIfNotEventThread();
		
		if (isFullScreen())
		{
			D20Sound.beep();
			LoggingManager.severe(AbstractApp.class, "Aborted redundant attempt to enter full screen.");
			return;
		}
		
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	    GraphicsDevice gs = ge.getDefaultScreenDevice();
	    
	    if (gs.isFullScreenSupported())
	    {
		    _fullScreenFrame = new JFrame();
		    _fullScreenFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		    _fullScreenFrame.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent we)
				{
					attemptExit();
				}
			});
		    _fullScreenFrame.setUndecorated(true);

	    	//Move the original frame's content into the full screen frame
	    	Component content = _originalFrame.getContentPane().getComponent(0);
	    	
	    	_fullScreenFrame.getContentPane().add(content);
	    	_originalFrame.setVisible(false);
	    
		    gs.setFullScreenWindow(_fullScreenFrame);
		    _fullScreenFrame.validate();

		    _fullScreenFrame.setVisible(true);
		    
	        _frame = _fullScreenFrame;
	    }
	    else
	    {
	    	D20Sound.beep();
	    	LoggingManager.severe(AbstractApp.class, "Aborted because full screen mode not supported.");
	    }
	}
	
	/**
	 * Reverses enterFullScreen: the content goes back into the original frame, the full-screen
	 * frame is disposed, and the device leaves full-screen mode. Calling it when not full screen
	 * only beeps and logs.
	 */
	public final void exitFullScreen()
	{
		D20LF.throwIfNotEventThread();
		
		if (!isFullScreen())
		{
			D20Sound.beep();
			LoggingManager.severe(AbstractApp.class, "Aborted redundant attempt to exit full screen.");
			return;
		}
		
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	    GraphicsDevice gs = ge.getDefaultScreenDevice();
	    
	    Component content = _fullScreenFrame.getContentPane().getComponent(0);
	    _fullScreenFrame.dispose();
	    _fullScreenFrame = null;
	    
	    gs.setFullScreenWindow(null);
	    _originalFrame.getContentPane().add(content);
	    _originalFrame.validate();
	    _originalFrame.setVisible(true);
	    
	    _frame = _originalFrame;
	}
	
	/**
	 * Build order matters. _mapConsoleView must be assigned through assignMapConsoleView before
	 * initInstruments runs, so buildContent_Maps or an earlier step has to do it. The participant
	 * bundle takes the username assigned so far, and _hintsContext must already be set by
	 * assignHints.
	 */
	private JComponent buildContent()
	{
		_blockableApp = new BlockerView();
		_blockableApp.setAnimated(true);
		
		JComponent areaMaps = buildContent_Maps();
		_blockableGame = D20LF.Spcl.blocker(areaMaps);
		
		_tabletop = new TabletopAndGumpView(this, _blockableGame);
		
		_participants = new D20ParticipantBundle(accessUsername());
		
		_mainMenu = new MainMenu(this, buildMainMenuExt());
		_mainView = new MainView(this, _mainMenu, _tabletop);
		
		_hintsContext.assignAnchor(_mainView);
		
		_mapConsoleView.initInstruments();
		accessOptionsControlPanel().intializeCombatCommands();
		
		_gameLog.refresh();
		
		_blockableApp.setContent(_mainView);
		
		// Escape goes to the map console view by default; assignGlobalEscapeTarget can point it
		// elsewhere later.
		assignGlobalEscapeTarget(accessMapConsoleView());
		
		return _blockableApp;
	}
	
	public JComponent buildContent_MainMenu()
	{
		return null;
	}
	
	protected abstract MainMenu.Extensions buildMainMenuExt();
	
	public final MainView accessMainView()
	{
		return _mainView;
	}
	
	public final TabletopGumpPersistModel accessFramesPersistModel()
	{
		return _framesPersistModel;
	}
	
	public final TabletopAndGumpView accessTabletop()
	{
		return _tabletop;
	}
	
	protected abstract D20OptionsControlPanel buildMVC_OptionsControlPanel();
	
	/**
	 * Built lazily by the subclass factory on first access and reused after that.
	 */
	public final D20OptionsControlPanel accessOptionsControlPanel()
	{
		if (null == _options){
			_options = buildMVC_OptionsControlPanel();
		}
		
		return _options;
	}
	
	public final Provider_CreatureByUIN buildProvider_Creature(AbstractCreatureInPlay creature)
	{
		return new Provider_CreatureByUIN(creature);
	}
	
	protected final void assignMapConsoleView(GenericMapConsoleView mapConsoleView)
	{
		_mapConsoleView = mapConsoleView;
	}
	
	public final GenericMapConsoleView accessMapConsoleView()
	{
		return _mapConsoleView;
	}
	
	/**
	 * Throws NullPointerException if called before a map console view is assigned.
	 */
	public final GenericMapView accessMapView()
	{
		return _mapConsoleView.accessGenericMapView();
	}
	
	/**
	 * durationInMillis goes straight to the map view's animation scheduler; demandMapMarkerOnMap,
	 * for example, passes 600 ms.
	 */
	public final void playMapAnimation( final MapAnimation_Abstract animation, final int durationInMillis )
	{
		_mapConsoleView.accessGenericMapView().scheduleAnimation( animation, durationInMillis );
	}				

	/**
	 * Reuses a console already open for this creature, found by its Fido key, and otherwise builds
	 * a new one with the subclass content for the creature.
	 */
	public final void demandCreatureConsole(AbstractCreatureInPlay ctr)
	{
		//First, try to retrieve the gump by fido
		TabletopGump gump = _tabletop.retrieveGump(new CreatureConsoleGump.Fido(ctr));
		//Demand the gump, regardless of whether it is already visible
		_tabletop.demandGump((null != gump) ? gump : new CreatureConsoleGump(this, buildContentForCreatureGump(ctr), ctr));
	}
	
	public abstract void addRESImageUpdateListener(RESImageUpdateListener listener);
	
	public abstract void removeRESImageUpdateListener(RESImageUpdateListener listener);
	
	public abstract ImageProvider accessImageProvider();
	
	public BlockerView accessAppBlockerView()
	{
		return _blockableApp;
	}
	
	public BlockerView accessGameBlockerView()
	{
		return _blockableGame;
	}
	
	/*
	 * Resource Binders
	 */
	
	public D20Sound accessSound()
	{
		return _sound;
	}
	
	public FilePathMemory accessPathMemory()
	{
		return _pathMemory;
	}
	
	public abstract GenericInitModel accessGame();
	
	public SkillBinder accessBinder_Skill()
	{
		return _binderSkills;
	}
	
	public FeatBinder accessBinder_Feat()
	{
		return _binderFeats;
	}
	
	public CreatureClassBinder accessBinder_CreatureClass()
	{
		return _binderClasses;
	}
	
	public SpellBinder accessBinder_Spell()
	{
		return _binderSpells;
	}
	
	public CreatureStatusBinder accessBinder_Status()
	{
		return _binderStatus;
	}
	
	public MapMarkerBinder accessBinder_MapMarkers()
	{
		return _binderMarkers;
	}
	
	/**
	 * Replaces the binder with a fresh load of the markers file. Code that already holds the old
	 * binder keeps it.
	 */
	public void reloadBinder_MapMarkers()
	{
		_binderMarkers = loadMapMarkerBinder();
	}
	
	public CreatureViewManager accessManager_CreatureView()
	{
		return _mgrCreatureView;
	}
	
	public MobSelectionModel accessSelectedCreatures()
	{
		return _selectedCreatures;
	}
	
	public EffectCatalogModel accessSavedEffects()
	{
		return _savedEffects;
	}
	
	/*
	 * Decisions
	 */
	
	public final void demandDecision(final DecisionVC decision, int delay)
	{
		// A delay of zero or less demands the decision at once. A positive delay, in milliseconds,
		// starts a background thread that waits first.
		if(delay <= 0)
			demandDecision(decision);
		else
			new DelayedDecisionThread(decision, delay);
	}

	/**
	 * Starts itself from its constructor, so creating one is enough. After sleeping it calls
	 * demandDecision. An interrupt cuts the wait short, but the decision is still demanded.
	 */
	private class DelayedDecisionThread extends SafeThread
	{
		private final DecisionVC _decision;
		private final int _delay;

		public DelayedDecisionThread(DecisionVC decision, int delay)
		{
			super(DelayedDecisionThread.class.getName());
			_decision = decision;
			_delay = delay;
			
			this.start();
		}

		@Override
		protected void safeRun()
		{
			try
			{
				Thread.sleep(_delay);
			} catch (InterruptedException ie)
			{
				// This is unexpected. Log it and move on
				LoggingManager.severe(DelayedDecisionThread.class, "Unexpected interrupt", ie);
			}
			
			demandDecision(_decision);
		}

	}
	
	/**
	 * The work is handed to D20LF.swingSafe rather than run directly on the caller's thread. A
	 * UserVisibleException from the decision queue is shown as an error dialog over the current
	 * frame.
	 */
	public final void demandDecision(DecisionVC decision)
	{
		D20LF.swingSafe(new DemandDecisionLogic(decision), false);
	}
	
	private class DemandDecisionLogic extends SafeRunnable
		{
			private final DecisionVC _decision;

			private DemandDecisionLogic(DecisionVC decision){
				super(DemandDecisionLogic.class.getName() + ":" + decision.getClass().getName());
				_decision = decision;
			}
			
			@Override
			protected void safeRun()
			{
				try
				{
					accessMapView().accessDecisionQueue().demandDecision(_decision);
				}
				catch (UserVisibleException uve)
				{
					D20LF.Dlg.showError(accessFrame(), uve);
				}
			}
		}
	
	/*
	 * Logging
	 */
	
	public final void displaySystemMessage(String message)
	{
		// Adds a plain-text entry credited to "System". It needs the game log, so it works only
		// after init.
		_gameLog.addEntry(new GameLogEntry(
				GameLogTokenFactory.buildText(message), "System"));
	}

	// *****************************************************************************************************************
	// Construction - Abstract
	// *****************************************************************************************************************
	
	protected abstract JComponent buildContent_Maps();

	/*
	 * Misc
	 */
	
	public abstract String getPath();
	
	// *****************************************************************************************************************
	// Actions - Concrete
	// *****************************************************************************************************************
	
	/*
	 * Prefs
	 */
	
	public JFrame accessFrame()
	{
		return _frame;
	}
	
	public final void assignUsername(String username)
	{
		_username = username;
	}
	
	private File getPrefFile_Frame()
	{
		// The campaign-scoped preference files all resolve under the campaign's pref folder:
		// frame.prp, misc.prp, pathmemory.prp, prefs.xml, desktop.dat, plugin.dat and
		// dice_choice.dat.
		return new File(_campaignBootstrap.getPrefFolder(), "frame.prp");
	}
	
	public String makeUserPath( String subpath ) {
		// Plain string join with a forward slash; "maps" becomes "user/maps".
		return "user/" + subpath;		
	}
	
	public final File getFixedPrefFolder()
	{
		// Unlike the campaign files, this folder hangs off a subclass-defined parent and does not
		// depend on the campaign bootstrap.
		return new File(getFixedPrefParentFolder(), "pref");
	}
	
	public abstract File getFixedPrefParentFolder();
	
	protected File getPropFile_Misc()
	{
		return new File(_campaignBootstrap.getPrefFolder(), "misc.prp");
	}
	
	protected File getPropFile_PathMemory()
	{
		return new File(_campaignBootstrap.getPrefFolder(), "pathmemory.prp");
	}
	
	/*
	 * Defaults
	 */
	
	protected static final Properties getDefaultProperties()
	{
		// Returns an empty Properties when defaults.prp is absent, so lookups fall back to their
		// own defaults. The resource path is joined by plain string concatenation, so
		// D20LF.Pth.res() must end with a separator.
		Properties defaults = new Properties();
		
		File defaultsFile = new File(D20LF.Pth.res() + "defaults.prp");
		if (defaultsFile.isFile())
			FileLibrary.loadProperties(defaults, defaultsFile);

		return defaults;
	}
	
	/**
	 * Reads LogSize from defaults.prp. The value may end in K, M or G, in either case, each a
	 * power of 1024. For example, "10M" becomes 10 × 1,048,576 = 10,485,760 bytes and "512" stays
	 * 512 bytes. A value that does not parse, such as "12X" or "1.5M", returns the 1 MiB default.
	 */
	public static final long getLogFileSize()
	{
		Properties defaults = getDefaultProperties();
		String sizeStr = defaults.getProperty(DEFAULTS_LOGSIZE_KEY, String.valueOf(DEFAULTS_LOGSIZE_DEFAULT));
		int len = sizeStr.length();
		
		//Upcase the string so we don't need to handle lower case
		String sizeUpper = sizeStr.toUpperCase();
		
		//Snip of the proposed unit specifier
		char lastChar = sizeUpper.charAt(len - 1);
		
		//Assume bytes
		long scaler = 1L;
		
		if (lastChar == 'G')
			scaler = 1024L*1024L*1024L;
		else if (lastChar == 'M')
			scaler = 1024L*1024L;
		else if (lastChar == 'K')
			scaler = 1024L;
		
		// Only a recognised suffix is removed. The substring is taken from the original text,
		// which works because the suffix is one character in either case.
		if (scaler > 1L)
			sizeStr = sizeStr.substring(0, len - 1);
		
		try
		{
			long size = Long.parseLong(sizeStr);
			return size * scaler;
		}
		catch (NumberFormatException ex)
		{
			return DEFAULTS_LOGSIZE_DEFAULT;
		}
	}
	
	protected abstract void validateLicenseContent() throws InitializationException;
	
	/**
	 * Throws InitializationException when the verifier's truth flag does not match whether the
	 * returned key has even length, then runs the subclass content check.
	 */
	private void validateLicense() throws InitializationException
	{
		LicenseVerifier licenceVerifier = LicenseVerifier.getInstance();
		LicenseVerifier.KeyValueVerification verifier = licenceVerifier.verify();
		if(verifier.truth != (verifier.key.length() % 2 == 0))
			throw new InitializationException("Invalid License File!");
		
		validateLicenseContent();
		
		LoggingManager.info(AbstractApp.class, "License file double-checked");
	}
	
	/**
	 * Looks up USERNAME through the same verifier. The value is accepted only when the key passes
	 * the same even-length test as validateLicense and the truth flag matches whether the value's
	 * length is not a multiple of three. Otherwise VerificationException is thrown, so the method
	 * never returns null.
	 */
	public static String getUsernameFromLicenseFile() throws VerificationException 
	{
		String username = null;

		LicenseVerifier licenceVerifier = LicenseVerifier.getInstance();
		LicenseVerifier.KeyValueVerification verifier = licenceVerifier.verify("USERNAME");
		if (verifier.truth == (verifier.key.length() % 2 == 0)) 
		{
			licenceVerifier.verify(verifier);
			if (verifier.value != null && verifier.truth == (verifier.value.length() % 3 != 0)) 
			{
				username = verifier.value;
			}
		}
		
		if (username == null)
		{
			throw new VerificationException("Invalid USERNAME specified in license file.");
		}
		
		return username;
	}
	
	/**
	 * Loads preferences first, because the chosen system is stored there. "Default" is replaced by
	 * the first entry of the SYSTEM list file when that list is not empty. If Rules rejects the
	 * system with any exception, "Default" is applied instead. For example, with "Default" stored
	 * and a list whose first entry is "SysA", SysA is applied and written back to preferences.
	 */
	private void loadGameSystem()
	{
		_preferences = loadPreferences();

		String system = (String) _preferences.accessObject("gameSystem");
		try
		{
			if ("Default".equals(system))
			{
				List<String> systems = readListFile(ManualGameCategory.SYSTEM, false);
				if (!systems.isEmpty())
					system = systems.get(0);
			}
			Rules.getInstance().setRules(system, this);
		}
		catch (Exception e)
		{
			Rules.getInstance().setRules("Default", this);
			system = "Default";
		}
		
		//If something changed during validation, this won't equal.
		//In which case we want to record the revised starting system.
		_preferences.assignObject("gameSystem", system);
	}

	
	/*
	 * Init
	 */
	
	private void init() throws InitializationException
	{
		// Order matters. Preferences must exist before the sound flag is read. The key-trigger
		// binder created in doAppInit must exist before the dispatcher and the escape trigger are
		// registered. The game log is restored before gump memory is read.
		loadGameSystem();
		_sound.setOn(_preferences.accessBoolean("soundOn"));
		
		_pathMemory = new FilePathMemory(getPropFile_PathMemory());
		
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
		registerKeyTrigger(_keyTrigger_GlobalEscape = new GlobalEscapeKeyTrigger());
		
		CommonKeyboardShortcuts.apply(this);
		
		// License validation runs only when the isTestLaunch system property is exactly the string
		// "false".
		String flag = System.getProperty("isTestLaunch");
		if(Boolean.FALSE.toString().equals(flag))
			validateLicense();
			
		init_GameLog();
		
		_broadcasterDeclareTarget = new DeclareTargetBroadcaster();
		
		_framesPersistModel = readGumpMemory();
		
		jettyGUIRest = new JettyServer(this );
	}
	
	public final String getAppName()
	{
		return _appName;
	}
	
	public final GameLog accessGameLog()
	{
		return _gameLog;
	}
	
	/**
	 * Restores the serialized game log of the current campaign. If the stored class no longer
	 * matches, it retries with a reader that ignores the serial version. Any other failure, or a
	 * missing file, leaves a new empty log. Each start then adds a new-session entry, so the log
	 * gains one such marker per launch.
	 */
	private void init_GameLog()
	{
		File file = accessCampaign().getGameLog();
		
		_gameLog = null;
		
		if (file.isFile()) {
			try {
				_gameLog = (GameLog) FileLibrary.readObjectFromFile(file);
			} catch (InvalidClassException ice) {
				//Class may have been modified, but try to recover
				LoggingManager.warn(AbstractApp.class, "Old game log not compatible. Trying to recover...");
				
				try {
					_gameLog = (GameLog) OldObjectDeserializer.readObjectIgnoreSerial(file);
					LoggingManager.warn(AbstractApp.class, "Recovering successful");
				} catch (IOException | ClassNotFoundException e) {
					//We tried...
					LoggingManager.warn(AbstractApp.class, "Recovering failed");
				}
				
			} catch (IOException ioe) {
				LoggingManager.warn(AbstractApp.class, "IOException in init_GameLog()", ioe);
			} catch (Throwable t) {
				String msg = "Unexpected exception in init_GameLog";
				LoggingManager.severe(AbstractApp.class, msg, t);
			}
		} else {
			LoggingManager.info(AbstractApp.class, "GameLog file not present: "+file.getAbsolutePath());
		}
		
		if (_gameLog == null)
			_gameLog = new GameLog();
		
		_gameLog.setupLogging(this);
		
		// Start a new session for the current campaign log
		_gameLog.addEntry(GameLogTokenFactory.buildNewSession());
		}

	/**
	 * Writes the whole log object to the campaign's game-log file, the same file init_GameLog
	 * reads. IO failures are only logged.
	 */
	public final void saveGameLog()
			{
		File file = accessCampaign().getGameLog();
			
				try {
			FileLibrary.writeObjectToFile(_gameLog, file);
		} catch (IOException ioe) {
			LoggingManager.warn(AbstractApp.class, "IOException in saveGameLog()", ioe);
		}
	}
	
	public GameLogStorageManager accessGameLogStorageManager() {
		return _gameLogStorageManager;
	}
	
	/**
	 * Get the broadcaster specifically for creature target declaration.
	 * 
	 * @return Delegate responsible for broadcast.
	 */
	public final DeclareTargetBroadcaster accessBroadcaster_DeclareTarget()
	{
		return _broadcasterDeclareTarget;
	}
	
	/*
	 * Delegation
	 * 
	 * Components may initialize themselves with late-bound resources available from the app.
	 * 
	 * They can call the following or be supplied the responsible listener.
	 * 
	 */
	
	protected final void init_GameCategory(BlockerView blocker)
	{
		// Order matters. Spells load before classes because the class binder is built from
		// _binderSpells, and the status and marker binders read the campaign bootstrap.
		_binderSkills = loadSkillBinder();
		_binderFeats = loadFeatBinder();
		_binderSpells = loadSpellBinder();
		_binderClasses = loadCreatureClassBinder();
		_binderStatus = loadCreatureStatusBinder();
		_binderMarkers = loadMapMarkerBinder();
	}
	
	public void assignGlobalEscapeTarget(CanBeCancelled target)
	{
		// Throws NullPointerException if called before init registers the escape trigger.
		_keyTrigger_GlobalEscape.setTarget(target);
	}
	
	/**
	 * Runs before any content is built. It initialises the game-log colours, loads the effect
	 * catalog tagged with the app name, restores the dice settings from dice_choice.dat, and sets
	 * the image CryptUtil uses for missing content. Subclasses that override this need to call
	 * super to keep these steps.
	 */
	protected void init_PreContent(BlockerView blocker) throws InitializationException
	{
		GameLogColors.initialize(this);
		
		EffectCatalogModel.assignTag(_appName);
		_savedEffects = EffectCatalogModel.load();
		
		// Load DiceLAF persisted settings if any exist 
		_diceLAF.initialize(getPrefFile_DiceDir());
		
		CryptUtil.setMissingImage(LAF.Icons.UNAVAIL_CONTENT);
	}

	protected abstract void addPluginsToLifecycle(PluginLifecycle lifecycle);
	
	private FeatureScriptManager scriptManager;
	
	public FeatureScriptManager accessScriptManager() {
	
		return scriptManager;
	}
	
	/*
	 * Post Init
	 */
	
	public void assignCampaign(CampaignBootstrap_Abstract campaign)
	{
		_campaignBootstrap = campaign;
	}
	
	public CampaignBootstrap_Abstract accessCampaign()
	{
		// init_GameLog and saveGameLog go through this accessor, so a missing assignCampaign shows
		// up here with a clear message.
		if (null == _campaignBootstrap)throw new NullPointerException("assignCampaign never called");
		
		return _campaignBootstrap;
	}
	
	public final void assignHints(HintsManager hints)
	{
		_hintsContext = hints;
	}
	
	public final void triggerHint(String key, Component anchor)
	{
		// Does nothing when the allowHints preference is off. The one-argument form passes a null
		// anchor.
		if(_preferences.accessBoolean("allowHints"))
			_hintsContext.triggerHint(key, anchor);
	}
	
	public final void triggerHint(String key)
	{
		triggerHint(key, null);
	}
	
	public final void resetContextHints()
	{
		_hintsContext.resetSuppressionList();
	}
	
	public final void resetRandomHints()
	{
		_hintsRandom.resetSuppressionList();
	}
	
	/**
	 * Trigger a random Hint
	 * 
	 * @return true if hint triggered or already suppressed due to user preference
	 */
	public final boolean triggerRandomHint()
	{
		// Returns true when hints are disabled, matching the documented contract that a suppressed
		// hint counts as handled.
		if(_preferences.accessBoolean("allowHints"))
			return _hintsRandom.triggerRandomHint();
		else
			return true;
	}
	
	protected abstract void init_PostContent() throws InitializationException;
	
	public final D20ParticipantBundle accessParticipants()
	{
		return _participants;
	}
	
	private String _titleIP;
	
	/**
	 * Builds "D20PRO - " followed by role, username and the value from pokeTitleIP, separated by
	 * spaces, and lets LiveFrameWRP decorate the result. For example, role "DM", username "user1"
	 * and titleIP "X" give "D20PRO - DM user1 X" before decoration. It needs _frame, so it works
	 * only after the frame exists.
	 */
	public void updateTitle()
	{
		StringBuilder title = new StringBuilder("D20PRO - ");
		title.append(defineName());
		title.append(' ').append(_titleIP);
		
		_frame.setTitle(LiveFrameWRP.decorateTitle(title.toString()));
	}
	
	public void pokeTitleIP(String titleIP)
	{
		_titleIP = titleIP;
	}

	public String accessGameSystem() {
		return _preferences.accessGameSystem();
	}

	public abstract String accessUnits();
	public abstract void assignUnits(String units);

	public abstract boolean accessCountDiagonalAsExtra();
	public abstract void assignCountDiagonalAsExtra(boolean countDiagonalAsExtra);

	public abstract void declareItemForCreatureToTake(AbstractCreatureInPlay creature, Map<Long, Integer> items);

	public abstract void dropItems(long creatureUIN, List<ItemTemplate> items, List<Integer> quantities); 
	
	/*
	 * UI Behavior
	 */
	
	public final MainMenu accessMenu()
	{
		return _mainMenu;
	}
	
	public final DiceLAF accessDiceLAF()
	{
		return _diceLAF;
	}
	
	public final void demandCard(ActionCard card)
	{
		_tabletop.demandGump(new ActionCardGump(card));
	}
	
	public final void supplyCard(ActionCard card)
	{
		_tabletop.supplyGump(new ActionCardGump(card));
	}
	
	/**
	 * Unboxes UIN, so a null argument throws NullPointerException.
	 */
	public final AbstractCreatureInPlay accessCreature(Long UIN)
	{
		return accessCreature(UIN.longValue());
	}
	
	/**
	 * UINs for which no creature comes back are skipped, so the result can be shorter than the
	 * input.
	 */
	public final ArrayList<AbstractCreatureInPlay> accessCreatures(ArrayList<Long> UINs)
	{
		ArrayList<AbstractCreatureInPlay> minis = new ArrayList<>(UINs.size());
		for (Long UIN : UINs)
		{
			AbstractCreatureInPlay mini = accessCreature(UIN);
			if (null != mini)
				minis.add(mini);
		}
		return minis;
	}

	public AbstractCreatureInPlay accessCreature(long UIN) {
		return (AbstractCreatureInPlay) accessGame().accessCreatureByUIN(UIN);
	}
	
	/**
	 * Repaints the frame and every registered ID repaint listener, so a change in the creature-ID
	 * display shows at once.
	 */
	public void recognizeCreatureIDShowing()
	{
		_frame.repaint();
		
		if (_listenersShowID != null)
		{
			Iterator i = _listenersShowID.iterator();
			while (i.hasNext())
				((JComponent) i.next()).repaint();
		}
	}
	
	public abstract AttackRollListener useAsAttackRollListener();

	public abstract SkillRollListener useAsSkillRollListener(final GenericCreatureModel creature);
	
	public abstract SpellBeingCastListener useAsSpellBeingCastListener(final GenericCreatureModel creature);
	
	public abstract SavingThrowRollListener useAsSavingThrowListener(final GenericCreatureModel creature);
	
	public abstract TouchAttackListener useAsTouchAttackListener(AbstractCreatureInPlay creature);
	
	public boolean isCreatureIDShowing()
	{
		return _preferences.accessBoolean("imageIDOn");
	}
	
	public abstract void recognizeSkillRoll(GenericCreatureModel creature, GenericSkill skill);
	
	public abstract void recognizePassiveSkillRoll(GenericCreatureModel creature, GenericSkill skill);
	
	public abstract void recognizeAttack(final DeclaredCreatureAttack attack);
	
	public abstract void recognizeSpellBeingCast(GenericCreatureModel creature, SpellBeingCast spell);
	
	public abstract void recognizeSave(GenericCreatureModel creature, SavingThrow save);
	
	public abstract void recognizeTouchAttack(AbstractCreatureInPlay creature, TouchAttack attack);
	
	public abstract void recognizeGrapple(AbstractCreatureInPlay creature);
	
	public abstract void recognizeAbilityRoll(AbstractCreatureInPlay creature, AbilityRoll roll);
	
	public abstract void recognizeCreatureTemplateChange(final CreatureTemplateChange<?> change);

	public void addCreatureIDRepaintListener(JComponent listener)
	{
		// The list is created on first use.
		if (_listenersShowID == null)
			_listenersShowID = new ArrayList();
		
		_listenersShowID.add(listener);
	}
	
	/**
	 * Removing the last listener resets the list to null. Removing an unknown listener, or
	 * removing when none are registered, is logged as severe and otherwise ignored.
	 */
	public void removeCreatureIDRepaintListener(JComponent listener)
	{
		if (_listenersShowID == null)
		{
			LoggingManager.severe(AbstractApp.class, "Failed to remove listener because no listeners are registered");
			return;
		}
		
		if (_listenersShowID.remove(listener))
		{
			if (_listenersShowID.isEmpty())
				_listenersShowID = null;
		}
		else
			LoggingManager.severe(AbstractApp.class, "Failed to remove listener because it is not registered");
	}
	
	/*
	 * MVC
	 */
	
	private File getPrefFile_Preferences()
	{
		return new File(_campaignBootstrap.getPrefFolder(), "prefs.xml");
	}
	
	public final File getPrefFile_GumpMemory()
	{
		return new File(_campaignBootstrap.getPrefFolder(), "desktop.dat");
	}
	
	public final File getPrefFile_PluginMemory()
	{
		return new File(_campaignBootstrap.getPrefFolder(), "plugin.dat");
	}
	
	/**
	 * Must run off the Swing event thread. A missing desktop.dat quietly yields an empty model.
	 * Any other read or parse failure is logged and also yields an empty model.
	 */
	public final TabletopGumpPersistModel readGumpMemory()
	{
		D20LF.throwIfEventThread();
		
		TabletopGumpPersistModel memory;
		try
		{
			memory = (TabletopGumpPersistModel) XML.fromXML(getPrefFile_GumpMemory());
		}
		catch (Exception e)
		{
			if (!(e instanceof FileNotFoundException))
				LoggingManager.severe(AbstractApp.class, "Failed to read floating frame memory", e);
			memory = new TabletopGumpPersistModel();
		}
		
		return memory;
	}
	
	/**
	 * Creates folders as needed before writing. Failures are logged and not rethrown, so shutdown
	 * carries on.
	 */
	public final void writeGumpMemory(TabletopGumpPersistModel memory)
	{
		try
		{
			File file = getPrefFile_GumpMemory();
			FileLibrary.ensurePathExists(file);
			XML.toXML(memory, file);
		}
		catch (Exception e)
		{
			LoggingManager.severe(AbstractApp.class, "Failed to write floating frame memory", e);
		}
	}
	
	public File getPrefFile_DiceDir()
	{
		return new File(_campaignBootstrap.getPrefFolder(), "dice_choice.dat");
	}
	
	/**
	 * Writes the current preferences to prefs.xml; failures are only logged.
	 */
	public final void savePreferences()
	{
		File file = getPrefFile_Preferences();
		try
		{
			XML.toXML(_preferences, file);
		}
		catch (Exception e)
		{
			LoggingManager.severe(AbstractApp.class, "Failed to save preferences", e);
		}
	}
	
	protected abstract P buildDefaultPreferences();
	
	public final P accessPreferences()
	{
		return _preferences;
	}

	public final void loadPrefsFromRules()
	{
		_preferences.loadAddOnPrefsFromRules();
	}

	/**
	 * A missing prefs.xml yields the subclass defaults. Otherwise the file first goes through
	 * PreferencesConverter and is then parsed as XML into P. A failure in either step is logged
	 * and also yields defaults.
	 */
	private P loadPreferences()
	{
		File file = getPrefFile_Preferences();
		if (!file.exists())
			return buildDefaultPreferences();
		
 		try
		{
			PreferencesConverter.convert(file);
 
			@SuppressWarnings("unchecked")
			P prefs = (P) XML.fromXML(file);
			return prefs;
		}
		catch (Exception e)
		{
			LoggingManager.severe(AbstractApp.class, "Failed to load preferences", e);
			return buildDefaultPreferences();
		}
	}

	public abstract JPopupMenu accessCreatureMenu(AbstractCreatureInPlay creature);
	
	/*
	 * MapMarkers
	 */
	
	private MapMarkerBinder _binderMarkers;
	
	public abstract void modifyMapMarker(MapMarker.MarkerKey key, MapMarker marker) throws UserVisibleException;
	
	/**
	 * Shows the marker on the map, then plays a 600 ms find animation on it.
	 */
	public void demandMapMarkerOnMap(MapMarker marker)
	{
		accessMapView().demandMapMarker(marker);
		
		playMapAnimation(new MapAnimation_FindMarker(marker), 600);
	}
	
	public final void demandMapMarkerInstrument()
	{
		// Looks up the map-marker console in the Game Tools gump and casts it, then makes its
		// instrument the active one on the map console view.
		FixedTabGump accessTools = accessMenu().accessTools("Game Tools");
		Console_Abstract console = accessTools.accessConsole(Console_MapMarker_Abstract.class);
		accessMapConsoleView().assignInstrument(((Console_MapMarker_Abstract) console).getInstrument());
	}
		
	public final void demandMapMarkerConsole(MapMarker marker)
	{
		// Opens the Game Tools gump at the map-marker section. demandMarker runs only when a
		// console comes back.
		Console_MapMarker_Abstract<?> console = demandToolConsole(Console_MapMarker_Abstract.class);
		if (null != console)
			console.demandMarker(marker);
	}
		
	/*
	 * Tools Library
	 */
	
	public final <C extends Console_Abstract> C demandToolConsole(Class<C> clazz)
	{
		// Tools live in the gump registered under "Game Tools". The gump is demanded before its
		// section is activated.
		return demandSection(accessMenu().accessTools("Game Tools"), clazz);
	}
	
	public final <C extends Console_Abstract> C demandSection(FixedTabGump gump, Class<C> clazz)
	{
		_tabletop.demandGump(gump);
		// Unchecked cast: the section returned for clazz is taken to be a C.
		C result = (C)gump.activateSection(clazz);
		return result;
	}
	
	public abstract String[] accessCustomDefense();
	
	public String formatUnits(int squares)
	{
		// Converts a count of grid squares to text in the units chosen in preferences.
		return _preferences.accessUnits().formatUnits(squares);
	}
	
	public FixedTabGumpSection[] defineLibrary(){
		return null;
	}
	
	public FixedTabGumpSection[] defineRulesLibrary(){
		return null;
	}
	
	public abstract Map<String, FixedTabGumpSection[]> defineTools();
	
	public AbstractTabletopGump[] defineAdditionalGumps()
	{
		return null;
	}
	
	public final String accessUsername()
	{
		return _username;
	}
	
	public abstract String accessRole();
	
	public String defineName()
	{
		// For example, role "DM" and username "user1" give "DM user1". updateTitle and
		// defineTooltip reuse this.
		return accessRole() + " " + accessUsername();
	}
	
	public Image defineImage(ImageProvider imgProvider)
	{
		return imgProvider.getCreatureImage((short)0);
	}

	public Color defineColor()
	{
		return Color.GRAY;
	}
	
	public String defineTooltip(AbstractApp app)
	{
		return defineName();
	}
	
	public abstract Console_Abstract buildOptionsConsole();
	
	public abstract Console_CreatureTemplate buildContentForCreatureGump(final GenericCreatureModel creature);
	
	public JComponent[] buildAdditionalTopNorthControls()
	{
		return null;
	}
	
	protected abstract EnhancedGameLogInputPanel.Controller buildGameLogInputController();
	
	public final EnhancedGameLogInputPanel.Controller accessGameLogInputController()
	{
		return _gameLogInputController;
	}
	
	public abstract RosterGump.Control[] buildRosterControls();
	
	public abstract void rotateCreatures(AbstractCreatureInPlay[] creatures, int rotations);
	
	public abstract void setCreatureRotation(AbstractCreatureInPlay[] creatures, int rotation);
	
	public abstract boolean isRotatePic();
	
	public abstract boolean isRotateArrow();
	
	public abstract boolean isRotateInverted();
	
	public boolean isShowCreatureBorder()
	{
		return accessPreferences().accessBoolean("showCreatureBorder");
	}
	
	public boolean isDamageRevealedInRoster()
	{
		return true;
	}

	public void initializeActionSkillTriggers(List<CreatureTrigger_SpecificSkill> triggers) {
		// updateActionSkillTrigger indexes into this list, so this must be called first.
		_actionSkillTriggers = triggers;
	}

	public void updateActionSkillTrigger(int index, String skillName) {
		// An index outside the list given to initializeActionSkillTriggers throws
		// IndexOutOfBoundsException.
		_actionSkillTriggers.get(index).setSkillName(skillName);
	}
	
	public abstract CryptPacket getCryptPacket();
	
	public abstract String getDLCKey();
	
	public abstract void clearImageCache();
	
	protected final RESCommon.Retainers buildRetainers()
	{
		// Returns a fresh, empty Retainers on each call.
		RESCommon.Retainers retainers = new RESCommon.Retainers();
		return retainers;
	}
	
	public final AdditionalRules getAdditionalRules()
	{
		return _additionalRules;
	}
	
	public abstract void addToGameLog(GameLogEntry entry);
	
	// *****************************************************************************************************************
	// Teardown
	// *****************************************************************************************************************
	
	protected void shutdown()
		{
		// Saves the gump layout, the game log and the game-log storage, disposes the main-menu
		// extensions, then deletes the campaign's temp folder. A failed delete is logged.
		// Exceptions from the earlier steps are not caught here, and attemptExit catches them.
		writeGumpMemory(_framesPersistModel);
		
		saveGameLog();
		_gameLogStorageManager.saveGameLogStorageModels();
		
		// Alert plugins to stop
		_mainMenu.accessExtensions().disposeExtensions();
		
		File tempCampaignFolder = _campaignBootstrap.getTempRootFolder();
				try
				{
			FileLibrary.deleteEntireTreeOrThrow(tempCampaignFolder);
		}
		catch (Exception e)
		{
			LoggingManager.warn(AbstractApp.class, "Failed to delete temp folder: "+tempCampaignFolder.getAbsolutePath(), e);
		}
	}
	
	@Override
	public void attemptExit()
	{
		// Before the content is built, the app exits at once with code 0 and nothing is saved.
		// After that, the subclass can veto through allowExit and the user through the confirmExit
		// dialog. Then both frames are disposed when full screen, the frame settings are saved,
		// and shutdown runs. Any shutdown failure is logged, so the process still exits with 0.
		if (_isContentBuilt)
		{
			if (!allowExit())
				return;
			
			if (_preferences.accessBoolean("confirmExit") && !D20LF.Dlg.showConfirmation(_blockableApp, "Are you sure you wish to exit D20PRO?"))
				return;
			
			if (isFullScreen())
			{
				_fullScreenFrame.dispose();
				_originalFrame.dispose();
			}			
			
			//Capture the latest changes for more graceful recording
			if (_frame instanceof AbstractAppFrame)
				((AbstractAppFrame)_frame).ensureConfigSaved();
			
			try
			{
				shutdown();
			}
			catch (Exception e)
			{
				LoggingManager.fatal(AbstractApp.class, "Unexpected failure during shutdown.", e);
			}
		}
		
		D20.doExit(0);
	}
	
			/**
			 * Static path for fatal situations. It shows the message over the last constructed
			 * app, runs its shutdown without the veto or confirmation, and ends the process with 0
			 * in a finally block, even if the dialog or shutdown throws.
			 */
			public static void surpriseExit(String message)
			{
				try
				{
			D20LF.Dlg.showError(_surpriseThis._blockableApp, message);
			_surpriseThis.shutdown();
                    } finally
                      {
                      D20.doExit(0);
                   }
                   }
                   

	protected boolean allowExit()
	{
		// Subclass hook to veto exit. Returning false leaves the app running with nothing saved.
		return true;
	}
	
	public final boolean showTooltips()
	{
		return _preferences.accessBoolean("showTooltips");
	}

	public static final boolean isTouch() { return _isTouch;	}
	
	public abstract SRDServices peekSRDServices();
	
	public final void triggerHyperlink(D20Hyperlink link)
	{
		// An empty link only shows an info dialog. Otherwise the triggerHyperlink preference
		// decides: RemoteOnly skips the local browser, LocalOnly skips the remote trigger, and any
		// other value, null included, does both. The result is logged with its URI and shown in
		// the game log without it.
		if (!link.hasUri())
		{
			D20LF.Dlg.showInfo(_frame, "This Trigger is empty. Please edit the URI and try again.");
			return;
		}
		
		HyperlinkTriggerMode mode = (HyperlinkTriggerMode)accessPreferences().accessObject("triggerHyperlink");
		
		if (mode != HyperlinkTriggerMode.RemoteOnly)
			link.browseLocal();
		
		if (mode != HyperlinkTriggerMode.LocalOnly)
			triggerRemoteHyperlink(link);
		
		String msg = mode + " Trigger: " + link.getName();
		LoggingManager.info(AbstractApp.class, msg + " ("+link.getUri()+")");
		displaySystemMessage(msg);
	}
	
	protected abstract void triggerRemoteHyperlink(D20Hyperlink link);

	public final <G extends TabletopGump> Optional<G> peekGump(Class<? extends G> clazz) {
		// Returns the first gump from the main menu's list whose class is clazz or a subclass of
		// it, or an empty Optional when none matches.
		for (TabletopGump gump : accessMenu().accessAllGumps()) {
			Class<? extends TabletopGump> gumpClass = gump.getClass();
			if (clazz.isAssignableFrom(gumpClass)) {
				return Optional.of((G)gump);
			}
		}
		return Optional.empty();
					}
	
	public  WebApplicationContext accessWebContext() {
		// Backed by the Jetty server created in init, so it throws NullPointerException if called
		// before init.
		return  jettyGUIRest.accessWebApplicationContext();
		
	}

					public ApplicationContext accessSpringContext() {
		// Returns the Spring context built in the constructor from standalone-beans.xml.
		return  applicationContext;
		
					}

  protected AbstractAppliedFeatureBehaviorManager appliedFeatureEffectManager;
  
public AbstractAppliedFeatureBehaviorManager accessAppliedFeatureBehaviorManager() {
		
		// Returns the protected field as a subclass has set it; it is null until one assigns it.
		return appliedFeatureEffectManager;
	}


}
