/*
 * Tracks a spontaneous caster: a list of known spell names, which casting never changes, plus a
 * per-level count of casts made since the last rest. The casts left at a level are the rules'
 * spells-per-day for that level minus the count. Both console activation and debitSpell refuse
 * when fewer than one remain. The inner console shows the known spells in a table above one
 * read-only field per level showing casts left. Rest zeroes the counts and redraws those fields.
 * Known names are saved through a map of named groups, while the counts are exposed only through
 * deprecated accessors.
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
import com.calsatro.d20.common.game.spell.SpellUniverse;
import com.calsatro.d20.common.game.spell.SpellsKnownEditor;
import com.calsatro.d20.common.importer.ImportedSpell;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SpellCaster_Sorceror extends CreatureCapability_SpellCaster {
    private static final long serialVersionUID = -425788282168806177L;

    /**
     * Indexed by spell level. Each entry counts casts since the last rest.
     */
    private byte[] _spellsCast;
    private String[] _spellsKnown;

    public SpellCaster_Sorceror() {
        // The default of 9 is used when the rules lookup throws, including a value that is not a
        // Byte. The trace is printed and construction goes on. With the default, the array has 10
        // counters, for levels 0 through 9.
        byte MAX_SPELL_LEVEL = 9;
        try {
            MAX_SPELL_LEVEL = ((Byte) (Rules.getInstance()
                    .getFieldValue("Rules.Spell.MAX_SPELL_LEVEL")))
                    .byteValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this._spellsCast = new byte[MAX_SPELL_LEVEL + 1];
        for (int i = 0; i < this._spellsCast.length; i++)
            this._spellsCast[i] = 0;

        this._spellsKnown = new String[0];
    }

    /**
     * Only the counts are reset. The known list and the table are not touched.
     */
    @Override
    public void rest() {
        for (int i = 0; i < this._spellsCast.length; i++)
            this._spellsCast[i] = 0;
    }

    @Override
    public TabbedStackContent buildContent_Spell(AbstractApp app, SpellBeingCastListener listener, boolean editable) {
        SorcerorSpellConsole console = new SorcerorSpellConsole(
                app, listener);
        return console.buildContent(getCreatureClass().getName(), editable);
    }

    private class SorcerorSpellConsole extends SpellCasterConsole implements SpellActivationListener {
        private final AbstractApp _app;
        private GenericSpellTable _tableSpellsKnown;
        private JTextField[] _textSpellsCast;

        private SorcerorSpellConsole(AbstractApp app,
                                     SpellBeingCastListener listener) {
            super(listener);
            this._app = app;
        }

        @Override
        protected JComponent buildContent() {
            this._tableSpellsKnown = new GenericSpellTable();
            this._tableSpellsKnown.setSpellActivationListener(this);
            // The table must exist before updateSpellsKnown runs, and the fields built on the next
            // line must exist before updateSpellsCast writes to them.
            updateSpellsKnown();

            JComponent spellsCast = buildContent_SpellsCast();
            updateSpellsCast();

            JPanel area = PanelFactory.newClearPanel(new BorderLayout(0, 2));
            area.add(LAF.Area.sPane(this._tableSpellsKnown, 20, 31),
                    BorderLayout.CENTER);
            area.add(spellsCast, BorderLayout.SOUTH);
            return area;
        }

        protected JComponent buildContent_SpellsCast() {
            // One field per counter, labelled with its level, so the fields line up with the
            // indices of _spellsCast.
            this._textSpellsCast = new JTextField[_spellsCast.length];

            JPanel area = PanelFactory.newClearPanel(new FlowLayout(
                    FlowLayout.CENTER, 2, 1));
            for (int i = 0; i < _spellsCast.length; i++) {
                JPanel unit = LAF.Area.color(Color.GRAY);
                unit.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
                JLabel label = D20LF.L.labelCommon(Integer.toString(i), 10);
                PanelFactory.fixWidth(label, 16);
                unit.add(label, BorderLayout.WEST);

                // The dash shows only until updateSpellsCast fills in the real counts, which
                // buildContent does right after.
                this._textSpellsCast[i] = D20LF.T.field("-", 16, 2);
                this._textSpellsCast[i]
                        .setHorizontalAlignment(JTextField.CENTER);
                this._textSpellsCast[i].setEditable(false);
                unit.add(this._textSpellsCast[i]);

                area.add(unit);
            }
            return area;
        }

        @Override
        protected void recognizeEdit() {
            new SpellEditor().showDialog(this._tableSpellsKnown);
        }

        @Override
        protected void recognizeRest() {
            // Counts are zeroed before the redraw, so the fields show the full per-day numbers.
            rest();
            updateSpellsCast();
        }

        private void updateSpellsKnown() {
            SpellUniverse universe = accessTemplate().accessUniverse()
                    .spawnIntersection(_spellsKnown);
            this._tableSpellsKnown.assignSpells(universe);
        }

        private void updateSpellsCast() {
            // The index is a byte to match countSpellsRemaining(byte). Each field shows the casts
            // left at its level.
            for (byte i = 0; i < _spellsCast.length; i++) {
                this._textSpellsCast[i]
                        .setText(Integer.toString(countSpellsRemaining(i)));
            }
        }

        @Override
        public void recognizeSpellActivated(GenericSpell spell) {
            byte spellLevel = spell.accessLevel();
            // This only checks and forwards. The count grows later through debitSpell, and the
            // fields are not redrawn here.
            if (countSpellsRemaining(spellLevel) < 1) {
                D20LF.Dlg.showError(this._tableSpellsKnown,
                        "Sorry, all level " + spellLevel
                                + " spells are exhausted");
            } else {
                this._listener.recognizeSpellBeingCast(new SpellBeingCast(
                        getCreatureClass().getName(), spell));
            }
        }

        private class SpellEditor extends D20OKCancelReadyPanel {
            private final SpellsKnownEditor _editor;

            private SpellEditor() {
                setLayout(new BorderLayout());
                this._editor = new SpellsKnownEditor(_template
                        .accessUniverse(), _spellsKnown);
                add(this._editor, BorderLayout.CENTER);
                setPreferredSize(new Dimension(500, 400));
                setHovering(true);
            }

            @Override
            public void recognizePressedOK() {
                // The known list is replaced and the table rebuilt from it. The cast counts are
                // kept.
                _spellsKnown = this._editor.accessSpellsKnown();
                updateSpellsKnown();
            }

            @Override
            public String getTitle() {
                return "Spell Editor";
            }
        }

        @Override
        protected void recognizeSpellList() {
        }
    }

    @Override
    public boolean debitSpell(GenericSpell spell, int cost, Object metadata) {
        byte level = spell.accessLevel();

        // Any exception, including a null result failing to unbox inside this try, falls back to
        // counting the cast.
        boolean OVERRIDE_DEBIT_SPELL;
        try {
            OVERRIDE_DEBIT_SPELL = (Boolean) Rules.getInstance().invokeMethod(
                    "Rules.Spell.overrideDebitSpellAtLevel", level);
        } catch (Exception e) {
            OVERRIDE_DEBIT_SPELL = false;
        }

        // At least one cast must remain even under the override. The override only stops the count
        // from growing.
        if (countSpellsRemaining(level) > 0) {
            if (!OVERRIDE_DEBIT_SPELL)
                this._spellsCast[level] += cost;

            return true;
        } else {
            LoggingManager.info(SpellCaster_Sorceror.class,
                    "Failed to debit spell because no spells remain for level: "
                            + level);
            return false;
        }
    }

    @Override
    public boolean debitSpell(GenericSpell spell, Object metadata) {
        // A single debit is a cost of 1 at the spell's level.
        return debitSpell(spell, 1, metadata);
    }

    @Override
    public int countSpellsRemaining(byte spellLevel) {
        GenericCreatureClass creatureClass = getCreatureClass();
        // This rules lookup runs outside the try, so only the array index on the next line falls
        // back to 0.
        byte spellsPerDay = _template.accessSpellsPerDay()
                .accessSpellsPerDay(creatureClass.getLevel(), spellLevel,
                        creatureClass.resolveBonusSpellAbilityScore());
        try {
            // For example, 4 per day with 1 cast gives 3 left. A level beyond the counter array
            // reports 0 left.
            return spellsPerDay - (this._spellsCast[spellLevel]);
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }
    }

    @Override
    public LinkedHashMap declareAvailableSpells() {
        // Known spells are grouped by level and keyed by Byte, as the cast below expects.
        LinkedHashMap spells = declareAvailableSpells(getCreatureClass()
                .getName(), accessTemplate().accessUniverse().spawn(
                _spellsKnown));
        Iterator i = spells.keySet().iterator();
        while (i.hasNext()) {
            byte level = ((Byte) i.next()).byteValue();
            // Removing through the iterator drops that level's entry from the map without breaking
            // the loop. Levels with no casts left disappear from the offered spells.
            if (countSpellsRemaining(level) < 1)
                i.remove();
        }

        return spells;
    }

    @Override
    public void importSpellsKnown(ImportedSpell[] spells) {
        this._spellsKnown = ImportedSpell.asNameArray(spells);
    }

    @Override
    public void importSpellsMemorized(ImportedSpell[] spells) {
        // This capability has no memorized list, so an import of one is rejected outright.
        throw new UnsupportedOperationException(
                "creature capability does not expect spells memorized");
    }

    @Override
    public Map getAllSpellGroups() {
        // Only the known names are included. The cast counts are not part of this map.
        Map<String, String[]> spells = new HashMap<String, String[]>();
        spells.put("spellsKnown", _spellsKnown);

        return spells;
    }

    @Override
    public void setCurrectSpellsWithLevels(Map<String, String[]> spells) {
        // An absent or null entry keeps the current known list.
        if (spells.get("spellsKnown") != null) {
            this._spellsKnown = spells.get("spellsKnown");
        }
    }

    @Deprecated
    public String[] getSpellsKnown() {
        return _spellsKnown;
    }

    @Deprecated
    public void setSpellsKnown(String[] value) {
        this._spellsKnown = value;
    }

    /**
     * Both accessors share the live array, so writing through it changes the counts directly.
     */
    @Deprecated
    public byte[] getSpellsCast() {
        return _spellsCast;
    }

    @Deprecated
    public void setSpellsCast(byte[] value) {
        this._spellsCast = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof SpellCaster_Sorceror))
            return false;

        SpellCaster_Sorceror that = (SpellCaster_Sorceror) o;

        // Two capabilities are equal when both the cast counts and the known names match element
        // by element.
        if (!Arrays.equals(_spellsCast, that._spellsCast))
            return false;
        if (!Arrays.equals(_spellsKnown, that._spellsKnown))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null arrays hash to 0, which stays consistent with Arrays.equals in equals.
        int result = _spellsCast != null ? Arrays.hashCode(_spellsCast) : 0;
        result = 31 * result
                + (_spellsKnown != null ? Arrays.hashCode(_spellsKnown) : 0);
        return result;
    }
}
