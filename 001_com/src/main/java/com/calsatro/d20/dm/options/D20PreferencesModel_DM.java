/*
 * Holds the DM-side preference values on top of the shared preferences model, keyed by the string
 * constants below. The constructor writes a starting value for most keys through the inherited
 * assign calls. The typed peek, poke and access methods read or write those same entries, casting
 * each stored object to the type its key expects. Map definitions pass through deepClone() both
 * when stored and when read, while the creature-image and additional-rules objects are returned as
 * stored. The six trigger keys are readable phrases, and TriggerOptionsMVC also uses them in its
 * checkbox toggles and tooltips.
 */
package com.calsatro.d20.dm.options;

import com.calsatro.d20.common.options.D20PreferencesModel;
import com.calsatro.d20.dm.console.createmap.CreateMapDefinition;
import com.calsatro.d20.dm.console.mapwizard.MapWizardDefinition;
import com.sengent.common.logging.LoggingManager;

public final class D20PreferencesModel_DM extends D20PreferencesModel {
	/*
		trigger options on target, on caster, etc
	 */
	public static final String
			KEY_ON_TARGET = "On Target";

	public static final String
			KEY_ON_CASTER = "On Caster";
	public static final String
			KEY_ON_CANCEL = "On Cancel";
	public static final String
			KEY_ON_STAY = "On Stay";
	public static final String
			KEY_ON_ENTER = "On Enter";
	public static final String
			KEY_ON_EXIT = "On Exit";

	/**
	 * Each value is the lookup string passed to the inherited assign and access calls, so no two
	 * constants may share a value or they would read and write the same entry.
	 */
	public static final String
			KEY_AUTO_BROADCAST = "autoBroadcast",
			KEY_AUTO_MERGE = "autoMerge",
			KEY_AUTO_STOP_FEATURE = "autoStopFeatureUsage",
			KEY_CONFIRM_MOVES = "confirmMoves",
			KEY_SHOW_ROLLS = "showRolls",
			KEY_COUNT_EXTRA = "countExtra",
			KEY_AUTO_SAVE_ON_INIT = "autoSaveOnInit",
			KEY_CONFIRM_DLC_DELETE = "confirmDlcDelete",
			KEY_CONFIRM_MAP_DISCARD = "confirmMapDiscard",
			KEY_CONFIRM_POLYGON_DELETE = "confirmPolygonDelete",
			KEY_CONFIRM_TILE_DELETE = "confirmTileDelete",
			KEY_DAMAGE_REVEAL = "damageReveal",
			KEY_SHOW_ROTATED_PIC = "showRotatedPic",
			KEY_SHOW_ROTATED_ARROW = "showRotatedArrow",
			KEY_ROTATE_INVERTED = "invertedRotate",
			KEY_DELETE_AFTER_IMPORT = "deleteAfterImport",
			KEY_PROMPT_FOW = "promptFogOfWar",
			KEY_LIGHTS_PROMPT_FOW = "lightsPromptFogOfWar",
			KEY_AUTO_ACCEPT_FOW = "autoAcceptFogOfWar",
			KEY_SHOW_NORMALS = "showNormals";
	@Deprecated
	public static final String
			KEY_CREATE_MAP = "createMap";
	@Deprecated private static final String
					KEY_CREATE_MAP_DEF = "createMapDefinition";
	/**
	 * Private, so the wizard definition is reached only through peekMapWizardDefinition and
	 * pokeMapWizardDefinition, which both apply deepClone().
	 */
	private static final String KEY_MAP_WIZARD_DEF  = "mapWizardDefinition";
	public static final String KEY_IMPORT_CTR_IMG = "createCreatureImage";


	public static final String
			KEY_ADDITIONAL_RULES = "additionalRules";


	public static final String
			KEY_TRUSTED_PLAYERS = "trustedPlayers",
			KEY_TRUSTED_PLAYERS_DELAY = "trustedPlayersDelay",
			KEY_OVERRIDE_CTR_MODULE = "overrideCtrModule",
			KEY_OVERRIDDEN_CTR_MODULE = "overriddenCtrModule",
			KEY_PAINT_CELLS_ABOVE = "paintCellsAbove",
			KEY_EASY_FOW = "easyFOW",
			KEY_AUTO_SAVE_RECOVERY = "autoSave",
			KEY_USE_RETRO_MARKETPLACE = "useRetroMarketplace",
			KEY_USE_CUP_HOLDER = "useCupHolder",
			KEY_CUP_HOLDER_CONTENTS = "cupHolderContents";

