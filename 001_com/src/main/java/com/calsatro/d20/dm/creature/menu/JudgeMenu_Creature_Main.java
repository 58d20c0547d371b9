/*
 * Builds the judge's creature popup menu along with the judge-only creature actions: status,
 * damage and heal cards, cloning, editing, and deletion. initialize must run once before
 * accessMenu, because it creates the shared popup and fills it with triggers registered through
 * addTrigger and submenus registered through addListener. accessMenu then assigns the clicked
 * creature as the target and returns that same popup each time. Deletion goes through a
 * confirmation dialog and then the public static deleteCreatures, which performs the removal and
 * the view refresh and needs no menu instance.
 */
package com.calsatro.d20.dm.creature.menu;

import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.menu.CreatureTrigger_Abstract;
import com.calsatro.d20.common.creature.menu.CreatureTrigger_Talk;
import com.calsatro.d20.common.creature.menu.Menu_Creature_Abstract;
import com.calsatro.d20.common.creature.menu.Menu_Creature_Action;
import com.calsatro.d20.common.creature.menu.Menu_Creature_Common;
import com.calsatro.d20.common.creature.menu.Menu_Creature_Rotate;
import com.calsatro.d20.common.creature.menu.Menu_Creature_SaveOrCheck;
import com.calsatro.d20.common.creature.view.CreatureViewManager;
import com.calsatro.d20.common.creature.view.CreatureViewWindow;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.creatureclass.CreatureClassBinder;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeHotKeys;
import com.calsatro.d20.dm.actioncard.HealActionCard;
import com.calsatro.d20.dm.actioncard.HurtActionCard;
import com.calsatro.d20.dm.actioncard.StatusActionCard;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;
import com.calsatro.d20.dm.map.DMManyMapView;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.DMMapView;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public final class JudgeMenu_Creature_Main extends Menu_Creature_Abstract {
    private static final Logger lg = Logger.getLogger(JudgeMenu_Creature_Main.class);

    /**
     * One popup, built by initialize and reused for every creature; it stays null until initialize
     * runs.
     */
    private JPopupMenu _menu;

    private Menu_Creature_Action _menuAction;

    public JudgeMenu_Creature_Main(DM dm) {
        super(dm);
    }

    /**
     * Items are added in display order, and the separators open the damage, alter, talk and delete
     * groups.
     */
    public void initialize() {
        DM dm = (DM) accessApp();
        this._menu = new JPopupMenu();
        this._menu.add(addTrigger(new Menu_Creature_Common.CreatureTrigger_Attack(dm)));
        this._menu.add(addTrigger(new Menu_Creature_Common.CreatureTrigger_RepeatAttack(dm)));
        this._menu.add(buildMenu_SaveOrCheck(dm));
        this._menu.add(addTrigger(new Menu_Creature_Common.CreatureTrigger_Skill(dm)));
        this._menu.add(addTrigger(new Menu_Creature_Common.CreatureTrigger_Spell(dm)));
        this._menu.add(addTrigger(new Menu_Creature_Common.CreatureTrigger_ChooseFeature(dm)));
        this._menuAction = Menu_Creature_Action.buildMenu_Action(dm, this);
        this._menu.add(this._menuAction.getMenu());
        this._menu.add(Menu_Creature_Rotate.buildMenu_Rotate(dm, this));
        this._menu.add(addTrigger(new CreatureTrigger_Status(dm)));
        this._menu.addSeparator();
        this._menu.add(addTrigger(new CreatureTrigger_Damage(dm)));
        this._menu.add(addTrigger(new CreatureTrigger_Heal(dm)));
        this._menu.addSeparator();
        this._menu.add(buildMenu_Alter(dm));
        this._menu.add(addTrigger(new CreatureTrigger_Clone()));
        this._menu.add(addTrigger(new CreatureTrigger_Edit()));
        this._menu.add(buildMenu_Lights(dm));
        this._menu.addSeparator();
        this._menu.add(addTrigger(new CreatureTrigger_Talk((DM) accessApp())));
        this._menu.add(buildMenu_Location(dm));
        this._menu.addSeparator();
        this._menu.add(addTrigger(new CreatureTrigger_Destroy(dm)));
    }

    private DM accessDM() {
        return (DM) accessApp();
    }

    /**
     * The save-or-check submenu is the only one here whose initialize is called before its menu is
     * read.
     */
    private JMenu buildMenu_SaveOrCheck(DM dm) {
        Menu_Creature_SaveOrCheck menuSaveOrCheck = new Menu_Creature_SaveOrCheck(dm);
        menuSaveOrCheck.initialize();
        addListener(menuSaveOrCheck);
        return menuSaveOrCheck.accessMenu();
    }

    private JMenu buildMenu_Alter(DM dm) {
        JudgeMenu_Creature_Alter menuAlter = new JudgeMenu_Creature_Alter(dm);
        addListener(menuAlter);
        return menuAlter.accessMenu();
    }

    /**
     * JudgeMenu_Creature_Light is itself the JMenu, so it is returned directly instead of through
     * accessMenu.
     */
    private JMenu buildMenu_Lights(DM dm) {
        JudgeMenu_Creature_Light menuLight = new JudgeMenu_Creature_Light(dm);
        addListener(menuLight);
        return menuLight;
    }

    private JMenu buildMenu_Location(DM dm) {
        JudgeMenu_Creature_Location menuLocation = new JudgeMenu_Creature_Location(dm);
        addListener(menuLocation);
        return menuLocation.accessMenu();
    }

    /**
     * Overwrites the target on every call, so the popup acts on the creature most recently passed
     * in; initialize must already have run, or the returned popup is null.
     */
    public JPopupMenu accessMenu(AbstractCreatureInPlay creature) {
        assignTarget(creature);
        return this._menu;
    }

    public static class CreatureTrigger_Status extends CreatureTrigger_Abstract {
        public CreatureTrigger_Status(DM dm) {
            super("Status", JudgeHotKeys.Creature.STATUS, dm);
            assignMaxTargetsToCeiling();
        }

        /**
         * Copies the targets into a list sized to their count and gives the DM a StatusActionCard
         * for them.
         */
        protected void trigger(AbstractCreatureInPlay[] sourceCreatures) {
            DM dm = (DM) accessApp();
            ArrayList<AbstractCreatureInPlay> creatures = new ArrayList<>(sourceCreatures.length);
            for (AbstractCreatureInPlay sourceCreature : sourceCreatures)
                creatures.add(sourceCreature);
            StatusActionCard card = new StatusActionCard(dm, creatures);
            dm.demandCard(card);
        }
    }

    public static class CreatureTrigger_Damage extends CreatureTrigger_Abstract {
        public CreatureTrigger_Damage(DM dm) {
            super("Damage", JudgeHotKeys.Creature.DAMAGE, dm);
            assignMaxTargetsToCeiling();
        }

        protected void trigger(AbstractCreatureInPlay[] sourceCreatures) {
            DM dm = (DM) accessApp();
            ArrayList<AbstractCreatureInPlay> creatures = new ArrayList<>(sourceCreatures.length);
            for (AbstractCreatureInPlay sourceCreature : sourceCreatures)
                creatures.add(sourceCreature);
            HurtActionCard card = new HurtActionCard(dm, creatures);
            // Same list copy as Status; the card's mini is set to null before the DM receives the
            // card.
            card.assignMini(null);
            dm.demandCard(card);
        }
    }

    public static class CreatureTrigger_Heal extends CreatureTrigger_Abstract {
        public CreatureTrigger_Heal(DM dm) {
            super("Heal", JudgeHotKeys.Creature.HEAL, dm);
            assignMaxTargetsToCeiling();
        }

        /**
         * Mirrors the damage trigger, but with a HealActionCard.
         */
        protected void trigger(AbstractCreatureInPlay[] sourceCreatures) {
            DM dm = (DM) accessApp();
            ArrayList<AbstractCreatureInPlay> creatures = new ArrayList<>(sourceCreatures.length);
            for (AbstractCreatureInPlay sourceCreature : sourceCreatures)
                creatures.add(sourceCreature);
            HealActionCard card = new HealActionCard(dm, creatures);
            card.assignMini(null);
            dm.demandCard(card);
        }
    }

    /**
     * Adds a copy of each targeted creature to the game next to the original, then redraws the map
     * once at the end.
     */
    private class CreatureTrigger_Clone extends CreatureTrigger_Abstract {
        private CreatureTrigger_Clone() {
            super("Clone", JudgeHotKeys.Creature.CLONE, JudgeMenu_Creature_Main.this.accessDM());
            assignMaxTargetsToCeiling();
        }

        protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
            DM dm = JudgeMenu_Creature_Main.this.accessDM();
            clone(dm, toList(targetedCreatures));
            dm.accessMapView().repaint();
        }

        private void clone(DM dm, List creatures) {
            GenericMapView mapView = dm.accessMapView();
            DMMapModel map = (DMMapModel) mapView.accessMap();
            GameModel game = dm.accessGameNative();
            CreatureClassBinder binder = dm.accessBinder_CreatureClass();
            Iterator i = creatures.iterator();
            while (i.hasNext()) {
                CreatureInPlay creature = (CreatureInPlay) i.next();
                // The copy uses a duplicated template whose transient references are rebuilt from
                // the creature class binder before the creature is added.
                CreatureTemplate template = creature.dupeTemplate();
                template.restoreTransientReferences(binder);
                Point origin = creature.getLocation();
                // Step right until a free square is found for the copy
                while (true) {
                    // Scanning starts on the original's own square, which the original occupies,
                    // so the copy lands at least one square to the right; for example, an original
                    // at (3,4) with (4,4) empty puts the copy at (4,4), and if (4,4) is taken the
                    // scan moves on to (5,4).
                    if (mapView.accessMap().getCreature(origin) != null) {
                        origin.translate(1, 0);
                        continue;
                    }
                    break;
                }
                // The copy inherits the original's active state and visibility mask; it is added
                // at (0, 0) and then moved to the free square through the map view.
                boolean active = game.isCreatureActive(creature);
                CreatureInPlay dupe = game.addCreature(template, map, new Point(0, 0), null, active);
                dupe.setVisibilityMask(creature.getVisibilityMask());
                mapView.assignMobLocation(dupe, origin);
                mapView.computeShadows();
            }
        }
    }

    private class CreatureTrigger_Edit extends CreatureTrigger_Abstract {
        private CreatureTrigger_Edit() {
            super("Edit", CommonHotKeys.Creature.EDIT_OR_VIEW, JudgeMenu_Creature_Main.this.accessDM());
        }

        /**
         * Only the first target is edited. Views are keyed by the creature's UIN: a new DM view
         * window built with "Game" is shown only when none is showing for that UIN; otherwise the
         * open one is demanded.
         */
        protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
            DM dm = JudgeMenu_Creature_Main.this.accessDM();
            CreatureInPlay creature = (CreatureInPlay) targetedCreatures[0];
            long UIN = creature.getUIN();
            CreatureViewManager cvm = dm.accessManager_CreatureView();
            if (!cvm.isShowing(UIN)) {
                CreatureViewWindow window = CreatureViewWindow.buildDMView(dm, creature, "Game");
                cvm.show(UIN, window);
            } else {
                cvm.demand(UIN);
            }
        }
    }

    public static class CreatureTrigger_Destroy extends CreatureTrigger_Abstract {
        /**
         * The constructors are private, so only code in this file creates the trigger; the
         * accelerator is overridden with a space character.
         */
        private CreatureTrigger_Destroy(KeyStroke hotKey, DM dm) {
            super("Delete", hotKey, dm);
            overrideAccelerator(' ');
            assignMaxTargetsToCeiling();
        }

        private CreatureTrigger_Destroy(DM dm) {
            this(JudgeHotKeys.Creature.DELETE, dm);
        }

        protected void trigger(AbstractCreatureInPlay[] sourceCreatures) {
            DM dm = (DM) accessApp();
            DMMapView mapView = dm.accessMapViewNative();
            ConfirmCreatureDeleteWRP wrp = new ConfirmCreatureDeleteWRP(dm, sourceCreatures);
            // Deletion runs only if the confirmation dialog, shown over the native map view, was
            // not cancelled.
            wrp.showDialog(mapView);
            if (!wrp.isCancelled())
                JudgeMenu_Creature_Main.deleteCreatures(toList(sourceCreatures), dm);
        }
    }

    /**
     * Every entry must be a CreatureInPlay, because each one is cast to that type. Lights are
     * processed first, while the creatures are still in the game and on the maps. Each creature is
     * then removed from the game and from the maps view, the selection is validated against the
     * deleted list, a population change is announced, and the map view is refreshed once.
     */
    public static void deleteCreatures(List<AbstractCreatureInPlay> creaturesToDelete, DM dm) {
        GameModel game = dm.accessGameNative();
        DMManyMapView maps = dm.accessMaps();
        JudgeMenu_Creature_Light.processLightsForCreaturesAboutToBeDeleted(creaturesToDelete, dm);
        int numCreatures = creaturesToDelete.size();
        for (int i = 0; i < numCreatures; i++) {
            CreatureInPlay creature = (CreatureInPlay) creaturesToDelete.get(i);
            lg.info("Deleting: " + creature);
            game.removeCreature(creature, false);
            maps.removeCreature(creature);
        }
        dm.accessSelectedCreatures().validate(creaturesToDelete);
        game.notifyPopulationChanged();
        DMMapView mapView = dm.accessMapViewNative();
        mapView.refresh();
        mapView.clearFloat();
        mapView.repaintFloor();
    }
}
