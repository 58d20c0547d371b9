/*
 * Runs the player-side client. Startup builds the RES client, the image provider, the file
 * uploader, the game model, the creature menu and the feature, pool, script and trigger library
 * services. After that, player actions such as rolls, attacks, saves, skill checks, item moves,
 * rotations, markers and chat are sent to the DM through the DMStubOnPC that initTransport takes
 * from the transport. init_PreContent hands that stub to the RES client, so initTransport is
 * expected to run first. init_PostContent then registers the map view for image updates and
 * attaches this object to the bridge. Game data coming back replaces local state through
 * assignGame and updateCreature, and a connection listener blocks the UI while the link is down.
 */
package com.calsatro.d20.pc;

import com.ralvavia.common.hyperlink.Console_HyperlinkTrigger;
import com.ralvavia.common.hyperlink.D20Hyperlink;
import com.ralvavia.plugin.api.srd.SRDServices;
import com.ralvavia.temp_extraction.plugin.feature.service.effect.manager.AppliedFeatureBehaviorManager_PC;
import com.ralvavia.temp_extraction.plugin.feature.service.library.feature.FeatureBehaviorLibraryService_PC;
import com.ralvavia.temp_extraction.plugin.feature.service.library.pool.PoolLibraryService_PC;
import com.ralvavia.temp_extraction.plugin.feature.service.library.script.ScriptLibraryService_PC;
import com.ralvavia.temp_extraction.plugin.feature.service.library.trigger.AbstractTriggerLibraryService;
import com.ralvavia.temp_extraction.plugin.feature.service.library.trigger.FeatureTriggerLibraryService_PC;
import com.ralvavia.temp_extraction.plugin.feature.service.manager.AbstractFeatureBehaviorManager;
import com.ralvavia.temp_extraction.plugin.feature.service.manager.FeatureBehaviorManager_PC;
import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.CampaignDefinition;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.d20.common.console.Console_MapTemplate;
import com.calsatro.d20.common.console.creature.Console_CreatureTemplate;
import com.calsatro.d20.common.console.creature.DecisionVC_UseSpecialAbility;
import com.calsatro.d20.common.creature.CreatureTemplate;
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
import com.calsatro.d20.common.game.PublicCreatureInPlay;
import com.calsatro.d20.common.game.PublicGameModel;
import com.calsatro.d20.common.game.creatureclass.CreatureClassBinder;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.game.spell.SpellBeingCastListener;
import com.calsatro.d20.common.gamelog.EnhancedGameLogInputPanel;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.handout.HandoutData;
import com.calsatro.d20.common.handout.HandoutIdentifier;
import com.calsatro.d20.common.init.GenericInitModel;
import com.calsatro.d20.common.init.RosterGump;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.library.FixedTabGump;
import com.calsatro.d20.common.library.FixedTabGumpSection;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.d20.common.map.animation.MapAnimation_FindCreature;
import com.calsatro.d20.common.options.D20OptionsControlPanel;
import com.calsatro.d20.common.options.D20PreferenceModel_Units;
import com.calsatro.d20.common.plugin.PluginLifecycle;
import com.calsatro.d20.common.rest.util.CreatureChangesStorage;
import com.calsatro.d20.common.transport.PCRemote;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.common.util.RESImageUpdateListener;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.d20.pc.console.Console_MapMarker_Player;
import com.calsatro.d20.pc.console.creature.Console_CreatureTemplate_PC;
import com.calsatro.d20.pc.creature.menu.PlayerMenu_Creature_Main;
import com.calsatro.d20.pc.gamelog.PCGameLogInputController;
import com.calsatro.d20.pc.map.PCMapConsoleView;
import com.calsatro.d20.pc.map.PCMapView;
import com.calsatro.d20.pc.map.instrument.MapInstrument_Default_PC;
import com.calsatro.d20.pc.options.Console_PCOptions;
import com.calsatro.d20.pc.options.D20OptionsControlPanel_PC;
import com.calsatro.d20.pc.options.D20PreferencesModel_PC;
import com.calsatro.d20.pc.options.MapTemplateCommands_PC;
import com.calsatro.d20.pc.portable.Console_UploadCreature;
import com.calsatro.d20.pc.srd.SRDServices_PC;
import com.calsatro.d20.pc.transport.DMStubOnPC;
import com.calsatro.d20.pc.transport.FileUploader;
import com.calsatro.lf.mainmenu.MainMenu;
import com.calsatro.license.LicenseVerifier;
import com.calsatro.res.client.RESClientImpl;
import com.calsatro.transport.activity.ActivityAdapter;
import com.calsatro.transport.client.ConnectionListener;
import com.calsatro.transport.client.TransportClient;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.util.CryptPacket;
import com.calsatro.common.FileLibrary;
import com.sengent.common.control.exception.InitializationException;
import com.sengent.common.control.exception.VerificationException;
import com.sengent.common.exception.ObjectNotFoundException;
import com.sengent.common.logging.LoggingManager;
import com.calsatro.common.threading.SafeRunnable;
import com.sengent.common.threading.SafeThread;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class PC extends AbstractApp<D20PreferencesModel_PC> {

	/**
	 * Relative folder name returned by getPath.
	 */
	public static final String PATH = "pc/";

	/**
	 * Built over the RES client in init_PreContent; the RES image listener methods delegate to it.
	 */
	private PCImageProvider _imgProvider;

	/**
	 * Created once in init_PreContent and afterwards only refilled through mimic in assignGame, so
	 * references obtained from accessGame stay valid. The rotation getters guard against it still
	 * being null.
	 */
	private PublicGameModel _game;

	private TransportClient _transport;

	/**
	 * Receives this object through attachPC at the end of init_PostContent.
	 */
	private PCRemote _bridge;

	/**
	 * Cast from the transport's stub in initTransport; nearly every request to the DM goes through
	 * it.
	 */
	private DMStubOnPC _transportStub;

	private RESClientImpl _resClient;

	private FileUploader _fileUploader;

	/**
	 * Set to "N/A" in init_PreContent and only read through accessChatHeader.
	 */
	private String _chatHeader;

	private D20OptionsControlPanel_PC _options;

	private PlayerMenu_Creature_Main _creatureMenu;

	/**
	 * Starts at the default units mode and is replaced by assignUnits, normally from the game data
	 * in assignGame.
	 */
	private String _units = D20PreferenceModel_Units.defaultMode();

	/**
	 * Stays true until assignGame copies the game's setting in.
	 */
	private boolean _countDiagonalAsExtra = true;

	/**
	 * Null until init_PreContent; that method sets it on every path, either with a key or with a
	 * null key.
	 */
	private CryptPacket _decryptPacket = null;

	/**
	 * Null until assignCustomDefense is called.
	 */
	private String[] _customDefense;

	public PC() {
		super("PC");
	}

	/**
	 * Wraps only the campaign ID in a player bootstrap and hands it to assignCampaign.
	 */
	public void consumeCampaign(CampaignDefinition def) {
		CampaignBootstrap_PC bootstrap = new CampaignBootstrap_PC(def.getID());
		assignCampaign(bootstrap);
	}

	@Override
	public HandoutData provideHandoutData(HandoutIdentifier handoutId) throws TransportException {
		return accessStub().requestHandout(handoutId);
	}

	public void initDMHandouts() {
	}

	@Override
	public String accessRole() {
		return "Player";
	}

	/**
	 * Throws InitializationException unless the license's PRODUCT entry passes two parity gates
	 * and names one of four accepted products, or one of two trial products whose system-property
	 * check also passes. Any other path leaves productVerified false and ends in the final throw.
	 */
	@Override
	protected final void validateLicenseContent() throws InitializationException {
		boolean productVerified = false;

		final LicenseVerifier licenceVerifier = LicenseVerifier.getInstance();
		final LicenseVerifier.KeyValueVerification verifier = licenceVerifier.verify("PRODUCT");

		// Continues only when truth equals whether the key length is even. For example, a key of
		// length 7 goes on only if truth is false.
		if (verifier.truth == (verifier.key.length() % 2 == 0)) {
			// A second verify call on the same object, after which its value is read.
			licenceVerifier.verify(verifier);

			// The value must be non-null, and truth must equal whether its length is not a
			// multiple of 3. For example, a length of 12 requires truth to be false.
			if (verifier.value != null
					&& verifier.truth == (verifier.value.length() % 3 != 0)) {
				final String product = verifier.value;
				if (product.equals("d20Pro_Player") || product.equals("d20Pro_Full")
						|| product.equals("D20_PC") || product.equals("D20_DM_AND_PC")) {
					productVerified = true;
				} else if (product.equals("d20Pro_Trial") || product.equals("D20_DM_AND_PC_TRIAL")) {
					// Boolean.valueOf treats a missing TrialSuccessTS3 as false. Long.parseLong
					// throws NumberFormatException for a missing or non-numeric TrialSuccessTS,
					// and that exception is not caught here.
					String handShake = System.getProperty("TrialSuccessTS");
					String handShake2 = System.getProperty("TrialSuccessTS2");
					String handShake3 = System.getProperty("TrialSuccessTS3");

					boolean t = Boolean.valueOf(handShake3);
					long tts = Long.parseLong(handShake);
					// Accepts a true flag with a stamp divisible by 4, or a false flag with any
					// other stamp. For example, flag "true" with 8 gives 8 % 4 = 0 and passes.
					// Flag "false" with -7 gives -7 % 4 = -3, abs 3 > 0, and passes.
					if ((t && tts % 4 == 0) || (!t && Math.abs(tts % 4) > 0)) {
						productVerified = true;
					} else {
						throw new InitializationException("Trial license could not be verified.");
					}
				}
			}
		}

		if (!productVerified) {
			throw new InitializationException("Invalid PRODUCT specified in license file.");
		}
	}

	/**
	 * Stores the transport and bridge and casts the stub, which throws ClassCastException if the
	 * transport's stub is not a DMStubOnPC. Each call registers one more connection listener.
	 */
	public void initTransport(TransportClient transport, PCRemote bridge) {
		_transport = transport;
		_bridge = bridge;

		_transportStub = (DMStubOnPC) _transport.accessStub();
		_transport.addConnectionListener(new ConnectionToDMAdapter());
	}

	/**
	 * Tracks the connection so the UI can be blocked and unblocked. The fields are volatile
	 * because the refresh thread reads _isConnected while transport callbacks write it.
	 */
	private class ConnectionToDMAdapter implements ConnectionListener {
		private volatile boolean _isConnected;

		private volatile boolean _isBlocking;

		@Override
		public void updateConnectionStatus(final boolean connected) {
			LoggingManager.debug(PC.class, "Update connection status from " + _isConnected + " to " + connected);
			this._isConnected = connected;
			BlockerView blockable = PC.this.accessAppBlockerView();
			if (connected) {
				if (_isBlocking) {
					LoggingManager.debug(PC.class, "Unblocking UI");
					blockable.stopBlocking(true);
					_isBlocking = false;
				}
				SafeThread refreshThread = new SafeThread("RESRefreshTask") {
					public void safeRun() {
						try {

							// Polls at most 20 times, 250 ms apart, which is about 5 seconds,
							// waiting for init_PreContent to create _resClient. It stops early if
							// the connection drops again and refreshes the manifests once before
							// breaking out.
							for (int i = 0; i < 20; i++) {
								if (!_isConnected) {
									return;
								}
								if (_resClient!= null) {
									_resClient.refreshAllCategoryManifests();
									break;
								}
								Thread.currentThread().sleep(250);
							}
						} catch (Exception e) {
							LoggingManager.warn(ConnectionToDMAdapter.class, "Unable to refresh RES manifest for Manually Specified category.", e);
						}
					}
				};
				refreshThread.start();
			} else {
				// On disconnect the banner is set before blocking starts, and _isBlocking records
				// this so the next connect unblocks.
				blockable.setBanner("Connection lost, please wait...");
				blockable.startBlocking();
				_isBlocking = true;
			}
		}

	}

	@Override
	protected final void init_PreContent(BlockerView blocker) throws InitializationException {
		super.init_PreContent(blocker);

		try {
			_chatHeader = "N/A";

			try {
				// The RES client needs both the campaign's RES and the DM stub set by
				// initTransport.
				_resClient = new RESClientImpl(accessCampaign().getRES(), _transportStub);
				_resClient.pokeImageShaper(accessPreferences().peekImageShaper());
				_imgProvider = new PCImageProvider(_resClient);

			} catch (Exception e) {
				// Wrapped so that the outer dialog reports this step's failure under its own
				// message.
				throw new InitializationException("Error initializing RES system", e);
			}

			init_GameCategory(blocker);

			_fileUploader = new FileUploader(this);
		} catch (Exception e) {
			D20LF.Dlg.showError(blocker, "Failed to initialize.\n" + ObjectLibrary.buildCollapsedExceptionMessage(e));
			attemptExit();
		}

		_game = new PublicGameModel();

		_creatureMenu = new PlayerMenu_Creature_Main(this);
		_creatureMenu.initialize();

		// Reads USERNAME with the same two parity gates used for PRODUCT in
		// validateLicenseContent.
		String usernameFromLicense = null;
		try {
			final LicenseVerifier licenceVerifier = LicenseVerifier.getInstance();
			final LicenseVerifier.KeyValueVerification verifier = licenceVerifier.verify("USERNAME");

			if (verifier.truth == (verifier.key.length() % 2 == 0)) {
				licenceVerifier.verify(verifier);

				if (verifier.value != null
						&& verifier.truth == (verifier.value.length() % 3 != 0)) {
					usernameFromLicense = verifier.value;
				}
			}

			if (usernameFromLicense == null) {
				// Caught below, so a missing username only yields a packet with a null key and a
				// null username.
				throw new VerificationException("Invalid USERNAME specified in license file.");
			}

			File dlcKeyFile = D20.getDLCKeyFile(usernameFromLicense);
			if (dlcKeyFile.isFile()) {
				// The DLC key is the whole file decoded with the platform default charset.
				String key = new String(FileLibrary.getBytesFromSmallFile(dlcKeyFile));
				_decryptPacket = new CryptPacket(key, usernameFromLicense);
			} else {
				LoggingManager.info(PC.class, "No key found for: " + dlcKeyFile);
				_decryptPacket = new CryptPacket(null, usernameFromLicense);
			}
		} catch (Exception e) {
			// Any failure still leaves a packet with a null key, so getDLCKey and getCryptPacket
			// never see a null field once this method has run.
			_decryptPacket = new CryptPacket(null, usernameFromLicense);
			LoggingManager.severe(PC.class, "Failed to obtain decryptKey", e);
		}

		// The typed accessors near the end of the class cast these fields back to their PC
		// classes, so they must hold these types.
		this.featureBehaviorLibraryHolder = new FeatureBehaviorLibraryService_PC(this);
		this.abstractFeatureBehaviorManager = new FeatureBehaviorManager_PC(this);
		this.appliedFeatureEffectManager = new AppliedFeatureBehaviorManager_PC(this);

		this.poolLibraryHolder = new PoolLibraryService_PC(this);
		this.scriptLibraryService = new ScriptLibraryService_PC(this);
		this.triggerLibraryHolder = new FeatureTriggerLibraryService_PC(this);
	}

	@Override
	protected final void init_PostContent() throws InitializationException {
		_imgProvider.addListener((PCMapView) accessMapConsoleViewNative().accessGenericMapView());
		_transport.addActivityListener(new NetworkActivityMonitor());

		_bridge.attachPC(this);
	}

	@Override
	protected final void shutdown() {
		super.shutdown();

		_transport.shutdown();
	}

	/**
	 * Turns transport activity changes into the main view's busy indicator. Each change is posted
	 * with invokeLater so that assignBusy runs on the Swing event thread, whatever thread reports
	 * the activity.
	 */
	private class NetworkActivityMonitor extends ActivityAdapter {
		public void recognizeIdle() {
			SwingUtilities.invokeLater(new SafeRunnable("recognizeIdle") {
				public void safeRun() {
					accessMainView().assignBusy(false);
				}
			});
		}

		public void recognizeBusy() {
			SwingUtilities.invokeLater(new SafeRunnable("recognizeBusy") {
				public void safeRun() {
					accessMainView().assignBusy(true);
				}
			});
		}

		@Override
		public void observedActivityStateChanged(Object source, boolean activity) {
			if (activity) {
				recognizeBusy();
			} else {
				recognizeIdle();
			}
		}
	}

	@Override
	protected final JComponent buildContent_Maps() {
		PCMapConsoleView view = new PCMapConsoleView(this);
		assignMapConsoleView(view);

		return view;
	}

	@Override
	protected D20OptionsControlPanel buildMVC_OptionsControlPanel() {
		// Kept in _options because assignGame calls update on it, so this must be built before any
		// game arrives.
		return _options = new D20OptionsControlPanel_PC(this);
	}

	/**
	 * Reflection failures are printed and yield null, so callers must handle a null console.
	 * buildContentForCreatureGump does the same.
	 */
	public final Console_CreatureTemplate buildConsole_CreatureTemplate(final GenericCreatureModel creature) {
		try {
			return new Console_CreatureTemplate_PC(this, creature);
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public final String getPath() {
		return PATH;
	}

	public final String accessChatHeader() {
		return this._chatHeader;
	}

	/**
	 * This cast is valid only for the view installed by buildContent_Maps.
	 */
	public final PCMapConsoleView accessMapConsoleViewNative() {
		return (PCMapConsoleView) accessMapConsoleView();
	}

	@Override
	public final ImageProvider accessImageProvider() {
		return this._imgProvider;
	}

	@Override
	public File accessGameFile(short id) throws Exception {
		return _resClient.getEntityFile("ManuallySpecified", id);
	}

	/**
	 * Must run on the event thread, which the first call checks. It sets the game system, rebuilds
	 * the creature menu, restores transient references, copies the snapshot into the existing
	 * model, updates the map, options, units and rules, and finally syncs the libraries against
	 * the new common data.
	 */
	public final void assignGame(PublicGameModel game) {
		D20LF.throwIfNotEventThread();

		this.assignGameSystem(game.accessGameSystem());
		this._creatureMenu = new PlayerMenu_Creature_Main(this);
		this._creatureMenu.initialize();

		//transition creature instances to new instances
		ArrayList<Object> creatures = new ArrayList<>(game.getActives());
		creatures.addAll(game.getPassives());

		CreatureClassBinder binderClasses = accessBinder_CreatureClass();
		for (Object item : creatures) {
			if (item instanceof PublicCreatureInPlay) {
				((PublicCreatureInPlay) item).getTemplate().restoreTransientReferences(binderClasses);
				CreatureChangesStorage.getInstance().logModification(((PublicCreatureInPlay) item).getUIN());
			}
		}

		this._game.mimic(game);

		final PCMapConsoleView mapConsoleView = accessMapConsoleViewNative();
		// Creature instances are moved to the new game only when the default instrument is active;
		// other instruments are left alone.
		if (mapConsoleView.isCurrentInstrumentDefault()) {
			final MapInstrument_Default_PC defaultInstr = (MapInstrument_Default_PC) mapConsoleView.accessCurrentInstrument();
			defaultInstr.transitionCreatureInstances(game);
		}
		mapConsoleView.repaint();

		this._options.update();
		this.assignUnits(game.accessUnits());

		this.assignCountDiagonalAsExtra(game.accessCountExtra());
		this.pokeAdditionalRules(game.getAdditionalRules());

		accessFeatureBehaviorLibrary().syncLibWithCommonData();
		accessFeatureTriggerLibrary().syncLibWithCommonData();
		accessPoolLibrary().syncLibWithCommonData();
	}

	/**
	 * Looks up the local creature by UIN. An unknown UIN skips the copy, but the population notice
	 * and repaint still happen.
	 */
	public final void updateCreature(PublicCreatureInPlay creature) {
		final long UIN = creature.getUIN();
		final AbstractCreatureInPlay mob = _game.accessCreatureByUIN(UIN);
		if (mob != null) {
			// The applied feature behaviours and the equipped-effects stash are copied before the
			// template mimic, and the change is logged under the UIN.
			mob.setAppliedFeatureBehaviorList(creature.getAppliedFeatureBehaviorList());
			mob.getTemplate().setStashForEquippedEffects(creature.getTemplate().getStashForEquippedEffects());
			CreatureChangesStorage.getInstance().logModification(UIN);

			final CreatureTemplate template = creature.getTemplate();
			mob.getTemplate().mimic(template, this.accessBinder_CreatureClass());

			this.accessManager_CreatureView().refresh(UIN, mob);
		}

		_game.notifyPopulationChanged();

		this.accessFrame().repaint();
	}

	@Override
	public final GenericInitModel accessGame() {
		return _game;
	}

	public final PublicGameModel accessGameNative() {
		return this._game;
	}

	public final DMStubOnPC accessStub() {
		return _transportStub;
	}

	public final FileUploader accessFileUploader() {
		return _fileUploader;
	}

	@Override
	public void recognizeDemand(AbstractCreatureInPlay creatureToDemand) {
		PCMapConsoleView consoleView = this.accessMapConsoleViewNative();
		if (consoleView.recognizeDemand((PublicCreatureInPlay) creatureToDemand))
			playMapAnimation(new MapAnimation_FindCreature(creatureToDemand), 1500);
		else
			displaySystemMessage(creatureToDemand.getName() + " is not on this map.");
	}

	/**
	 * Wraps recognizeAttack so that callers expecting a listener reach the same send path.
	 */
	@Override
	public AttackRollListener useAsAttackRollListener() {
		return (new AttackRollListener() {

			@Override
			public void recognizeAttack(DeclaredCreatureAttack attack) {
				PC.this.recognizeAttack(attack);
			}

		});
	}

	@Override
	public SkillRollListener useAsSkillRollListener(final GenericCreatureModel creature) {
		return (new SkillRollListener() {

			@Override
			public void recognizeSkillRoll(GenericSkill skill) {
				PC.this.recognizeSkillRoll(creature, skill);
			}

			@Override
			public void recognizePassiveSkillRoll(GenericSkill skill) {
				PC.this.recognizePassiveSkillRoll(creature, skill);
			}

		});
	}

	@Override
	public SpellBeingCastListener useAsSpellBeingCastListener(final GenericCreatureModel creature) {
		return (new SpellBeingCastListener() {

			@Override
			public void recognizeSpellBeingCast(SpellBeingCast spell) {
				PC.this.recognizeSpellBeingCast(creature, spell);
			}

		});
	}

	@Override
	public SavingThrowRollListener useAsSavingThrowListener(final GenericCreatureModel creature) {
		return (new SavingThrowRollListener() {

			@Override
			public void recognizeSavingThrow(SavingThrow save) {
				PC.this.recognizeSave(creature, save);
			}

		});
	}

	@Override
	public TouchAttackListener useAsTouchAttackListener(final AbstractCreatureInPlay creature) {
		return (new TouchAttackListener() {

			@Override
			public void recognizeTouchAttack(TouchAttack touchAttack) {
			}
		});
	}

	@Override
	public void recognizeSkillRoll(GenericCreatureModel creature, GenericSkill skill) {
		try {
			accessStub().skillRequested(creature.getUIN(), skill);
		} catch (final TransportException te) {
			LoggingManager.warn(PC.class, "Failed to request skill", te);
		}

	}

	@Override
	public void recognizePassiveSkillRoll(GenericCreatureModel creature, GenericSkill skill) {
		try {
			accessStub().skillRequested(creature.getUIN(), skill);
		} catch (final TransportException te) {
			LoggingManager.warn(PC.class, "Failed to request skill", te);
		}
	}

	@Override
	public void recognizeAttack(DeclaredCreatureAttack attack) {
		if (attack.getTarget() == null)
			throw new IllegalArgumentException("attack must have a target");

		try {
			_transportStub.attackRequested(attack);

			displaySystemMessage("Attack submitted.");
		} catch (final TransportException te) {
			LoggingManager.warn(PC.class, "Failed to recognizeAttack", te);
		}
	}

	@Override
	public void recognizeSpellBeingCast(GenericCreatureModel creature, SpellBeingCast spell) {
		spell.assignCaster(creature.getUIN());
		spell.assignCreatureProvider_Caster();

		// make sure there is a spellcasting class
		CreatureCapability_SpellCaster spellcasting = null;
		try {
			spellcasting = spell.accessSpellcasting(_game);
		} catch (ObjectNotFoundException e) {
			LoggingManager.warn(PC.class, "Failed to access spellcasting class", e);
		}

		if (spellcasting != null) {
			final boolean cancel = accessFeatureBehaviorManager().demandApplySpellDecision(spell);
			if (!cancel) {
				demandDecision(DecisionVC_UseSpecialAbility.buildSpellCast(this, spell));
			}
		}
	}

	@Override
	public void recognizeSave(GenericCreatureModel creature, SavingThrow save) {
		try {
			_transportStub.savingThrowRequested(creature.getUIN(), save);
		} catch (final TransportException te) {
			LoggingManager.warn(PC.class, "Failed to request saving throw", te);
		}
	}

	@Override
	public void recognizeTouchAttack(AbstractCreatureInPlay creature, TouchAttack touchAttack) {
		try {
			_transportStub.touchAttackRequested(creature.getUIN(), touchAttack);
		} catch (final TransportException te) {
			LoggingManager.warn(PC.class, "Failed to request touch attack", te);
		}
	}

	@Override
	public void recognizeGrapple(AbstractCreatureInPlay creature) {
		try {
			_transportStub.grappleRequested(creature.getUIN());
		} catch (final TransportException te) {
			LoggingManager.warn(PC.class, "Failed to request grapple", te);
		}
	}

	@Override
	public void recognizeDialog_Speech(GameLogEntry entry) {
		try {
			accessStub().addDialogToGameLog(entry);
		} catch (final TransportException te) {
			LoggingManager.warn(PC.class, "Failed to add to game log", te);
		}
	}

	@Override
	protected D20PreferencesModel_PC buildDefaultPreferences() {
		return new D20PreferencesModel_PC();
	}

	@Override
	public void declareItemForCreatureToTake(AbstractCreatureInPlay creature, Map<Long, Integer> itemsTakenCount) {
		try {
			_transportStub.takeItems(creature.getUIN(), itemsTakenCount);
		} catch (TransportException te) {
			LoggingManager.warn(PC.class, "Failed to takeItem", te);
		}
	}

	@Override
	public void dropItems(long creatureUIN, List<ItemTemplate> items, List<Integer> count) {
		accessStub().dropItems(creatureUIN, items, count);
	}

	@Override
	public JPopupMenu accessCreatureMenu(AbstractCreatureInPlay creature) {
		return _creatureMenu.accessMenu(creature);
	}

	@Override
	protected void prepareForKeyEvent() {
		if (_creatureMenu != null)
			_creatureMenu.assignTarget((AbstractCreatureInPlay) null);
	}

	@Override
	public void addSpecialAbility(long ctrUIN, SpecialAbility ability) {
		displaySystemMessage("Coming soon...");
	}

	@Override
	public void deleteSpecialAbility(long ctrUIN, String name) {
		displaySystemMessage("Coming soon...");
	}

	@Override
	public void modifySpecialAbility(long ctrUIN, String fromName, SpecialAbility ability) {
		displaySystemMessage("Coming soon...");
	}

	@Override
	public void useSpecialAbility(SpecialAbilityInProgress inProgress) {
		try {
			_transportStub.useSpecialAbility(inProgress);
		} catch (final TransportException te) {
			LoggingManager.warn(PC.class, "Failed to useSpecialAbility:" + inProgress, te);
		}
	}

	@Override
	public void modifyMapMarker(MapMarker.MarkerKey key, MapMarker marker) {
		try {
			_transportStub.modifyMapMarker(key, marker);
			displaySystemMessage("Marker command sent to Judge.");
		} catch (final TransportException te) {
			LoggingManager.warn(PC.class, "Failed to modifyMapMarker:" + key, te);
		}
	}

	@Override
	public String[] accessCustomDefense() {
		return this._customDefense;
	}

	public void assignCustomDefense(String[] customDefense) {
		this._customDefense = customDefense;
	}

	@Override
	public void recognizeRoll(Dice dice) {
		try {
			accessStub().rollRequested(dice);
		} catch (final TransportException te) {
			LoggingManager.warn(PC.class, "Failed to recognizeRoll for dice: " + dice, te);
		}
	}

	@Override
	public Map<String, FixedTabGumpSection[]> defineTools() {
		Console_Abstract[] consoles = new Console_Abstract[] {
				new Console_MapTemplate(this, getTemplateCommands()),
				new Console_MapMarker_Player(this),
				new Console_HyperlinkTrigger(this),
				new Console_UploadCreature(this)
		};
		String[] buttonNames = new String[] { "gameToolTemplate", "gameToolMarker", "libraryHandout", "libraryCreature" };

		Map<String, FixedTabGumpSection[]> tools = new LinkedHashMap<>();
		tools.put("Game Tools", FixedTabGump.buildSections(consoles, buttonNames));
		return tools;
	}

	@Override
	public MapTemplateCommands_PC getTemplateCommands() {
		return new MapTemplateCommands_PC(this);
	}

	@Override
	public Console_Abstract buildOptionsConsole() {
		return new Console_PCOptions(this);
	}

	@Override
	public Console_CreatureTemplate buildContentForCreatureGump(GenericCreatureModel ctr) {
		try {
			return new Console_CreatureTemplate_PC(this, ctr);
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean accessCountDiagonalAsExtra() {
		return this._countDiagonalAsExtra;
	}

	@Override
	public void assignCountDiagonalAsExtra(boolean countExtra) {
		this._countDiagonalAsExtra = countExtra;
	}

	@Override
	public FeatureBehaviorLibraryService_PC accessFeatureBehaviorLibrary() {
		return (FeatureBehaviorLibraryService_PC) featureBehaviorLibraryHolder;
	}

	@Override
	public AbstractFeatureBehaviorManager accessFeatureBehaviorManager() {
		return (FeatureBehaviorManager_PC) abstractFeatureBehaviorManager;
	}

	@Override
	public PoolLibraryService_PC accessPoolLibrary() {
		return (PoolLibraryService_PC) poolLibraryHolder;
	}

	@Override
	public ScriptLibraryService_PC accessScriptLibrary() {
		return (ScriptLibraryService_PC) scriptLibraryService;
	}

	@Override
	public AbstractTriggerLibraryService accessFeatureTriggerLibrary() {
		return (FeatureTriggerLibraryService_PC) triggerLibraryHolder;
	}

	private String _gameSystem;

	@Override
	public String accessGameSystem() {
		return this._gameSystem;
	}

	/**
	 * Also sets the process-wide Rules system, so anything reading Rules follows the game system
	 * set here.
	 */
	public void assignGameSystem(String gs) {
		this._gameSystem = gs;
		Rules.getInstance().setSYSTEM(gs);
	}

	@Override
	public String accessUnits() {
		return this._units;
	}

	@Override
	public void assignUnits(String units) {
		this._units = units;
		this.accessPreferences().accessUnits().assignMode(units);
	}

	@Override
	protected EnhancedGameLogInputPanel.Controller buildGameLogInputController() {
		return new PCGameLogInputController(this);
	}

	@Override
	public void addRESImageUpdateListener(RESImageUpdateListener listener) {
		_imgProvider.addListener(listener);
	}

	@Override
	public void removeRESImageUpdateListener(RESImageUpdateListener listener) {
		_imgProvider.removeListener(listener);
	}

	@Override
	public RosterGump.Control[] buildRosterControls() {
		return new RosterGump.Control[] {
				new RosterGump.InitControl(),
				new RosterGump.StandbyControl()
		};
	}

	@Override
	public File getFixedPrefParentFolder() {
		return new File("player");
	}

	/**
	 * Collects the UINs and sends a relative delta. A null entry throws inside the try and is only
	 * logged, with nothing sent.
	 */
	@Override
	public void rotateCreatures(AbstractCreatureInPlay[] creatures, int delta) {
		try {
			List<Long> creatureUINs = new ArrayList<>(creatures.length);
			for (AbstractCreatureInPlay ctr : creatures) {
				creatureUINs.add(new Long(ctr.getUIN()));
			}
			this._transportStub.rotateCreatures(creatureUINs, delta);
		} catch (final Exception e) {
			LoggingManager.warn(PC.class, "Failed to issue rotate request", e);
		}
	}

	@Override
	public void setCreatureRotation(AbstractCreatureInPlay[] creatures, int degrees) {
		try {
			List<Long> creatureUINs = new ArrayList<>(creatures.length);
			for (AbstractCreatureInPlay ctr : creatures) {
				creatureUINs.add(new Long(ctr.getUIN()));
			}
			this._transportStub.setCreatureRotation(creatureUINs, degrees);
		} catch (final Exception e) {
			LoggingManager.warn(PC.class, "Failed to issue rotate request", e);
		}
	}

	@Override
	public boolean isRotateArrow() {
		if (null != this._game) {
			return this._game.isShowRotatedArrow();
		}
		return false;
	}

	@Override
	public boolean isRotatePic() {
		if (null != this._game) {
			return this._game.isShowRotatedPic();
		}
		return false;
	}

	@Override
	public boolean isRotateInverted() {
		if (null != this._game) {
			return this._game.isRotateInverted();
		}
		return false;
	}

	@Override
	public String getDLCKey() {
		if (!_decryptPacket.hasKey()) {
			LoggingManager.warn(PC.class, "Player does not have DLC key");
		}
		return _decryptPacket.getKey();
	}

	@Override
	public CryptPacket getCryptPacket() {
		return this._decryptPacket;
	}

	@Override
	public void clearImageCache() {
		_resClient.clearImageCache(buildRetainers());
	}

	@Override
	protected MainMenu.Extensions buildMainMenuExt() {
		// The player client adds no main-menu extensions.
		return null;
	}

	@Override
	public void addToGameLog(GameLogEntry entry) {
		this.recognizeDialog_Speech(entry);
	}

	@Override
	protected void addPluginsToLifecycle(PluginLifecycle plugins) {
		//none for player
	}

	@Override
	public void recognizeCreatureTemplateChange(CreatureTemplateChange<?> change) {
		this.triggerHint("creature_template_change", this.accessFrame());

		try {
			this._transportStub.requestCreatureChange(change);
		} catch (final TransportException e) {
			LoggingManager.warn(PC.class, "Failed to request creature change", e);
		}
	}

	@Override
	public void recognizeAbilityRoll(AbstractCreatureInPlay creature, AbilityRoll roll) {
		try {
			_transportStub.abilityRollRequested(creature.getUIN(), roll);
		} catch (final TransportException te) {
			LoggingManager.warn(PC.class, "Failed to request ability roll", te);
		}
	}

	@Override
	public SRDServices peekSRDServices() {
		return new SRDServices_PC(this);
	}

	@Override
	protected void triggerRemoteHyperlink(D20Hyperlink link) {
		try {
			_transportStub.triggerHyperlink(link);
		} catch (final TransportException te) {
			LoggingManager.warn(PC.class, "Failed to trigger remote hyperlink", te);
		}
	}

	/**
	 * Null until init_PreContent creates the RES client.
	 */
	public RESClientImpl accessResClient() {
		return _resClient;
	}
}
