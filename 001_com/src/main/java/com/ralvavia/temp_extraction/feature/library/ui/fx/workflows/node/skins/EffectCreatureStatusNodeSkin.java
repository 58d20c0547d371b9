/*
 * Gives an effect node a Status input and a check combo box whose items pair a status name with an
 * icon. It overrides the base check combo helper so that the available value is a map from status
 * name to image and the selected value is a set of names; createView reaches this override through
 * normal dynamic dispatch.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.hardcoded.ImageStringPairCheckComboBoxSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.util.Pair;

import org.controlsfx.control.CheckComboBox;

public class EffectCreatureStatusNodeSkin extends CustomFlowNodeSkin {

  public EffectCreatureStatusNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
    super(skinFactory, model, controller);
  }

  @Override
  public Pane createView() {
    initConnectors();

    Label statusLabel = NodeFXContentFactory.newLabel("Status:");
    CheckComboBox<Object> stasusBox = getCheckComboBox("efffect_status_available", "efffect_status_selected");
    stasusBox.setConverter(null);

    GridPane gridPane = NodeFXContentFactory.newGridPane();
    gridPane.add(statusLabel, 0, 0);
    gridPane.add(stasusBox, 1, 0);

    return gridPane;
  }

  private void initConnectors() {
    Connector featureConnector = getModel().addInput("Status");
    featureConnector.setLocalId("Status");

  }
  @Override
  protected CheckComboBox<Object> getCheckComboBox(String availableProperty, String selectedProperty) {
    CheckComboBox<Object> comboBox = NodeFXContentFactory.newCheckCombo();
    comboBox.setSkin(new ImageStringPairCheckComboBoxSkin(comboBox));
    // The available value must be a non-null map; items follow the map's iteration order, and each
    // gets its own ImageView wrapping the stored image.
    Map<String,WritableImage>  icons = (Map<String, WritableImage>) getDataModel().getValue(availableProperty);
    List<Pair<String, ImageView>> items = new ArrayList<Pair<String, ImageView>>();
    for (Map.Entry<String,WritableImage> entry : icons.entrySet()) {
      Pair item = new Pair(entry.getKey(), new ImageView(entry.getValue()));
      items.add(item);
    }
    comboBox.setConverter(null);
    comboBox.getItems().addAll(items);


    // Checking is by name: a pair is checked when its key is in the stored set, which must not be
    // null.
    Set<String> currentChecked = (Set<String>) getDataModel().getValue(selectedProperty);
    for (Object iutem : items) {
      Pair<String, ImageView> item = (Pair<String, ImageView>) iutem;
      if (currentChecked.contains(item.getKey())) {
        comboBox.getCheckModel().check(iutem);
      }
    }

    // Each change stores a fresh set holding only the keys of the checked pairs, so the model
    // keeps names rather than images; the outer HashSet copies the set that Collectors.toSet
    // already built.
    comboBox
        .getCheckModel()
        .getCheckedIndices()
        .addListener(
            (InvalidationListener)
                observable ->
                    getDataModel()
                        .addPair(selectedProperty, new HashSet<>(comboBox.getCheckModel().getCheckedItems().stream().map(s -> ((Pair<String, ImageView>)s).getKey()).collect(
                                Collectors.toSet()))));

    return comboBox;
  }
}
