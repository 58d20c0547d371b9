/*
 * Builds the on-canvas view of a workflow node that holds one free-text value. It adds an input
 * named "Value" to the node model and shows an autocomplete field seeded from the data model's
 * "SCRIPTS_AUTOCOMPLETE" set. Every edit is written back into the data model under the "Value"
 * key.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.JFXAutocompleteTextField;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import java.util.Set;

import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

public class ValueNodeSkin extends CustomFlowNodeSkin {

    /**
     * Constructor.
     *
     * @param skinFactory skin factory
     * @param model       node model
     * @param controller  controller
     */
    public ValueNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
        super(skinFactory, model, controller);
    }

    @Override
    public Pane createView() {
        // The pattern matches any run of characters other than ASCII letters and digits, so in
        // "str + dex" the " + " is a single match; the field receives it as its split pattern.
        String split = "[^a-zA-Z0-9]+";

        getModel().addInput("Value").setLocalId("Value");
        BorderPane pane = new BorderPane();
        Set<String> autocomplete = (Set<String>) getDataModel().getValue("SCRIPTS_AUTOCOMPLETE");
        JFXAutocompleteTextField valueNameField = NodeFXContentFactory.newAutocompleteTextField(autocomplete);
        valueNameField.setText((String) getDataModel().getValue("Value"));
        valueNameField.setSplittRegex(split);
        // The listener fires on every change, including each keystroke, so the data model always
        // holds the current text and no separate save step is needed for this node.
        valueNameField.textProperty().addListener((obs, oldVal, newVal) -> getDataModel().addPair("Value", newVal));
        pane.setCenter(valueNameField);
        return pane;
    }

}
