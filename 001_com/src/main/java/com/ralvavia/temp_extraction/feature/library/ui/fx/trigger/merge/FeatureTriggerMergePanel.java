/*
 * Shows incoming feature triggers as a checklist so the user can pick which ones to merge into the
 * library. build turns the received list into table rows through prepareModel, adds a footer with
 * a "Check All" box and, when a folder path was given, a button that opens that path's parent
 * directory. getSelected later reads the checked rows back as triggers, so build must run first,
 * because it creates the table.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.merge;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.D20LF;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class FeatureTriggerMergePanel {
    private Node node;
    private BorderPane borderPane;
    private TriggerMergeCheckTable table;
    private CheckBox chackAll;
    private Button folder;
    private String folderPath;

    public FeatureTriggerMergePanel() {
    }

    public FeatureTriggerMergePanel(String folderPath) {
        this.folderPath = folderPath;
    }

    public Node peekNode() {
        return node;
    }

    /**
     * The folder button is created only when the constructor was given a path; the no-argument
     * constructor leaves it out of the footer.
     */
    public Node build(List<FeatureTrigger> received, List<FeatureTrigger> existing) {
        table = new TriggerMergeCheckTable(prepareModel(received, existing));
        if(folderPath != null) {
            folder = JFXLAF.Bttn.Sty.folder();
            folder.setOnAction(actionEvent -> openFolder());
            folder.setAlignment(Pos.CENTER_RIGHT);
        }
        chackAll = new CheckBox("Check All");
        chackAll.setAlignment(Pos.CENTER_LEFT);
        // Check All pushes its state to every row, including rows hidden by the filter. Ticking
        // single rows does not update this box.
        chackAll.setOnAction(actionEvent -> table.checkAll(chackAll.isSelected()));

        HBox footer = new HBox();
        footer.getChildren().add(chackAll);
        HBox.setHgrow(chackAll, Priority.ALWAYS);
        if(folder != null) {
            footer.getChildren().add(folder);
            HBox.setHgrow(folder, Priority.ALWAYS);
        }

        borderPane = JFXLAF.Pn.borderPane();
        borderPane.setBottom(footer);
        borderPane.setCenter(table.buildNode());

        node = borderPane;
        return borderPane;
    }

    private void openFolder() {
        // The parent directory is opened, not the path itself: for ".../RES/ManuallySpecified" the
        // opened folder is ".../RES".
        File root = new File(folderPath).getParentFile();
        try {
            Desktop.getDesktop().open(root);
        }
        catch(Exception e){

            // Any failure to open the folder is shown as an error dialog with no owner window,
            // naming the absolute path.
            D20LF.Dlg.showError(null, "Failed to show Campaign folder: "+root.getAbsolutePath(), e);
        }
    }

    /**
     * Rows whose trigger already exists (same name and source) are left unchecked and marked red;
     * new ones start checked. Example: received [A, B] with A already existing gives A red and
     * unchecked, B checked.
     */
    private List<TriggerMergeCheckTable.MergeTableItem> prepareModel(List<FeatureTrigger> received, List<FeatureTrigger> existing) {
        List<TriggerMergeCheckTable.MergeTableItem> model = new ArrayList<>();
        for(FeatureTrigger trigger : received) {
            TriggerMergeCheckTable.MergeTableItem item = new TriggerMergeCheckTable.MergeTableItem();
            item.trigger = trigger;
            if(contains(existing, trigger)) {
                item.rowColor = "red";
            }
            else {
                item.isChecked = true;
            }
            model.add(item);
        }
        return model;
    }

    /**
     * A linear scan that uses sameNameAndSource, not equals, so a match on name plus source counts
     * as present even if other fields differ.
     */
    private boolean contains(List<FeatureTrigger> existing, FeatureTrigger item) {
        for(FeatureTrigger trigger : existing) {
            if(trigger.sameNameAndSource(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result follows the table's unfiltered row order and includes checked rows that the
     * filter currently hides.
     */
    public List<FeatureTrigger> getSelected() {
        List<FeatureTrigger> triggers = new ArrayList<>();
        for(TriggerMergeCheckTable.MergeTableItem item : table.getSelected()) {
            triggers.add(item.trigger);
        }
        return triggers;
    }
}
