/*
 * Gives a node one Color input and a color picker whose value is kept in the node's data model
 * under the Color key.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import javafx.scene.control.ColorPicker;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public class ColorNodeSkin extends CustomFlowNodeSkin {

  public ColorNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
    super(skinFactory, model, controller);
  }

  @Override
  public Pane createView() {
    getModel().addInput("Color").setLocalId("Color");
    ColorPicker colorPicker = new ColorPicker();
    // Only a stored Color is applied; any other or missing value leaves the picker at its default.
    if (getDataModel().getValue("Color") instanceof Color) {
      colorPicker.setValue((Color) getDataModel().getValue("Color"));
    }
    // The model is written only when the picker fires its action event, never while the view is
    // being built.
    colorPicker.setOnAction(event -> getDataModel().addPair("Color", colorPicker.getValue()));
    BorderPane borderPane = NodeFXContentFactory.newBorderPane();
    borderPane.setCenter(colorPicker);
    return borderPane;
  }
}
