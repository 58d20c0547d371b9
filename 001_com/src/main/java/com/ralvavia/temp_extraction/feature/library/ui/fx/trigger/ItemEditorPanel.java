/*
 * Edits a single Item trigger in a JavaFX form. buildPane creates the controls, lays them out on a
 * grid above an HTML description editor, and then fills them through loadData. loadData and
 * saveData depend on the fields that buildPane creates, so buildPane must run first. saveData
 * copies the control values back onto the ItemTemplate and notifies listeners. Clicking the image
 * runs the optional image chooser on the Swing thread, and the chosen ID is held in imageId until
 * saveData writes it.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.trigger;

import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.AutoCompleteComboBoxListener;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.lf.SwingSafe;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Insets;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.web.HTMLEditor;

public class ItemEditorPanel extends FeatureTriggerEditorPanel {

    private TextField name;
    private ComboBox<String> source;
    private ComboBox<String> product;
    private TextField quantity;
    private ComboBox<String> useAmmunition;
    private TextField weight;    
    private HTMLEditor description;
    private ImageView imageView;
    private ImageProvider provider;
    /**
     * The image ID waiting to be saved. loadData and the chooser set it, and saveData writes it.
     */
    private short imageId;    
    /**
     * When empty, a click on the image neither blocks the parent nor opens a chooser. When
     * present, the function is called with -1 and returns the chosen ID, or empty if nothing was
     * chosen.
     */
    private Optional<Function<Short, Optional<Short>>> imageChooser;
    private List<String> autocompleteN;
    private List<String> autocompleteS;
    private List<String> autocompleteP;

    /**
     * The autocomplete lists are read once here, so triggers added later appear only in panels
     * built after that.
     */
    public ItemEditorPanel(ImageProvider imageProvider, Optional<Function<Short, Optional<Short>>> imageChooser) {
        this.provider = imageProvider;
        this.imageChooser = imageChooser;
        autocompleteN = Rules.getInstance().getAbstractApp().accessFeatureTriggerLibrary().getAllTriggerNames("Item");
        autocompleteS = Rules.getInstance().getAbstractApp().accessFeatureTriggerLibrary().getAllTriggerSources("Item");
        autocompleteP = Rules.getInstance().getAbstractApp().accessFeatureTriggerLibrary().getAllTriggerProducts("Item");
    }

    @Override
    public void saveData(FeatureTrigger trigger) {
        // The trigger must be an ItemTemplate, or the cast throws.
        ItemTemplate item = (ItemTemplate) trigger;
        item.setName(name.getText());
        item.setProduct(product.getValue());
        item.setSource(source.getValue());
        // Quantity is stored as the raw text typed.
        item.assignQuantity(quantity.getText());
        // "none" in any case means no ammunition. It clears the type only on an item that is
        // currently ammo; any other item is left unchanged.
        if (!useAmmunition.getValue().equalsIgnoreCase("none")) {
            item.assignAmmunitionType(useAmmunition.getValue());
        } else if (item.isAmmo()) {
            item.assignAmmunitionType("");
        }
        try {
            // e.g. "2.5" is stored as 2.5f, while "abc" throws and is ignored.
            item.assignWeight(Float.valueOf(weight.getText()));
        } catch (NumberFormatException e) {
            // keep the previous weight when the field is not a number
        }
        item.assignInfo(description.getHtmlText());
        // Written even if the user never clicked the image.
        item.assignImageID(imageId);
        // Listeners are notified only after every field has been assigned.
        notifyListeners(trigger);

    }

    @Override
    public void loadData(FeatureTrigger trigger) {
        ItemTemplate item = (ItemTemplate) trigger;
        name.setText(item.getName());
        source.setValue(item.getSource());
        product.setValue(item.getProduct());
        // An empty quantity is shown as "1", so a save without edits writes "1" back.
        String quant = item.accessQuantity().isEmpty() ? "1" : item.accessQuantity();
        quantity.setText(quant);
        // An empty ammunition type is shown as "none", the value saveData treats as no ammunition.
        if (!item.accessAmmunitionType().isEmpty()) {
            useAmmunition.setValue(item.accessAmmunitionType());
        } else {
            useAmmunition.setValue("none");
        }
        weight.setText(String.valueOf(item.accessWeight()));
        description.setHtmlText(item.accessInfo());
        // The provider's image is cast to BufferedImage and converted for JavaFX display.
        Image image = SwingFXUtils.toFXImage((BufferedImage) provider.getItemImage(item.accessImageID()), null);
        // Reset from the trigger so that a pick made for an earlier trigger is not saved onto this
        // one.
        imageId = item.accessImageID();
        imageView.setImage(image);
    }

    @Override
    public Pane buildPane(FeatureTrigger trigger) {
        GridPane gridPane = JFXLAF.Pn.Grd.normal();
        BorderPane borderPane = JFXLAF.Pn.borderPane();
        Label nameLabel = JFXLAF.Lbl.Sty.sectionHeader("Name");
        nameLabel.setPadding(new Insets(2, 2, 2, 2));
        Label sourceLabel = JFXLAF.Lbl.Sty.sectionHeader("Source");
        sourceLabel.setPadding(new Insets(2, 2, 2, 2));
        Label productLabel = JFXLAF.Lbl.Sty.sectionHeader("Module/product");
        productLabel.setPadding(new Insets(2, 2, 2, 2));
        Label weightLabel = JFXLAF.Lbl.Sty.sectionHeader("Weight");
        weightLabel.setPadding(new Insets(2, 2, 2, 2));
        Label quantityLabel = JFXLAF.Lbl.Sty.sectionHeader("Quantity");
        quantityLabel.setPadding(new Insets(2, 2, 2, 2));
        Label useAmmunitionLabel = JFXLAF.Lbl.Sty.sectionHeader("use Style");
        useAmmunitionLabel.setPadding(new Insets(2, 2, 2, 2));
        Label descriptionLabel = JFXLAF.Lbl.Sty.sectionHeader("Description");
        Label imageLabel = JFXLAF.Lbl.Sty.sectionHeader("Image icon");
        Label imageFooter = JFXLAF.Lbl.Sty.sectionHeader("click the image to change the icon for this item");
        descriptionLabel.setPadding(new Insets(2, 2, 2, 2));
        Label space0 = JFXLAF.Lbl.Sty.sectionHeader("  ");
        Label space1 = JFXLAF.Lbl.Sty.sectionHeader("  ");
        Label space2 = JFXLAF.Lbl.Sty.sectionHeader("  ");
        name = JFXLAF.TxtField.defaultStyle();
        product = JFXLAF.Combo.defaultStyle();
        product.setEditable(true);
        product.getItems().addAll(autocompleteP);
        new AutoCompleteComboBoxListener<>(product);
        source = JFXLAF.Combo.defaultStyle();
        source.setEditable(true);
        source.getItems().addAll(autocompleteS);
        new AutoCompleteComboBoxListener<>(source);
        quantity = JFXLAF.TxtField.defaultStyle();
        useAmmunition = JFXLAF.Combo.defaultStyle();
        // "none" goes first, then each AMMO_TYPES entry, so the values loadData sets and saveData
        // reads use the same strings.
        useAmmunition.getItems().add("none");
        ItemTemplate.AMMO_TYPES.forEach((t) -> {
         useAmmunition.getItems().add(t);   
        });
        weight = JFXLAF.TxtField.defaultStyle();
        imageView = new ImageView();
        imageView.setOnMouseClicked((MouseEvent event) -> {
            // Blocking is added only when a chooser exists, which matches the removal inside
            // ifPresent below.
            if (imageChooser.isPresent()) {
                parent.addBlocking();
            }
            // The chooser runs on the Swing thread through SwingSafe, away from the FX click
            // handler.
            SwingSafe.runSafe(() -> {
                imageChooser.ifPresent((Function<Short, Optional<Short>> f) -> {
                    Optional<Short> result = f.apply((short) -1);
                    result.ifPresent((Short id) -> {
                        this.imageId = id;
                        this.imageView.setImage(SwingFXUtils.toFXImage((BufferedImage) this.provider.getItemImage(id), null));
                    });
                    // Unblocks whether or not an ID was chosen.
                    parent.removeBlocking();
                });
            });
        });
        description = new HTMLEditor();
        imageView.setFitHeight(50);
        imageView.setFitWidth(50);

        // Image rows span columns 1 to 4. Below them, labels sit in columns 0 and 3, fields in 1
        // and 4, and spacer labels in column 2.
        gridPane.add(imageLabel, 1, 0, 2, 1);
        gridPane.add(imageView, 2, 0, 3, 1);
        gridPane.add(imageFooter, 1, 1, 3, 1);
        gridPane.add(space0, 1, 2);
        gridPane.add(nameLabel, 0, 3);
        gridPane.add(name, 1, 3);
        gridPane.add(space1, 2, 3);
        gridPane.add(sourceLabel, 3, 3);
        gridPane.add(source, 4, 3);
        gridPane.add(weightLabel, 0, 4);
        gridPane.add(weight, 1, 4);
        gridPane.add(space2, 2, 4);
        gridPane.add(productLabel, 3, 4);
        gridPane.add(product, 4, 4);
        gridPane.add(quantityLabel, 0, 5);
        gridPane.add(quantity, 1, 5);
        gridPane.add(useAmmunitionLabel, 0, 6);
        gridPane.add(useAmmunition, 1, 6);
        gridPane.setPadding(new Insets(2, 2, 2, 2));
        borderPane.setTop(gridPane);
        VBox descriptBox = new VBox();
        descriptBox.getChildren().addAll(descriptionLabel, description);

        borderPane.setCenter(descriptBox);
        // Runs last because it writes into the controls created above.
        loadData(trigger);
        return borderPane;
    }

}
