/*
 * Builds the edit form for one Script: a header grid with name, product, source and a
 * show-when-locked checkbox, plus tabs for the HTML description, the Ace code editor and fixed
 * instructions. The code editor tab and checkbox appear only for scripts that are not encrypted.
 * build must run first, because it creates the fields and then calls loadLogic to fill them from
 * the script. While the form is open, a valid script's code is kept out of the validator scope;
 * savePoolLogic puts the saved code back when it validates, and cancelLogic puts the old code
 * back.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.script.editor;

import com.ralvavia.temp_extraction.plugin.feature.model.script.Script;
import com.evrenix.jfx.window.JFXDialog;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.AbstractApp;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.web.HTMLEditor;
import javafx.scene.web.WebView;
import javafx.stage.Window;

public class ScriptEditorPanel {
    protected Script script;
    private TextField scriptName;
    private TextField scriptSource;
    private TextField scriptProduct;

    private CheckBox showScriptWhenLocked;
    private HTMLEditor description;
    private AbstractApp app;

    private AceBrowserPanel aceBrowserPanel;

    private BorderPane editorRootPanel;
    private Window owner;
    private TabPane tabPane;
    private boolean inLibrary;
    /**
     * Shown read-only in a WebView, with contenteditable set to false on the wrapping div.
     */
    private String textInstructions = " <div contenteditable=\"false\">Script should contain a declared main function with name equals script name;<br>" +
            "Whitespaces are not allowed in script name;<br>" +
            "Script main function should return value;<br>" +
            "No external libraries allowed;<br> </div>";

    /**
     * inLibrary decides whether the product and source fields can be edited.
     */
    public ScriptEditorPanel(Script script, AbstractApp app, boolean inLibrary) {
        this.app = app;
        this.inLibrary = inLibrary;
        this.script = script;
    }

    public Script getScript() {
        return script;
    }

    public Window getOwner() {
        return owner;
    }

    public void setOwner(Window owner) {
        this.owner = owner;
    }

    /**
     * loadLogic runs after both panels are built because it writes into the fields they create.
     */
    protected Parent build() {
        editorRootPanel = JFXLAF.Pn.borderPane();
        editorRootPanel.setTop(buildTopEditorPanel());
        editorRootPanel.setCenter(initPanels());

        loadLogic();

        return editorRootPanel;
    }

    private Node initPanels() {
        description = new HTMLEditor();
        Tab descriptionTab = new Tab("Description", description);
        Tab intructions = new Tab("Instructions", getInstructions());

        tabPane = JFXLAF.Tabs.defaultStyle();
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

        tabPane.getTabs().add(descriptionTab);
        // For encrypted scripts no Ace panel is created, so aceBrowserPanel stays null;
        // savePoolLogic checks isEncrypted before using it.
        if(!script.isEncrypted()) {
            Tab scriptTab = new Tab("Script");
            scriptTab.setContent(buildScriptEditor());
            tabPane.getTabs().add(scriptTab);
        }
        tabPane.getTabs().add(intructions);
        return tabPane;
    }

    private WebView getInstructions() {
        WebView content = new WebView();
        content.getEngine().loadContent(textInstructions);
        content.setContextMenuEnabled(false);
        return content;

    }

    private Node buildScriptEditor() {
        // The panel gets the application's Jetty port, which serves the editor page, and the
        // stored script text as its initial content.
        aceBrowserPanel = new AceBrowserPanel(app.getJettyPort(), script.getScript());
        return aceBrowserPanel.buildNode();
    }

    /**
     * Always returns true; an invalid script the user declines to save leaves the Script
     * unchanged, and its code back in the validator scope, yet the caller still closes.
     */
    protected boolean savePoolLogic() {
        if(!script.isEncrypted()) {
            // The code is read straight from the browser page, not from the Script.
            String code = aceBrowserPanel.getCode();
            // On success the edited fields are written, the script is marked valid and the new
            // code joins the validator scope in place of the version loadLogic removed.
            if (app.accessScriptLibrary().getValidator().validateCode(code)) {
                writeToScript(code);
                script.setValid(true);
                app.accessScriptLibrary().getValidator().addToScope(code);
                return true;
            }
            // Saving an invalid script anyway disables it and marks it invalid, and its code is
            // not added to the validator scope.
            boolean save = JFXDialog.confirm(editorRootPanel, "Script is invalid. Save anyway?");
            if (save) {
                script.setEnabled(false);
                script.setValid(false);
                writeToScript(code);
            } else {
                cancelLogic();
            }
        } else {
            // For encrypted scripts only the header text and description are written; the code and
            // the show-when-locked flag stay as they were.
            script.setName(scriptName.getText());
            script.setSource(scriptSource.getText());
            script.setProduct(scriptProduct.getText());
            script.setDescription(description.getHtmlText());
        }
        return true;
    }

    /**
     * Copies every form field, the checkbox state and the given code into the script.
     */
    private void writeToScript(String code){
        script.setName(scriptName.getText());
        script.setSource(scriptSource.getText());
        script.setProduct(scriptProduct.getText());
        script.setDescription(description.getHtmlText());
        script.setShowWhenEncrypted(showScriptWhenLocked.isSelected());
        script.setScript(code);
    }

    protected void loadLogic() {
        if(!script.isEncrypted()) {
            // The checkbox value is loaded only here, for scripts that are not encrypted.
            showScriptWhenLocked.setSelected(script.isShowWhenEncrypted());
            if (script.isValid()) {
                // Only a valid script's code is in the scope, so only that code is removed while
                // editing.
                app.accessScriptLibrary().getValidator().removeFromScope(script.getScript());
            }
        }
        scriptName.setText(script.getName());
        scriptSource.setText(script.getSource());
        scriptProduct.setText(script.getProduct());
        description.setHtmlText(script.getDescription());
    }

    /**
     * Puts back the code loadLogic removed from the validator scope, for an editor closed without
     * saving the script.
     */
    protected void cancelLogic() {
        if (!script.isEncrypted() && script.isValid()) {
            app.accessScriptLibrary().getValidator().addToScope(script.getScript());
        }
    }

    private Node buildTopEditorPanel() {
        Label name = JFXLAF.Lbl.Sty.sectionHeader("Name");
        Label source = JFXLAF.Lbl.Sty.sectionHeader("Source");
        Label prod = JFXLAF.Lbl.Sty.sectionHeader("Product");
        Label showLocked = JFXLAF.Lbl.Sty.sectionHeader("Show editor when locked");

        scriptProduct = JFXLAF.TxtField.defaultStyle();
        scriptProduct.setId("feature_lib_edit_header_name_input");
        // Outside the library, product and source are shown but cannot be edited.
        scriptProduct.setDisable(!inLibrary);

        scriptSource = JFXLAF.TxtField.defaultStyle();
        scriptSource.setId("feature_lib_edit_header_name_input");
        scriptSource.setDisable(!inLibrary);

        scriptName = JFXLAF.TxtField.defaultStyle();
        scriptName.setId("feature_lib_edit_header_name_input");
        // The predicate is true when the name contains a space character; tabs and other
        // whitespace do not trigger it.
        JFXLAF.TxtField.addValidation((o) -> scriptName.getText().contains(" "), scriptName);

        showScriptWhenLocked = JFXLAF.Check.defaultImages();

        GridPane gridPane = JFXLAF.Pn.Grd.defaultPadding();
        gridPane.setId("feature_lib_edit_header_gridpane");

        gridPane.add(name, 0, 0);
        gridPane.add(scriptName, 1, 0);
        // Row 0 holds the name, plus the show-when-locked label and checkbox in columns 2 and 3
        // for unencrypted scripts; rows 1 and 2 hold product and source.
        if(!script.isEncrypted()) {
            gridPane.add(showLocked, 2, 0);
            gridPane.add(showScriptWhenLocked, 3, 0);
        }
        gridPane.add(prod, 0, 1);
        gridPane.add(scriptProduct, 1, 1);
        gridPane.add(source, 0, 2);
        gridPane.add(scriptSource, 1, 2);
        return gridPane;
    }
}
