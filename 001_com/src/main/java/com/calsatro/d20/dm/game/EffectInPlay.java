/*
 * Tracks one timed effect placed on creatures in a game and pushes its numeric modifiers into each
 * target's creature template. assignToTargets attaches the effect to each creature. It then runs
 * AdjustModifiersDueToStatChange, which derives Con, Dex and Wis bonuses, writes save and hit
 * point changes to the template and stores the derived values back into this effect. Last,
 * adjustStatModifiers copies final ability score modifiers onto the template. decay counts rounds
 * down and calls cancel at zero or below, which detaches the effect from every creature in the
 * game and notifies change listeners.
 */
package com.calsatro.d20.dm.game;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.GenericEffectModel;
import com.calsatro.d20.common.game.PublicEffectInPlay;
import com.calsatro.d20.common.game.effect.EffectModifierAbilityScores;
import com.calsatro.d20.common.game.effect.EffectModifierHitPoints;
import com.calsatro.d20.common.game.effect.EffectModifierSaves;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.effect.EffectScoreModifier;
import com.calsatro.d20.common.game.spell.SpellEffectTemplate;
import com.calsatro.d20.dm.DM;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.Changeling;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EffectInPlay
extends Changeling
implements GenericEffectModel
{

  /**
   * Identifier given by the deprecated no-argument constructor in place of a timestamp.
   */
  public static final long UNASSIGNED_UID     = -1L;
  
  private long                   _UIN;
  
  private String                 _name;
  /**
   * Integer.MAX_VALUE means unlimited: decay never lowers it, so such an effect never expires
   * through decay.
   */
  private int                    _roundsRemaining;
  private EffectModifiers        _effectModifiers;
  /**
   * Starts as DM.MASK_NONE and changes only through setVisibilityMask.
   */
  private int                    _visibilityMask;

  /**
   * Uses the current time in milliseconds, so effects created within the same millisecond share an
   * identifier and equals then tells them apart only by name.
   */
  private static long createUIN() {
    return System.currentTimeMillis();
  }

  /**
   * Takes name, duration in rounds and modifiers from the spell template, with a fresh timestamp
   * identifier.
   */
  public EffectInPlay( SpellEffectTemplate template ) {
    this(
      createUIN(),
      template.getName(),
      template.accessDurationInRounds(),
      template.getEffectModifiers());
  }

  /**
   * Starts with a new EffectModifiers rather than one taken from a template.
   */
  public EffectInPlay( String name, int duration ) {
    this(
      createUIN(),
      name,
      duration,
      new EffectModifiers());
  }
  
  private EffectInPlay( long UIN, String name, int duration, EffectModifiers modifiers ) {
    _UIN = UIN;
    
    _visibilityMask = DM.MASK_NONE;
    _name = name;
    _roundsRemaining = duration;
    _effectModifiers = modifiers;
  }

  /**
   * Order matters per target: the effect is added first so the creature's effect list is non-empty
   * when the modifier calculations read it, then saves and hit points are adjusted, then ability
   * score modifiers. Each element must be a CreatureInPlay or the cast throws ClassCastException.
   */
  public void assignToTargets( List targets ) {
    Iterator i = targets.iterator();
    while ( i.hasNext() ) {
      CreatureInPlay creature = (CreatureInPlay) i.next();
      creature.addEffect( this );

      creature = AdjustModifiersDueToStatChange( creature );
      
      adjustStatModifiers(creature);
    }
  }

  /**
   * Returns the same creature cast to CreatureInPlay. It overwrites this effect's saving throw
   * modifiers and, when Con changes hit points, its hit point modifiers, so a later call reads
   * those derived values rather than the originals.
   */
  public CreatureInPlay AdjustModifiersDueToStatChange( AbstractCreatureInPlay creature ) {
    // init
    EffectScoreModifier abilityMod = new EffectScoreModifier();
    CreatureTemplate template = creature.getTemplate();
    int conModBonus = 0, newHitPoints = 0, dexModBonus = 0, wisModBonus = 0;
    
    if ( _effectModifiers != null ) {
      // recalculate the bonuses that derive from ability scores
      conModBonus = calculateConModifier(creature);
      // Hit point change is the Con bonus times the resolved class level; a bonus of 2 at level 3
      // gives 6. When _effectModifiers is null every bonus stays 0.
      newHitPoints = conModBonus  * template.getClasses().resolveLevel();

      dexModBonus = calculateDexModifier(creature);
      
      wisModBonus = calculateWisModifier(creature);
    }

    EffectModifierSaves saveMods = new EffectModifierSaves();
    EffectModifierSaves effectMods = getEffectModifiers().getSavingThrowModifiers();
    
    // Each save takes the ability-derived bonus when it is non-zero and otherwise keeps the
    // effect's own modifier for that save: Fort from Con, Reflex from Dex, Will from Wis.
    if ( conModBonus != 0 )
      saveMods.accessFortSave().setModifier(conModBonus);
    else 
      saveMods.accessFortSave().setModifier(effectMods.accessFortSave().getModifier());
    
    if ( dexModBonus != 0 )
      saveMods.accessReflexSave().setModifier(dexModBonus);
    else
      saveMods.accessReflexSave().setModifier(effectMods.accessReflexSave().getModifier());
    
    if ( wisModBonus != 0 )
      saveMods.accessWillSave().setModifier(wisModBonus);
    else
      saveMods.accessWillSave().setModifier(effectMods.accessWillSave().getModifier());
    
    // Adds these save modifiers onto the template's current values before the hit point step runs.
    AdjustSavingThrows( saveMods, creature );
    
    EffectModifierHitPoints hpMod = new EffectModifierHitPoints();
    if (newHitPoints != 0) {
      abilityMod.setModifier(conModBonus * creature.getTemplate().getClasses().resolveLevel());
      hpMod.setBonusHP(abilityMod);
      // Example: HPMax 10, Con bonus -2 at level 5 gives -10, so max would be 0 and the floor
      // below raises it to 5.
      int maxHP = template.getHPMax() + abilityMod.getModifier();
      
      // keep max HP from dropping below the creature's level
      if ( maxHP < template.getClasses().resolveLevel() ) {
        maxHP = creature.getTemplate().getClasses().resolveLevel();
      }
      
      template.setHPMax( (short) maxHP );

      // Current HP shifts by the same unfloored amount, so it can fall below the level floor that
      // max HP received.
      template.setHP( (short)( creature.getTemplate().getHP() + abilityMod.getModifier()));
      
      _effectModifiers.setHPModifiers( hpMod );
    }
    
    // Temporary HP from this effect's hit point modifiers is applied whenever non-zero, whether or
    // not the Con step ran.
    int tempHPModifier = _effectModifiers.getHPModifiers().getTempHP().getModifier();
    
    if(tempHPModifier != 0) {
      template.applyNewHPTemp((short)tempHPModifier);
    }
    
    this._effectModifiers.setSavingThrowModifiers( saveMods );
    
    return (CreatureInPlay) creature;
  }
  
  /**
   * Reads only the first effect in the creature's list, since the loop breaks after one; with no
   * effects every modifier comes from a new EffectModifierAbilityScores.
   */
  public AbstractCreatureInPlay adjustStatModifiers(AbstractCreatureInPlay creature) {
	  EffectModifierAbilityScores statModifiers = new EffectModifierAbilityScores();
	  
	  if(creature.hasEffects()) {
		  ArrayList effects = creature.getEffects();
		  
		  Iterator i = effects.iterator();
		  while(i.hasNext()) {
			  GenericEffectModel effect = (GenericEffectModel) i.next();
			  EffectModifiers effectModifiers = effect.getEffectModifiers();
			  
			  statModifiers = effectModifiers.getFinalAbilityScoreModifiers(creature);
			  break;
		  }
	  }
	  
		// If the Rules lookup throws, NAMES stays empty and no ability modifier is written;
		// otherwise one byte-cast modifier per ability index is set.
		String[] NAMES = new String[0];
		try {
			NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
		} catch (Exception e) {
			e.printStackTrace();
		}
	  
	  for(byte i = 0; i < NAMES.length; i++) {
		  creature.getTemplate().setAbilityScoreMods(i, (byte)statModifiers.accessModifier(i).getModifier());
	  }
	  	  
	  return creature;
  }

  /**
   * For each save ID from the Rules lookup, adds the matching saveMods entry to the template's
   * current save modifier, cast to byte so sums outside -128..127 wrap. If the lookup throws, IDS
   * stays empty and no save changes.
   */
  public void AdjustSavingThrows( EffectModifierSaves saveMods, AbstractCreatureInPlay creature ) {

    CreatureTemplate template = creature.getTemplate();
    byte[] IDS = new byte[0];
    try {
      IDS = (byte[]) Rules.getInstance().getFieldValue( "Rules.Save.IDS" );
    } catch ( Exception e ) {
      e.printStackTrace();
    }

    // Loop through the save mod ids
    for ( byte i = 0; i < IDS.length; i++ )
      // set the new save modifier
      template
          .setSaveMod(
              i,
              (byte) ( template.getSaveMod( IDS[i] ) + saveMods.accessSave( i ).getModifier() ), true );
  }

  /**
   * Halves this effect's modifier for the given ability after a parity step on the creature's
   * score plus the first listed effect's final modifier for it. Example: modifier -2, score 11,
   * effect modifier 0 gives odd 11, so -3, and integer division truncates to -1. A score of -127
   * returns 0.
   */
  public int calculateStatModifier( AbstractCreatureInPlay creature, byte stat ) {

    int statMod = _effectModifiers.getAbilityScoresModifiers().accessModifier( stat ).getModifier();
    int currentStat = creature.getTemplate().getAbilityScore( stat );

    // -127 marks a missing ability score
    if ( currentStat == -127 )
      return 0;

    int effectStatMods = 0;

    if ( creature.hasEffects() ) {
      ArrayList effects = creature.getEffects();

      Iterator i = effects.iterator();
      while ( i.hasNext() ) {
        GenericEffectModel effect = (GenericEffectModel) i.next();
        EffectModifiers effectModifiers = effect.getEffectModifiers();

        effectStatMods = effectModifiers.getFinalAbilityScoreModifiers( creature ).accessModifier( stat )
            .getModifier();
        break;
      }
    }

    // Java's % keeps the dividend's sign, so a negative odd sum yields -1 and does not take this
    // branch.
    if ( statMod < 0 ) {
      if ( ( currentStat + effectStatMods ) % 2 == 1 )
        statMod--;
    } else {
      if ( ( currentStat + effectStatMods ) % 2 == 0 )
        statMod++;
    }
    statMod /= 2;

    return statMod;
  }

  /**
   * Dex rounds like Con. Example: modifier 4 and total 14 gives 5, then 2. If the rule lookup
   * fails, the index stays 1.
   */
  public int calculateDexModifier( AbstractCreatureInPlay creature ) {
    byte DEX = 1;
    try {
      DEX = (Byte) Rules.getInstance().getFieldValue( "Rules.Ability.DEX" );
    } catch ( Exception e ) {
      e.printStackTrace();
    }

    int dexMod = _effectModifiers.getAbilityScoresModifiers().accessDex().getModifier();
    int currentDex = creature.getTemplate().getAbilityScore( DEX );

    // Same missing-score check as calculateStatModifier, so an absent Dex contributes no Reflex
    // bonus.
    if ( currentDex == -127 )
      return 0;

    int effectDexMods = 0;

    if ( creature.hasEffects() ) {
      ArrayList effects = creature.getEffects();

      Iterator i = effects.iterator();
      while ( i.hasNext() ) {
        GenericEffectModel effect = (GenericEffectModel) i.next();
        EffectModifiers effectModifiers = effect.getEffectModifiers();

        effectDexMods = effectModifiers.getFinalAbilityScoreModifiers( creature ).accessDex().getModifier();
        break;
      }
    }

    if ( dexMod < 0 ) {
      if ( ( currentDex + effectDexMods ) % 2 == 1 )
        dexMod--;
    } else {
      if ( ( currentDex + effectDexMods ) % 2 == 0 )
        dexMod++;
    }
    dexMod /= 2;

    return dexMod;
  }

  /**
   * Feeds both the Fort save and the hit point change. If the lookup fails CON stays 2. Example:
   * modifier 3 with total 13 is odd, so it stays 3 and halves to 1.
   */
  public int calculateConModifier( AbstractCreatureInPlay creature ) {
    byte CON = 2;
    try {
      CON = (Byte) Rules.getInstance().getFieldValue( "Rules.Ability.CON" );
    } catch ( Exception e ) {
      e.printStackTrace();
    }

    int conMod = _effectModifiers.getAbilityScoresModifiers().accessCon().getModifier();
    int currentCon = creature.getTemplate().getAbilityScore( CON );

    if ( currentCon == -127 )
      return 0;

    int effectConMods = 0;

    if ( creature.hasEffects() ) {
      ArrayList effects = creature.getEffects();

      Iterator i = effects.iterator();
      while ( i.hasNext() ) {
        GenericEffectModel effect = (GenericEffectModel) i.next();
        EffectModifiers effectModifiers = effect.getEffectModifiers();

        effectConMods = effectModifiers.getFinalAbilityScoreModifiers( creature ).accessCon().getModifier();
        break;
      }
    }

    if ( conMod < 0 ) {
      if ( ( currentCon + effectConMods ) % 2 == 1 )
        conMod--;
    } else {
      if ( ( currentCon + effectConMods ) % 2 == 0 )
        conMod++;
    }
    conMod /= 2;

    return conMod;
  }

  /**
   * Feeds the Will save. If the lookup fails WIS stays 4. Example: modifier -4 with total 9 is
   * odd, so it becomes -5, then -2.
   */
  public int calculateWisModifier( AbstractCreatureInPlay creature ) {
    byte WIS = 4;
    try {
      WIS = (Byte) Rules.getInstance().getFieldValue( "Rules.Ability.WIS" );
    } catch ( Exception e ) {
      e.printStackTrace();
    }

    int wisMod = _effectModifiers.getAbilityScoresModifiers().accessWis().getModifier();
    int currentWis = creature.getTemplate().getAbilityScore( WIS );

    if ( currentWis == -127 )
      return 0;

    int effectWisMods = 0;

    if ( creature.hasEffects() ) {
      ArrayList effects = creature.getEffects();

      Iterator i = effects.iterator();
      while ( i.hasNext() ) {
        GenericEffectModel effect = (GenericEffectModel) i.next();
        EffectModifiers effectModifiers = effect.getEffectModifiers();

        effectWisMods = effectModifiers.getFinalAbilityScoreModifiers( creature ).accessWis().getModifier();
        break;
      }
    }

    if ( wisMod < 0 ) {
      if ( ( currentWis + effectWisMods ) % 2 == 1 )
        wisMod--;
    } else {
      if ( ( currentWis + effectWisMods ) % 2 == 0 )
        wisMod++;
    }
    wisMod /= 2;

    return wisMod;
  }

  @Override
  public EffectModifiers getEffectModifiers() {
    return _effectModifiers;
  }

  @Override
  public String getName() {
    return _name;
  }

  @Override
  public int getRoundsRemaining() {
    return _roundsRemaining;
  }

  @Override
  public boolean isUnlimited() {
    return _roundsRemaining == Integer.MAX_VALUE;
  }

  public boolean isExpired() {
    return _roundsRemaining <= 0;
  }

  /**
   * Example: 3 rounds left and decay by 5 leaves -2, which counts as expired, so cancel runs.
   */
  public void decay( GameModel game, int rounds ) {
    // WARNING: Caller is capable of reducing this instance's duration
    if( !isUnlimited() )
      _roundsRemaining -= rounds;
    
    if( isExpired() )
      cancel( game );
  }

  /**
   * Scans every creature in the game rather than a stored target list; only creatures whose
   * removeEffectIfPresent call returns non-null are logged. Listeners are notified once, after all
   * removals.
   */
  public void cancel( GameModel game ) {
    Iterator i = game.getAllCreatures().iterator();
    while ( i.hasNext() ) {
      CreatureInPlay mob = (CreatureInPlay) i.next();
      EffectInPlay effectRemoved = mob.removeEffectIfPresent( this );
      
      if(effectRemoved != null)
    	  LoggingManager.info( EffectInPlay.class, "Effect: " + effectRemoved.logString() + " loses target: " + mob );
    }
    
    notifyChangeListeners();
  }
  
  public int getVisibilityMask() {
    return _visibilityMask;
  }
  
  public void setVisibilityMask( int mask ) {
    _visibilityMask = mask;
  }

  /**
   * Builds the player-facing view from name, rounds left and this effect's modifier object;
   * visibility mask and identifier are not carried over.
   */
  public PublicEffectInPlay makePublic() {
    return new PublicEffectInPlay( getName(), getRoundsRemaining(), getEffectModifiers() );
  }

  @Override
  public String toString() {
    return _name + " (" + D20LF.formatRoundsRemaining(isUnlimited(), _roundsRemaining)+")";
  }

  @Override
  public String formatDetail( AbstractApp app ) {
    return PublicEffectInPlay.formatEffectModifiers( app, this );
  }
  
  /**
   * Appends the identifier so log lines can tell apart effects that share a name.
   */
  public String logString() {
    return toString() + " #" + Long.toString(_UIN);
  }

  public boolean matches( EffectInPlay effect ) {
    return equals( effect );
  }
  
  /**
   * Equal only when identifier and name both match; hashCode uses the name alone, which stays
   * consistent because equal effects share a name.
   */
  public boolean equals( Object o ) {
    if( o instanceof EffectInPlay ) {
      EffectInPlay that = (EffectInPlay) o;
      return _UIN == that._UIN && _name.equals( that._name );
    }
    else
      return false;
  }
  
  public int hashCode() {
    return _name.hashCode();
  }

  /**
   * Produces an unlimited effect with UNASSIGNED_UID whose name stays null until setName is
   * called.
   */
  @Deprecated
  public EffectInPlay(){
    this( UNASSIGNED_UID, null, Integer.MAX_VALUE, new EffectModifiers() );
  }
  
  @Deprecated
  public void setName( String name ) {
    _name = name;
  }

  @Deprecated
  public void setEffectModifiers( EffectModifiers effectModifiers ) {
    _effectModifiers = effectModifiers;
  }

  @Deprecated
  public void setRoundsRemaining( int rounds ) {
    _roundsRemaining = rounds;
  }

  /**
   * Ignores the list apart from logging a warning; targets are attached through assignToTargets.
   */
  @Deprecated
  public void setTargets( List targets ) {
    LoggingManager.warn( EffectInPlay.class, "Ignoring legacy setTargets( List )" );
  }

  @Deprecated
  public void setUIN( long  UIN ) {
    _UIN = UIN;
  }

  @Deprecated
  public long getUIN() {
    return _UIN;
  }

}
