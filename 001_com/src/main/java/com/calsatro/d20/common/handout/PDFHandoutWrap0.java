/*
 * Builds a JavaFX viewer for a PDF held in memory. The byte array given to the constructor is
 * decoded by a PdfDecoderFX only when buildNode runs, and the decoder is shown inside a group in a
 * pannable scroll pane with a control bar above it. The bar holds previous and next buttons, an
 * editable page combo box and a zoom choice box. The buttons only move the combo box selection,
 * and the combo box action is what renders a page through openPage, so _pageNum and _numPages are
 * shared by all these handlers. If decoding fails, the centre shows a message and the controls are
 * disabled.
 */
package com.calsatro.d20.common.handout;

import com.ralvavia.jfx.node.D20AbstractNodeWrap;
import com.evrenix.jfx.JFXCommon;
import com.evrenix.jfx.layout.JFXLayout;
import com.evrenix.jfx.thread.JFXThread;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.util.StringConverter;

import org.apache.log4j.Logger;
import org.jpedal.PdfDecoderFX;
import org.jpedal.examples.viewer.OpenViewerFX;

public class PDFHandoutWrap0 extends D20AbstractNodeWrap<Parent> {

	private static final Logger lg = Logger.getLogger(PDFHandoutWrap.class);

	/**
	 * Raw PDF bytes, read only by openPDF.
	 */
	private final byte[] _data;
	private final PdfDecoderFX _decoder;

	private Group _group;
	private BorderPane _pane;
	/**
	 * _pageNum is the 1-based page currently shown, 0 until the first page opens; _numPages is the
	 * decoder's page count, 0 until decoding succeeds, and is the upper bound used when clamping
	 * typed page numbers.
	 */
	private int _pageNum, _numPages;
	private ChoiceBox<Double> _choiceScale;
	private ComboBox<Integer> _choicePage;
	private Button _buttonUp, _buttonDown;

	public PDFHandoutWrap0(final byte[] data) {
		super();

		_data = data;
		_decoder = new PdfDecoderFX();
		_numPages = 0;
		_pageNum = 0;
	}

	@Override
	protected Parent buildNode() {
		// Wrapping the decoder in a Group lets adjustPagePosition shift it horizontally through
		// translateX.
		_group = new Group(_decoder);

		ScrollPane scrollPane = new ScrollPane(_group);
		scrollPane.setPannable(true);
		scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
		scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
		// Recentres the page each time the visible viewport is resized.
		scrollPane.viewportBoundsProperty().addListener(new ChangeListener<Bounds>() {
			@Override
			public void changed(ObservableValue<? extends Bounds> ov, Bounds ob, Bounds nb) {
				adjustPagePosition(nb);
			}
		});

		_buttonUp = new Button("<");
		_buttonUp.setTooltip(new Tooltip("Page Down"));
		// Selection indices are 0-based while pages are 1-based, so the previous page has index
		// _pageNum-2; on page 3 this selects index 1, which is page 2. Nothing happens on page 1.
		_buttonUp.setOnAction((event) -> {
			if(_pageNum > 1) {
				_choicePage.getSelectionModel().select(_pageNum-2);
			}
		});

		_choicePage = new ComboBox<>();
		_choicePage.setEditable(true);
		_choicePage.setConverter(new StringConverter<Integer>(){
			@Override
			public String toString(Integer object) {
				return ((null != object) ? object.toString() : "");
			}

			@Override
			public Integer fromString(String string) {
				// Out-of-range numbers are clamped to 1.._numPages, so 0 becomes 1 and 99 on a 12
				// page document becomes 12; text that is not a number is logged and treated as
				// page 1.
				try {
					int page = Integer.parseInt(string);
					if(page < 1) {
						page = 1;
					}
					if(page > _numPages) {
						page = _numPages;
					}
					return page;
				} catch(Exception e) {
					lg.warn("Ignoring invalid input: "+string);
					return 1;
				}
			}
		});
		_choicePage.setMaxWidth(70);

		_buttonDown = new Button(">");
		_buttonDown.setTooltip(new Tooltip("Page Up"));
		// Index _pageNum is the page after the current one; on page 3 it selects index 3, which is
		// page 4.
		_buttonDown.setOnAction((event) -> {
			if(_pageNum < _numPages) {
				_choicePage.getSelectionModel().select(_pageNum);
			}
		});

		_choiceScale = new ChoiceBox<>();
		ObservableList<Double> scaleItems = _choiceScale.getItems();
		// Offers twenty zoom levels from 0.25 to 5.0 in steps of 0.25; quarter steps are exact in
		// binary, so the loop reaches 5.0 exactly.
		for(double s = 0.25;s <= 5.0;s += 0.25) {
			scaleItems.add(s);
		}
		_choiceScale.getSelectionModel().select(Double.valueOf(1));
		// Rescales the current page without decoding it again; autosize lets the decoder node take
		// its new preferred size.
		_choiceScale.setOnAction((event) -> {
			final float scale = peekScale();
			_decoder.setPageParameters(scale, _pageNum);
			_decoder.autosize();
		});

		FlowPane controls = JFXCommon.style(new FlowPane(_buttonUp, _choicePage, _buttonDown, new Label(" Scale: "), _choiceScale), "pane-pdf-controls");

		_pane = new BorderPane(scrollPane);
		_pane.setTop(controls);

		// openPDF uses _choicePage, _choiceScale and _pane, so it must run after all of them are
		// built.
		final boolean success = openPDF();
		if(!success) {
			controls.setDisable(true);
		}

		return _pane;
	}

