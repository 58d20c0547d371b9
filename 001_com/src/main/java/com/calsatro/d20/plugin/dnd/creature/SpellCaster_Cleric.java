/*
 * Tracks a cleric's prepared spells as arrays of spell names: regular spells and domain spells,
 * each kept as a "chosen" list and a "memorized" list, plus two domain slots. The editing dialog
 * in the inner console changes only the chosen lists and the domains, and only when OK is pressed.
 * rest() then copies the chosen lists into the memorized lists. Casting through debitSpell removes
 * one name from the matching memorized list. The console tables, declareAvailableSpells and the
 * import and map methods read or replace these same arrays, so all of them share this one state.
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
import com.calsatro.d20.common.importer.ImportedSpell;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class SpellCaster_Cleric extends CreatureCapability_SpellCaster {
	private static final long serialVersionUID = 5244879207577586474L;

	/**
	 * Item placed at index 0 of each domain combo; selecting it sets that domain slot to null.
	 */
	private static final String NO_DOMAIN = "<NONE>";

	/**
	 * A new console is built on every call, so its tables show the memorized arrays as they stand
	 * at that moment.
	 */
	public TabbedStackContent buildContent_Spell(AbstractApp app, SpellBeingCastListener listener, boolean editable) {
		ClericSpellConsole lsp = new ClericSpellConsole(app, listener);
		return lsp.buildContent(getCreatureClass().getName(), editable);
	}

	/**
	 * Names that can be cast now. debitSpell shrinks this array, and rest() refills it from
	 * _spellsChosen.
	 */
	private String[] _spellsMemorized = new String[0];

	/**
	 * Names picked in the editor; they only become castable after rest().
	 */
	private String[] _spellsChosen = new String[0];

	/**
	 * Always read at indices 0 and 1, where null means an empty slot.
	 */
	private String[] _domains = new String[2]; // Domains selected

	/**
	 * debitSpell shrinks this array for casts tagged DOMAIN_SPELL.
	 */
	private String[] _domainMemorized = new String[0]; // Domain spells memorized

	private String[] _domainChosen = new String[0]; // Domain spells chosen

	@Override
	public void rest() {
		// Both arrays are copied only when some regular spell is chosen, so a cleric with domain
		// picks alone keeps the old domain list. Deep clones keep the memorized arrays from
		// sharing with the chosen ones.
		if (_spellsChosen.length > 0) {
			_spellsMemorized = (String[]) ObjectLibrary.deepCloneUsingSerialization(_spellsChosen);
			_domainMemorized = (String[]) ObjectLibrary.deepCloneUsingSerialization(_domainChosen);
		}
	}

	private class ClericSpellConsole extends SpellCasterConsole {

		private ClericSpellConsole(AbstractApp app, SpellBeingCastListener listener) {
			super(listener);
			_app = app;
		}

		private final AbstractApp _app;

		/**
		 * One table lists regular memorized spells and the other lists domain memorized spells;
		 * both are refreshed after a rest.
		 */
		private GenericSpellTable _tableSpellsMemorized, _tableDomainMemorized; // Domain
																				// spells

		protected JComponent buildContent() {
			_tableSpellsMemorized = new GenericSpellTable();
			_tableSpellsMemorized.setSpellActivationListener(new SpellActivatedAdapter());

			_tableDomainMemorized = new GenericSpellTable();
			// This adapter tags each activation with DOMAIN_SPELL, so debitSpell takes the spell
			// from _domainMemorized instead of _spellsMemorized.
			_tableDomainMemorized.setSpellActivationListener(new SpellActivatedAdapter() {
				protected Object buildMetadata() {
					return DOMAIN_SPELL;
				}
			});

			// The tables are filled before they are wrapped in scroll panes, so the first display
			// already shows the memorized spells.
			updateSpellsMemorized();
			updateDomainMemorized();

			JComponent areaDomain = PanelFactory.newClearPanel();
			areaDomain.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
			areaDomain.add(D20LF.L.labelCommon("Domain Spells", JLabel.LEFT, 10), BorderLayout.NORTH);
			areaDomain.add(D20LF.Spcl.sPane(_tableDomainMemorized, 20, 31), BorderLayout.CENTER);
			PanelFactory.fixHeight(areaDomain, 66);

			JPanel area = PanelFactory.newClearPanel(new BorderLayout(0, 2));
			area.add(D20LF.Spcl.sPane(_tableSpellsMemorized, 20, 31), BorderLayout.CENTER);
			area.add(areaDomain, BorderLayout.SOUTH);

			return area;
		}

		private void updateSpellsMemorized() {
			// Names are turned into spell objects by the template's universe.
			_tableSpellsMemorized.assignSpells(accessTemplate().accessUniverse().spawn(_spellsMemorized));
		}

		private void updateDomainMemorized() {
			_tableDomainMemorized.assignSpells(resolveDomainSpellsMemorized());
		}

		protected void recognizeEdit() {
			new SpellEditor().showDialog(_tableSpellsMemorized);
		}

		private class SpellActivatedAdapter implements SpellActivationListener {
			/**
			 * The cast request carries the class name, the spell and the adapter's metadata. The
			 * base adapter gives null, which selects the regular memorized list.
			 */
			public void recognizeSpellActivated(GenericSpell spell) {
				_listener.recognizeSpellBeingCast(new SpellBeingCast(SpellCaster_Cleric.this.getCreatureClass()
						.getName(), spell, buildMetadata()));
			}

			protected Object buildMetadata() {
				return null;
			}
		}

		private class SpellEditor extends D20OKCancelReadyPanel {

			private SpellMemorizationEditor _spellsChosenEditor;

			private SpellMemorizationEditor _spellDomainEditor;

			/**
			 * A clone, so changing a combo does not alter _domains before OK. _domainChosenEdit
			 * may start out shared, but the combos only replace it and never write into it.
			 */
			private String[] _domainsEdit = _domains.clone();

			private String[] _domainChosenEdit = _domainChosen;

			private SpellEditor() {
				JTabbedPane tabs = D20LF.Spcl.tabs();

				GenericCreatureClass creatureClass = getCreatureClass();
				String[] _tabs;
				try {
					// The key is built from the upper-cased class name, so a class named "Cleric"
					// reads "Rules.Spell.CLERIC_SPELL_TABS". Any exception falls back to the two
					// default titles. At least two titles are needed.
					_tabs = (String[]) Rules.getInstance().getFieldValue(
							"Rules.Spell." + creatureClass.getName().toUpperCase() + "_SPELL_TABS");
				} catch (Exception e) {
					_tabs = new String[] { "Spells Memorized", "Domains" };
				}

				tabs.addTab(_tabs[0], buildContent_Spells());

				tabs.addTab(_tabs[1], buildContent_Domain());

				setLayout(new BorderLayout());

				add(tabs, BorderLayout.CENTER);

				setPreferredSize(new Dimension(500, 400));
				setHovering(true);
			}

			private JComponent buildContent_Spells() {
				GenericCreatureClass creatureClass = getCreatureClass();
				// Slots per spell level come from the class level and the bonus-spell ability
				// score.
				byte[] spellsPerDay = _template.accessSpellsPerDay().accessSpellsPerDay(creatureClass.getLevel(),
						creatureClass.resolveBonusSpellAbilityScore());

				_spellsChosenEditor = new SpellMemorizationEditor();
				_spellsChosenEditor.populate(spellsPerDay, _template.accessUniverse(), _spellsChosen);
				return LAF.Area.sPane(_spellsChosenEditor);
			}

			private JComponent buildContent_Domain() {
				_spellDomainEditor = new SpellMemorizationEditor();
				// The domain editor is filled before the combos are built, so the tab opens with
				// the current domains' spells.
				updateDomainSpellsPossible();

				JPanel areaDomain1 = PanelFactory.newClearPanel();
				areaDomain1.add(D20LF.L.labelCommon("Domain 1 "), BorderLayout.WEST);
				areaDomain1.add(buildComboDomain(0), BorderLayout.CENTER);

				JPanel areaDomain2 = PanelFactory.newClearPanel();
				areaDomain2.add(D20LF.L.labelCommon("Domain 2 "), BorderLayout.WEST);
				areaDomain2.add(buildComboDomain(1), BorderLayout.CENTER);

				JPanel areaTop = PanelFactory.newClearPanel(new GridLayout(1, 2, 2, 0));
				areaTop.add(areaDomain1);
				areaTop.add(areaDomain2);

				JPanel area = PanelFactory.newClearPanel(new BorderLayout(0, 2));
				area.add(areaTop, BorderLayout.NORTH);
				area.add(D20LF.Spcl.sPane(_spellDomainEditor), BorderLayout.CENTER);

				return area;
			}

			private JComboBox buildComboDomain(int domain) {
				// With three domain names the items are NO_DOMAIN plus those three, and index i of
				// the combo maps to domain name i-1.
				String[] domainNames = ((SpellCasterTemplate_Cleric) _template).accessDomainsNames();
				String[] items = new String[domainNames.length + 1];
				items[0] = NO_DOMAIN;
				System.arraycopy(domainNames, 0, items, 1, domainNames.length);
				final JComboBox combo = D20LF.Spcl.combo(items);
				// A null slot keeps the default first item, NO_DOMAIN.
				if (_domainsEdit[domain] != null)
					combo.setSelectedItem(_domainsEdit[domain]);

				combo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// Changing a domain changes the offered spells, so the earlier domain
						// picks are dropped.
						_domainChosenEdit = new String[0];

						if (combo.getSelectedIndex() == 0)
							_domainsEdit[domain] = null;
						else
							_domainsEdit[domain] = (String) combo.getSelectedItem();

						updateDomainSpellsPossible();
					}
				});

				return combo;
			}

			private void updateDomainSpellsPossible() {
				// The pool holds the spells of both domains in slot order; a spell listed in both
				// domains appears twice.
				ArrayList spells = new ArrayList();
				updateDomainSpellsPossible_Populate(0, spells);
				updateDomainSpellsPossible_Populate(1, spells);

				// Calculate number of slots
				GenericCreatureClass creatureClass = getCreatureClass();
				byte[] spellsPerDay = _template.accessSpellsPerDay().accessSpellsPerDay(creatureClass.getLevel(),
						creatureClass.resolveBonusSpellAbilityScore());
				// One entry per spell level. Level 0 gets no domain slot, and each higher level
				// with any regular slot gets DOMAIN_SPELLS_PER_LEVEL. With spellsPerDay {4,3,2,0}
				// and the default of 1, this gives {0,1,1,0}.
				byte[] domainPerDay = new byte[spellsPerDay.length];
				domainPerDay[0] = 0;
				float DOMAIN_SPELL_RATE;
				byte DOMAIN_SPELLS_PER_LEVEL;
				// Any missing or mistyped rule value falls back to the defaults.
				try {
					DOMAIN_SPELL_RATE = ((Float) Rules.getInstance().getFieldValue("Rules.Spell.DOMAIN_SPELL_RATE"))
							.floatValue();
					DOMAIN_SPELLS_PER_LEVEL = ((Byte) Rules.getInstance().getFieldValue(
							"Rules.Spell.DOMAIN_SPELLS_PER_LEVEL")).byteValue();
				} catch (Exception e) {
					DOMAIN_SPELL_RATE = 1.0f;
					DOMAIN_SPELLS_PER_LEVEL = 1;
				}
				for (int i = 1; i < spellsPerDay.length; i++) {
					if (spellsPerDay[i] > 0)
						domainPerDay[i] = DOMAIN_SPELLS_PER_LEVEL;
				}

				// The universe is built from the pool alone, so the editor offers only the
				// selected domains' spells.
				SpellUniverse universe = new SpellUniverse(spells);
				_spellDomainEditor.populate(domainPerDay, universe, _domainChosenEdit);
			}

			private void updateDomainSpellsPossible_Populate(int domain, ArrayList spells) {
				if (_domainsEdit[domain] != null) {
					GenericSpell[] domainSpells = ((SpellCasterTemplate_Cleric) _template)
							.accessDomainSpells(_domainsEdit[domain]);
					for (int i = 0; i < domainSpells.length; i++)
						spells.add(domainSpells[i]);
				}
			}

			public void recognizePressedOK() {
				// Commits the edits only; _spellsMemorized and _domainMemorized stay as they are
				// until rest(). _domainsEdit itself becomes _domains, and the next editor clones
				// it again.
				_spellsChosen = _spellsChosenEditor.accessSpellsChosen();
				_domains = _domainsEdit;
				_domainChosen = _spellDomainEditor.accessSpellsChosen();
			}

			public String getTitle() {
				return "Spell Editor";
			}
		}

		protected void recognizeRest() {
			// The tables are refreshed only when rest() had something to copy; otherwise the user
			// is told to edit first.
			rest();
			if (_spellsChosen.length > 0) {
				updateSpellsMemorized();
				updateDomainMemorized();
			} else
				D20LF.Dlg
						.showInfo(_tableSpellsMemorized, "This class does not have any spells memorized.  Click EDIT first");
		}

		protected void recognizeSpellList() {
		}
	}

	/**
	 * The cost is ignored; a cleric pays one memorized copy per cast.
	 */
	public boolean debitSpell(GenericSpell spell, int cost, Object metadata) {
		return debitSpell(spell, metadata);
	}

	public boolean debitSpell(GenericSpell spell, Object metadata) {
		int level = spell.getLevel();
		boolean OVERRIDE_DEBIT_SPELL;
		try {
			// The rule can be consulted for each spell level, and true lets the cast succeed
			// without removing anything. Any exception, including a missing rule, leads to a
			// normal debit.
			OVERRIDE_DEBIT_SPELL = ((Boolean) Rules.getInstance().invokeMethod("Rules.Spell.overrideDebitSpellAtLevel",
					level)).booleanValue();
		} catch (Exception e) {
			OVERRIDE_DEBIT_SPELL = false;
		}
		if (OVERRIDE_DEBIT_SPELL)
			return true;
		else {
			// Only a cast tagged DOMAIN_SPELL draws on the domain list. An unchanged array length
			// is treated as nothing removed, and the method returns false without changing the
			// field.
			if (DOMAIN_SPELL.equals(metadata)) {
				String[] delta = removeSpellFromArray(_domainMemorized, spell.accessName());
				if (delta.length == _domainMemorized.length)
					return false;
				_domainMemorized = delta;
				return true;
			}

			String[] delta = removeSpellFromArray(_spellsMemorized, spell.accessName());
			if (delta.length == _spellsMemorized.length)
				return false;
			_spellsMemorized = delta;
			return true;
		}
	}

	/**
	 * Compared with equals in debitSpell. It is set by the domain table's adapter and by
	 * declareAvailableSpellsForDomain.
	 */
	private static final String DOMAIN_SPELL = "D";

	public LinkedHashMap declareAvailableSpells() {
		// Regular spells come from the shared helper. The "Domain" entry is added only when some
		// domain spell is memorized.
		LinkedHashMap map = declareAvailableSpells(getCreatureClass().getName(),
				accessTemplate().accessUniverse().spawn(_spellsMemorized));

		ArrayList domainSpells = declareAvailableSpellsForDomain();
		if (!domainSpells.isEmpty())
			map.put("Domain", domainSpells);

		return map;
	}

	/**
	 * @return List of SpellBeingCast
	 */
	private ArrayList declareAvailableSpellsForDomain() {
		// Each spell is tagged DOMAIN_SPELL, so casting from this list debits _domainMemorized.
		GenericSpell[] spells = resolveDomainSpellsMemorized();

		String casterName = getCreatureClass().getName();
		ArrayList spellsBeingCast = new ArrayList();
		for (int i = 0; i < spells.length; i++)
			spellsBeingCast.add(new SpellBeingCast(casterName, spells[i], DOMAIN_SPELL));

		return spellsBeingCast;
	}

	private GenericSpell[] resolveDomainSpellsMemorized() {
		ArrayList spells = new ArrayList();
		SpellCasterTemplate_Cleric template = (SpellCasterTemplate_Cleric) _template;
		// When a domain has no spells, the slot is rewritten to "Healing" and d-- repeats the same
		// index with it. A slot already named healing is only logged, which ends the retry. The
		// rewrite is stored in _domains.
		for (int d = 0; d < 2; d++) {
			if (_domains[d] != null) {
				GenericSpell[] domainSpells = template.accessDomainSpells(_domains[d]);
				if (domainSpells != null) {
					for (int i = 0; i < domainSpells.length; i++)
						spells.add(domainSpells[i]);
				} else {
					LoggingManager.severe(
							ClericSpellConsole.class,
							"Domain '" + _domains[d]
									+ "' is missing its spells.  Defaulting to Domain Healing spells");
					if (!_domains[d].equalsIgnoreCase("healing"))
						_domains[d--] = "Healing";
				}
			}
		}
		// Names in _domainMemorized are resolved only against the spells of the current domains.
		return new SpellUniverse(spells).spawn(_domainMemorized);
	}

	public void importSpellsKnown(ImportedSpell[] spells) {
		// Do Nothing
	}

	public void importSpellsMemorized(ImportedSpell[] spells) {
		// Both arrays get the same names, so a later rest() keeps the imported list.
		_spellsMemorized = ImportedSpell.asNameArray(spells);
		_spellsChosen = ImportedSpell.asNameArray(spells);
	}

	public void importSpellsDomain(Map domains) {
		// The map's key order decides which two domains are kept.
		ArrayList domainNames = new ArrayList(domains.keySet());
		int numDomainsAll = domainNames.size();
		int numDomainsAllowed = Math.min(numDomainsAll, 2);
		if (numDomainsAll > numDomainsAllowed)
			LoggingManager.severe(SpellCasterTemplate_Cleric.class, "Lost extra domains");
		for (int i = 0; i < numDomainsAllowed; i++)
			_domains[i] = (String) domainNames.get(i);

		ArrayList domainSpells = new ArrayList();
		for (int i = 0; i < numDomainsAllowed; i++)
			domainSpells.addAll((Collection) domains.get(_domains[i]));
		_domainChosen = new String[domainSpells.size()];
		// The two arrays have the same content but are separate, so debiting the memorized array
		// does not change the chosen one.
		_domainMemorized = new String[_domainChosen.length];

		// Each imported domain spell takes the next index in import order, so the array, whose
		// length is the total spell count, is filled without gaps or overlaps.
		int index = 0;
		for (Iterator i = domainSpells.iterator(); i.hasNext(); index++) {
			ImportedSpell spell = (ImportedSpell) i.next();
			_domainChosen[index] = _domainMemorized[index] = spell.getName();
		}
	}

	public Map<String, String[]> getAllSpellGroups() {
		// The arrays are put in by reference; a caller that changes one changes this caster.
		Map<String,String[]> spells = new HashMap<String, String[]>();
		spells.put("spellsMemorized",_spellsMemorized);
		spells.put("spellsChosen",_spellsChosen);
		spells.put("domains",_domains);
		spells.put("domainChosen",_domainChosen);
		spells.put("domainMemorized",_domainMemorized);
		return spells;
	}

	public void setCurrectSpellsWithLevels(Map<String, String[]> spells) {
		// Only non-null entries replace a field; missing keys keep the current value.
		if (spells.get("spellsMemorized") != null) {
			_spellsMemorized = spells.get("spellsMemorized");
		}
		if (spells.get("spellsChosen") != null) {
			_spellsChosen = spells.get("spellsChosen");
		}
		if (spells.get("domains") != null) {
			_domains = spells.get("domains");
		}
		if (spells.get("domainMemorized") != null) {
			_domainMemorized = spells.get("domainMemorized");
		}
		if (spells.get("domainChosen") != null) {
			_domainChosen = spells.get("domainChosen");
		}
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

	@Deprecated
	public String[] getDomains() {
		return _domains;
	}

	@Deprecated
	public void setDomains(String[] value) {
		_domains = value;
	}

	@Deprecated
	public String[] getDomainMemorized() {
		return _domainMemorized;
	}

	@Deprecated
	public void setDomainMemorized(String[] value) {
		_domainMemorized = value;
	}

	@Deprecated
	public String[] getDomainChosen() {
		return _domainChosen;
	}

	@Deprecated
	public void setDomainChosen(String[] value) {
		_domainChosen = value;
	}

	@Override
	public boolean equals(Object o) {
		// Only the five spell arrays are compared, by content; nothing else in the object is
		// checked.
		if (this == o) return true;
		if (!(o instanceof SpellCaster_Cleric)) return false;

		SpellCaster_Cleric that = (SpellCaster_Cleric) o;

		if (!Arrays.equals(_domainChosen, that._domainChosen)) return false;
		if (!Arrays.equals(_domainMemorized, that._domainMemorized)) return false;
		if (!Arrays.equals(_domains, that._domains)) return false;
		if (!Arrays.equals(_spellsChosen, that._spellsChosen)) return false;
		if (!Arrays.equals(_spellsMemorized, that._spellsMemorized)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same five arrays as equals, with 0 for a null array, so equal casters hash the
		// same.
		int result = _spellsMemorized != null ? Arrays.hashCode(_spellsMemorized) : 0;
		result = 31 * result + (_spellsChosen != null ? Arrays.hashCode(_spellsChosen) : 0);
		result = 31 * result + (_domains != null ? Arrays.hashCode(_domains) : 0);
		result = 31 * result + (_domainMemorized != null ? Arrays.hashCode(_domainMemorized) : 0);
		result = 31 * result + (_domainChosen != null ? Arrays.hashCode(_domainChosen) : 0);
		return result;
	}
}
