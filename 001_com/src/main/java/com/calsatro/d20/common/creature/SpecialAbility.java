/*
 * Describes a creature ability that applies a spell effect and may be limited in uses. The use
 * mode decides how uses are counted: an at-will ability never uses up a count. Any other mode
 * lowers the remaining count on each use, and reset sets it back to the total. The same counters
 * and mode drive toString and formatUses, and toFullDescription appends the effect's duration,
 * save and modifier text to them.
 */
package com.calsatro.d20.common.creature;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.effect.EffectModifiersFormatter;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.game.spell.SpellEffectTemplate;

import java.io.Serializable;

@Deprecated
public final class SpecialAbility extends FeatureTrigger implements Comparable, Serializable
{
	private static final long serialVersionUID = 7538124383129857837L;
	
	public static final String SPONTANEOUS_ABILITY  = "spontaneous ability";
	public static final String SPECIAL_ABILITY = "Special Ability";
	
	/**
	 * The byte values are indexes into NAMES, so the constants and the array must keep the same
	 * order.
	 */
	public static class Uses
	{
		public static final byte AT_WILL = 0;
		public static final byte PER_DAY = 1;
		public static final byte PER_INIT = 2;
		public static final byte CHARGE = 3;
		public static final byte RECHARGE = 4;

		public static final String[] NAMES =
		{
			"At Will",
			"Per Day",
			"Per Init",
			"Charge",
			"Recharge"
		};
	}

	public static class Targets
	{
		public static final byte NONE = 0;
		public static final byte SELF = 1;
		public static final byte MANUAL = 2;
		public static final byte TEMPLATE = 3;
	}


	/**
	 * toFullDescription dereferences this, so it must not be null when that method is called.
	 */
	private SpellEffectTemplate _effect;
	private short _usesRemain;
	private short _usesTotal;
	private short _useMode;
	private short _targetMode;

   public SpecialAbility( )
   {
      this("New Ability");
      setTriggerType(SPECIAL_ABILITY);
   }

	/**
	 * A new ability starts at will, with 1 of 1 uses, no targeting and the default effect.
	 */
	public SpecialAbility( String name )
	{
      setName(name);
      setTriggerType(SPECIAL_ABILITY);
      setSource(SPECIAL_ABILITY);
      _effect = SpellEffectTemplate.buildDefault( );
      _usesRemain = 1;
      _usesTotal = 1;
      _useMode = Uses.AT_WILL;
      _targetMode = Targets.NONE;
	}

	/**
	 * Only the spell's name is taken; nothing else from the spell is kept.
	 */
	public SpecialAbility( SpellBeingCast spell )
	{
		this(spell.accessSpell().accessName());
      setTriggerType(SPECIAL_ABILITY);
      setSource(SPECIAL_ABILITY);
	}

   public boolean hasUseLeft( )
	{
      return _useMode == Uses.AT_WILL || _usesRemain > 0;
   }

	public void use( )
   {
      if( _useMode != Uses.AT_WILL )
	   {
	      // There is no lower bound: at zero remaining this gives -1, and hasUseLeft stays false
	      // until reset.
	      _usesRemain--;
      }
   }

	public void reset( )
	{
		_usesRemain = _usesTotal;
	}

	public SpellEffectTemplate getEffect( )
   {
      return _effect;
   }

	public String getName( )
   {
      return name;
   }

	public short getTargetMode( )
   {
      return _targetMode;
   }

	public short getUseMode( )
   {
      return _useMode;
   }

	public short getUsesRemain( )
   {
      return _usesRemain;
   }

   public short getUsesTotal()
   {
      return _usesTotal;
   }

   public void setEffect( SpellEffectTemplate effect )
   {
      _effect = effect;
   }

	public void setName( String name )
	{
      this.name = name;
      // A null name becomes "?", so toString and compareTo never get a null name set through this
      // method.
      if(null == name)
         this.name="?";
	}

   /**
    * The effect, use counters and modes are private here, so they are not copied from the trigger.
    */
   @Override public void syncPropertiesFrom(FeatureTrigger trigger) {
      super.syncPropertiesFrom(trigger);
   }

   public void setTargetMode( short targetMode )
   {
      _targetMode = targetMode;
   }

	public void setUseMode( short useMode )
   {
      _useMode = useMode;
   }

	public void setUsesRemain( short usesRemain )
   {
      _usesRemain = usesRemain;
   }

	public void setUsesTotal( short usesTotal )
	{
		_usesTotal = usesTotal;
	}

	@Override
   public int compareTo( Object o )
	{
		// Orders by name without regard to case, so "fireball" and "Fireball" give 0; any object
		// that is not a SpecialAbility also gives 0.
		if( o instanceof SpecialAbility )
			return name.compareToIgnoreCase(((SpecialAbility)o).name);
		else
			return 0;
	}

	@Override
   public String toString( )
	{
		StringBuffer nameBuf = new StringBuffer(name);
		// An at-will ability shows only its name; otherwise 2 of 3 left gives "Breath Weapon
		// (2/3)".
		if( _useMode != Uses.AT_WILL )
         nameBuf.append(" (")
                .append(formatUses())
                .append(')');
		return new String(nameBuf);
	}

   public String formatUses(  )
   {
      // At-will abilities show the infinity sign instead of a count.
      if( _useMode == Uses.AT_WILL)
         return "\u221E";
      else
      {
         StringBuffer buf = new StringBuffer();
         buf.append(_usesRemain)
            .append('/').append(_usesTotal);
         return buf.toString( );
      }
   }

   public String formatUseMode()
   {
      // Indexes NAMES directly, so a use mode outside 0 to 4, which setUseMode does not reject,
      // throws ArrayIndexOutOfBoundsException.
      return Uses.NAMES[_useMode];
   }

	public String formatTooltip( )
	{
		return name;
	}

	public String toFullDescription( AbstractApp<?> app )
	{
		StringBuilder desc = new StringBuilder(toString( ));
      // Duration, save and modifier text are appended straight after toString, in that order, with
      // no separators added here.
      desc.append(_effect.formatDuration( ));
      desc.append(_effect.formatSave( ));
      EffectModifiersFormatter formatter = new EffectModifiersFormatter(_effect.getEffectModifiers( ));
      desc.append(formatter.formatEffectModifiers( app ));
      return desc.toString( );
	}

}
