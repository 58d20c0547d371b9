/*
 * Base for Swing menus that follow a single creature: assignTarget resolves the target through the
 * app, enables the menu and calls the subclass's updateMenu when exactly one creature results, and
 * disables it for any other count. Failures while resolving or updating are logged, not rethrown.
 */
package com.calsatro.d20.common.creature.menu;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.target.Target_MultipleCreatureInPlay;
import com.calsatro.d20.common.target.TargetsMultipleCreatures;

import javax.swing.JMenu;

import org.apache.log4j.Logger;

public abstract class Menu_SingleCreature_Abstract<A extends AbstractApp<?>, C extends AbstractCreatureInPlay> extends JMenu implements TargetsMultipleCreatures {
	private static final long serialVersionUID = 248461289850493288L;
	
	private static final Logger lg = Logger.getLogger(Menu_SingleCreature_Abstract.class);

	private final A _app;
	
	public Menu_SingleCreature_Abstract(String title, A app) {
		super(title);
		_app = app;
	}
	
	protected final A peekApp(){
		return _app;
	}
	
	public final void assignTarget(Target_MultipleCreatureInPlay target) {
		try{
			// TODO Ignoring the fact that the target might contain multiple creatures adds complexity to this class for no need. Exception?
			AbstractCreatureInPlay[] creatures = target.accessTargets(_app);
			if(creatures.length == 1){
				setEnabled(true);
				// The unchecked cast assumes the target holds the subclass's creature type; a
				// mismatch surfaces as an exception inside the try and is logged below.
				@SuppressWarnings("unchecked")
				C ctr = (C) creatures[0];
				updateMenu(ctr);
			}
			else{
				setEnabled(false);
			}
		}
		catch(Exception e){
			lg.error("Failed to update for target: "+target, e);
		}
	}

	protected abstract void updateMenu(C ctr);
}
