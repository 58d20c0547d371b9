/*
 * Computes a creature's armor class in three forms (normal, touch and flat-footed), each either
 * with the stored effect modifiers or with a new EffectModifierAC. Every resolve call first runs
 * buildModifiers, which refills the per-category fields, so the access getters report what the
 * most recent resolve built and read zero before any. Totals come from the Rules method
 * "Rules.AC.resolveAC". If that call throws, a local sum that adds the base AC is used instead.
 */
package com.calsatro.d20.common.rules;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.effect.EffectModifierAC;

import java.util.ArrayList;

public class ArmorClassModifiers implements Constants_ArmorClass {
    private final CreatureTemplate _template;
    private final EffectModifierAC _ACMod;
    private int _base, _natural, _armor, _shield, _deflect, _dodge, _enhance, _luck, _noname, _dex, _size;

    public ArmorClassModifiers(CreatureTemplate template, EffectModifierAC ACMod) {
        _template = template;
        _ACMod = ACMod;
        
        // Base AC comes from Rules only when REQUIRE_BASE_AC is true; otherwise, or if the lookup
        // or a cast fails, it is 10.
        try
        {
        	if( ((Boolean) Rules.getInstance().getFieldValue("Rules.AC.REQUIRE_BASE_AC") ))
                _base = (Integer) Rules.getInstance().getFieldValue("Rules.AC.BASE_AC");
        	else
        		_base = 10;
        }
        catch( Exception e )
        {
        	_base = 10;
        }
    }

    private void buildModifiers(EffectModifierAC ACMod) {
        // Armor slots: 0 natural, 1 armor, 2 shield, 3 deflection, 4 unnamed, 5 dodge
        _natural = (_template.accessACWithMod((byte) 0) + ACMod.getNaturalModifier().getModifier());
        _armor = (_template.accessACWithMod((byte) 1) + ACMod.getArmorModifier().getModifier());
        _shield = (_template.accessACWithMod((byte) 2) + ACMod.getShieldModifier().getModifier());
        _deflect = (_template.accessACWithMod((byte) 3) + ACMod.getDeflectionModifier().getModifier());
        _dodge = (ACMod.getDodgeModifier().getModifier() + _template.accessACWithMod((byte) 5));
        _luck = (ACMod.getLuckModifier().getModifier());
        _noname = (ACMod.getUnnamedModifier().getModifier() + _template.accessACWithMod((byte) 4));

        byte DEX = (byte)1;
		try
		{
			// Gets the ability ID for Dexterity from Rules, keeping 1 if the lookup fails.
			DEX = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.DEX");
		}
		catch( Exception e )
		{
			DEX = (byte) 1;
		}
        byte dex = _template.getAbilityScore(DEX);
		// A score of -127 marks a creature with no Dexterity score, which then contributes 0.
		if( dex != (byte)-127 )
		{
			try
			{
				_dex = (Integer) Rules.getInstance().invokeMethod("Rules.Ability.getMod", dex );
			}
			catch( Exception e )
			{
				_dex = 0;
			}
		}
		else
		{
			 _dex = 0;
		}

        //Ok first lets check the max dex bonus of the template modifiers
        short _maxDexFeatureBonus = _template.getCreatureTemplateModifiers().getMaxDex();

        //Check for a true negative(Not a no dex feature bonus!)
        if (_maxDexFeatureBonus < 0) {
            // Any negative feature value becomes -1, so the branches below read it as no cap from
            // features.
            _maxDexFeatureBonus = -1;

        }

        //lets get the normal max bonus for convenience
        short maxDex = _template.getMaxDexBonus();

        //Determine base case first. Feature max dex is
        //greater than zero and reg modifier is not. If this is the case we will take the feature bonus.
        if (maxDex < 0 && _maxDexFeatureBonus > 0) {
            maxDex = _maxDexFeatureBonus;
        } else if (maxDex > -1 && _maxDexFeatureBonus > -1) {
            maxDex = (short) (_template.getMaxDexBonus() + _maxDexFeatureBonus);
        } else if (maxDex > -1 && _maxDexFeatureBonus <= 0) {
            maxDex = _template.getMaxDexBonus();
        } else if (maxDex <= -1 && _maxDexFeatureBonus == 0) {
            maxDex = 0;
        } else {
            maxDex = -1;
        }

        // Only an excess is clipped; for example, dex 4 under cap 2 becomes 2, while a negative
        // modifier is kept.
        if (maxDex > -1 && _dex > maxDex) {
            _dex = maxDex;
        }

        try
		{
			// Size modifier comes from Rules, and is 0 if that call fails.
			_size = ((Byte) Rules.getInstance().invokeMethod("Rules.Size.getMod", _template.getSize() )).byteValue();
		}
		catch( Exception e )
		{
			_size = 0;
		}
    }

