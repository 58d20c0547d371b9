package com.calsatro.d20.dm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.hints.HintsManager;
import com.calsatro.d20.common.live.CreateCampaignWRP;
import com.calsatro.d20.dm.console.mapeditor.Console_ColorPainter;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.DMMapView;
import com.calsatro.d20.laf.BlockerView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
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
	private static DM _judge;
	private static Thread _answerer;

	@BeforeAll
	@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void startJudge() throws Exception {
		D20.initLog4J();
		LAF.initLookAndFeel();
		startAnswerer();

		File root = new File(D20.getUserDir(), "campaigns" + File.separator + "Deck");
		FileLibrary.deleteEntireTree(root);
		CreateCampaignWRP.createMissingResFiles(root);

		// as LivePanel_LaunchAbstract's LaunchTask and LivePanel_LaunchJudge.launch do
		_judge = new DM();
		_judge.assignUsername("Dana");
		_judge.assignHints(new HintsManager(new BlockerView(), "Context"));
		_judge.pokeTitleIP("?");
		_judge.accessAuthenticator().setSessionPassword("moon");
		_judge.assignServerPort(0);
		_judge.assignCampaign(new CampaignBootstrap_DM(root));
		_judge.setJettyPort(0);
		_judge.doAppInit(new BlockerView(), false);
	}

	@AfterAll
	static void shutdown() throws Exception {
		if (null != _judge) {
			_judge.accessTransport().shutdown();
			SwingUtilities.invokeAndWait(() -> _judge.accessFrame().dispose());
		}
		if (null != _answerer)
			_answerer.interrupt();
	}

	@Test
	void drawLogsTheCardDealt() throws Exception {
		SwingUtilities.invokeAndWait(() -> _judge.accessGameLogInputController().submitInput("/draw"));
		String logged = _judge.accessGameLog().getLastEntryAdded().toString();
		assertTrue(logged.matches("GM \\[Dana\\] draws \"(Two|Three|Four|Five|Six|Seven|Eight|Nine|Ten|Jack|Queen|King|Ace) of (Hearts|Diamonds|Clubs|Spades)\""), logged);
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

		paint(5, 2, 3);
		paint(10, 4, 3);
		assertEquals(5, map.peekFloor()[3][2]);
		assertEquals(10, map.peekFloor()[3][4]);
		assertEquals(0, map.peekFloor()[3][3]);

		BufferedImage shown = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> view.paint(shown.getGraphics()));
		assertNotEquals(colors[5], colors[10]);
		assertEquals(colors[5].getRGB(), centre(shown, view.getCellBounds(2, 3)));
		assertEquals(colors[10].getRGB(), centre(shown, view.getCellBounds(4, 3)));
	}

	/**
	 * Picks the swatch of the colour and clicks the cell with it.
	 */
	private static void paint(int colour, int x, int y) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Console_ColorPainter painter = _judge.accessMenu().accessTools("Draw Tools").accessConsole(Console_ColorPainter.class);
			find(painter.accessContent(), JToggleButton.class, b -> ("Colour " + colour).equals(b.getToolTipText())).doClick();
			DMMapView view = _judge.accessMapViewNative();
			Rectangle cell = view.getCellBounds(x, y);
			int cx = (int) cell.getCenterX(), cy = (int) cell.getCenterY();
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, cx, cy, 1, false, MouseEvent.BUTTON1));
		});
	}

	private static int centre(BufferedImage image, Rectangle cell) {
		return image.getRGB((int) cell.getCenterX(), (int) cell.getCenterY());
	}

	private static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (null != found)
					return found;
			}
		}
		return null;
	}

	/**
	 * Answers the start's prompts as a user without a content key does: Cancel to the key, OK to
	 * the notices.
	 */
	private static void startAnswerer() {
		_answerer = new Thread(() -> {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows())
							if (window instanceof JDialog && window.isShowing()) {
								JOptionPane pane = find((JDialog) window, JOptionPane.class, p -> true);
								if (null != pane)
									pane.setValue("D20PRO Password".equals(((JDialog) window).getTitle()) ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
							}
					});
				}
			} catch (Exception e) {
				// interrupted: done
			}
		}, "dialog answerer");
		_answerer.setDaemon(true);
		_answerer.start();
	}
}
