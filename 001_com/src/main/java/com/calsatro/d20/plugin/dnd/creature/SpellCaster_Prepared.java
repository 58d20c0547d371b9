/*
 * Keeps a prepared spellcaster's spell lists and per-level cast counters, and builds the Swing
 * console and editor that work on them. Confirming the editor stores the chosen and known lists.
 * rest() then copies the chosen lists into the memorized lists and zeroes the counters. Activating
 * a spell in the console sends a SpellBeingCast to the listener, and debitSpell charges the
 * counters and removes that name from the memorized list. Rules entries, tried class-specific
 * first and then generic, pick the panels, tabs and domain counts, with built-in defaults when the
 * lookup throws.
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
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpellCaster_Prepared extends CreatureCapability_SpellCaster {

		private static final long serialVersionUID = -5544173061946807501L;
		/**
		 * Name arrays. Chosen is what the editor picked and is copied into memorized on rest();
		 * memorized shrinks as spells are cast; known is the spellbook the memorization editor
		 * draws from when the KNOWN key is active.
		 */
		private String[] _spellsMemorized, _spellsChosen, _spellsKnown;
		/**
		 * Amount already spent at each spell level, indexed by level; remaining casts are the
		 * class's spells per day at that level minus this entry.
		 */
		private byte[] _spellsCast;
        /**
         * Set when a POOL key is met while building the console or editor; a cast is then charged
         * to every level from 1 up and not just its own level.
         */
        private boolean _sharedPool = false;
		
		/**
		 * One slot per domain the caster may hold; a null slot means no domain, and the array
		 * length comes from the DOMAIN_SPELLS_PER_LEVEL rule.
		 */
		private String[] _domains;
		/**
		 * Domain-spell counterparts of _spellsMemorized and _spellsChosen, kept apart so a domain
		 * cast removes its name from the domain list only.
		 */
		private String[] _domainMemorized;
		private String[] _domainChosen;
		
		/**
		 * Label of the first combo entry, which clears a domain slot.
		 */
		private static final String NO_DOMAIN="<NONE>";
		/**
		 * Metadata tag carried by a SpellBeingCast; debitSpell checks for it to choose the domain
		 * list over the regular memorized list.
		 */
		private static final String DOMAIN_SPELL = "D";
		
		/**
		 * UI keys read from the rules; they choose which panels and
		 * editor tabs are built, and in what order.
		 */
		private final byte PREPARED = 0, KNOWN = 1, SPECIAL=2, SLOTS=3, POOL=4;
		/**
		 * Keys read from the rules, or the default four; they are re-read often, so a rules change
		 * shows up on the next check.
		 */
		private byte[] _useKeys;

		/**
		 * When true, the domain editor shows a second domain combo.
		 */
		private boolean USE_SECONDARY_DOMAIN = false;
		
		public SpellCaster_Prepared() {		
			_spellsMemorized = new String[0];
			_spellsChosen = new String[0];
			_spellsKnown = new String[0];

			// Default of two domain slots, used when the class rule cannot be read.
			byte DOMAIN_SPELLS_PER_LEVEL = 2;

			GenericCreatureClass klass = getCreatureClass();
			try {
				// A missing rule or a null creature class throws here and is ignored. The defaults
				// then stand, because the two fields are assigned in order.
				DOMAIN_SPELLS_PER_LEVEL = ((Byte)Rules.getInstance().getFieldValue("Rules.Spell." + klass.getName().toUpperCase() + "_DOMAIN_SPELLS_PER_LEVEL")).byteValue();
				USE_SECONDARY_DOMAIN = ((Boolean)Rules.getInstance().getFieldValue("Rules.Spell.USE_SECONDARY_DOMAIN")).booleanValue();
			} catch(Exception e) { }
			// Slots start null, so no domain is selected until the editor or an import fills them.
			_domains = new String[ DOMAIN_SPELLS_PER_LEVEL ];
			_domainMemorized = new String[0];
			_domainChosen = new String[0];				

			byte MAX_SPELL_LEVEL = 9;
			try {
				MAX_SPELL_LEVEL = ((Byte)Rules.getInstance().getFieldValue("Rules.Spell.MAX_SPELL_LEVEL")).byteValue();
			} catch(Exception e) { }
			// One counter per level from 0 to the maximum; the default maximum of 9 gives ten
			// counters.
			_spellsCast = new byte[MAX_SPELL_LEVEL + 1];
			for(int i=0;i<_spellsCast.length;i++)
				_spellsCast[i] = 0;

			// Loads _useKeys now, so the use* checks and the console have keys before any UI is
			// built.
			updateUIKeys();
		}
	
	/**
	 * Tries the class-specific UI key array first and falls back to the generic one when that is
	 * null or empty. Any exception, including a failed cast, gives PREPARED, KNOWN, SPECIAL,
	 * SLOTS.
	 */
	protected void updateUIKeys() {
		GenericCreatureClass klass = getCreatureClass();
		try {
			_useKeys = (byte[])Rules.getInstance().getFieldValue("Rules.Spell." + klass.getName().toUpperCase() + "_SPELL_UI");
			if(null==_useKeys || _useKeys.length<=0) {
				_useKeys = (byte[])Rules.getInstance().getFieldValue("Rules.Spell.GENERIC_SPELL_UI");
			}
		} catch(Exception e) {
			_useKeys = new byte[] { PREPARED, KNOWN, SPECIAL, SLOTS };
		}		
	}
	
	/**
	 * Starts a new day. Chosen lists replace the memorized lists only when something was chosen,
	 * so a caster who never opened the editor keeps any imported memorized spells. The counters
	 * are zeroed in every case.
	 */
	@Override
	public void rest() {
			if(_spellsChosen.length>0) {
				// A deep copy, so the memorized and chosen lists are separate arrays afterwards.
				_spellsMemorized = (String[])ObjectLibrary.deepCloneUsingSerialization( _spellsChosen );
				_domainMemorized = (String[])ObjectLibrary.deepCloneUsingSerialization( _domainChosen );
			}
			for(int i=0;i<_spellsCast.length;i++)
				_spellsCast[i] = 0;
	}
		
		/**
		 * Builds a fresh console for each call; the console reads and changes this caster's fields
		 * directly.
		 */
		@Override
		public TabbedStackContent buildContent_Spell( AbstractApp app , SpellBeingCastListener listener , boolean editable ) {
			PreparedSpellConsole console = new PreparedSpellConsole( app , listener );
			return console.buildContent(getCreatureClass().getName(), editable);
		}
		
		/**
		 * The casting console: a table of memorized spells plus a row of remaining-cast fields.
		 * Activating a spell in the table checks the counters and forwards a SpellBeingCast to the
		 * listener.
		 */
		private class PreparedSpellConsole extends SpellCasterConsole implements SpellActivationListener {
		
				private final AbstractApp _app;
				private GenericSpellTable _tableSpellsMemorized;
				private GenericSpellTable _tableDomainMemorized;
				/**
				 * One read-only field per spell level, created by buildContent_SpellsCast and
				 * refreshed by updateSpellsCast.
				 */
				private JTextField[] _textSpellsCast;
		
				private PreparedSpellConsole( AbstractApp app , SpellBeingCastListener cl ) {
					super(cl);
					_app = app;
				}
		
				@Override
				protected JComponent buildContent() {
					// The tables must exist before the update calls below assign spells to them.
					_tableSpellsMemorized = new GenericSpellTable();
					_tableSpellsMemorized.setSpellActivationListener(this);
					
					_tableDomainMemorized = new GenericSpellTable();
					// Activations from the domain table are tagged DOMAIN_SPELL, so debitSpell
					// later removes the name from the domain list.
					_tableDomainMemorized.setSpellActivationListener( 
						new SpellActivatedAdapter() {
										@Override
										protected Object buildMetadata() { return SpellCaster_Prepared.DOMAIN_SPELL; }
						} );
					updateDomainMemorized();
					updateSpellsMemorized();
					
					// The fields must be built before updateSpellsCast writes to them.
					JComponent spellsCast = buildContent_SpellsCast();
					updateSpellsCast();
					updateUIKeys();
					
					JPanel area = PanelFactory.newClearPanel( new BorderLayout(0,2) );
					// Any of the first four key kinds places the spell table in CENTER. If several
					// are present, the same table is simply added again, since a component has a
					// single parent and a BorderLayout region holds one component.
					for( byte keys : _useKeys ) {
						switch(keys) {
							// POOL turns on shared charging, then falls through to place the table
							// like the other list keys.
							case POOL: _sharedPool = true;
							case PREPARED:
							case KNOWN:
							case SPECIAL:
								area.add( LAF.Area.sPane( _tableSpellsMemorized , 20 , 31 ) , BorderLayout.CENTER );
								break;
							case SLOTS:
								area.add( spellsCast , BorderLayout.SOUTH );
								break;
						}
					}				
					return area;
				}
				
				/**
				 * Builds one labelled cell per level, level 0 included. Each field starts as "-"
				 * until updateSpellsCast writes the remaining count.
				 */
				protected JComponent buildContent_SpellsCast() {
					_textSpellsCast = new JTextField[_spellsCast.length];
					JPanel area = PanelFactory.newClearPanel( new FlowLayout( FlowLayout.CENTER , 2 , 1 ) );
					for(int i=0;i<_spellsCast.length;i++) {
						JPanel unit = LAF.Area.color(Color.GRAY);
						unit.setBorder( BorderFactory.createEmptyBorder(1,1,1,1) );
						JLabel label = D20LF.L.labelCommon(Integer.toString(i),10);
						PanelFactory.fixWidth( label, 16 );
						unit.add(label , BorderLayout.WEST );
						_textSpellsCast[i] = D20LF.T.field("-", 16, 2);
						_textSpellsCast[i].setHorizontalAlignment(SwingConstants.CENTER);
						_textSpellsCast[i].setEditable(false);
						unit.add( _textSpellsCast[i] );
						area.add( unit );
					}	
					return area;
				}
				
				/**
				 * Writes spells per day minus spent for each level, so a level with 3 per day and
				 * 1 spent shows 2.
				 */
				private void updateSpellsCast() {
					for(byte i=0;i<_spellsCast.length;i++) {
						_textSpellsCast[i].setText( Integer.toString( countSpellsRemaining(i)) );
					}
					return;
				}
				
				/**
				 * Fills the main table from the regular memorized names, and also from the domain
				 * memorized names when there are any, so both kinds can be cast from one table.
				 */
				private void updateSpellsMemorized() {
					
						if( _domainMemorized.length > 0 ) {
							// Merge half-lists
							
							// Prepared spells			
							Set<GenericSpell> spells = new HashSet<GenericSpell>();
							GenericSpell[] list = accessTemplate().accessUniverse().spawn( _spellsMemorized );
							for(int i=0;i<list.length;i++) 
								spells.add( list[i] );
							
							// Domain spells
							list = accessTemplate().accessUniverse().spawn( _domainMemorized );
							for(int i=0;i<list.length;i++) 
								spells.add( list[i] );
							
							// The combined list is sorted with GenericSpell's natural ordering, so
							// the table order does not depend on set iteration.
							ArrayList<GenericSpell> combined = new ArrayList<GenericSpell>( spells );
							Collections.sort( combined );
		
							_tableSpellsMemorized.assignSpells( combined.toArray( new GenericSpell[0] ) );
							
						} else {
							// Prepared spells
							_tableSpellsMemorized.assignSpells( accessTemplate().accessUniverse().spawn( _spellsMemorized ) );
						}					
				}
				
				/**
				 * Looks up the memorized domain names through the currently selected domains.
				 */
				private void updateDomainMemorized() {
					_tableDomainMemorized.assignSpells( resolveDomainSpellsMemorized() );
				}
				
				@Override
				protected void recognizeEdit() {
					new SpellEditor().showDialog( _tableSpellsMemorized );
					return;
				}
				
				/**
				 * Resting with nothing chosen shows a message and leaves the counters as they are.
				 * Otherwise the tables and counters are redrawn after rest() changes the fields.
				 */
				@Override
				protected void recognizeRest() {
					if(_spellsChosen.length>0) {
						rest();
						updateDomainMemorized();
						updateSpellsMemorized();
						updateSpellsCast();
					}
					else {
						D20LF.Dlg.showInfo( 
							_tableSpellsMemorized, 
							"This class does not have any spells memorized.  Click EDIT first" );
					}
				}
				
				@Override
				public void recognizeSpellActivated( GenericSpell spell ) {
					byte level = spell.accessLevel();
					// A spell is refused when its level has no casts left. It is tagged as a
					// domain spell only when its name is in the domain list and not in the regular
					// list, so a name in both is cast as a regular spell.
					if( countSpellsRemaining( level ) < 1 )
						D20LF.Dlg.showError( 
							_tableSpellsMemorized , 
							"Sorry, all level " + level + " spells are exhausted" );
					else if( !Arrays.asList(_spellsMemorized).contains(spell.accessName())
							&& Arrays.asList(_domainMemorized).contains(spell.accessName()) )
						_listener.recognizeSpellBeingCast(
							new SpellBeingCast( 
								SpellCaster_Prepared.this.getCreatureClass().getName() , 
								spell ,
								SpellCaster_Prepared.DOMAIN_SPELL ) );
					else
						_listener.recognizeSpellBeingCast(
							new SpellBeingCast( 
								SpellCaster_Prepared.this.getCreatureClass().getName() , 
								spell )
						);
				}				
				
				@Override
				protected void recognizeSpellList() {
				}
				
				/**
				 * Forwards an activation with metadata from buildMetadata(); subclasses override
				 * that method to tag the cast.
				 */
				private class SpellActivatedAdapter implements SpellActivationListener {
					@Override
					public void recognizeSpellActivated( GenericSpell spell ) {
						_listener.recognizeSpellBeingCast(
							new SpellBeingCast( 
								SpellCaster_Prepared.this.getCreatureClass().getName() , 
								spell ,
								buildMetadata() )
						);
					}
					
					protected Object buildMetadata() { return null; }
				}
				
				/**
				 * Modal editor with tabs chosen by the UI keys. It works on local copies, and the
				 * caster's fields change only in recognizePressedOK.
				 */
				private class SpellEditor extends D20OKCancelReadyPanel {
		
					private SpellMemorizationEditor _spellsChosenEditor,
																					_spellDomainEditor;
					private final SpellsKnownEditor _editor;
					private final byte[] _spellsPerDay;
					private String[] _tabs = new String[] { "Spells Memorized" , "Spells Known" , "Special" };
					/**
					 * A copy, so changing the combos leaves _domains alone until OK is pressed.
					 */
					private String[] _domainsEdit = _domains.clone();
					/**
					 * Starts as the same array as _domainChosen. Any combo change replaces it with
					 * an empty array and does not change the original.
					 */
					private String[] _domainChosenEdit = _domainChosen;
					
					private SpellEditor() {
						JTabbedPane tabs = D20LF.Spcl.tabs();
						GenericCreatureClass klass = getCreatureClass();
		
						// Spells per day at each level for the class's current level and
						// bonus-spell ability score; it caps how many can be chosen per level.
						_spellsPerDay = _template.accessSpellsPerDay().accessSpellsPerDay( 
							klass.getLevel() , 
							klass.resolveBonusSpellAbilityScore() );
												
						// Tab titles follow the same class-then-generic lookup as the UI keys,
						// with the three default titles when the lookup throws.
						try {
							_tabs = (String[])Rules.getInstance().getFieldValue("Rules.Spell." + klass.getName().toUpperCase() + "_SPELL_TABS" );
							if(null==_tabs || _tabs.length<=0) {
								_tabs = (String[])Rules.getInstance().getFieldValue("Rules.Spell.GENERIC_SPELL_TABS" );
							}
						} catch(Exception e) {
							_tabs = new String[] { "Spells Memorized" , "Spells Known" , "Special" };
						}
						
						updateUIKeys();
						
						_editor = new SpellsKnownEditor(
							_template.accessUniverse() ,
							_spellsKnown );
		
						// Titles and keys are paired by index, so _useKeys must be at least as
						// long as _tabs. A POOL key adds no tab and only turns on shared charging.
						for(int i=0;i<_tabs.length;i++) {
							switch( _useKeys[i] ) {
								case POOL:
									_sharedPool = true;
									break;
								case PREPARED:
									tabs.addTab( _tabs[i] , buildContent_Spells() );
									break;
								case KNOWN:
									tabs.addTab( 
										_tabs[i] , LAF.Area.sPane( _editor ) );
									break;
								case SPECIAL:
									// A class whose template offers no domains loses its domain
									// lists at once, before OK or Cancel.
									if(((SpellCasterTemplate_Prepared)_template).accessDomainsNames().length>0) {
										tabs.addTab( _tabs[i] , buildContent_Domain() );
									} else {
										_domainMemorized = new String[0];
										_domainChosen = new String[0];
									}
									break;
							}
						}
						
						// Going back to the first tab re-checks the chosen spells against the
						// Spells Known tab, where entries may have been removed.
						tabs.addChangeListener(
							new ChangeListener() {
								@Override
								public void stateChanged( ChangeEvent ce ) {
									if( tabs.getSelectedIndex() == 0 )
										updateSpellsMemorized();
								}
							} );
						
						setLayout( new BorderLayout() );
						add(tabs , BorderLayout.CENTER );
		
						setPreferredSize( new Dimension( 500 , 500 ) );
						setHovering(true);
					}
					
					/**
					 * Only with a KNOWN key, and only after the PREPARED tab has created the
					 * memorization editor. Chosen names are kept only if they are still in the
					 * known universe. If A and B were chosen and B was dropped from the known
					 * list, the editor is repopulated with A alone.
					 */
					private void updateSpellsMemorized() {
						if( useKnown() ) {
							
							String[] currentlyChosen = 
								_spellsChosenEditor.accessSpellsChosen();
							
							//Eliminate any spells no longer known
							
							SpellUniverse universe = 
								_editor.accessKnownUniverse();
							
							// The capacity only presizes the list; dropped names are logged and
							// skipped.
							ArrayList validChosen = 
								new ArrayList( currentlyChosen.length );
							
							for( int i=0 ; i<currentlyChosen.length; i++ ) {
								if( universe.hasSpell( currentlyChosen[i] ) )
									validChosen.add( currentlyChosen[i] );
								else
									LoggingManager.info( 
										SpellEditor.class ,
										"Spell '" + currentlyChosen[i] + 
										"' dropped because it's no longer known" );
							}
							
							_spellsChosenEditor.populate( 
									_spellsPerDay , 
									universe, 
									(String[])validChosen.toArray(new String[0]) );
						}
						return;
					}
					
					/**
					 * With a KNOWN key, spells can be chosen only from those marked known in the
					 * Spells Known editor; without one, the template's whole universe is offered.
					 */
					private JComponent buildContent_Spells() {
						if( useKnown() ) {
							_spellsChosenEditor = new SpellMemorizationEditor();

							_spellsChosenEditor.populate( 
									_spellsPerDay , 
									_editor.accessKnownUniverse() , 
									_spellsChosen );

							return LAF.Area.sPane( _spellsChosenEditor );
							
						} else {
							_spellsChosenEditor = new SpellMemorizationEditor();

							_spellsChosenEditor.populate( 
									_spellsPerDay , 
									_template.accessUniverse() , 
									_spellsChosen );

							return LAF.Area.sPane( _spellsChosenEditor );
						} 
					}
					
					/**
					 * The domain editor must exist before updateDomainSpellsPossible populates it.
					 * Each combo is labelled with the last tab title and the slot number.
					 */
					private JComponent buildContent_Domain() {
							_spellDomainEditor = new SpellMemorizationEditor();
							updateDomainSpellsPossible();
							
					JPanel areaDomain1 = PanelFactory.newClearPanel();
					areaDomain1.add( D20LF.L.labelCommon( _tabs[_tabs.length-1] + " 1 "), BorderLayout.WEST );
					areaDomain1.add( buildComboDomain(0) , BorderLayout.CENTER);
					
					JPanel areaDomain2 = PanelFactory.newClearPanel();
					// The second slot is built only when the rule allows a secondary domain.
					if( USE_SECONDARY_DOMAIN ) {
						areaDomain2.add( D20LF.L.labelCommon(_tabs[_tabs.length-1] + " 2 "), BorderLayout.WEST);
						areaDomain2.add(buildComboDomain(1),BorderLayout.CENTER);										
					}
					
					JPanel areaTop = PanelFactory.newClearPanel( new GridLayout(1, 2, 2, 0) );
					areaTop.add(areaDomain1);
					if( USE_SECONDARY_DOMAIN ) {
						areaTop.add(areaDomain2);
					}

					JPanel area = PanelFactory.newClearPanel( new BorderLayout(0,2) );
					area.add( areaTop , BorderLayout.NORTH);
					area.add( D20LF.Spcl.sPane(_spellDomainEditor), BorderLayout.CENTER);
					
					return area;
				}
				
				/**
				 * Item 0 is NO_DOMAIN and the template's domain names follow, so a selected index
				 * of i maps to domain name i-1.
				 */
				private JComboBox buildComboDomain( final int domain ) {
					String[] domainNames = ((SpellCasterTemplate_Prepared) _template).accessDomainsNames();				
					String[] items = new String[domainNames.length+1];
					items[0] = NO_DOMAIN;
					System.arraycopy(domainNames,0,items,1,domainNames.length);
					final JComboBox combo = D20LF.Spcl.combo( items );
					// The stored selection is applied before the listener is attached, so opening
					// the editor does not fire it and wipe the domain picks.
					if(_domainsEdit[domain]!=null) {
						combo.setSelectedItem( _domainsEdit[domain] );
					}
					
					combo.addActionListener(
						new ActionListener() {
							@Override
							public void actionPerformed( ActionEvent ae ) {
								// Any domain change drops the current domain picks, so spells from
								// the old domain cannot stay chosen.
								_domainChosenEdit = new String[0];
								if(combo.getSelectedIndex()==0) {
									_domainsEdit[domain] = null;
								} else {
									_domainsEdit[domain] = (String)combo.getSelectedItem();
								}
								updateDomainSpellsPossible();
							}
						}
					);
					
					return combo;				
				}

				/**
				 * Rebuilds the domain editor from the spells of slots 0 and 1 and a per-level
				 * quota derived from the class's normal spells per day.
				 */
				private void updateDomainSpellsPossible() {
					ArrayList spells = new ArrayList();
					updateDomainSpellsPossible_Populate(0,spells);
					updateDomainSpellsPossible_Populate(1,spells);
					GenericCreatureClass klass = getCreatureClass();
					byte[] spellsPerDay = _template.accessSpellsPerDay().accessSpellsPerDay(klass.getLevel(),klass.resolveBonusSpellAbilityScore());
					byte[] domainPerDay = new byte[spellsPerDay.length];
					// Level 0 never gets domain spells. Levels outside the min-max range stay 0 as
					// well, since a new byte array starts zeroed.
					domainPerDay[0]=0;
					byte DOMAIN_SPELLS_PER_LEVEL;
					byte DOMAIN_MIN_LEVEL;
					byte DOMAIN_MAX_LEVEL;
					// If any of the three rules fails, all three fall back together to 1 per level
					// for levels 1 to 5.
					try {
						DOMAIN_SPELLS_PER_LEVEL = ((Byte)Rules.getInstance().getFieldValue("Rules.Spell." + klass.getName().toUpperCase() + "_DOMAIN_SPELLS_PER_LEVEL")).byteValue();
						DOMAIN_MIN_LEVEL = ((Byte)Rules.getInstance().getFieldValue("Rules.Spell." + klass.getName().toUpperCase() + "_DOMAIN_MIN_LEVEL")).byteValue();
						DOMAIN_MAX_LEVEL = ((Byte)Rules.getInstance().getFieldValue("Rules.Spell." + klass.getName().toUpperCase() + "_DOMAIN_MAX_LEVEL")).byteValue();
					} catch(Exception e) { 
						DOMAIN_SPELLS_PER_LEVEL = 1;
						DOMAIN_MIN_LEVEL = 1;
						DOMAIN_MAX_LEVEL = 5;
					}
					// A level gets the domain quota only when the class can already cast at that
					// level. With the defaults and spells per day of 4, 3, 2, 0, the quota is 0,
					// 1, 1, 0, 0, 0.
					for(byte i=DOMAIN_MIN_LEVEL;i<=DOMAIN_MAX_LEVEL;i++) {
						if(spellsPerDay[i]>0) {
							domainPerDay[i] = DOMAIN_SPELLS_PER_LEVEL;
						}
					}
					
					SpellUniverse universe = new SpellUniverse( spells );
					_spellDomainEditor.populate( domainPerDay, universe, _domainChosenEdit );					
				}			
				
				/**
				 * Skips slots beyond the copied array and empty slots, so a caster with one domain
				 * slot never reads slot 1.
				 */
				private void updateDomainSpellsPossible_Populate( int domain, ArrayList spells ) {
					if( domain < _domainsEdit.length && _domainsEdit[domain] != null ) {
						GenericSpell[] domainSpells = ((SpellCasterTemplate_Prepared) _template).accessDomainSpells(_domainsEdit[domain]);
						for(int i=0;i<domainSpells.length;i++) { 
							spells.add( domainSpells[i] );
						}
					}
				}
				
				/**
				 * Only the chosen and known lists change here; the memorized lists are replaced
				 * from them on the next rest().
				 */
				@Override
				public void recognizePressedOK() {
					// With a shared pool, every known spell counts as chosen, and the memorization
					// tab's picks are ignored.
					if(_sharedPool) 
						_spellsChosen = _editor.accessSpellsKnown();
					else {
						_spellsChosen = _spellsChosenEditor.accessSpellsChosen();
					}					
					_spellsKnown = _editor.accessSpellsKnown();
					// The edited copy becomes the caster's own domain array.
					_domains = _domainsEdit;
					// A class with no domain tab never built the domain editor, so the failure is
					// ignored and the previous domain picks remain.
					try {
						_domainChosen = _spellDomainEditor.accessSpellsChosen();
					} catch(Exception e) { /* class may not have domains */
					}
					return;
				}
				
				@Override
				public String getTitle() {
					return "Spell Editor";
				}
			}
		}

		
		/**
		 * Re-reads the UI keys on each call, so the answer follows the current rules.
		 */
		private boolean useKnown() {
			updateUIKeys();
			for(int i=0;i<_useKeys.length;i++) {
				if( _useKeys[i] == KNOWN )
					return true;
			}
			return false;
		}
		
		private boolean useSlots() {
			updateUIKeys();
			for(int i=0;i<_useKeys.length;i++) {
				if( _useKeys[i] == SLOTS )
					return true;
			}
			return false;
		}
		
		private boolean usePool() {
			updateUIKeys();
			for(int i=0;i<_useKeys.length;i++) {
				if( _useKeys[i] == POOL )
					return true;
			}
			return false;
		}
		
		
		/**
		 * Charges a cast. It returns false when no casts remain at the spell's level, or when the
		 * name is not in the list selected by the metadata. On success it raises the counters by
		 * cost and removes one copy of the name.
		 */
		@Override
		public boolean debitSpell( GenericSpell spell , int cost , Object metadata ) {
			byte level = spell.accessLevel();
			
			boolean OVERRIDE_DEBIT_SPELL = false;
			boolean OVERRIDE_SPELL_REMOVE_FROM_MEMORY = false;
			int[] OVERRIDE_DEBIT_SPELLS = new int[]{0,0,0,0,0,0,0,0,0,0};
			
			// Rules may skip the charge or the removal. Any failure reading them leaves both flags
			// false, so the normal path runs: the remove flag is read last, and the catch clears
			// the debit flag.
			try {
				OVERRIDE_DEBIT_SPELL = ((Boolean)Rules.getInstance().invokeMethod("Rules.Spell.overrideDebitSpellAtLevel",level)).booleanValue();
				OVERRIDE_DEBIT_SPELLS = (int[])Rules.getInstance().getFieldValue("Rules.Spell.OVERRIDE_DEBIT_SPELLS");
				OVERRIDE_SPELL_REMOVE_FROM_MEMORY = ((Boolean)Rules.getInstance().getFieldValue("Rules.Spell.OVERRIDE_SPELL_REMOVE_FROM_MEMORY")).booleanValue();
			} 
			catch(Exception e) {
				OVERRIDE_DEBIT_SPELL = false;
			}
			
			// A check for a positive remainder only. A cost larger than the remainder is still
			// charged in full.
			if( countSpellsRemaining(level) > 0 ) {
				// Picks the list the name must come from, so the presence check happens before any
				// counter changes.
				String[] memorized = DOMAIN_SPELL.equals(metadata) ? _domainMemorized : _spellsMemorized;
				// A result the same length as the input means nothing was removed, so the spell is
				// refused before any counter is touched.
				if( !OVERRIDE_SPELL_REMOVE_FROM_MEMORY
						&& removeSpellFromArray( memorized , spell.accessName() ).length == memorized.length )
					return false;
				if(!OVERRIDE_DEBIT_SPELL) {
					
					// Shared pool: a cost of 1 raises every level from 1 up by one, so one cast
					// spends a slot at each of those levels. Level 0 is never charged this way.
					if( _sharedPool ) {
						for(int i=1;i<_spellsCast.length;i++)
							_spellsCast[i] += cost;
					} else {
						_spellsCast[level] += cost;
					}
				}
				
				// The removal is repeated here to keep the shortened array. The same-length checks
				// below mirror the earlier one and fail in the same case.
				if(!OVERRIDE_SPELL_REMOVE_FROM_MEMORY) {
					
					if( DOMAIN_SPELL.equals(metadata) ) {
						
						String[] delta = removeSpellFromArray( 
							_domainMemorized, spell.accessName() );
							
						// If the name was not found the array keeps its length, and the call
						// reports failure; this is checked above before any counter is charged.
						if( delta.length == _domainMemorized.length )
							return false;
							
						_domainMemorized = delta;


					} else {
						
						String[] delta = removeSpellFromArray( _spellsMemorized, spell.accessName() );
						if( delta.length == _spellsMemorized.length )
							return false;
							
						_spellsMemorized = delta;
					}
				}
				
				return true;
			}
			
			LoggingManager.info( SpellCaster_Prepared.class , "Failed to debit spell because no spells remain for level: " + level );
			return false;			
		}
		
		@Override
		public boolean debitSpell( GenericSpell def , Object metadata ) {
			return debitSpell(def , 1 , metadata );
		}
		
		/**
		 * Spells per day at the given level for the class's current level and bonus-spell ability
		 * score, minus what was spent. The level must be within 0 to the maximum level, because it
		 * indexes _spellsCast.
		 */
		@Override
		public int countSpellsRemaining( byte level ) {
			GenericCreatureClass klass = getCreatureClass();
			byte spellsPerDay = 
			 _template.accessSpellsPerDay().accessSpellsPerDay( 
			 klass.getLevel() , level , klass.resolveBonusSpellAbilityScore() );		
			// Can go negative when the shared pool charges levels the class has no slots for.
			return spellsPerDay - _spellsCast[level];
		}
	
		/**
		 * Returns spells grouped by level, with keys read as Byte. Domain spells are merged into
		 * their level lists, and levels with no casts left are removed, so callers see only
		 * castable spells.
		 */
		@Override
		public LinkedHashMap declareAvailableSpells() {
			boolean USE_ALL_SPELLS_IN_LINE = true;
			
			// Builds the level map from the regular memorized names; domain spells are added to it
			// below.
			LinkedHashMap spells = declareAvailableSpells( 
					getCreatureClass().getName() , 
					accessTemplate().accessUniverse().spawn( _spellsMemorized ) );
			
			// This flag is set to true just above, and both branches below merge the domain spells
			// and then prune.
			if(USE_ALL_SPELLS_IN_LINE) {
				if(!usePool()) {
					LinkedHashMap domainSpells = declareAvailableSpells( getCreatureClass().getName() , resolveDomainSpellsMemorized() );
					Map.Entry e;
					// Every level key in the domain map must already be in the regular map; its
					// list is fetched and extended in place.
					for( Object o: domainSpells.entrySet() ) {
						e = (Map.Entry)o;
						((ArrayList)spells.get(e.getKey())).addAll( (ArrayList)e.getValue() );						
					}
					// The iterator's remove is used to drop keys safely while walking the map.
					Iterator i = spells.keySet().iterator();
					while ( i.hasNext() )
					{
						byte level = ( (Byte) i.next () ).byteValue();
						if ( countSpellsRemaining ( level ) < 1 )
						{
							i.remove();
						}
					}								
				} else {
					LinkedHashMap domainSpells = declareAvailableSpells( getCreatureClass().getName() , resolveDomainSpellsMemorized() );
					Map.Entry e;
					for( Object o: domainSpells.entrySet() ) {
						e = (Map.Entry)o;
						((ArrayList)spells.get(e.getKey())).addAll( (ArrayList)e.getValue() );						
					}
					Iterator i = spells.keySet().iterator();
					while ( i.hasNext() )
					{
						byte level = ( (Byte) i.next () ).byteValue();
						if ( countSpellsRemaining ( level ) < 1 )
						{
							i.remove();
						}
					}								
				}
			} else {
				// Puts the domain spells under a single "Domain" key as tagged SpellBeingCast
				// entries and prunes empty levels only when a KNOWN key is present.
				ArrayList domainSpells = declareAvailableSpellsForDomain();
					if( !domainSpells.isEmpty() )
						spells.put( "Domain" , domainSpells );
					
					if( useKnown() ) {

						//Purge levels with no spells left
						Iterator i = spells.keySet().iterator();
						while ( i.hasNext() )
						{
							byte level = ( (Byte) i.next () ).byteValue();
							if ( countSpellsRemaining ( level ) < 1 )
							{
								i.remove();
							}
						}
					}
			}
			
			return spells;
		}
		
		/**
		 * Wraps each memorized domain spell with the DOMAIN_SPELL tag, so a cast from this list is
		 * debited from the domain list.
		 */
		private ArrayList declareAvailableSpellsForDomain() {
			
			GenericSpell[] spells = resolveDomainSpellsMemorized();
			String casterName = getCreatureClass().getName();
			ArrayList spellsBeingCast = new ArrayList();
			for(int i=0;i<spells.length;i++) {
				spellsBeingCast.add( 
					new SpellBeingCast( casterName , spells[i] , DOMAIN_SPELL ) );
			}
			
			return spellsBeingCast;
		}
		
		/**
		 * Gathers the spells of every selected domain into one universe and looks up the memorized
		 * domain names in it. Names whose domain is no longer selected therefore have no entry in
		 * that universe.
		 */
		private GenericSpell[] resolveDomainSpellsMemorized() {
			ArrayList spells = new ArrayList();
			SpellCasterTemplate_Prepared pt = (SpellCasterTemplate_Prepared) _template;
			GenericCreatureClass klass = getCreatureClass();
			// Starts from the current slot count, so a missing rule leaves the array length
			// unchanged.
			byte DOMAIN_SPELLS_PER_LEVEL = (byte)_domains.length;
			try {
				DOMAIN_SPELLS_PER_LEVEL = ((Byte)Rules.getInstance().getFieldValue("Rules.Spell." + klass.getName().toUpperCase() + "_DOMAIN_SPELLS_PER_LEVEL")).byteValue();
			} catch(Exception e) { }
			
			// Grows the slot array when the rule now allows more domains. The new slots are null,
			// so they are empty.
			if(_domains.length<DOMAIN_SPELLS_PER_LEVEL) {
				_domains = Arrays.copyOf(_domains,DOMAIN_SPELLS_PER_LEVEL);
			}
			
			// Empty slots are skipped.
			for(int d=0;d<DOMAIN_SPELLS_PER_LEVEL;d++) {
				if(_domains[d]!=null) {
					GenericSpell[] domainSpells = pt.accessDomainSpells(_domains[d]);
					if( domainSpells != null )
					{
						for(int i=0;i<domainSpells.length;i++) {
							spells.add( domainSpells[i] );
						}
					}
					else
					{
						// Fall back to the Healing domain and retry this slot
						LoggingManager.severe ( PreparedSpellConsole.class , "Domain '" + _domains[d] + "' is missing its spells.  Defaulting to Domain Healing spells" );
						// The slot is set to Healing and the index stepped back, so the loop
						// retries the same slot with Healing. If Healing also has no spells, the
						// slot is left as it is and the loop moves on, so the retry cannot repeat
						// forever.
						if ( ! _domains[d].equalsIgnoreCase ( "healing" ) )
						{
							_domains[d--] = "Healing";
						}
					}
				}
			}		
			// A spell that was memorized twice is passed twice to spawn.
			return new SpellUniverse( spells ).spawn( _domainMemorized );			
		}
		
		/**
		 * Known spells are imported only when the UI has a KNOWN key; otherwise the import is
		 * dropped.
		 */
		@Override
		public void importSpellsKnown( ImportedSpell[] spells ) {
			if( useKnown() )
				_spellsKnown = ImportedSpell.asNameArray( spells ); 
		}
		
		/**
		 * Both lists are set, so the imported spells stay memorized after the next rest().
		 */
		@Override
		public void importSpellsMemorized( ImportedSpell[] spells ) {
				_spellsMemorized = ImportedSpell.asNameArray( spells ); 
				_spellsChosen = ImportedSpell.asNameArray( spells ); 
		}
		
		/**
		 * Takes a map from domain name to a collection of imported spells. It fills the first
		 * slots with the domain names and writes every spell of those domains into both the chosen
		 * and memorized domain lists. Slots past the imported count keep their old values.
		 */
		@Override
		public void importSpellsDomain( Map domains ) {
			ArrayList domainNames = new ArrayList(domains.keySet());
			int numDomainsAll = domainNames.size();
			// At most two domains, and no more than the domain array holds, are taken from the
			// import, in the map's key order; any extra keys are logged and ignored.
			int numDomainsAllowed = Math.min(numDomainsAll,Math.min(2,_domains.length));
			if(numDomainsAll>numDomainsAllowed) {
				LoggingManager.severe( SpellCasterTemplate_Cleric.class , "Lost extra domains" );
			}
			for(int i=0;i<numDomainsAllowed;i++) {
				_domains[i] = (String)domainNames.get(i);
			}
			
			ArrayList domainSpells = new ArrayList();
			for(int i=0;i<numDomainsAllowed;i++) {
				// Each value is cast to a Collection of ImportedSpell; a key with no value fails
				// here.
				domainSpells.addAll((Collection)domains.get(_domains[i]));
			}
			// Both arrays are sized to the total spell count of the imported domains; two domains
			// with 3 and 2 spells give length 5.
			_domainChosen = new String[domainSpells.size()];
			_domainMemorized = new String[_domainChosen.length];
			
			int index = -1;
			ImportedSpell spell;
			for(Iterator i=domainSpells.iterator();i.hasNext();) {
				spell = (ImportedSpell)i.next();
				// Each imported domain spell takes the next index in import order, so the array,
				// whose length is the total spell count, is filled without gaps or overlaps.
				index++;
				_domainChosen[index] = _domainMemorized[index] = spell.getName();
			}
		}
		
		
		// -----------------------------------------
		// GET AND SET ALL AVAILABLE SPELL LISTS
		// -----------------------------------------
		@Override
		public Map getAllSpellGroups() {
			// Returns the live arrays under fixed keys that setCurrectSpellsWithLevels reads back.
			// The cast counters are not in the map.
			Map<String, String[]> spells = new HashMap<String, String[]>();
			spells.put("spellsMemorized", _spellsMemorized);
			spells.put("spellsChosen", _spellsChosen);
			spells.put("spellsKnown", _spellsKnown);
			spells.put("domains", _domains);
			spells.put("domainChosen", _domainChosen);
			spells.put("domainMemorized", _domainMemorized);
			return spells;
		}

		/**
		 * Replaces only the groups present with a non-null value, so a partial map leaves the
		 * other lists as they are.
		 */
		@Override
		public void setCurrectSpellsWithLevels(Map<String, String[]> spells)
		{
			if (spells.get("spellsKnown") != null) _spellsKnown = spells.get("spellsKnown");
			if (spells.get("spellsMemorized") != null) _spellsMemorized = spells.get("spellsMemorized");
			if (spells.get("spellsChosen") != null) _spellsChosen = spells.get("spellsChosen");
			if (spells.get("domains") != null) _domains = spells.get("domains");
			if (spells.get("domainMemorized") != null) _domainMemorized = spells.get("domainMemorized");
			if (spells.get("domainChosen") != null) _domainChosen = spells.get("domainChosen");
		}

		// -----------------------------------------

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
		public byte[] getSpellsCast() {
			return _spellsCast;
		}
		@Deprecated
		public void setSpellsCast(byte[] value) {
			_spellsCast = value;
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

	/**
	 * Compares the six name arrays and the cast counters element by element. The UI keys, the
	 * shared-pool flag and the secondary-domain flag are not compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SpellCaster_Prepared)) return false;

		SpellCaster_Prepared that = (SpellCaster_Prepared) o;

		if (!Arrays.equals(_domainChosen, that._domainChosen)) return false;
		if (!Arrays.equals(_domainMemorized, that._domainMemorized))
			return false;
		if (!Arrays.equals(_domains, that._domains)) return false;
		if (!Arrays.equals(_spellsChosen, that._spellsChosen)) return false;
		if (!Arrays.equals(_spellsKnown, that._spellsKnown)) return false;
		if (!Arrays.equals(_spellsMemorized, that._spellsMemorized))
			return false;
		if (!Arrays.equals(_spellsCast, that._spellsCast)) return false;

		return true;
	}

	/**
	 * Folds the same seven arrays that equals compares, with the usual multiplier of 31, so equal
	 * casters get equal hash codes.
	 */
	@Override
	public int hashCode() {
		int result = _spellsMemorized != null ? Arrays.hashCode(_spellsMemorized) : 0;
		result = 31 * result + (_spellsChosen != null ? Arrays.hashCode(_spellsChosen) : 0);
		result = 31 * result + (_spellsKnown != null ? Arrays.hashCode(_spellsKnown) : 0);
		result = 31 * result + (_domains != null ? Arrays.hashCode(_domains) : 0);
		result = 31 * result + (_domainMemorized != null ? Arrays.hashCode(_domainMemorized) : 0);
		result = 31 * result + (_domainChosen != null ? Arrays.hashCode(_domainChosen) : 0);
		result = 31 * result + (_spellsCast != null ? Arrays.hashCode(_spellsCast) : 0);
		return result;
	}
}
