/*
 * Records one activation of an ability by an actor identified by UIN. It holds the true name, a
 * display name that can be changed on its own, the action word, the spell effect and an owner
 * string, and optionally targets and a spell being cast. assignTargets sets the targets, and
 * accessTargets turns them into creatures against an app; it needs hasTargets to be true first.
 * equals and hashCode both cover all eight fields, so two records match only when every part
 * matches.
 */
package com.calsatro.d20.common.creature;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.game.spell.SpellEffectTemplate;
import com.calsatro.d20.common.target.Target_MultipleCreatureInPlay;

import java.io.Serializable;
import java.util.List;

public final class SpecialAbilityInProgress implements Serializable
{
    private static final long serialVersionUID = -7940154594668613143L;

    private long _actorUIN;
    private String _name;

   private String _displayName;
	private String _actionWord;
	private SpellEffectTemplate _effect;
	private Target_MultipleCreatureInPlay _targets;
	private SpellBeingCast _spell;
    private String _owner;

	/**
	 * The display name starts as the true name, and the targets and spell stay null until
	 * assigned. name must not be null, because equals and hashCode call it unchecked.
	 */
	public SpecialAbilityInProgress(long actorUIN, String name, String actionWord, SpellEffectTemplate effect, String owner )
	{
		_actorUIN = actorUIN;
		_name = name;
		_displayName = name;
		_actionWord = actionWord;
		_effect = effect;
        _owner = owner;

		_targets = null;
	}

    public String getOwner()
    {
        return _owner;
    }

    public void setOwner( String owner )
    {
        _owner = owner;
    }

    public long getActorUIN( )
   {
      return _actorUIN;
   }

	public String getTrueName( )
	{
		return _name;
	}

   public void setDisplayName( String name )
   {
      _displayName = name;
   }

   public SpellEffectTemplate getEffect( )
   {
      return _effect;
   }

   public void setEffect( SpellEffectTemplate effect )
   {
      _effect = effect;
   }

   public boolean hasTargets()
   {
       return null != _targets;
   }
   
	public void assignTargets( List targets )
	{
		// A null or empty list clears the targets, so hasTargets reports false rather than holding
		// an empty set.
		if(null != targets && !targets.isEmpty( ) )
			_targets = new Target_MultipleCreatureInPlay( targets );
		else
			_targets = null;
	}

	public AbstractCreatureInPlay[] accessTargets(AbstractApp app)
	{
		if(null == _targets )
			throw new UnsupportedOperationException("access not supported for null _targets");
		return _targets.accessTargets(app);
	}

	public String getDisplayName( )
	{
		return _displayName;
	}

	public String getActionWord( )
	{
		return _actionWord;
	}

	public SpellBeingCast getSpellBeingCast()
	{
		return _spell;
	}

	public void setSpellBeingCast(SpellBeingCast spell)
	{
		_spell = spell;
	}		
   
   	@Override
	   public String toString( )
		{
			// Uses the true name, not the display name: action word "uses" and name "Breath
			// Weapon" give "uses Breath Weapon".
			return _actionWord + " " + _name;
		}

      @Override public boolean equals(Object o) {
         if (this == o) return true;
         if (!(o instanceof SpecialAbilityInProgress)) return false;

         SpecialAbilityInProgress that = (SpecialAbilityInProgress) o;

         if (_actorUIN != that._actorUIN) return false;
         if (_actionWord != null ? !_actionWord.equals(that._actionWord) : that._actionWord != null) return false;
         if (_displayName != null ? !_displayName.equals(that._displayName) : that._displayName != null)
            return false;
         if (_effect != null ? !_effect.equals(that._effect) : that._effect != null) return false;
         if (!_name.equals(that._name)) return false;
         if (_owner != null ? !_owner.equals(that._owner) : that._owner != null) return false;
         if (_spell != null ? !_spell.equals(that._spell) : that._spell != null) return false;
         if (_targets != null ? !_targets.equals(that._targets) : that._targets != null) return false;

         return true;
      }

      /**
       * Most of these fields have setters or assignTargets; changing one while the object sits in
       * a hash-based set or map changes its hash there.
       */
      @Override public int hashCode() {
         // Folds the long UIN into an int by XOR of its two halves: 2^32 + 5 has high half 1 and
         // low half 5, giving 4.
         int result = (int) (_actorUIN ^ (_actorUIN >>> 32));
         result = 31 * result + _name.hashCode();
         result = 31 * result + (_displayName != null ? _displayName.hashCode() : 0);
         result = 31 * result + (_actionWord != null ? _actionWord.hashCode() : 0);
         result = 31 * result + (_effect != null ? _effect.hashCode() : 0);
         result = 31 * result + (_targets != null ? _targets.hashCode() : 0);
         result = 31 * result + (_spell != null ? _spell.hashCode() : 0);
         result = 31 * result + (_owner != null ? _owner.hashCode() : 0);
         return result;
      }
   }
