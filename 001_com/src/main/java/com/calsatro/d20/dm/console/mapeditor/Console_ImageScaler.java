/*
 * Offers buttons that lay a library floor image over the map and that show or hide, raise, sink or
 * delete the auto-scaling image the instrument has selected. The instrument is built here and
 * handed to the DM through pokeScaleInstrument. activate makes it the map console's instrument,
 * and refresh enables the buttons only while it has a selection. Adding reads the floor listing
 * and lets the Judge pick one image. It then sizes the image to keep its proportions over four
 * cells of width, centres it on the view focus and selects it.
 */
package com.calsatro.d20.dm.console.mapeditor;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.res.CategoryEntityChooserView;
import com.calsatro.d20.common.map.scaling.AutoScalingImage;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.Console_Abstract_Game;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.instrument.MapInstrument_ImageScaler;
import com.calsatro.lf.image.BufferedImageWrapper;
import com.calsatro.res.server.RESEntity;
import com.sengent.common.logging.LoggingManager;

import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The Judge's tool for images laid over the map floor (auto-scaling images): adds map images from
 * the library, and shows, hides, restacks or deletes the one picked on the map.
 */
public class Console_ImageScaler extends Console_Abstract_Game {
	/**
	 * Width in cells given to a newly added image; its height follows the image's aspect ratio.
	 */
	private static final int DEFAULT_CELLS = 4;

	private final DM _dm;
	private final MapInstrument_ImageScaler _instrument;
	/**
	 * Built in buildContent_Initial and null until then; refresh checks _buttonDelete to detect
	 * that.
	 */
	private JButton _buttonVisibility, _buttonRaise, _buttonSink, _buttonDelete;

	public Console_ImageScaler(DM dm) {
		_dm = dm;
		_instrument = new MapInstrument_ImageScaler(dm, this);
		dm.pokeScaleInstrument(_instrument);
	}

	@Override
	public String getName() {
		return "Image Scaler";
	}

	@Override
	protected JComponent buildContent_Initial() {
		_buttonVisibility = LAF.Button.common(new VisibilityAction());
		_buttonRaise = LAF.Button.common(new RaiseAction());
		_buttonSink = LAF.Button.common(new SinkAction());
		_buttonDelete = LAF.Button.common(new DeleteAction());

		JPanel area = LAF.Area.clear(new GridLayout(0, 1, 0, 4));
		area.setBorder(D20LF.Brdr.padded(8));
		area.add(LAF.Button.common(new AddAction()));
		area.add(_buttonVisibility);
		area.add(_buttonRaise);
		area.add(_buttonSink);
		area.add(_buttonDelete);

		refresh();
		return area;
	}

	@Override
	public void activate() {
		_dm.accessMapConsoleView().assignInstrument(_instrument);
		refresh();
	}

	@Override
	public void deactivate() {
		_dm.accessMapConsoleView().dismissCurrentInstrument(_instrument);
	}

	/**
	 * The buttons follow the image picked on the map.
	 */
	@Override
	public void refresh() {
		// refresh can be called from activate before the content exists; the null check covers
		// that case.
		if (null == _buttonDelete)
			return;

		AutoScalingImage asi = _instrument.peekSelected();
		boolean picked = null != asi;
		_buttonVisibility.setEnabled(picked);
		_buttonRaise.setEnabled(picked);
		_buttonSink.setEnabled(picked);
		_buttonDelete.setEnabled(picked);
		// The label reads "Show to Players" only when the picked image is hidden; with no pick it
		// keeps "Hide from Players" and the button is disabled.
		_buttonVisibility.setText(picked && !asi.determineIfItemIsVisible() ? "Show to Players" : "Hide from Players");
	}

