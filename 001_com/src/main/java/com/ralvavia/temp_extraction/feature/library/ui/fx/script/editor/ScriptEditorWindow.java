/*
 * Opens an always-on-top stage that wraps a ScriptEditorPanel, with Cancel and OK buttons below
 * it. OK calls savePoolLogic, closes the stage when that returns true, and then passes the script
 * to every registered TableUpdateRequiredListener. Cancel and closing the window both call
 * cancelLogic, which puts back the code the panel took out of the validator scope.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.script.editor;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.AbstractLibEditorWindow;
import com.ralvavia.temp_extraction.plugin.feature.model.script.Script;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.AbstractApp;

import java.util.ArrayList;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.Stage;

public class ScriptEditorWindow extends AbstractLibEditorWindow {

    private ScriptEditorPanel parentPanel;

    public ScriptEditorWindow(Script script, AbstractApp abstractApp, boolean inLibrary) {
        // The listeners list is created here, so addListener may be called before build.
        listeners = new ArrayList<>();
        parentPanel = new ScriptEditorPanel(script, abstractApp, inLibrary);
    }


    public void addListener(TableUpdateRequiredListener listener) {
        listeners.add(listener);
    }


    private Node buildFooterButtons() {
        cancel = JFXLAF.Bttn.icon("common");
        cancel.setId("feature_lib_edit_add_button");
        cancel.setText("Cancel");
        cancel.setOnAction((ActionEvent event) -> {
            parentPanel.cancelLogic();
            stage.close();
        });

        ok = JFXLAF.Bttn.icon("ok");
        ok.setId("feature_lib_edit_add_button");
        ok.setText("     ");
        // Listeners are notified after each OK press, whether or not the save changed the script.
        ok.setOnAction((ActionEvent event) -> {
            if (parentPanel.savePoolLogic())
                stage.close();
            for (TableUpdateRequiredListener listener : listeners) {
                listener.update(parentPanel.getScript());
            }
        });

        FlowPane buttonsPane = JFXLAF.Pn.buttonStrip(cancel, ok);
        buttonsPane.setAlignment(Pos.CENTER_RIGHT);

        return buttonsPane;
    }


    /**
     * The owner and the close handler are set before the panel is built and the stage is shown.
     */
    public Stage build() {
        stage = new Stage();
        stage.setAlwaysOnTop(true);
        parentPanel.setOwner(stage);
        // Closing the window is a Cancel.
        stage.setOnCloseRequest(event -> parentPanel.cancelLogic());

        BorderPane borderPane = JFXLAF.Pn.borderPane();
        borderPane.setCenter(parentPanel.build());
        borderPane.setBottom(buildFooterButtons());
        // Width and height come from the base window; sizeToScene then fits the stage to this
        // scene.
        Scene scene = new Scene(borderPane, getWidth().intValue(), getHeight().intValue());

        JFXLAF.loadCSS(scene);
        // The title is the base window's title text followed by the script name.
        stage.setTitle(title + parentPanel.getScript().getName());
        stage.setScene(scene);
        stage.sizeToScene();
        stage.show();
        return stage;
    }
}
