/*
 * Runs the game-master side of the tabletop application: it brings up the resource server,
 * stored-object store, game model, transport server and feature libraries in a fixed order, then
 * acts as the hub that rolls, attacks, spells, initiative actions and item moves pass through.
 * init_PreContent builds the resource server before the stored-object manager, because the DLC key
 * that manager receives is read back from that server, and the image provider is built on it too.
 * init_PostContent then starts the transport and defers UI wiring to the Swing thread. Game events
 * are recorded through addToGameLog, which also forwards each entry to connected players, and
 * broadcastGame or broadcastGameAndMap push state afterwards. A lifecycle marker file created at
 * the end of startup and deleted at the end of shutdown lets the next launch detect an unclean
 * exit and offer to restore from the autosave.
 */
package com.calsatro.d20.dm;

import com.ralvavia.common.hyperlink.Console_HyperlinkTrigger;
import com.ralvavia.common.hyperlink.D20Hyperlink;
import com.ralvavia.plugin.api.ImageImportService;
import com.ralvavia.plugin.api.srd.SRDServices;
import com.ralvavia.temp_extraction.feature.library.ui.fx.feature.Console_FeatureLibrary;
import com.ralvavia.temp_extraction.feature.library.ui.fx.feature.Console_SpellFeatureLibrary;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.Console_TemplateLibrary;
import com.ralvavia.temp_extraction.feature.library.ui.fx.script.Console_ScriptLibrary;
import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.Console_ItemsLibrary;
import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.Console_TraitLibrary;
import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.merge.FeatureTriggerMergeWindow;
import com.ralvavia.temp_extraction.plugin.feature.model.StoredFeatureBehaviorReference;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.StoredPoolReference;
import com.ralvavia.temp_extraction.plugin.feature.model.script.StoredScriptReference;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.StoredFeatureTriggerReference;
import com.ralvavia.temp_extraction.plugin.feature.service.effect.manager.AppliedFeatureBehaviorManager_DM;
import com.ralvavia.temp_extraction.plugin.feature.service.library.feature.FeatureBehaviorLibraryService_DM;
import com.ralvavia.temp_extraction.plugin.feature.service.library.feature.LibraryCommonDataBuilder;
import com.ralvavia.temp_extraction.plugin.feature.service.library.pool.PoolLibraryService_DM;
import com.ralvavia.temp_extraction.plugin.feature.service.library.script.ScriptLibraryService_DM;
import com.ralvavia.temp_extraction.plugin.feature.service.library.trigger.FeatureTriggerLibraryService_DM;
import com.ralvavia.temp_extraction.plugin.feature.service.manager.FeatureBehaviorManager_DM;
import com.evrenix.common.FileCommon;
import com.evrenix.jfx.thread.JFXThread;
import com.sengent.jadvanced.layout.VerticalFlowLayout;
import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.GameTimeView;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.d20.common.console.Console_MapTemplate;
import com.calsatro.d20.common.console.creature.Console_CreatureTemplate;
import com.calsatro.d20.common.console.creature.DecisionVC_EditSpecialAbility;
import com.calsatro.d20.common.console.creature.DecisionVC_UseSpecialAbility;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplate_Abilities;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.calsatro.d20.common.creature.SpecialAbilityInProgress;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.creature.capability.CreatureCapability_SpellCaster;
import com.calsatro.d20.common.creature.change.CreatureTemplateChange;
import com.calsatro.d20.common.dice.AbilityRoll;
import com.calsatro.d20.common.dice.AttackRollListener;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.dice.SavingThrow;
import com.calsatro.d20.common.dice.SavingThrowRollListener;
import com.calsatro.d20.common.dice.SkillRollListener;
import com.calsatro.d20.common.dice.TouchAttack;
import com.calsatro.d20.common.dice.TouchAttackListener;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.game.spell.SpellBeingCastListener;
import com.calsatro.d20.common.gamelog.EnhancedGameLogInputPanel;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.geometry.ShadowCaster;
import com.calsatro.d20.common.handout.HandoutData;
import com.calsatro.d20.common.handout.HandoutIdentifier;
import com.calsatro.d20.common.init.GenericInitModel;
import com.calsatro.d20.common.init.RosterGump;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.lf.RelaxedButtonGroup;
import com.calsatro.d20.common.library.FixedTabGump;
import com.calsatro.d20.common.library.FixedTabGumpSection;
import com.calsatro.d20.common.live.LiveCreds;
import com.calsatro.d20.common.live.LivePanel_Splash;
import com.calsatro.d20.common.live.LiveTask_DownloadLicense;
import com.calsatro.d20.common.map.GenericMapObject;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.d20.common.map.animation.MapAnimation_Abstract;
import com.calsatro.d20.common.map.animation.MapAnimation_FindCreature;
import com.calsatro.d20.common.options.BasicPreferenceToggleAction;
import com.calsatro.d20.common.options.D20OptionsControlPanel;
import com.calsatro.d20.common.plugin.PluginLifecycle;
import com.calsatro.d20.common.plugin.StoredPluginReference;
import com.calsatro.d20.common.rules.AdditionalRules;
import com.calsatro.d20.common.rules.DeathConditionRule;
import com.calsatro.d20.common.rules.DeathConditionRule.DeathCondition;
import com.calsatro.d20.common.transport.DMRemote;
import com.calsatro.d20.common.transport.LogonID;
import com.calsatro.d20.common.transport.pubnub.Channel;
import com.calsatro.d20.common.transport.pubnub.ConnectionFactory;
import com.calsatro.d20.common.transport.pubnub.RootChannel;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.common.util.RESImageUpdateListener;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.common.util.XMLUtil;
import com.calsatro.d20.dm.actioncard.ResolveAttackCard;
import com.calsatro.d20.dm.console.Console_Draw;
import com.calsatro.d20.dm.console.Console_MapMarker_Judge;
import com.calsatro.d20.dm.console.Console_Story;
import com.calsatro.d20.dm.console.creature.Console_CreatureLibrary;
import com.calsatro.d20.dm.console.creature.Console_CreatureTemplate_GM;
import com.calsatro.d20.dm.console.creature.DecisionVC_ApplyEffect;
import com.calsatro.d20.dm.console.handout.Console_HandoutLibrary;
import com.calsatro.d20.dm.console.mapeditor.Console_ColorPainter;
import com.calsatro.d20.dm.console.mapeditor.Console_ImageScaler;
import com.calsatro.d20.dm.console.mapeditor.Console_MapLibrary;
import com.calsatro.d20.dm.console.mapeditor.Console_TilePainter;
import com.calsatro.d20.dm.console.mapeditor.fow.Console_FogOfWar;
import com.calsatro.d20.dm.creature.StoredCreatureTemplateReference;
import com.calsatro.d20.dm.creature.menu.JudgeMenu_Creature_Main;
import com.calsatro.d20.dm.decision.DecisionVC_CreaturePickupItem;
import com.calsatro.d20.dm.dlc.DownloadedContentGump;
import com.calsatro.d20.dm.dlc.LiveCoupling;
import com.calsatro.d20.dm.game.ActiveEffectsGump;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.EffectInPlayMonitor;
import com.calsatro.d20.dm.game.GameModel;
import com.calsatro.d20.dm.game.ItemInPlay;
import com.calsatro.d20.dm.game.event.SendGameTask;
import com.calsatro.d20.dm.gamelog.DMGameLogInputController;
import com.calsatro.d20.dm.handout.HandoutMemory;
import com.calsatro.d20.dm.handout.StoredHandoutReference;
import com.calsatro.d20.dm.init.DMRosterInitControl;
import com.calsatro.d20.dm.init.DMRosterStandbyControl;
import com.calsatro.d20.dm.map.BroadcastArea;
import com.calsatro.d20.dm.map.CombatToggleArea;
import com.calsatro.d20.dm.map.DMManyMapView;
import com.calsatro.d20.dm.map.DMMapConsoleView;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.DMMapView;
import com.calsatro.d20.dm.map.FogOfWarUtil;
import com.calsatro.d20.dm.map.MapAccess;
import com.calsatro.d20.dm.map.StoredMapReference;
import com.calsatro.d20.dm.map.ToggleFogOfWarArea;
import com.calsatro.d20.dm.map.ToggleRollVisibilityArea;
import com.calsatro.d20.dm.map.ToggleScaleArea;
import com.calsatro.d20.dm.map.instrument.MapInstrument_ImageScaler;
import com.calsatro.d20.dm.map.instrument.fow.MapInstrument_FogOfWar;
import com.calsatro.d20.dm.menu.map.SynchronizePlayerMapFocusTask;
import com.calsatro.d20.dm.options.Console_DMOptions;
import com.calsatro.d20.dm.options.CustomDefenseMVC;
import com.calsatro.d20.dm.options.D20OptionsControlPanel_DM;
import com.calsatro.d20.dm.options.D20PreferenceModel_AdditionalRules;
import com.calsatro.d20.dm.options.D20PreferencesModel_DM;
import com.calsatro.d20.dm.options.MapTemplateCommands_DM;
import com.calsatro.d20.dm.options.ModifyTimeGump;
import com.calsatro.d20.dm.options.RecognizesResourceRefresh;
import com.calsatro.d20.dm.product.ProductPublisherWRP;
import com.calsatro.d20.dm.srd.SRDServices_DM;
import com.calsatro.d20.dm.transport.BridgeFromPC;
import com.calsatro.d20.dm.transport.DMAuthenticator;
import com.calsatro.d20.dm.transport.MasterConnectionListener;
import com.calsatro.d20.dm.transport.PCStubOnDM;
import com.calsatro.d20.dm.transport.channel.ChannelBoxMulticaster;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.SwingSafe;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.TabletopGump;
import com.calsatro.lf.mainmenu.MainMenu;
import com.calsatro.license.LicenseVerifier;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.res.server.RESServer;
import com.calsatro.res.server.RESServerImpl;
import com.calsatro.storedobject.StoredObjectManager;
import com.calsatro.storedobject.UnknownReferenceException;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.transport.server.ConnectionToClient.ClientKey;
import com.calsatro.transport.server.TransportServer;
import com.calsatro.transport.server.TransportServerImpl;
import com.calsatro.transport.server.TransportServerPubNub;
import com.calsatro.util.CryptPacket;
import com.calsatro.util.CryptUtil;
import com.calsatro.common.FileLibrary;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.InitializationException;
import com.sengent.common.control.exception.NameCollisionException;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.common.exception.ObjectNotFoundException;
import com.sengent.jadvanced.event.ButtonMimicAdapter;

