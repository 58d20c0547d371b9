package com.calsatro.d20.common.creature;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorContainer;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.CreaturePoolContainer;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.service.pool.CreatureFeatureTriggersManager;
import com.evrenix.magehand.data.DataMap;
import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.capability.CreatureCapability_FreeformCaster;
import com.calsatro.d20.common.creature.capability.CreatureCapability_ItemCaster;
import com.calsatro.d20.common.creature.capability.CreatureCapability_SpellCaster;
import com.calsatro.d20.common.game.creatureclass.CreatureClassBinder;
import com.calsatro.d20.common.game.creatureclass.CreatureClassNotInstalledException;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.game.feat.Feat_Evasion;
import com.calsatro.d20.common.game.feat.Feat_InitModifier;
import com.calsatro.d20.common.game.feat.GenericFeat;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.common.rest.mapping.annotations.D20Field;
import com.calsatro.util.CryptUtil;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A collection of data fields that describe a simple creature.
 */
public class CreatureTemplate extends DataMap implements Cloneable, Serializable, CryptUtil.Encryptable {

	private static final Logger lg = Logger.getLogger(CreatureTemplate.class);

	/**
	 * Sentinel meaning no initiative override. The constructor starts every creature with it.
	 */
	public static final short NO_INIT_OVERRIDE = -127;
	public static final String DEFAULT_MODULE_NAME = "My Creatures";

	private static final long serialVersionUID = 1497445981766083487L;

	private CreatureTemplateModifiers creatureTemplateModifiers;

	/**
	 * Flag used internally during fields calculation.
	 */
	public boolean _calculating;

	/**
	 * Flag used internally during fields calculation.
	 */
	public boolean _calculatingSaves;

	@D20Field
	public boolean _historical = true;

	@D20Field
	private byte _proficiencyBonus;

	@D20Field
	private boolean _inspiration;

	@D20Field
	private byte _deathSavesSuccess;

	@D20Field
	private byte _deathSavesFailure;

	@D20Field
	private String _name;

	@D20Field
	private String _moduleName;

	@D20Field
	private byte _size;

	/**
	 * Creatures can have any supported combination of types and subtypes. Create
	 * a custom type if necessary.
	 */
	@D20Field
	private String _type;

	/**
	 * Creatures can have any supported combination of types and subtypes. Create
	 * a custom type if necessary.
	 */
	@D20Field
	private String _subType;

	/** A standard D20 hit-dice code, such as "2d12+20". */
	@D20Field
	private String _hitDice;

	@D20Field
	private String _CR;

	@D20Field
	private short _HP;

	@D20Field
	private short _HPMax;

	@D20Field
	private short _HPRaw;

	/**
	 * Previous values of HP is held here
	 */
	private transient short _hpPrior;

	@D20Field
	private short _HPTemp;

	@D20Field
	private String _alignment;

	@D20Field
	private String _experiencePoints;

	@Deprecated
	@D20Field
	private byte _speed;

	@D20Field
	private CreatureSpeeds _speeds;

	@D20Field
	private String _speedType;

	private byte _width;

	private byte _height;

	/** A number of squares usually 1 (5 feet) or more. */
	@D20Field
	private byte _reach;

	@D20Field
	private byte[] _saves;

	@D20Field
	private byte[] _savesMod;

	@D20Field
	private byte[] _savesBase;

	/**
	 * Marker value below NO_ABILITY. Neither appears as a normal score.
	 */
	public static final byte EMPTY = -128;

	/** The value of an empty/null ability score */
	public static final byte NO_ABILITY = -127;

	public static final String NO_ABILITY_TXT = "-";

	@D20Field
	private byte[] _abilities;

	@D20Field
	private byte[] _abilitiesMods;

	@D20Field
	private byte[] _abilitiesBase;

	@D20Field
	private byte[] _AC;

	@D20Field
	private short _maxDexBonus;

	@D20Field
	private short _maxDexFeatureBonus;

	@D20Field
	private short _initOverride;

	@D20Field
	private ArrayList<CreatureAttack> _attacks;

	@D20Field
	private int _fastHeal;

	@D20Field
	private boolean _regenerates;

	@D20Field
	private int[] _coins;

	private boolean _isStablized;

	@D20Field
	private short[] _customDefense;

	{
		_calculating = false;
		_calculatingSaves = false;
	}

	@D20Field
	private CreatureTemplate_Skills _skills;
	@D20Field
	private CreatureTemplate_Feats _feats;
	@D20Field
	private Map<String, GenericTrait> _traits;
	public boolean dirtyTraits = true;

	@D20Field
	private CreatureTemplate_Items _items;

	@D20Field
	private CreatureTemplate_Classes _classes;
	@D20Field
	private CreatureTemplate_Abilities _specialAbilities;

	// pools and triggers
	private CreatureFeatureTriggersManager featureTriggersManager;
	private FeatureBehaviorContainer localBehaviorsContainer;
	private CreaturePoolContainer creaturePoolContainer;

	public List<AppliedFeatureBehavior> getStashForEquippedEffects() {
		return stashForEquippedEffects;
	}

	public void setStashForEquippedEffects(List<AppliedFeatureBehavior> stashForEquippedEffects) {
		this.stashForEquippedEffects = stashForEquippedEffects;
	}

	@Deprecated
	private List<AppliedFeatureBehavior> stashForEquippedEffects = new ArrayList<>();

	private ArrayList<String> _status;
	@D20Field
	private CreatureDamageReduction _damageReduction;
	@D20Field
	private CreatureElementalResistance _elementalResistance;
	@D20Field
	private CreatureCapability_FreeformCaster _freeformCasting;
	@D20Field
	private CreatureCapability_ItemCaster _itemCasting;
	@D20Field
	private short _spellResistance;

	@D20Field
	private short imageID;

	@D20Field
	private byte _team;

	@D20Field
	private String _description;
	@D20Field
	/** User supplied notes for the creature. */
	private String _notes;

	@D20Field
	/**
	 * These are transient notes that can be entered in mid-game to highlight
	 * specific encounter events or attacks, buffs, etc. or any notes that need
	 * to be saved and surfaced but not permanently retained forever.
	 */
	private String _quickNotes;

	@D20Field
	/** The GM's notes for the creature. */
	private String _gmNotes;

	@D20Field
	/** The GM's quick notes for the creature */
	private String _gmQuickNotes;

	private String _errorLog;
	private String _abilitiesNotes;
	private String _background;

	/**
	 * The name of the system that the creature is based on.
	 */
	private String _gameSystem;

	private String _version;

	@D20Field
	private Integer _overrideBAB;

	/**
	 * Facing direction in degrees.
	 */
	@D20Field
	private int _facing;

	/**
	 * If true, this creature template should be encrypted by the storage solution.
	 */
	private boolean _encrypted;

	private CreatureLabel _bottomLabel;
	private CreatureLabel _topLabel;

	@D20Field
	private SkillPenalty _skillPenalty;

	public CreaturePoolContainer getCreaturePoolContainer() {
		return creaturePoolContainer;
	}

	public void setCreaturePoolContainer(CreaturePoolContainer creaturePoolContainer) {
		this.creaturePoolContainer = creaturePoolContainer;
		// The owner is assigned only when the container has none, so an existing owner link is
		// never replaced.
		if(this.creaturePoolContainer.getOwner() == null)
			this.creaturePoolContainer.setOwner(this);
	}

	public CreatureFeatureTriggersManager getFeatureTriggersManager() {
		return featureTriggersManager;
	}

	public void setFeatureTriggersManager(CreatureFeatureTriggersManager featureTriggersManager) {
		this.featureTriggersManager = featureTriggersManager;
		// Same rule as the pool container: an existing owner is kept.
		if(this.featureTriggersManager.getOwner() == null)
			this.featureTriggersManager.setOwner(this);
	}

	public FeatureBehaviorContainer getLocalBehaviorsContainer() {
		return localBehaviorsContainer;
	}

	public void setLocalBehaviorsContainer(FeatureBehaviorContainer localBehaviorsContainer) {
		this.localBehaviorsContainer = localBehaviorsContainer;
	}

	private static byte DEFAULTSIZE = 4;
	private static String[] ABILITYNAMES = new String[0];
	private static String[] SAVENAMES = new String[0];
	private static byte[] SAVEMAP = new byte[0];
	private static byte[] SAVEIDS = new byte[0];
	private static String[] ACNAMES = new String[0];
    private static String[] MONEYNAMES = new String[0];

