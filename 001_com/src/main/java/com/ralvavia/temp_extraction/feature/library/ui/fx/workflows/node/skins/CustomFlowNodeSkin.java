/*
 * Base skin for workflow nodes whose content is a JavaFX pane that a subclass builds from a
 * NodeDataModel stored as the node's value object. updateView rebuilds and installs that pane. The
 * two combo box helpers bind a control to a pair of model keys: one holding the choices and one
 * holding the current selection, which each later user change overwrites.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.model.NodeDataModel;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util.NodeFXContentFactory;

import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VFlowModel;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FXFlowNodeSkinBase;
import eu.mihosoft.vrl.workflow.fx.FXSkinFactory;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.Pane;

import org.controlsfx.control.CheckComboBox;

/**
 * Provides an extended Implementation of {@code FlowNode}-Skin.
 *
 * <p>Subclasses supply the content pane of the node, backed by a {@code NodeDataModel}.
 */
public abstract class CustomFlowNodeSkin extends FXFlowNodeSkinBase {

  /**
   * Creates a new skin instance.
   *
   * @param skinFactory the FXSkinFactory
   * @param model the model
   * @param controller the Controller
   */
  public CustomFlowNodeSkin(FXSkinFactory skinFactory, VNode model, VFlow controller) {
    super(skinFactory, model, controller);
  }

  /**
   * create view
   *
   * @return content pane of the node
   */
  protected abstract Pane createView();

  /**
   * Runs the base update first, then rebuilds the content pane; flow models and nodes without a
   * value object are left as the base update made them, and a subclass returning null keeps the
   * current content pane.
   */
  @Override
  public void updateView() {
    super.updateView();
    if (getModel() instanceof VFlowModel) {
      return;
    }

    if (getModel().getValueObject().getValue() == null) {
      return;
    }

    Pane view = createView();

    if (view != null) {
      getNode().setContentPane(view);
    }
  }

  /**
   * Casts the node's value object without a check, so this throws ClassCastException if that value
   * is not a NodeDataModel.
   */
  protected NodeDataModel getDataModel() {
    return (NodeDataModel) getModel().getValueObject().getValue();
  }

  /**
   * Choices come from a String array or an ArrayList under availableProperty; any other value
   * leaves the list empty. With no stored selection the first item is selected, which on an empty
   * list selects nothing.
   */
  protected ComboBox<String> getComboBox(String availableProperty, String selectedProperty) {
    ComboBox<String> comboBox = NodeFXContentFactory.newCombo();

    if (getDataModel().getValue(availableProperty) instanceof String[]) {
      comboBox.getItems().addAll((String[]) getDataModel().getValue(availableProperty));
    } else if (getDataModel().getValue(availableProperty) instanceof ArrayList) {
      comboBox.getItems().addAll((ArrayList<String>) getDataModel().getValue(availableProperty));
    }
    if (getDataModel().getValue(selectedProperty) != null) {
      comboBox.getSelectionModel().select((String) getDataModel().getValue(selectedProperty));
    } else {
      comboBox.getSelectionModel().selectFirst();
    }
    // Attached after the initial selection so restoring state does not write to the model; each
    // later change stores the new value as is under selectedProperty.
    comboBox
        .valueProperty()
        .addListener(
            (ChangeListener<String>)
                (observable, oldValue, newValue) ->
                    getDataModel().addPair(selectedProperty, newValue));

    return comboBox;
  }

  protected CheckComboBox<Object> getCheckComboBox(String availableProperty, String selectedProperty) {
    CheckComboBox<Object> comboBox = NodeFXContentFactory.newCheckCombo();
    if (getDataModel().getValue(availableProperty) instanceof String[]) {
      comboBox.getItems().addAll((String[]) getDataModel().getValue(availableProperty));
    } else if (getDataModel().getValue(availableProperty) instanceof ArrayList) {
      comboBox.getItems().addAll((ArrayList<String>) getDataModel().getValue(availableProperty));
    }
    // The selected value must be a non-null List; stored entries missing from the choices are
    // skipped, e.g. stored [A, Z] with choices [A, B] checks only A.
    List<String> currentChecked = (List<String>) getDataModel().getValue(selectedProperty);
    for (int i = 0; i < currentChecked.size(); i++) {
      if (comboBox.getItems().contains(currentChecked.get(i))) {
        comboBox.getCheckModel().check(currentChecked.get(i));
      }
    }

    // On any change to the checked indices the whole checked set is copied into a new ArrayList
    // and stored, so the model never holds the control's live list.
    comboBox
        .getCheckModel()
        .getCheckedIndices()
        .addListener(
            (InvalidationListener)
                observable ->
                    getDataModel()
                        .addPair(
                            selectedProperty, new ArrayList<>(comboBox.getCheckModel().getCheckedItems())));

    return comboBox;
  }
}
