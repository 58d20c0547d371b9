/*
 * Tracks one creature on the judge's side of the game. It wraps a CreatureTemplate and holds
 * initiative, visibility and stat masks, and a lazily created list of effects. Removing an effect
 * first reverses its HP, temp HP, save and ability changes on the template, and the list goes back
 * to null once it is empty. Ready, delay and charge are modelled as effects, cancelled and
 * reassigned through GameModel. makePublic builds a PublicCreatureInPlay copy for clients.
 * Per-round healing and damage come from the strongest fast-heal modifier among the effects,
 * capped by that effect's remaining rounds.
 */
package com.calsatro.d20.dm.game;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureLabel;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicCreatureInPlay;
import com.calsatro.d20.common.game.PublicEffectInPlay;
import com.calsatro.d20.common.game.effect.EffectModifierAbilityScores;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.feat.Feat_InitModifier;
import com.calsatro.d20.common.map.movement.MapObjectMovementModel;
import com.calsatro.d20.common.rules.DeathConditionRule;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.MapAccess;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.logging.LoggingManager;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class CreatureInPlay extends AbstractCreatureInPlay {

	/**
	 * Set only by the deprecated no-argument constructor; the template constructor starts
	 * initiative at 0.
	 */
	private static final int INIT_UNDEFINED = -1;
	/**
	 * Written by rollInit or setInit and read through getInit.
	 */
	private int _init;
	
	/**
	 * The visibility mask is compared with DM.MASK_ALL and DM.MASK_NONE in the visibility checks;
	 * the stat mask is only stored and copied by mimic.
	 */
	private int _visibilityMask, _statMask;
    /**
     * Null until the first addEffect and reset to null when removal empties it, so readers must
     * use hasEffects or check for null.
     */
    private ArrayList<EffectInPlay> _listEffects;

	/**
	 * A new creature starts under the fog-of-war mask, with initiative 0 and no effect list.
	 */
	public CreatureInPlay(final CreatureTemplate template) {
		super(template);
		_init = 0;
		_visibilityMask = DM.MASK_FOW;
		_statMask = 0;
        _listEffects = null;
	}

    /**
     * Deep-copies the template through serialization. If the copy throws, it logs and returns a
     * fresh template named "Default" that keeps only the original's image ID and team, so the
     * result is never null.
     */
    public CreatureTemplate dupeTemplate() {
        CreatureTemplate original = getTemplate();
        try {
            CreatureTemplate template = (CreatureTemplate) ObjectLibrary.deepCloneUsingSerialization(original);
            return template;
        } catch (Exception e) {
            LoggingManager.severe(CreatureInPlay.class, "Failed to dupe, returning default creature");

            return new CreatureTemplate("Default",original.getImageID(),original.getTeam());
        }
    }

	/**
	 * Copies only the two masks and the rotation from the other creature; template, effects and
	 * initiative stay as they are.
	 */
	public void mimic(final CreatureInPlay mob) {
		setVisibilityMask(mob.getVisibilityMask());
		setStatMask(mob.getStatMask());
		setRotated(mob.isRotated());
	}

	@Override
	public CreatureTemplate getTemplate() {
		return _template;
	}
	
	/**
	 * Makes the same serialization copy as dupeTemplate but has no fallback, so any exception
	 * reaches the caller.
	 */
	public CreatureTemplate cloneTemplate() {
		return (CreatureTemplate) ObjectLibrary.deepCloneUsingSerialization(_template);
	}

	public int getInit() {
		return _init;
	}

	public int getVisibilityMask() {
		return _visibilityMask;
	}

	public void setVisibilityMask(final int mask) {
		this._visibilityMask = mask;
	}

	public int getStatMask() {
		return _statMask;
	}

	public void setStatMask(final int mask) {
		this._statMask = mask;
	}

    @Override
    public boolean hasEffects() {
        // A null list and an empty list both count as having no effects.
        return _listEffects!=null && !_listEffects.isEmpty();
    }

    @Override
    public ArrayList<EffectInPlay> getEffects() {
        // Returns the field itself, which may be null; changes made through it change this
        // creature's effects.
        return _listEffects;
    }

    /**
     * Creates the list on first use and rejects an effect the list already contains by equals,
     * throwing IllegalArgumentException.
     */
    public void addEffect(EffectInPlay effect) {
        if (_listEffects==null) _listEffects=new ArrayList<EffectInPlay>();
        if (_listEffects.contains(effect)) {
            throw new IllegalArgumentException(toString() + " already is under this effect");
        }
        _listEffects.add(effect);
    }

    /**
     * Removes the first stored effect that matches the argument and returns that stored instance,
     * or null. The finally block runs on every exit, including both returns, so a list emptied
     * here becomes null again.
     */
    public EffectInPlay removeEffectIfPresent(EffectInPlay effectToRemove) {
        try {
            if (_listEffects == null) {
                return null;
            }
            Iterator<EffectInPlay> i = _listEffects.iterator();
            while (i.hasNext()) {
                EffectInPlay effect = (EffectInPlay) i.next();
                if (effect.matches(effectToRemove)) {
                    // The stat undo runs while the effect is still in the list and uses the
                    // argument's modifiers; the final-modifier lookups inside it receive this
                    // creature in that state.
                    undoStatModifierChanges(effectToRemove);
                    i.remove();
                    return effect;
                }
            }
            return null;
        } finally {
            if (_listEffects != null && _listEffects.isEmpty()) {
                _listEffects = null;
            }
        }
    }

    /**
     * Reverses one effect's modifiers on the template in a fixed order: bonus HP, then temp HP,
     * then save modifiers by save ID, and ability modifiers last.
     */
    public void undoStatModifierChanges(EffectInPlay effectToRemove) {
        int bonusHitPointsAdded = effectToRemove.getEffectModifiers().getHPModifiers().getBonusHP().getModifier();
        int tempHitPointsAdded = effectToRemove.getEffectModifiers().getHPModifiers().getTempHP().getModifier();

        int fortSaveAdded = effectToRemove.getEffectModifiers().getSavingThrowModifiers().accessFortSave().getModifier();
        int reflexSaveAdded = effectToRemove.getEffectModifiers().getSavingThrowModifiers().accessReflexSave().getModifier();
        int willSaveAdded = effectToRemove.getEffectModifiers().getSavingThrowModifiers().accessWillSave().getModifier();

        // If the rules lookup throws, the array stays empty, so both save loops below run zero
        // times and the saves are left as they are.
        byte[] MAP = new byte[0];
        try {
            MAP = (byte[]) (byte[]) Rules.getInstance().getFieldValue("Rules.Save.MAP");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Collects the effect's modifier for each save index, in the order of the rules' save map.
        int[] saveMods = new int[MAP.length];
        for (byte i=0;i < MAP.length;i++) {
            saveMods[i] = effectToRemove.getEffectModifiers().getSavingThrowModifiers().accessSave(i).getModifier();
        }
        
        // Max HP loses the bonus but is floored at the resolved class level, while current HP
        // loses the full bonus with no floor. Example: max 20, bonus 5, level 3 gives max 15; with
        // a bonus of 19 the max would be 1, so it is raised to 3.
        if (bonusHitPointsAdded !=0 ) {
            int hitPoints = getTemplate().getHPMax() - bonusHitPointsAdded;
            if (hitPoints<getTemplate().getClasses().resolveLevel()) {
                hitPoints=getTemplate().getClasses().resolveLevel();
            }
            getTemplate().setHPMax((short)hitPoints);
            getTemplate().setHP((short)(getTemplate().getHP() - bonusHitPointsAdded));
        }

        // Temp HP changes only when this effect's bonus equals the current largest temp-HP
        // modifier and the creature still has temp HP left; otherwise it is not touched.
        if (tempHitPointsAdded !=0 ) {
            int currentMax = EffectModifiers.getFinalTempHPModifiers(this);
            if (tempHitPointsAdded == currentMax) {
                short current = getTemplate().getHPTemp();
                short secondLargest = (short)EffectModifiers.getSecondLargestTempHPModifiers(this);
                if (current > 0) {
                    // Temp HP already lost is charged against the next-largest bonus. Example:
                    // bonus 10, current 6, second largest 5 gives changer 4 and a new current of
                    // 1, floored at 0.
                    if (current >= secondLargest) {
                        short changer = (short)(tempHitPointsAdded-current);
                        current = (short)(secondLargest - changer);
                        if (current<0) {
                            current=0;
                        }
                        getTemplate().setHPTemp(current);
                    }
                    else {
                        // Example: current 3 is below a second largest of 5 with a bonus of 10, so
                        // 3 - 10 = -7 is floored to 0.
                        current-=tempHitPointsAdded;
                        if (current<0) {
                            current=0;
                        }
                        getTemplate().setHPTemp(current);
                    }
                }
            }
        }

        // Index i pairs IDS[i] with the modifier collected at MAP position i in the loop above.
        byte[] IDS = new byte[0];
        try {
            IDS = (byte[]) (byte[]) Rules.getInstance().getFieldValue("Rules.Save.IDS");
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (byte i=0;i<MAP.length;i++) {
            // Subtracts each collected modifier from the stored save modifier, narrowed to a byte.
            getTemplate().setSaveMod(IDS[i], (byte) (getTemplate().getSaveMod(IDS[i]) - saveMods[i]),true);
        }

        adjustStatModifiers(effectToRemove);

    }

    /**
     * Sets each ability modifier on the template to the final total for this creature minus this
     * effect's part, index by index over the rules' ability names. This is an assignment, not a
     * decrement.
     */
    public void adjustStatModifiers(EffectInPlay effectToRemove) {
        EffectModifiers mods = effectToRemove.getEffectModifiers();
        EffectModifierAbilityScores statModifiers = EffectModifiers.getFinalAbilityScoreModifiers((CreatureInPlay)this);

        // If the lookup throws, the names array stays empty and no ability modifier is written.
        String[] NAMES = new String[0];
        try {
            NAMES = (String[]) (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (byte i=0; i < NAMES.length;i++)
            getTemplate().setAbilityScoreMods(i,(byte)(statModifiers.accessModifier(i).getModifier() - effectToRemove.getEffectModifiers().getAbilityScoresModifiers().getMods()[i].getModifier()));

    }

    /**
     * Swaps in the argument for the stored effect equal to it, at the same position, so list order
     * is kept. It throws when the list is null or holds no equal effect.
     */
    public void bindEffect(EffectInPlay effect) {
        if (_listEffects == null) {
            throw new IllegalArgumentException("can't bind effect because _listEffects is null");
        }
        boolean isBound=false;
        int numEffects = _listEffects.size();
        for (int i = 0; i < numEffects; i++) {
            EffectInPlay anEffect = (EffectInPlay) _listEffects.get(i);
            if (effect.equals(anEffect)) {
                //we found equivalent effect, so lets replace it
                _listEffects.set(i, effect);
                isBound=true;
                break;
            }
        }
        if (isBound == false) {
            throw new IllegalArgumentException("failed to mind equivalent effect to: " + effect.toString());
        }

    }
    @Override
    public Rectangle getFootprint() {
        // The footprint is anchored at the location, and the face is swapped when rotated.
        // Example: a 2x3 face becomes 3x2.
        Dimension face = _template.getFace();

        return new Rectangle(
                this.getLocation(),
                this.isRotated()
                        ? new Dimension(face.height, face.width)
                        : face);
    }

	/**
	 * Rolls 1d20 and adds the template's initiative override. When the override is -127, it adds
	 * the DEX modifier plus each initiative feat's modifier instead.
	 */
	public void rollInit() {
		int init = Dice.roll(1, 20);

		if (_template.getInitOverride() != -127)
			init += _template.getInitOverride();
		else {
            // If the rules calls throw, dexMod stays 0 and only feats are added. A DEX score of
            // -127 also gives modifier 0.
            byte dex=1;
			int dexMod = 0;

            try {
                dex = _template.getAbilityScore(((Byte)Rules.getInstance().getFieldValue("Rules.Ability.DEX")).byteValue(), true);
                dexMod = dex != -127 ? ((Integer)Rules.getInstance().invokeMethod("Rules.Ability.getMod", Byte.valueOf(dex))).intValue() : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

            init += dexMod;
			Feat_InitModifier[] feats = _template.getFeats().getRelatedFeats_Init();
			if (feats != null)
				for (int i = 0; i < feats.length; i++) {
					init += feats[i].accessModifier();
				}
		}

		_init = init;
	}

	/**
	 * Higher DEX goes first. Equal DEX is settled by a 1d100 roll above 50, so repeated calls for
	 * the same pair can differ.
	 */
	public boolean isBefore(final CreatureInPlay otherCreature) {
		// If the lookup throws, index 1 is used as it stands.
		byte DEX=1;
        try {
            DEX = ((Byte)Rules.getInstance().getFieldValue("Rules.Ability.DEX")).byteValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int myDex = _template.getAbilityScore(DEX);

		int otherDex = otherCreature._template
				.getAbilityScore(DEX);

		if (myDex > otherDex)
			return true;
		else if (otherDex > myDex)
			return false;
		else
			return (Dice.roll(1, 100) > 50);
	}

	/**
	 * Only MASK_ALL counts as invisible here; fog of war is not consulted, unlike in
	 * determineIfCreatureIsVisible.
	 */
	public boolean isVisible() {
		return DM.MASK_ALL != _visibilityMask;
	}

    public boolean determineIfCreatureIsVisible(final DM dm) {
        // Uses the DM's default map access for the fog-of-war test.
        return determineIfCreatureIsVisible(dm, dm.buildDefaultMapAccess());
    }

    /**
     * MASK_ALL hides the creature. MASK_NONE shows it regardless of fog. Any other mask asks
     * dm.isHiddenByFogOfWar with the given map access.
     */
    public boolean determineIfCreatureIsVisible(final DM dm, MapAccess mapAccess) {
        int mask = this._visibilityMask;
        boolean isVisible = mask != DM.MASK_ALL;
        if (isVisible) {
            if (mask != DM.MASK_NONE && dm.isHiddenByFogOfWar(this, mapAccess))
                isVisible = false;
        }
        return isVisible;
    }

	public PublicCreatureInPlay makePublic(final boolean isOwned, boolean isVisible, final boolean revealDamageExtent) {
		// The effects list is empty when there are no effects, null for a non-owner when effects
		// exist, and public copies for an owner.
		ArrayList<PublicEffectInPlay> effects;
		if (!hasEffects()) {
			effects = new ArrayList<PublicEffectInPlay>();
		} else {
            if (!isOwned) {
				effects = null;
			} else {
				effects = new ArrayList<PublicEffectInPlay>();
                for (EffectInPlay effect : getEffects())
					effects.add(effect.makePublic());
			}
		}

		CreatureTemplate template;
		// An owner gets a full deep copy, with damage extent optionally hidden and Judge-mode
		// labels replaced by blank ones. Others get the template's own public view.
		if (isOwned) {
			template = (CreatureTemplate) ObjectLibrary.deepCloneUsingSerialization(getTemplate());
			if (!revealDamageExtent)
				template.hideDamageExtent();

			if (template.getTopLabel().getMode() == CreatureLabel.Mode.Judge)
				template.setTopLabel(new CreatureLabel());

			if (template.getBottomLabel().getMode() == CreatureLabel.Mode.Judge)
				template.setBottomLabel(new CreatureLabel());
		} else {
			template = getTemplate().makePublic(revealDamageExtent);
		}

		PublicCreatureInPlay pmob = new PublicCreatureInPlay(getUIN(), template, effects,
                getAppliedFeatureBehaviorList(), isVisible);
		pmob.setOwner(getOwner());
		pmob.setMapName("?");
		pmob.setMapUIN(getMapUIN());
		pmob.setLocation(getLocation());
		pmob.setRotated(isRotated());

		// The movement model is copied onto the public creature, and null stays null.
		MapObjectMovementModel movement = getMovement();
		if (movement != null)
			movement = movement.copyTo(pmob);
		pmob.setMovement(movement);

		pmob.setImmobilized(isImmobilized());
		pmob.setElevation(getElevation());
		// Visibility is worked out against the app held by Rules, cast to DM.
		pmob.setVisible(determineIfCreatureIsVisible((DM)Rules.getInstance().getAbstractApp()));

		return pmob;
	}

	public void setInit(final int init) {
		_init = init;
	}

	/**
	 * Rebuilds the template's transient references from the app's creature-class binder.
	 */
	public void sanityCheck(final AbstractApp app) {
		_template.restoreTransientReferences(app.accessBinder_CreatureClass());
	}

    @Override
	public boolean isActionable(final String thatOwner) {
		return true;
	}

    /**
     * Returns false if any ready or delay effect is present, and true when there are none or the
     * list is null.
     */
    public boolean initNeitherDelayNorReady() {
        if (_listEffects != null) {
            Iterator i = _listEffects.iterator();

            while (i.hasNext()) {
                EffectInPlay effect = (EffectInPlay) i.next();

                if (effect instanceof CreatureEffect_Ready)
                    return false;
                if (effect instanceof CreatureEffect_Delay)
                    return false;
            }
        }

        return true;
    }

    /**
     * Cancel existing effect.
     *
     * @param game the game
     * @param classToCancel the class to cancel
     */
    public void cancelExistingEffect(GameModel game, Class<?> classToCancel) {
        // Cancels only the first effect whose class is classToCancel or a subclass of it, and does
        // so through game.cancelEffect rather than removing it here.
        if (_listEffects==null)
            return;
        
        EffectInPlay effectToCancel=null;
        for (EffectInPlay effect:_listEffects) {
            if (classToCancel.isAssignableFrom(effect.getClass())) {
                effectToCancel = effect;
                break;
            }
        }

        if (effectToCancel!=null) {
            game.cancelEffect(effectToCancel);
        }        
    }

    private void initCancelExistingReady(GameModel game) {
        cancelExistingEffect(game, CreatureEffect_Ready.class);
    }

    private void initCancelExistingDelay(GameModel game) {
        cancelExistingEffect(game, CreatureEffect_Delay.class);
    }

    private void initCancelExistingCharge(GameModel game) {
        cancelExistingEffect(game, CreatureEffect_Charge.class);
    }

    private void initAssignEffect(GameModel game, EffectInPlay effect) {
        // The new effect targets only this creature before it is registered with the game.
        effect.assignToTargets(Collections.singletonList(this));
        game.addEffect(effect);
    }

    /**
     * Any existing ready effect is cancelled before a new one is assigned; initDelay and
     * initCharge follow the same pattern.
     */
    public void initReady(GameModel game) {
        initCancelExistingReady(game);
        initAssignEffect(game, new CreatureEffect_Ready(this));
    }

    public void initDelay(GameModel game) {
        initCancelExistingDelay(game);
        initAssignEffect(game, new CreatureEffect_Delay(this));
    }

    public void initCharge(GameModel game) {
        initCancelExistingCharge(game);
        initAssignEffect(game, new CreatureEffect_Charge(this));
    }

    /**
     * Clears ready and delay without adding anything; charge is left alone.
     */
    public void initReleaseDelayAndReady(GameModel game) {
        initCancelExistingReady(game);
        initCancelExistingDelay(game);
    }

    /**
     * Steps the size up by one unless it is already the last index in the rules' size names, then
     * sets a square face from resolveSpace. If the names lookup fails, the length is 0, the bound
     * is -1 and nothing changes.
     */
    public void enlarge() {
        byte sizeID = this._template.getSize();

        String[] NAMES = new String[0];
        try {
            NAMES = (String[]) (String[]) Rules.getInstance().getFieldValue("Rules.Size.NAMES");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sizeID < NAMES.length - 1) {
            this._template.setSize(++sizeID);

            // Space falls back to 1 if the rules call throws.
            int space = 1;
            try {
                space = ((Integer) Rules.getInstance().invokeMethod("Rules.Size.resolveSpace", sizeID)).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this._template.setFace(new Dimension(space, space));
        }
    }

    /**
     * Mirrors enlarge, bounded below by 0, without needing the names table.
     */
    public void reduce() {
        byte sizeID = this._template.getSize();
        if (sizeID > 0) {
            this._template.setSize(--sizeID);

            int space = 1;
            try {
                space = ((Integer) Rules.getInstance().invokeMethod("Rules.Size.resolveSpace", sizeID)).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this._template.setFace(new Dimension(space, space));
        }
    }

    /**
     * Heals by the larger of the effect total, already scaled by rounds, and the template's fast
     * heal times rounds. Nothing heals when the creature is dead unless it regenerates, and the
     * result is capped at max HP. Example: template 2 over 3 rounds gives 6, an effect of 5 gives
     * 5, so 6 is used; at HP 18 of 20 only 2 is healed.
     */
    public int applyFastHealing(int rounds, AbstractApp<?> app) {
        CreatureTemplate creature = this.getTemplate();

        int healAmount=0;
        int fastHealFromEffects = getLargestFastHealFromEffects(rounds);

        DeathConditionRule.DeathCondition condition = app.getAdditionalRules().getDeathCondition().resolve(app, creature.getHP(), creature);

        if ((creature.getFastHeal() != 0) || fastHealFromEffects!=0) {
            if (condition != DeathConditionRule.DeathCondition.Dead || creature.isRegenerates()) {
                // The effect total, already multiplied by rounds, is compared against the
                // template's per-round value times rounds.
                if (fastHealFromEffects > creature.getFastHeal() * rounds) {
                    healAmount=fastHealFromEffects;
                }
                else
                    healAmount = creature.getFastHeal() * rounds;

                if ((creature.getHP() + healAmount) > creature.getHPMax()) {
                    healAmount = creature.getHPMax() - creature.getHP();
                    creature.setHP(creature.getHPMax());
                    // When HP already exceeds max, HP is still set to max, but the reported heal
                    // is 0.
                    if (healAmount < 0) {
                        healAmount=0;
                    }
                }
                else
                    creature.setHP((short) (creature.getHP() + healAmount));
            }
        }

        return healAmount;
    }
    public int applyDamageOverTime(int rounds) {
        CreatureTemplate creature = this.getTemplate();
        int DOTFromEffects = getLargestDOTFromEffects(rounds);

        // Only a negative total changes HP; the total is returned even when it is zero.
        if (DOTFromEffects<0) {
            creature.setHP((short) (creature.getHP() + DOTFromEffects));
        }
        return DOTFromEffects;
    }

    /**
     * Finds the largest positive fast-heal modifier (the first wins a tie) and multiplies it by
     * the smaller of rounds and that effect's remaining rounds. Example: modifier 3 with 2 rounds
     * left and rounds 5 gives 6.
     */
    private int getLargestFastHealFromEffects(int rounds) {
        int fastheal=0;
        int effectRounds=0;
        if (hasEffects()) {
            Iterator i = this.getEffects().iterator();
            while (i.hasNext()) {
                EffectInPlay effect = (EffectInPlay) i.next();
                if (effect.getEffectModifiers().getHPModifiers().getFastHeal().getModifier()>fastheal) {
                    fastheal=effect.getEffectModifiers().getHPModifiers().getFastHeal().getModifier();
                    effectRounds=effect.getRoundsRemaining();
                }
            }
        }
        if (effectRounds<rounds) {
            fastheal*=effectRounds;
        }
        else {
            fastheal*=rounds;
        }
        return fastheal;
    }

    /**
     * Same as the healing case, but keeps the most negative fast-heal modifier. Example: -4 with
     * 10 rounds left and rounds 2 gives -8.
     */
    private int getLargestDOTFromEffects(int rounds) {
        int DOT=0;
        int effectRounds=0;
        if (hasEffects()) {
            Iterator i = this.getEffects().iterator();
            while (i.hasNext()) {
                EffectInPlay effect = (EffectInPlay) i.next();
                if (effect.getEffectModifiers().getHPModifiers().getFastHeal().getModifier()<DOT) {
                    DOT=effect.getEffectModifiers().getHPModifiers().getFastHeal().getModifier();
                    effectRounds=effect.getRoundsRemaining();
                }
            }
        }
        if (effectRounds<rounds) {
            DOT*=effectRounds;
        }
        else {
            DOT*=rounds;
        }
        return DOT;
    }

    @Deprecated
    public CreatureInPlay() {
        _init =INIT_UNDEFINED;
        _visibilityMask = 1;
   		_statMask = 0;
    }
    
    @Deprecated
    public void setTemplate(CreatureTemplate template) {
        _template =template;
    }

    @Deprecated
    public void setEffects(ArrayList effects) {
        _listEffects=effects;
    }
}
