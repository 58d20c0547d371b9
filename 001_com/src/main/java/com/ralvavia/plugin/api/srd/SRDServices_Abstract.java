/*
 * Supplies the SRD services from a host application. The anchor component is the application's
 * frame. Rule entries for a category are gathered from the application's skill, spell,
 * feature-trigger or class collections and returned sorted. Subclasses fix the preference and
 * application types and provide the remaining services.
 */
package com.ralvavia.plugin.api.srd;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.RulesCategory;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.skill.GenericSkillTemplate;
import com.calsatro.d20.common.game.spell.SpellBinder;
import com.calsatro.d20.common.game.spell.SpellTemplate;
import com.calsatro.d20.common.options.D20PreferencesModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SRDServices_Abstract<P extends D20PreferencesModel, A extends AbstractApp<P>> implements SRDServices {
    private final A _app;

    public SRDServices_Abstract(A app) {
        _app = app;
    }

    public final A peekApp() {
        return _app;
    }

    @Override
    public final Component accessAnchor() {
        return _app.accessFrame();
    }
    
    @Override
    public List<SRDRulesEntry> peekRulesEntries(RulesCategory category) {
        List<SRDRulesEntry> entries = new ArrayList<>();
        SpellBinder spellBinder = _app.accessBinder_Spell();

        if (category == RulesCategory.Skills) {
            for (GenericSkillTemplate skill : _app.accessBinder_Skill().accessSkills()) {
                entries.add(new SRDRulesEntry(category, skill.getName()));
            }
        } else if (category == RulesCategory.Spells) {
            for (SpellTemplate spell : spellBinder.accessSpells()) {
                entries.add(new SRDRulesEntry(category, spell.accessName()));
            }
        } else if (category == RulesCategory.Traits) {
            // Only feature triggers of the "Trait" kind become entries in the Traits category.
            for(FeatureTrigger trigger: _app.accessFeatureTriggerLibrary().getFeatureTriggers("Trait")) {
                entries.add(new SRDRulesEntry(category, trigger.getName()));
            }
        } else if (category == RulesCategory.Classes) {
            for (CreatureClassTemplate clazz : _app.accessBinder_CreatureClass().accessInstalledClasses()){
        	entries.add(new SRDRulesEntry(category,clazz.accessName()));
            }
        } else {
            throw new UnsupportedOperationException("Unsupported RulesCategory: " + category);
        }

        // Sorting uses SRDRulesEntry's natural ordering, and entries with duplicate names are
        // kept.
        Collections.sort(entries);

        return entries;
    }
    
}
