/*
 * Models a caster with three spell-name lists: known, chosen for preparation, and memorized for
 * the current day. The editor dialog edits known and chosen; rest copies chosen into memorized;
 * each cast removes the spell from memorized through debitSpell. Only memorized spells are shown
 * in the console and declared available. Changes to the chosen list take effect only at the next
 * rest, because OK never touches _spellsMemorized.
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
import com.calsatro.d20.common.game.spell.SpellUniverse;
import com.calsatro.d20.common.game.spell.SpellsKnownEditor;
import com.calsatro.d20.common.importer.ImportedSpell;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpellCaster_Wizard extends CreatureCapability_SpellCaster {
    private static final long serialVersionUID = -5544173061946807501L;
    /**
     * Spells castable now; it shrinks as debitSpell removes entries and is refilled from
     * _spellsChosen by rest.
     */
    private String[] _spellsMemorized = new String[0];
    /**
     * The preparation plan edited in the dialog's first tab; copied into memorized only on rest.
     */
    private String[] _spellsChosen = new String[0];
    /**
     * The known list; when the dialog's first tab is reopened, chosen spells missing from the
     * edited known list are dropped.
     */
    private String[] _spellsKnown = new String[0];

    @Override
    public TabbedStackContent buildContent_Spell(AbstractApp app, SpellBeingCastListener listener, boolean editable) {
        // A fresh console on each call, sharing this object's lists.
        WizardSpellConsole console = new WizardSpellConsole(app, listener);
        return console.buildContent(getCreatureClass().getName(), editable);
    }

    /**
     * With an empty plan the memorized list is left as it is. Otherwise a serialization deep clone
     * gives memorized its own array, so later changes to it leave the plan intact.
     */
    @Override
    public void rest() {
        if (_spellsChosen.length > 0)
            _spellsMemorized = (String[]) ObjectLibrary.deepCloneUsingSerialization(_spellsChosen);
    }

    /**
     * Shows the memorized list as a table; activating a spell forwards it to the listener without
     * consulting _spellsMemorized, leaving removal to debitSpell.
     */
    private class WizardSpellConsole extends SpellCasterConsole implements SpellActivationListener {

        private final AbstractApp _app;
        private GenericSpellTable _tableSpellsMemorized;

        private WizardSpellConsole(AbstractApp app, SpellBeingCastListener listener) {
            super(listener);

            this._app = app;
        }

        @Override
        protected JComponent buildContent() {
            this._tableSpellsMemorized = new GenericSpellTable();
            this._tableSpellsMemorized.setSpellActivationListener(this);
            this.updateSpellsMemorized();

            JPanel area = PanelFactory.newClearPanel();
            area.add(D20LF.Spcl.sPane(this._tableSpellsMemorized, 20, 31), BorderLayout.CENTER);
            return area;
        }

        @Override
        protected void recognizeSpellList() {
        }

        private void updateSpellsMemorized() {
            // Rebuilt from _spellsMemorized on each call, so the table matches only if this runs
            // after rest or a debit.
            this._tableSpellsMemorized.assignSpells(accessTemplate().accessUniverse().spawn(_spellsMemorized));
        }

        @Override
        protected void recognizeEdit() {
            new SpellEditor().showDialog(this._tableSpellsMemorized);
        }

        /**
         * Two-tab dialog: the first tab edits the chosen list against the per-day slots, the
         * second the known list.
         */
        private class SpellEditor extends D20OKCancelReadyPanel {

            private SpellMemorizationEditor _spellsChosenEditor;
            private final SpellsKnownEditor _editor;
            /**
             * Resolved once when the dialog opens, from class level and bonus-spell ability score,
             * and reused each time the first tab is repopulated.
             */
            private final byte[] _spellsPerDay;
            /**
             * Tab titles; replaced by a class-specific rule when one can be read.
             */
            private String[] _tabs = new String[]{"Spells Memorized", "Spells Known"};

            private SpellEditor() {
                super();

                JTabbedPane tabs = D20LF.Spcl.tabs();

                //	Resolve Spells Per Day
                GenericCreatureClass creatureClass = getCreatureClass();
                this._spellsPerDay = _template.accessSpellsPerDay().accessSpellsPerDay(creatureClass.getLevel(), creatureClass.resolveBonusSpellAbilityScore());
                //^^ may vary with primary attribute score

                try {
                    // The rule name is built from the upper-cased class name, so a class named
                    // Wizard looks up Rules.Spell.WIZARD_SPELL_TABS. Any exception, including a
                    // non-String[] value, restores the defaults; a value that is found must hold
                    // at least two titles, since indexes 0 and 1 are used.
                    this._tabs = (String[]) Rules.getInstance().getFieldValue("Rules.Spell." + creatureClass.getName().toUpperCase() + "_SPELL_TABS");
                } catch (Exception ignored) {
                    this._tabs = new String[]{"Spells Memorized", "Spells Known"};
                }

                // Must be built before buildContent_Spells, which reads its known universe.
                this._editor = new SpellsKnownEditor(_template.accessUniverse(), _spellsKnown);

                tabs.addTab(this._tabs[0], buildContent_Spells());
                tabs.addTab(this._tabs[1], LAF.Area.sPane(this._editor));

                // Returning to the first tab re-filters the chosen list against whatever the
                // second tab left known. The unqualified call resolves to SpellEditor's own
                // updateSpellsMemorized, not the console's.
                tabs.addChangeListener(new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent ce) {
                        if (tabs.getSelectedIndex() == 0)
                            updateSpellsMemorized();
                    }
                });

                this.setLayout(new BorderLayout());
                this.add(tabs, BorderLayout.CENTER);

                this.setPreferredSize(new Dimension(500, 400));

                this.setHovering(true);
            }

            private void updateSpellsMemorized() {
                // Keeps the chosen spells still in the edited known universe and logs each dropped
                // one; e.g. chosen {A, B} with B removed from known repopulates the editor with
                // {A} only.
                String[] currentlyChosen = this._spellsChosenEditor.accessSpellsChosen();

                SpellUniverse universe = this._editor.accessKnownUniverse();

                ArrayList validChosen = new ArrayList(currentlyChosen.length);
                for (int i = 0; i < currentlyChosen.length; i++) {
                    if (universe.hasSpell(currentlyChosen[i]))
                        validChosen.add(currentlyChosen[i]);
                    else
                        LoggingManager.info(SpellEditor.class,
                                "Spell '" + currentlyChosen[i] + "' dropped because it's no longer known");

                }

                this._spellsChosenEditor.populate(this._spellsPerDay, universe, (String[]) validChosen.toArray(new String[0]));
            }

            private JComponent buildContent_Spells() {
                this._spellsChosenEditor = new SpellMemorizationEditor();
                // Seeded from the saved _spellsChosen, with the slots given by _spellsPerDay.
                this._spellsChosenEditor.populate(this._spellsPerDay, this._editor.accessKnownUniverse(), _spellsChosen);
                return D20LF.Spcl.sPane(this._spellsChosenEditor);
            }

            /**
             * On OK both edited lists are stored; _spellsMemorized is untouched, so the new plan
             * becomes castable only after the next rest.
             */
            @Override
            public void recognizePressedOK() {
                _spellsChosen = this._spellsChosenEditor.accessSpellsChosen();

                _spellsKnown = this._editor.accessSpellsKnown();
            }

            @Override
            public String getTitle() {
                return "Spell Editor";
            }
        }

        @Override
        protected void recognizeRest() {
            // Resting with no plan would change nothing, so the user is told to edit first. The
            // update call here is the console's table refresh.
            if (SpellCaster_Wizard.this._spellsChosen.length > 0) {
                rest();
                updateSpellsMemorized();
            } else {
                D20LF.Dlg.showInfo(this._tableSpellsMemorized, "This class does not have any spells memorized.  Click EDIT first");
            }
        }

        @Override
        public void recognizeSpellActivated(GenericSpell spell) {
            // No check against memory here; the spell goes to the listener tagged with the class
            // name.
            this._listener.recognizeSpellBeingCast(new SpellBeingCast(getCreatureClass().getName(), spell));
        }
    }

    /**
     * The cost is ignored; each cast uses one memorized entry.
     */
    @Override
    public boolean debitSpell(GenericSpell spell, int cost, Object metadata) {
        return debitSpell(spell, metadata);
    }

    /**
     * An override rule returning true skips removal and succeeds even if the spell is not
     * memorized; a failing rule call counts as no override. Otherwise the spell is removed by
     * name, and an unchanged length means it was not in memory, so false is returned and the list
     * is kept.
     */
    @Override
    public boolean debitSpell(GenericSpell spell, Object metadata) {
        int level = spell.getLevel();
        boolean OVERRIDE_DEBIT_SPELL;
        try {
            OVERRIDE_DEBIT_SPELL = ((Boolean) Rules.getInstance().invokeMethod("Rules.Spell.overrideDebitSpellAtLevel", level));
        } catch (Exception e) {
            OVERRIDE_DEBIT_SPELL = false;
        }

        if (!OVERRIDE_DEBIT_SPELL) {
            String[] delta = removeSpellFromArray(_spellsMemorized, spell.accessName());

            if (delta.length == _spellsMemorized.length) {
                return false;
            }

            _spellsMemorized = delta;
        }

        return true;
    }

    /**
     * Only memorized spells are declared, grouped by the superclass method.
     */
    @Override
    public LinkedHashMap declareAvailableSpells() {
        return declareAvailableSpells(getCreatureClass().getName(), accessTemplate().accessUniverse().spawn(_spellsMemorized));
    }

	@Override
	public void importSpellsKnown(ImportedSpell[] spells) {
		_spellsKnown = ImportedSpell.asNameArray(spells);
	}
	
	/**
	 * Imported memorized spells also become the plan, so a later rest restores them.
	 */
	@Override
	public void importSpellsMemorized(ImportedSpell[] spells) {
		_spellsMemorized = ImportedSpell.asNameArray(spells);
		_spellsChosen = ImportedSpell.asNameArray(spells);
	}

	/**
	 * Exposes all three lists under fixed keys, which setCurrectSpellsWithLevels reads back.
	 */
	@Override
	public Map getAllSpellGroups() {
		Map<String, String[]> spells = new HashMap<String, String[]>();
		spells.put("spellsMemorized", _spellsMemorized);
		spells.put("spellsChosen", _spellsChosen);
		spells.put("spellsKnown", _spellsKnown);
		return spells;
	}

	/**
	 * Each list is replaced only when its key maps to a non-null array; the other lists stay.
	 */
	@Override
	public void setCurrectSpellsWithLevels(Map<String, String[]> spells) {
		if (spells.get("spellsKnown") != null) {
			_spellsKnown = spells.get("spellsKnown");
		}
		if (spells.get("spellsMemorized") != null) {
			_spellsMemorized = spells.get("spellsMemorized");
		}
		if (spells.get("spellsChosen") != null) {
			_spellsChosen = spells.get("spellsChosen");
		}
	}

    /**
     * These accessors hand out and take the live arrays, so changes made through them reach this
     * object directly.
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

    /**
     * Equality and hash cover the three name lists only, element by element with order counted.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SpellCaster_Wizard)) return false;

        SpellCaster_Wizard that = (SpellCaster_Wizard) o;

        if (!Arrays.equals(this._spellsChosen, that._spellsChosen)) return false;
        if (!Arrays.equals(this._spellsKnown, that._spellsKnown)) return false;
        if (!Arrays.equals(this._spellsMemorized, that._spellsMemorized)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = _spellsMemorized != null ? Arrays.hashCode(_spellsMemorized) : 0;
        result = 31 * result + (_spellsChosen != null ? Arrays.hashCode(_spellsChosen) : 0);
        result = 31 * result + (_spellsKnown != null ? Arrays.hashCode(_spellsKnown) : 0);
        return result;
    }
}
