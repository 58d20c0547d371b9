/*
 * Read-side contract for a creature: name, UIN, image ID, template, effects and applied feature
 * behaviors, plus tooltip and console text built against an app.
 */
package com.calsatro.d20.common.creature;

import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.GenericEffectModel;
import com.calsatro.d20.common.util.Matchable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public interface GenericCreatureModel extends Matchable, Serializable
{
   /**
    * NaN never equals anything, itself included, so test for it with Double.isNaN, not ==.
    */
   public static final double DAMAGE_RATIO_UNKNOWN = Double.NaN;

   public String getName();

   public long getUIN();

   public short getImageID();

   public CreatureTemplate getTemplate();

   public ArrayList<? extends GenericEffectModel> getEffects();

   /**
    * Get a list of feature behaviors that are applied to this creature.
    */
   List<AppliedFeatureBehavior> getAppliedFeatureBehaviorList();


   public boolean hasEffects();

   public String declareTooltip( AbstractApp app );

   public String declareConsole( AbstractApp app );

   boolean isActionable( String action );

}
