/*
 * Shows the library's "Trait" feature triggers in a JavaFX table embedded in a Swing component,
 * and imports Trait triggers from a packed ball. buildContent_Initial creates a JFXPanel and,
 * through JFXThread.runSafe, builds the table from the service cached in the constructor, centres
 * it in a styled scene and installs that scene. setTempParent and restoreParent swap the scene
 * root out and back, holding the table's root in stash meanwhile. The static extractTraitFromBall
 * reads each trigger entry, keeps those of type "Trait", applies the encryption flag and registers
 * a stored reference for each.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.trigger;

import com.ralvavia.temp_extraction.feature.library.ui.fx.FxReplaceableSceneParent;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.StoredFeatureTriggerReference;
import com.ralvavia.temp_extraction.plugin.feature.service.library.trigger.FeatureTriggerLibraryService_DM;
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

public class Console_TraitLibrary extends Console_Abstract_Game implements FxReplaceableSceneParent {

    private JFXPanel fxPanel = new JFXPanel();

    private Scene scene;

    private Parent stash;

    private DM dm;

    /**
     * Null until buildTable runs; only reloadTable, addBlocking and removeBlocking guard against
     * that.
     */
    private FeatureTriggerTableWrap table;

    /**
     * Fetched once in the constructor and reused when the table is built.
     */
    private FeatureTriggerLibraryService_DM service;

    public Console_TraitLibrary(DM dm) {
        this.dm = dm;
        this.service = dm.accessFeatureTriggerLibrary();
    }

    @Override
    public void reap() {
    }

    public void reloadTable() {
        // Does nothing before the table exists.
        if(table!=null){
            table.runRefreshTask();
        }
    }

    @Override
    public String getName() {
        return "Trait Library";
    }

    @Override
    public Icon defineStartMenuIcon() {
        return LAF.StartMenu.LIBRARY_ICON;
    }

    protected JComponent buildContent_Initial() {
        fxPanel = new JFXPanel();
        JFXThread.runSafe(() -> {
            refresh();
            // Builds the table from the service's "Trait" triggers (buildTable also sets the table
            // field) and centres the table's node in a new scene.
            scene = createMainScene(buildTable(service.getFeatureTriggers("Trait")).peekNode());
            // Loads a second stylesheet from JFXLAF.peekCSS on top of the one createMainScene
            // already applied.
            JFXCommon.loadCSS(scene, JFXLAF.peekCSS());
            fxPanel.setScene(scene);
        });
        return fxPanel;
    }

    /**
     * Creates the main scene with the given node centered in a border pane.
     *
     * @param node the content to show
     * @return the styled scene
     */
    private Scene createMainScene(Node node) {
        BorderPane border = JFXLAF.Pn.borderPane();
        Scene scene = new Scene(border);
        JFXLAF.loadCSS(scene);
        border.setCenter(node);
        return scene;
    }

    /**
     * Build the Table that will be displayed in the Console 
     * @param triggers
     * @return 
     */    
    @JFXThreadSafe
    private FeatureTriggerTableWrap buildTable(List<FeatureTrigger> triggers) {
        table = new FeatureTriggerTableWrap(dm, triggers, this);
        return table;
    }

    @Override
    public void setTempParent(Parent parent) {
        // Requires the scene built in buildContent_Initial; the current root is kept so that
        // restoreParent can return to it.
        stash = scene.getRoot();
        scene.setRoot(parent);
    }

    @Override
    public void restoreParent() {
        // The table refreshes before its root is shown again.
        table.runRefreshTask();
        scene.setRoot(stash);
    }

    @Override
    public void addBlocking() {
        if (table != null) {
            table.addBlocking();
        }
    }

    @Override
    public void removeBlocking() {
        if (table != null) {
            table.removeBlocking();
        }
    }
    
    /**
     * Imports the Trait triggers packed in the given ball and stores them with the DM.
     * @param _dm
     * @param accessAppBlockerView
     * @param glavball
     * @param wiring
     * @param _encrypted
     * @return the imported trigger references
     * @throws UserVisibleException if the ball contains no files
     */
    public static ArrayList<StoredFeatureTriggerReference> extractTraitFromBall(DM _dm, BlockerView accessAppBlockerView, GlavBall glavball, ResWiring wiring, boolean _encrypted) throws UserVisibleException {
        ArrayList<StoredFeatureTriggerReference> importedTriggers = new ArrayList<>();
        List<String> fileKeys=glavball.getFileKeys();
        // A ball with no files is rejected. A ball whose files don't match returns an empty list.
        if(fileKeys.isEmpty()){
            throw new UserVisibleException("This file does not appear to be a valid .d20_trigger file.");
        }
        for(String entry:fileKeys){
            // Only keys that start with "trigger" and end with ".d20_trigger" are unpacked, e.g.
            // "trigger_a.d20_trigger".
            if (entry.startsWith("trigger") && entry.endsWith(".d20_trigger")) {
                try {
                    byte[] data = glavball.unpackToMemory(entry);
                    FeatureTrigger template = (FeatureTrigger) XML.fromXML(data);
                    // Triggers of any other type, such as "Item", are passed over without a
                    // message.
                    if(!template.getTriggerType().equals("Trait")){
                        continue;
                    }   
                    // The flag is set before wrapping, so the stored reference carries it.
                    template.setEncrypted(_encrypted);
                    StoredFeatureTriggerReference ref = new StoredFeatureTriggerReference(template);
                    _dm.addStoredFeatureTrigger(ref);
                    importedTriggers.add(ref);

                } catch (Exception e) {
                    // Any exception while reading or registering this entry shows one error dialog
                    // and the loop moves on; entries registered earlier remain.
                    String msg = "Failed to import Trait";
                    D20LF.Dlg.showError(accessAppBlockerView, msg);
                }
            }            
        }

        return importedTriggers;
    }    
}
