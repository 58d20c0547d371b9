/*
 * Builds a tabbed panel of spell content for a creature: one tab for each spellcasting class it
 * has, plus a final tab for freeform casting. Classes that are not spellcasters get no tab. A
 * class that is not installed gets a tab showing the exception's message, and any other failure is
 * logged and gives a tab saying spellcasting is not available. refresh rebuilds every tab from the
 * template, and commit stores the freeform caster in the target template.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.capability.CreatureCapability_FreeformCaster;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.creatureclass.CreatureClassBinder;
import com.calsatro.d20.common.game.creatureclass.CreatureClassNotInstalledException;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.game.spell.SpellBeingCastListener;
import com.calsatro.d20.common.lf.BasicTabbedStackContent;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class Content_Spells extends AbstractCreatureContent {
   private static final long serialVersionUID = 8572293976645479669L;
   
   private final AbstractApp _app;
   private final CreatureClassBinder _binderClass;
   private final SpellBeingCastListener _listener;
   /**
    * Taken from the template once in the constructor; refresh rebuilds its tab but keeps this same
    * object, which commit writes out.
    */
   private final CreatureCapability_FreeformCaster _freeForm;
   
   
   public Content_Spells(final AbstractApp app, final AbstractCreatureInPlay model, final SpellBeingCastListener listener, boolean editable) {
   	super(model, editable);
   	
   	_app = app;
   	CreatureTemplate template = accessCreature().getTemplate();
   	_binderClass = app.accessBinder_CreatureClass();
   	_freeForm = template.getFreeformCasting();
   	_listener = listener;
   	
   	setLayout(new BorderLayout());
   	
   	populate(template);
   }
   
   private void populate(final CreatureTemplate template) {
   	JTabbedPane tabs = D20LF.Spcl.tabs();
   	
   	ArrayList<GenericCreatureClass> classes = template.getClasses().accessClasses();
   	boolean editable = this.isEditable();
   	for (GenericCreatureClass creatureClass : classes) {
			String className = creatureClass.getName();
			TabbedStackContent content = null;
			try{
				// The result is not kept; the call is made for the
				// CreatureClassNotInstalledException it can throw, which stops this class before
				// its spell content is built.
				_binderClass.accessClass(className);
				
				if(creatureClass.isSpellcaster()){
					content = creatureClass.getSpellcasting().buildContent_Spell(_app, _listener, editable);
				}
			}catch(CreatureClassNotInstalledException ccnie){
				content = new BasicTabbedStackContent(className, D20LF.L.labelCommon(ccnie.getMessage()));
			}catch(Exception e){
				LoggingManager.severe(Content_Spells.class, "Unexpected exception with " + className, e);
				content = new BasicTabbedStackContent(className, D20LF.L.labelCommon(className+" spellcasting not available"));
			}
			
			// Null here means the class is installed but not a spellcaster.
			if(null!=content)
				addTab(tabs, content);
		}
    	
    // Always added last, after all class tabs.
    TabbedStackContent freeformCaster = _freeForm.buildContent_Spell(_app, _listener, editable);
    addTab(tabs, freeformCaster);
    
   	add(tabs, BorderLayout.CENTER);
   }
   
   private static void addTab(final JTabbedPane tabs, final TabbedStackContent content) {
   	JComponent area;
		JComponent[] buildCommands = content.buildCommands();
		// With commands, the content sits in the centre and the commands in a row below it;
		// without commands the content itself becomes the tab.
		if(null!=buildCommands){
			JComponent areaCommands = Box.createHorizontalBox();
			boolean first = true;
			for (JComponent command : buildCommands) {
				// A 2-pixel strut goes only between commands, so three commands get two struts.
				if(first)
					first = false;
				else
					areaCommands.add(Box.createHorizontalStrut(2));
				
				areaCommands.add(command);
			}
			
			area = PanelFactory.newClearPanel(new BorderLayout(0,2));
			area.add(content.accessContent(), BorderLayout.CENTER);
			area.add(areaCommands, BorderLayout.SOUTH);
		}else{
			area = content.accessContent();
		}
		
		tabs.addTab(content.getName(), area);
   }
   
   
   public void refresh() {
   	// Clears the old tabs before populate adds a new tab pane, so only one pane is ever shown.
   	if(getComponentCount()>0){
   		this.removeAll();
   	}
   	
   	populate(this.accessCreature().getTemplate());
   	this.validate();
   	this.repaint();
   }

	
	public void commit(final AbstractCreatureInPlay template) {
		template.getTemplate().setFreeformCasting(_freeForm);
	}

}