	/**
	 * KEY_DAMAGE_REVEAL starts as "All", the same value accessDamageReveal falls back to. The
	 * trusted-player delay is set last through pokeTrustedPlayerDelay, so the default gets the
	 * same clamp as later changes.
	 */
	public D20PreferencesModel_DM() {
		assignBoolean(KEY_AUTO_BROADCAST, false);
		assignBoolean(KEY_CONFIRM_MOVES, true);
		assignBoolean(KEY_SHOW_ROLLS, true);
		assignBoolean(KEY_COUNT_EXTRA, true);
		assignBoolean(KEY_AUTO_SAVE_ON_INIT, false);
		assignObject(KEY_DAMAGE_REVEAL, "All");
		assignBoolean(KEY_SHOW_ROTATED_PIC, true);
		assignBoolean(KEY_SHOW_ROTATED_ARROW, false);
		assignBoolean(KEY_ROTATE_INVERTED, false);
		assignBoolean(KEY_CONFIRM_DLC_DELETE, true);
		assignBoolean(KEY_DELETE_AFTER_IMPORT, false);
		assignBoolean(KEY_CONFIRM_MAP_DISCARD, true);
		assignBoolean(KEY_CONFIRM_POLYGON_DELETE, true);
		assignBoolean(KEY_CONFIRM_TILE_DELETE, true);
		assignBoolean(KEY_PROMPT_FOW, true);
		assignBoolean(KEY_LIGHTS_PROMPT_FOW, true);
		assignBoolean(KEY_AUTO_ACCEPT_FOW, false);

		assignBoolean(KEY_TRUSTED_PLAYERS, false);
		assignBoolean(KEY_OVERRIDE_CTR_MODULE, false);

		assignBoolean(KEY_PAINT_CELLS_ABOVE, true);
		assignBoolean(KEY_EASY_FOW, false);
		assignBoolean(KEY_AUTO_SAVE_RECOVERY, true);

		assignBoolean(KEY_USE_RETRO_MARKETPLACE,false);
		assignBoolean(KEY_USE_CUP_HOLDER,false);

		// turned off by default
		assignBoolean(KEY_SHOW_NORMALS,false);

		assignBoolean(KEY_ON_TARGET, true);
		assignBoolean(KEY_ON_CASTER, true);
		assignBoolean(KEY_ON_CANCEL, true);
		assignBoolean(KEY_ON_STAY, true);
		assignBoolean(KEY_ON_EXIT, true);
		assignBoolean(KEY_ON_ENTER, true);

		assignObject(KEY_CREATE_MAP_DEF, new CreateMapDefinition());
		assignObject(KEY_MAP_WIZARD_DEF, new MapWizardDefinition());
		assignObject(KEY_IMPORT_CTR_IMG, new D20PreferenceModel_ImportCreatureImage());
		assignObject(KEY_ADDITIONAL_RULES, new D20PreferenceModel_AdditionalRules());

		// Starts as an empty module name rather than having no entry, unlike the cup-holder
		// contents.
		assignObject(KEY_OVERRIDDEN_CTR_MODULE, "");

		pokeTrustedPlayerDelay(5);
	}

	public boolean peekRetroMarketplace(){
		return accessBoolean(KEY_USE_RETRO_MARKETPLACE);
	}

	public void pokeRetroMarketplace(boolean retro){
		assignBoolean(KEY_USE_RETRO_MARKETPLACE,retro);
	}

	public boolean areCellsPaintedAbove() {
		return accessBoolean(KEY_PAINT_CELLS_ABOVE);
	}

	public boolean arePlayersTrusted() {
		return accessBoolean(KEY_TRUSTED_PLAYERS);
	}

