/*
 * Finds the active creatures in the running game whose items or traits match a library trigger or
 * pool, and copies a library trigger's or pool's properties into matching entries on given
 * creatures or on items lying on the current map. Triggers are matched through sameNameAndSource,
 * but pools are matched by getName when finding and by getTemplateName when pushing. A caller
 * first collects creatures with findCreaturesWith and then passes that set to push, as the DM
 * trigger library's forceSyncAll does. Every push method changes the matched objects in place and
 * returns nothing.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.sync;

import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.item.ItemTemplate;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class LibrarySynchronizationTool {

    public static List<GenericCreatureModel> findCreaturesWith(Feature feature, AbstractApp app) {
        return null;
    }

    public static Set<GenericCreatureModel> findCreaturesWith(FeatureTrigger trigger, AbstractApp app) {
        // A set, so a creature with several matching items or traits is still added only once.
        Set<GenericCreatureModel> result = new HashSet<>();

        for (AbstractCreatureInPlay creatureInPlay : app.accessGame().getActiveCreatures()) {
            for (ItemTemplate item : creatureInPlay.getTemplate().getItems().accessItems()) {
                // This branch runs only when both names are null, so the names below are compared
                // null-safely.
                if (item.getName() == null && trigger.getName() == null) {

                    String triggerName = trigger.getName();
                    if (trigger instanceof ItemTemplate) {
                        triggerName = ((ItemTemplate) trigger).getName();
                    }
                    if (Objects.equals(item.getName(), triggerName)) {
                        result.add(creatureInPlay);
                    }
                } else if (item.sameNameAndSource(trigger)) {
                    result.add(creatureInPlay);
                }
            }
            // Traits are checked after items, so a creature is found through either one; a match
            // in both only repeats the add, which the set absorbs.
            for (FeatureTrigger trait : creatureInPlay.getTemplate().getTraits().values()) {
                if (trait.sameNameAndSource(trigger)) {
                    result.add(creatureInPlay);
                }
            }
        }
        return result;
    }

    public static Set<GenericCreatureModel> findCreaturesWith(Pool pool, AbstractApp app) {
        Set<GenericCreatureModel> result = new HashSet<>();

        for (AbstractCreatureInPlay creatureInPlay : app.accessGame().getActiveCreatures()) {
            for (ItemTemplate item : creatureInPlay.getTemplate().getItems().accessItems()) {
                // Every pool on every item is compared by name with no early exit; the names of
                // the creature's pools must be non-null, because getName is called on them.
                for (Pool p : item.getPools()) {
                    if (p.getName().equals(pool.getName())) {
                        result.add(creatureInPlay);
                    }
                }
            }

            // Same pool check for the creature's traits.
            for (FeatureTrigger trait : creatureInPlay.getTemplate().getTraits().values()) {
                for (Pool p : trait.getPools()) {
                    if (p.getName().equals(pool.getName())) {
                        result.add(creatureInPlay);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Walks the items on the current map view and syncs each of their pools whose name equals the
     * given pool's name.
     */
    public static void pushToItemsOnMap(Pool pool, AbstractApp app) {
        for (PublicItemInPlay item : app.accessMapView().accessMap().getItems()) {
            for (Pool p : item.accessItem().getPools()) {
                if (p.getName().equals(pool.getName())) {
                    p.syncProperties(pool);
                }
            }
        }
    }

    public static void pushToItemsOnMap(FeatureTrigger trigger, AbstractApp app) {
        for (PublicItemInPlay item : app.accessMapView().accessMap().getItems()) {
            // Map items match on name alone, with no source check, so items of one name from
            // different sources all receive this trigger's properties; each map item must have a
            // non-null name.
            if (item.accessItem().getName().equals(trigger.getName())) {
                item.accessItem().syncPropertiesFrom(trigger);
            }
        }
    }

    public static void push(Feature feature, List<GenericCreatureModel> creatureModels, AbstractApp app) {
    }

    /**
     * For each given creature, items and traits that match by name and source take the trigger's
     * properties; a matched entry with no id then gets a random UUID string, so every entry this
     * method touches ends up with an id.
     */
    public static void push(FeatureTrigger trigger, Set<GenericCreatureModel> creatureModels, AbstractApp app) {
        for (GenericCreatureModel creatureInPlay : creatureModels) {

            for (FeatureTrigger item : creatureInPlay.getTemplate().getItems().accessItems()) {
                if (item.sameNameAndSource(trigger)) {
                    item.syncPropertiesFrom(trigger);
                    if (item.getId() == null) {
                        item.setId(UUID.randomUUID().toString());
                    }
                }
            }
            for (FeatureTrigger ft : creatureInPlay.getTemplate().getTraits().values()) {
                if (ft.sameNameAndSource(trigger)) {
                    ft.syncPropertiesFrom(trigger);
                    if (ft.getId() == null) {
                        ft.setId(UUID.randomUUID().toString());
                    }
                }
            }
        }
    }

    /**
     * Pools on each creature's items and traits are matched by template name, so the call needs
     * non-null template names on both sides.
     */
    public static void push(Pool pool, Set<GenericCreatureModel> creatureModels, AbstractApp app) {
        for (GenericCreatureModel creatureInPlay : creatureModels) {

            for (FeatureTrigger item : creatureInPlay.getTemplate().getItems().accessItems()) {
                for (Pool p : item.getPools()) {
                    if (p.getTemplateName().equals(pool.getTemplateName())) {
                        p.syncProperties(pool);
                    }
                }
            }
            for (FeatureTrigger ft : creatureInPlay.getTemplate().getTraits().values()) {
                for (Pool p : ft.getPools()) {
                    if (p.getTemplateName().equals(pool.getTemplateName())) {
                        p.syncProperties(pool);
                    }
                }
            }
        }
    }

}