import static com.sengent.common.logging.LoggingManager.debug;
import static com.sengent.common.logging.LoggingManager.info;
import static com.sengent.common.logging.LoggingManager.severe;
import static com.sengent.common.logging.LoggingManager.warn;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public final class DM extends AbstractApp<D20PreferencesModel_DM>
		implements RecognizesResourceRefresh, ImageImportService {
	/**
	 * Relative folder prefix for this role, handed out by getPath.
	 */
	public static final String PATH = "dm/";

	/**
	 * Obtained in the constructor, before any init step runs, and closed first thing in shutdown.
	 */
	private RootChannel _rootChannel;
	/**
	 * Stays null unless setChannel runs; its presence at init_PreContent time decides between the
	 * channel-based transport and the port-based TransportServerImpl.
	 */
	private Channel _gameChannel;
	/**
	 * Built in init_PreContent and started in init_PostContent; its client key list is the source
	 * for every username lookup below, so those lookups need init_PreContent to have run.
	 */
	private TransportServer _transport;
	private DMRemote _bridgeFromPC;
	/**
	 * Created in init_PreContent_RES; the DLC key, crypt packet, image provider and image cache
	 * methods all dereference it.
	 */
	private RESServerImpl _res;
	private ImageProvider _imgProvider;
	private ChannelBoxMulticaster _channels;
	/**
	 * Assigned in buildContent_Maps; buildContent_MainMenu returns this field, so it yields null
	 * unless buildContent_Maps has run first.
	 */
	DMManyMapView _maps;
	/**
	 * Comes from one of three places: the autosave in attemptToRecover, the saved game file in
	 * loadGame, or a freshly built model when neither is usable.
	 */
	private GameModel _game;
	/**
	 * Final and shared with the transport; init_PostContent bridges it to the master connection
	 * listener after the transport exists.
	 */
	private final DMAuthenticator _authenticator;
	/**
	 * Created at the start of init_PreContent so it can be registered as a game round listener
	 * once the game model is ready.
	 */
	private Time _time;
	/**
	 * Built in init_PreContent after recovery is attempted; accessFeatureBehaviorLibrary returns
	 * null before that.
	 */
	private FeatureBehaviorLibraryService_DM featureBehaviorLibraryHolder;

	/**
	 * Set through assignServerPort; init_PostContent starts the transport on whatever value it
	 * holds then.
	 */
	private int _port;

	public static int MASK_ALL = 0x00000000;
	public static int MASK_FOW = 0xFFFFFFFF;
	public static int MASK_NONE = 0x7FFFFFFF;

	private StoredObjectManager _storedObjManager;

	private D20OptionsControlPanel_DM _options;

	private JudgeMenu_Creature_Main _creatureMenu;

	private BroadcastArea _areaBroadcast;

	private HandoutMemory _handoutMemory;

	private DownloadedContentGump _dlc;

	/**
	 * Set by preventPlayerConnections and never cleared; besides its name, it also lets
	 * validateLicenseContent pass when no accepted product was verified.
	 */
	private boolean _preventPlayers;

	private final LiveCoupling _liveCoupling;

	/**
	 * Started at the end of init_PostContent only when the lifecycle marker exists and the
	 * autoSave preference is on; stopped in shutdown before the final save.
	 */
	private final AutoSaver _autoSaver;

	private JudgeFolderManager judgeFolderManager = new JudgeFolderManager();

	/**
	 * Assigned in defineAdditionalGumps; updateDueToTimeChange refreshes it, so that method needs
	 * the gumps to be defined first.
	 */
	private ActiveEffectsGump _gumpActiveEffects;

	/**
	 * A one-way switch: no method in this class sets the flag back to false.
	 */
	public void preventPlayerConnections() {
		_preventPlayers = true;
	}

	public boolean arePlayerConnectionsPrevented() {
		return _preventPlayers;
	}

	@Override
	public String accessRole() {
		return "GM";
	}

	@Override
	public HandoutData provideHandoutData(HandoutIdentifier handoutId) throws UserVisibleException {
		// Scans every stored handout in order and returns the first whose ID matches;
		// accessStoredHandouts refuses the event thread, so this lookup must run off it too.
		for (StoredHandoutReference reference : accessStoredHandouts())
			if (reference.accessID() == handoutId.getID())
				return new HandoutData(reference.accessTemplate());

		// Reached only when no stored handout matched, so the caller gets a user-facing error
		// naming the identifier.
		throw new UserVisibleException("Handout not found: " + handoutId);
	}

	/**
	 * Casts the client ID to LogonID, so a key carrying any other ID type fails here with
	 * ClassCastException.
	 */
	public static String resolveUsername(final ClientKey clientKey) {
		return ((LogonID) clientKey.getClientID()).getUsername();
	}

	public List<String> resolveAllPlayerUsernames() {
		// The result has one username per connected client key, in the transport's key order, and
		// is empty when nobody is connected.
		List<?> keys = _transport.getClientKeys();
		ArrayList<String> usernames = new ArrayList<>(keys.size());
		for (Object key : keys)
			usernames.add(resolveUsername((ClientKey) key));

		return usernames;
	}

	@Override
	public FeatureBehaviorLibraryService_DM accessFeatureBehaviorLibrary() {
		return featureBehaviorLibraryHolder;
	}

	@Override
	public FeatureBehaviorManager_DM accessFeatureBehaviorManager() {
		// The inherited manager field is replaced with a DM-specific instance in init_PreContent;
		// this cast relies on that assignment having happened.
		return (FeatureBehaviorManager_DM) abstractFeatureBehaviorManager;
	}

	@Override
	public PoolLibraryService_DM accessPoolLibrary() {
		return (PoolLibraryService_DM) poolLibraryHolder;
	}

	@Override
	public ScriptLibraryService_DM accessScriptLibrary() {
		return (ScriptLibraryService_DM) scriptLibraryService;
	}

	@Override
	public FeatureTriggerLibraryService_DM accessFeatureTriggerLibrary() {
		return (FeatureTriggerLibraryService_DM) triggerLibraryHolder;
	}

	@Override
	public AppliedFeatureBehaviorManager_DM accessAppliedFeatureBehaviorManager() {
		return (AppliedFeatureBehaviorManager_DM) appliedFeatureEffectManager;
	}

	public DM() {
		// Passes the role name to the base app; accessRole reports the same string.
		super("GM");
		_authenticator = new DMAuthenticator();

		_liveCoupling = new LiveCoupling(this);
		_autoSaver = new AutoSaver(this);

		// Taken here rather than during init so shutdown has a root channel to close even if later
		// init steps fail.
		_rootChannel = ConnectionFactory.getRootChannel(true);
	}

	@Override
	public final String getPath() {
		return PATH;
	}

	@Override
	protected final void validateLicenseContent() throws InitializationException {
		// product stays null unless both parity checks below succeed, and a null product leaves
		// verified false.
		String product = null;
		boolean verified = false;

		LicenseVerifier licenceVerifier = LicenseVerifier.getInstance();
		LicenseVerifier.KeyValueVerification verifier = licenceVerifier.verify("PRODUCT");
		// The PRODUCT entry is kept only when the verifier's truth flag matches the evenness of
		// the key length and, after the second verify call, matches whether the value length is
		// not a multiple of three.
		if (verifier.truth == (verifier.key.length() % 2 == 0)) {
			licenceVerifier.verify(verifier);
			if (verifier.value != null)
				if (verifier.truth == (verifier.value.length() % 3 != 0))
					product = verifier.value;
		}

		// Three full product names are accepted outright; two trial names additionally need the
		// trial system properties to pass the check below, and any other name leaves verified
		// false.
		if (product != null)
			if (product.equals("d20Pro_Full") || product.equals("D20_DM")
					|| product.equals("D20_DM_AND_PC")) {
				verified = true;
			} else if (product.equals("d20Pro_Trial") || product.equals("D20_DM_AND_PC_TRIAL")) {
				String handShake = System.getProperty("TrialSuccessTS");
				System.getProperty("TrialSuccessTS2");
				String handShake3 = System.getProperty("TrialSuccessTS3");
				boolean trialFlag = Boolean.valueOf(handShake3);
				// A missing or non-numeric TrialSuccessTS makes parseLong throw
				// NumberFormatException, which leaves this method unwrapped. With the flag true
				// the timestamp must be a multiple of four, for example 12 passes and 13 throws;
				// with the flag false it must not be, so 12 throws and 13 passes.
				long trialTimestamp = Long.parseLong(handShake);
				// The flag and the timestamp remainder have to agree for a valid trial
				if (trialFlag && trialTimestamp % 4 != 0 || !trialFlag && Math.abs(trialTimestamp % 4) <= 0)
					throw new InitializationException("Trial license could not be verified.");
				verified = true;
			}

		// Startup aborts only when nothing was verified and player connections are still allowed;
		// after preventPlayerConnections an unverified license lets init continue.
		if (!verified && !_preventPlayers)
			throw new InitializationException("Invalid PRODUCT specified in license file.");
	}

	private void init_PreContent_RES_Manual() throws IOException, UnknownEntityException {
		// Fetches the name-to-ID map for the manually specified rules category from the campaign
		// bootstrap and registers it with the resource server as a fixed category.
		HashMap<String, Short> specifiedIDs = CampaignBootstrap_DM.defineResRulesCategory();

		_res.initializeManuallySpecifiedCategory(specifiedIDs);
	}

	private void init_PreContent_RES() throws InitializationException {
		// Runs before the resource server is constructed, so the corrected classes file is in
		// place before the server is created.
		sanityCheckClassesFile();

		try {
			// Encoded files are accepted alongside plain images
			class RESImageFilenameFilter extends D20LF.ImageFilenameFilter {
				@Override
				public boolean accept(File dir, String name) {
					if (CryptUtil.isEncoded(name))
						return true;

					return super.accept(dir, name);
				}
			}
			// The server receives the current username and the packet from resolveDecryptKey, so a
			// key for this user is supplied from construction onward.
			_res = new RESServerImpl(accessCampaign().getRES(), (short) 512, false,
					new RESImageFilenameFilter(), accessUsername(), resolveDecryptKey());
			init_PreContent_RES_Manual();

			// The preferred image shaper is applied only after the manual category has been
			// registered.
			_res.pokeImageShaper(accessPreferences().peekImageShaper());
		} catch (Exception e) {
			throw new InitializationException("Failed to initialize RES", e);
		}
	}

	/**
	 * Rewrites the classes file so each "CreatureClass=Sorceror" becomes "CreatureClass=Sorcerer";
	 * a line reading CreatureClass=Sorceror comes back as CreatureClass=Sorcerer, and other lines
	 * are left as they are.
	 */
	private void sanityCheckClassesFile() {
		File file = new File("dm/res/ManuallySpecified/classes.txt");
		String[] lines = null;
		boolean changed = false;
		// A read failure only warns and leaves lines null, which skips the write below.
		try {
			lines = FileCommon.readLinesFromFile(file, Character.MAX_VALUE);
			int i = lines.length;
			// Walks the array from the last line to the first; each line is fixed independently,
			// so the order has no effect on the result.
			while (i-- > 0) {
				String header = "CreatureClass=";
				String result = lines[i].replaceAll(header + "Sorceror", header + "Sorcerer");
				if (!lines[i].equals(result)) {
					info(DM.class, "Fixed Sorcerer typo in: " + lines[i]);
					changed = true;
					lines[i] = result;
				}
			}
		} catch (IOException ioe) {
			warn(DM.class, "Failed to read lines from: " + file.getAbsolutePath());
		}
		// The file is written back only when at least one line actually changed, so an
		// already-correct file is never rewritten.
		if (changed && null != lines)
			try {
				FileLibrary.writeLinesToFile(lines, file);
			} catch (IOException ioe) {
				warn(DM.class, "Failed to write lines to: " + file.getAbsolutePath());
			}
	}

	/**
	 * Runs the handout upgrade and then the item upgrade against the concrete campaign; an
	 * exception from either leaves this method before the version is committed.
	 */
	private void handleStoredObjectUpgrade(File storedObjDir, String currentVersion, String storedVersion)
			throws Exception {
		boolean upgradeSuccessful = false;

		CampaignBootstrap_DM campaign = accessCampaignConcrete();

		UpgradeLegacyHandoutsLogic.process(campaign);

		UpgradeLegacyItemsLogic.process(campaign);

		upgradeSuccessful = true;

		if (upgradeSuccessful) {
			// Records the current version on disk only after both passes returned normally; an
			// exception instead propagates through init_PreContent_StoredObjects and aborts
			// startup without a commit.
			StoredObjectManager.commitUpgradedVersion(storedObjDir, currentVersion);
		}
	}

	public final CampaignBootstrap_DM accessCampaignConcrete() {
		return (CampaignBootstrap_DM) accessCampaign();
	}

	private void init_PreContent_StoredObjects(final BlockerView blocker) throws InitializationException {
		try {
			final File storedObjDir = accessCampaignConcrete().getStored();

			final String currentVersion = D20.VERSION;
			final String storedVersion = StoredObjectManager.detectVersionOnFileSystem(storedObjDir);
			// A null detected version skips the upgrade entirely; only a non-null version that
			// differs from the running one triggers it.
			if (storedVersion != null && !storedVersion.equals(currentVersion)) {
				handleStoredObjectUpgrade(storedObjDir, currentVersion, storedVersion);
			}

			// Initialized after any upgrade so the manager loads the upgraded files; accessDLCKey
			// may prompt the user and can hand over a null key.
			_storedObjManager = StoredObjectManager.init(storedObjDir, currentVersion, accessDLCKey(blocker));
		} catch (Exception e) {
			throw new InitializationException("Unable to initialize the Stored Object sub-system.", e);
		}
	}

	/**
	 * Loops until the resource server reports a DLC key. A cancelled password prompt shows
	 * guidance and returns null, while any other failure shows an error and prompts again, so a
	 * wrong password never ends the loop by itself.
	 */
	private String accessDLCKey(BlockerView blocker) {
		String key = getDLCKey();
		while (null == key) {
			try {
				String pw = LiveCreds.obtainPassword(
						"Your Marketplace access key is missing. " + "Please log in with your D20PRO password: ",
						blocker);
				// Fetches and writes the key file using the entered password; updateDecryptKey
				// then loads it into the resource server so getDLCKey can see it.
				LiveTask_DownloadLicense.connectToWriteDLCKeyFile(this, pw, blocker);
				updateDecryptKey();
				key = getDLCKey();
			} catch (UserCancelledException uce) {
				D20LF.Dlg.showInfo(blocker,
						"If you have never downloaded Marketplace content you may safely ignore this message."
								+ "\n\nIf you have downloaded from the Marketplace and any of your images show as lock icons, please connect to the Internet, restart D20PRO, and supply your password.");
				return null;
			} catch (Exception e) {
				D20LF.Dlg.showError(blocker, "Failed to access Marketplace", e);
			}
			// Runs after every attempt that was not cancelled, successful or not, clearing the
			// stored password.
			LiveCreds.clearPassword();
		}
		return key;
	}

	public DMAuthenticator accessAuthenticator() {
		return _authenticator;
	}

	@Override
	protected final void init_PreContent(BlockerView blocker) throws InitializationException {
		// The order below matters: the resource server before stored objects, because the DLC key
		// comes from it; the transport and image provider before recovery; the library services
		// before the game model is finalized.
		super.init_PreContent(blocker);

		// Created before the game model so it can be added as a round listener further down.
		_time = new Time(this);

		init_PreContent_RES();
		init_PreContent_StoredObjects(blocker);

		// The game category and additional rules are set up before any game model is loaded or
		// recovered.
		init_GameCategory(blocker);

		init_AdditionalRules();

		_handoutMemory = HandoutMemory.read(this);

		// Both branches build the same bridge; only the transport differs, channel-based when
		// setChannel supplied a game channel and port-based otherwise.
		if (_gameChannel != null) {
			_bridgeFromPC = new BridgeFromPC(this);
			_transport = new TransportServerPubNub(_authenticator, _bridgeFromPC, _gameChannel);
		} else {
			_bridgeFromPC = new BridgeFromPC(this);
			_transport = new TransportServerImpl(_authenticator, _bridgeFromPC, PCStubOnDM.class);
		}
		_imgProvider = new DMImageProvider(_res);

		// Must run after the transport exists and before the library services are created; on
		// failure _game is left untouched for loadGame.
		boolean recovered = attemptToRecover(blocker);

		// The services and managers are replaced with DM-specific instances here, before loadGame
		// or the common-data rebuild below builds a LibraryCommonDataBuilder from this app.
		featureBehaviorLibraryHolder = new FeatureBehaviorLibraryService_DM(this);
		poolLibraryHolder = new PoolLibraryService_DM(this);
		scriptLibraryService = new ScriptLibraryService_DM(this);
		triggerLibraryHolder = new FeatureTriggerLibraryService_DM(this);
		abstractFeatureBehaviorManager = new FeatureBehaviorManager_DM(this);
		appliedFeatureEffectManager = new AppliedFeatureBehaviorManager_DM(this);

		if (!recovered) {
			loadGame(blocker);
		} else if (_game.accessFeatureLibraryCommonData() == null) {
			LibraryCommonDataBuilder builder = new LibraryCommonDataBuilder(this);
			_game.setFeatureLibraryCommonData(builder.build());
		}

		// Hands the game the applied-effects manager created just above, whichever way the game
		// model was obtained.
		_game.setAppliedFeatureEffectManager(accessAppliedFeatureBehaviorManager());

		_game.addEffectChangedListener(new EffectInPlayMonitor(this));
		// The clock and the applied-effects manager both receive round notifications from the
		// game.
		_game.addGameRoundListener(_time);
		_game.addGameRoundListener(appliedFeatureEffectManager);

		_creatureMenu = new JudgeMenu_Creature_Main(this);
		_creatureMenu.initialize();

		try {
			// Created only once init has got this far; if creation fails, the next launch will not
			// offer recovery and the autosaver will not start.
			accessCampaignConcrete().getAutoSaveLifecycleMarker().createNewFile();
		} catch (IOException e) {
			warn(DM.class, "Failed to create lifecycle marker");
		}
	}

	public void loadManuallySpecifiedFiles() {
		// The merge window is created on the JavaFX thread through runSafe, not on the calling
		// thread.
		JFXThread.runSafe(() -> new FeatureTriggerMergeWindow(this));
	}

	/**
	 * Re-reads the key file for the licensed user and stores the resulting packet in the resource
	 * server under the current username.
	 */
	public void updateDecryptKey() {
		CryptPacket packet = resolveDecryptKey();
		_res.putClientKey(accessUsername(), packet);
	}

	/**
	 * Looks up the USERNAME license entry with the same parity checks as the product check and
	 * loads that user's key file. Every failure path still returns a packet: a missing key file
	 * gives a null key with the owner set, and any exception gives a null key with whatever owner
	 * was found so far.
	 */
	private CryptPacket resolveDecryptKey() {
		String dlcOwner = null;
		try {
			LicenseVerifier licenceVerifier = LicenseVerifier.getInstance();
			LicenseVerifier.KeyValueVerification verifier = licenceVerifier.verify("USERNAME");
			if (verifier.truth == (verifier.key.length() % 2 == 0)) {
				licenceVerifier.verify(verifier);
				if (verifier.value != null)
					if (verifier.truth == (verifier.value.length() % 3 != 0))
						dlcOwner = verifier.value;
			}
			// A null owner throws here, which the catch below turns into a packet with both key
			// and owner null.
			if (dlcOwner == null)
				throw new VerificationException("Invalid USERNAME specified in license file.");
			File dlcKeyFile = D20.getDLCKeyFile(dlcOwner);
			if (dlcKeyFile.isFile()) {
				// The file bytes are turned into a String with the platform default charset.
				final String key = new String(FileLibrary.getBytesFromSmallFile(dlcKeyFile));
				return new CryptPacket(key, dlcOwner);
			} else {
				warn(DM.class, "No key found for: " + dlcKeyFile);
				return new CryptPacket(null, dlcOwner);
			}
		} catch (Exception e) {
			severe(DM.class, "Failed to obtain decryptKey", e);
			return new CryptPacket(null, dlcOwner);
		}
	}

	@Override
	public JPopupMenu accessCreatureMenu(AbstractCreatureInPlay creature) {
		return _creatureMenu.accessMenu(creature);
	}

	/**
	 * Rebuilds the creature menu from scratch, exactly as init_PreContent does.
	 */
	public void initializeCreatureMenu() {
		_creatureMenu = new JudgeMenu_Creature_Main(this);
		_creatureMenu.initialize();
	}

	/**
	 * Returns false without asking when the lifecycle marker or the autosave file is missing, or
	 * when logon is automatic; otherwise asks the user and decodes the autosave, and a decode
	 * failure is shown and also returns false so loadGame runs instead.
	 */
	private boolean attemptToRecover(BlockerView blocker) {
		CampaignBootstrap_DM camp = accessCampaignConcrete();
		File gameStateForAutoSave = camp.getGameStateForAutoSave();

		if (!camp.getAutoSaveLifecycleMarker().exists() || !gameStateForAutoSave.exists()
				|| LivePanel_Splash.isAutoLogon())
			return false;

		if (!D20LF.Dlg.showConfirmation(blocker,
				"This Campaign did not appear to shut down properly. Would you like to attempt a recovery?"))
			return false;

		try {
			_game = (GameModel) XML.fromXML(gameStateForAutoSave);
			return true;
		} catch (Exception e) {
			D20LF.Dlg.showError(blocker, "Unable to recover", e);
		}

		return false;
	}

	/**
	 * Disposes any game already held, then decodes the saved game file. If decoding, the sanity
	 * check or the image repair throws, the decoded game is dropped and a new empty model is
	 * built; a missing file also gives a new model.
	 */
	private void loadGame(BlockerView blocker) {
		LibraryCommonDataBuilder builder = new LibraryCommonDataBuilder(this);

		if (_game != null)
			_game.dispose();

		File fileGame = accessCampaignConcrete().getGameState();
		if (fileGame.exists()) {
			try {
				_game = (GameModel) XMLUtil.decode(fileGame);
				// The sanity check and image repair run inside the same try, so their failures
				// also fall back to an empty game.
				_game.sanityCheck(this, blocker);

				if (JPGRepair.requiresRepair(_game))
					JPGRepair.repair(this, _game, blocker);
			} catch (Exception e) {
				String msg = "Failed to load GameModel";
				severe(DM.class, msg, e);
				D20LF.Dlg.showError(blocker, msg, e);
				_game = new GameModel(D20.VERSION, "", builder.build());
			}
		} else {
			info(DM.class, "Creating new GameModel");
			_game = new GameModel(D20.VERSION, "", builder.build());
		}
	}

	@Override
	protected final void init_PostContent() throws InitializationException {
		// Built before the transport starts so the multicaster exists before connection and
		// activity listeners are attached.
		_channels = new ChannelBoxMulticaster(this);

		MasterConnectionListener mcp = new MasterConnectionListener(this);
		_transport.addConnectionListener(mcp);
		// Connects the authenticator to the same connection listener the transport was given.
		_authenticator.bridgeMCP(mcp);

		final int serverPort = accessServerPort();
		try {
			info(DM.class, "Starting server listening on port: " + serverPort);
			// Listening begins here; an IOException, for example from a port already in use,
			// aborts startup with a hint list for the user.
			_transport.startup(serverPort);
		} catch (IOException ioe) {
			throw new InitializationException("Failed to start GM Server on port: " + serverPort
					+ ". Check: " + "\r\n1) That the GM is not already running, "
					+ "\r\n2) If another application is using this port, or "
					+ "\r\n3) That the server is not being blocked by firewall or anti-virus software.", ioe);
		}

		// The multicaster starts receiving transport activity only after the server is up.
		_transport.addActivityListener(_channels);

		// Deferred to the Swing thread; the focus listeners need pokeFowInstrument and
		// pokeScaleInstrument to have run before this executes, or peekFowInstrument or
		// peekScaleInstrument returns null here.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JudgeKeyboardShortcuts.apply(DM.this);

				_game.notifyPopulationChanged();
				initTimeAndStopwatch();

				_maps.applyMapMemory();

				JFrame frame = accessFrame();
				frame.addWindowFocusListener(peekFowInstrument().getBinderKeyTriggers());
				frame.addWindowFocusListener(peekScaleInstrument().getBinderKeyTriggers());
			}
		});

		JudgeTempDir.cleanTempDirs();

		// Opens the feature trigger merge window on every startup.
		loadManuallySpecifiedFiles();

		// The marker is the one created at the end of init_PreContent, so a failed marker creation
		// also leaves autosave off.
		if (accessCampaignConcrete().getAutoSaveLifecycleMarker().exists()
				&& accessPreferences().accessBoolean("autoSave"))
			_autoSaver.start();
	}

	/**
	 * Copies the power attack and death condition settings from preferences into the live rules
	 * object once at startup.
	 */
	private void init_AdditionalRules() {
		D20PreferenceModel_AdditionalRules prefs = accessPreferences().peekAdditonalRules();
		AdditionalRules rules = getAdditionalRules();
		rules.setPowerAttack(prefs.getPowerAttack());
		rules.pokeDeathCondition(prefs.getDeathCondition());
	}

	/**
	 * Makes the game-time display act as a button that opens ModifyTimeGump, shows a hand cursor,
	 * adds a tooltip only when tooltips are enabled, and paints the current time.
	 */
	private void initTimeAndStopwatch() {
		GameTimeView time = accessMainView().accessGameTime();
		new ButtonMimicAdapter(time, new ChangeTimeAction());
		time.setCursor(new Cursor(Cursor.HAND_CURSOR));
		if (showTooltips())
			time.setToolTipText("Click here to modify the game time");
		time.refresh(accessTime().formatTime());
	}

	private class ChangeTimeAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			new ModifyTimeGump(DM.this).showWindow(DM.this, accessMainView());
		}
	}

	@Override
	protected final JComponent buildContent_Maps() {
		DMMapConsoleView consoleView = new DMMapConsoleView(this);
		assignMapConsoleView(consoleView);

		_maps = new DMManyMapView(this);

		return consoleView;
	}

	@Override
	public JComponent buildContent_MainMenu() {
		return _maps;
	}

	@Override
	protected D20OptionsControlPanel buildMVC_OptionsControlPanel() {
		_options = new D20OptionsControlPanel_DM(this);

		return _options;
	}

	@Override
	protected final void shutdown() {
		_transport.shutdown();
		_rootChannel.shutdown();
		_autoSaver.snuff();
		super.shutdown();
		shutdown_SaveGame();
		_handoutMemory.write(this);

		boolean deleted = accessCampaignConcrete().getAutoSaveLifecycleMarker().delete();
		if (deleted)
			debug(DM.class, "Deleted lifecycle marker");
		else
			warn(DM.class, "Failed to delete lifecycle marker");
	}

	private void makeBackup(String name, File file, File fileBackup) {
		try {
			FileLibrary.ensurePathExists(fileBackup);
			FileLibrary.copyFile(file, fileBackup);
		} catch (IOException ioe) {
			warn(DM.class, "Failed to backup " + name + " file", ioe);
		}
	}

	/**
	 * Copies the existing game file into the backup folder under the same name before overwriting
	 * it; a failed backup only warns and the save still proceeds.
	 */
	private void shutdown_SaveGame() {
		File fileGame = accessCampaignConcrete().getGameState();
		if (fileGame.exists()) {
			File fileBackup = new File(accessCampaignConcrete().getGameStateBackupFolder(), fileGame.getName());
			try {
				FileLibrary.ensurePathExists(fileBackup);
				FileLibrary.copyFile(fileGame, fileBackup);
			} catch (IOException ioe) {
				warn(DM.class, "Failed to backup game file", ioe);
			}
		}
		_game.saveGame(fileGame);
	}

	/**
	 * Delegates to the game's ID manager; freeID reports whether the ID was actually removed.
	 */
	public String generateID() {
		return _game.getIdManager().generateID();
	}

	public boolean freeID(String id) {
		return _game.getIdManager().remove(id);
	}

	public final Time accessTime() {
		return _time;
	}

	/**
	 * Linear scan of connected clients that returns null when no one with that name is connected;
	 * username must not be null because equals is called on it.
	 */
	public final ClientKey accessClientKey(String username) {
		List keys = _transport.getClientKeys();
		Iterator i = keys.iterator();

		while (i.hasNext()) {
			ClientKey key = (ClientKey) i.next();
			if (username.equals(resolveUsername(key)))
				return key;
		}

		return null;
	}

	public final TransportServer accessTransport() {
		return _transport;
	}

	public final ChannelBoxMulticaster accessChannels() {
		return _channels;
	}

	@Override
	public final RESServer accessRES() {
		return _res;
	}

	public final StoredObjectManager accessStoredObjManager() {
		return _storedObjManager;
	}

	/**
	 * Resolves the ID inside the ManuallySpecified category of the resource server.
	 */
	@Override
	public File accessGameFile(short id) throws Exception {
		return _res.getEntityFile("ManuallySpecified", id);
	}

	@Override
	public final ImageProvider accessImageProvider() {
		return _imgProvider;
	}

	public final DMManyMapView accessMaps() {
		return _maps;
	}

	@Override
	public final GenericInitModel accessGame() {
		return _game;
	}

	public final GameModel accessGameNative() {
		return _game;
	}

	public DMMapView accessMapViewNative() {
		return (DMMapView) accessMapView();
	}

	public final int accessServerPort() {
		return _port;
	}

	public final void assignServerPort(int port) {
		_port = port;
	}

	/**
	 * Plays locally, then asks the multicaster to play on players; this overload passes null as
	 * the excluded client, the other passes the given key.
	 */
	public void playSoundOnGMandPCs(byte soundID) {
		accessSound().play(soundID);
		_channels.playSound(soundID, null);
	}

	public void playSoundOnGMandPCs(byte soundID, ClientKey excludeClientKey) {
		accessSound().play(soundID);
		_channels.playSound(soundID, excludeClientKey);
	}

	/**
	 * When the map view can locate the creature a find animation plays for 1500 units of duration;
	 * otherwise a system message reports it in Limbo.
	 */
	@Override
	public void recognizeDemand(AbstractCreatureInPlay creatureToDemand) {
		if (_maps.recognizeDemand((CreatureInPlay) creatureToDemand))
			playMapAnimation(new MapAnimation_FindCreature(creatureToDemand), 1500);
		else
			displaySystemMessage(creatureToDemand.getName() + " is in Limbo.");
	}

	/**
	 * Each useAs method returns a fresh adapter that forwards to the matching recognize method
	 * here, binding the creature captured at call time.
	 */
	@Override
	public AttackRollListener useAsAttackRollListener() {
		return new AttackRollListener() {
			@Override
			public void recognizeAttack(DeclaredCreatureAttack attack) {
				DM.this.recognizeAttack(attack);
			}
		};
	}

	@Override
	public SkillRollListener useAsSkillRollListener(final GenericCreatureModel creature) {
		return new SkillRollListener() {
			@Override
			public void recognizeSkillRoll(GenericSkill skill) {
				DM.this.recognizeSkillRoll(creature, skill);
			}

			@Override
			public void recognizePassiveSkillRoll(GenericSkill skill) {
				DM.this.recognizePassiveSkillRoll(creature, skill);
			}
		};
	}

	@Override
	public SpellBeingCastListener useAsSpellBeingCastListener(final GenericCreatureModel creature) {
		return new SpellBeingCastListener() {
			@Override
			public void recognizeSpellBeingCast(SpellBeingCast spell) {
				DM.this.recognizeSpellBeingCast(creature, spell);
			}
		};
	}

	@Override
	public SavingThrowRollListener useAsSavingThrowListener(final GenericCreatureModel creature) {
		return new SavingThrowRollListener() {
			@Override
			public void recognizeSavingThrow(SavingThrow save) {
				DM.this.recognizeSave(creature, save);
			}
		};
	}

	@Override
	public TouchAttackListener useAsTouchAttackListener(final AbstractCreatureInPlay creature) {
		return new TouchAttackListener() {
			@Override
			public void recognizeTouchAttack(TouchAttack touchAttack) {
				DM.this.recognizeTouchAttack(creature, touchAttack);
			}
		};
	}

	/**
	 * A missing target throws IllegalArgumentException before any card is built; attacks marked as
	 * player go through supplyCard, all others through demandCard.
	 */
	@Override
	public void recognizeAttack(DeclaredCreatureAttack attack) {
		if (attack.getTarget() == null)
			throw new IllegalArgumentException("attack must have a target");

		ResolveAttackCard card = new ResolveAttackCard(this, attack);
		if (attack.isMarkedPlayer())
			supplyCard(card);
		else
			demandCard(card);
	}

	/**
	 * Rolls by a creature that is visible sound on the GM and every player; rolls by a hidden
	 * creature sound only locally, so players get no cue from them.
	 */
	private void playDiceSound(CreatureInPlay ctr) {
		if (ctr.determineIfCreatureIsVisible(this))
			playSoundOnGMandPCs((byte) 10);
		else
			accessSound().play((byte) 10);
	}

	/**
	 * Each single-argument recognize method takes its public flag from the showRolls preference;
	 * the overload with an explicit flag lets callers force a roll public or private.
	 */
	@Override
	public void recognizeSkillRoll(GenericCreatureModel creature, GenericSkill skill) {
		recognizeSkillRoll(creature, skill, showRolls());
	}

	public void recognizeSkillRoll(GenericCreatureModel creature, GenericSkill skill, boolean isPublic) {
		// The cast requires the DM-side creature type; any other GenericCreatureModel fails with
		// ClassCastException.
		CreatureInPlay ctr = (CreatureInPlay) creature;
		addToGameLog(GameLogTokenFactory.buildSkill(ctr, skill, isPublic));

		playDiceSound(ctr);
	}

	@Override
	public void recognizePassiveSkillRoll(GenericCreatureModel creature, GenericSkill skill) {
		recognizePassiveSkillRoll(creature, skill, showRolls());
	}

	public void recognizePassiveSkillRoll(GenericCreatureModel creature, GenericSkill skill, boolean isPublic) {
		CreatureInPlay ctr = (CreatureInPlay) creature;
		addToGameLog(GameLogTokenFactory.buildPassiveSkill(ctr, skill, isPublic));

		playDiceSound(ctr);
	}

	@Override
	public void recognizeSave(GenericCreatureModel creature, SavingThrow save) {
		recognizeSave(creature, save, showRolls());
	}

	public void recognizeSave(GenericCreatureModel creature, SavingThrow save, boolean isPublic) {
		CreatureInPlay ctr = (CreatureInPlay) creature;
		addToGameLog(GameLogTokenFactory.buildSave(ctr, save, isPublic));

		playDiceSound(ctr);
	}

	@Override
	public void recognizeAbilityRoll(AbstractCreatureInPlay creature, AbilityRoll roll) {
		recognizeAbilityRoll((CreatureInPlay) creature, roll, showRolls());
	}

	public void recognizeAbilityRoll(CreatureInPlay creature, AbilityRoll roll, boolean isPublic) {
		CreatureInPlay ctr = creature;
		addToGameLog(GameLogTokenFactory.buildAbilityRoll(ctr, roll, isPublic));

		playDiceSound(ctr);
	}

	@Override
	public void recognizeTouchAttack(AbstractCreatureInPlay creature, TouchAttack touchAttack) {
		recognizeTouchAttack(creature, touchAttack, showRolls());
	}

	public void recognizeTouchAttack(AbstractCreatureInPlay creature, TouchAttack touchAttack, boolean isPublic) {
		CreatureInPlay ctr = (CreatureInPlay) creature;
		addToGameLog(GameLogTokenFactory.buildTouchAttack(this, ctr, touchAttack, isPublic));

		playDiceSound(ctr);
	}

	@Override
	public void recognizeGrapple(AbstractCreatureInPlay creature) {
		recognizeGrapple(creature, showRolls());
	}

	public void recognizeGrapple(AbstractCreatureInPlay creature, boolean isPublic) {
		CreatureInPlay ctr = (CreatureInPlay) creature;
		addToGameLog(GameLogTokenFactory.buildGrapple(this, ctr, isPublic));

		playDiceSound(ctr);
	}

	/**
	 * Binds the caster to the spell, then checks for a spellcasting capability: without one the
	 * cast is only logged as an error. With one, the feature manager decides first, and only when
	 * it reports no feature selection does the plain use-ability decision open.
	 */
	@Override
	public void recognizeSpellBeingCast(GenericCreatureModel creature, SpellBeingCast spell) {
		try {
			spell.assignCaster(creature.getUIN());
			spell.assignCreatureProvider_Caster();

			CreatureCapability_SpellCaster spellcasting = spell.accessSpellcasting(_game);

			if (spellcasting != null) {
				boolean selectFeature = accessFeatureBehaviorManager().demandApplySpellDecision(spell);
				if (!selectFeature) {
					demandDecision(DecisionVC_UseSpecialAbility.buildSpellCast(this, spell));
				}
			} else
				severe(DM.class, "Spell " + spell + " mistakenly cast for " + creature);
		} catch (ObjectNotFoundException onfe) {
			warn(DM.class, "Failed to find creature class: " + spell.accessCreatureClass() + " for creature: "
					+ creature.getName());
		}
	}

	/**
	 * Plays locally every time and forwards the same animation and duration to players only when
	 * requested.
	 */
	public final void playMapAnimation(MapAnimation_Abstract animation, int duration, boolean broadcastToPCs) {
		super.playMapAnimation(animation, duration);
		if (broadcastToPCs)
			_channels.playMapAnimation(animation, duration);
	}

	@Override
	public void addToGameLog(GameLogEntry entry) {
		try {
			accessGameLog().addEntry(entry);
			_channels.sendGameLogEntry(entry);
		} catch (Exception e) {
			severe(DM.class, "Failed to add to game log", e);
		}
	}

	public void addToGameLogFastHeal(AbstractCreatureInPlay ctr) {
		addToGameLog(GameLogTokenFactory.buildCtr(ctr, " fast heals."));
	}

	public void addToGameLogDOT(AbstractCreatureInPlay ctr) {
		addToGameLog(GameLogTokenFactory.buildCtr(ctr, " takes Damage Over Time."));
	}

	/**
	 * Plain text is attributed to "System"; boxed text is attributed to "Story" and outlined in
	 * white.
	 */
	public void addToGameLog(String text) {
		addToGameLog(new GameLogEntry(GameLogTokenFactory.buildMultiple_Text(text), "System"));
	}

	public void addBoxedTextToGameLog(String text) {
		GameLogEntry entry = new GameLogEntry(GameLogTokenFactory.buildMultiple_Text(text), "Story");
		entry.setOutline(Color.WHITE);
		addToGameLog(entry);
	}

	/**
	 * Speech is logged and sound 18 is played on every channel and locally, with no visibility
	 * check.
	 */
	@Override
	public void recognizeDialog_Speech(GameLogEntry entry) {
		addToGameLog(entry);
		accessChannels().playSoundOnAll((byte) 18);
		accessSound().play((byte) 18);
	}

	/**
	 * Handles the four initiative buttons and must run on the event thread. Done, Ready and Delay
	 * advance initiative; Charge only rebroadcasts the game; any other action is logged as an
	 * error. The instrument drop bar is refreshed in every case.
	 */
	public void initActionRequested(String action, long mobUIN) {
		D20LF.throwIfNotEventThread();

		CreatureInPlay creature = (CreatureInPlay) _game.accessCreatureByUIN(mobUIN);
		if ("Done".equals(action)) {
			creature.initReleaseDelayAndReady(_game);
			addToGameLog(GameLogTokenFactory.buildCtr(creature, " is done."));
			accessAppliedFeatureBehaviorManager().handleOnStay(creature);
			advanceInitiative();

			// After Done the new current creature is selected and given one step of fast healing
			// and damage over time; a positive heal result or a negative damage result counts as a
			// change.
			CreatureInPlay currentCreature = (CreatureInPlay) _game.accessCurrentCreature();
			if (currentCreature != null) {
				boolean dirty = false;
				accessSelectedCreatures().select(currentCreature, 0);
				if (currentCreature.applyFastHealing(1, this) > 0) {
					addToGameLogFastHeal(currentCreature);
					dirty = true;
				}
				if (currentCreature.applyDamageOverTime(1) < 0) {
					addToGameLogDOT(currentCreature);
					// Damage over time can cross a death threshold, so the condition is explained
					// right after it is logged.
					explainCreatureCondition(currentCreature);
					dirty = true;
				}

				// Actives listeners are notified only when healing or damage actually changed
				// something, avoiding a redundant refresh.
				if (dirty)
					accessGameNative().notifyActivesChanged();
			}
		} else if ("Ready".equals(action)) {
			creature.initReady(_game);
			addToGameLog(GameLogTokenFactory.buildCtr(creature, " readies."));
			advanceInitiative();
		} else if ("Delay".equals(action)) {
			creature.initDelay(_game);
			addToGameLog(GameLogTokenFactory.buildCtr(creature, " delays."));
			advanceInitiative();
		} else if ("Charge".equals(action)) {
			creature.initCharge(_game);
			addToGameLog(GameLogTokenFactory.buildCtr(creature, " charges."));
			broadcastGame();
		} else {
			severe(DM.class, "Failed to recognize init action: " + action);
		}

		_maps.accessConsoleView().accessGenericMapView().refreshInstrumentDropBar();
	}

	/**
	 * Raises the creature only when it has a map UIN and that map is currently open; otherwise
	 * nothing happens.
	 */
	private void bringActiveMobToFront(CreatureInPlay mobUp) {
		Long mobMapUIN = mobUp.getMapUIN();
		if (null != mobMapUIN) {
			DMMapModel map = _maps.accessOpenMap(mobMapUIN);
			if (null != map) {
				map.creatureToFront(mobUp);
			}
		}
	}

	/**
	 * Records the round before advancing so a wrap can be detected: going from round 3 to 4 logs a
	 * new-round entry for 4, while a turn within the same round logs none. The game is sent before
	 * the round entry and the effect reapplication run.
	 */
	public void advanceInitiative() {
		int roundBefore = _game.accessCurrentRound();
		CreatureInPlay mobUp = _game.advanceInitiative(true);
		if (null != mobUp)
			bringActiveMobToFront(mobUp);

		_maps.accessConsoleView().accessGenericMapView().repaint();

		new SendGameTask(this);

		int roundNow = _game.accessCurrentRound();
		if (roundNow > roundBefore)
			addToGameLog(GameLogTokenFactory.buildNewRound(roundNow));

		// Effects are reapplied, the next-up entry logged and sound 20 played only when the
		// advance produced a creature.
		if (mobUp != null) {
			accessAppliedFeatureBehaviorManager().reapplyEffectsOnNewActiveCreature(mobUp);
			addToGameLog(GameLogTokenFactory.buildNextUpInInitiative(mobUp));
			playSoundOnGMandPCs((byte) 20);
		}

	}

	public void broadcastGame() {
		// Constructing the task is all this does; broadcastGameAndMap instead goes through the map
		// view with an optional set of moved creatures.
		new SendGameTask(this);
	}

	public void broadcastGameAndMap() {
		broadcastGameAndMap(null);
	}

	public void broadcastGameAndMap(Set<Long> creaturesThatJustMoved) {
		_maps.broadcast(creaturesThatJustMoved);
	}

	/**
	 * Compares the death condition at current HP with the one at prior HP so each transition is
	 * announced once. Disabled logs staggered and Alive logs nothing. Dead after not Dead logs an
	 * instant death, plays sound 77 and sends the creature to the back; any other condition logs a
	 * drop with sound 75 unless the prior one was Dying or Dead.
	 */
	public void explainCreatureCondition(AbstractCreatureInPlay mob) {
		CreatureTemplate template = mob.getTemplate();
		DeathConditionRule rule = getAdditionalRules().getDeathCondition();
		DeathCondition condition = rule.resolve(this, template.getHP(), template);

		if (condition == DeathCondition.Disabled) {
			addToGameLog(GameLogTokenFactory.buildCtr(mob, " is staggered."));
			return;
		} else if (condition == DeathCondition.Alive)
			return;

		DeathCondition conditionPrior = rule.resolve(this, template.getHPPrior(), template);
		if (condition == DeathCondition.Dead) {
			if (conditionPrior != DeathCondition.Dead) {
				addToGameLog(GameLogTokenFactory.buildCtr(mob, " dies instantly."));
				playSoundOnGMandPCs((byte) 77);
				moveCreatureToBack((CreatureInPlay) mob);
			}
			return;
		}

		// For example a creature already Dying that loses more HP but stays Dying is not announced
		// again.
		if (conditionPrior == DeathCondition.Dying || conditionPrior == DeathCondition.Dead)
			return;
		addToGameLog(GameLogTokenFactory.buildCtr(mob, " drops."));
		playSoundOnGMandPCs((byte) 75);
		moveCreatureToBack((CreatureInPlay) mob);
	}

	/**
	 * Creatures in Limbo have no map to reorder, so they are skipped.
	 */
	private void moveCreatureToBack(CreatureInPlay mob) {
		if (!mob.inLimbo()) {
			DMMapModel map = _maps.getMapByUIN(mob.getMapUIN());
			map.creatureToBack(mob);
		}
	}

	/**
	 * Category names handed to the stored-object manager; each add, access and refresh method
	 * below works against exactly one of them.
	 */
	public static class StoredCategory {
		public static final String MAPS = "maps";
		public static final String CREATURE = "creature";
		public static final String HANDOUT = "handout";
		public static final String PLUGIN = "plugin";
		public static final String FEATURE = "feature";
		public static final String POOL = "pool";
		public static final String TRIGGER = "trigger";
		public static final String SCRIPT = "script";
	}

	/**
	 * Every access and add method for stored objects refuses the event thread and turns any
	 * failure into a logged UserVisibleException with a user-facing message.
	 */
	public final ArrayList<StoredMapReference> accessStoredMaps() throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			ArrayList<StoredMapReference> maps = _storedObjManager.getReferencesForCategory(StoredCategory.MAPS);
			return (maps);
		} catch (Exception e) {
			String msg = "Failed to accessStoredMaps";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final void addStoredMap(StoredMapReference reference) throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			// The reference is added under the maps category; any failure surfaces to the user as
			// UserVisibleException with instructions.
			_storedObjManager.addStoredObject(StoredCategory.MAPS, reference, true);
			return;
		} catch (Exception e) {
			String msg = "Failed to addStoredMap.  Your map files appear to be corrupt or from a prior version.  Please delete your dm/stored/maps directory and restart.";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final ArrayList<StoredPluginReference> peekStoredPlugins() throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			final ArrayList<StoredPluginReference> plugins = _storedObjManager.getReferencesForCategory(StoredCategory.PLUGIN);
			return (plugins);
		} catch (Exception e) {
			String msg = "Failed to accessStoredPlugins";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final void addStoredPlugin(final StoredPluginReference reference) throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			_storedObjManager.addStoredObject(StoredCategory.PLUGIN, reference, true);
			return;
		} catch (Exception e) {
			String msg = "Failed to addStoredPlugin.  Your Plugin appear to be corrupt or from a prior version.  Please remove and reinstall this Plugin.";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	/**
	 * Unlike the access methods this one has no event-thread check.
	 */
	public final StoredMapReference refreshStoredMapReference(Short id) throws UserVisibleException {
		try {
			StoredMapReference mapRef = (StoredMapReference) _storedObjManager.getReference(StoredCategory.MAPS, id);
			return mapRef;
		} catch (UnknownReferenceException ure) {
			// Rethrown unchanged, ahead of the generic catch, so callers can tell a missing ID
			// apart from other failures, which become UserVisibleException.
			throw ure;
		} catch (Exception e) {
			String msg = "Failed to refreshStoredMapReference";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final ArrayList<StoredCreatureTemplateReference> accessStoredCreatures()
			throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			ArrayList<StoredCreatureTemplateReference> creatures = _storedObjManager
					.getReferencesForCategory(StoredCategory.CREATURE);
			return (creatures);
		} catch (Exception e) {
			String msg = "Failed to accessStoredCreatures";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final void addStoredCreature(StoredCreatureTemplateReference reference)
			throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			_storedObjManager.addStoredObject(StoredCategory.CREATURE, reference, true);
			return;
		} catch (Exception e) {
			String msg = "Failed to addStoredCreature.  Your creature files appear to be corrupt or from a prior version.  Please delete your dm/stored/creature directory and restart.";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final void addStoredFeatureBehavior(StoredFeatureBehaviorReference reference)
			throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			_storedObjManager.addStoredObject(StoredCategory.FEATURE, reference, true);
			return;
		} catch (Exception e) {
			String msg = "Failed to addStored Feature Behavior.  Your files appear to be corrupt or from a prior version.  Please delete your dm/stored/feature directory and restart.";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final ArrayList<StoredFeatureBehaviorReference> accessStoredFeatureBehavior()
			throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			ArrayList<StoredFeatureBehaviorReference> creatures = _storedObjManager
					.getReferencesForCategory(StoredCategory.FEATURE);
			return (creatures);
		} catch (Exception e) {
			String msg = "Failed to accessStoredFeatureBehavior";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	/**
	 * Same contract as refreshStoredMapReference, for the creature category.
	 */
	public final StoredCreatureTemplateReference refreshStoredCreatureReference(Short id)
			throws UserVisibleException {
		try {
			StoredCreatureTemplateReference ref = (StoredCreatureTemplateReference) _storedObjManager.getReference(
					StoredCategory.CREATURE, id);
			return ref;
		} catch (UnknownReferenceException ure) {
			throw ure;
		} catch (Exception e) {
			String msg = "Failed to refreshStoredCreatureReference";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final void addStoredPool(final StoredPoolReference reference) throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			_storedObjManager.addStoredObject(StoredCategory.POOL, reference, true);
			return;
		} catch (Exception e) {
			String msg = "Failed to addStored Pool  Your files appear to be corrupt or from a prior version.  Please delete your dm/stored/feature directory and restart.";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final ArrayList<StoredPoolReference> accessStoredPool() throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			ArrayList<StoredPoolReference> creatures = _storedObjManager
					.getReferencesForCategory(StoredCategory.POOL);
			return (creatures);
		} catch (Exception e) {
			String msg = "Failed to accessStoredPool";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final void addStoredScript(final StoredScriptReference reference) throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			_storedObjManager.addStoredObject(StoredCategory.SCRIPT, reference, true);
			return;
		} catch (Exception e) {
			String msg = "Failed to addStored script  Your files appear to be corrupt or from a prior version.  Please delete your dm/stored/script directory and restart.";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final ArrayList<StoredScriptReference> accessStoredScript() throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			final ArrayList<StoredScriptReference> creatures = _storedObjManager
					.getReferencesForCategory(StoredCategory.SCRIPT);
			return (creatures);
		} catch (final Exception e) {
			String msg = "Failed to accessStoredScript";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final void addStoredFeatureTrigger(final StoredFeatureTriggerReference reference) throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			_storedObjManager.addStoredObject(StoredCategory.TRIGGER, reference, true);
			return;
		} catch (Exception e) {
			String msg = "Failed to addStored Feature Trigger  Your files appear to be corrupt or from a prior version.  Please delete your dm/stored/feature directory and restart.";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final ArrayList<StoredFeatureTriggerReference> accessStoredFeatureTrigger() throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			ArrayList<StoredFeatureTriggerReference> creatures = _storedObjManager
					.getReferencesForCategory(StoredCategory.TRIGGER);
			return (creatures);
		} catch (Exception e) {
			String msg = "Failed to accessStoredPool";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final List<StoredHandoutReference> accessStoredHandouts() throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			List<StoredHandoutReference> handouts = _storedObjManager
					.getReferencesForCategory(StoredCategory.HANDOUT);
			return (handouts);
		} catch (Exception e) {
			String msg = "Failed to accessStoredHandouts";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	public final void addStoredHandout(StoredHandoutReference reference) throws UserVisibleException {
		D20LF.throwIfEventThread();
		try {
			_storedObjManager.addStoredObject(StoredCategory.HANDOUT, reference, true);
			return;
		} catch (Exception e) {
			String msg = "Failed to addStoredHandout.  Your handout files appear to be corrupt or from a prior version.  Please delete your dm/stored/handout directory and restart.";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	/**
	 * Same contract as the other refresh methods: an unknown ID propagates as
	 * UnknownReferenceException and anything else becomes UserVisibleException.
	 */
	public final StoredHandoutReference refreshHandoutReference(Short id) throws UserVisibleException {
		try {
			StoredHandoutReference ref = (StoredHandoutReference) _storedObjManager.getReference(
					StoredCategory.HANDOUT, id);
			return ref;
		} catch (UnknownReferenceException ure) {
			throw ure;
		} catch (Exception e) {
			String msg = "Failed to refreshStoredHandoutReference";
			warn(DM.class, msg, e);
			throw new UserVisibleException(msg);
		}
	}

	@Override
	protected D20PreferencesModel_DM buildDefaultPreferences() {
		return new D20PreferencesModel_DM();
	}

	@Override
	public void declareItemForCreatureToTake(AbstractCreatureInPlay creature,
											 Map<Long, Integer> itemsTakenCount) {
		// Opens a pickup decision; the actual transfer happens later through takeItem.
		demandDecision(new DecisionVC_CreaturePickupItem(this, (CreatureInPlay) creature, itemsTakenCount));
	}

	/**
	 * items and counts are parallel lists matched by index. Each item is deep-cloned before its
	 * count is removed from the inventory, so the dropped copy survives the removal; dropping 3 of
	 * a stack gives a map item with quantity "3" at the creature's location on the console's
	 * current map.
	 */
	@Override
	public void dropItems(long creatureUIN, final List<ItemTemplate> items, final List<Integer> counts) {
		final DMMapConsoleView console = accessMaps().accessConsoleView();
		final DMMapModel map = (DMMapModel) console.accessGenericMapModel();
		final AbstractCreatureInPlay mob = accessCreature(creatureUIN);
		for (int i = 0; i < items.size(); i++) {
			int count = counts.get(i);

			final ItemTemplate item = (ItemTemplate) ObjectLibrary.deepCloneUsingSerialization(items.get(i));

			// Equipped items run the silent cancel procedure on the creature before leaving its
			// inventory.
			if (item.isEquipped()) {
				accessFeatureBehaviorManager().runSilentCancelProcedure(mob, item);
			}

			mob.getTemplate().getItems().removeItem(items.get(i), count);

			item.assignQuantity(String.valueOf(count));
			final ItemInPlay itemInPlay = new ItemInPlay(item);

			addToGameLog(GameLogTokenFactory.Item.buildDropItem(mob, itemInPlay));

			map.addItem(itemInPlay, mob.getLocation());
		}

		// Population listeners and players are notified once after all items are dropped, not once
		// per item.
		accessGameNative().notifyPopulationChanged();
		broadcastGameAndMap();
	}

	/**
	 * Items are looked up on the current map, and each must also share the creature's map and
	 * overlap its item-taking footprint; zero counts are skipped. With leave set, the creature
	 * receives a copy and the map stack is untouched; otherwise the stack shrinks and is removed
	 * once its quantity reaches zero or less.
	 */
	public void takeItem(AbstractCreatureInPlay creature, Map<Long, Integer> itemsTakenCount, boolean leave) {
		final Long mapUIN = creature.getMapUIN();

		final GenericMapView mapView = accessMapView();
		final DMMapModel map = _maps.accessCurrentMap();

		final CreatureInPlay nativeCreature = (CreatureInPlay) creature;

		// The cast passes null through, so this check still catches a missing creature.
		if (nativeCreature == null) {
			warn(DM.class, "Item not taken because creature does not exist");
			return;
		}

		for (final Map.Entry<Long, Integer> entry : itemsTakenCount.entrySet())
			if (entry.getValue() > 0) {
				final ItemInPlay nativeItem = map.getItem(entry.getKey());
				if (mapUIN.equals(nativeItem.getMapUIN())) {
					if (mapView.resolveCreatureFootprintForTakingItems(nativeCreature)
							.intersects(nativeItem.getFootprint())) {

						if (!leave) {
							nativeItem.accessItem().decreaseQuantity(entry.getValue());
							if (nativeItem.accessItem().resolveQuantity() <= 0)
								map.removeItem(nativeItem);
						}

						// The copy takes the requested quantity and a fresh random UUID so it does
						// not share identity with the map item.
						ItemTemplate itemToAdd = new ItemTemplate(nativeItem.accessItem());
						itemToAdd.assignQuantity(entry.getValue().toString());
						itemToAdd.setId(UUID.randomUUID().toString());

						nativeCreature.getTemplate().getItems().addItem(itemToAdd);
						_game.notifyPopulationChanged();
						addToGameLog(GameLogTokenFactory.Item.buildTakeItem(nativeCreature, nativeItem));
						mapView.repaint();
						// Logging, repainting and broadcasting happen once for every item that was
						// transferred.
						broadcastGameAndMap();
					}
				} else
					warn(DM.class, "aborted takeItem because item not on same map as creature");
			}
	}

	/**
	 * Builds a MapAccess that resolves map UINs against the maps currently open in the multi-map
	 * view.
	 */
	public MapAccess buildDefaultMapAccess() {
		return buildDefaultMapAccess(Optional.empty());
	}

	public MapAccess buildDefaultMapAccess(Optional<ShadowCaster> optShadows) {
		return new MapAccess(mapUIN -> _maps.accessOpenMap(mapUIN), accessMapView().peekRepair());
	}

	public boolean isHiddenByFogOfWar(final GenericMapObject unit) {
		// Must run on the event thread; the other overload accepts a caller-built MapAccess
		// instead.
		SwingSafe.throwIfNotEventThread();

		return isHiddenByFogOfWar(unit, buildDefaultMapAccess());
	}

	public boolean isHiddenByFogOfWar(final GenericMapObject unit, final MapAccess mapAccess) {
		final Long mapUIN = unit.getMapUIN();
		// A unit with no map UIN is never treated as hidden.
		if (null == mapUIN)
			return false;

		return FogOfWarUtil.doesFogOfWarCompleteCoverUnit(unit, mapUIN, mapAccess, accessMainView());
	}

	@Override
	protected void prepareForKeyEvent() {
		// Clear the creature menu's target before the key event is handled
		if (null != _creatureMenu)
			_creatureMenu.assignTarget((AbstractCreatureInPlay) null);
	}

	public void synchronizePlayerMapFocus() {
		// With no map open, players are not synchronized and the GM gets a system message instead.
		if (accessMapView().hasMap()) {
			new SynchronizePlayerMapFocusTask(this);
		} else {
			displaySystemMessage("Open a map before synchronizing view.");
		}
	}

	@Override
	public void recognizeResourceRefresh() {
		// Clears the whole image cache with no retainers, unlike clearImageCache, then notifies
		// every open gump that implements RecognizesResourceRefresh.
		accessRES().clearImageCache(null);

		for (TabletopGump gump : accessMenu().retrieveGumps(RecognizesResourceRefresh.class)) {
			((RecognizesResourceRefresh) gump).recognizeResourceRefresh();
		}
	}

	/**
	 * A name collision does not fail silently: the edit dialog reopens with the collision message
	 * so the user can pick another name. An unknown UIN only warns.
	 */
	@Override
	public void addSpecialAbility(long ctrUIN, SpecialAbility ability) {
		AbstractCreatureInPlay ctr = accessCreature(ctrUIN);
		if (null != ctr) {
			CreatureTemplate_Abilities specials = ctr.getTemplate().getSpecialAbilities();

			try {
				specials.addAbility(ability);
				accessGameNative().notifyPopulationChanged();
				broadcastGame();
			} catch (NameCollisionException nce) {
				demandDecision(DecisionVC_EditSpecialAbility.add(this, ctrUIN, ability, nce.getMessage()));
			}
		} else {
			warn(DM.class, "createSpecialAbility called on unknown ctrUIN: " + ctrUIN);
		}
	}

	@Override
	public void deleteSpecialAbility(long ctrUIN, String name) {
		AbstractCreatureInPlay ctr = accessCreature(ctrUIN);
		if (null != ctr) {
			CreatureTemplate_Abilities specials = ctr.getTemplate().getSpecialAbilities();
			specials.deleteAbility(name);
			accessGameNative().notifyPopulationChanged();
			broadcastGame();
		} else {
			warn(DM.class, "createSpecialAbility called on unknown ctrUIN: " + ctrUIN);
		}
	}

	@Override
	public void modifySpecialAbility(long ctrUIN, String fromName, SpecialAbility ability) {
		AbstractCreatureInPlay ctr = accessCreature(ctrUIN);
		if (null != ctr) {
			CreatureTemplate_Abilities specials = ctr.getTemplate().getSpecialAbilities();

			try {
				specials.modifyAbility(fromName, ability);
				accessGameNative().notifyPopulationChanged();
				broadcastGame();
			} catch (NameCollisionException nce) {
				// The name is reset to the original before the editor reopens, so the dialog again
				// targets the entry that exists.
				ability.setName(fromName);
				demandDecision(DecisionVC_EditSpecialAbility.edit(this, ctrUIN, ability, nce.getMessage()));
			}
		} else {
			warn(DM.class, "modifySpecialAbility called on unknown ctrUIN: " + ctrUIN);
		}
	}

	@Override
	public void useSpecialAbility(SpecialAbilityInProgress inProgress) {
		DecisionVC_ApplyEffect vc = new DecisionVC_ApplyEffect(this, inProgress);
		demandDecision(vc);
	}

	@Override
	public void modifyMapMarker(MapMarker.MarkerKey key, MapMarker marker) throws UserVisibleException {
		// If the marker update throws, the map is not broadcast.
		MapMarkerControl.modifyMapMarker(this, key, marker);
		broadcastGameAndMap();
	}

	@Override
	public String[] accessCustomDefense() {
		return CustomDefenseMVC.access(this).accessNames();
	}

	/**
	 * Default visibility for rolls that do not state one explicitly.
	 */
	public boolean showRolls() {
		return accessPreferences().accessBoolean("showRolls");
	}

	@Override
	public void recognizeRoll(Dice dice) {
		// The dice are rolled once here and logged under a judge token for the current username;
		// sound 10 plays everywhere, since there is no creature visibility to check.
		addToGameLog(GameLogTokenFactory.buildDice(GameLogTokenFactory.buildJudge(accessUsername()), dice.roll(),
				showRolls()));
		playSoundOnGMandPCs((byte) 10);
	}

	@Override
	public FixedTabGumpSection[] defineLibrary() {
		// Consoles and button names are matched by index, four of each; the rules library below
		// pairs six of each the same way.
		Console_Abstract[] consoles = new Console_Abstract[]{new Console_MapLibrary(this),
				new Console_CreatureLibrary(this), new Console_ItemsLibrary(this), new Console_HandoutLibrary(this)};

		String[] buttonNames = {"libraryMap", "libraryCreature", "libraryItem", "libraryHandout"};

		return FixedTabGump.buildSections(consoles, buttonNames);
	}

	@Override
	public FixedTabGumpSection[] defineRulesLibrary() {
		Console_Abstract[] consoles = new Console_Abstract[]{new Console_FeatureLibrary(this),
				new Console_SpellFeatureLibrary(this), new Console_TemplateLibrary(this),
				new Console_TraitLibrary(this), new Console_ItemsLibrary(this), new Console_ScriptLibrary(this)};

		String[] buttonNames = {"libraryFeature", "librarySpell", "libraryTemplate", "libraryTrait", "libraryItems",
				"libraryScript"};

		return FixedTabGump.buildSections(consoles, buttonNames);
	}

	/**
	 * Touches the same six console classes that defineRulesLibrary creates, so adding a rules
	 * console there needs matching lines here and in the two blocking methods.
	 */
	public void refreshRulesConsoles() {
		accessMenu().accessRulesLibrary().accessConsole(Console_FeatureLibrary.class).reloadTable();
		accessMenu().accessRulesLibrary().accessConsole(Console_SpellFeatureLibrary.class).reloadTable();
		accessMenu().accessRulesLibrary().accessConsole(Console_TemplateLibrary.class).reloadTable();
		accessMenu().accessRulesLibrary().accessConsole(Console_TraitLibrary.class).reloadTable();
		accessMenu().accessRulesLibrary().accessConsole(Console_ScriptLibrary.class).reloadTable();
		accessMenu().accessRulesLibrary().accessConsole(Console_ItemsLibrary.class).reloadTable();
	}

	public void blockRulesConsoles() {
		// Paired with removeBlockRulesConsoles, which lifts the blocking on the same six consoles.
		accessMenu().accessRulesLibrary().accessConsole(Console_FeatureLibrary.class).addBlocking();
		accessMenu().accessRulesLibrary().accessConsole(Console_SpellFeatureLibrary.class).addBlocking();
		accessMenu().accessRulesLibrary().accessConsole(Console_TemplateLibrary.class).addBlocking();
		accessMenu().accessRulesLibrary().accessConsole(Console_TraitLibrary.class).addBlocking();
		accessMenu().accessRulesLibrary().accessConsole(Console_ScriptLibrary.class).addBlocking();
		accessMenu().accessRulesLibrary().accessConsole(Console_ItemsLibrary.class).addBlocking();
	}

	public void removeBlockRulesConsoles() {
		accessMenu().accessRulesLibrary().accessConsole(Console_FeatureLibrary.class).removeBlocking();
		accessMenu().accessRulesLibrary().accessConsole(Console_SpellFeatureLibrary.class).removeBlocking();
		accessMenu().accessRulesLibrary().accessConsole(Console_TemplateLibrary.class).removeBlocking();
		accessMenu().accessRulesLibrary().accessConsole(Console_TraitLibrary.class).removeBlocking();
		accessMenu().accessRulesLibrary().accessConsole(Console_ScriptLibrary.class).removeBlocking();
		accessMenu().accessRulesLibrary().accessConsole(Console_ItemsLibrary.class).removeBlocking();
	}

	@Override
	public Map<String, FixedTabGumpSection[]> defineTools() {
		// Also stores the fog-of-war and scale consoles in fields, which peekFowConsole and
		// peekScaleConsole dereference, so those must not be called before this runs.
		_consoleFogOfWar = new Console_FogOfWar(this);
		Console_Abstract[] consolesGame = new Console_Abstract[]{new Console_MapTemplate(this, getTemplateCommands()),
				new Console_MapMarker_Judge(this), new Console_Story(this), new Console_HyperlinkTrigger(this)};
		String[] buttonNamesGame = new String[]{"gameToolTemplate", "gameToolMarker", "gameToolStory",
				"libraryHandout"};

		_consoleScale = new Console_ImageScaler(this);
		Console_Abstract[] consolesDraw = new Console_Abstract[]{_consoleFogOfWar, _consoleScale,
				new Console_Draw(this), new Console_TilePainter(this), new Console_ColorPainter(this)};
		String[] buttonNamesDraw = new String[]{"gameToolFoW", "drawToolScale", "drawToolDraw", "drawToolTile",
				"drawToolPaint"};

		// LinkedHashMap keeps Game Tools ahead of Draw Tools in the order they were put.
		Map<String, FixedTabGumpSection[]> tools = new LinkedHashMap<>();
		tools.put("Game Tools", FixedTabGump.buildSections(consolesGame, buttonNamesGame));
		tools.put("Draw Tools", FixedTabGump.buildSections(consolesDraw, buttonNamesDraw));
		return tools;
	}

	@Override
	public MapTemplateCommands_DM getTemplateCommands() {
		return new MapTemplateCommands_DM(this);
	}

	public final Console_FogOfWar demandFogOfWarConsole() {
		// Returns null before the main menu exists and refreshes the console whenever one is
		// found.
		MainMenu menu = accessMenu();
		if (null == menu)
			return null;

		// the fog of war console is a section of the Draw Tools (defineTools), not of the Game Tools
		Console_FogOfWar console = demandSection(menu.accessTools("Draw Tools"), Console_FogOfWar.class);
		if (null != console)
			console.refresh();
		return console;
	}

	public final <C extends Console_Abstract> C demandLibraryConsole(Class<C> clazz) {
		return demandSection(accessMenu().accessLibrary(), clazz);
	}

	/**
	 * Also stores both gumps in fields used by updateDueToTimeChange and accessMyContent.
	 */
	@Override
	public AbstractTabletopGump[] defineAdditionalGumps() {
		_gumpActiveEffects = new ActiveEffectsGump(this);
		_dlc = new DownloadedContentGump(this);
		return new AbstractTabletopGump[]{_gumpActiveEffects, _dlc};
	}

	public DownloadedContentGump accessMyContent() {
		return _dlc;
	}

	@Override
	public Console_Abstract buildOptionsConsole() {
		return new Console_DMOptions(this);
	}

	@Override
	public Console_CreatureTemplate buildContentForCreatureGump(final GenericCreatureModel ctr) {
		// A reflection failure prints its stack trace and returns null, so callers must handle a
		// missing console.
		try {
			return new Console_CreatureTemplate_GM(this, ctr);
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public JComponent[] buildAdditionalTopNorthControls() {
		JToggleButton toggleCupHolder = LAF.ToggleButton.png("toggleCupHolder", new ToggleCupHolderAction(this));

		ToggleFogOfWarArea fogOfWarArea = new ToggleFogOfWarArea(this);
		ToggleScaleArea scaleArea = new ToggleScaleArea(this);
		// The fog-of-war and scale toggles share one button group.
		RelaxedButtonGroup group = new RelaxedButtonGroup();
		fogOfWarArea.add(group);
		scaleArea.add(group);

		return new JComponent[] { accessBroadcast(), fogOfWarArea, scaleArea, new CombatToggleArea(this), new ToggleRollVisibilityArea(this), toggleCupHolder };
	}

	/**
	 * Toggles the "useCupHolder" preference and, through performAdditional, posts a boxed story
	 * line in the game log on each change; its constructor is private, so only DM creates it.
	 */
	public class ToggleCupHolderAction extends BasicPreferenceToggleAction {
		DM _dm;

		private ToggleCupHolderAction(DM dm) {
			super(dm, "Enable Cup Holder", "useCupHolder");
			putValue(Action.SHORT_DESCRIPTION, "Toggle your very own cup holder");
			_dm = dm;
		}

		@Override
		protected void performAdditional(boolean isOn) {
			if (isOn) {
				_dm.addBoxedTextToGameLog(
						_dm.accessUsername() + " presses a button and a shiny new cup holder extends to contain "
								+ _dm.accessPreferences().peekCupHolderContents() + ".");
			} else {
				_dm.addBoxedTextToGameLog(_dm.accessUsername() + " hides his coveted cup holder.");
			}
		}
	}

	/**
	 * Lazily built on first use; synchronized so concurrent first calls still create only one
	 * area.
	 */
	public synchronized BroadcastArea accessBroadcast() {
		if (null == _areaBroadcast)
			_areaBroadcast = new BroadcastArea(this);
		return _areaBroadcast;
	}

	@Override
	public boolean accessCountDiagonalAsExtra() {
		return accessPreferences().accessBoolean("countExtra");
	}

	@Override
	public void assignCountDiagonalAsExtra(boolean countExtra) {
		// Preference changes here and in assignUnits are saved immediately; assignUnits also
		// refreshes the map view.
		accessPreferences().assignBoolean("countExtra", countExtra);
		savePreferences();
	}

	@Override
	public String accessUnits() {
		return accessPreferences().accessUnits().accessMode();
	}

	@Override
	public void assignUnits(String units) {
		accessPreferences().accessUnits().assignMode(units);
		accessMapView().refresh();
		savePreferences();
	}

	public void updateDueToTimeChange() {
		accessMenu().updateCreatureConsoles();
		_gumpActiveEffects.refresh();
	}

	@Override
	protected EnhancedGameLogInputPanel.Controller buildGameLogInputController() {
		return new DMGameLogInputController(this);
	}

	/**
	 * Both listener methods ignore their argument, so registering or removing a listener has no
	 * effect.
	 */
	@Override
	public void addRESImageUpdateListener(final RESImageUpdateListener listener) {
		return;
	}

	@Override
	public void removeRESImageUpdateListener(final RESImageUpdateListener listener) {
		return;
	}

	public final CreatureInPlay accessCreatureNative(final Long UIN) {
		return (CreatureInPlay) accessCreature(UIN);
	}

	@Override
	public RosterGump.Control[] buildRosterControls() {
		return new RosterGump.Control[]{new DMRosterInitControl(this), new DMRosterStandbyControl(this)};
	}

	/**
	 * Each creature and each open map is handled in its own try, so one failure is logged and the
	 * rest still get processed.
	 */
	public void resetMissingImageIDs() {
		GameModel game = accessGameNative();
		for (final AbstractCreatureInPlay mini : game.getAllCreatures())
			try {
				DMImageProvider.resetMissingImageIDs(_res, mini);
			} catch (final Exception e) {
				warn(DM.class, "Failed to resetMissingImageIDs for " + mini, e);
			}

		for (final DMMapModel map : _maps.accessOpenMaps())
			try {
				DMImageProvider.resetMissingImageIDs(_res, map);
			} catch (final Exception e) {
				warn(DM.class, "Failed to resetMissingImageIDs for " + map, e);
			}
	}

	@Override
	public File getFixedPrefParentFolder() {
		return new File("judge");
	}

	public JudgeFolderManager getJudgeFolderManager() {
		return judgeFolderManager;
	}

	public HandoutMemory accessHandoutMemory() {
		return _handoutMemory;
	}

	/**
	 * rotate adds the delta to each creature's current facing, whereas setCreatureRotation assigns
	 * the same absolute facing to all; both refresh the map once after the loop.
	 */
	@Override
	public void rotateCreatures(AbstractCreatureInPlay[] creatures, int delta) {
		for (int i = 0; i < creatures.length; i++) {
			((CreatureInPlay) creatures[i]).getTemplate().rotate(delta);
		}

		accessMapView().refresh();
	}

	@Override
	public void setCreatureRotation(AbstractCreatureInPlay[] creatures, int facing) {
		for (int i = 0; i < creatures.length; i++) {
			((CreatureInPlay) creatures[i]).getTemplate().setFacing(facing);
		}

		accessMapView().refresh();
	}

	@Override
	public boolean isRotateArrow() {
		return accessPreferences().accessBoolean("showRotatedArrow");
	}

	@Override
	public boolean isRotatePic() {
		return accessPreferences().accessBoolean("showRotatedPic");
	}

	@Override
	public boolean isRotateInverted() {
		return accessPreferences().accessBoolean("invertedRotate");
	}

	@Override
	public boolean isDamageRevealedInRoster() {
		// Any value other than "None", including a missing one, counts as revealed, because
		// "None".equals(null) is false.
		return !"None".equals(accessPreferences().accessObject("damageReveal"));
	}

	@Override
	public File getRESLocation() {
		return accessCampaignConcrete().getRES();
	}

	@Override
	public String getDLCKey() {
		// Returns null with a warning when the resource server holds no key for this user;
		// accessDLCKey keeps prompting while this is null.
		String judgeDecryptKey = _res.findClientKey(accessUsername());
		if (null == judgeDecryptKey)
			warn(DM.class, "GM does not have DLC key");
		return judgeDecryptKey;
	}

	@Override
	public CryptPacket getCryptPacket() {
		CryptPacket packet = _res.findCryptPacket(accessUsername());
		if (null == packet)
			warn(DM.class, "GM does not have CryptPacket");
		return packet;
	}

	@Override
	public void clearImageCache() {
		// Unlike recognizeResourceRefresh, keeps whatever buildRetainers names.
		_res.clearImageCache(buildRetainers());
	}

	@Override
	protected boolean allowExit() {
		// Exit is refused while the live coupling is acquired, or while product publishing is
		// showing, in which case that window is brought forward as well.
		if (_liveCoupling.isAcquired()) {
			D20LF.Dlg.showInfo(accessAppBlockerView(),
					"D20PRO is currently connected to the Live Server. Please wait for the operation to complete and try again.");
			return false;
		}

		if (ProductPublisherWRP.isCurrentlyShowing()) {
			D20LF.Dlg.showInfo(accessAppBlockerView(), "You must close the Product Publishing before exiting D20PRO.");
			ProductPublisherWRP.demand(this);
			return false;
		}

		return true;
	}

	public void sendDiscreetMessage(String username, String txt) {
		// An unknown username and a transport failure only log warnings; the message is then not
		// delivered.
		ClientKey key = accessClientKey(username);
		if (key != null)
			try {
				PCStubOnDM stub = (PCStubOnDM) accessTransport().accessStubForClient(key);
				stub.discreteMessage(txt);
			} catch (TransportException te) {
				warn(DM.class, "Failed to discreteMessage", te);
			}
		else
			warn(DM.class, "There is no Player found named: " + username);
	}

	private Console_FogOfWar _consoleFogOfWar;
	private MapInstrument_FogOfWar _fowInstrument;

	/**
	 * Builds the console view on demand the first time it is not valid; defineTools must have
	 * assigned the console first.
	 */
	public Console_FogOfWar peekFowConsole() {
		if (!_consoleFogOfWar.isViewValid())
			_consoleFogOfWar.buildView();
		return _consoleFogOfWar;
	}

	public MapInstrument_FogOfWar peekFowInstrument() {
		return _fowInstrument;
	}

	/**
	 * Set from outside; init_PostContent's deferred UI setup reads both instruments through their
	 * peek methods.
	 */
	public void pokeFowInstrument(final MapInstrument_FogOfWar fowInstrument) {
		_fowInstrument = fowInstrument;
	}

	private Console_ImageScaler _consoleScale;
	private MapInstrument_ImageScaler _scaleInstrument;

	public Console_ImageScaler peekScaleConsole() {
		if (!_consoleScale.isViewValid())
			_consoleScale.buildView();
		return _consoleScale;
	}

	public MapInstrument_ImageScaler peekScaleInstrument() {
		return _scaleInstrument;
	}

	public void pokeScaleInstrument(final MapInstrument_ImageScaler scaleInstrument) {
		_scaleInstrument = scaleInstrument;
	}

	@Override
	protected MainMenu.Extensions buildMainMenuExt() {
		return new MainMenu.Extensions() {
			@Override
			public JComponent buildContent_AgainstMainButton() {
				// Save and properties start disabled and are enabled only while the multi-map view
				// reports a non-null map.
				final JButton buttonSave = LAF.Button.png("save", new SaveMapAction(DM.this));
				final JButton buttonProp = LAF.Button.png("properties",
						new EditMapPropertiesAction(DM.this));
				buttonSave.setEnabled(false);
				buttonProp.setEnabled(false);

				final JComponent area = LAF.Area.clear(new VerticalFlowLayout(0, 0, 4));
				area.setBorder(D20LF.Brdr.padded(4));
				area.add(buttonSave);
				area.add(buttonProp);

				_maps.addListener(new DMManyMapView.MapListener() {
					@Override
					public void mapUpdated(DMMapModel map) {
						final boolean hasMap = (null != map);
						buttonSave.setEnabled(hasMap);
						buttonProp.setEnabled(hasMap);
					}
				});

				return LAF.Area.Floating.vertical(LAF.Area.Hugging.right(area));
			}
		};
	}

	/**
	 * Each plugin loads in its own try, so one failing plugin is logged and the rest still load;
	 * failing to list the plugins at all shows an error dialog instead.
	 */
	@Override
	protected void addPluginsToLifecycle(PluginLifecycle plugins) {

		try {
			final ArrayList<StoredPluginReference> storedPlugins = peekStoredPlugins();

			for (final StoredPluginReference ref : storedPlugins) {

				info(DM.class, "Adding plugin: " + ref);

				try {
					final String byteKey = ref.peekByteKey();
					final byte[] data = ref.peekRawBytes(null);

					peekPlugins().add(byteKey, data, accessAppBlockerView());
				} catch (Exception e) {
					severe(DM.class, "Failed to load plugin", e);
				}
			}
		} catch (UserVisibleException uve) {
			D20LF.Dlg.showError(accessFrame(), uve);
		}

	}

	public String peekLicenseHolder() {
		return accessRES().getServerOwner();
	}

	/**
	 * Applies the change to the live template, then refreshes traits and syncs with the feature
	 * library before sending the creature, so players receive the updated state; an unknown UIN is
	 * only logged.
	 */
	@Override
	public void recognizeCreatureTemplateChange(CreatureTemplateChange<?> change) {
		long uin = change.getTargetUIN();
		GenericCreatureModel ctr = _game.accessCreatureByUIN(uin);
		if (null != ctr) {
			change.apply(ctr.getTemplate());
			ctr.getTemplate().refreshTraits();
			accessFeatureBehaviorLibrary().syncCreatureWithLibrary(ctr.getTemplate());
			accessChannels().sendCreature((CreatureInPlay) ctr);
			_game.notifyPopulationChanged();
			accessMapView().refresh();
		} else {
			severe(DM.class, "Creature not present: " + uin);
		}
	}

	@Override
	public SRDServices peekSRDServices() {
		return new SRDServices_DM(this);
	}

	@Override
	public void triggerRemoteHyperlink(D20Hyperlink link) {
		accessChannels().triggerHyperlink(link, null);
	}

	public LiveCoupling peekLive() {
		return _liveCoupling;
	}

	@Override
	public Optional<Short> assimilateImage(final String name, File file, String category, String path,
										   boolean requireSquare) throws UserVisibleException {
		// A new ImageAssimilator is built for every call.
		return new ImageAssimilator(this).assimilateImage(name, file, category, path, requireSquare);
	}

	/**
	 * Records the preference, ignoring any failure, then creates the game channel and attaches it
	 * to the root channel; it must run before init_PreContent for the channel-based transport to
	 * be chosen.
	 */
	public void setChannel(String channelId) {
		try {
			accessPreferences().assignBoolean("usePubNub", true);
		} catch (Exception e) {

		}
		_gameChannel = ConnectionFactory.createChannel(channelId, true);
		ConnectionFactory.getRootChannel(true).setGameChannel(_gameChannel);
	}
}
