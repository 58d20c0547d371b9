/*
 * Base for a top-level editor window. build() has the subclass create its EditorPanelsKit via
 * initPanels, then puts the kit's view in a scene sized by width and height. It adds the workflow
 * stylesheet and the app's look-and-feel CSS, then titles and shows the stage. Width, height and
 * title must be set before build to take effect.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel;

import com.ralvavia.temp_extraction.feature.library.ui.fx.ObjectUpdateListener;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.AbstractApp;

import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

public abstract class AbstractWorkflowEditorWindow {
    protected boolean inLibrary;
    protected EditorPanelsKit kit;
    protected ObjectUpdateListener[] linteners;
    protected AbstractApp abstractApp;

    public Stage getStage() {
        return stage;
    }

    /**
     * Created with the window and handed to the kit in initPanels, so the kit can close this same
     * stage from its save logic.
     */
    protected Stage stage = new Stage();

    private String title;
    private Integer width = 500;
    private Integer height = 600;

    public AbstractWorkflowEditorWindow(AbstractApp abstractApp, ObjectUpdateListener[] linteners, boolean inLibrary){
        this.abstractApp = abstractApp;
        this.linteners = linteners;
        this.inLibrary = inLibrary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected abstract void initPanels(Stage stage);

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Stage build(){
        BorderPane editorRootPanel = new BorderPane();

        // kit is assigned only by the subclass's initPanels, so this call must come before
        // kit.build() or kit is still null.
        initPanels(stage);
        editorRootPanel.setCenter(kit.build());
        Scene scene = new Scene(editorRootPanel, getWidth(), getHeight());
        // getResource returns null when the path is not on the classpath, and toExternalForm would
        // then throw.
        scene.getStylesheets().add(AbstractWorkflowEditorWindow.class.getClassLoader().getResource("resources/jfx_css/vworkflows.css").toExternalForm());
        JFXLAF.loadCSS(scene);
        stage.setTitle(this.title);
        stage.setScene(scene);
        stage.show();
        return stage;
    }

}
