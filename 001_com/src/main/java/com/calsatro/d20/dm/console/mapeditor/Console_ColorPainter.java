/*
 * Builds a grid of swatches, one for each reserved floor colour, plus a brush-size combo and a
 * paint-under-images switch, and serves them as the Palette of the floor painting instrument it
 * owns. The index of the chosen colour in the reserved array is the value that gets painted.
 * Clicking a swatch updates that index and refreshes the instrument's drop bar. activate and
 * deactivate hand the instrument to and from the map console view.
 */
package com.calsatro.d20.dm.console.mapeditor;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.Console_Abstract_Game;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The Judge's tool that paints map cells with one of the reserved floor colours.
 */
public class Console_ColorPainter extends Console_Abstract_Game implements MapInstrument_FloorPainter.Palette {
	/**
	 * Brush sizes offered; size n covers an n by n square of cells.
	 */
	private static final Integer[] BRUSHES = { 1, 2, 3, 4, 5 };
	private static final int SWATCH = 16;

	private final DM _dm;
	private final MapInstrument_FloorPainter _instrument;
	/**
	 * Index of the chosen swatch; it starts at 0, so the first swatch is preselected when the
	 * content is built.
	 */
	private short _value = 0;
	private JComboBox<Integer> _comboBrush;
	private JCheckBox _checkUnder;

	public Console_ColorPainter(DM dm) {
		_dm = dm;
		_instrument = new MapInstrument_FloorPainter(dm, "Color Painter", this);
	}

	@Override
	public String getName() {
		return "Color Painter";
	}

	@Override
	protected JComponent buildContent_Initial() {
		Color[] colors = _dm.accessImageProvider().getReservedFloorColors();
		// Eight swatches per row, with as many rows as the colour count needs.
		JPanel palette = LAF.Area.clear(new GridLayout(0, 8, 2, 2));
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < colors.length; i++) {
			JToggleButton swatch = LAF.ToggleButton.common(new ColorAction((short) i));
			swatch.setIcon(swatch(colors[i]));
			// Preselects the swatch that matches the current value; the ButtonGroup keeps only one
			// swatch selected.
			swatch.setSelected(i == _value);
			group.add(swatch);
			palette.add(swatch);
		}

		_comboBrush = D20LF.Spcl.combo();
		for (Integer brush : BRUSHES)
			_comboBrush.addItem(brush);
		_checkUnder = LAF.Check.dialog("Paint under images");

		JPanel area = LAF.Area.clear(new BorderLayout(0, 4));
		area.setBorder(D20LF.Brdr.padded(8));
		area.add(palette, BorderLayout.CENTER);
		area.add(D20LF.Pnl.labeled(new String[] { "Brush", "" }, new JComponent[] { _comboBrush, _checkUnder }),
				BorderLayout.SOUTH);
		return area;
	}

	@Override
	public void activate() {
		_dm.accessMapConsoleView().assignInstrument(_instrument);
	}

	@Override
	public void deactivate() {
		_dm.accessMapConsoleView().dismissCurrentInstrument(_instrument);
	}

	@Override
	public short peekValue() {
		return _value;
	}

	@Override
	public int peekBrushSize() {
		// Before the content is built, the combo is null and a brush of size 1 is reported.
		return null == _comboBrush ? 1 : (Integer) _comboBrush.getSelectedItem();
	}

	@Override
	public boolean isUnderImages() {
		// Reports false until the checkbox exists.
		return null != _checkUnder && _checkUnder.isSelected();
	}

	@Override
	public String describe() {
		return "colour " + _value;
	}

	private static ImageIcon swatch(Color color) {
		// Fills a solid 16 by 16 RGB square with the colour and disposes of the graphics once it
		// is drawn.
		BufferedImage img = new BufferedImage(SWATCH, SWATCH, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		g2.setColor(color);
		g2.fillRect(0, 0, SWATCH, SWATCH);
		g2.dispose();
		return new ImageIcon(img);
	}

	private class ColorAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private final short _index;

		private ColorAction(short index) {
			_index = index;
			putValue(SHORT_DESCRIPTION, "Colour " + index);
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Records the chosen index, then refreshes the drop bar, whose text is built from
			// describe().
			_value = _index;
			_instrument.updateDropBar();
		}
	}
}
