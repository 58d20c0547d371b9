/*
 * Holds one creature's copy of a class, built from a CreatureClassTemplate. The constructor copies
 * the name, hit die and variants, starts at level 1, and spawns a separate spellcasting capability
 * when the template has one. The template link is transient and is set through
 * restoreTransientReferences. That method also reassigns the capability's spellcasting template
 * and points the capability back at this class. setCreature must be called before the
 * ability-score methods, because they read through the creature.
 */
package com.calsatro.d20.common.game.creatureclass;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.capability.CreatureCapabilityTemplate_SpellCaster;
import com.calsatro.d20.common.creature.capability.CreatureCapability_SpellCaster;
import com.calsatro.d20.plugin.dnd.creature.SpellCasterTemplate_Prepared;
import com.sengent.common.ObjectLibrary;

import java.io.Serializable;
import java.util.Objects;

/**
 * A creature's instance of a class, with its level, hit die, variant and its own spellcasting
 * state. Equality and the hash both use name, level and hit die.
 */
public final class GenericCreatureClass implements Comparable, Serializable {
    private static final long serialVersionUID = -632559216406706209L;
    private String name;
    private byte _level;
    private String _hd;
    private String _variant;
    private CreatureTemplate _creature;
    private String[] _variants;

    /**
     * Uses the same three fields as equals, so equal objects hash alike. name must be non-null
     * here; the no-arg constructor leaves it null until setName is called.
     */
    @Override
    public int hashCode(){
        int result = name.hashCode();
        result = 31 * result + _level;
        result = 31 * result + Objects.hashCode(_hd);
        return result;
    }

    /**
     * Spawned per instance, so each creature's class keeps its own spellcasting state apart from
     * the shared template.
     */
    private CreatureCapability_SpellCaster _spellCastingCapability;

    public GenericCreatureClass(CreatureClassTemplate template) {
        this.name = template.accessName();
        _level = 1;
        _hd = template.accessHitDie();
        _variants = template.accessVariants();
        CreatureCapabilityTemplate_SpellCaster spellcastingTemplate = template.accessSpellcasting();
        if (spellcastingTemplate != null) {
            _spellCastingCapability = spellcastingTemplate.spawn();
            _spellCastingCapability.assignTemplate(spellcastingTemplate);
        }
        // The constructor goes through the same refresh path that is used when a saved creature is
        // reloaded.
        restoreTransientReferences(template);
    }

    /**
     * When the template is a spellcaster, this expects _spellCastingCapability to exist already,
     * as the constructor arranges.
     */
    public void restoreTransientReferences(CreatureClassTemplate template) {
        _template = template;
        // the class template may have changed since the creature was saved, so refresh from it

        // Check if Spellcaster
        if (template.isSpellcaster()) {
            try {
                // Get the most up to date spellcasting features
                _spellCastingCapability.assignTemplate(template.accessSpellcasting());
            } catch (Exception e) {
                // fall back to a prepared spellcaster template
                CreatureCapabilityTemplate_SpellCaster spellcasting = new SpellCasterTemplate_Prepared();
                _spellCastingCapability.assignTemplate(spellcasting);
            }

            // lets the spellcasting capability reach its class
            _spellCastingCapability.setCreatureClass(this);

        }
    }

    /**
     * Reads the original's capability without checking it, so this is meant for a spellcaster
     * original; it does nothing when this instance has no capability.
     */
    public void restoreSpellcastingTemplate(GenericCreatureClass original) {
        // take the spellcasting template over from the original class
        if (_spellCastingCapability != null)
            _spellCastingCapability.assignTemplate(original._spellCastingCapability.accessTemplate());
    }

    // Spellcasting ability score, or 0 if it is unset
    public int resolveBonusSpellAbilityScore() {
        // my spell ability
        byte mySpell = _creature.getAbilityScore(_spellCastingCapability.accessTemplate().accessAbility());

        // Only the value -127 maps to 0; every other score, negatives included, is returned
        // unchanged. Both _creature and the capability must be set.
        if (mySpell != -127)
            // modifier
            return (int) mySpell;
        else
            return 0;
    }

    // Spellcasting ability modifier, or 0 if it is unset
    public int resolveCastingAbilityScoreMod() {
        int mod = _creature.accessAbilityScoreMod(_spellCastingCapability.accessTemplate().accessAbility());
        // Applies the same -127 mapping to the ability modifier instead of the raw score.
        if (mod != -127)
            return mod;
        else
            return 0;
    }


    /**
     * Leaves every field null; getHD and getVariant supply defaults lazily, and name has to be set
     * before hashing or comparing.
     */
    @Deprecated
    public GenericCreatureClass() {
    }

    public void setCreature(CreatureTemplate creature) {
        _creature = creature;
    }

    public CreatureTemplate getCreature() {
        return _creature;
    }

    public String getName() {
        return name;
    }


    public byte getLevel() {
        return _level;
    }

    public void setLevel(byte level) {
        _level = level;
    }

    public String getHD() {
        // The stored default also feeds equals and hashCode, so those results can change after the
        // first read.
        if (null == _hd)
            _hd = "d8"; // need something

        return _hd;
    }

    public void setHD(String hd) {
        _hd = hd;
    }

    public void setVariant(String variant) {
        _variant = variant;
    }

    public String getVariant() {
        // Stores "" on the first read, so this never returns null.
        if (null == _variant)
            setVariant("");
        return _variant;
    }

    public void setVariants(String[] variants) {
        _variants = variants;
    }

    public String[] getVariants() {
        return _variants;
    }

    // Spellcasting is built on instance variable; otherwise null
    public boolean isSpellcaster() {
        return _spellCastingCapability != null;
    }

    public CreatureCapability_SpellCaster getSpellcasting() {
        return _spellCastingCapability;
    }

    @Deprecated
    public void setSpellcasting(CreatureCapability_SpellCaster capability) {
        _spellCastingCapability = capability;
    }

    private transient CreatureClassTemplate _template;

    public CreatureClassTemplate accessClassTemplate() {
        return _template;
    }

    @Override
    public int compareTo(Object o) {
        // Compares by name only, so two instances that differ in level compare as 0 while equals
        // reports them as different.
        if (o instanceof GenericCreatureClass)
            return name.compareTo(((GenericCreatureClass) o).name);

        return 0;
    }

    @Override
    public String toString() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The variant, creature and spellcasting state are ignored here.
     */
    public boolean equals(Object obj) {
        if (obj instanceof GenericCreatureClass) {
            GenericCreatureClass other = (GenericCreatureClass) obj;
            if (!name.equals(other.name))
                return false;
            if (_level != other._level)
                return false;
            if (!Objects.equals(_hd, other._hd))
                return false;
        } else {
            return false;
        }
        return true;
    }

    public GenericCreatureClass makeCopy() {
        return (GenericCreatureClass) ObjectLibrary.deepCloneUsingSerialization(this);
    }
}