	/**
	 * Creates a new instance of Creature.
	 */
	public CreatureTemplate() {

		// Each constructor reloads these shared static tables from the Rules plugin. If the lookup
		// throws, the values from the last successful load stay in place. Before any load succeeds
		// the arrays are empty, so every per-creature array sized from them has length zero.
		try {
			DEFAULTSIZE = (Byte) Rules.getInstance().getFieldValue("Rules.Size.MEDIUM");
			ABILITYNAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
			ACNAMES = (String[]) Rules.getInstance().getFieldValue("Rules.AC.NAMES");
			SAVENAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Save.NAMES");
			SAVEMAP = (byte[]) Rules.getInstance().getFieldValue("Rules.Save.MAP");
			SAVEIDS = (byte[]) Rules.getInstance().getFieldValue("Rules.Save.IDS");
            MONEYNAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Money.NAMES");
		} catch (Exception e) {
			// Plugin was not found, fall back to statics
		}

		setName("?");
		setModuleName(DEFAULT_MODULE_NAME);
		setType("");
		setSize(DEFAULTSIZE);
		setCR("-");
		setHP((short) 1);
		setHitDice("");
		setHPMax((short) 1);
		setHPTemp((short) 0);

		// The ability arrays are sized from the ability names the plugin supplies. Base scores
		// start at 10 and modifiers at 0, so a fresh creature has all-10 bases until something
		// else is assigned.
		_abilities = new byte[ABILITYNAMES.length];
		_abilitiesMods = new byte[ABILITYNAMES.length];
		_abilitiesBase = new byte[ABILITYNAMES.length];
		Arrays.fill(_abilities, (byte) 0);
		Arrays.fill(_abilitiesBase, (byte) 10);
		Arrays.fill(_abilitiesMods, (byte) 0);

		// The save arrays are sized from SAVEIDS here. resizeSaves later sizes them from
		// SAVENAMES, so the two plugin tables are expected to have the same length.
		_saves = new byte[SAVEIDS.length];
		_savesBase = new byte[SAVEIDS.length];
		_savesMod = new byte[SAVEIDS.length];
		Arrays.fill(_saves, (byte) 0);
		Arrays.fill(_savesBase, (byte) 0);
		Arrays.fill(_savesMod, (byte) 0);

		_AC = new byte[ACNAMES.length];
		Arrays.fill(_AC, (byte) 0);

		setFace(new Dimension(1, 1));
		setReach((byte) 1);
		_speed = 6;
		setImageID((short) 0);
		_description = "";
		_notes = "";
		_errorLog = "";
		_abilitiesNotes = "";
		_background = "";
		_quickNotes = "";
		_gmNotes = "";

		_attacks = new ArrayList<CreatureAttack>();
		_isStablized = true;

		_skills = new CreatureTemplate_Skills();
		_feats = new CreatureTemplate_Feats();
		_items = new CreatureTemplate_Items();
		_classes = new CreatureTemplate_Classes();
		_traits = new HashMap<>();
		_specialAbilities = new CreatureTemplate_Abilities();
		_status = new ArrayList<String>();
		creatureTemplateModifiers = new CreatureTemplateModifiers();
		_damageReduction = null;
		_elementalResistance = new CreatureElementalResistance();
		_fastHeal = 0;
		_regenerates = false;
		_maxDexBonus = -1;
		_maxDexFeatureBonus = 0;
		_initOverride = NO_INIT_OVERRIDE;

		_coins = new int[MONEYNAMES.length];
		for (int i = 0; i < _coins.length; i++) {
			_coins[i] = 0;
		}

		_spellResistance = 0;

		_freeformCasting = new CreatureCapability_FreeformCaster();
		_itemCasting = new CreatureCapability_ItemCaster();
		_customDefense = buildDefaultCustomDefense();

		_gameSystem = "";
		_version = D20.VERSION;
		_overrideBAB = null;
		_facing = 0;
		_alignment = "";
		_experiencePoints = "0";
		_encrypted = false;

		_bottomLabel = new CreatureLabel();
		_topLabel = new CreatureLabel();
		_skillPenalty = new SkillPenalty();

		// CreatureSpeeds takes this template as its owner and supplies the default speed type, so
		// the speed type is read only after the speeds object exists.
		_speeds = new CreatureSpeeds(this);
		_speedType = _speeds.getDefaultType();

		// The pool container and trigger manager are created with this template as their owner.
		// The behaviors container has no owner link.
		creaturePoolContainer = new CreaturePoolContainer(this);
		featureTriggersManager = new CreatureFeatureTriggersManager(this);
		localBehaviorsContainer = new FeatureBehaviorContainer();

	}

	@Deprecated
	public void setStatus(ArrayList<String> list) {
		_status = list;
	}

	@Deprecated
	public ArrayList<String> getStatus() {
		return _status;
	}

	/**
	 * Duplicate statuses are ignored with a warning, so each name appears at most once in the
	 * manual list.
	 */
	public void addStatus(String name) {
		if(hasStatus(name)) {
    		lg.warn("Ignored attempt to add existing status: " + name);
    	} else {
    		_status.add(name);
    	}
	}

	public void removeCreatureStatus(String name) {
		// Removing a status that is not present only logs a warning.
		if(hasStatus(name)) {
    		_status.remove(name);
    	} else {
    		lg.warn("Ignored attempt to delete nonexistent status: " + name);
    	}
	}

	public boolean hasStatus(String name) {
		return _status.contains(name);
	}
	
	/**
	 * Manual statuses come first, then statuses from the template modifiers. A name present in
	 * both appears twice. The returned list is read-only.
	 */
	public List<String> accessStatusList() {
		final ArrayList<String> sumaryStatuses = new ArrayList<>();
		sumaryStatuses.addAll(_status); // manually added ones first
		sumaryStatuses.addAll(creatureTemplateModifiers.getUniqueStatuses()); // then those from the template modifiers
		return Collections.unmodifiableList(sumaryStatuses);
	}

	private static short[] buildDefaultCustomDefense() {
		return new short[]{0, 0, 0};
	}

	public void setProficiencyBonus(byte bonus) {
		_proficiencyBonus = bonus;
	}

	public byte getProficiencyBonus() {
		return _proficiencyBonus;
	}

	public void setHistorical(boolean historical) {
		_historical = historical;
	}

	public boolean getHistorical() {
		return _historical;
	}

	public void setInspiration(boolean inspiration) {
		_inspiration = inspiration;
	}

	public boolean getInspiration() {
		return _inspiration;
	}

	/**
	 * Mutates the status list in place. A value of 0 clears both "Modifier +1" and "Modifier +2".
	 * Value 1 or 2 only adds its own marker and never removes the other, so going from 1 to 2
	 * leaves both markers present. Values of 3 or more are stored as 3 and mark the creature
	 * stabilized.
	 */
	public void setDeathSavesSuccess(byte success) {
		ArrayList<String> status = getStatus();

		if (success == 0) {
			if (status.contains("Modifier +1")) {
				status.remove("Modifier +1");
			}

			if (status.contains("Modifier +2")) {
				status.remove("Modifier +2");
			}
		}

		if (success >= 3) {
			success = 3;

			// Uses getHP, which includes temporary HP. Permanent HP is reset to 0 only when that
			// combined total is zero or below.
			if (this.getHP() <= 0) {
				setHP((short) 0);
			}

			this._isStablized = true;
		}

		if (success == 1 && !status.contains("Modifier +1")) {
			status.add("Modifier +1");
		}

		if (success == 2 && !status.contains("Modifier +2")) {
			status.add("Modifier +2");
		}

		setStatus(status);

		_deathSavesSuccess = success;
	}

	public byte getDeathSavesSuccess() {
		return _deathSavesSuccess;
	}

	/**
	 * Mutates the status list in place. A value of 0 clears "Modifier -1" and "Modifier -2". Value
	 * 1 or 2 adds its marker and, at zero or fewer combined HP, marks the creature unstable.
	 * Values of 3 or more are stored as 3 and add "Dead" once.
	 */
	public void setDeathSavesFailure(byte failure) {
		ArrayList<String> status = getStatus();

		if (failure == 0) {
			if (status.contains("Modifier -1")) {
				status.remove("Modifier -1");
			}

			if (status.contains("Modifier -2")) {
				status.remove("Modifier -2");
			}
		}

		if (failure < 3 && failure != 0) {
			if (this.getHP() <= 0) {
				this._isStablized = false;
			}

			if (failure == 1 && !status.contains("Modifier -1")) {
				status.add("Modifier -1");
			}

			if (failure == 2 && !status.contains("Modifier -2")) {
				status.add("Modifier -2");
			}
		}

		if (failure >= 3) {
			failure = 3;

			// This checks permanent _HP, not the combined total. The 10 points of damage go
			// through hurt, so temporary HP absorbs them first.
			if (_HP < 0) {
				this.hurt(10);
			}

			if (!status.contains("Dead")) {
				status.add("Dead");
			}
		}

		setStatus(status);
		_deathSavesFailure = failure;
	}

