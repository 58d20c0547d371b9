/*
 * Decision dialog that lets a creature in play pick a skill and roll it, either normally or as a
 * passive roll. The body builds tabbed tables: a Recent tab from per-creature memory, one tab per
 * skill group, an Other tab and an All tab. Selecting a row stores the skill, and commit records
 * it in memory and hands it to the app's skill roll listener. The creature's ranked skill objects
 * are used where they exist, and installed templates are spawned otherwise. The memory lives in a
 * static map keyed by creature UIN, so it outlasts a single dialog.
 */
package com.calsatro.d20.common.decision.game;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.actor.D20Actor_AbstractCreatureInPlay;
import com.calsatro.d20.common.decision.ActorToTargetView;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.d20.common.game.skill.GenericSkillTemplate;
import com.calsatro.d20.common.game.skill.SkillBinder;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.calsatro.d20.common.lf.TabbedStackView;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.EliteMouseAdapter;
import com.sengent.jadvanced.panel.PanelFactory;
import com.calsatro.lf.table.AbstractTableModelBackedByList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public class DecisionVC_ChooseSkill extends DecisionVC {

    /**
     * Caps both the remembered favorites and the number of ranked skills used to seed them.
     */
    private static final int MAX_FAVORITES = 10;
    private static final String OTHER = "Other" ;
    private static final String SAVES = "Saves" ;
    private final AbstractApp _app;
    private final AbstractCreatureInPlay _creature;

    private Map<String, GenericSkill> _rankedSkills;
    private Map<String, GenericSkillTemplate> _allSkills;

    /**
     * Static, so it is shared by every instance and keyed by the creature's UIN. A memory is only
     * put here on commit.
     */
    private static HashMap<Long, FavoriteSkillsMemory> _memoryMap = new HashMap<Long, FavoriteSkillsMemory>();
    private FavoriteSkillsMemory _memory;

    private GenericSkill _skillToPerform;
    
    /**
     * Mirrors the passive checkbox and picks which roll method commit calls.
     */
    private boolean _passive = false;


    public DecisionVC_ChooseSkill( AbstractApp app, AbstractCreatureInPlay creature ) {
        super( "Choose Skill" );

        _app = app;
        _creature = creature;
	}

    /**
     * Seeds an empty memory with the creature's top ranked skills, up to MAX_FAVORITES of them. It
     * does nothing if the memory already has entries or the creature has no ranked skills.
     */
    private void prepFavorites() {
		if( !_memory._favorites.isEmpty() )
            return;

        if( _rankedSkills.isEmpty() )
            return;

        ArrayList<GenericSkill> rankedSkills = new ArrayList<GenericSkill>( _rankedSkills.values() );

        // Orders skills by rank, highest first, and by name when ranks tie. For ranks 5 and 3, 3 -
        // 5 = -2 puts the rank 5 skill first.
        class ByRank implements Comparator<GenericSkill> {
            @Override
            public int compare( GenericSkill o1, GenericSkill o2 ) {
                int diffRanks = o2.getRanks() - o1.getRanks();
                if( 0 != diffRanks )
                    return diffRanks;

                return o1.getName().compareTo( o2.getName() );
            }
        }
        
        Collections.sort( rankedSkills, new ByRank() );

        int numSkills = rankedSkills.size();
        for( int i = 0; i < MAX_FAVORITES && i < numSkills; i++) {
            _memory._favorites.add( rankedSkills.get( i ) );
        }
    }

    @Override
    protected JComponent buildContent_Body() {
    	 // Both maps are keyed by skill name and must be filled before resolveSkill is used below.
    	 _rankedSkills = SkillBinder.mapSkills( _creature.getTemplate().getSkills().getSkills() );
    	 _allSkills = SkillBinder.mapSkillTemplates(_app.accessBinder_Skill().accessSkills() );
    	 SkillBinder.updateGroups( _rankedSkills.values(), _allSkills);
       
    	 ArrayList<GenericSkill> allSkills=new ArrayList<GenericSkill>();
    	 // A template the creature has ranks in resolves to the creature's own skill object; any
    	 // other template resolves to a freshly spawned skill.
    	 for( GenericSkillTemplate template : _allSkills.values() ) {
    		 GenericSkill skill=resolveSkill(template.getName());
    		 allSkills.add(skill);
         }

        HashMap<String, ArrayList<GenericSkill>> categories = new HashMap<String,ArrayList<GenericSkill>>();

        // Skills with no group fall into OTHER, which gets its own tab further down.
        for(GenericSkill s : allSkills) {        	
        	String group = s.getGroup();
        	if(null == group) group = OTHER;
        	ArrayList<GenericSkill> grouped = categories.get(group);
        	if(null == grouped) {
        		grouped = new ArrayList<GenericSkill>();
        		categories.put(group, grouped);
        	}
        	grouped.add(s);        	
		}

        _memory = loadMemory( _creature.getUIN() );
        
        ArrayList<GenericSkill> favorites = new ArrayList<GenericSkill>();
        // Remembered skills are looked up again by name so the tab shows the current skill
        // objects; the contains check drops any repeats.
        for( GenericSkill template : _memory._favorites ) {
        	GenericSkill skill=resolveSkill(template.getName());
        	if(!favorites.contains(skill))
        		favorites.add(skill);
        }

        int numCategories = categories.size();

        // Leaves room for Recent, the groups, Other and All. For groups Combat, Social and Other,
        // the length is 3 + 3 = 6: Recent goes at 0, Combat at 1, Social at 2, slot 3 stays null,
        // Other at 4 and All at 5. With no Other group, Other still takes index length-2, as an
        // empty tab.
        TabbedStackContent[] content = new TabbedStackContent[numCategories+3];

        prepFavorites();
        // Not presorted, so Recent keeps its most-recent-first order.
        content[0] = new SkillTableContent( "Recent", favorites, false );
        
        ArrayList<GenericSkill> other = categories.remove(OTHER);        
        if(null != other) numCategories--;
        
        ArrayList<String> groups = new ArrayList<String>(categories.keySet());
        // Group tabs appear in alphabetical order.
        Collections.sort(groups);
        for (int i=0; i<categories.size(); i++) {
			String group = groups.get(i);
			content[i + 1] = new SkillTableContent( group, categories.get(group));
		}        
        // "Other" section
        content[content.length-2] = new SkillTableContent( OTHER, other);
        // "All" is contents of "all"
        content[content.length-1] = new SkillTableContent( "All", allSkills);
        
        int stacks = 3;
        TabbedStackView stack = new TabbedStackView();
        for( int i=0; i<content.length; i++) {
            // Skips the null slot left when an Other group was taken out of categories.
            if( null != content[i] )
                stack.addToStack( content[i] );
        }
        stack.buildContent();
        stack.setPreferredSize(new Dimension(220, 260));

        JCheckBox passive = D20LF.Bttn.check(new checkboxPassive(" roll skill as passive"));
        stack.add(passive, BorderLayout.NORTH);
        
        JComponent area = PanelFactory.newClearPanel( new BorderLayout(0, 4) );
        {
        	area.add(new ActorToTargetView(_app, new D20Actor_AbstractCreatureInPlay(_creature)), BorderLayout.NORTH);

        	area.add(stack, BorderLayout.CENTER);
        }
        area.setBorder( D20LF.Brdr.padded(4) );

        return area;
    }

    
    /**
     * Sets _passive from the checkbox's state each time it is toggled.
     */
    class checkboxPassive extends AbstractAction {
       public checkboxPassive(String text) {super(text);}

       @Override
       public void actionPerformed(ActionEvent event) {
           JCheckBox cbLog = (JCheckBox)event.getSource();
           if(cbLog.isSelected())
           {
               _passive = true;
          		 
           }else{
               _passive = false;
           }
       }
   }
    
    private String setPassive() {
    	return null;
    }
    
    /**
     * Prefers the creature's ranked skill, then spawns one from the installed template. It logs
     * and returns null when the name is in neither map.
     */
    private GenericSkill resolveSkill( String skillName ) {
        GenericSkill skill=_rankedSkills.get( skillName );
        if( skill == null )
        {
            GenericSkillTemplate template=_allSkills.get(skillName);
            if(template == null){
            	LoggingManager.info(DecisionVC_ChooseSkill.class, "Skill " + skillName + " is not installed");
            	return null;
            }            
        	skill=template.spawn();
        }
        
        return skill;    	
    }
    
    @Override
    public void commit() throws UserVisibleException, UserCancelledException {
        // A skill must have been selected in one of the tables before commit can proceed.
        if( null == _skillToPerform )
            throw new UserVisibleException( "Choose a Skill to perform." );

        // The memory is updated and saved before the roll is dispatched.
        _memory.recognizeSkill( _skillToPerform );
        saveMemory( _creature.getUIN(), _memory );


        if( _passive )
        {
        	_app.useAsSkillRollListener( _creature ).recognizePassiveSkillRoll( _skillToPerform );
        }else{
        	_app.useAsSkillRollListener( _creature ).recognizeSkillRoll( _skillToPerform );
        }
    }

    @Override
    public void cleanup() {

    }

    private class SkillTableContent extends TabbedStackContent {
        private final String _name;
        private final ArrayList<GenericSkill> _skills;
        private MultiSortTable _table;
        private final boolean _preSort;


        private SkillTableContent( String name, ArrayList<GenericSkill> skills) {
        	this( name, skills, true );
        }

        private SkillTableContent( String name, ArrayList<GenericSkill> skills, boolean preSort ) {
            _name = name;
            _preSort = preSort;
            // A null list becomes an empty tab, as happens for Other when no skill lacks a group.
            _skills = null != skills ? skills : new ArrayList<GenericSkill>();
        }

        @Override
        public String getName() {
            return _name;
        }

        @Override
        protected JComponent buildContent() {
            // Sorts the given list in place, highest modifier first.
            if( _preSort )
                Collections.sort( _skills, new SkillByModComparator() );
            
            SkillPerformTableModel tableModel = new SkillPerformTableModel();
            tableModel.assignList( _skills );
            _table = D20LF.Tbl.common();
            _table.setModel( tableModel );
            // Keeps the numeric modifier column narrow so the skill name gets most of the width.
            _table.getColumnModel().getColumn( Col.MOD ).setMaxWidth( 30 );

            _table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            _table.getSelectionModel().addListSelectionListener( new Gopher() );
            _table.addMouseListener( new Clicker() );

            return LAF.Area.sPane( _table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
        }

        private class SkillByModComparator implements Comparator<GenericSkill> {
            @Override
            public int compare( GenericSkill o1, GenericSkill o2 ) {
                return resolveModifier( o2 ).compareTo( resolveModifier( o1 ) );
            }
        }

        private class Clicker extends EliteMouseAdapter {
            @Override
            protected void leftPressed( MouseEvent me ) {
                // A double left click on a row commits the current selection right away.
                if( me.getClickCount() == 2 )
                    doClick_Commit();
            }
        }

        private class Gopher extends DecisionVC.SelectionGopher {
            private Gopher() {
                super();
            }

            @Override
            protected boolean isSelectionValid() {
                // Each selection change overwrites _skillToPerform, with null when no row is
                // selected.
                GenericSkill selected = accessSelected();

                _skillToPerform = selected;

                return false;
            }

            protected GenericSkill accessSelected() {
                // Uses the model row index, so the right skill is found even when the table is
                // sorted differently from the list; -1 means no selection.
                int selectedRow = _table.getSelectedModelRow();
                if( selectedRow > -1 ) {
                    SkillPerformTableModel tableModel = (SkillPerformTableModel) _table.getModel();
                    return (GenericSkill) tableModel.accessRow( selectedRow );
                }
                return null;
            }
        }
    }

    private final static String[] COLS = {
            "Mod",
            "Skill"
    };

    private static class Col {
        private static final int MOD = 0;
        private static final int SKILL = 1;
    }

    private class SkillPerformTableModel extends AbstractTableModelBackedByList {
        public String[] declareColumns() {
            return DecisionVC_ChooseSkill.COLS;
        }

        public Object resolveValue( Object row, int column ) {
        	GenericSkill skill=(GenericSkill)row;
        	// Column 0 shows the skill's current bonus for this creature, and any other column
        	// shows the skill name.
        	if(column==0)
        		return DecisionVC_ChooseSkill.this.resolveModifier( skill );
        	return skill.getName();
        }
    }

    private Integer resolveModifier( GenericSkill skill ) {
        return skill.getCurrentBonus( _creature );
    }

    /**
     * Returns the creature's stored memory, or a new one that is not in the map until saveMemory
     * runs.
     */
    private FavoriteSkillsMemory loadMemory( long UIN ) {
        Long key = new Long( UIN );
        FavoriteSkillsMemory memory = _memoryMap.get( key );
        if( memory != null )
            return memory;

        return new FavoriteSkillsMemory();
    }

    private static void saveMemory( long UIN, FavoriteSkillsMemory memory ) {
        _memoryMap.put( new Long( UIN ), memory );
    }

    private static class FavoriteSkillsMemory {
        private ArrayList<GenericSkill> _favorites = new ArrayList<GenericSkill>();

        /**
         * Moves the skill to the front, removing any earlier entry first, then trims the list to
         * MAX_FAVORITES. With 10 favorites, a new skill makes 11 and the last, least recent one is
         * dropped.
         */
        private void recognizeSkill( GenericSkill skill ) {
            if( null == skill )
                return;

            _favorites.remove( skill );

            _favorites.add( 0, skill );
            if( _favorites.size() > MAX_FAVORITES )
                _favorites = new ArrayList<GenericSkill>( _favorites.subList( 0, MAX_FAVORITES ) );
        }
    }

    @Override
    public boolean wantsToReplace( DecisionVC otherDecision ) {
        if( otherDecision instanceof DecisionVC_ChooseSkill )
            return _creature.matches( ( (DecisionVC_ChooseSkill) otherDecision )._creature );

        return false;
    }

}
