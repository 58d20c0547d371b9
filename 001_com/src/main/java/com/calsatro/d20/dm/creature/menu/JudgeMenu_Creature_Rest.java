/*
 * Restores per-rest resources of the selected creatures in play: prepared spells, special-ability
 * uses and feature pools of one usage type, death saves, or all of these at once. Each menu entry
 * is a subclass of one shared trigger. That trigger walks the selection, calls the entry's
 * restCreature hook and logs a rest for each creature. After the loop it sends one system message,
 * notifies population listeners and broadcasts the game once, however many creatures rested.
 */
package com.calsatro.d20.dm.creature.menu;

import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.calsatro.d20.common.creature.menu.CreatureTrigger_Abstract;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JudgeMenu_Creature_Rest extends JudgeMenu_Creature_Abstract {
   public JudgeMenu_Creature_Rest(DM dm) {
      super(dm);
   }

   protected String declareName() {
      return "Rest";
   }

   protected Component[] buildItems() {
      // Menu order follows this array; each feature string is used both as a PoolUsageTypes name
      // and as an entry looked up in SpecialAbility.Uses.NAMES.
      return new Component[]{this.addTrigger(this.new CreatureTrigger_RestSpells()), this.addTrigger(this.new CreatureTrigger_RestFeature("Per Day")), this.addTrigger(this.new CreatureTrigger_RestFeature("Per Init")), this.addTrigger(this.new CreatureTrigger_RestFeature("Charge")), this.addTrigger(this.new CreatureTrigger_RestFeature("Recharge")), this.addTrigger(this.new CreatureTrigger_RestFeature("Spell Pool")), this.addTrigger(this.new CreatureTrigger_RestSave("Death Save")), this.addTrigger(this.new CreatureTrigger_RestAll())};
   }

   private abstract class CreatureTrigger_Rest extends CreatureTrigger_Abstract {
      protected CreatureTrigger_Rest(String name) {
         super(name, -1, JudgeMenu_Creature_Rest.this.accessDM());
         // Lifts the target limit to its ceiling so one action can rest a whole selection.
         this.assignMaxTargetsToCeiling();
      }

      protected abstract void restCreature(CreatureInPlay creature);

      protected void trigger(AbstractCreatureInPlay[] selectedCreatures) {
         DM dm = JudgeMenu_Creature_Rest.this.accessDM();

         for(int i = 0; i < selectedCreatures.length; ++i) {
            // The cast requires every selected creature to be the DM-side CreatureInPlay; any
            // other subtype throws ClassCastException here.
            CreatureInPlay ciPlay = (CreatureInPlay)selectedCreatures[i];
            this.restCreature(ciPlay);
            dm.addToGameLog(GameLogTokenFactory.Creature.rests(ciPlay));
         }

         // Message, notification and broadcast happen once after the loop, and still happen for an
         // empty selection.
         dm.displaySystemMessage("Selected Creature(s) have rested.");
         dm.accessGameNative().notifyPopulationChanged();
         dm.broadcastGame();
      }
   }

   private class CreatureTrigger_RestSpells extends CreatureTrigger_Rest {
      private CreatureTrigger_RestSpells() {
         super("Spells");
      }

      protected void restCreature(CreatureInPlay ciPlay) {
         ciPlay.getTemplate().restSpells();
      }
   }

   private class CreatureTrigger_RestSpecial extends CreatureTrigger_Rest {
      private final byte _type;

      /**
       * The byte is both the index into SpecialAbility.Uses.NAMES for the label and the code
       * passed to reset, so the two must line up.
       */
      private CreatureTrigger_RestSpecial(byte type) {
         super(SpecialAbility.Uses.NAMES[type]);
         this._type = type;
      }

      protected void restCreature(CreatureInPlay ciPlay) {
         ciPlay.getTemplate().getSpecialAbilities().reset((short)this._type);
      }
   }

   public class CreatureTrigger_RestSave extends CreatureTrigger_Rest {
      protected CreatureTrigger_RestSave(String name) {
         super(name);
      }

      @Override
      protected void restCreature(CreatureInPlay creature) {
         creature.getTemplate().resetDeathSaves();
      }
   }

   public class CreatureTrigger_RestFeature extends CreatureTrigger_Rest {
      private final String _type;
      private final byte _sType;

      protected CreatureTrigger_RestFeature(String type) {
         super(PoolUsageTypes.getEnum(type).getName());
         this._type = type;
         // If, say, the string sits at index 1 of NAMES, reset(1) is called later; a string absent
         // from NAMES gives indexOf -1, which is kept as -1.
         this._sType = (byte)Arrays.asList(SpecialAbility.Uses.NAMES).indexOf(type);
      }

      /**
       * Special abilities are reset first, then the creature's item and trait pools of this
       * entry's usage type are refilled to their totals; pools of other usage types keep their
       * remaining charges.
       */
      protected void restCreature(CreatureInPlay ciPlay) {
         ciPlay.getTemplate().getSpecialAbilities().reset((short)this._sType);
         Map<String, GenericTrait> traits = ciPlay.getTemplate().getTraits();
         ArrayList<ItemTemplate> items = ciPlay.getTemplate().getItems().accessItems();
         List<FeatureTrigger> allTriggers = new ArrayList<>();
         allTriggers.addAll(items);
         allTriggers.addAll(new ArrayList(traits.values()));

         for (FeatureTrigger trigger : allTriggers) {
            for (Pool pool : trigger.getPools()) {
               if (pool.getUsageType() == PoolUsageTypes.getEnum(this._type)) {
                  pool.setRemainingCharges(pool.getTotalCharges());
               }
            }
         }

      }
   }

   private class CreatureTrigger_RestAll extends CreatureTrigger_Rest {
      CreatureTrigger_RestFeature rest;

      private CreatureTrigger_RestAll() {
         super("All");
      }

      protected void restCreature(CreatureInPlay ciPlay) {
         Map<String, GenericTrait> traits = ciPlay.getTemplate().getTraits();
         ArrayList<ItemTemplate> items = ciPlay.getTemplate().getItems().accessItems();
         List<FeatureTrigger> allTriggers = new ArrayList<>();
         allTriggers.addAll(items);
         allTriggers.addAll(new ArrayList(traits.values()));
         String[] usage = null;

         try {
            // Usage names come from the Rules field; if that lookup throws for any reason, the
            // fixed six-name list below is used instead.
            usage = (String[])Rules.getInstance().getFieldValue("Rules.Usage.NAMES");
         } catch (Exception e) {
            usage = new String[]{"At Will", "Per Day", "Per Init", "Charge", "Recharge", "Spell Pool"};
         }

         for (FeatureTrigger trigger : allTriggers) {
            for (Pool pool : trigger.getPools()) {
               // A pool is refilled when its usage type matches any listed name; a second match
               // only sets the same total again.
               for (String useType : usage) {
                  if (pool.getUsageType() == PoolUsageTypes.getEnum(useType)) {
                     pool.setRemainingCharges(pool.getTotalCharges());
                  }
               }
            }
         }

         CreatureTemplate template = ciPlay.getTemplate();
         // After the pools, the special-ability, spell and death-save resets cover the remaining
         // single-purpose entries in one pass.
         template.getSpecialAbilities().resetAll();
         template.restSpells();
         template.resetDeathSaves();
      }
   }
}
