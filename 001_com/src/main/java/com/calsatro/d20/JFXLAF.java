/*
 * Builds JavaFX controls and panes tagged with CSS style classes, and places JavaFX scenes into
 * Swing JFXPanels. Most nested builders follow the same pattern: normal() creates a bare control,
 * styled() hands it to JFXCommon.style with a class name made from a fixed prefix plus a suffix,
 * and named shortcuts choose the suffix. The scene helpers do their work inside JFXThread.runSafe
 * and first call Platform.setImplicitExit(false), so the JavaFX runtime does not shut down when
 * its last window closes. loadCSS attaches the stylesheets resolved by peekCSS from the classpath.
 */
package com.calsatro.d20;

import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.JFXNumberField;
import com.evrenix.jfx.JFXCommon;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.util.BrowserLauncher;
import com.teamdev.jxbrowser.chromium.javafx.BrowserView;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;
import org.controlsfx.control.CheckComboBox;

@SuppressWarnings("WeakerAccess")
public class JFXLAF {

	/**
	 * Resolved through the class loader, so this is a classpath path, not a file-system path.
	 */
	public static final String CSSPATH = "resources/jfx_css/";
	public static final String D20PRO_CSS = "d20pro.css";
	public static final String VWORKFLOWS_CSS = "vworkflows.css";
	public static final String FEATURE_LIB_CSS = "featureLibrary.css";

	private static final Logger lg = Logger.getLogger(JFXLAF.class);

	private JFXLAF() {
	}

	public static Scene loadCSS(Scene scene) {
		JFXCommon.loadCSS(scene, peekCSS());
		return scene;
	}

	/**
	 * Builds a new list on each call: the feature-library sheet first, then the main sheet. A
	 * sheet missing from the classpath becomes a null entry, because getResource returns null.
	 */
	public static List<URL> peekCSS() {
		return Collections.synchronizedList(Arrays.asList(JFXLAF.class.getClassLoader().getResource(CSSPATH + FEATURE_LIB_CSS),
				JFXLAF.class.getClassLoader().getResource(CSSPATH + D20PRO_CSS)));
	}


	/**
	 * content.get() is called inside the runnable passed to runSafe, not at call time, so the
	 * Parent is built in the same step that creates the scene and attaches it. The scene gets the
	 * stylesheets from loadCSS.
	 */
	public static void pokeScene(JFXPanel jfx, Supplier<Parent> content) {
		JFXThread.runSafe(() -> {
			Platform.setImplicitExit(false);
			Scene scene = loadCSS(new Scene(content.get()));
			jfx.setScene(scene);
		});
	}

	/**
	 * Puts the JxBrowser view into a new JFX scene which is then attached to the
	 * JFX panel.
	 */
	public static void pokeJxScene(JFXPanel jfx, BrowserView view) {
		// Unlike pokeScene, no stylesheets are loaded into this scene.
		JFXThread.runSafe(() -> {
			Platform.setImplicitExit(false);
			Scene scene = new Scene(new BorderPane(view));
			jfx.setScene(scene);
		});
	}

	/**
	 * The scene and its empty pane are created on the calling thread and returned straight away.
	 * Setting the view as the centre and attaching the scene to the panel both happen only inside
	 * the runnable passed to runSafe.
	 */
	public static Scene getJxScene(JFXPanel jfx, BrowserView view) {
		BorderPane pane = new BorderPane();
		Scene scene = new Scene(pane);
		JFXThread.runSafe(() -> {
			Platform.setImplicitExit(false);
			pane.setCenter(view);
			jfx.setScene(scene);
		});
		return scene;
	}

	/**
	 * Any failure to open the URL is logged and swallowed, so callers never see an exception.
	 */
	public static void redirectURLToOS(String url) {
		try {
			BrowserLauncher.openURL(url);

		} catch (Exception e) {
			lg.error("Failed to open URL: " + url, e);
		}
	}

