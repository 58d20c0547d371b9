/*
 * Builds a JavaFX form for editing one trait trigger: five editable, autocompleting combo boxes
 * (name, source, level, tab, product) and an HTML editor for the long description. The constructor
 * collects the suggestion lists once, from the trigger library's "Trait" names, sources, tabs and
 * products, plus the levels "0" to "29". buildPane creates the controls, lays them out and then
 * calls loadData to fill them from the trigger. saveData writes the control values back and
 * notifies listeners. The control fields exist only after buildPane has run, so buildPane must
 * come before any loadData or saveData call.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.trigger;

import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.AutoCompleteComboBoxListener;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.trait.GenericTrait;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.web.HTMLEditor;

public class TraitEditorPanel extends FeatureTriggerEditorPanel {
    private ComboBox<String> name;
    private ComboBox<String> source;
    private ComboBox<String> tab;
    private ComboBox<String> product;
    private ComboBox<String> level;
    private HTMLEditor description;
    private List<String> autocomplete;
    private List<String> autocompleteS;
    private List<String> autocompleteT;
    private List<String> autocompleteP;
    private List<String>autocompleteL;

    /**
     * Suggestions are read once, here; triggers added to the library later appear only in panels
     * constructed afterwards.
     */
    public TraitEditorPanel(List<String> availableNames) {
        this.autocomplete = Rules.getInstance().getAbstractApp().accessFeatureTriggerLibrary().getAllTriggerNames("Trait");
        this.autocompleteS = Rules.getInstance().getAbstractApp().accessFeatureTriggerLibrary().getAllTriggerSources("Trait");
        this.autocompleteT = Rules.getInstance().getAbstractApp().accessFeatureTriggerLibrary().getAllTriggerTabs("Trait");
        this.autocompleteP = Rules.getInstance().getAbstractApp().accessFeatureTriggerLibrary().getAllTriggerProducts("Trait");
        this.autocompleteL = new ArrayList<>();
        // The bound i < 30 gives thirty entries, "0" through "29".
        for (int i = 0; i < 30; i++) {
            autocompleteL.add(String.valueOf(i));
        }
    }


    @Override
    public void saveData(FeatureTrigger trigger) {
        // The cast throws ClassCastException for any trigger that is not a GenericTrait.
        GenericTrait trait = (GenericTrait)trigger;
        trait.setName(name.getValue());
        trait.setSource(source.getValue());
        trait.setTab(tab.getValue());
        trait.setProduct(product.getValue());
        // Byte.valueOf parses the typed text, so non-numeric text or a number outside -128..127
        // (for example "200") throws NumberFormatException; the setters above have already run by
        // then, while the description and the listener call below are skipped.
        trait.setLevel(Byte.valueOf(level.getValue()));
        trait.setLongDescription(description.getHtmlText());
        // Listeners are told only after every field has been written.
        notifyListeners(trigger);
    }

    @Override
    public void loadData(FeatureTrigger trigger) {
        GenericTrait trait = (GenericTrait)trigger;
        name.setValue(trait.getName());
        source.setValue(trait.getSource());
        tab.setValue(trait.getTab());
        product.setValue(trait.getProduct());
        // The byte is shown as plain decimal text, for example 3 becomes "3", which matches the
        // suggestion entries.
        level.setValue(String.valueOf(trait.getLevel()));
        description.setHtmlText(trait.getLongDescription());
    }

    @Override
    public Pane buildPane(FeatureTrigger trigger) {
        GridPane gridPane = JFXLAF.Pn.Grd.normal();
        BorderPane borderPane = JFXLAF.Pn.borderPane();

        Label nameLabel = JFXLAF.Lbl.Sty.sectionHeader("Name");
        Label sourceLabel = JFXLAF.Lbl.Sty.sectionHeader("Source");
        Label levelLabel = JFXLAF.Lbl.Sty.sectionHeader("Level");
        Label tabLabel = JFXLAF.Lbl.Sty.sectionHeader("Categorize in tab");
        Label productLabel = JFXLAF.Lbl.Sty.sectionHeader("Module/product");
        Label descriptionLabel = JFXLAF.Lbl.Sty.sectionHeader("Description");

        // Each combo box follows the same three steps: make it editable, add its suggestions, and
        // construct an AutoCompleteComboBoxListener on it without keeping a reference.
        name = JFXLAF.Combo.defaultStyle();
        name.setEditable(true);
        name.getItems().addAll(autocomplete);
        new AutoCompleteComboBoxListener<>(name);
        source = JFXLAF.Combo.defaultStyle();
        source.setEditable(true);
        source.getItems().addAll(autocompleteS);
        new AutoCompleteComboBoxListener<>(source);
        tab = JFXLAF.Combo.defaultStyle();
        tab.setEditable(true);
        tab.getItems().addAll(autocompleteT);
        new AutoCompleteComboBoxListener<>(tab);
        product = JFXLAF.Combo.defaultStyle();
        product.setEditable(true);
        product.getItems().addAll(autocompleteP);
        new AutoCompleteComboBoxListener<>(product);
        level = JFXLAF.Combo.defaultStyle();
        level.setEditable(true);
        level.getItems().addAll(autocompleteL);
        new AutoCompleteComboBoxListener<>(level);
        description = new HTMLEditor();

        // Labels go in column 0 and controls in column 1, one row each: name, source, level, tab,
        // product.
        gridPane.add(nameLabel, 0,0);
        gridPane.add(name, 1,0);
        gridPane.add(sourceLabel, 0,1);
        gridPane.add(source, 1,1);
        gridPane.add(levelLabel, 0,2);
        gridPane.add(level, 1,2);
        gridPane.add(tabLabel, 0,3);
        gridPane.add(tab, 1,3);
        gridPane.add(productLabel, 0,4);
        gridPane.add(product, 1,4);

        VBox descriptBox = new VBox();
        descriptBox.getChildren().addAll(descriptionLabel, description);

        // The grid sits at the top, and the description label and editor fill the centre.
        borderPane.setTop(gridPane);
        borderPane.setCenter(descriptBox);

        // This must come after the controls are created above, because loadData writes into them.
        loadData(trigger);

        return borderPane;
    }
}
