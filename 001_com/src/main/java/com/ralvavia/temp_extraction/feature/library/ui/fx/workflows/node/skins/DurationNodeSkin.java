package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

/**
 * A feature's duration: its mode (rounds, minutes...), with the amount from the Value node linked
 * to its output.
 */
public class DurationNodeSkin extends CustomFlowNodeSkin {

	public DurationNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
		super(skinFactory, model, controller);
	}

	@Override
	public Pane createView() {
		initConnectors();

		// The amount does not appear here; it is the value of the node linked to the output.
		Label typeLabel = NodeFXContentFactory.newLabel("Duration:");
		ComboBox<String> type = getComboBox("duration_available_types", "duration_type");
		// The shown type is stored at once, so the model has a type even if the user never touches
		// the combo.
		getDataModel().addPair("duration_type", type.getValue());

		GridPane gridPane = NodeFXContentFactory.newGridPane();
		gridPane.add(typeLabel, 0, 0);
		gridPane.add(type, 1, 0);
		return gridPane;
	}

	/**
	 * The output's local id is the key the linked value is stored under.
	 */
	private void initConnectors() {
		Connector input = getModel().addInput("Duration");
		input.setLocalId("Duration");

		Connector value = getModel().addOutput("Value");
		// The data is read back under this id.
		value.setLocalId("duration_value");
		// Only one Value node may be linked, so a duration has a single amount.
		value.setMaxNumberOfConnections(1);
	}
}
