/*
 * Shows the dice-roll entries of the app's game log in a read-only, see-through text pane inside a
 * scroll pane. The constructor sets up two named styles and registers the pane as an observer of
 * the game log. Each notification lands in update, which either wipes the document and renders
 * every entry again or renders only the newest one. Rendering passes the pane itself to each token
 * of an entry, and the getters give that code the document, text pane, image provider and current
 * entry.
 */
package com.calsatro.d20.common.options.dice;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.gamelog.GameLog;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.gamelog.GameLogEntryToken;
import com.calsatro.d20.common.util.ImageProvider;
import com.sengent.common.logging.LoggingManager;

import java.awt.Color;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Shows the dice rolls of the game log, newest at the bottom. It observes the app's game log:
 * a new roll is appended, a full update redraws every roll still in the log.
 */
public class CoreDiceResultsPane implements Observer
{
	private final AbstractApp<?> _app;
	private final JTextPane _textPane;
	private final JScrollPane _scroller;
	/**
	 * Holds the entry being rendered only while render runs; it is null at all other times.
	 */
	private GameLogEntry _entryRendering;

	public CoreDiceResultsPane(AbstractApp<?> app)
	{
		_app = app;
		_textPane = new JTextPane();
		_textPane.setEditable(false);
		_textPane.setOpaque(false);

		StyledDocument doc = _textPane.getStyledDocument();
		Style standard = doc.addStyle("standard", null);
		// The font family comes from the look-and-feel's common font, while the point size is set
		// separately to 12.
		StyleConstants.setFontFamily(standard, D20LF.F.common(12f).getFamily());
		StyleConstants.setFontSize(standard, 12);
		// "boxedtext" has "standard" as its parent, so it inherits that font family and 12-point
		// size and only adds bold white text.
		Style boxed = doc.addStyle("boxedtext", standard);
		StyleConstants.setBold(boxed, true);
		StyleConstants.setForeground(boxed, Color.WHITE);

		_scroller = new JScrollPane(_textPane);
		_scroller.setOpaque(false);
		_scroller.getViewport().setOpaque(false);

		// From here on, every change to the game log calls update on this pane.
		app.accessGameLog().addObserver(this);
	}

	public JScrollPane getScroller()
	{
		return _scroller;
	}

	public StyledDocument getDocument()
	{
		return _textPane.getStyledDocument();
	}

	public JTextPane getGameLogTextPane()
	{
		return _textPane;
	}

	public ImageProvider getImageProvider()
	{
		return _app.accessImageProvider();
	}

	/**
	 * The entry whose tokens are being rendered, so a token can follow its entry's outline.
	 */
	public GameLogEntry getEntryRenderingToken()
	{
		return _entryRendering;
	}

	@Override
	public void update(Observable o, Object updateAll)
	{
		GameLog log = (GameLog) o;
		D20LF.swingSafe(() -> {
			// Boolean.TRUE.equals treats a null or non-Boolean argument as a single-entry update,
			// so only an explicit true triggers a full redraw.
			if (Boolean.TRUE.equals(updateAll))
			{
				clear();
				for (GameLogEntry entry : log.accessEntries())
					render(entry);
			}
			else
				render(log.getLastEntryAdded());
		}, false);
	}

	private void clear()
	{
		try
		{
			// Removes the whole document from offset 0 to its current length; on an empty document
			// this removes nothing.
			getDocument().remove(0, getDocument().getLength());
		}
		catch (BadLocationException ble)
		{
			LoggingManager.warn(CoreDiceResultsPane.class, "Failed to clear dice results", ble);
		}
	}

	private void render(GameLogEntry entry)
	{
		// Non-roll entries and a null last entry are ignored, so a full redraw shows only the
		// rolls in the log.
		if (null == entry || !GameLogEntry.Type.ROLLS.equals(entry.getType()))
			return;

		// Set before the tokens render and cleared in the finally block, so getEntryRenderingToken
		// returns null outside a render even if a token throws.
		_entryRendering = entry;
		StyledDocument doc = getDocument();
		try
		{
			// The newline separates one roll from the next; it is skipped for the first roll so
			// the pane has no leading blank line.
			if (doc.getLength() > 0)
				doc.insertString(doc.getLength(), "\n", doc.getStyle("standard"));
			for (GameLogEntryToken token : entry.getTokens())
				token.render(this);
		}
		catch (BadLocationException ble)
		{
			LoggingManager.warn(CoreDiceResultsPane.class, "Failed to show dice roll", ble);
		}
		finally
		{
			_entryRendering = null;
		}
		// Moving the caret to the end scrolls the pane to the newest roll.
		_textPane.setCaretPosition(doc.getLength());
	}
}