	public byte getDeathSavesFailure() {
		return _deathSavesFailure;
	}

	public short[] getCustomDefense() {
		return _customDefense;
	}

	public void resetDeathSaves() {
		// Success is cleared before failure. Both calls only strip their own markers, so the order
		// does not change the resulting status list.
		setDeathSavesSuccess((byte) 0);
		setDeathSavesFailure((byte) 0);
	}

	@Deprecated
	public void setCustomDefense(short[] defense) {
		// Anything other than exactly three values is replaced by three zeros.
		if (null == defense || defense.length != 3)
			defense = buildDefaultCustomDefense();

		_customDefense = defense;
	}

	/**
	 * Returns the current alignment of the creature.
	 *
	 * @return the Alignment string
	 */
	public String getAlignment() {
		return _alignment;
	}

	/**
	 * Set the current alignment of the creature.
	 *
	 * @param Alignment
	 *            the alignment string
	 */
	public void setAlignment(String Alignment) {
		this._alignment = Alignment;
	}

	/**
	 * Returns the current published experience point value of the creature.
	 *
	 * @return the experience points string
	 */
	public String getExperiencePoints() {
		return _experiencePoints;
	}

	/**
	 * Sets the current published experience point value of the creature
	 *
	 * @param ExperiencePoints
	 *            the experience points string
	 */
	public void setExperiencePoints(String ExperiencePoints) {
		this._experiencePoints = ExperiencePoints;
	}

	/**
	 * Get raw spell resistance or zero if not applicable.
	 */
	public short getSpellResistance() {
		return _spellResistance;
	}

	public void setSpellResistance(short SpellResistance) {
		this._spellResistance = SpellResistance;
	}

	public String getGameSystem() {
		return _gameSystem;
	}

	public void setGameSystem(String gameSystem) {
		this._gameSystem = gameSystem;
	}

	public int getMoney(byte idAbility) {
		// The money id indexes the coin array directly, with one slot per money name the plugin
		// supplies.
		return _coins[idAbility];
	}

	public void setMoney(byte idAbility, int value) {
		_coins[idAbility] = value;
	}

	/**
	 * Returns the max dex bonus supplied by the creature template modifiers.
	 *
	 * @return
	 */
	public short getMaxDexFeatureBonus() {
		return getCreatureTemplateModifiers().getMaxDex();
	}

	public void setMaxDexFeatureBonus(short maxDexFeatureBonus) {
		this._maxDexFeatureBonus = maxDexFeatureBonus;
	}

	public short getMaxDexBonus() {
		return _maxDexBonus;
	}

	public void setMaxDexBonus(short maxDexBonus) {
		this._maxDexBonus = maxDexBonus;
	}

	public short getInitOverride() {
		return _initOverride;
	}

	public void setInitOverride(short initOverride) {
		this._initOverride = initOverride;
	}

	public int getFastHeal() {
		return _fastHeal;
	}

	public void setFastHeal(int fastHeal) {
		this._fastHeal = fastHeal;
	}

	public CreatureDamageReduction getDR() {
		return _damageReduction;
	}

	public CreatureElementalResistance getER() {
		return _elementalResistance;
	}

	public CreatureDamageReduction getDamageReduction() {
		return _damageReduction;
	}

	public void setDamageReduction(CreatureDamageReduction damageReduction) {
		this._damageReduction = damageReduction;
	}

	public CreatureElementalResistance getElementalResistance() {
		return _elementalResistance;
	}