	/**
	 * Lets the Judge choose a map image of the library and lays it at the middle of the view.
	 */
	private void addImage(JComponent anchor) {
		DMMapModel map = _dm.accessMapViewNative().accessMap();
		if (null == map) {
			D20LF.Dlg.showInfo(anchor, "Open a map first.");
			return;
		}

		Collection<RESEntity> entities;
		try {
			entities = _dm.accessRES().getListing("FLR");
		} catch (IOException ioe) {
			String msg = "Failed to get entity listing";
			LoggingManager.warn(Console_ImageScaler.class, msg, ioe);
			D20LF.Dlg.showError(anchor, msg + " - see log");
			// On a listing failure the error is logged and shown, and the chooser still opens with
			// an empty list.
			entities = new ArrayList<>();
		}

		CategoryEntityChooserView view = new CategoryEntityChooserView(_dm, "FLR", entities);
		view.showDialog(anchor);
		// Cancelling, or an id of zero or less, adds nothing.
		if (view.isCancelled() || view.getSelectedID() <= 0)
			return;

		short id = view.getSelectedID();
		Image img = _dm.accessImageProvider().getFloorImage(id);
		// Converted so its size can be read and the image wrapped; the result is null when the
		// image can't be drawn.
		BufferedImage buffered = toBuffered(img);

		// The image keeps its proportions over DEFAULT_CELLS cells of width.
		int w = DEFAULT_CELLS;
		int h = DEFAULT_CELLS;
		// For example, a 400 by 200 image gives h = round(4 * 200 / 400) = 2, so the footprint is
		// 4 by 2 cells, and h is never below 1. Without a readable width the footprint stays 4 by
		// 4.
		if (null != buffered && buffered.getWidth() > 0)
			h = Math.max(1, Math.round((float) DEFAULT_CELLS * buffered.getHeight() / buffered.getWidth()));

		Point focus = _dm.accessMapViewNative().accessState().getFocus();
		// Centres the footprint on the focus cell; a focus of (10,10) with w = 4 and h = 2 gives a
		// top-left corner of (8,9).
		Rectangle footprint = new Rectangle(focus.x - w / 2, focus.y - h / 2, w, h);

		AutoScalingImage asi = new AutoScalingImage(id, null == buffered ? null : new BufferedImageWrapper(buffered), footprint);
		map.accessBundle_AutoScalingImage().addASI(asi);
		// Selecting the new image lets the other buttons act on it straight away.
		_instrument.pokeSelected(asi);
	}

	private static BufferedImage toBuffered(Image img) {
		// A null image returns null, and a BufferedImage is returned as it is without copying.
		if (null == img || img instanceof BufferedImage)
			return (BufferedImage) img;

		int w = img.getWidth(null);
		int h = img.getHeight(null);
		// A width or height of -1 means the size is not known yet, so null is returned instead of
		// drawing.
		if (w <= 0 || h <= 0)
			return null;
		BufferedImage buffered = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		// Draws into an ARGB buffer so that transparency is kept.
		buffered.getGraphics().drawImage(img, 0, 0, null);
		return buffered;
	}

	private class AddAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private AddAction() {
			super("Add Image");
			putValue(Action.SHORT_DESCRIPTION, "Lay an image of the library over the map");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The source button anchors the dialogs.
			addImage((JComponent) ae.getSource());
		}
	}

	private class VisibilityAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private VisibilityAction() {
			// Initial text only; refresh replaces it to match the picked image.
			super("Hide from Players");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			_instrument.toggleSelectedVisibility();
		}
	}

	private class RaiseAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private RaiseAction() {
			super("Raise");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			DMMapModel map = _dm.accessMapViewNative().accessMap();
			AutoScalingImage asi = _instrument.peekSelected();
			// Re-selects the image only when raise returns true; with no open map or no pick,
			// nothing happens.
			if (null != map && null != asi && map.accessBundle_AutoScalingImage().raise(asi))
				_instrument.pokeSelected(asi);
		}
	}

	private class SinkAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private SinkAction() {
			super("Sink");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			DMMapModel map = _dm.accessMapViewNative().accessMap();
			AutoScalingImage asi = _instrument.peekSelected();
			// Re-selects the image only when sink returns true; with no open map or no pick,
			// nothing happens.
			if (null != map && null != asi && map.accessBundle_AutoScalingImage().sink(asi))
				_instrument.pokeSelected(asi);
		}
	}

	private class DeleteAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private DeleteAction() {
			super("Delete");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			_instrument.deleteSelected();
			// Reads the selection again after the delete so the buttons follow it.
			refresh();
		}
	}
}
