/*
 * Game console page for the class library that embeds a JavaFX scene in a Swing JFXPanel; the
 * scene holds only a placeholder label. Another view can temporarily replace the scene root and
 * later be swapped back, and the pool table, when one is set, is refreshed first.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.classes;

import com.ralvavia.temp_extraction.feature.library.ui.fx.FxReplaceableSceneParent;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.PoolTableWrap;
import com.ralvavia.temp_extraction.plugin.feature.service.library.pool.PoolLibraryService_DM;
import com.evrenix.jfx.JFXCommon;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.LAF;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.Console_Abstract_Game;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;

import javax.swing.Icon;
import javax.swing.JComponent;

public class Console_ClassLibrary extends Console_Abstract_Game implements FxReplaceableSceneParent
{
	private JFXPanel fxPanel = new JFXPanel();
	private Scene scene;
	private Parent stash;
	private DM dm;
	private PoolTableWrap table;
	private PoolLibraryService_DM service;

	
	/**
	 * Takes the pool library service from the given DM once, at construction.
	 */
	public Console_ClassLibrary(final DM dm)
	{
		this.dm = dm;
		this.service = dm.accessPoolLibrary();
	}

	public void reloadTable() {
		if (table != null)		
			table.runRefreshTask();
	}
	
	public void reap()
	{
		
	}

	public String getName()
	{
		return "Class Library";
	}

	public Icon defineStartMenuIcon()
	{
		return LAF.StartMenu.LIBRARY_ICON;
	}

	protected JComponent buildContent_Initial()
	{
		fxPanel = new JFXPanel();
		// scene is assigned only inside this block, so setTempParent and restoreParent depend on
		// it having run first.
		JFXThread.runSafe(()->{
			refresh();
			scene = new Scene(new Label("class lib stub"));
			JFXCommon.loadCSS(scene, JFXLAF.peekCSS());
			fxPanel.setScene(scene);
		});
		return fxPanel;
	}
	
	@Override
	public void setTempParent(Parent parent)
	{
		// Keeps the current root so restoreParent can put it back; a second call before restoring
		// overwrites the kept root.
		stash = scene.getRoot();
		scene.setRoot(parent);
	}

	@Override
	public void restoreParent()
	{
		if (table != null)
			table.runRefreshTask();
		scene.setRoot(stash);
	}

	@Override
	public void addBlocking()
	{
	}

	@Override
	public void removeBlocking()
	{
	}

}
