/*
 * Holds one attack a creature has declared and works out its final to-hit bonus and damage dice.
 * The constructor deep-copies the creature's attack and records the attack's position in the
 * sequence. Callers then set the target, options and ammo before calling resolveToHit or
 * resolveDamages. Both of those read the attacker's template and effects on every call, so the
 * results follow the attacker's current state. Defense labels come from AttackOptionsMemory, and
 * indexes past that list are shown as numbered custom entries.
 */
package com.calsatro.d20.common.creature.attack;

import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.GenericEffectModel;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.target.Target_Abstract;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.logging.LoggingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class DeclaredCreatureAttack
implements Serializable
{
	private static final long serialVersionUID = -2716929207876575878L;
	
	/**
	 * Private deep copy made in the constructor; setAttack replaces it without copying.
	 */
	private CreatureAttack _attack;
	/**
	 * Position of this attack in the full attack sequence; each step past zero costs 5 to hit.
	 */
	private final int _index;
	private AbstractCreatureInPlay _attacker;
	private Target_Abstract _target;
	private AttackOptionsMemory _options;
	/**
	 * Transient, so a deserialized copy reads as not coming from a player.
	 */
	private transient boolean _fromPlayer;
	/**
	 * Ability id that means no ability adds to damage. It is static and reloaded from the rules by
	 * every constructor, so all instances share the latest value.
	 */
	private static byte NONE = -127;
	private Pool _ammoPool;
	private ItemTemplate _ammoItem;
	
	public DeclaredCreatureAttack(CreatureAttack attack, int index, AbstractCreatureInPlay attacker)
	{
		// Copied through serialization so that changes to damage or options on this declaration
		// leave the creature's own attack untouched.
		_attack = (CreatureAttack) ObjectLibrary.deepCloneUsingSerialization(attack);
		_index = index;
		_attacker = attacker;
		
		try
		{
			// If the lookup fails, the previous value is kept, which starts at -127.
			NONE = ((Byte)Rules.getInstance().getFieldValue("Rules.Ability.NONE")).byteValue();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void markPlayer()
	{
		_fromPlayer = true;
	}
	
	public boolean isMarkedPlayer()
	{
		return _fromPlayer;
	}
	
	public CreatureAttack getAttack()
	{
		return _attack;
	}
	
	public AbstractCreatureInPlay getAttacker()
	{
		return _attacker;
	}
	
	public Pool getAmmoPool() {
		return _ammoPool;
	}
	
	public ItemTemplate getAmmoItem() {
		return _ammoItem;
	}
	
	/**
	 * Resets a defense index that no longer fits the current choice list to the first choice, so
	 * resolveDefense then returns a listed label.
	 */
	public void sanityCheckDefense(AbstractApp app)
	{
		if(_attack.getDefense()>=AttackOptionsMemory.buildDefenseChoices(app).length)
			_attack.setDefense((byte)0);
	}
	
	/**
	 * Maps the defense index to its label; indexes past the list become numbered custom entries,
	 * so with four choices index 5 gives Custom2.
	 */
	public String resolveDefense(AbstractApp app)
	{
		byte defense = _attack.getDefense();
		
		String[] defenses = AttackOptionsMemory.buildDefenseChoices(app);
		if(defense< defenses.length)
			return defenses[defense];
		else
			return "Custom"+(defense-defenses.length+1);
	}
	
	public void setAttack( CreatureAttack attack ) {
		_attack = attack;
	}
	
	public void setAttacker(AbstractCreatureInPlay attacker) {
		_attacker = attacker;
	}
	
	public void setOptions(AttackOptionsMemory options) 
	{
		_options = options;
	}
	
	public void setAmmoPool(Pool ammoPool) {
		_ammoPool = ammoPool;
	}

	public void setAmmoItem(ItemTemplate item) {
		_ammoItem = item;
	}

	public AttackOptionsMemory getOptions() 
	{
		return _options;
	}
	
	public String formatName()
	{
		return this._attack.getName();
	}
	
	public String formatToHit(AbstractApp app)
	{
		return D20LF.Frmt.formatPlusMinus(resolveToHit(app));
	}
	
	/**
	 * Sums BAB, the size modifier, the attack's own modifier, effect modifiers, the iterative
	 * penalty, the attack's fixed to-hit value and the option adjustments. For example, BAB 6,
	 * size +1, attack modifier +3 and index 1, with no effects or options, gives 6+1+3-5 = 5.
	 */
	public int resolveToHit(AbstractApp app)
	{
		CreatureTemplate creature = _attacker.getTemplate();
		
		int BAB = creature.getClasses().resolveBAB(app, creature);
		
		int toHit = BAB;
		
		byte mod = 0;
		try
		{
			// A failed size lookup leaves the modifier at 0 rather than aborting the calculation.
			mod = (Byte)Rules.getInstance().invokeMethod("Rules.Size.getMod", creature.getSize());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		toHit += mod;
		toHit += _attack.resolveAttackModifier(creature);
		if ( _attacker.hasEffects() ){
			ArrayList effects = _attacker.getEffects();
			GenericEffectModel model = (GenericEffectModel) effects.get( 0 );
			model.getEffectModifiers();
			// The effect bonus is taken for the attacker as a whole through
			// getFinalAttackModifiers, and only when the attacker has any effects.
			toHit += EffectModifiers.getFinalAttackModifiers( _attacker ).getToHitModifier().getModifier();	
		}
		
		if(_index>0)
			toHit -= 5*_index;
		
		toHit += _attack.getToHit().getValue().intValue();
		
		if(_options!=null)
		{
			toHit += this._options.getToHit();
			// Flanking adds 2 only when the useAD preference is off.
			if(this._options.isFlank())
				if ( !app.accessPreferences().accessBoolean( "useAD" ) )
				{
					//TODO pull from preferences instead of hardcoded value
					toHit += 2;
				}
			
			// Power attack is subtracted here and added back as damage in resolveDamages.
			if(this._options.isPowerAttack())
				toHit -= resolvePowerAttackToHitModifier(app);
		}
		
		return toHit;
	}
	
	/**
	 * Returns the to-hit cost of power attack for the active rule set. Under ThreeFive it is the
	 * amount the player chose; under Pathfinder it is BAB/4+1, so BAB 8 costs 3. Any other mode is
	 * logged and costs nothing.
	 */
	private int resolvePowerAttackToHitModifier( AbstractApp app ) {
		Rules.PowerAttack mode = app.getAdditionalRules().getPowerAttack();
		
		switch( mode ) {
			case ThreeFive : return _options.getPowerAttack();
			case Pathfinder : 
				CreatureTemplate ctr = _attacker.getTemplate();
				return (ctr.getClasses().resolveBAB( app, ctr ) / 4) + 1; 
		}
		
		LoggingManager.severe(DeclaredCreatureAttack.class,  "Unsupported power attack: " + mode );
		return 0;
	}

	public String formatDamage(AbstractApp app)
	{
		return CreatureAttackDamage.formatDamageDescription(resolveDamages(app));
	}

	/**
	 * Copies each damage entry so the attack's stored dice stay unchanged, and adds the rules'
	 * crit type as a quality when the customCritType preference is on. All modifiers go onto the
	 * first entry only. A sneak attack entry is appended last when the options ask for it.
	 */
	public ArrayList<CreatureAttackDamage> resolveDamages(AbstractApp app)
	{
		ArrayList damages = _attack.getDamages();
		
		ArrayList<CreatureAttackDamage> resolvedDamages = new ArrayList( damages.size() );
		
		boolean appliedMods = false;
		Iterator i = null;

		//Crit-type rule addition
		//If the app is rule enabled, reflect the crit type the DM chose
		boolean customCrit = app.accessPreferences().accessBoolean("customCritType");
		
		String critType = "";
		if (customCrit) {
			try {
				// If the rules give no crit type, the empty string means no quality is added.
				critType = (String)Rules.getInstance().getFieldValue( "Rules.Attack.CRIT_TYPE" );
			} catch (Exception e) {
				critType= "";
			}
		}
		
		CreatureTemplate creature = _attacker.getTemplate();
		
		for(i = damages.iterator(); i.hasNext();)
		{
			CreatureAttackDamage damage = ((CreatureAttackDamage)i.next()).makeCopy();
			
			if (!critType.isEmpty()) {
				damage.addQuality(critType);
			}
			
			// appliedMods makes the ability, effect, option and power attack bonuses land on the
			// first damage entry only; later entries keep their own dice modifier.
			if(!appliedMods)
			{
				
				appliedMods = true;
				Dice dice = damage.getDice();
				int mod = dice.getMod();
				
				int abilityMod = _attack.getAbilityToDamage();
				if(abilityMod!=NONE)
				{
					int dmgMod = _attack.resolveDamageModifier(creature);
					// Only a positive ability modifier is scaled by the attack style. With a
					// multiplier of 1.5, a +3 becomes 4 after truncation, while a -1 stays -1.
					if(dmgMod>0)
						dmgMod = (int)(dmgMod*_attack.getStyle().declareDamageMultiplier());
					mod += dmgMod;
				}
				
				if ( _attacker.hasEffects() ){
					ArrayList effects = _attacker.getEffects();
					GenericEffectModel model = (GenericEffectModel) effects.get( 0 );
					model.getEffectModifiers();
					mod += EffectModifiers.getFinalAttackModifiers( _attacker ).getDamageModifier().getModifier();	
				}
				
				if(this._options!=null)
				{
					mod += _options.getToDamage();
					if(_options.isPowerAttack())
					{
						int powerAttack = _options.getPowerAttack();
						// Power attack damage depends on the style, the creature and the amount
						// chosen in the options.
						mod += _attack.getStyle().resolvePowerAttackDamage(app, creature, powerAttack);
					}
				}
				dice.setMod(mod);
			}
			else if(!appliedMods)
			{
				appliedMods = true;
				Dice dice = damage.getDice();
				int mod = dice.getMod();
				
				if(this._options!=null)
					mod += _options.getToDamage();
				dice.setMod(mod);
			}
			resolvedDamages.add(damage);
		}
		// Sneak dice come straight from the options and get the Sneak quality; no ability or
		// option modifier is added to them.
		if(_options!=null && _options.isSneak())
		{
			CreatureAttackDamage damage = new CreatureAttackDamage();
			damage.setDice(this._options.getSneakDice());
			damage.addQuality("Sneak");
			if(!critType.isEmpty()) {
				damage.addQuality(critType);
			}
			resolvedDamages.add(damage);
		}
		return resolvedDamages;
	}
	
	public void setTarget(Target_Abstract target)
	{
		_target = target;
	}
	
	public Target_Abstract getTarget()
	{
		return _target;
	}
	
	@Override
	public String toString()
	{
		return formatName();
	}
	
	@Override
	@SuppressWarnings({ "unused", "NullableProblems" })
	public final boolean equals(Object o) {
		return super.equals(o);
	}
}
