/*
 * Supplies the judge's Location submenu of creature actions: setting elevation through a dialog,
 * nudging it one square down or up, sending creatures to a map or to Limbo, and saving a creature
 * or its items to the library. buildItems registers every trigger through addTrigger and returns
 * them in menu order, with null entries between the groups. Each trigger gets the targeted
 * creatures in trigger(); the elevation dialog edits only the first, and the others act on every
 * target. Elevation is shown to the user in preference units but stored on the creature in
 * squares, so the dialog converts both ways through the units preference.
 */
package com.calsatro.d20.dm.creature.menu;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.menu.CreatureTrigger_Abstract;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.lf.D20TextFieldWithTumbler;
import com.calsatro.d20.common.lf.D20TumblerListener;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeHotKeys;
import com.calsatro.d20.dm.console.creature.CreateCreatureTask;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.instrument.MapInstrument_CreatureTransfer;
import com.calsatro.d20.laf.BlockerControl;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.Console_ItemsLibrary;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class JudgeMenu_Creature_Location extends JudgeMenu_Creature_Abstract {
    public JudgeMenu_Creature_Location(DM dm) {
        super(dm);
    }

    protected String declareName() {
        return "Location";
    }

    protected Component[] buildItems() {
        // Sink and Raise share one class and differ only in name, signed delta of one square,
        // hotkey and Ctrl override character.
        return new Component[]{addTrigger(new CreatureTrigger_Elevation()), addTrigger(new BumpElevationTrigger("Sink", -1.0F, JudgeHotKeys.Creature.SINK, '-')), addTrigger(new BumpElevationTrigger("Raise", 1.0F, JudgeHotKeys.Creature.RAISE, '=')), null, addTrigger(new CreatureTrigger_ToMap()), addTrigger(new CreatureTrigger_ToLimbo()), null, addTrigger(new CreatureTrigger_SaveToLibrary()), addTrigger(new CreatureTrigger_SaveItems())};
    }

    /**
     * Hands the DM an ElevationDecisionVC for the first targeted creature only; unlike every other
     * trigger in this menu, it never calls assignMaxTargetsToCeiling.
     */
    private class CreatureTrigger_Elevation extends CreatureTrigger_Abstract {
        private CreatureTrigger_Elevation() {
            super("Elevation", -1, JudgeMenu_Creature_Location.this.accessDM());
        }

        protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
            JudgeMenu_Creature_Location.this.accessDM().demandDecision(new ElevationDecisionVC((CreatureInPlay) targetedCreatures[0]));
        }

        /**
         * Decision panel holding the creature and an editable elevation in preference units; it
         * also listens to the tumbler, so tumbler steps and typing change the same value.
         */
        private class ElevationDecisionVC extends DecisionVC implements D20TumblerListener {
            private final CreatureInPlay _creature;

            /**
             * Last accepted value in units, used as the fallback whenever the text field does not
             * hold an integer.
             */
            private int _elevation;

            private D20TextFieldWithTumbler _tumbler;

            private ElevationDecisionVC(CreatureInPlay creature) {
                super("Elevation");
                this._creature = creature;
                // The creature's elevation is cast to int before conversion, so a fractional
                // squares value is truncated first; for example, 2.7 squares is converted as 2.
                this._elevation = CreatureTrigger_Elevation.this.accessApp().accessPreferences().accessUnits().fromSquaresToUnits((int) creature.getElevation());
            }

            protected JComponent buildContent_Body() {
                JTextField text = D20LF.T.fieldAnyInt(Integer.toString(this._elevation), 12);
                // Alignment 4 is SwingConstants.RIGHT, so the number sits at the right edge of the
                // field.
                text.setHorizontalAlignment(4);
                // The tumbler is given the units multiplier cast to int, so any fractional part of
                // the multiplier is dropped.
                this._tumbler = new D20TextFieldWithTumbler(text, (int) CreatureTrigger_Elevation.this.accessApp().accessPreferences().accessUnits().getMultiplier(), this);
                // Enter in the field routes through doClick_Commit, so typing a value and pressing
                // Enter is enough to commit it.
                this._tumbler.accessTextField().addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        JudgeMenu_Creature_Location.CreatureTrigger_Elevation.ElevationDecisionVC.this.doClick_Commit();
                    }
                });
                JComponent area = D20LF.Pnl.labeled("Elevation for " + this._creature.getName(), this._tumbler);
                area.setBorder(D20LF.Brdr.padded(4));
                return area;
            }

            /**
             * Reads the field as typed; blank or non-numeric text falls back to _elevation instead
             * of throwing, so commit gets a number even from bad input.
             */
            public int resolveElevation() {
                try {
                    return Integer.parseInt(this._tumbler.getText());
                } catch (NumberFormatException nfe) {
                    return this._elevation;
                }
            }

            /**
             * The current text is parsed first, so a typed but uncommitted value is the base for
             * the step; for example, text "10" with delta 5 becomes 15 and is written back to the
             * field.
             */
            public void recognizeTumblerDelta(int delta) {
                this._elevation = resolveElevation();
                this._elevation += delta;
                this._tumbler.setText(Integer.toString(this._elevation));
            }

            /**
             * Converts the resolved units value back to squares before storing it, then records
             * the change in the game log; the Sink and Raise triggers add no such entry.
             */
            public void commit() {
                this._creature.setElevation(CreatureTrigger_Elevation.this.accessApp().accessPreferences().accessUnits().fromUnitsToSquares(resolveElevation()));
                JudgeMenu_Creature_Location.this.accessDM().addToGameLog(GameLogTokenFactory.Move.buildElevationChange(this._creature));
            }

            public void cleanup() {
            }
        }
    }

    /**
     * Shifts every targeted creature's elevation by a fixed number of squares, with no bound; for
     * example, Raise turns 3.0 into 4.0 and Sink turns 0.0 into -1.0.
     */
    private class BumpElevationTrigger extends CreatureTrigger_Abstract {
        private final float _delta;

        private BumpElevationTrigger(String name, float delta, KeyStroke key, char override) {
            super(name, key, JudgeMenu_Creature_Location.this.accessDM());
            // The accelerator is replaced by the override character with modifier 128, which is
            // InputEvent.CTRL_DOWN_MASK, so Sink becomes Ctrl+'-' and Raise becomes Ctrl+'='.
            overrideAccelerator(KeyStroke.getKeyStroke(new Character(override), 128));
            this._delta = delta;
            assignMaxTargetsToCeiling();
        }

        protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
            for (AbstractCreatureInPlay ctr : targetedCreatures)
                ctr.setElevation(ctr.getElevation() + this._delta);
            // Only the map view is repainted after the batch; no game log entry is written.
            JudgeMenu_Creature_Location.this.accessDM().accessMapView().repaint();
        }
    }

    private class CreatureTrigger_ToMap extends CreatureTrigger_Abstract {
        private CreatureTrigger_ToMap() {
            super("Move to Map", -1, JudgeMenu_Creature_Location.this.accessDM());
            assignMaxTargetsToCeiling();
        }

        /**
         * Moves nothing itself: it installs a creature transfer instrument holding the targets on
         * the map console view, and that instrument carries out the placement.
         */
        protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
            DM dm = JudgeMenu_Creature_Location.this.accessDM();
            dm.accessMapConsoleView().assignInstrument(new MapInstrument_CreatureTransfer(dm, toList(targetedCreatures)));
        }
    }

    private class CreatureTrigger_ToLimbo extends CreatureTrigger_Abstract {
        private CreatureTrigger_ToLimbo() {
            super("Move to Limbo", JudgeHotKeys.Creature.TO_LIMBO, JudgeMenu_Creature_Location.this.accessDM());
            assignMaxTargetsToCeiling();
        }

        protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
            DM dm = JudgeMenu_Creature_Location.this.accessDM();
            GenericMapView mapView = dm.accessMapView();
            // The prompt counts the targets and pluralizes: one target gives "Remove 1 Creature
            // from this Map...", three give "Remove 3 Creatures from this Map...".
            StringBuilder msg = new StringBuilder("Remove ");
            msg.append(targetedCreatures.length).append(" Creature");
            if (targetedCreatures.length != 1)
                msg.append('s');
            msg.append(" from this Map and place them in Limbo?");
            // Declining the confirmation leaves every creature and the view untouched.
            if (!D20LF.Dlg.showConfirmation(mapView, msg.toString()))
                return;
            for (int i = 0; i < targetedCreatures.length; i++) {
                CreatureInPlay creature = (CreatureInPlay) targetedCreatures[i];
                DMMapModel map = (DMMapModel) mapView.accessMap();
                // Each removal has its own try, so a failing creature is logged and the loop goes
                // on to the rest.
                try {
                    map.removeCreature(creature);
                } catch (Exception e) {
                    LoggingManager.severe(JudgeMenu_Creature_Location.CreatureTrigger_ToLimbo.class, "Failed to remove creature from map", e);
                }
            }
            // The population notice, shadow computation, floor repaint and refresh run once after
            // the whole batch, not once per creature.
            dm.accessGameNative().notifyPopulationChanged();
            mapView.computeShadows();
            mapView.repaintFloor();
            mapView.refresh();
        }
    }

    /**
     * For each targeted creature, offers to copy the item templates of its creature template into
     * the items library.
     */
    private class CreatureTrigger_SaveItems extends CreatureTrigger_Abstract {
        private CreatureTrigger_SaveItems() {
            super("Save Items", -1, JudgeMenu_Creature_Location.this.accessDM());
            assignMaxTargetsToCeiling();
        }

        protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
            DM dm = JudgeMenu_Creature_Location.this.accessDM();
            for (int i = 0; i < targetedCreatures.length; i++) {
                CreatureInPlay creature = (CreatureInPlay) targetedCreatures[i];
                CreatureTemplate template = creature.getTemplate();
                List<ItemTemplate> items = template.getItems().accessItems();
                // Creatures with a null or empty item list are skipped without a prompt; every
                // other creature gets its own confirmation.
                if (items != null && !items.isEmpty()) {
                    StringBuffer msg = new StringBuffer("Save ");
                    msg.append(items.size()).append(" Item(s) of '");
                    msg.append(template.getName()).append("' to Library?");
                    if (D20LF.Dlg.showConfirmation(dm.accessFrame(), msg.toString())) {
                        // The anonymous BlockerControl starts its worker thread from its instance
                        // initializer, so constructing it is enough to run work(); one task starts
                        // per confirmed creature.
                        new BlockerControl("SaveItemsTask", "Saving Items...", dm.accessAppBlockerView(), false) {
                            {
                                startThread();
                            }

                            protected void work() {
                                try {
                                    // The library call is given a raw List, hence the unchecked
                                    // cast of the item templates.
                                    dm.accessFeatureTriggerLibrary().addToStorage((List) items);
                                } catch (UserVisibleException e) {
                                    LoggingManager.severe(JudgeMenu_Creature_Location.CreatureTrigger_SaveItems.class, "Failed to save items to library", e);
                                    D20LF.Dlg.showError(dm.accessFrame(), e);
                                    // On failure the error is logged and shown to the user, and
                                    // the items console is not reloaded.
                                    return;
                                }
                                // After a successful save the items library console reloads its
                                // table so the new entries appear.
                                Console_ItemsLibrary console = dm.accessMenu().accessLibrary().accessConsole(Console_ItemsLibrary.class);
                                console.reloadTable();
                            }
                        };
                    }
                }
            }
        }
    }

    private class CreatureTrigger_SaveToLibrary extends CreatureTrigger_Abstract {
        private CreatureTrigger_SaveToLibrary() {
            super("Save Creature", -1, JudgeMenu_Creature_Location.this.accessDM());
            assignMaxTargetsToCeiling();
        }

        /**
         * Each target's template comes from cloneTemplate and is stamped before the user confirms;
         * a confirmed template is passed to a new CreateCreatureTask along with the app blocker
         * view.
         */
        protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
            DM dm = JudgeMenu_Creature_Location.this.accessDM();
            for (int i = 0; i < targetedCreatures.length; i++) {
                CreatureInPlay creature = (CreatureInPlay) targetedCreatures[i];
                CreatureTemplate template = creature.cloneTemplate();
                // The stamp is appended before the prompt, so it is already on the template even
                // if the user declines.
                timestampTemplate(template);
                if (D20LF.Dlg.showConfirmation(dm.accessFrame(), "Save Creature '" + template.getName() + "' to Library?"))
                    new CreateCreatureTask(dm, template, dm.accessAppBlockerView(), false, true);
            }
        }

        /**
         * Appends a line that starts with a newline and holds the current time in the default
         * locale's date-time format.
         */
        private void timestampTemplate(CreatureTemplate template) {
            Date now = new Date(System.currentTimeMillis());
            template.addToNotes("\nSaved from Game on " + DateFormat.getDateTimeInstance().format(now));
        }
    }
}
