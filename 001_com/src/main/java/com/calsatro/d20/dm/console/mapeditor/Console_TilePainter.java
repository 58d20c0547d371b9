/*
 * Lets the Judge pick a tile image from the library's "FLR" listing, shows a 64-pixel preview of
 * it, and serves the tile id, the brush size and the paint-under-images switch as the Palette of
 * the floor painting instrument it owns. activate and deactivate hand the instrument to and from
 * the map console view.
 */
package com.calsatro.d20.dm.console.mapeditor;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.res.CategoryEntityChooserView;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.Console_Abstract_Game;
import com.calsatro.res.server.RESEntity;
import com.sengent.common.logging.LoggingManager;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The Judge's tool that paints map cells with a tile image of the library.
 */
public class Console_TilePainter extends Console_Abstract_Game implements MapInstrument_FloorPainter.Palette {
	/**
	 * Brush sizes offered; size n covers an n by n square of cells.
	 */
	private static final Integer[] BRUSHES = { 1, 2, 3, 4, 5 };
	private static final int PREVIEW = 64;

	private final DM _dm;
	private final MapInstrument_FloorPainter _instrument;
	/**
	 * Starts as NO_SELECTION; peekValue and describe treat any id of zero or less as no tile.
	 */
	private short _tileID = CategoryEntityChooserView.NO_SELECTION;
	private JLabel _preview;
	private JComboBox<Integer> _comboBrush;
	private JCheckBox _checkUnder;

	public Console_TilePainter(DM dm) {
		_dm = dm;
		_instrument = new MapInstrument_FloorPainter(dm, "Tile Painter", this);
	}

	@Override
	public String getName() {
		return "Tile Painter";
	}

	@Override
	protected JComponent buildContent_Initial() {
		// Shows text until a tile is picked; chooseTile then clears the text and sets an icon.
		_preview = LAF.Label.common("No tile chosen");
		_preview.setHorizontalAlignment(SwingConstants.CENTER);

		_comboBrush = D20LF.Spcl.combo();
		for (Integer brush : BRUSHES)
			_comboBrush.addItem(brush);
		_checkUnder = LAF.Check.dialog("Paint under images");

		JPanel area = LAF.Area.clear(new BorderLayout(0, 4));
		area.setBorder(D20LF.Brdr.padded(8));
		area.add(LAF.Button.common(new ChooseAction()), BorderLayout.NORTH);
		area.add(_preview, BorderLayout.CENTER);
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

	/**
	 * Until a tile is chosen the painter clears cells.
	 */
	@Override
	public short peekValue() {
		// Any id of zero or less, such as NO_SELECTION, is reported as 0, the same value a
		// right-click writes.
		return _tileID > 0 ? _tileID : 0;
	}

	@Override
	public int peekBrushSize() {
		// A brush of size 1 is reported until the combo exists.
		return null == _comboBrush ? 1 : (Integer) _comboBrush.getSelectedItem();
	}

	@Override
	public boolean isUnderImages() {
		return null != _checkUnder && _checkUnder.isSelected();
	}

	@Override
	public String describe() {
		// This text goes into the drop bar message built by the instrument.
		return _tileID > 0 ? "the chosen tile" : "nothing (choose a tile)";
	}

	private void chooseTile(JComponent anchor) {
		Collection<RESEntity> entities;
		try {
			entities = _dm.accessRES().getListing("FLR");
		} catch (IOException ioe) {
			String msg = "Failed to get entity listing";
			LoggingManager.warn(Console_TilePainter.class, msg, ioe);
			D20LF.Dlg.showError(anchor, msg + " - see log");
			// On a listing failure the error is logged and shown, and the chooser still opens with
			// an empty list.
			entities = new ArrayList<>();
		}

		CategoryEntityChooserView view = new CategoryEntityChooserView(_dm, "FLR", entities);
		view.showDialog(anchor);
		// Cancelling, or an id of zero or less, keeps the previously chosen tile.
		if (view.isCancelled() || view.getSelectedID() <= 0)
			return;

		_tileID = view.getSelectedID();
		Image img = _dm.accessImageProvider().getFloorImage(_tileID);
		_preview.setText(null);
		// The preview is scaled to 64 by 64 with smooth scaling, whatever the tile's proportions.
		_preview.setIcon(new ImageIcon(img.getScaledInstance(PREVIEW, PREVIEW, Image.SCALE_SMOOTH)));
		// Refreshes the drop bar so its message follows describe() for the new tile.
		_instrument.updateDropBar();
	}

	private class ChooseAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private ChooseAction() {
			super("Choose Tile");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The source button anchors the chooser dialog.
			chooseTile((JComponent) ae.getSource());
		}
	}
}
