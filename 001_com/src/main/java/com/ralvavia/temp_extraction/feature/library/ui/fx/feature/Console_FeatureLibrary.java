/*
 * Game console page that lists feature behaviors of one type in a JavaFX scene embedded in Swing,
 * and imports feature behaviors from a packed archive. The table is built in the constructor from
 * the DM's feature behavior library, then placed in the scene center when the console content is
 * built. While another view temporarily replaces the scene root, the old root is kept and restored
 * after a table refresh, and blocking calls are passed on to the table.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.feature;

import com.ralvavia.temp_extraction.feature.library.ui.fx.FxReplaceableSceneParent;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.StoredFeatureBehaviorReference;
import com.ralvavia.temp_extraction.plugin.feature.service.library.feature.FeatureBehaviorLibraryService_DM;
import com.sengent.common.control.exception.UserVisibleException;
import com.evrenix.jfx.JFXCommon;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.Console_Abstract_Game;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.res.server.ResWiring;

import java.util.ArrayList;
import java.util.List;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;

import javax.swing.Icon;
import javax.swing.JComponent;

public class Console_FeatureLibrary extends Console_Abstract_Game implements FxReplaceableSceneParent
{
	protected JFXPanel fxPanel = new JFXPanel();
	protected Scene scene;
	protected Parent stash;

	protected DM dm;
	protected FeatureBehaviorTableWrap table;
	protected FeatureBehaviorLibraryService_DM service;
	/**
	 * Behavior type that filters the listing; it is also handed to the table.
	 */
	protected String filterFeatureType;

	public Console_FeatureLibrary(final DM dm, String behaviorType)
	{
		this.dm = dm;
		this.service = dm.accessFeatureBehaviorLibrary();
		this.filterFeatureType = behaviorType;
		// The table exists from construction on, before any scene, so its node is ready when
		// buildContent_Initial runs.
		buildTable(service.getFeatureBehaviorList(behaviorType));
	}

	public Console_FeatureLibrary(final DM dm)
	{
		this(dm, "Feature");
	}

	public void reloadTable()
	{
		if (table != null)
			table.runRefreshTask();
	}

	public void reap()
	{

	}

	public String getName()
	{
		return "Feature Library";
	}

	public Icon defineStartMenuIcon()
	{
		return LAF.StartMenu.LIBRARY_ICON;
	}

	protected JComponent buildContent_Initial()
	{
		fxPanel = new JFXPanel();
		JFXThread.runSafe(() ->
		{
			refresh();
			// scene is assigned only within this block; setTempParent and restoreParent depend on
			// it.
			scene = createMainScene(table.peekNode());
			JFXCommon.loadCSS(scene, JFXLAF.peekCSS());
			fxPanel.setScene(scene);
		});

		return fxPanel;
	}

	protected Scene createMainScene(Node node)
	{
		BorderPane border = JFXLAF.Pn.borderPane();

		Scene scene = new Scene(border);
		JFXLAF.loadCSS(scene);

		border.setCenter(node);

		return scene;
	}

	private FeatureBehaviorTableWrap buildTable(List<FeatureBehavior> behaviorList)
	{
		table = new FeatureBehaviorTableWrap(dm, behaviorList, this, filterFeatureType);
		return table;
	}

	@Override
	public void setTempParent(Parent parent)
	{
		stash = scene.getRoot();
		scene.setRoot(parent);
	}

	@Override
	public void restoreParent()
	{
		// The table is refreshed before it is back on screen.
		table.runRefreshTask();
		scene.setRoot(stash);
	}

	@Override
	public void addBlocking()
	{
		if (table != null)
			table.addBlocking();
	}

	@Override
	public void removeBlocking()
	{
		if (table != null)
			table.removeBlocking();
	}

	/**
	 * Imports each archive entry whose key starts with "feature" and ends with ".d20_feature": it
	 * is unpacked to bytes, read from XML as a FeatureBehavior, flagged with _encrypted, wrapped
	 * in a reference and registered with _dm. An archive with no keys at all throws; an entry that
	 * fails shows an error dialog and the loop goes on, so the returned list holds only registered
	 * references and may be empty.
	 */
	public static ArrayList<StoredFeatureBehaviorReference> extractTraitFromBall(final DM _dm, final BlockerView accessAppBlockerView, final GlavBall glavball, final ResWiring wiring, final boolean _encrypted)
			throws UserVisibleException
	{
		final ArrayList<StoredFeatureBehaviorReference> importedTriggers = new ArrayList<StoredFeatureBehaviorReference>();
		final List<String> fileKeys = glavball.getFileKeys();
		if (fileKeys.isEmpty())
			throw new UserVisibleException("This file does not appear to be a valid .d20_feature file.");
		for (final String entry : fileKeys)
			if (entry.startsWith("feature") && entry.endsWith(".d20_feature"))
				try
				{
					final byte[] data = glavball.unpackToMemory(entry);
					final FeatureBehavior feature = (FeatureBehavior) XML.fromXML(data);
					feature.setEncrypted(_encrypted);
					final StoredFeatureBehaviorReference ref = new StoredFeatureBehaviorReference(feature);
					// Registered before being added to the list, so a failure here keeps the
					// reference out of the result.
					_dm.addStoredFeatureBehavior(ref);
					importedTriggers.add(ref);
				} catch (final Exception e)
				{
					final String msg = "Failed to import Handout";
					D20LF.Dlg.showError(accessAppBlockerView, msg);
				}
		return importedTriggers;
	}

}