	public static class Tbl {
		public static final int ICON_COL_WIDTH = 22;
		/**
		 * The cell value is the row item itself, wrapped read-only, so a cell factory can build a
		 * per-row icon button from it. Minimum and maximum width are both fixed at 22 pixels. Raw
		 * types are used, so these assignments are unchecked.
		 */
		public static <S> TableColumn<S, S> iconButtonColumn() {
			TableColumn<S, S> col = new TableColumn(" ");
			col.setCellValueFactory(p -> new ReadOnlyObjectWrapper(p.getValue()));
			col.setMinWidth(ICON_COL_WIDTH);
			col.setMaxWidth(ICON_COL_WIDTH);
			return col;
		}
	}

	public static final class Pn {

		public static FlowPane buttonStrip(Node... children) {
			// Applies the style class "pane-button-strip". The given children are laid out left to
			// right and wrap to a new line.
			return JFXCommon.style(new FlowPane(children), "pane-button-strip");
		}

		public static BorderPane borderPane() {
			return JFXCommon.style(new BorderPane(), "pane-default-color");
		}

		public static final class Grd {
			public static GridPane defaultPadding() {
				return JFXCommon.style(new GridPane(), "grid-pane-default-padding");
			}

			public static GridPane normal() {
				return JFXCommon.style(new GridPane(), "grid-pane-default");
			}
		}
	}

	public static final class Lbl {
		public static Label styled(String text, String styleClass) {
			// The suffix gets the prefix "label-", so sectionHeader gives "label-section-header".
			return JFXCommon.style(new Label(text), "label-" + styleClass);
		}

		public static final class Sty {
			public static Label chooserEmpty(String text) {
				return styled(text, "chooser-empty");
			}

			public static Label sectionHeader(String text) {
				return styled(text, "section-header");
			}

			public static Label boldHeader(String text) {
				return styled(text, "bold-header");
			}
		}
	}

	public static class Bttn {
		public static Button normal() {
			Button button = new Button();
			// Every button from this builder shows a hand cursor.
			button.setCursor(Cursor.HAND);
			return button;
		}

		public static Button styled(final String styleClass) {
			return JFXCommon.style(normal(), styleClass);
		}

		public static Button icon(String name) {
			// Adds the prefix "button-", so Sty.ok() gives the class "button-ok". The Sty string
			// constants are passed to styled as they are, and TABLE already includes the prefix.
			return styled("button-" + name);
		}

		public static Button undecorate(Button button) {
			// An inline style takes precedence over stylesheet rules, so this removes the
			// background, border and padding whatever CSS class the button has.
			button.setStyle("-fx-region-background: null; -fx-border-style: null; -fx-padding: 0;");
			return button;
		}

		public static class Sty {
			public static final String SYNC = "sync";
			public static final String MINI_X = "minix";
			public static final String TABLE = "button-table";
			public static final String ARROW_NORTH = "arrowbutton-north";

			public static final Button folder() {
				return icon("folder");
			}

			public static final Button focus() {
				return icon("focus");
			}

			public static final Button ok() {
				return icon("ok");
			}

			public static final Button dismiss() {
				return icon("dismiss");
			}
		}
	}

	public static class TgglBttn {
		public static ToggleButton normal() {
			ToggleButton button = new ToggleButton();
			button.setCursor(Cursor.HAND);
			return button;
		}

		public static ToggleButton styled(final String styleClass) {
			return JFXCommon.style(normal(), styleClass);
		}

		public static ToggleButton icon(String name) {
			// Adds the prefix "togglebutton-", so lock() gives "togglebutton-lock".
			return styled("togglebutton-" + name);
		}

		public static class Sty {
			public static final ToggleButton lock() {
				return icon("lock");
			}

			public static final ToggleButton visible() {
				return icon("visible");
			}
		}
	}

	public static class ImgLabel {

		public static Label normal() {
			Label imageView = new Label();
			return imageView;
		}

		public static Label icon(String name) {
			// icon adds the prefix "label-" while styled adds none. So lock() gives "label-lock"
			// and search() gives "label-search".
			return styled("label-" + name);
		}

		public static Label styled(final String styleClass) {
			return JFXCommon.style(normal(), styleClass);
		}

		public static final Label lock() {
			return icon("lock");
		}

		public static final Label search() {
			return icon("search");
		}
	}

