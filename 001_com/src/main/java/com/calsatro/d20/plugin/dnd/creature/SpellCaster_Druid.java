/*
 * Tracks a druid-style caster's spells as two name arrays: the chosen list, edited in a dialog,
 * and the memorized list that casting uses up. rest() copies the chosen list over the memorized
 * one. The console's rest action calls it and then redraws the memorized table. Each debit removes
 * a memorized name unless a rules hook overrides debiting at that spell level. Both arrays are
 * saved and restored through a map of named groups and through deprecated accessors.
 */
package com.calsatro.d20.plugin.dnd.creature;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.capability.CreatureCapability_SpellCaster;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.game.spell.GenericSpell;
import com.calsatro.d20.common.game.spell.GenericSpellTable;
import com.calsatro.d20.common.game.spell.SpellActivationListener;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.game.spell.SpellBeingCastListener;
import com.calsatro.d20.common.game.spell.SpellCasterConsole;
import com.calsatro.d20.common.game.spell.SpellMemorizationEditor;
import com.calsatro.d20.common.importer.ImportedSpell;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.sengent.common.ObjectLibrary;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SpellCaster_Druid extends CreatureCapability_SpellCaster {
    private static final long serialVersionUID = 6400601706620965005L;
    /**
     * Names of the spells that can be cast now. It starts empty, debitSpell shrinks it, and rest
     * refills it from _spellsChosen.
     */
    private String[] _spellsMemorized = new String[0];
    /**
     * Names picked in the editor for the next rest. Changing this array does not change what can
     * be cast until rest runs.
     */
    private String[] _spellsChosen = new String[0];

    @Override
    public TabbedStackContent buildContent_Spell(AbstractApp app, SpellBeingCastListener listener, boolean editable) {
        // A new console is built on every call, but each one reads and writes this capability's
        // two arrays.
        ClericSpellConsole console = new ClericSpellConsole(app,
                listener);
        return console.buildContent(getCreatureClass().getName(), editable);
    }

    /**
     * The chosen array is deep-cloned by serialization, so memorized gets its own array instance
     * rather than sharing chosen's. When nothing is chosen, memorized is left as is, so resting
     * never wipes the remaining spells.
     */
    @Override
    public void rest() {
        // copy spells chosen into spells memorized
        if (_spellsChosen.length > 0)
            _spellsMemorized = (String[]) ObjectLibrary
                    .deepCloneUsingSerialization(_spellsChosen);
    }

    /**
     * Shows the memorized spells as a table. Activating a row forwards a cast, EDIT opens the
     * chosen-spell editor, and REST refreshes the table from the chosen list.
     */
    private class ClericSpellConsole extends SpellCasterConsole implements SpellActivationListener {
        private final AbstractApp _app;
        private GenericSpellTable _tableSpellsMemorized;

        private ClericSpellConsole(AbstractApp app,
                                   SpellBeingCastListener listener) {
            super(listener);
            _app = app;
        }

        @Override
        protected JComponent buildContent() {
            // The table must exist before updateSpellsMemorized runs, because that method
            // dereferences this field.
            this._tableSpellsMemorized = new GenericSpellTable();
            this._tableSpellsMemorized.setSpellActivationListener(this);
            updateSpellsMemorized();

            JPanel area = PanelFactory.newClearPanel(new BorderLayout(0, 2));
            area.add(D20LF.Spcl.sPane(this._tableSpellsMemorized, 20, 31),
                    BorderLayout.CENTER);
            return area;
        }

        private void updateSpellsMemorized() {
            // Memorized names are resolved to spell objects through the template's universe on
            // every refresh, so the table reflects the array at the time of the call.
            this._tableSpellsMemorized.assignSpells(accessTemplate()
                    .accessUniverse().spawn(_spellsMemorized));
        }

        @Override
        protected void recognizeEdit() {
            // The dialog only writes _spellsChosen on OK. The memorized table stays as it was
            // until a rest.
            new SpellEditor().showDialog(this._tableSpellsMemorized);
        }

        private class SpellEditor extends D20OKCancelReadyPanel {
            private SpellMemorizationEditor _spellsChosenEditor;

            private SpellEditor() {
                setLayout(new BorderLayout());
                add(buildContent_Spells(), BorderLayout.CENTER);

                setPreferredSize(new Dimension(500, 400));
                setHovering(true);
            }

            private JComponent buildContent_Spells() {
                GenericCreatureClass creatureClass = getCreatureClass();

                // The per-level slot counts come from the rules for the class level and its
                // bonus-spell ability score. They are handed to the editor along with the current
                // chosen names.
                byte[] spellsPerDay = _template.accessSpellsPerDay()
                        .accessSpellsPerDay(
                                creatureClass.getLevel(),
                                creatureClass
                                        .resolveBonusSpellAbilityScore());

                _spellsChosenEditor = new SpellMemorizationEditor();
                _spellsChosenEditor.populate(spellsPerDay,
                        _template.accessUniverse(), _spellsChosen);
                return LAF.Area.sPane(_spellsChosenEditor);
            }

            @Override
            public void recognizePressedOK() {
                // The result replaces the chosen list only. Neither the memorized array nor the
                // table changes here.
                _spellsChosen = this._spellsChosenEditor.accessSpellsChosen();
            }

            @Override
            public String getTitle() {
                return "Spell Editor";
            }
        }

        @Override
        protected void recognizeRest() {
            // The outer check on chosen names lets the user get a message instead of a silent
            // no-op. rest() would skip the copy on an empty list anyway.
            if (_spellsChosen.length > 0) {
                rest();
                updateSpellsMemorized();
            } else {
                D20LF.Dlg
                        .showInfo(
                                this._tableSpellsMemorized,
                                "This class does not have any spells memorized.  Click EDIT first");
            }
        }

        @Override
        public void recognizeSpellActivated(GenericSpell spell) {
            // There is no per-level count check here. The table only offers memorized spells, and
            // the removal itself happens later in debitSpell.
            this._listener.recognizeSpellBeingCast(new SpellBeingCast(
                    getCreatureClass().getName(), spell));
        }

        @Override
        protected void recognizeSpellList() {
        }
    }

    @Override
    public boolean debitSpell(GenericSpell spell, int cost, Object metadata) {
        // Debits one name at a time and stops at the first failure, but removals already made stay
        // in place. For example, with cost 3 and two copies memorized, both copies are removed,
        // the third call fails, and false is returned.
        for (int i = 0; i < cost; i++) {
            if (!debitSpell(spell, metadata))
                return false;
        }
        return true;
    }

    @Override
    public boolean debitSpell(GenericSpell spell, Object metadata) {
        int level = spell.getLevel();

        boolean OVERRIDE_DEBIT_SPELL;
        try {
            // Any exception, including a null result failing to unbox inside this try, falls back
            // to a normal debit.
            OVERRIDE_DEBIT_SPELL = (Boolean) Rules.getInstance().invokeMethod(
                    "Rules.Spell.overrideDebitSpellAtLevel", level);
        } catch (Exception e) {
            OVERRIDE_DEBIT_SPELL = false;
        }

        if (!OVERRIDE_DEBIT_SPELL) {
            // A shorter result means the name matched at least one memorized entry. An equal
            // length means the spell was not memorized.
            String[] delta = removeSpellFromArray(_spellsMemorized, spell
                    .accessName());

            // nothing was removed, so the spell was not memorized
            if (delta.length == _spellsMemorized.length)
                return false;

            _spellsMemorized = delta;
        }
        // When the override is on, the spell counts as cast, and the memorized list is untouched
        // even if the spell is not in it.
        return true;
    }

    @Override
    public LinkedHashMap declareAvailableSpells() {
        // Only memorized spells are offered, grouped under this class's name.
        return declareAvailableSpells(getCreatureClass().getName(),
                accessTemplate().accessUniverse().spawn(_spellsMemorized));
    }

    /**
     * These four accessors return and assign the live arrays directly, so a caller's later changes
     * to the array affect this capability.
     */
    @Deprecated
    public String[] getSpellsMemorized() {
        return _spellsMemorized;
    }

    @Deprecated
    public void setSpellsMemorized(String[] value) {
        _spellsMemorized = value;
    }

    @Deprecated
    public String[] getSpellsChosen() {
        return _spellsChosen;
    }

    @Deprecated
    public void setSpellsChosen(String[] value) {
        _spellsChosen = value;
    }

    @Override
    public void importSpellsKnown(ImportedSpell[] spells) {
        // druids do not have spells known
    }

    @Override
    public void importSpellsMemorized(ImportedSpell[] spells) {
        // The chosen list is set as well, so the editor and the next rest start from the imported
        // list.
        _spellsMemorized = ImportedSpell.asNameArray(spells);
        _spellsChosen = ImportedSpell.asNameArray(spells);
    }

    @Override
    public Map<String, String[]> getAllSpellGroups() {
        // These keys must match the ones read back in setCurrectSpellsWithLevels. The arrays go
        // into the map as they are.
        Map<String, String[]> spells = new HashMap<String, String[]>();
        spells.put("spellsMemorized", _spellsMemorized);
        spells.put("spellsChosen", _spellsChosen);

        return spells;
    }

    @Override
    public void setCurrectSpellsWithLevels(Map<String, String[]> spells) {
        // An absent or null entry leaves the current array in place, so a partial map updates only
        // the groups it holds.
        if (spells.get("spellsMemorized") != null) {
            _spellsMemorized = spells.get("spellsMemorized");
        }

        if (spells.get("spellsChosen") != null) {
            _spellsChosen = spells.get("spellsChosen");
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the contents of the two name arrays, not on any superclass
        // state.
        if (this == o) return true;
        if (!(o instanceof SpellCaster_Druid)) return false;

        SpellCaster_Druid that = (SpellCaster_Druid) o;

        if (!Arrays.equals(_spellsChosen, that._spellsChosen)) return false;
        if (!Arrays.equals(_spellsMemorized, that._spellsMemorized))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null arrays hash to 0, which stays consistent with Arrays.equals treating two nulls as
        // equal.
        int result = _spellsMemorized != null ? Arrays.hashCode(_spellsMemorized) : 0;
        result = 31 * result
                + (_spellsChosen != null ? Arrays.hashCode(_spellsChosen) : 0);
        return result;
    }
}