	public void setElementalResistance(CreatureElementalResistance _elementalResistance) {
		this._elementalResistance = _elementalResistance;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getName() {
		return _name;
	}

	public void setModuleName(String name) {
		this._moduleName = name;
	}

	public String getModuleName() {
		return _moduleName;
	}

	public void setType(String type) {
		this._type = type;
	}

	public String getType() {
		return _type;
	}

	public void setSubType(String subType) {
		this._subType = subType;
	}

	public String getSubType() {
		return _subType;
	}

	public void setHitDice(String hitDice) {
		this._hitDice = hitDice;
	}

	public String getHitDice() {
		return _hitDice;
	}

	public void setCR(int cr) {
		this._CR = String.valueOf(cr);
	}

	public void setCR(String cr) {
		this._CR = cr;
	}

	public String getCR() {
		return _CR;
	}

	public void setSize(byte size) {
		_size = size;
	}

	public byte getSize() {
		return _size;
	}

	/**
	 * Returns the current HP of the creature, including any temporary HP.
	 *
	 * @return the current HP of the creature
	 */
	public short getHP() {
		// The result includes temporary HP and is truncated to short. For example, _HP 5 and
		// _HPTemp 3 give 8.
		return (short)(_HP + _HPTemp);
	}

	/**
	 * Sets the current HP of the creature, excluding any temporary HP.
	 *
	 * @param hp
	 *            the permanent HP of the creature
	 */
	public void setHP(short hp) {
		// The prior value is recorded before the change so observers can compare. Stabilization is
		// then derived from the new permanent value alone, and 0 counts as stable.
		_hpPrior = _HP;
		lg.trace("setHP: " + this._HP + " -> " + hp);
		this._HP = hp;
		this._isStablized = _HP >= 0;

	}

	/**
	 * Obtains the previous HP, excluding temporary
	 */
	public short getHPPrior() {
		return _hpPrior;
	}

	/**
	 * Gets the maximum hit points for this creature
	 *
	 * @return The maximum HP of the creature
	 */
	public short getHPMax() {
		return _HPMax;
	}

	/**
	 * Sets the max HP of the creature
	 *
	 * @param hpMax
	 *            the maximum HP of the creature
	 */
	public void setHPMax(short hpMax) {
		// Zero and negative maximums are rejected, so every stored maximum is at least 1.
		if (hpMax < 1) {
			throw new IllegalArgumentException("HP Max must be >= 1.");
		}
		this._HPMax = hpMax;
	}

	/**
	 * Returns the current temporary HP of the creature.
	 *
	 * @return the temporary HP of the creature
	 */
	public short getHPTemp() {
		return _HPTemp;
	}

	public void setHPRaw(short hpRaw) {
		this._HPRaw = hpRaw;
	}

	public short getHPRaw() {
		return _HPRaw;
	}

	/**
	 * Sets the current temporary HP of the creature. !! Does not check existing
	 * HPTemp, all reassignments will REPLACE original!
	 *
	 * @param hpTemp
	 *            the temporary HP of the creature
	 */
	public void setHPTemp(short hpTemp) {
		lg.trace("setHPTemp: " + this._HPTemp + " -> " + hpTemp);
		this._HPTemp = hpTemp;
	}

	/**
	 * Replaces the current HPTemp only if the new value is higher.
	 *
	 * @param hpTemp
	 */
	public void applyNewHPTemp(short hpTemp) {
		// Temporary HP only ever grows here. With 5 current, applying 3 keeps 5 and applying 8
		// gives 8.
		if (hpTemp > _HPTemp) {
			lg.trace("applyNewHPTemp: " + this._HPTemp + " -> " + hpTemp);
			this._HPTemp = hpTemp;
		}
	}

	/**
	 * NO_ABILITY reads as a neutral 10. Any other id indexes the array directly with no bounds
	 * check.
	 */
	public byte getAbilityScoreBase(byte idAbility) {
		if (idAbility == NO_ABILITY)
			return 10;
		return _abilitiesBase[idAbility];
	}

	public void setAbilityScoreBase(byte idAbility, byte value, boolean refresh) {
		if (idAbility == NO_ABILITY)
			return;
		_abilitiesBase[idAbility] = value;
		if (refresh) {
			refreshAbilityScore(idAbility);
		}
	}

	public byte getAbilityScore(byte idAbility) {
		if (idAbility == NO_ABILITY)
			return 10;
		return getAbilityScore(idAbility, true);
	}

	public byte getAbilityScore(byte idAbility, boolean refresh) {
		// NO_ABILITY and ids past the end of the array both read as 10. A refresh runs the plugin
		// calculation before the stored value is read.
		if (idAbility == NO_ABILITY || idAbility >= _abilities.length)
			return 10;
		if (refresh) {
			refreshAbilityScore(idAbility);
		}
		return _abilities[idAbility];
	}

	public void setAbilityScore(byte idAbility, byte value) {
		if (idAbility == NO_ABILITY)
			return;
		_abilities[idAbility] = value;
	}

	/**
	 * The mods applied to each ability score, including the template modifiers.
	 *
	 * @param idAbility
	 * @return
	 */
	public byte getAbilityScoreMods(byte idAbility) {
		if (idAbility == NO_ABILITY)
			return 0;
		// The template-modifier array is indexed with the same id. The sum is truncated to byte,
		// so for example 120 + 10 wraps to a negative value.
		int sum = _abilitiesMods[idAbility] + creatureTemplateModifiers.getAbilityScoreMods()[idAbility];
		return (byte) sum;
	}

	/**
	 * The mods applied to each ability score.
	 *
	 * @param idAbility
	 */
	public void setAbilityScoreMods(byte idAbility, byte value) {
		if (idAbility == NO_ABILITY)
			return;
		_abilitiesMods[idAbility] = value;
	}

	/**
	 * Adds the given value to the mods applied to an ability score.
	 *
	 * @param idAbility
	 */
	public void applyAbilityScoreMods(byte idAbility, byte value) {
		if (idAbility == NO_ABILITY)
			return;
		// Both branches leave the stored modifier equal to the old value plus the new one. For
		// example, 2 applied onto 3 gives 5.
		if (_abilitiesMods[idAbility] == 0) {
			_abilitiesMods[idAbility] = value;
		} else {
			_abilitiesMods[idAbility] += value;
		}
	}

	/**
	 * Shortcut to determine and return evaluated D&D Modifier
	 */
	public int accessAbilityScoreMod(byte idAbility) {
		if (idAbility == NO_ABILITY)
			return 0;

		// The score is refreshed first so the modifier reflects the current plugin calculation. A
		// stored NO_ABILITY score yields a modifier of 0.
		byte ability = getAbilityScore(idAbility, true);

		if (ability == NO_ABILITY)
			return 0;

		try {
			// If the plugin call fails, the modifier degrades to 0 with a warning and the
			// exception is not passed on.
			return (Integer) Rules.getInstance().invokeMethod("Rules.Ability.getMod", ability);
		} catch (Exception e) {
			lg.warn("Something went wrong in accessAbilityMod for ID " + idAbility);
			return 0;
		}

	}

	/**
	 * Recalculates ability scores using Rules-plugin function, overriding _abilities[]
	 */
	public void refreshAbilityScore(byte id) {
		if (id == NO_ABILITY)
			return;
		try {
			// The plugin writes the recalculated score back into this template. The calculating
			// flag is cleared afterwards whether or not the call succeeded.
			Rules.getInstance().invokeMethod("Rules.CreatureClass.calculateAbilityScore", this, id);
		} catch (Exception e) {
			lg.warn("Something went wrong in refreshAbility for ID " + id);
			e.printStackTrace();
		}
		this.isCalculating(false);
	}

	/**
	 * Recalculates ability scores using Rules-plugin function(s).
	 */
	public void refreshAbilityScores() {
		try {
			// Same contract as refreshAbilityScore, applied to all abilities in one plugin call.
			Rules.getInstance().invokeMethod("Rules.CreatureClass.calculateAbilityScores", this);
		} catch (Exception e) {
			lg.warn("Something went wrong in refreshAbilityScores");
			e.printStackTrace();
		}
		this.isCalculating(false);
	}

	/**
	 * Restructures the variable arrays for saves to match the current plugin rules
	 */
	public void resizeSaves() {

		try {
			// The static save tables are refreshed from the plugin. If that fails, the previously
			// loaded tables are used.
			SAVEMAP = (byte[]) Rules.getInstance().getFieldValue("Rules.Save.MAP");
			SAVENAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Save.NAMES");
		} catch (Exception e) {
			// Plugin was not found, fall back to statics
		}

		// Arrays.copyOf keeps the existing values by index, pads new slots with 0 and drops slots
		// beyond the new length. For example, 3 saves resized to 4 keep the first three and add a
		// 0.
		byte[] newSaves = Arrays.copyOf(_saves, SAVENAMES.length);
		byte[] newSavesBase = Arrays.copyOf(_savesBase, SAVENAMES.length);
		byte[] newSavesMod = Arrays.copyOf(_savesMod, SAVENAMES.length);

		_saves = new byte[SAVENAMES.length];
		_savesBase = new byte[SAVENAMES.length];
		_savesMod = new byte[SAVENAMES.length];

		_saves = Arrays.copyOf(newSaves, SAVENAMES.length);
		_savesBase = Arrays.copyOf(newSavesBase, SAVENAMES.length);
		_savesMod = Arrays.copyOf(newSavesMod, SAVENAMES.length);
	}

	/**
	 * Recalculates saving throws using Rules-plugin function, overriding _savesMods, _savesBase, and _saves arrays.
	 */
	public void calculateSaves() {

		try {
			// The arrays are resized only when the plugin's save id count differs from the stored
			// base array. The plugin then writes base, mod and total values into this template.
			byte[] ids = (byte[]) Rules.getInstance().getFieldValue("Rules.Save.IDS");
			if (ids.length != this._savesBase.length) {
				resizeSaves();
			}

			Rules.getInstance().invokeMethod("Rules.CreatureClass.calculateSaves", this);
		} catch (Exception e) {
			lg.warn("Something went wrong while calculating saves");
			e.printStackTrace();
		}

		this.isCalculating(false);
	}

	/** Flag used internally during field calculation. */
	public boolean isCalculating() {
		return getCalculating();
	}

	/** Flag used internally during field calculation. */
	public void isCalculating(boolean v) {
		setCalculating(v);
	}

	/** Flag used internally during field calculation. */
	public boolean getCalculating() {
		return _calculating;
	}

	/** Flag used internally during field calculation. */
	public void setCalculating(boolean calculating) {
		this._calculating = calculating;
	}

	public boolean isHistorical() {
		return getHistorical();
	}

	public void isHistorical(boolean h) {
		setHistorical(h);
	}
	/**
	 * Array of saving throws against abilities. You must use
	 * Rules.Save.getIDFor() to reference the proper index number. Do not use
	 * index positions directly!
	 */
	public byte getSaveBase(byte idSave) {
		// A resize only matches the arrays to the plugin tables. An id that is still beyond the
		// resized length fails on the array access.
		if (idSave > _savesBase.length - 1) {
			resizeSaves();
		}
		return _savesBase[idSave];
	}

	public void setSaveBase(byte idSave, byte value, boolean calculate) {
		if (idSave > _savesBase.length - 1) {
			resizeSaves();
		}
		_savesBase[idSave] = value;
		if (calculate) {
			calculateSaves();
		}
	}

	/**
	 * Array of saving throws against abilities. You must use
	 * Rules.Save.getIDFor() to reference the proper index number. Do not use
	 * index positions directly!
	 */
	public byte getSaveMod(byte idSave) {
		if (idSave > _savesMod.length - 1) {
			resizeSaves();
		}

		// The template modifiers' save array is indexed with the same id and the sum is truncated
		// to byte.
		int sum = _savesMod[idSave] + creatureTemplateModifiers.getSaveMods()[idSave];

		return (byte) sum;
	}

	public void setSaveMod(byte idSave, byte value, boolean calculate) {
		if (idSave > _savesMod.length - 1) {
			resizeSaves();
		}
		_savesMod[idSave] = value;
		if (calculate) {
			calculateSaves();
		}
	}

	/**
	 * Array of saving throws against abilities. You must use
	 * Rules.Save.getIDFor() to reference the proper index number. Do not use
	 * index positions directly!<br>
	 * Automatically calculates saves
	 */
	public byte getSave(byte idSave) {
		// Saves are recalculated on every read. An id past the end returns NO_ABILITY instead of
		// failing.
		calculateSaves();
		if (idSave < _saves.length)
			return _saves[idSave];
		return NO_ABILITY;
	}

	/**
	 * MANUAL OVERRIDE: Array of saving throws against abilities. You must use
	 * Rules.Save.getIDFor() to reference the proper index number. Do not use
	 * index positions directly!
	 */
	public void setSave(byte idSave, byte value) {
		// This value is a manual override, but a later calculateSaves from any getter may
		// overwrite it.
		if (idSave > _saves.length - 1)
			resizeSaves();
		_saves[idSave] = value;
	}

	@Deprecated
	public void setSpeeds(CreatureSpeeds speeds) {
		this._speeds = speeds;
	}

	@Deprecated
	public CreatureSpeeds getSpeeds() {
		return _speeds;
	}

	/**
	 * Returns the speeds for this creature, converting the legacy speed
	 * if no speeds are set yet.
	 */
	public CreatureSpeeds accessSpeeds() {
		// Data loaded without a speeds object is converted once from the legacy feet value to
		// squares. Afterwards the legacy field is no longer consulted here. An existing speeds
		// object without an owner is reattached to this template.
		if(null == this._speeds) {
			this._speeds = new CreatureSpeeds(this);
			lg.info("Converting legacy speed from feet to squares: " + this._speed);
			this._speeds.assignLegacySpeed(CreatureSpeeds.feetToSquares(this._speed));
		} else if(null==this._speeds.getOwner())
			this._speeds.setOwner(this);

		return _speeds;
	}

	public String getSpeedType() {
		if(null == _speedType){
			// The default type is taken from _speeds, so this needs _speeds to be set.
			// accessSpeeds guarantees that.
			this._speedType=this.accessSpeeds().getDefaultType();
		}
		return this._speedType;
	}

	public void setSpeedType(String type) {
		this._speedType=type;
	}

	/**
	 * Returns the challenge rating of the creature
	 */
	public String accessCR() {
		// Null or empty challenge ratings read as "1", so callers always get a non-empty value.
		// getCR still returns the raw field.
		if(null == _CR || _CR.isEmpty())
			return "1"; // fall back to some positive level

		return this._CR;
	}

	@Deprecated //use accessSpeeds
	public void setSpeed(byte speed) {
		this._speed = speed;
	}

	@Deprecated //use accessSpeeds
	public byte getSpeed() {
		return this._speed;
	}

	/**
	 * Obtain the final AC of the creature, they will return the
	 * accessAC(idAC) + CreatureTemplateModifiers
	 *
	 * @param idAC
	 * @return
	 */
	public byte accessACWithMod(byte idAC) {
		// Index into both arrays with the same AC id. The template-modifier bonus is added and the
		// total is truncated to byte.
		return (byte)(this._AC[idAC] + creatureTemplateModifiers.getACMods()[idAC]);
	}

	/**
	 * Obtains the un-enhanced AC of the creature
	 *
	 * @return
	 */
	public byte accessAC(int idAC) {
		return this._AC[idAC];
	}

	/**
	 * Used to assign the "plain" AC of the creature
	 *
	 * @param idAC
	 * @param value
	 */
	public void assignAC(byte idAC, byte value) {
		this._AC[idAC] = value;
	}

	/**
	 * Only ability score modifiers are inspected. Save and AC modifiers on the template do not
	 * make this true.
	 */
	public boolean hasCreatureTemplateModifiers() {
		byte[] m = creatureTemplateModifiers.getAbilityScoreMods();
		boolean retv = false;

		for (int i = 0; i < m.length; i++) {
			if (m[i] != 0) {
				retv = true;
			}
		}

		return retv;
	}

	public CreatureTemplateModifiers getCreatureTemplateModifiers() {
		return this.creatureTemplateModifiers;
	}

	public void setCreatureTemplateModifiers(CreatureTemplateModifiers m) {
		this.creatureTemplateModifiers = m;
	}

	/**
	 * Returns the dimensions of the creature on the field.
	 *
	 * @return size of the creature on the field
	 */
	public Dimension getFace() {
		return new Dimension(_width, _height);
	}

	/**
	 * Sets the dimensions of the creature on the field.
	 *
	 * @param face
	 *            size of the creature on the field
	 */
	public void setFace(Dimension face) {
		// Each dimension is truncated to byte first and then raised to at least 1. A width of 0
		// becomes 1 with a warning. A width of 256 truncates to 0 and also becomes 1.
		this._width = (byte) face.width;
		if (_width < 1) {
			_width = 1;
			lg.warn("Recovering from invalid width: " + face.width);
		}

		this._height = (byte) face.height;
		if (_height < 1) {
			_height = 1;
			lg.warn("Recovering from invalid height: " + face.height);
		}
	}

	public void setFace(byte w, byte h) {
		setFace(new Dimension(w, h));
	}

	/**
	 * Returns the width of the creature on the field.
	 *
	 * @return the width of the creature on the field
	 */
	public byte getWidth() {
		return _width;
	}

	/**
	 * Returns the height of the creature on the field.
	 *
	 * @return the height of the creature on the field
	 */
	public byte getHeight() {
		return _height;
	}

	/**
	 * Returns the reach of the creature in squares.
	 *
	 * @return the reach of the creature
	 */
	public byte getReach() {
		return _reach;
	}

	/**
	 * Sets the reach of the creature.
	 *
	 * @param reach Reach in creature terms
	 */
	public void setReach(byte reach) {
		this._reach = reach;
	}

	/**
	 * Sets the skills of the creature.
	 *
	 * @param skills the skills of the creature
	 */
	public void setSkills(CreatureTemplate_Skills skills) {
		this._skills = skills;
	}

	/**
	 * Returns the skills of the creature.
	 *
	 * @return the skills of the creature
	 */
	public CreatureTemplate_Skills getSkills() {
		return _skills;
	}

	/**
	 * Sets the feats of the creature.
	 *
	 * @param feats the feats of the creature
	 */
	public void setFeats(CreatureTemplate_Feats feats) {
		this._feats = feats;
	}

	/**
	 * Returns the feats of the creature.
	 *
	 * @return the feats of the creature
	 */
	public CreatureTemplate_Feats getFeats() {
		// Rebuilds the feat list from the current traits on every call, replacing whatever feats
		// were stored before. Any feat not derived from a trait is lost.
		ArrayList<GenericFeat> feats = new ArrayList<>();

		for(GenericTrait gc : _traits.values()) {
			String trait = gc.getName();

			// Trait names are compared without regard to case. Evasion variants and Improved
			// Initiative get specialised feat types; every other trait becomes a generic feat.
			if(trait.equalsIgnoreCase("Evasion") || trait.equalsIgnoreCase("Improved Evasion")) {
				feats.add(new Feat_Evasion(trait));
			} else if(trait.equalsIgnoreCase("Improved Initiative")) {
				if(gc.getPools().isEmpty()) {
					// Improved Initiative only adds the passive bonus when no pool is attached
					feats.add(new Feat_InitModifier(trait, (short) 4));
				}
			} else
				feats.add(new GenericFeat(trait));
		}

		// The array is pushed into the stored feats object, so this getter has a side effect on
		// _feats.
		GenericFeat[] f = new GenericFeat[feats.size()];
		f = feats.toArray(f);
		this._feats.setFeats(f);

		return _feats;
	}

	/**
	 * Sets the items of the creature.
	 *
	 * @param items the items of the creature
	 */
	public void setItems(CreatureTemplate_Items items) {
		this._items = items;
	}

	/**
	 * Returns the items of the creature.
	 *
	 * @return the items of the creature
	 */
	public CreatureTemplate_Items getItems() {
		return _items;
	}

	/**
	 * Sets the classes of the creature.
	 *
	 * @param classes the classes of the creature
	 */
	public void setClasses(CreatureTemplate_Classes classes) {
		this._classes = classes;
	}

	/**
	 * Returns the classes of the creature.
	 *
	 * @return the classes of the creature
	 */
	public CreatureTemplate_Classes getClasses() {
		return _classes;
	}

	/**
	 * Removes all traits from this creature.
	 */
	public void clearTraits() {
		this._traits.clear();
	}

	/**
	 * Returns the total level of the creature.
	 *
	 * @return the total level of the creature
	 */
	public int getLevel() {
		// Total level is the sum of all class levels. With no classes it is 0.
		CreatureTemplate_Classes classes = getClasses();

		int level = 0;

		for(GenericCreatureClass c : classes.accessClasses()) {
			level += c.getLevel();
		}

		return level;
	}

	/**
	 * Refresh a creature's traits based on their classes.
	 */
	public void refreshTraits() {
		// Without an application instance the stored traits stay as they are. Otherwise they are
		// replaced by the level-filtered set.
		AbstractApp app = Rules.getInstance().getAbstractApp();

		if(null != app)
			_traits = this.getAllTraits(app, true);
	}

	/**
	 * Remove the traits that match the given template from this creature.
	 */
	public void removeTraitsForClass(CreatureClassTemplate t) {
		// Removal is by map key only. A stored trait whose key matches a class trait is removed
		// even if its value differs.
		_traits.keySet().removeAll(t.accessTraits().keySet());
	}

	/**
	 * Returns the traits of the creature.
	 *
	 * @return the traits of the creature
	 */
	public Map<String, GenericTrait> getTraits() {
		return _traits;
	}

	/**
	 * Returns the traits of the creature based on their levels.
	 *
	 * @return the traits of the creature by level
	 */
	public Map<String, GenericTrait> getTraitsByLevel() {
		// A trait is kept when its level is at or below the level of any one class. The check is
		// not made against total level. With no classes the result is empty.
		Map<String, GenericTrait> retv = new HashMap<>();
		CreatureTemplate_Classes classes = getClasses();

		for(GenericCreatureClass c : classes.accessClasses()) {
			for(GenericTrait t : _traits.values()) {
				String mapkey = GenericTrait.makeKey(t);

				if(t.getLevel() <= c.getLevel()) {
					retv.put(mapkey, t);
				}
			}
		}

		return retv;
	}

	/**
	 * Adds the given traits to the creature.
	 *
	 * @param traits the traits of the creature
	 */
	public void setTraits(Map<String, GenericTrait> traits) {
		// Merges into the existing map instead of replacing it, and entries with equal keys are
		// overwritten.
		this._traits.putAll(traits);
	}

	/**
	 * Gets all traits for this creature at all levels, included traits derived from its class(es) and any variants thereof.
	 * @param abstractApp Core Application
	 * @return
	 */
	public Map<String, GenericTrait> getAllTraits(AbstractApp abstractApp) {
		return this.getAllTraits(abstractApp, false);
	}

	/**
	 * Gets all traits for this creature at all levels, included traits derived from its class(es) and any variants thereof.
	 * @param abstractApp Core Application
	 * @param byLevel If true, will return all traits of the creature up to the current level of the creature.
	 * @return
	 */
	public Map<String, GenericTrait> getAllTraits(AbstractApp abstractApp, boolean byLevel) {
		return getAllTraits(abstractApp, byLevel, false);
	}

	/**
	 * Gets the traits for this creature's class(es) and any variants thereof.
	 * @param abstractApp Core Application
	 * @param byLevel If true, will return all traits of the creature up to the current level of the creature.
	 * @param refresh If true, the creature's traits are replaced with the result.
	 * @return
	 */
	public Map<String, GenericTrait> getAllTraits(AbstractApp abstractApp, boolean byLevel, boolean refresh) {
		// Class templates are looked up through the transient references, so those must be
		// restored before accessClassTemplate is used.
		restoreTransientReferences(abstractApp.accessBinder_CreatureClass());

		Map<String, GenericTrait> retv = new HashMap<>();
		CreatureTemplate_Classes classes = getClasses();

		for(GenericCreatureClass c : classes.accessClasses()) {
			if(c.accessClassTemplate().accessTraits() != null) {
				String variantOf = c.accessClassTemplate().accessVariantOfClass();
				final Map<String, GenericTrait> templateTraits = c.accessClassTemplate().accessTraits();

				// Traits of the base class are merged into the template's trait map, overwriting
				// entries with the same key. A base class that is not installed contributes
				// nothing.
				if(!variantOf.isEmpty()) {
					CreatureClassTemplate variant = null;

					try {
						variant = abstractApp.accessBinder_CreatureClass().accessClass(variantOf);
						templateTraits.putAll(variant.accessTraits());
					} catch (CreatureClassNotInstalledException e) {
						// The class this is a variant of is not installed; its traits are simply left out.
					}
				}

				for(GenericTrait t : templateTraits.values()) {
					// Traits without a name are skipped.
					if(t.getName() != null) {
						String mapkey = GenericTrait.makeKey(t);

						if(byLevel) {
							if(t.getLevel() <= c.getLevel()) {
								retv.put(mapkey, t);
							}
						} else {
							retv.put(mapkey, t);
						}
					}
				}
			}
		}

		// keep the stored traits that are not derived from the classes
		for(Map.Entry<String, GenericTrait> entry: _traits.entrySet()) {
			// Class-derived traits take precedence. A stored trait survives only under a key that
			// no class supplied.
			retv.putIfAbsent(entry.getKey(), entry.getValue());
		}

		for(Map.Entry<String, GenericTrait> entry : retv.entrySet()) {
			// look for matching feature triggers
			List<FeatureTrigger> toSync = abstractApp.accessFeatureTriggerLibrary().findCandidatesToSyncWith(entry.getValue());
			// Only the first candidate trigger is used. Traits that already have pools keep their
			// own properties.
			if(toSync.size() > 0) {
				if(entry.getValue().getPools().size() < 1) {
					// only sync traits without pools
					entry.getValue().syncPropertiesFrom(toSync.get(0));
				}
			}

			retv.put(entry.getKey(), entry.getValue());
		}

		if(refresh) {
			// With refresh the computed map becomes the stored one. Otherwise the stored traits
			// are left untouched.
			_traits = retv;
		}

		return retv;
	}

	public short getImageID() {
		return imageID;
	}

	public void setImageID(short idImg) {
		this.imageID = idImg;
	}

	public byte getTeam() {
		return this._team;
	}

	public void setTeam(byte idTeam) {
		this._team = idTeam;
	}

	/**
	 * Sets the attacks of the creature.
	 *
	 * @param attacks the attacks of the creature
	 */
	public void setAttacks(ArrayList<CreatureAttack> attacks) {
		this._attacks = attacks;
	}

	/**
	 * Returns the attacks of the creature.
	 *
	 * @return the attacks of the creature
	 */
	public ArrayList<CreatureAttack> getAttacks() {
		return _attacks;
	}

	/**
	 * Sets whether or not the creature is stabilized.
	 *
	 * @param stablized whether or not the creature is stabilized
	 */
	public void setStablized(boolean stablized) {
		_isStablized = stablized;
	}

	/**
	 * @return Whether the creature is stable, such as if a Dying player is healed above 0.
	 */
	public boolean isStabilized() {
		return _isStablized;
	}

	/**
	 * Return a printable description of the creature.
	 */
	@Override
	public String toString() {
		// Output is the name followed by the current ability scores, for example "Orc; [ 17, 11,
		// 12 ]".
		StringBuffer buf = new StringBuffer(_name);
		if (_abilities != null) {
			buf.append("; [ ");
			for (int i = 0; i < _abilities.length; i++) {
				if (i != 0) {
					buf.append(", ");
				}
				buf.append(_abilities[i]);
			}
			buf.append(" ]");
		}
		return buf.toString();
	}

	@Override
	public Object clone() {
		try {
			// This is the superclass's shallow clone, so arrays and collections are shared with
			// the copy. Null is returned if cloning is refused.
			return super.clone();
		} catch (CloneNotSupportedException cnse) {
			return null;
		}
	}

	/**
	 * Adjusts hit points to accept damage. Temporary HP absorb damage first.
	 *
	 * @param damage
	 *            Amount of damage to apply.
	 * @return New HP score.
	 */
	public int hurt(int damage) {
		lg.trace("Hurt: " + damage);
		if (damage < 0) {
			throw new IllegalArgumentException("Aborted attempt to apply negative damage, use heal() instead");
		}

		// The prior HP is saved before any change so listeners can see the difference. Negative
		// damage is rejected before that.
		updatePriorHP(); // save our prior state so any interested parties can see what happened

		// Temporary HP absorbs damage first. With temp 5, HP 10 and damage 8, temp becomes 0 and
		// HP becomes 7. Stabilization is not updated here.
		if (this._HPTemp > 0) {
			if (this._HPTemp >= damage) {
				this._HPTemp -= damage;
				damage = 0;
			} else {
				damage -= this._HPTemp;
				_HPTemp = 0;
			}
		}

		_HP -= damage;
		return _HP;
	}

	public void updatePriorHP() {
		this._hpPrior = this._HP;
	}

	/**
	 * @param healing
	 * @param allowSurplus Some conditions can be healed over the max.
	 * @return New HP score.
	 */
	public int heal(int healing, boolean allowSurplus) {
		lg.trace("Heal: " + healing);
		if (healing < 0) {
			throw new IllegalArgumentException("Aborted attempt to apply negative healing, use hurt() instead");
		}

		updatePriorHP(); // save our prior state so any interested parties can see what happened

		// Without surplus the result is capped at the maximum. For example, HP -2 healed by 5 with
		// a maximum of 10 gives 3. Only a positive result clears the death saves.
		_HP += healing;

		if (!allowSurplus && (_HP > _HPMax)) {
			_HP = _HPMax;
		}

		if (_HP > 0) {
			resetDeathSaves();
		}

		return _HP;
	}

	/**
	 * @return The base attack bonus for this creature as resolved by its classes.
	 */
	public int resolveBAB() {
		return this._classes.resolveBAB(this);
	}

	/**
	 * Resolves the modifier added to rolls to initiate or escape a grapple using the strength modifier, size and class-based BAB
	 */
	public int resolveGrappleModifier(AbstractApp app) {
		return resolveGrappleModifier();
	}
	
	public int resolveGrappleModifier() {
		// If the plugin lookups fail, STR stays 0 and the size modifier stays 0. STR is used as an
		// ability id, so ability 0 supplies the modifier in that case.
		int grappleModFromEffects = 0; 
		byte STR = 0;
		byte SIZE = 0;
		
		try {									
			STR = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.STR");
			SIZE = (Byte) Rules.getInstance().invokeMethod("Rules.Size.accessGrappleMod", _size);
		} catch (Exception e) {			
			e.printStackTrace();
		}

		return this._classes.resolveBAB(this) + accessAbilityScoreMod(STR) + SIZE + grappleModFromEffects;
	}

	/**
	 * Copies the properties of another creature template, via a deep clone,
	 * onto this creature template.
	 */
	public void mimic(CreatureTemplate template, CreatureClassBinder binder) {
		// Working from a serialized deep copy means no objects are shared with the source
		// template. Fields not listed here, such as raw HP, GM quick notes and the behaviors
		// container, keep this template's own values.
		final CreatureTemplate other = (CreatureTemplate) ObjectLibrary.deepCloneUsingSerialization(template);
		this._abilities = other._abilities;
		this._abilitiesBase = other._abilitiesBase;
		this._abilitiesMods = other._abilitiesMods;
		this._abilitiesNotes = other._abilitiesNotes;
		this._AC = other._AC;
		this._alignment = other._alignment;
		this._attacks = other._attacks;
		this._background = other._background;
		this._classes = other._classes;
		this._traits = other._traits;
		this._coins = other._coins;
		this._customDefense = other._customDefense;
		this._damageReduction = other._damageReduction;
		this._description = other._description;
		this._elementalResistance = other._elementalResistance;
		this._encrypted = other._encrypted;
		this._experiencePoints = other._experiencePoints;
		this._errorLog = other._errorLog;
		this._facing = other._facing;
		this._fastHeal = other._fastHeal;
		this._feats = other._feats;
		this._freeformCasting = other._freeformCasting;
		this._itemCasting = other._itemCasting;
		this._gameSystem = other._gameSystem;
		this._height = other._height;
		this._hitDice = other._hitDice;
		this._CR = other._CR;
		this._HP = other._HP;
		this._HPMax = other._HPMax;
		this._hpPrior = other._hpPrior;
		this._HPTemp = other._HPTemp;
		this.imageID = other.imageID;
		this._team = other._team;
		this._initOverride = other._initOverride;
		this._isStablized = other._isStablized;
		this._items = other._items;
		this._maxDexBonus = other._maxDexBonus;
		this._maxDexFeatureBonus = other._maxDexFeatureBonus;
		this._moduleName = other._moduleName;
		this._name = other._name;
		this._notes = other._notes;
		this._overrideBAB = other._overrideBAB;
		this._quickNotes = other._quickNotes;
		this._gmNotes = other._gmNotes;
		this._reach = other._reach;
		this._regenerates = other._regenerates;
		this._saves = other._saves;
		this._savesBase = other._savesBase;
		this._savesMod = other._savesMod;
		this._size = other._size;
		this._skills = other._skills;
		this._specialAbilities = other._specialAbilities;
		this._speed = other._speed;
		this._speeds = other._speeds;
		this._speedType = other._speedType;
		this._spellResistance = other._spellResistance;
		this._status = other._status;
		this._type = other._type;
		this._subType = other._subType;
		this._version = other._version;
		this._width = other._width;
		this._topLabel = other._topLabel;
		this._bottomLabel = other._bottomLabel;
		this._skillPenalty = other._skillPenalty;
		this._inspiration = other._inspiration;
		this._deathSavesSuccess = other._deathSavesSuccess;
		this._deathSavesFailure = other._deathSavesFailure;
		this._proficiencyBonus = other._proficiencyBonus;
		this._historical = other._historical;
		// The pool container and trigger manager come from the copy, and their owner links are
		// moved to this template.
		this.featureTriggersManager = other.featureTriggersManager;
		this.creatureTemplateModifiers = other.creatureTemplateModifiers;
		this.creaturePoolContainer = other.creaturePoolContainer;
		if(null != this.featureTriggersManager)
			this.featureTriggersManager.setOwner(this);
		if(null != this.creaturePoolContainer)
			this.creaturePoolContainer.setOwner(this);
		if(null != this._speeds)
			this._speeds.setOwner(this);

		// The copy's class objects are now held by this template, so restoring them on the copy
		// also restores them for this template.
		other.restoreTransientReferences(binder);
	}

	/**
	 * Hides extant hit points from player observers. Will leave the values set
	 * at positive or negative ONE for positive and negative hit point totals
	 * respectively.
	 */
	public void hideDamageExtent() {
		// Only the sign of HP is kept, so observers can tell positive from negative and nothing
		// more. Zero reads as 1. Temporary HP is not touched.
		if (_HP >= 0) {
			_HP = 1;
		} else {
			_HP = -1;
		}

		_hpPrior = 1;

		_HPMax = 1;
	}

	/**
	 * The mirror starts from default values, so anything not copied below is hidden. For an
	 * unknown team only the image, footprint, size, facing and public labels are exposed.
	 */
	public CreatureTemplate makePublic(boolean revealDamageExtent) {
		final CreatureTemplate mirror = new CreatureTemplate();

		if (!D20LF.Team.isUnknown(_team)) {
			mirror._name = _name;
			mirror.imageID = imageID;
			mirror._description = _description;

			if (revealDamageExtent) {
				mirror._HP = _HP;
				mirror._hpPrior = mirror._HP;
				mirror._HPMax = _HPMax;
			} else {
				mirror.hideDamageExtent();
			}

			mirror._reach = _reach;

			// The mirror refers to this template's status list itself, not to a copy.
			mirror._status = _status;
		} else {
			mirror._name = "Unknown";
			mirror.imageID = imageID;
			mirror._description = "No information is known about this creature.";
			mirror._HP = 1;
			mirror._hpPrior = mirror._HP;
			mirror._HPMax = 1;
			mirror._reach = 0;
		}

		mirror._team = _team;
		mirror._width = _width;
		mirror._height = _height;
		mirror._size = _size;
		mirror._facing = _facing;
		// A label is copied only when its mode allows it to be public. Otherwise the mirror keeps
		// a blank label.
		if(_topLabel.getMode().makePublic)
			mirror._topLabel = _topLabel;
		if(_bottomLabel.getMode().makePublic)
			mirror._bottomLabel = _bottomLabel;

		return mirror;
	}

	/**
	 * Creates a new instance of Creature with the given parameters.
	 *
	 * @param name the name of the creature
	 * @param imageID the image id of the creature
	 * @param team the team of the creature
	 */
	public CreatureTemplate(String name, short imageID, byte team) {
		// This constructor skips all defaults. Arrays, collections, speeds and containers stay
		// null, and getters that rely on them fail.
		this._name = name;
		this.imageID = imageID;
		this._team = team;
	}

	/**
	 * Returns the array of coins of the creature.
	 *
	 * @return the array of coins of the creature
	 */
	@Deprecated
	public int[] getCoins() {
		return _coins;
	}

	/**
	 * Sets the array of coins of the creature.
	 *
	 * @param money
	 *            the array of coins of the creature
	 */
	@Deprecated
	public void setCoins(int[] money) {
		this._coins = money;
	}

    @Deprecated
	public byte[] getMoney() {
		return null;
	}

    /**
     * Not used anymore
     */
    @Deprecated
	public void setMoney(byte[] money) {
	}

	/**
	 * Returns the array of abilities of the creature.
	 *
	 * @return the array of abilities scores the creature
	 */
	public byte[] getAbilities() {
		return _abilities;
	}

	/**
	 * Returns the array of abilities bases of the creature.
	 *
	 * @return the array abilities bases of the creature
	 */
	public byte[] getAbilitiesBase() {
		return _abilitiesBase;
	}

	/**
	 * Sets the array of abilities of the creature.
	 *
	 * @param abilities
	 *            the array of abilities of the creature
	 */
	@Deprecated
	public void setAbilities(byte[] abilities) {
		this._abilities = abilities;
	}

	@Deprecated
	public void setAbilitiesBase(byte[] abilitiesBase) {
		this._abilitiesBase = abilitiesBase;
	}

	/**
	 * The mods applied to each ability score.
	 *
	 * @return
	 */
	@Deprecated
	public byte[] getAbilitiesMods() {
		return _abilitiesMods;
	}

	/**
	 * The mods applied to each ability score.
	 */
	@Deprecated
	public void setAbilitiesMods(byte[] abilitiesMods) {
		this._abilitiesMods = abilitiesMods;
	}

	public byte[] getSavesBase() {
		resizeSaves();
		return _savesBase;
	}

	public byte[] getSavesMod() {
		resizeSaves();
		return _savesMod;
	}

	public byte[] getSaves(boolean calculate) {
		if (calculate) {
			calculateSaves();
		}
		return getSaves();
	}

	public byte[] getSaves() {
		return _saves;
	}

	public void setSavesBase(byte[] base) {
		resizeSaves();
		// Input longer than the save arrays is truncated and shorter input is padded with 0. Each
		// value goes through setSaveBase without recalculation.
		byte[] b = Arrays.copyOf(base, _savesBase.length);

		for (byte i = 0; i < b.length; i++) {
			setSaveBase(i, b[i], false);
		}
	}

	public void setSaves(byte[] saves) {
		resizeSaves();
		// The array is stored as given after the resize, so its length follows the caller's array.
		this._saves = saves;
	}

	public void setSavesMod(byte[] mods) {
		resizeSaves();
		this._savesMod = mods;
	}

	/**
	 * Returns the array of AC values of the creature.
	 *
	 * @return the array of AC values of the creature
	 */
	public byte[] getAC() {
		return _AC;
	}

	/**
	 * Sets the array of AC values of the creature.
	 *
	 * @param acblock
	 *            the array of AC values of the creature
	 */
	public void setAC(byte[] acblock) {
		// A copy is stored, so later changes to the caller's array do not affect this template.
		this._AC = Arrays.copyOf(acblock, acblock.length);
	}

	/**
	 * Returns the description of the creature.
	 *
	 * @return the description of the creature
	 */
	public String getDescription() {
		return _description;
	}

	/**
	 * Sets the description of the creature.
	 *
	 * @param description
	 *            the description of the creature
	 */
	public void setDescription(String description) {
		this._description = description;
	}

	/**
	 * Adds the given line to the creatures description.
	 *
	 * @param newLine
	 *            the new line to add to the creatures description
	 */
	public void addToDescription(String newLine) {
		_description = _description + "\n" + newLine;
	}

	/**
	 * @return user supplied notes for creature.
	 */
	public String getNotes() {
		return _notes;
	}

	/**
	 * Assigns the given notes to creature.
	 */
	public void setNotes(String notes) {
		_notes = notes;
	}

	public String getGMNotes() {
		return _gmNotes;
	}

	public void setGMNotes(String gmNotes) {
		_gmNotes = gmNotes;
	}

	/**
	 * Append the given line to the creatures notes.
	 */
	public void addToNotes(String newLine) {
		_notes = _notes + "\n" + newLine;
	}

	/**
	 * Append the given line to the creatures errorLog.
	 */
	public void addToErrorLog(String newLine) {
		_errorLog = _errorLog + "\n" + newLine;
	}

	public void addToErrorLog(Exception e) {
		addToErrorLog(ObjectLibrary.buildCollapsedExceptionMessage(e));
	}

	public void addToErrorLog(String message, Exception e) {
		addToErrorLog(new Exception(message, e));
	}

	public void addToBackground(String newLine) {
		_background = _background + "\n" + newLine;
	}

	public void addToAbilitiesNotesLog(String newLine) {
		_abilitiesNotes = _abilitiesNotes + "\n" + newLine;
	}

	/**
	 * Folds background, special-ability notes and the import error log into the notes. The three
	 * source fields are then set to null, so this is meant to run once, and the addTo methods for
	 * those fields should not be used afterwards.
	 */
	public void buildFullNotes() {
		if (_background.length() > 0) {
			_notes = _notes + "\n\nBackground:" + _background;
		}

		if (_abilitiesNotes.length() > 0) {
			_notes = _notes + "\n\nSpecial Abilities:" + _abilitiesNotes;
		}

		if (_errorLog.length() > 0) {
			_notes = _notes + "\n\nImporter Error Log:" + _errorLog;
		}

		_background = null;
		_abilitiesNotes = null;
		_errorLog = null;
	}

	public void setDR(CreatureDamageReduction dr) {
		this._damageReduction = dr;
	}

	public void setER(CreatureElementalResistance er) {
		this._elementalResistance = er;
	}

	public void restoreTransientReferences(CreatureClassBinder binderClasses) {
		// Only class data is reconnected to the binder.
		_classes.restoreTransientReferences(binderClasses);
	}

	public CreatureCapability_SpellCaster extractSpellCasting(String nameOfClass) {
		for(GenericCreatureClass creatureClass : getClasses().accessClasses()) {
			// The first spellcasting class whose name matches without regard to case wins. Null is
			// returned when none matches.
			if(creatureClass.isSpellcaster() && creatureClass.getName().equalsIgnoreCase(nameOfClass)) {
				return creatureClass.getSpellcasting();
			}
		}
		return null;
	}

	public ArrayList<GenericCreatureClass> extractSpellCastingClasses() {
		ArrayList<GenericCreatureClass> spellcastingClasses = new ArrayList<>();
		for(GenericCreatureClass creatureClass : getClasses().accessClasses()) {
			if (creatureClass.isSpellcaster()) {
				spellcastingClasses.add(creatureClass);
			}
		}
		return spellcastingClasses;
	}

	public boolean isRegenerates() {
		return _regenerates;
	}

	public boolean getRegenerates() {
		return _regenerates;
	}

	public void setRegenerates(boolean regenerates) {
		this._regenerates = regenerates;
	}

	public CreatureCapability_FreeformCaster getFreeformCasting() {
		return _freeformCasting;
	}

	public void setFreeformCasting(CreatureCapability_FreeformCaster freeformCasting) {
		this._freeformCasting = freeformCasting;
	}

	public CreatureCapability_ItemCaster getItemCasting() {
		return _itemCasting;
	}

	public void setItemCasting(CreatureCapability_ItemCaster itemCasting) {
		this._itemCasting = itemCasting;
	}

	public CreatureTemplate_Abilities getSpecialAbilities() {
		return _specialAbilities;
	}

	public void setSpecialAbilities(CreatureTemplate_Abilities _specialAbilities) {
		this._specialAbilities = _specialAbilities;
	}

	public String getQuickNotes() {
		return _quickNotes;
	}

	public void setQuickNotes(String quickNotes) {
		this._quickNotes = quickNotes;
	}

	public String getGMQuickNotes() {
		return _gmQuickNotes;
	}
	
	public void setGMQuickNotes(String gmQuickNotes) {
		this._gmQuickNotes = gmQuickNotes;
	}

	/**
	 * Resets spellcasting for every caster class, then for freeform and item casting.
	 */
	public void restSpells() {
		for(GenericCreatureClass creatureClass : getClasses().accessClasses()) {
			if(creatureClass.isSpellcaster()) {
				creatureClass.getSpellcasting().rest();
			}
		}

		getFreeformCasting().rest();
		getItemCasting().rest();
	}

	public String getVersion() {
		return _version;
	}

	public void setVersion(String version) {
		_version = version;
	}

	public boolean hasOverrideBAB() {
		return null != _overrideBAB;
	}

	public Integer getOverrideBAB() {
		return _overrideBAB;
	}

	public void setOverrideBAB(Integer overrideBAB) {
		this._overrideBAB = overrideBAB;
	}

	/**
	 * Obtain declared facing angle.
	 * @return
	 */
	public int getFacing() {
		return _facing;
	}

	/**
	 * Values above 359 wrap around; negative values count back from 360.
	 */
	public void setFacing(int facing) {
		// 725 becomes 5 and -90 becomes 270. Only one turn is added back for negatives, so -450 is
		// stored as -90.
		if(facing > 359)
			facing = facing % 360;
		else if(facing < 0) {
			facing = 360 + facing;
		}

		this._facing = facing;
	}

	public void rotate(int degrees) {
		setFacing(_facing + degrees);
	}

	public boolean shouldBeEncrypted() {
		return _encrypted;
	}

	@Override
	public boolean isEncrypted() {
		return _encrypted;
	}

	@Override
	public void setEncrypted(boolean encrypted) {
		this._encrypted = encrypted;
	}

	public CreatureLabel getBottomLabel() {
		return _bottomLabel;
	}

	public void setBottomLabel(CreatureLabel bottomLabel) {
		this._bottomLabel = bottomLabel;
	}

	public CreatureLabel getTopLabel() {
		return _topLabel;
	}

	public void setTopLabel(CreatureLabel topLabel) {
		this._topLabel = topLabel;
	}

	public SkillPenalty getSkillPenalty() {
		return _skillPenalty;
	}

	public void setSkillPenalty(SkillPenalty skillPenalty) {
		this._skillPenalty = skillPenalty;
	}
}
