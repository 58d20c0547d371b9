/*
 * Creates the JavaFX controls and layout panes used inside workflow node views. Each one is
 * freshly constructed and given a "vnode-"-prefixed CSS style class, so a stylesheet can restyle
 * all node content in one place. Every method is static, keeps no state, and returns a new
 * instance on each call.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.util;

import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.JFXAutocompleteTextField;

import java.util.Set;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.controlsfx.control.CheckComboBox;

public class NodeFXContentFactory {

    public static GridPane newGridPane() {
        GridPane gridPane = new GridPane();
        gridPane.getStyleClass().add("vnode-gridpane");
        return gridPane;
    }

    public static VBox newVBox() {
        VBox box = new VBox();
        box.getStyleClass().add("vnode-vbox");
        return box;
    }

    public static CheckBox newCheckBox() {
        CheckBox checkBox = new CheckBox();
        checkBox.getStyleClass().add("vnode-checkBox");
        return checkBox;
    }

    /**
     * Returns a raw ComboBox, so the item type is not checked at compile time and callers cast
     * what they read back.
     */
    public static ComboBox newCombo() {
        ComboBox comboBox = new ComboBox();
        comboBox.getStyleClass().add("vnode-combo");
        return comboBox;
    }

    /**
     * Uses the ControlsFX CheckComboBox, which lets several items be checked at once, unlike the
     * plain combo above.
     */
    public static CheckComboBox newCheckCombo() {
        CheckComboBox comboBox = new CheckComboBox();
        comboBox.getStyleClass().add("vnode-check-combo");
        return comboBox;
    }

    public static TextField newTextField() {
        TextField nameField = new TextField();
        nameField.getStyleClass().add("vnode-text-field");
        return nameField;
    }

    /**
     * The suggestion set is passed straight to the field's constructor; ValueNodeSkin supplies the
     * set it reads from its data model.
     */
    public static JFXAutocompleteTextField newAutocompleteTextField(Set<String> autocomplete) {
        JFXAutocompleteTextField textField = new JFXAutocompleteTextField(autocomplete);
        textField.getStyleClass().add("vnode-autocomplete-text-field");
        return textField;
    }

    /**
     * The given text becomes the label's initial text.
     */
    public static Label newLabel(String data) {
        Label label = new Label(data);
        label.getStyleClass().add("vnode-text-label");
        return label;
    }

    public static BorderPane newBorderPane() {
        BorderPane borderPane = new BorderPane();
        borderPane.getStyleClass().add("vnode-borderpane");
        return borderPane;
    }

}
