/*
 * Gives a log entry node one input connector and a single text field that fills a border pane. The
 * field starts from the stored log text and writes every edit back under the same key.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

public class LogEntryNodeSkin extends CustomFlowNodeSkin {

    public LogEntryNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
        super(skinFactory, model, controller);
    }

    @Override
    public Pane createView() {

        getModel().addInput("Log Entry").setLocalId("Log Entry");

        BorderPane pane = new BorderPane();

        TextField textField = NodeFXContentFactory.newTextField();
        textField.setText((String) getDataModel().getValue("log_entry_text"));
        // The listener is attached after setText, so seeding the field does not trigger a write.
        textField.textProperty().addListener((observable, oldValue, newValue) -> {
            getDataModel().addPair("log_entry_text", newValue);
        });

        pane.setCenter(textField);

        return pane;
    }
}
