/*
 * Builds the form for a modify-target node: group, target and bonus type combo boxes, all kept in
 * step with the node's data model. Group and target options come from a map of groups to target
 * lists stored in the data model, and the target list is refilled whenever the group changes. A
 * stored selection is restored if it is still offered; otherwise the first option is taken. The
 * chosen values are written back at once, and the listeners keep them current afterwards.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import java.util.List;
import java.util.Map;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

/**
 * What an effect modifies: the group, the target within the group (offered after the group
 * chosen), and the bonus type. The amount comes from the Value node linked to its output.
 */
public class ModTargetNodeSkin extends CustomFlowNodeSkin {

	public ModTargetNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
		super(skinFactory, model, controller);
	}

	@Override
	public Pane createView() {
		// Adds one input and one output; the output accepts a single link.
		initConnectors();

		Label groupLabel = NodeFXContentFactory.newLabel("Group:");
		Label targetLabel = NodeFXContentFactory.newLabel("Target:");
		Label typeLabel = NodeFXContentFactory.newLabel("Type:");

		// Unchecked cast of the stored option map. When the map is null, the group and target
		// lists stay empty and both stored values become null.
		Map<String, List<String>> groupsToTargets = (Map<String, List<String>>) getDataModel().getValue("mod_target_avail_groups_to_targets");

		ComboBox<String> group = NodeFXContentFactory.newCombo();
		ComboBox<String> target = NodeFXContentFactory.newCombo();
		if (groupsToTargets != null)
			group.getItems().addAll(groupsToTargets.keySet());
		String selectedGroup = getDataModel().getValueAsString("mod_target_group");
		// A stored group missing from the map is replaced by the first key. For example, stored
		// "Skills" with keys "Abilities" and "Saves" selects "Abilities", where the first key
		// follows the map's own iteration order.
		if (selectedGroup != null && group.getItems().contains(selectedGroup))
			group.getSelectionModel().select(selectedGroup);
		else
			group.getSelectionModel().selectFirst();
		// Fills the targets for the group just chosen; a null group leaves the list empty.
		fillTargets(target, groupsToTargets, group.getValue());
		String selectedTarget = getDataModel().getValueAsString("mod_target_property");
		if (selectedTarget != null && target.getItems().contains(selectedTarget))
			target.getSelectionModel().select(selectedTarget);
		else
			target.getSelectionModel().selectFirst();
		// Written back before the listeners are attached, so the defaults taken above are stored
		// even if the user changes nothing.
		getDataModel().addPair("mod_target_group", group.getValue());
		getDataModel().addPair("mod_target_property", target.getValue());

		// A new group offers its own targets, starting at the first.
		group.valueProperty().addListener((observable, oldValue, newValue) -> {
			// The group is stored before the targets are refilled.
			getDataModel().addPair("mod_target_group", newValue);
			// Refilling clears the old group's targets, then selectFirst takes the new group's
			// first target, which the target listener stores.
			fillTargets(target, groupsToTargets, newValue);
			target.getSelectionModel().selectFirst();
		});
		target.valueProperty().addListener((observable, oldValue, newValue) -> getDataModel().addPair("mod_target_property", newValue));

		ComboBox<String> type = getComboBox("mod_target_available_types", "mod_target_type");
		// The type combo's current value is stored at once, like the group and target values.
		getDataModel().addPair("mod_target_type", type.getValue());

		GridPane gridPane = NodeFXContentFactory.newGridPane();
		gridPane.add(groupLabel, 0, 0);
		gridPane.add(group, 1, 0);
		gridPane.add(targetLabel, 0, 1);
		gridPane.add(target, 1, 1);
		gridPane.add(typeLabel, 0, 2);
		gridPane.add(type, 1, 2);
		return gridPane;
	}

	/**
	 * Clears the list first so no target of the previous group remains. A null map, a null group
	 * or a group without a list leaves the list empty.
	 */
	private static void fillTargets(ComboBox<String> target, Map<String, List<String>> groupsToTargets, String group) {
		target.getItems().clear();
		if (groupsToTargets != null && group != null && groupsToTargets.get(group) != null)
			target.getItems().addAll(groupsToTargets.get(group));
	}

	/**
	 * The output's local id is the key the linked value is stored under.
	 */
	private void initConnectors() {
		Connector input = getModel().addInput("Modify Target");
		input.setLocalId("Modify Target");

		Connector value = getModel().addOutput("Value");
		// With at most one link on this output, each target gets a single amount.
		value.setLocalId("mod_target_value");
		value.setMaxNumberOfConnections(1);
	}
}
