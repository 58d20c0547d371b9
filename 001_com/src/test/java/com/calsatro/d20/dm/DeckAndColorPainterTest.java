/*
 * Drives one launched Judge through its Swing event thread. Each test hands UI work to
 * SwingUtilities.invokeAndWait, so the change has run by the time the call returns, and the game
 * log or the map can then be read from the test thread. One test types "/draw" and matches the
 * logged line against every rank and suit name, and one builds a standard deck twice and checks
 * the card at index 14. The third selects Color Painter swatches and clicks floor cells, then
 * checks both the map model's floor array and the pixels the view paints. The Judge sits in a
 * static field, started before all tests and closed after them.
 */
package com.calsatro.d20.dm;

import static com.calsatro.d20.dm.LaunchedJudge.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.common.cards.DeckOfCards;
import com.calsatro.d20.dm.console.mapeditor.Console_ColorPainter;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.DMMapView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The Judge's window on a new campaign, launched as the launcher launches it behind the licence
 * check: "/draw" typed in the game log, and the Color Painter of the Draw Tools on a map's floor.
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class DeckAndColorPainterTest {
	/**
	 * Shared by all tests in the class, so a map added by one test stays in the Judge for any test
	 * run after it.
	 */
	private static DM _judge;

	@BeforeAll
	@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void startJudge() throws Exception {
		_judge = LaunchedJudge.launch("Deck", "moon", 0);
	}

	@AfterAll
	static void shutdown() throws Exception {
		LaunchedJudge.close(_judge);
	}

	@Test
	void drawLogsTheCardDealt() throws Exception {
		SwingUtilities.invokeAndWait(() -> _judge.accessGameLogInputController().submitInput("/draw"));
		// Read after invokeAndWait has returned, so the /draw command has already been handled on
		// the event thread; the pattern fixes the prefix GM [Dana] draws and a quoted card name.
		String logged = _judge.accessGameLog().getLastEntryAdded().toString();
		assertTrue(logged.matches("GM \\[Dana\\] draws \"(Two|Three|Four|Five|Six|Seven|Eight|Nine|Ten|Jack|Queen|King|Ace) of (Hearts|Diamonds|Clubs|Spades)\""), logged);
	}

	@Test
	void deckBuiltTwiceHoldsTheStandardCards() {
		DeckOfCards deck = new DeckOfCards();
		deck.buildStandardDeck();
		// The second build runs on a deck that already holds cards; the checks pin index 14 to the
		// Three of Diamonds with value 3 after it.
		deck.buildStandardDeck();
		assertEquals("Three of Diamonds", deck.getCard(14).toString());
		assertEquals(3, deck.getCard(14).getValue());
	}

	@Test
	void colorPainterPaintsTwoColoursOnTheFloor() throws Exception {
		DMMapModel map = new DMMapModel("Hall", "", new Dimension(8, 8));
		SwingUtilities.invokeAndWait(() -> {
			_judge.accessMaps().addMapToGame(map);
			// Map tools, Draw Tools: the Color Painter
			_judge.demandSection(_judge.accessMenu().accessTools("Draw Tools"), Console_ColorPainter.class);
		});
		DMMapView view = _judge.accessMapViewNative();
		Color[] colors = _judge.accessImageProvider().getReservedFloorColors();

		// Colour 5 goes on cell (2, 3) and colour 10 on cell (4, 3); peekFloor is indexed row
		// first, so [3][2] is x 2, y 3, and the cell (3, 3) between them must stay 0.
		paint(5, 2, 3);
		paint(10, 4, 3);
		assertEquals(5, map.peekFloor()[3][2]);
		assertEquals(10, map.peekFloor()[3][4]);
		assertEquals(0, map.peekFloor()[3][3]);

		BufferedImage shown = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> view.paint(shown.getGraphics()));
		// The image is sized to the view and painted on the event thread; the two reserved colours
		// must differ, or the two pixel checks could pass with a single colour.
		assertNotEquals(colors[5], colors[10]);
		assertEquals(colors[5].getRGB(), centre(shown, view.getCellBounds(2, 3)));
		assertEquals(colors[10].getRGB(), centre(shown, view.getCellBounds(4, 3)));
	}

	/**
	 * Picks the swatch of the colour and clicks the cell with it.
	 */
	private static void paint(int colour, int x, int y) throws Exception {
		// Swatch and click run in one event-thread task, so the colour is selected before the
		// press and release reach the view; the painter console and the view are looked up afresh
		// on each call.
		SwingUtilities.invokeAndWait(() -> {
			Console_ColorPainter painter = _judge.accessMenu().accessTools("Draw Tools").accessConsole(Console_ColorPainter.class);
			find(painter.accessContent(), JToggleButton.class, b -> ("Colour " + colour).equals(b.getToolTipText())).doClick();
			DMMapView view = _judge.accessMapViewNative();
			Rectangle cell = view.getCellBounds(x, y);
			int cx = (int) cell.getCenterX(), cy = (int) cell.getCenterY();
			// A press then a release with button 1 at the cell's centre; no MOUSE_CLICKED event is
			// sent.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, cx, cy, 1, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * Uses the same truncated centre as paint, so it reads the pixel under the click; the image
	 * must be at least the view's size, as it is when built from getWidth and getHeight.
	 */
	private static int centre(BufferedImage image, Rectangle cell) {
		return image.getRGB((int) cell.getCenterX(), (int) cell.getCenterY());
	}
}
