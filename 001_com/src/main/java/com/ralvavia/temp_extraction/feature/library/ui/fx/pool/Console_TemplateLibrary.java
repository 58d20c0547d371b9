/*
 * Shows the DM's stored pools in a JavaFX table embedded in a Swing console window, and imports
 * pools packed in an archive. The constructor gets the pools from the pool library service and
 * builds the table. buildContent_Initial then, on the JavaFX thread, calls refresh, places the
 * table node in a border-pane scene and installs that scene in the panel. setTempParent swaps the
 * scene root out and restoreParent puts it back, so both need the scene to exist.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.pool;

import com.ralvavia.temp_extraction.feature.library.ui.fx.FxReplaceableSceneParent;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.StoredPoolReference;
import com.ralvavia.temp_extraction.plugin.feature.service.library.pool.PoolLibraryService_DM;
import com.sengent.common.control.exception.UserVisibleException;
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

import java.util.ArrayList;
import java.util.List;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Console window to display Pools.
 *
 */
public class Console_TemplateLibrary extends Console_Abstract_Game implements FxReplaceableSceneParent {

  private JFXPanel fxPanel = new JFXPanel();
  private Scene scene;
  /**
   * Holds the root replaced by setTempParent, only one at a time: a second swap before
   * restoreParent overwrites it.
   */
  private Parent stash;

  private DM dm;
  private PoolTableWrap table;
  private PoolLibraryService_DM service;

  public Console_TemplateLibrary(DM dm) {
    super();
    this.dm = dm;

    this.service = dm.accessPoolLibrary();
    // The table is built here so it exists before buildContent_Initial reads its node.
    buildTable(this.service.getPools());
  }

  public void reloadTable() {
    if (null != table)
      table.runRefreshTask();
  }

  public void reap() {
    //no action needed
  }

  public String getName() {
    return "Template Library";
  }

  public Icon defineStartMenuIcon() {
    return LAF.StartMenu.LIBRARY_ICON;
  }

  protected JComponent buildContent_Initial() {
    // Replaces the panel created at field initialization, and this new one is returned.
    fxPanel = new JFXPanel();
    JFXThread.runSafe(() -> {
      refresh();
      // table is non-null here because the constructor always builds it.
      scene = createMainScene(table.peekNode());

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
  private PoolTableWrap buildTable(List<Pool> pools) {
    table = new PoolTableWrap(dm, pools, this);

    return table;
  }

  @Override
  public void setTempParent(Parent parent) {
    // If this runs before the JavaFX task in buildContent_Initial has set scene, scene is null and
    // this throws NullPointerException.
    stash = scene.getRoot();
    scene.setRoot(parent);
  }

  @Override
  public void restoreParent() {
    // The table refresh is started before the original root is shown again.
    if (null != table)
      table.runRefreshTask();
    scene.setRoot(stash);
  }

  @Override
  public void addBlocking() {
    if (null != table)
      table.addBlocking();
  }

  @Override
  public void removeBlocking() {
    if (null != table)
      table.removeBlocking();
  }

  /**
   * Imports each entry whose key starts with "pool" and ends with ".d20_pool": it is unpacked,
   * parsed from XML as a Pool, flagged with _encrypted, registered with the DM and returned. For
   * example, keys "pool/a.d20_pool" and "readme.txt" import only the first.
   */
  public static ArrayList<StoredPoolReference> extractTemplateFromBall(DM _dm, BlockerView accessAppBlockerView, GlavBall glavball, ResWiring wiring, boolean _encrypted) throws UserVisibleException {
    ArrayList<StoredPoolReference> importedPools = new ArrayList<>();
    List<String> fileKeys = glavball.getFileKeys();
    // An archive with no entries is rejected outright, while one with entries but no matching keys
    // returns an empty list.
    if (fileKeys.isEmpty())
      throw new UserVisibleException("This file does not appear to be a valid .d20_pool file.");

    for (String entry : fileKeys) {
      if (entry.startsWith("pool")) {
        if (entry.endsWith(".d20_pool")) {
          try {
            byte[] data = glavball.unpackToMemory(entry);

            // A failed parse or a non-Pool object lands in the catch below, which shows an error
            // and skips that entry.
            Pool pool = (Pool) XML.fromXML(data);
            pool.setEncrypted(_encrypted);
            
            StoredPoolReference ref = new StoredPoolReference(pool);
            _dm.addStoredPool(ref);
            importedPools.add(ref);
          } catch (Exception e) {
            String msg = "Failed to import Handout";
            D20LF.Dlg.showError(accessAppBlockerView, msg);
          }
        }
      }
    }
    return importedPools;
  }
}
