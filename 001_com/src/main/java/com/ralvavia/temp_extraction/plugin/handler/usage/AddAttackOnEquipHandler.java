/*
 * Usage handler registered under key "ATTACK_EQUIP" that hands a behavior's attacks to a creature
 * when the behavior runs from an ON_EQUIP pool. After the first execution, each attack is altered,
 * tagged with the in-progress id, has its script expressions resolved, and is appended to the
 * caster's template attack list. cancel reverses this by removing every attack in the target's
 * template whose parent feature id equals the in-progress id. That id set in afterFirstExecution
 * is the only link cancel uses to find the added attacks.
 */
package com.ralvavia.temp_extraction.plugin.handler.usage;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.BasicFeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.dice.DiceFormatException;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.util.ArrayList;
import java.util.List;

public class AddAttackOnEquipHandler extends BasicFeatureEffectHandler {

    @Override
    public void init(AbstractApp app)
    {
        super.init(app);
        this.compatibleGameSystems.add("ALL");
        this.compatibleFeatureTypes.add("ALL");
        this.compatibleModifyTargets.add("ALL");
        this.compatibleModifyGroups.add("ALL");
        this.key = "ATTACK_EQUIP";
        this.handlerType = FeatureEffectHandler.HandlerType.USAGE;
    }

    @Override
    public void afterFirstExecution(FeatureBehaviorInProgress inProgress) {
        List<CreatureAttack> attacks = inProgress.getBehavior().getAttacks();
        for (CreatureAttack attack : attacks) {
            // The pool condition does not depend on the attack, so either every attack is added or
            // none is.
            if (inProgress.getSourcePool().getUsageType().equals(PoolUsageTypes.ON_EQUIP)) {
                // The flag is toggled rather than set, so an attack that already cascades ends up
                // not cascading.
                attack.setAttackCascading(!attack.isAttackCascading());
                byte critMultiplier = attack.getCritMultiplier();
                // The compound addition narrows back to byte, so a multiplier of 2 becomes 3 but
                // 127 would wrap to -128.
                critMultiplier += 1;
                attack.setCritMultiplier(critMultiplier);
                // cancel matches on this id to find which attacks to remove.
                attack.setParentFeatureId(inProgress.getId());
                this.resolveScripts(inProgress, attack);
                // Each attack object obtained from the behavior is added as is, after the changes
                // above.
                inProgress.getCaster().getTemplate().getAttacks().add(attack);
            }
        }
    }

    /**
     * Resolve script. It translates expressions into old attacks dice, so they work.
     */
    private void resolveScripts(FeatureBehaviorInProgress inProgress, CreatureAttack attack) {
        if (attack.getToHit().isExpression()) {
            // The to-hit expression is evaluated against the caster's template, and the result
            // replaces the expression through setValueOrExpression.
            attack.getToHit().setValueOrExpression(this.app.accessScriptManager().evalExpression(inProgress.getCaster().getTemplate(), attack.getToHit().getExpression(), inProgress, this.app.accessBinder_CreatureClass()));
        }
        for (CreatureAttackDamage damage: attack.getDamages()) {
            if (damage.getEquation().isExpression()) {
                // Damage expressions are turned into a dice string that the Dice constructor
                // parses.
                String dice = this.app.accessScriptManager().resolveToOldDiceFormat(damage.getEquation().getExpression(), inProgress);
                try {
                    damage.setDice(new Dice(dice));
                } catch (DiceFormatException e) {
                    // An unparsable dice string falls back to a no-argument Dice instead of
                    // failing the whole attack.
                    damage.setDice(new Dice());
                }
            }
        }
    }

    @Override
    public void cancel(
            CreaturesFeatureImpactData impactData,
            AbstractCreatureInPlay target,
            FeatureBehaviorInProgress inProgress,
            FeatureEffect currentEffectToHandle,
            FeatureEffectTrigger currentTrigger) {
        //remove any attacks this feature added.
        if (inProgress.getSourcePool() != null && inProgress.getSourcePool().getUsageType().equals(PoolUsageTypes.ON_EQUIP)) {
            // Matches are collected first and removed after the loop, so the list is not changed
            // while it is being indexed.
            List<CreatureAttack> attacks = new ArrayList<>();
            // Removal looks in the target's template, while afterFirstExecution added the attacks
            // to the caster's template.
            List<CreatureAttack> attackIterator = target.getTemplate().getAttacks();
            for (int i = 0; i < attackIterator.size(); i++) {
                if (attackIterator.get(i).getParentFeatureId() != null) {
                    //pull out attacks that reverse-link to our parent.
                    if (attackIterator.get(i).getParentFeatureId().equals(inProgress.getId())) {
                        attacks.add(attackIterator.get(i));
                    }
                }
            }
            // removeAll works by equals, so any attack equal to a collected one is removed as
            // well.
            attackIterator.removeAll(attacks); //remove all linked attacks
            inProgress.getCaster().getTemplate().getAttacks();
        }
    }
}
