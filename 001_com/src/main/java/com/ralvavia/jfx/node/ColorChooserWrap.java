/*
 * Shows a clickable swatch for an AWT color, or a "No Color" label when the color is null, and
 * lets the user choose a new color through a Swing chooser. buildNode must run first because it
 * creates the container whose center updateGoods replaces; every later change rebuilds that
 * center. Clicks hop to the Swing thread to open the chooser. The choice comes back through
 * update, which hops to the JavaFX thread before storing it. peekColor must be called on the
 * JavaFX thread.
 */
package com.ralvavia.jfx.node;

import com.evrenix.jfx.JFXColor;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.lf.ColorChooserHijack;

import java.awt.Color;
import java.util.Optional;

import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ColorChooserWrap extends D20SimpleNodeWrap {
	
	private static final Logger lg = Logger.getLogger(ColorChooserWrap.class);
	
	private final String _name;
	private final Color _defaultColor;
	private final JComponent _anchor;
	private final SimpleObjectProperty<Color> _color;
	private Rectangle _colorBox;
	private BorderPane _area;
	private boolean _canBeNull = true;

	public ColorChooserWrap(final String name, Color initialColor, final Color defaultColor, final JComponent anchor) {
		_name = name;
		_defaultColor = defaultColor;
		_anchor = anchor;
		_color = new SimpleObjectProperty<Color>(initialColor);
	}

	@Override
	protected Node buildNode() {
		_area = new BorderPane();
		_area.setCursor(Cursor.HAND);
		updateGoods();
		return _area;
	}
	
	private Node buildNoColor() {
		Label label = JFXLAF.Lbl.Sty.chooserEmpty("No Color");
		BorderPane.setAlignment(label, Pos.CENTER_LEFT);
		
		BorderPane area = new BorderPane(label);
		area.setOnMouseClicked(event -> SwingUtilities.invokeLater(() -> onClick()));
		return area;
	}
	
	private Node buildWithColor() {
		_colorBox = new Rectangle();
		_colorBox.setFill(JFXColor.convertFromAWT(_color.get()));
		Region region = new Region() {
			{
				getChildren().add(_colorBox);
			}
		};
		region.setOnMouseClicked(event -> SwingUtilities.invokeLater(() -> onClick()));
		// Binding to the region's size makes the swatch fill whatever space the layout gives it.
		_colorBox.widthProperty().bind(region.widthProperty());
		_colorBox.heightProperty().bind(region.heightProperty());

		BorderPane area = new BorderPane(region);
		// _canBeNull is read each time the swatch is built, so setCanBeNull only affects swatches
		// built after it is called. Clearing stores null, which makes updateGoods swap in the "No
		// Color" label.
		if(_canBeNull) {
			Button buttonX = JFXLAF.Bttn.icon("minix");
			buttonX.setOnAction(event -> {
				_color.set(null);
				updateGoods();
			});
			area.setRight(buttonX);
		}
		return area;
	}

	private void updateGoods() {
		_area.setCenter(null != _color.get() ? buildWithColor() : buildNoColor());
	}

	private void onClick() {
		Color color = _color.get();
		if(null == color) {
			// With no current color, the chooser opens on the default; for example, a cleared
			// swatch reopens at defaultColor.
			color = _defaultColor;
		}

		// The chooser reports back through update; an empty Optional leaves the color and the
		// display unchanged.
		ColorChooserHijack.perform(_name, color, this::update, _anchor);
	}

	private void update(Optional<Color> optColor) {
		optColor.ifPresent(color -> JFXThread.runSafe(() -> {
			lg.debug("Updated color: " + color);
			_color.set(color);
			updateGoods();
		}));
	}

	public void setCanBeNull(boolean b) {
		_canBeNull = b;
	}
	public Color peekColor() {
		JFXThread.throwIfNotApplicationThread();
		
		return _color.get();
	}
}