	/**
	 * Unboxes the Integer that pokeTrustedPlayerDelay stores; the constructor stores 5.
	 */
	public int peekTrustedPlayerDelay() {
		return ((Integer) accessObject(KEY_TRUSTED_PLAYERS_DELAY)).intValue();
	}

	/**
	 * Negative input is clamped to zero: pokeTrustedPlayerDelay(-3) stores 0, while 5 stores 5.
	 * The value is boxed as an Integer for assignObject.
	 */
	public void pokeTrustedPlayerDelay(int seconds) {
		assignObject(KEY_TRUSTED_PLAYERS_DELAY, Integer.valueOf(Math.max(seconds, 0)));
	}

	/**
	 * The constructor assigns no starting value for this key, unlike most others.
	 */
	public String peekCupHolderContents(){
		return ((String) accessObject(KEY_CUP_HOLDER_CONTENTS));
	}

	public void pokeCupHolderContents(String contents){
		assignObject(KEY_CUP_HOLDER_CONTENTS,contents);
	}

	/**
	 * Returns the stored mode only if it equals one of DamageReveal.CHOICES. A mismatch, a null
	 * (equals never matches it) or a non-String value (the cast throws ClassCastException) all end
	 * in the catch, which logs the raw value and returns "All". The bad entry is left in place, so
	 * the warning repeats on every call.
	 */
	public String accessDamageReveal() {
		try {
			String mode = ((String) accessObject(KEY_DAMAGE_REVEAL));

			for (String knownMode : DamageReveal.CHOICES) {
				if (knownMode.equals(mode))
					return mode;
			}

			throw new Exception("Invalid mode");
		} catch (Exception e) {
			LoggingManager.warn(D20PreferencesModel_DM.class, "Recovering bad value for: " + accessObject(KEY_DAMAGE_REVEAL), e);
			return "All";
		}
	}

	@Deprecated
	public D20PreferenceModel_CreateMap accessCreateMap() {
		return (D20PreferenceModel_CreateMap) accessObject(KEY_CREATE_MAP);
	}

	@Deprecated
	public CreateMapDefinition peekCreateMapDefinition() {
		// When nothing is stored, a new definition is stored first through
		// pokeCreateMapDefinition, so later reads find an entry. The caller gets the result of
		// deepClone(), not the stored instance.
		CreateMapDefinition def = (CreateMapDefinition) accessObject(KEY_CREATE_MAP_DEF);
		if (null == def) {
			def = new CreateMapDefinition();
			pokeCreateMapDefinition(def);
		}
		return def.deepClone();
	}

	@Deprecated
	public void pokeCreateMapDefinition(CreateMapDefinition def) {
		// Stores the result of deepClone() rather than the argument itself; a null def throws
		// NullPointerException here.
		assignObject(KEY_CREATE_MAP_DEF, def.deepClone());
	}

	public MapWizardDefinition peekMapWizardDefinition() {
		// Same scheme as peekCreateMapDefinition: store a new definition if the entry is null,
		// then return deepClone() of it.
		MapWizardDefinition def = (MapWizardDefinition)accessObject(KEY_MAP_WIZARD_DEF);
		if (null == def) {
			def = new MapWizardDefinition();
			pokeMapWizardDefinition(def);
		}

		return def.deepClone();
	}

	public void pokeMapWizardDefinition(MapWizardDefinition def) {
		assignObject(KEY_MAP_WIZARD_DEF, def.deepClone());
	}

	public D20PreferenceModel_ImportCreatureImage accessImportCreatureImage() {
		// Returns the stored instance itself, without the deepClone() step the map definitions
		// use.
		return (D20PreferenceModel_ImportCreatureImage) accessObject(KEY_IMPORT_CTR_IMG);
	}

	public D20PreferenceModel_AdditionalRules peekAdditonalRules(){
		// Also returns the stored instance directly, with no clone.
		return (D20PreferenceModel_AdditionalRules) accessObject(KEY_ADDITIONAL_RULES);
	}

	public String peekOverriddenCtrModule() {
		return (String) accessObject(KEY_OVERRIDDEN_CTR_MODULE);
	}

	public void pokeOverriddenCtrModule(String moduleName) {
		assignObject(KEY_OVERRIDDEN_CTR_MODULE, moduleName);
	}
}
