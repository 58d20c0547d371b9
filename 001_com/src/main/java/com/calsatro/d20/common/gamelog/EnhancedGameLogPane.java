/*
 * Renders the app's game log into a read-only styled text pane and keeps only the entries this
 * tab's subscription model accepts. As an Observer of the game log, the pane either re-renders the
 * whole log or appends the newest entry. Each token renders itself back through this pane, which
 * exposes the entry being rendered. The pane also builds the tab's actions: a new all-channel tab
 * in the same frame, and a popup to rename the tab, toggle channels and clear the view; renames
 * and channel changes are saved through the app's storage manager.
 */
package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.common.util.RESImageUpdateListener;
import com.calsatro.lf.gump.TabletopGumpFrame;
import com.sengent.common.logging.LoggingManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The text of one game log tab: it observes the app's game log and shows the entries of the
 * channels its subscription model takes, newest at the bottom.
 */
public class EnhancedGameLogPane implements Observer, RESImageUpdateListener {
	private static final float FONT_SIZE = 12f;

	private final AbstractApp _app;
	private final EnhancedGameLogGump _gump;
	private final EnhancedGameLogSubscriptionModel _model;
	private final JTextPane _textPane;
	private final JScrollPane _scroller;
	/**
	 * Set only while render works on an entry, and null at all other times.
	 */
	private GameLogEntry _entryRendering;

	public EnhancedGameLogPane(AbstractApp app, EnhancedGameLogGump gump, EnhancedGameLogSubscriptionModel model) {
		_app = app;
		_gump = gump;
		_model = model;
		_textPane = new JTextPane();
		_textPane.setEditable(false);
		_textPane.setOpaque(false);

		StyledDocument doc = _textPane.getStyledDocument();
		// The boxed style has the standard style as its parent, so it takes its font from standard
		// and adds bold white text on top.
		Style standard = doc.addStyle(EnhancedGameLogGump.STANDARD_STYLE, null);
		Style boxed = doc.addStyle(EnhancedGameLogGump.BOXEDTEXT_STYLE, standard);
		StyleConstants.setBold(boxed, true);
		StyleConstants.setForeground(boxed, Color.WHITE);
		refreshFont();

		_scroller = new JScrollPane(_textPane);
		_scroller.setOpaque(false);
		_scroller.getViewport().setOpaque(false);
		// The first rebuild shows the entries already in the log when the tab is made.
		rebuild();
	}

	public JScrollPane getScroller() {
		return _scroller;
	}

	public StyledDocument getDocument() {
		return _textPane.getStyledDocument();
	}

	public JTextPane getGameLogTextPane() {
		return _textPane;
	}

	public ImageProvider getImageProvider() {
		return _app.accessImageProvider();
	}

	/**
	 * The entry whose tokens are being rendered, so a token can follow its entry's outline.
	 */
	public GameLogEntry getEntryRenderingToken() {
		return _entryRendering;
	}

	public void refreshFont() {
		// Setting the font here also reaches the boxed style, because standard is its parent.
		Style standard = getDocument().getStyle(EnhancedGameLogGump.STANDARD_STYLE);
		java.awt.Font font = D20LF.F.common(FONT_SIZE);
		StyleConstants.setFontFamily(standard, font.getFamily());
		StyleConstants.setFontSize(standard, font.getSize());
	}

	public void pushScrollerToButton() {
		// Moving the caret to the document's end scrolls the pane to the newest text.
		_textPane.setCaretPosition(getDocument().getLength());
	}

	/**
	 * The argument is false after one entry was added, true when the whole log is to be shown again
	 * and null after the log was cleared.
	 */
	@Override
	public void update(Observable o, Object updateAll) {
		// A null or TRUE argument re-renders everything; FALSE, or any other non-null value,
		// appends only the log's last entry.
		D20LF.swingSafe(() -> {
			if (null == updateAll || Boolean.TRUE.equals(updateAll))
				rebuild();
			else
				render(((GameLog) o).getLastEntryAdded());
		}, false);
	}

	@Override
	public void recognizeUpdatedImage() {
		// An image change re-renders the whole view, so tokens that show images are drawn again.
		D20LF.swingSafe(this::rebuild, false);
	}

