/*
 * Tracks a caster's known spell names and a per-level count of spells cast since the last rest,
 * and builds the console that shows them. Remaining casts at a level are worked out on each call
 * from the template's spells-per-day table minus that level's cast count. debitSpell raises the
 * count, rest zeroes it, and declareAvailableSpells hides levels with none left. The inner console
 * and its editor dialog read and replace the outer _spellsKnown and _spellsCast directly, so the
 * display matches only when their update methods run after each change.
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

public class SpellCaster_Spontaneous extends CreatureCapability_SpellCaster {

    /**
     * Slot i counts level-i spells cast since the last rest; the length is fixed in the
     * constructor and bounds every level passed to countSpellsRemaining.
     */
    private byte[] _spellsCast;
    /**
     * Known spell names, resolved against the template's spell universe when displayed or
     * declared; starts empty.
     */
    private String[] _spellsKnown;

    public SpellCaster_Spontaneous() {
        // Falls back to 9 when the rule lookup throws; a non-Byte value also fails the cast and
        // lands in the catch, keeping the default. With 9 the array has 10 slots, for levels 0
        // through 9.
        byte MAX_SPELL_LEVEL = 9;
        try {
            MAX_SPELL_LEVEL = (Byte) Rules.getInstance().getFieldValue("Rules.Spell.MAX_SPELL_LEVEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        _spellsCast = new byte[MAX_SPELL_LEVEL + 1];
        for (int i = 0; i < _spellsCast.length; i++) {
            _spellsCast[i] = (byte) 0;
        }
        _spellsKnown = new String[0];
    }

    /**
     * Zeroing every count restores each level's full daily allotment, since countSpellsRemaining
     * subtracts these counts from the per-day table.
     */
    @Override
    public void rest() {
        for (int i = 0; i < _spellsCast.length; i++) {
            _spellsCast[i] = (byte) 0;
        }
    }

    @Override
    public TabbedStackContent buildContent_Spell(AbstractApp app, SpellBeingCastListener listener, boolean editable) {
        // A new console is made on each call; it shares this capability's state rather than
        // holding its own.
        SorcerorSpellConsole console = new SorcerorSpellConsole(app, listener);
        return console.buildContent(getCreatureClass().getName(), editable);
    }

    /**
     * Non-static, so it reads and writes the outer _spellsKnown and _spellsCast; activation checks
     * the remaining count before forwarding but does not itself debit.
     */
    private class SorcerorSpellConsole extends SpellCasterConsole implements SpellActivationListener {

        private final AbstractApp _app;
        private GenericSpellTable _tableSpellsKnown;
        private JTextField[] _textSpellsCast;

        private SorcerorSpellConsole(AbstractApp app, SpellBeingCastListener listener) {
            super(listener);

            this._app = app;
        }

        @Override
        protected JComponent buildContent() {
            // The table must exist before updateSpellsKnown, which assigns spells into it.
            this._tableSpellsKnown = new GenericSpellTable();
            this._tableSpellsKnown.setSpellActivationListener(this);
            this.updateSpellsKnown();

            // Builds the text fields before updateSpellsCast fills them; reversing these two lines
            // would leave _textSpellsCast null.
            JComponent spellsCast = this.buildContent_SpellsCast();
            this.updateSpellsCast();

            JPanel area = PanelFactory.newClearPanel(new BorderLayout(0, 2));
            area.add(LAF.Area.sPane(this._tableSpellsKnown, 20, 31), BorderLayout.CENTER);
            area.add(spellsCast, BorderLayout.SOUTH);
            return area;
        }

        protected JComponent buildContent_SpellsCast() {
            // One read-only field per level, sized from _spellsCast, so field i shows level i; the
            // "-" placeholder is overwritten by updateSpellsCast.
            this._textSpellsCast = new JTextField[_spellsCast.length];

            JPanel area = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.CENTER, 2, 1));
            for (int i = 0; i < _spellsCast.length; i++) {
                JPanel unit = LAF.Area.color(Color.GRAY);
                unit.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
                JLabel label = D20LF.L.labelCommon(Integer.toString(i), 10);
                PanelFactory.fixWidth(label, 16);
                unit.add(label, BorderLayout.WEST);
                this._textSpellsCast[i] = D20LF.T.field("-", 16, 2);
                this._textSpellsCast[i].setHorizontalAlignment(JTextField.CENTER);
                this._textSpellsCast[i].setEditable(false);
                unit.add(this._textSpellsCast[i]);
                area.add(unit);
            }
            return area;
        }

        @Override
        protected void recognizeEdit() {
            new SpellEditor().showDialog(_tableSpellsKnown);
        }

        @Override
        protected void recognizeRest() {
            // Calls the outer rest(), then redraws the counters, which would otherwise keep
            // showing the pre-rest numbers.
            rest();
            this.updateSpellsCast();
        }

        @Override
        protected void recognizeSpellList() {
        }

        private void updateSpellsKnown() {
            // Draws from the template's universe only the spells named in _spellsKnown, so it must
            // run again whenever the editor replaces that list.
            SpellUniverse universe = accessTemplate().accessUniverse().spawnIntersection(_spellsKnown);
            this._tableSpellsKnown.assignSpells(universe);
        }

        private void updateSpellsCast() {
            // The byte index matches countSpellsRemaining's parameter; each field shows per-day
            // minus cast, e.g. 4 per day with 1 cast shows 3.
            for (byte i = 0; i < _spellsCast.length; i++) {
                this._textSpellsCast[i].setText(Integer.toString(countSpellsRemaining(i)));
            }
        }

        @Override
        public void recognizeSpellActivated(GenericSpell spell) {
            // Refuses with an error dialog when fewer than one cast is left at the level, zero or
            // negative; otherwise hands the spell to the listener, tagged with the class name,
            // leaving _spellsCast unchanged.
            byte spellLevel = spell.accessLevel();
            if (countSpellsRemaining(spellLevel) < 1) {
                D20LF.Dlg.showError(this._tableSpellsKnown, "Sorry, all level " + spellLevel + " spells are exhausted");
            } else {
                this._listener.recognizeSpellBeingCast(new SpellBeingCast(getCreatureClass().getName(), spell));
            }
        }

        /**
         * Dialog for editing the known list, limited to levels for which the caster currently has
         * daily slots.
         */
        private class SpellEditor extends D20OKCancelReadyPanel {

            private final SpellsKnownEditor _editor;

            private SpellEditor() {
                super();

                this.setLayout(new BorderLayout());

                GenericCreatureClass creatureClass = getCreatureClass();
                byte[] spellsPerLevel = _template.accessSpellsPerDay().accessSpellsPerDay(creatureClass.getLevel(), creatureClass.resolveBonusSpellAbilityScore());
                // Finds the highest level with a nonzero allotment: for per-day counts {6, 4, 2,
                // 0, ...} high ends at 2, so the editor offers levels 0 to 2; with all zeros it
                // stays 0.
                int high = 0;
                for (int i = 0; i < spellsPerLevel.length; i++) {
                    if (spellsPerLevel[i] > 0) {
                        high = i;
                    }
                }
                SpellUniverse universe = _template.accessUniverse();
                SpellUniverse su = universe.spawnForLevels(0, high);
                // SHOWALL is a local false constant, so the editor is built over the level-limited
                // universe su.
                boolean SHOWALL = false;
                if (SHOWALL) {
                    this._editor = new SpellsKnownEditor(_template.accessUniverse(), _spellsKnown);
                } else {
                    this._editor = new SpellsKnownEditor(su, _spellsKnown);
                }
                this.add(this._editor, BorderLayout.CENTER);

                this.setPreferredSize(new Dimension(500, 400));

                this.setHovering(true);
            }

            /**
             * On OK the edited list replaces _spellsKnown outright and the console table is
             * rebuilt from it; _spellsCast is left as it is.
             */
            @Override
            public void recognizePressedOK() {
                _spellsKnown = this._editor.accessSpellsKnown();
                updateSpellsKnown();
            }

            @Override
            public String getTitle() {
                return "Spell Editor";
            }
        }
    }

    /**
     * The cost is ignored; every spell uses one cast of its level.
     */
    @Override
    public boolean debitSpell(GenericSpell spell, int cost, Object metadata) {
        return debitSpell(spell, metadata);
    }

    /**
     * Succeeds only while the spell's level has casts left; an override rule returning true keeps
     * the count from rising but cannot make an exhausted level succeed. Any failure of the rule
     * call, including a non-Boolean result, counts as no override. Example: 3 per day with 2 cast
     * leaves 1, so the count becomes 3 and true is returned; the next call finds 0, logs and
     * returns false.
     */
    @Override
    public boolean debitSpell(GenericSpell spell, Object metadata) {
        byte level = spell.accessLevel();

        boolean OVERRIDE_DEBIT_SPELL;
        try {
            OVERRIDE_DEBIT_SPELL = ((Boolean) Rules.getInstance().invokeMethod("Rules.Spell.overrideDebitSpellAtLevel", level));
        } catch (Exception e) {
            OVERRIDE_DEBIT_SPELL = false;
        }

        if (countSpellsRemaining(level) > 0) {
            if (!OVERRIDE_DEBIT_SPELL) {
                _spellsCast[level]++;
            }
            return true;
        } else {
            LoggingManager.info(SpellCaster_Spontaneous.class, "Failed to debit spell because no spells remain for level: " + level);
            return false;
        }
    }

    /**
     * The per-day figure comes from the template for the class level, this spell level and the
     * bonus-spell ability score, so it can change between calls; if it drops below the cast count
     * the result goes negative, which callers treat as exhausted. A spellLevel outside
     * _spellsCast's bounds throws.
     */
    @Override
    public int countSpellsRemaining(byte spellLevel) {
        GenericCreatureClass creatureClass = getCreatureClass();

        byte spellsPerDay = _template.accessSpellsPerDay().accessSpellsPerDay(creatureClass.getLevel(), spellLevel, creatureClass.resolveBonusSpellAbilityScore());
        return spellsPerDay - _spellsCast[spellLevel];
    }

    /**
     * Starts from the known spells grouped by the superclass method, then removes each key whose
     * level has no casts left, through the iterator so the map can change while being walked. Keys
     * are cast to Byte.
     */
    @Override
    public LinkedHashMap declareAvailableSpells() {
        LinkedHashMap spells = declareAvailableSpells(getCreatureClass().getName(), accessTemplate().accessUniverse().spawn(_spellsKnown));
        for (Iterator i = spells.keySet().iterator(); i.hasNext();) {
            Byte level = (Byte) i.next();
            if (countSpellsRemaining(level.byteValue()) < 1) {
                i.remove();
            }
        }
        return spells;
    }

	@Override
	public void importSpellsKnown(ImportedSpell[] spells) {
		_spellsKnown = ImportedSpell.asNameArray(spells);
	}
	
	/**
	 * This capability keeps no memorized list, so importing one throws.
	 */
	@Override
	public void importSpellsMemorized(ImportedSpell[] spells) {
		throw new UnsupportedOperationException("creature capability does not expect spells memorized");
	}

	/**
	 * Only the known list is exposed, under "spellsKnown"; cast counts are not part of this map.
	 */
	@Override
	public Map getAllSpellGroups() {
		Map<String, String[]> spells = new HashMap<String, String[]>();
		spells.put("spellsKnown", _spellsKnown);
		return spells;
	}

	/**
	 * A missing or null "spellsKnown" entry leaves the current list in place.
	 */
	@Override
	public void setCurrectSpellsWithLevels(Map<String, String[]> spells) {
		if (spells.get("spellsKnown") != null) {
			_spellsKnown = spells.get("spellsKnown");
		}
	}

    /**
     * These accessors hand out and take the live arrays, so a caller's changes reach this object
     * directly; a cast array of another length changes which levels can be counted.
     */
    @Deprecated
    public String[] getSpellsKnown() {
        return _spellsKnown;
    }

    @Deprecated
    public void setSpellsKnown(String[] value) {
        _spellsKnown = value;
    }

    @Deprecated
    public byte[] getSpellsCast() {
        return _spellsCast;
    }

    @Deprecated
    public void setSpellsCast(byte[] value) {
        _spellsCast = value;
    }


    /**
     * Equality and hash use only the cast counts and known names, compared element by element.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SpellCaster_Spontaneous)) return false;

        SpellCaster_Spontaneous that = (SpellCaster_Spontaneous) o;

        if (!Arrays.equals(this._spellsCast, that._spellsCast)) return false;
        if (!Arrays.equals(this._spellsKnown, that._spellsKnown)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = _spellsCast != null ? Arrays.hashCode(_spellsCast) : 0;
        result = 31 * result + (_spellsKnown != null ? Arrays.hashCode(_spellsKnown) : 0);
        return result;
    }
}
