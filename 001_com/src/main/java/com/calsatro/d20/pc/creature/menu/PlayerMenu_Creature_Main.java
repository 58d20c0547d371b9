/*
 * Builds the player's popup menu for a creature and opens or raises a view window for the targeted
 * creature. initialize must run before accessMenu, because the popup is only created there;
 * accessMenu then sets the target and hands back that same popup on every call. Each trigger is
 * registered through addTrigger as it is added, and the saving throw or check submenu is
 * registered with addListener, so the base class tracks them.
 */
package com.calsatro.d20.pc.creature.menu;

import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.D20LF;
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
import com.calsatro.d20.pc.PC;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

@SuppressWarnings("serial")
public class PlayerMenu_Creature_Main extends Menu_Creature_Abstract {

    /**
     * Null until initialize runs; one instance shared by every accessMenu call.
     */
    private JPopupMenu _menu;

    private Menu_Creature_Action _menuAction;

    public PlayerMenu_Creature_Main(final PC mother) {
        super(mother);
    }

    public void initialize() {
        final PC pc = (PC) super.accessApp();
        this._menu = D20LF.Mn.popup();

        this._menu.add(addTrigger(new Menu_Creature_Common.CreatureTrigger_Attack(pc)));

        this._menu.add(addTrigger(new Menu_Creature_Common.CreatureTrigger_RepeatAttack(pc)));

        this._menu.add(buildMenu_SaveOrCheck(pc));

        // The action submenu is built here but added only after the Choose Feature trigger, so it
        // appears below Skill, Spell and Choose Feature.
        this._menuAction = Menu_Creature_Action.buildMenu_Action(pc, this);
        this._menu.add(addTrigger(new Menu_Creature_Common.CreatureTrigger_Skill(pc)));

        this._menu.add(addTrigger(new Menu_Creature_Common.CreatureTrigger_Spell(pc)));

        this._menu.add(addTrigger(new Menu_Creature_Common.CreatureTrigger_ChooseFeature(pc)));

        this._menu.add(this._menuAction.getMenu());

        this._menu.add(Menu_Creature_Rotate.buildMenu_Rotate(pc, this));

        this._menu.addSeparator();
        this._menu.add(addTrigger(new CreatureTrigger_View()));

        this._menu.addSeparator();
        this._menu.add(addTrigger(new CreatureTrigger_Talk(pc)));
    }

    private JMenu buildMenu_SaveOrCheck(final PC pc) {
        final Menu_Creature_SaveOrCheck menuSaveOrCheck = new Menu_Creature_SaveOrCheck(pc);
        menuSaveOrCheck.initialize();
        // The submenu is initialized before it is registered and its menu returned.
        addListener(menuSaveOrCheck);
        return menuSaveOrCheck.accessMenu();
    }

    private class CreatureTrigger_View extends CreatureTrigger_Abstract {
        private CreatureTrigger_View() {
            // Calls the enclosing menu's accessPC, so a trigger can only be created through a
            // PlayerMenu_Creature_Main instance.
            super("View", CommonHotKeys.Creature.EDIT_OR_VIEW, accessPC());
        }

        @Override
        protected void trigger(final AbstractCreatureInPlay[] targetedCreatures) {
            final PC pc = PlayerMenu_Creature_Main.this.accessPC();

            // TODO: Likely in need of some thread protection here

            final AbstractCreatureInPlay creature = targetedCreatures[0];
            // Only targetedCreatures[0] is used, and its UIN keys the view manager.
            final long UIN = creature.getUIN();

            final CreatureViewManager cvm = pc.accessManager_CreatureView();
            // A creature with a window already showing is brought forward with demand instead of
            // getting a second window.
            if (!cvm.isShowing(UIN)) {
                final CreatureViewWindow window = CreatureViewWindow.buildPCView(pc, creature);

                cvm.show(UIN, window);
            } else
                cvm.demand(UIN);
        }

    }

    public JPopupMenu accessMenu(final AbstractCreatureInPlay creature) {
        // The target is assigned before the popup is returned, so the triggers act on this
        // creature when chosen.
        assignTarget(creature);
        return this._menu;
    }

    private PC accessPC() {
        return (PC) super.accessApp();
    }
}
