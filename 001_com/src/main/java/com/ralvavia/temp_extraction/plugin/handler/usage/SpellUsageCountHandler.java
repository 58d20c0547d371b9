/*
 * Usage handler registered under key "SPELL_COUNTER", limited to the "Spell" feature type, that
 * debits a spell's cost once the behavior first executes. It acts only when cost debiting is not
 * skipped, the behavior has no source pool, and the feature is a GenericSpell. This is the
 * opposite of PoolHandler, which charges only when a source pool exists. accessSpellcasting
 * chooses which spellcasting capability is charged from the class name in the spell data.
 */
package com.ralvavia.temp_extraction.plugin.handler.usage;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.BasicFeatureEffectHandler;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.capability.CreatureCapability_SpellCaster;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.game.spell.GenericSpell;
import com.sengent.common.exception.ObjectNotFoundException;
import com.sengent.common.logging.LoggingManager;

public class SpellUsageCountHandler extends BasicFeatureEffectHandler {

    @Override
    public void init(AbstractApp app)
    {
        super.init(app);
        this.compatibleGameSystems.add("ALL");
        this.compatibleFeatureTypes.add("Spell");
        this.compatibleModifyTargets.add("ALL");
        this.compatibleModifyGroups.add("ALL");
        this.key = "SPELL_COUNTER";
        this.handlerType = FeatureEffectHandler.HandlerType.USAGE;
    }

    @Override
    public void afterFirstExecution(FeatureBehaviorInProgress inProgress) {
        if (!inProgress.getBehavior().getFeatureUsage().getSpellDataHolder().isSkipCostDebiting()) {
            if (inProgress.getSourcePool() == null && inProgress.getBehavior().getFeature() instanceof GenericSpell) {
                //spell counter
                GenericSpell spell = (GenericSpell) inProgress.getBehavior().getFeature();
                try {
                    // The feature's own cost is charged against the capability that
                    // accessSpellcasting selects.
                    this.accessSpellcasting(inProgress).debitSpell(spell, inProgress.getBehavior().getFeature().getCost(), null);
                } catch (ObjectNotFoundException onfe) {
                    // A failed debit is logged and the cast is not undone.
                    LoggingManager.severe(SpellUsageCountHandler.class, "Failed to debitSpell", onfe);
                    return;
                }
            }
        }
    }

    public CreatureCapability_SpellCaster accessSpellcasting(FeatureBehaviorInProgress inProgress) throws ObjectNotFoundException
    {
        final String spellcastingClassName = inProgress.getBehavior().getFeatureUsage().getSpellDataHolder().getSpellcastingClassName();
        // A null name and "Freeform" both skip the class lookup and use the caster's freeform
        // casting.
        if (null != spellcastingClassName && !"Freeform".equals(spellcastingClassName)) {
            // A class name the caster does not have also falls back to freeform casting, so an
            // unknown class is charged there instead of failing.
            if (null == inProgress.getCaster().getTemplate().getClasses().accessClass(spellcastingClassName)) {
                return inProgress.getCaster().getTemplate().getFreeformCasting();
            }
            GenericCreatureClass creatureClass = inProgress.getCaster().getTemplate().getClasses().accessClass(spellcastingClassName);
            return creatureClass.getSpellcasting();
        }
        //when "Freeform" convert to the freeformcasting class
        return inProgress.getCaster().getTemplate().getFreeformCasting();
    }


}