	private void rebuild() {
		// Clearing first keeps rebuild from showing text twice.
		clearLog();
		for (GameLogEntry entry : _app.accessGameLog().accessEntries())
			render(entry);
	}

	/**
	 * Empties this tab's view; the game log itself keeps its entries.
	 */
	public void clearLog() {
		StyledDocument doc = getDocument();
		try {
			doc.remove(0, doc.getLength());
		} catch (BadLocationException ble) {
			LoggingManager.warn(EnhancedGameLogPane.class, "Failed to clear the game log view", ble);
		}
	}

	private void render(GameLogEntry entry) {
		// accepts is false for a null entry, so a null renders nothing.
		if (!_model.accepts(entry))
			return;
		_entryRendering = entry;
		StyledDocument doc = getDocument();
		try {
			// The boxed style's background takes the entry's outline colour only when the entry
			// has one.
			if (null != entry.getOutline())
				StyleConstants.setBackground(doc.getStyle(EnhancedGameLogGump.BOXEDTEXT_STYLE), entry.getOutline());
			// Puts the newline before every entry but the first, so the document never starts with
			// a blank line.
			if (doc.getLength() > 0)
				doc.insertString(doc.getLength(), "\n", doc.getStyle(EnhancedGameLogGump.STANDARD_STYLE));
			// Each token writes itself into this pane and can read its entry through
			// getEntryRenderingToken.
			for (GameLogEntryToken token : entry.getTokens())
				token.render(this);
		} catch (BadLocationException ble) {
			LoggingManager.warn(EnhancedGameLogPane.class, "Failed to show game log entry", ble);
		} finally {
			// Cleared in finally, so a failed entry leaves no stale value behind for the next
			// render.
			_entryRendering = null;
		}
		// Scrolls to the end even after a failed entry.
		pushScrollerToButton();
	}

	/**
	 * Adds a tab showing every channel to the frame of this tab.
	 */
	public Action getNewTabAction() {
		return new AbstractAction("New Tab") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				// The new model subscribes to every channel; it is registered with the storage
				// manager before its gump is built.
				EnhancedGameLogSubscriptionModel model = new EnhancedGameLogSubscriptionModel("Game Log");
				_app.accessGameLogStorageManager().addModel(model);
				EnhancedGameLogGump gump = _app.accessMenu().buildGameLogGump(model);
				TabletopGumpFrame frame = _gump.accessFrame();
				gump.assignFrame(frame);
				frame.addGump(gump, true);
				frame.demandGump(gump);
			}
		};
	}

	/**
	 * The tab's menu: rename it, pick its channels, clear its view.
	 */
	public JPopupMenu buildPopup(final EnhancedGameLogGump gump) {
		final EnhancedGameLogSubscriptionModel model = gump.accessModel();
		final GameLogStorageManager storage = _app.accessGameLogStorageManager();
		JPopupMenu menu = new JPopupMenu();

		menu.add(new JMenuItem(new AbstractAction("Rename...") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				// showInputDialog returns null on cancel, and blank names are ignored too, so
				// neither changes the tab.
				String name = JOptionPane.showInputDialog(_textPane, "Tab name", model.getName());
				if (null != name && !name.trim().isEmpty()) {
					model.setName(name.trim());
					storage.saveGameLogStorageModels();
					gump.accessFrame().updateTabs();
				}
			}
		}));
		menu.addSeparator();
		for (final String channel : GameLogEntry.Type.CHANNELS) {
			// Each item starts ticked when the model is already subscribed to its channel.
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(channel, model.isSubscribed(channel));
			item.addActionListener(ae -> {
				model.setSubscribed(channel, item.isSelected());
				storage.saveGameLogStorageModels();
				// The rebuild re-reads the whole log, so earlier entries of a newly ticked channel
				// appear and those of an unticked one vanish.
				gump.accessGameLogPane().rebuild();
			});
			menu.add(item);
		}
		menu.addSeparator();
		menu.add(new JMenuItem(new AbstractAction("Clear") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				// Only this view is emptied; a later rebuild or channel toggle shows the log's
				// entries again.
				gump.accessGameLogPane().clearLog();
			}
		}));
		return menu;
	}
}
