/*
 * Shows a JavaFX ColorPicker for an AWT color, with a clear button beside it. The picker starts at
 * the stored color, or at the transparent NOCOLOR when the stored color is null. Clearing stores
 * NOCOLOR rather than null, so after a clear the color-holding layout is built again. Each
 * updateGoods call creates a new picker and replaces _picker: peekColor reads that picker, while
 * peekJFXColor converts the stored _color, so the two can differ. buildNode must run before
 * anything else, and both peek methods require the JavaFX thread.
 */
package com.ralvavia.jfx.node;

import com.evrenix.jfx.JFXColor;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.JFXLAF;

import java.awt.Color;
import java.util.Optional;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class JFXColorChooserWrap extends D20SimpleNodeWrap {
	
	private static final Logger lg = Logger.getLogger(ColorChooserWrap.class);
	
	private final String _name;
	private final Color _defaultColor;
	private final JComponent _anchor;
	private final SimpleObjectProperty<Color> _color;
	private ColorPicker _picker;
	private Rectangle _colorBox;
	private BorderPane _area;
	private boolean _canBeNull = true;

	/**
	 * Black with alpha 0, so it is fully transparent; because it is not null, buildNoColor is
	 * reached only when the initial color is null.
	 */
	private static final Color NOCOLOR = new Color(0,0,0,0);
	
	public JFXColorChooserWrap(final String name, Color initialColor, final Color defaultColor, final JComponent anchor) {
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
		_picker = new ColorPicker(JFXColor.convertFromAWT(NOCOLOR));
		// The picker's width is held between 50 and 100.
		_picker.setMinWidth(50);
		_picker.setMaxWidth(100);
		Region region = new Region() {
			{
				getChildren().add(_picker);
			}
		};
		BorderPane area = new BorderPane(region);
		Button buttonX = JFXLAF.Bttn.icon("minix");
		buttonX.setOnAction(event -> {
			_color.set(NOCOLOR);
			_picker.setValue(JFXColor.convertFromAWT(NOCOLOR));
			updateGoods();
		});
		area.setRight(buttonX);
		return area;
	}
	
	private Node buildWithColor() {
		_picker = new ColorPicker(JFXColor.convertFromAWT(_color.get()));
		_picker.setMinWidth(50);
		_picker.setMaxWidth(100);
		Region region = new Region() {
			{
				getChildren().add(_picker);
			}
		};
		// onClick runs on the JavaFX thread and sets the JavaFX picker value.
		region.setOnMouseClicked(event -> onClick());
		
		BorderPane area = new BorderPane(region);
		Button buttonX = JFXLAF.Bttn.icon("minix");
		buttonX.setOnAction(event -> {
			_color.set(NOCOLOR);
			_picker.setValue(JFXColor.convertFromAWT(NOCOLOR));
			updateGoods();
		});
		area.setRight(buttonX);
		return area;
	}

	private void updateGoods() {
		_area.setCenter(null != _color.get() ? buildWithColor() : buildNoColor());
	}

	private void onClick() {
		// Puts the stored color, or the default when none is stored, into the picker and copies it
		// back. A click therefore replaces a null color with the default; for example, null with a
		// red default becomes red.
		Color color = _color.get();
		if(null == color) {
			color = _defaultColor;
		}
		
		_picker.setValue(JFXColor.convertFromAWT(color));
		_color.set(JFXColor.convertToAWT(_picker.getValue()));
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
		
		// Reads the picker currently shown rather than _color, so it reflects the picker's own
		// value.
		return JFXColor.convertToAWT(_picker.getValue());
	}
	
	public javafx.scene.paint.Color peekJFXColor() {
		JFXThread.throwIfNotApplicationThread();
		
		return JFXColor.convertFromAWT(_color.get());
	}
}
