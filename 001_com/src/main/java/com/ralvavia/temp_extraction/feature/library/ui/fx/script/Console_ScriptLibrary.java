/*
 * A game console panel that shows the DM's script library as a JavaFX table embedded in Swing
 * through a JFXPanel. The constructor reads scripts from the DM's script library service and
 * builds the ScriptTableWrap. buildContent_Initial then puts the table's node into a new scene on
 * the JavaFX thread. setTempParent and restoreParent swap the scene root out and back, refreshing
 * the table on return. Blocking requests are passed on to the table. The static
 * extractScriptFromBall imports script entries from an archive into the DM.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.script;

import com.ralvavia.temp_extraction.feature.library.ui.fx.FxReplaceableSceneParent;
import com.ralvavia.temp_extraction.plugin.feature.model.script.Script;
import com.ralvavia.temp_extraction.plugin.feature.model.script.StoredScriptReference;
import com.ralvavia.temp_extraction.plugin.feature.service.library.script.ScriptLibraryService_DM;
import com.evrenix.jfx.JFXCommon;
import com.evrenix.jfx.thread.JFXThread;
import com.evrenix.jfx.thread.JFXThreadSafe;
import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.Console_Abstract_Game;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.res.server.ResWiring;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.ArrayList;
import java.util.List;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;

import javax.swing.Icon;
import javax.swing.JComponent;

public class Console_ScriptLibrary extends Console_Abstract_Game implements FxReplaceableSceneParent {

	/**
	 * Replaced by a fresh panel in buildContent_Initial, which is the one actually returned and
	 * shown.
	 */
	private JFXPanel fxPanel = new JFXPanel();
	private Scene scene;
	/**
	 * Holds the root displaced by setTempParent. A second setTempParent before restoreParent
	 * overwrites it with the temporary parent.
	 */
	private Parent stash;

	private DM dm;
	private ScriptTableWrap table;
	private ScriptLibraryService_DM service;

	public Console_ScriptLibrary(DM dm) {
		this.dm = dm;
		this.service = dm.accessScriptLibrary();
		buildTable(service.getScripts());
	}

	/**
	 * Only entries whose keys start with "script" and end in ".d20_script" are imported. For keys
	 * ["script1.d20_script", "readme.txt"], one script is imported. An archive with no keys at all
	 * throws. An archive whose keys all fail to match returns an empty list without error.
	 */
	public static ArrayList<StoredScriptReference> extractScriptFromBall(final DM _dm,
			final BlockerView rootBlockingComponent, final GlavBall glavball, final ResWiring wiring,
			final boolean _encrypted) throws UserVisibleException {
		final ArrayList<StoredScriptReference> importedScripts = new ArrayList<StoredScriptReference>();
		List<String> fileKeys = glavball.getFileKeys();
		if (fileKeys.isEmpty()) {
			throw new UserVisibleException("This file does not appear to be a valid .d20_script file.");
		} else {
			for (String entry : fileKeys) {
				if (entry.startsWith("script") && entry.endsWith(".d20_script")) {
					try {

						final byte[] data = glavball.unpackToMemory(entry);
						// An entry that does not deserialize to a Script throws inside the try, so
						// it is reported and skipped like any other failure.
						Script pool = (Script) XML.fromXML(data);

						pool.setEncrypted(_encrypted);

						StoredScriptReference ref = new StoredScriptReference(pool);
						// Each script is registered with the DM before being added to the returned
						// list, so the list holds only successful imports.
						_dm.addStoredScript(ref);
						importedScripts.add(ref);
					} catch (final Exception e) {
						String msg = "Failed to import scripts";
						// The dialog shows only a generic message, and the loop moves on to the
						// next entry.
						D20LF.Dlg.showError(rootBlockingComponent, msg);
					}
				}
			}
		}
		return importedScripts;
	}

	public void reloadTable() {
		if (table != null)
			table.runRefreshTask();
	}

	@Override
	public void reap() {

	}

	@Override
	public String getName() {
		return "Script Library";
	}

	@Override
	public Icon defineStartMenuIcon() {
		return LAF.StartMenu.LIBRARY_ICON;
	}

	protected JComponent buildContent_Initial() {
		fxPanel = new JFXPanel();

		JFXThread.runSafe(() -> {
			refresh();

			// The table was created in the constructor, so its node is available by the time this
			// task runs.
			scene = createMainScene(table.peekNode());

			// createMainScene has already applied JFXLAF.loadCSS; this call adds the stylesheet
			// from JFXLAF.peekCSS as well.
			JFXCommon.loadCSS(scene, JFXLAF.peekCSS());

			fxPanel.setScene(scene);
		});
		return fxPanel;
	}

	private Scene createMainScene(Node node) {
		BorderPane border = JFXLAF.Pn.borderPane();
		Scene scene = new Scene(border);
		JFXLAF.loadCSS(scene);

		border.setCenter(node);
		return scene;
	}

	@JFXThreadSafe
	private ScriptTableWrap buildTable(final List<Script> pools) {
		table = new ScriptTableWrap(dm, pools, this);
		return table;
	}

	@Override
	public void setTempParent(Parent parent) {
		// Requires the scene created in buildContent_Initial; before that, scene is null.
		stash = scene.getRoot();
		scene.setRoot(parent);
	}

	@Override
	public void restoreParent() {
		// The table refreshes before the original root is shown again, so changes made under the
		// temporary parent become visible.
		if (table != null)
			table.runRefreshTask();
		scene.setRoot(stash);
	}

	@Override
	public void addBlocking() {
		if (table != null)
			table.addBlocking();
	}

	@Override
	public void removeBlocking() {
		if (table != null)
			table.removeBlocking();
	}
}
