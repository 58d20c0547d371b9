package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

/**
 * Node skin with a {@code TextField} holding a dice equation, stored as {@code dice(...)}.
 */
public class DiceNodeSkin extends CustomFlowNodeSkin {

  /**
   * Creates a new skin instance.
   *
   * @param skinFactory the FXSkinFactory
   * @param model the model
   * @param controller the Controller
   */
  public DiceNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
    super(skinFactory, model, controller);
  }

  @Override
  public Pane createView() {

    // This input connector gets no local id here.
    getModel().addInput("Value");

    BorderPane pane = new BorderPane();
    TextField textField = NodeFXContentFactory.newTextField();
    textField.setText((String) getDataModel().getValue("DICE_EQUATION_PROPERTY"));
    textField
        .textProperty()
        .addListener(
            (observable, oldValue, newValue) -> {
              // The text is stored wrapped: typing "2d6" saves "dice(2d6)" under "Value".
              String dice = "dice(" + newValue + ")";
              getDataModel().addPair("Value", dice);
              getDataModel().addPair("DICE_EQUATION_PROPERTY", newValue);
            });

    pane.setCenter(textField);

    return pane;
  }
}