    public int accessNatural() {
        return _natural;
    }

    public int accessDex() {
        return _dex;
    }

    public int accessDeflection() {
        return _deflect;
    }

    public int accessDodge() {
        return _dodge;
    }

    public int accessArmor() {
        return _armor;
    }

    public int accessShield() {
        return _shield;
    }

    public int accessSize() {
        return _size;
    }

    public int accessEnhancement() {
        return _enhance;
    }

    public int accessLuck() {
        return _luck;
    }

    public int accessNoname() {
        return _noname;
    }

    private int resolveNormal(EffectModifierAC mod) {
        buildModifiers(mod);
    	
    	int normal = 0;
    	try
    	{
    		// Base AC is not passed to resolveAC; it appears only in the fallback sum below.
    		normal = (Integer) Rules.getInstance().invokeMethod( "Rules.AC.resolveAC",
    				_natural, _armor, _shield, _deflect, _dodge, _luck, _noname, _size, _dex );
    	}
    	catch( Exception e )
    	{
    		normal = _base + _natural + _armor + _shield + _deflect + _dodge + _luck + _noname + _size + _dex;
    	}

        return normal;
    }

    private byte resolveTouch(EffectModifierAC mod) {
        buildModifiers(mod);
    	
    	byte touch = (byte)0;
    	try
    	{
    		// Touch AC drops natural, armor and shield; the result is narrowed to a byte, so
    		// totals above 127 wrap.
    		touch = (byte)((Integer) Rules.getInstance().invokeMethod( "Rules.AC.resolveAC",
    				0, 0, 0, _deflect, _dodge, _luck, _noname, _size, _dex )).intValue();
    	}
    	catch( Exception e )
    	{
    		touch = (byte)( _base + _deflect + _dodge + _luck + _noname + _size + _dex );
    	}
    	return touch;
    }

    private int resolveFlat(EffectModifierAC mod) {
        buildModifiers(mod);

        ArrayList<String> traits = new ArrayList<String>();

        // Collects trait names so the loop below can match them case-insensitively.
        _template.getTraits().values().forEach(v -> traits.add(v.getName()));

        boolean dodgeDexBonus = false;

        for (String trait : traits) {
            if (trait.equalsIgnoreCase("uncanny dodge") || trait.equalsIgnoreCase("improved uncanny dodge")) {
                dodgeDexBonus = true;
            }
        }

        int dex = 0;

        // Flat-footed AC keeps Dexterity only with uncanny dodge or improved uncanny dodge, or
        // when it is a penalty; for example, +3 without either trait counts as 0, while -1 always
        // applies.
        if (dodgeDexBonus || _dex < 0) {
            dex = dex + _dex;
        }
        
        int flat = 0;
        
        try
    	{
    		flat = (Integer) Rules.getInstance().invokeMethod( "Rules.AC.resolveAC",
    				_natural, _armor, _shield, _deflect, 0, _luck, _noname, _size, dex ); // flat-footed: no dodge bonus, as below
    	}
    	catch( Exception e )
    	{
    		flat = _base + _natural + _armor + _shield + _deflect + _luck + _noname + _size + dex;
    	}

        return flat;
    }

    public int resolveNormal_Raw() {
        // Raw variants use a new EffectModifierAC instead of the stored one, and leave the fields
        // built from it.
        return resolveNormal(new EffectModifierAC());
    }

    public int resolveNormal_Modified() {
        return resolveNormal(_ACMod);
    }

    public int resolveTouch_Raw() {
        return resolveTouch(new EffectModifierAC());
    }

    public int resolveTouch_Modified() {
        return resolveTouch(_ACMod);
    }

    public int resolveFlat_Raw() {
        return resolveFlat(new EffectModifierAC());
    }

    public int resolveFlat_Modified() {
        return resolveFlat(_ACMod);
    }
}
