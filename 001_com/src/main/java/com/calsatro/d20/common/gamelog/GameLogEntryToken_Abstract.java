/*
 * Base for log tokens: it holds the creature a token speaks for and gives subclasses static
 * helpers that build or remove a bold style of one colour in a StyledDocument and append text at
 * the document's end. A subclass renders by building its style first and then inserting its text
 * with that style.
 */
package com.calsatro.d20.common.gamelog;

import com.sengent.common.logging.LoggingManager;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public abstract class GameLogEntryToken_Abstract implements GameLogEntryToken {
	private static final long serialVersionUID = -1453418297165447309L;

	public static final Dimension ICON_SIZE = new Dimension(32, 32);

	/** The creature this token speaks for, -1 when none. */
	private long _actorUIN = -1;

	public void setActorUIN(long uin) {
		_actorUIN = uin;
	}

	public long getActorUIN() {
		return _actorUIN;
	}

	/**
	 * The style for bold text of one colour, cached in the document under its name and based on the
	 * document's standard style.
	 */
	protected static Style buildBoldStyle(StyledDocument doc, Color color) {
		// The style name is keyed by the colour's packed RGB value, so every token of one colour
		// in one document shares a single style; opaque red (0xFFFF0000) gives "BoldColor-65536".
		String name = "BoldColor" + color.getRGB();
		Style style = doc.getStyle(name);
		if (style == null) {
			style = doc.addStyle(name, doc.getStyle(EnhancedGameLogGump.STANDARD_STYLE));
			StyleConstants.setForeground(style, color);
			StyleConstants.setBold(style, true);
		}
		return style;
	}

	/**
	 * Builds the same name as buildBoldStyle, so this removes the shared style for every token of
	 * that colour in that document.
	 */
	protected static void clearBoldStyle(StyledDocument doc, Color color) {
		String name = "BoldColor" + color.getRGB();
		if (doc.getStyle(name) != null)
			doc.removeStyle(name);
	}

	protected static void insert(StyledDocument doc, String text, Style style) {
		try {
			// Each insert goes at the current end, so tokens show in the order they are rendered.
			doc.insertString(doc.getLength(), text, style);
		} catch (BadLocationException ble) {
			// A failed insert is only logged and dropped, and later tokens still render.
			LoggingManager.warn(GameLogEntryToken_Abstract.class, "Couldn't insert text into text pane.");
		}
	}
}
