/*
 * Builds and shows a JavaFX window with a WebView of given HTML, an optional image on the left and
 * an OK button that closes it. Size, title and owner are plain fields read only when show or
 * showdAndWait calls build, so they must be set before showing; each show builds a fresh Stage and
 * replaces the stage field.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.elements;

import com.evrenix.jfx.JFXCommon;
import com.calsatro.d20.JFXLAF;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class WebViewWindow
{
	protected Stage stage;
	protected Integer width = 400;
	protected Integer height = 250;

	private Button ok;
	private WebView content = new WebView();
	private Window owner;
	private String title;
	private ImageView imageView;

	/**
	 * Leaves the WebView empty; no HTML is loaded on this path.
	 */
	public WebViewWindow(Window owner)
	{
		this();
		this.owner = owner;
	}

	public WebViewWindow(String text)
	{
		// Turns contenteditable off so the shown HTML can't be edited; the context menu is
		// disabled as well.
		if (text.contains("contenteditable=\"true\""))
		{
			text = text.replace("contenteditable=\"true\"", "contenteditable=\"false\"");
		}

		content.getEngine().loadContent(text);
		content.setContextMenuEnabled(false);
	}

	public WebViewWindow(String text, Image image)
	{
		this(text);
		imageView = new ImageView(image);
	}

	public WebViewWindow()
	{

	}

	public WebView getWebView()
	{
		return content;
	}

	public Integer getHeight()
	{
		return height;
	}

	public void setHeight(Integer height)
	{
		this.height = height;
	}

	public Integer getWidth()
	{
		return width;
	}

	public void setWidth(Integer width)
	{
		this.width = width;
	}

	public Stage getStage()
	{
		return stage;
	}

	public void setStage(Stage stage)
	{
		this.stage = stage;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public Window getOwner()
	{
		return owner;
	}

	public void setOwner(Window owner)
	{
		this.owner = owner;
	}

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

	private void build()
	{
		stage = new Stage();

		stage.setAlwaysOnTop(true);

		if (owner != null)
		{
			stage.initOwner(owner);
			// With an owner the window blocks input to the rest of the application until closed;
			// without one it is not modal.
			stage.initModality(Modality.APPLICATION_MODAL);
		}

		ok = JFXLAF.Bttn.Sty.ok();

		ok.setText("      ");
		ok.setMinWidth(15d);
		ok.setOnAction(event -> stage.close());

		BorderPane pane = JFXLAF.Pn.borderPane();
		FlowPane buttonsPane = JFXLAF.Pn.buttonStrip(ok);

		pane.setCenter(content);
		// imageView is null unless the image constructor was used, which leaves the left side
		// empty.
		pane.setLeft(imageView);
		pane.setBottom(buttonsPane);

		Scene scene = new Scene(pane, width, height);

		// getResource returns null if this stylesheet is not on the classpath, and toExternalForm
		// then throws.
		scene.getStylesheets()
				.add(WebViewWindow.class.getClassLoader().getResource("resources/jfx_css/vworkflows.css").
						toExternalForm());

		JFXCommon.loadCSS(scene, JFXLAF.peekCSS());

		stage.setTitle(title);
		stage.setScene(scene);
	}
}
