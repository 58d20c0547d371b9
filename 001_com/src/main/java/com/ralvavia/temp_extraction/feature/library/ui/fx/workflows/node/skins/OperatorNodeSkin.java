/*
 * Builds one combo box offering the four arithmetic operators and keeps operator_selected_property
 * in the data model in step with it. It also makes sure operator_child_result_array_property holds
 * an ArrayList, replacing any other value, so the list exists before the children's results are
 * gathered. A stored operator is reselected; with none stored, the first entry, "+", is taken.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import java.util.ArrayList;

import javafx.scene.control.ComboBox;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

/**
 * Joins the values of the nodes linked to its output with one operator, e.g. "(2+d6)"; the result
 * is its own value.
 */
public class OperatorNodeSkin extends CustomFlowNodeSkin {

	/**
	 * The order sets the default: the first entry is selected when nothing is stored.
	 */
	private static final String[] OPERATORS = { "+", "-", "*", "/" };

	public OperatorNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
		super(skinFactory, model, controller);
	}

	@Override
	public Pane createView() {
		Connector input = getModel().addInput("Value");
		input.setLocalId("Value");
		// Unlike the input, the output gets no local id.
		getModel().addOutput("Value");

		// The reader collects the children's results here.
		if (!(getDataModel().getValue("operator_child_result_array_property") instanceof ArrayList))
			getDataModel().addPair("operator_child_result_array_property", new ArrayList<String>());

		ComboBox<String> operator = NodeFXContentFactory.newCombo();
		operator.getItems().addAll(OPERATORS);
		String selected = getDataModel().getValueAsString("operator_selected_property");
		if (selected != null)
			operator.getSelectionModel().select(selected);
		else
			operator.getSelectionModel().selectFirst();
		// Stored at once, so the default "+" is kept even if the user never touches the combo.
		getDataModel().addPair("operator_selected_property", operator.getValue());
		operator.valueProperty().addListener((observable, oldValue, newValue) -> getDataModel().addPair("operator_selected_property", newValue));

		BorderPane pane = NodeFXContentFactory.newBorderPane();
		pane.setCenter(operator);
		return pane;
	}
}