	/**
	 * Relies on the scale box having a selection, which buildNode sets to 1.0.
	 */
	private float peekScale() {
		return _choiceScale.getSelectionModel().getSelectedItem().floatValue();
	}

	private boolean openPDF() {
		try {
			lg.debug("Decoding...");
			_decoder.openPdfArray(_data);
			lg.debug("Decoded.");
		} catch(Exception e) {
			lg.error("Failed to decode", e);
			_pane.setCenter(new Label("Unable to open PDF"));
			return false;
		}

		_numPages = _decoder.getPageCount();
		lg.debug("Number of pages: "+_numPages);

		List<Integer> pages = new ArrayList<>(_numPages);
		for(int p = 1;p <= _numPages;p++) {
			pages.add(p);
		}
		_choicePage.getItems().setAll(pages);
		_choicePage.getSelectionModel().selectFirst();

		// The handler is attached after selectFirst, and page 1 is opened explicitly below.
		_choicePage.setOnAction((event) -> {
			openPage(_choicePage.getSelectionModel().getSelectedItem());
		});

		openPage(1);

		return true;
	}

	private void openPage(final int pageNum) {
		float scale = peekScale();

		// Page parameters are applied before decoding, again after decoding finishes, and once
		// more later on the JavaFX thread.
		_decoder.setPageParameters(scale, pageNum);
		lg.debug("Page params set");

		long time = System.currentTimeMillis();
		_decoder.decodePage(pageNum);
		lg.debug("Waiting for decoding...");
		// Blocks the calling thread until the page decode completes.
		_decoder.waitForDecodingToFinish();
		lg.debug("Finished waiting (" + (System.currentTimeMillis()-time) + "ms).");
		_decoder.setPageParameters(scale, pageNum);

		_pageNum = pageNum;

		// On a single-page document both buttons end up disabled.
		_buttonUp.setDisable(_pageNum == 1);
		_buttonDown.setDisable(_pageNum == _decoder.getPageCount());

		JFXThread.runSafeLater(() -> {
			_decoder.setPageParameters(scale, pageNum);
		});
	}

	private void adjustPagePosition(Bounds nb) {
		// Half the viewport width minus half the page width; an 800 wide viewport and a 600 wide
		// page give 100. A page wider than the viewport gives a negative value, which is clamped
		// to 0 so the page stays left-aligned and scrollable.
		double adjustment = (nb.getWidth() / 2d) - (_group.getBoundsInLocal().getWidth() / 2d);
		if(adjustment < 0) {
			adjustment = 0;
		}

		// Centers the page horizontally within the viewport
		_group.setTranslateX(adjustment);
	}

	/**
	 * Hosts a full OpenViewerFX viewer inside a BorderPane and sizes the viewer's root to fill the
	 * region on every layout pass.
	 */
	private class PDFRegion extends BorderPane {

		private final OpenViewerFX _viewer;

		PDFRegion() {
			_viewer = new OpenViewerFX(this, null);
			_viewer.setupViewer();

			// Opens a file from a fixed path on the JavaFX thread after the viewer is set up; any
			// failure is only logged.
			JFXThread.runSafeLater(()->{
				try{
					_viewer.executeCommand(10, new Object[] {new FileInputStream("C:/Users/user/Desktop/Divide and Conquer.pdf")});
				} catch(Exception e) {
					lg.error("nut", e);
				}
			});

		}

		@Override
		protected void layoutChildren() {
			final double width = getWidth();
			final double height = getHeight();

			JFXLayout.layoutInArea(_viewer.getRoot(), width, height);
		}

	}
}
