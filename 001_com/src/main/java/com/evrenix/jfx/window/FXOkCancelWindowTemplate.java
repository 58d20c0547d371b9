/*
 * A dialog template that shows any content node above a Cancel/OK button strip. Nothing is built
 * until show or showdAndWait runs build. Build calls initControls to make a new Stage and both
 * buttons, then places the content at the center and the buttons at the bottom of a Scene sized
 * width by height. It adds two stylesheets and sets the title. Subclasses override saveLogic and
 * cancelLogic, which the buttons call and which by default only close the stage. Setters for
 * title, size, content and owner take effect only at the next build.
 */
package com.evrenix.jfx.window;

import com.evrenix.jfx.JFXCommon;
import com.calsatro.d20.JFXLAF;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class FXOkCancelWindowTemplate
{
	protected Stage stage;
	protected Integer width = 300;
	protected Integer height = 200;
	protected Button ok;
	protected Button cancel;
	protected Node content;
	protected Window owner;
	protected String title;

	public FXOkCancelWindowTemplate(Node content, Window owner)
	{
		this(content);
		this.owner = owner;
	}

	public FXOkCancelWindowTemplate(Node content)
	{
		this.content = content;
	}

	public FXOkCancelWindowTemplate()
	{
	}

	/**
	 * The buttons exist only after build, so calling this before show throws a
	 * NullPointerException.
	 */
	protected void setDisableButtons(boolean val)
	{
		ok.setDisable(val);
		cancel.setDisable(val);
	}

	public Integer getHeight()
	{
		return this.height;
	}

	public void setHeight(Integer height)
	{
		this.height = height;
	}

	public Integer getWidth()
	{
		return this.width;
	}

	public void setWidth(Integer width)
	{
		this.width = width;
	}

	public Stage getStage()
	{
		return this.stage;
	}

	public void setStage(Stage stage)
	{
		this.stage = stage;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public Window getOwner()
	{
		return this.owner;
	}

	public void setOwner(Window owner)
	{
		this.owner = owner;
	}

	public Node getContent()
	{
		return this.content;
	}

	public void setContent(Node content)
	{
		this.content = content;
	}

	protected void saveLogic()
	{
		stage.close();
	}

	protected void cancelLogic()
	{
		stage.close();
	}

	/**
	 * Needs a prior show or showdAndWait, because stage is null until build creates it.
	 */
	public void closeWindow()
	{
		stage.close();
	}

	/**
	 * Each call rebuilds a new Stage and new buttons, and replaces the previous stage reference.
	 */
	public void showdAndWait()
	{
		build();
		stage.showAndWait();
	}

	public void show()
	{
		build();
		stage.show();
	}

	protected void build()
	{
		//Build gui
		initControls();
		BorderPane pane = JFXLAF.Pn.borderPane();
		FlowPane buttonsPane = JFXLAF.Pn.buttonStrip(cancel, ok);

		pane.setCenter(content);
		pane.setBottom(buttonsPane);

		Scene scene = new Scene(pane,width,height);
		// The stylesheet must be on the classpath, because getResource returns null otherwise and
		// toExternalForm then throws.
		scene.getStylesheets().add(FXOkCancelWindowTemplate.class.getClassLoader().getResource("resources/jfx_css/vworkflows.css").toExternalForm());
		JFXCommon.loadCSS(scene,JFXLAF.peekCSS());
		stage.setTitle(title);
		stage.setScene(scene);
	}

	protected void initControls()
	{
		stage = new Stage();
		stage.setAlwaysOnTop(true);

		// The owner has to be set before build, because initOwner and initModality are only
		// allowed before a stage is shown; without an owner the dialog is not modal.
		if(owner!=null)
		{
			stage.initOwner(owner);
			stage.initModality(Modality.APPLICATION_MODAL);
		}

		ok = JFXLAF.Bttn.Sty.ok();
		ok.setMinWidth(15);
		ok.setText("       ");
		cancel = JFXLAF.Bttn.icon("common");
		cancel.setText("Cancel");

		cancel.setOnAction(event -> cancelLogic());
		ok.setOnAction(event -> saveLogic());
	}

}