	public static class TxtArea {
		public static TextArea normal() {
			TextArea area = new TextArea();
			return area;
		}

		public static TextArea styled(String styleClass) {
			// styled adds the prefix "textarea-". defaultStyle applies the bare class "default"
			// with no prefix.
			return JFXCommon.style(normal(), "textarea-" + styleClass);
		}

		public static TextArea defaultStyle() {
			return JFXCommon.style(normal(), "default");
		}
	}

	public static class TxtField {
		public static TextField normal() {
			TextField txt = new TextField();
			return txt;
		}

		/**
		 * The check runs only when the field loses focus: not at creation, and not while typing.
		 * The raw predicate receives the TextField itself. A true result means invalid, and adds
		 * "error" unless it is already there. A false result removes every "error" entry.
		 */
		public static TextField addValidation(Predicate predicate, TextField textField) {
			textField.focusedProperty().addListener((observable, oldValue, newValue) -> {
				if(!newValue) {
					if(predicate.test(textField)) {
						if(!textField.getStyleClass().contains("error")) {
							textField.getStyleClass().add("error");
						}
					} else {
						textField.getStyleClass().removeAll(Collections.singleton("error"));
					}
				}
			});
			return textField;
		}

		public static TextField defaultStyle() {
			// This becomes the class "text-field-default" through styled.
			return styled("default");
		}

		public static TextField styled(String styleClass) {
			return JFXCommon.style(normal(), "text-field-" + styleClass);
		}
	}

	public static class NumberField {
		public static JFXNumberField normal() {
			JFXNumberField txt = new JFXNumberField();
			return txt;
		}

		public static JFXNumberField defaultStyle() {
			return styled("default");
		}

		/**
		 * Styles a field that already exists instead of creating one. It uses the same
		 * "number-field-" prefix as styled.
		 */
		public static JFXNumberField styleExisting(JFXNumberField field, String styleClass) {
			return JFXCommon.style(field, "number-field-" + styleClass);
		}

		public static JFXNumberField styled(String styleClass) {
			return JFXCommon.style(normal(), "number-field-" + styleClass);
		}
	}

	public static class Check {
		public static CheckBox normal() {
			CheckBox box = new CheckBox();
			return box;
		}

		public static CheckBox defaultImages() {
			// This becomes the class "check-box-default".
			return styled("default");
		}

		public static CheckBox styled(String styleClass) {
			return JFXCommon.style(normal(), "check-box-" + styleClass);
		}
	}

	public static class CheckCombo {
		public static CheckComboBox normal() {
			CheckComboBox comboBox = new CheckComboBox();
			return comboBox;
		}

		public static CheckComboBox defaultStyle() {
			return styled("default");
		}

		public static CheckComboBox styled(String styleClass) {
			// CheckComboBox and ComboBox share the prefix "combo-box-", so both default styles
			// give "combo-box-default".
			return JFXCommon.style(normal(), "combo-box-" + styleClass);
		}
	}

	public static class Combo {
		public static ComboBox normal() {
			ComboBox box = new ComboBox();
			return box;
		}

		public static ComboBox defaultStyle() {
			return styled("default");
		}

		public static ComboBox styled(String styleClass) {
			return JFXCommon.style(normal(), "combo-box-" + styleClass);
		}
	}

	public static class Tabs {
		public static TabPane normal() {
			TabPane tabs = new TabPane();
			return tabs;
		}

		public static TabPane defaultStyle() {
			return styled("default");
		}

		public static TabPane styled(String styleClass) {
			// Adds the prefix "tab-pane-", so defaultStyle gives "tab-pane-default".
			return JFXCommon.style(normal(), "tab-pane-" + styleClass);
		}
	}

	public static class ListViews {
		/**
		 * Unlike the other builders, this one styles a ListView passed in by the caller and
		 * returns that same list. The default style is "list-view-default".
		 */
		public static ListView defaultStyle(ListView listView) {
			return styled(listView, "default");
		}

		public static ListView styled(ListView listView, String styleClass) {
			return JFXCommon.style(listView, "list-view-" + styleClass);
		}
	}
}
