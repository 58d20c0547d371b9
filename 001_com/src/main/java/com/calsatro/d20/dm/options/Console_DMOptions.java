/*
 * Builds the DM options console as a tab pane of general, rules, judge and about pages, and wires
 * the rules page's combos and check boxes to the DM's preferences. Each listener writes its choice
 * into the preferences model and then saves the preferences. Power attack and death condition
 * choices are also pushed into the live additional rules, and a game system choice rebuilds the
 * creature menu. Death condition rules report their own setting changes through a shared listener.
 * The selected rule's editor panel is swapped into a holder beside its combo.
 */
package com.calsatro.d20.dm.options;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.calsatro.d20.common.options.BasicPreferenceToggleAction;
import com.calsatro.d20.common.options.Console_AbstractOptions;
import com.calsatro.d20.common.options.Console_OptionsContent_About;
import com.calsatro.d20.common.options.Console_OptionsContent_General;
import com.calsatro.d20.common.options.Console_OptionsContent_Rules;
import com.calsatro.d20.common.options.D20PreferenceModel_Units;
import com.calsatro.d20.common.rules.DeathConditionRule;
import com.calsatro.d20.common.rules.DeathCondition_Ability;
import com.calsatro.d20.common.rules.DeathCondition_Fixed;
import com.calsatro.d20.common.rules.DeathCondition_PercMax;
import com.calsatro.d20.dm.DM;
import com.calsatro.lf.HTMLTooltip;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Console_DMOptions extends Console_AbstractOptions {

    private final DM _dm;

    public Console_DMOptions(DM dm) {
        _dm = dm;
    }

    public String getName() {
        return "Options";
    }

    /**
     * Tabs appear in array order, and each page supplies its own title and content component.
     */
    protected JComponent buildContent_Initial() {
        TabbedStackContent[] content = { new DMGeneralOptions(), new DMRulesOptions(), new Console_OptionsContent_Judge(_dm), new Console_OptionsContent_About() };

        JTabbedPane tabs = D20LF.Spcl.tabs();
        for (int i = 0; i < content.length; i++)
            tabs.addTab(content[i].getName(), content[i].accessContent());

        return tabs;
    }

    public void reap() {
        //Nothing to do
    }

    private class DMGeneralOptions extends Console_OptionsContent_General {
        private DMGeneralOptions() {
            super(_dm);
        }
    }

    private class DMRulesOptions extends Console_OptionsContent_Rules {

        private DMRulesOptions() {
            super(_dm);
        }

        /**
         * Both combos are preselected before their listeners are attached, so building the panel
         * writes nothing back. The diagonal combo is selected by label, and its listener compares
         * the selection with the same "1.5" label, so these strings must match entries of
         * DIAG_MODES exactly.
         */
        protected JComponent buildContent_UnitsAndMeasure() {
            JComboBox comboUnits = D20LF.Spcl.combo(D20PreferenceModel_Units.MODES);
            comboUnits.setSelectedItem(_dm.accessUnits());
            comboUnits.addActionListener(new ToggleMeasureUnitsAction());

            JComboBox comboCountDiagonal = D20LF.Spcl.combo(DIAG_MODES);
            comboCountDiagonal.setSelectedItem(_dm.accessCountDiagonalAsExtra() ? "Diagonal counts as 1.5" : "Diagonal counts as 1");
            comboCountDiagonal.addActionListener(new ToggleCountDiagonalAction());

            JComponent area = PanelFactory.newClearPanel(new BorderLayout(4, 0));
            area.add(D20LF.Pnl.labeled("Units are ", comboUnits), BorderLayout.WEST);
            area.add(comboCountDiagonal, BorderLayout.CENTER);
            return area;
        }

        /**
         * Casts the event source to JComboBox, so subclasses may only be registered on combo
         * boxes.
         */
        private abstract class ToggleAction implements ActionListener {
            protected abstract void doAction(JComboBox combo);

            public final void actionPerformed(ActionEvent ae) {
                JComboBox combo = (JComboBox) ae.getSource();
                doAction(combo);
            }
        }

        private class ToggleMeasureUnitsAction extends ToggleAction {
            private ToggleMeasureUnitsAction() {
            }

            protected void doAction(JComboBox combo) {
                String choice = (String) combo.getSelectedItem();
                _dm.assignUnits(choice);
            }
        }

        private class ToggleCountDiagonalAction extends ToggleAction {
            private ToggleCountDiagonalAction() {
            }

            protected void doAction(JComboBox combo) {
                // Any selection other than the exact "1.5" label stores false.
                _dm.assignCountDiagonalAsExtra("Diagonal counts as 1.5".equals(combo.getSelectedItem()));
            }
        }

        /**
         * Holder for the selected death rule's editor panel. It must exist before the death-rule
         * combo's listener first fires, because ToggleDeathRuleAction fills it.
         */
        private JComponent _areaDeathCondition;

        /**
         * Offers three candidate rules in a combo and shows the chosen rule's own panel beside it.
         * Every candidate reports setting changes through one Applier, which applies and saves the
         * rule. That only works if the rules fire change events with themselves as the source.
         */
        private JComponent buildContent_DeathRules() {
            DeathConditionRule[] deathRules = { new DeathCondition_Fixed(), new DeathCondition_Ability(), new DeathCondition_PercMax() };

            class Applier implements ChangeListener {
                public void stateChanged(ChangeEvent ce) {
                    DeathConditionRule rule = (DeathConditionRule) ce.getSource();
                    applyDeathRule(rule);
                }
            }
            Applier applier = new Applier();

            DeathConditionRule deathCondition = _dm.getAdditionalRules().getDeathCondition();
            // Walks the candidates from last to first. It swaps in the DM's stored rule for the
            // candidate equal to it, so the combo shows the stored settings and the stored
            // instance gets the listener.
            for (int i = deathRules.length; i-- > 0;) {
                if (deathRules[i].equals(deathCondition))
                    deathRules[i] = deathCondition;
                deathRules[i].setListener(applier);
            }
            {
                _areaDeathCondition = LAF.Area.clear();
            }

            JComboBox comboDeathRule = D20LF.Spcl.combo(deathRules);
            comboDeathRule.addActionListener(new ToggleDeathRuleAction());
            // JComboBox fires an action event from setSelectedItem. Selecting after the listener
            // is attached therefore runs ToggleDeathRuleAction once now, which fills the holder
            // with the current rule's panel and also re-applies and saves that rule.
            comboDeathRule.setSelectedItem(deathCondition);

            HTMLTooltip ttip = new HTMLTooltip();
            {
                ttip.append("Death occurs when HP = ");
                ttip.ulOn();
                {
                    ttip.li().append("-Value").append(": negative value (3.5 uses 10)");
                    ttip.li().append("-Ability").append(": negative Ability (Pathfinder uses CON)");
                    ttip.li().append("%Max").append(": negative value percent of Max HP (4E uses 50)");
                    ttip.li().append("%Max").append(": negative value of Max HP (5e uses Max HP and Death Saves)");
                }
                ttip.ulOff();
            }
            comboDeathRule.setToolTipText(ttip.conclude());
            PanelFactory.fixWidth(comboDeathRule, 70);

            JComponent area = LAF.Area.clear(new BorderLayout(2, 0));
            area.add(comboDeathRule, BorderLayout.WEST);
            area.add(_areaDeathCondition, BorderLayout.CENTER);
            return area;
        }

        /**
         * Builds the additional-rules form from labeled rows. The listeners on the game system and
         * power attack combos are attached only after preselection, so opening the page changes no
         * settings.
         */
        protected JComponent buildContent_AdditionalRules() {
            JComboBox comboGameSystem = D20LF.Spcl.combo(Rules.getInstance().getAvailableGameSystems(_dm).toArray());
            // Selecting D20Rules first leaves it chosen when the stored game system is not among
            // the listed items, since a non-editable combo ignores an item it doesn't hold.
            comboGameSystem.setSelectedItem("D20Rules");
            comboGameSystem.setSelectedItem(((D20PreferencesModel_DM) _dm.accessPreferences()).accessObject("gameSystem"));
            comboGameSystem.addActionListener(new ToggleGameSystemAction());
            comboGameSystem.setEnabled(true);
            comboGameSystem.setVisible(true);

            JComboBox comboPowerAttack = D20LF.Spcl.combo(Rules.PowerAttack.values());
            comboPowerAttack.setSelectedItem(_dm.getAdditionalRules().getPowerAttack());
            comboPowerAttack.addActionListener(new TogglePowerAttackAction());

            JComboBox comboCharacterSheet = D20LF.Spcl.combo(Rules.getInstance().getAvailableGameSystems(_dm).toArray());
            comboCharacterSheet.setSelectedItem(_dm.getAdditionalRules().getGameSystem());
            comboCharacterSheet.addActionListener(new ToggleGameSystemAction());
            comboCharacterSheet.setEnabled(false);
            comboCharacterSheet.setVisible(false);

            JComboBox comboSaves = D20LF.Spcl.combo(Rules.getInstance().getAvailableGameSystems(_dm).toArray());
            comboSaves.setSelectedItem(_dm.getAdditionalRules().getGameSystem());
            comboSaves.addActionListener(new ToggleGameSystemAction());
            comboSaves.setEnabled(false);
            comboSaves.setVisible(false);

            JComboBox comboAttacks = D20LF.Spcl.combo(Rules.getInstance().getAvailableGameSystems(_dm).toArray());
            comboAttacks.setSelectedItem(_dm.getAdditionalRules().getGameSystem());
            comboAttacks.addActionListener(new ToggleGameSystemAction());
            comboAttacks.setEnabled(false);
            comboAttacks.setVisible(false);

            JComboBox comboSkills = D20LF.Spcl.combo(Rules.getInstance().getAvailableGameSystems(_dm).toArray());
            comboSkills.setSelectedItem(_dm.getAdditionalRules().getGameSystem());
            comboSkills.addActionListener(new ToggleGameSystemAction());
            comboSkills.setEnabled(false);
            comboSkills.setVisible(false);

            JComboBox comboSpellSlots = D20LF.Spcl.combo(Rules.getInstance().getAvailableGameSystems(_dm).toArray());
            comboSpellSlots.setSelectedItem(_dm.getAdditionalRules().getGameSystem());
            comboSpellSlots.addActionListener(new ToggleGameSystemAction());
            comboSpellSlots.setEnabled(false);
            comboSpellSlots.setVisible(false);

            JComboBox comboDeathSaves = D20LF.Spcl.combo(Rules.getInstance().getAvailableGameSystems(_dm).toArray());
            comboDeathSaves.setSelectedItem(_dm.getAdditionalRules().getGameSystem());
            comboDeathSaves.addActionListener(new ToggleGameSystemAction());
            comboDeathSaves.setEnabled(false);
            comboDeathSaves.setVisible(false);

            // Each check box is backed by a preference toggle action and starts from the
            // preference stored under the same key the action writes ("useDeathSaves",
            // "useInspiration").
            AbstractToggleAction[] toggles = { new ToggleUseDeathSavesAction(), new ToggleInspirationAction() };

            JCheckBox checkDeathSaves = LAF.Check.common(toggles[0]);
            checkDeathSaves.setSelected(((D20PreferencesModel_DM) _dm.accessPreferences()).accessBoolean("useDeathSaves"));

            JCheckBox checkInspiration = LAF.Check.common(toggles[1]);
            checkInspiration.setSelected(((D20PreferencesModel_DM) _dm.accessPreferences()).accessBoolean("useInspiration"));

            // Each label string sits at the same index as the component it describes, so the two
            // arrays must be kept in step.
            String[] texts = { "* Game System is ", "Power Attack is", "Death condition is", "Show Death Saves ", "Show Inspiration " };
            JComponent[] comps = { comboGameSystem, comboPowerAttack, buildContent_DeathRules(), checkDeathSaves, checkInspiration };
            return D20LF.Pnl.labeled(texts, comps);
        }

        /**
         * Binds the DM to the base toggle action; subclasses supply only a display name and a
         * preference key.
         */
        protected abstract class AbstractToggleAction extends BasicPreferenceToggleAction {
            protected AbstractToggleAction(String name, String key) {
                super(_dm, name, key);
            }
        }

        private class ToggleInspirationAction extends AbstractToggleAction {
            private ToggleInspirationAction() {
                super("Use Inspiration", "useInspiration");
                putValue(Action.SHORT_DESCRIPTION, "Toggles whether to use inspiration.");
            }

            /**
             * The base action's handling of the preference key is all this toggle needs.
             */
            protected void performAdditional(boolean isOn) {
                //Not necessary
            }
        }

        private class ToggleUseDeathSavesAction extends AbstractToggleAction {
            private ToggleUseDeathSavesAction() {
                super("Use Death Saves", "useDeathSaves");
                putValue(Action.SHORT_DESCRIPTION, "Toggles whether to use death saves.");
            }

            protected void performAdditional(boolean isOn) {
                //Not necessary
            }
        }

        private class ToggleGameSystemAction extends ToggleAction {
            private ToggleGameSystemAction() {
            }

            /**
             * Stores the chosen name under "gameSystem", saves the preferences, then rebuilds the
             * creature menu so it reflects the new system.
             */
            protected void doAction(JComboBox combo) {
                String choice = (String) combo.getSelectedItem();

                ((D20PreferencesModel_DM) _dm.accessPreferences()).assignObject("gameSystem", choice);
                _dm.savePreferences();
                _dm.initializeCreatureMenu();
            }
        }

        private class TogglePowerAttackAction extends ToggleAction {
            private TogglePowerAttackAction() {
            }

            /**
             * The choice is written both to the preferences' rules copy, which is persisted by
             * savePreferences, and to the DM's live rules, so it takes effect without a reload.
             */
            protected void doAction(JComboBox combo) {
                Rules.PowerAttack choice = (Rules.PowerAttack) combo.getSelectedItem();
                ((D20PreferencesModel_DM) _dm.accessPreferences()).peekAdditonalRules().setPowerAttack(choice);
                _dm.getAdditionalRules().setPowerAttack(choice);
                _dm.savePreferences();
            }
        }

        /**
         * Shared by the combo listener and the rule-change Applier. The rule is set on the
         * preferences' copy, poked into the live rules, and the preferences are saved. Every
         * change to a rule's own settings is therefore saved at once.
         */
        private void applyDeathRule(DeathConditionRule choice) {
            LoggingManager.info(DMRulesOptions.class, "Applying death rule: " + choice);
            ((D20PreferencesModel_DM) _dm.accessPreferences()).peekAdditonalRules().setDeathCondition(choice);
            _dm.getAdditionalRules().pokeDeathCondition(choice);
            _dm.savePreferences();
        }

        private class ToggleDeathRuleAction extends ToggleAction {
            private ToggleDeathRuleAction() {
            }

            /**
             * After applying the rule, the holder's old panel is replaced with this rule's editor.
             * The validate and repaint calls make Swing lay out and redraw the swapped child;
             * without them the old panel could linger on screen.
             */
            protected void doAction(JComboBox combo) {
                DeathConditionRule rule = (DeathConditionRule) combo.getSelectedItem();

                applyDeathRule(rule);
                _areaDeathCondition.removeAll();
                _areaDeathCondition.add(rule.peekContent());
                _areaDeathCondition.validate();
                _areaDeathCondition.repaint();
            }
        }
    }
}
