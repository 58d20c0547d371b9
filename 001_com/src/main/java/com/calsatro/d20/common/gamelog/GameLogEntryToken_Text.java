/*
 * Holds a run of game-log text and appends it to a StyledDocument in a colour taken from a
 * GameLogColors value. buildStyle uses the document's boxedtext style when the entry being
 * rendered has an outline; otherwise it finds or creates a style named after the colour's ARGB
 * value, derived from standard. Tokens of one colour share that named style. render appends the
 * text with it, and clearStyles removes the colour style.
 */
package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.options.dice.CoreDiceResultsPane;
import com.sengent.common.logging.LoggingManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class GameLogEntryToken_Text extends GameLogEntryToken_Abstract {
	
	private static final long serialVersionUID = 6299353564430927712L;

	/**
	 * Colour used until setTextColor supplies another.
	 */
	private final static GameLogColors COLOR_TEXT = GameLogColors.DEFAULT;

	private final String _text;
	private transient Font _font;
	/**
	 * Never assigned anywhere but here, so declareSize returns null.
	 */
	private transient Dimension _size = null;
	private final float _scale;
	private GameLogColors _fg = COLOR_TEXT;
	
	GameLogEntryToken_Text(String text,float scale) {
		_text = text;
		_scale = scale;
	}
	
	GameLogEntryToken_Text(String text,float scale,GameLogColors color) {
		this(text,scale);
		setTextColor(color);
	}
	
	/**
	 * A null colour is ignored and the previous colour kept.
	 */
	public void setTextColor(GameLogColors color) {
		if(null != color)
			_fg = color; 
	}
	
	public String getText() {
		return _text;
	}
	
	public Dimension declareSize() {
		return _size;
	}

	public String toLogfileString() {
		return toString();
	}

	public String toString() {
		return _text;
	}
	
	public void render(EnhancedGameLogPane view) {
		StyledDocument doc = view.getDocument();
		
		Style textStyle = buildStyle(view);
		
		try {
			doc.insertString(doc.getLength(), _text, textStyle);
		} catch(BadLocationException ble) {
			LoggingManager.warn(GameLogEntryToken_Text.class,"Couldn't insert text into text pane.");
		}
	}

	/**
	 * An outlined entry uses boxedtext unchanged, ignoring this token's colour. Otherwise the name
	 * comes from the ARGB int: Color.RED is -65536, giving TextColor-65536, created once from
	 * standard and then reused.
	 */
	@Override
	public Style buildStyle(EnhancedGameLogPane view) {
		StyledDocument doc = view.getDocument();

		Style textStyle = null;
		Style colorStyle = null;
		
		GameLogEntry entry = view.getEntryRenderingToken();
		
		if(entry.getOutline() != null) {
			textStyle = doc.getStyle("boxedtext");
		} else {
			textStyle = doc.getStyle("standard");
			Color color = _fg.getColor();
			int rgb = color.getRGB();
			colorStyle = doc.getStyle("TextColor"+rgb);
			if( colorStyle == null ) {
				colorStyle = doc.addStyle("TextColor"+rgb, textStyle);
				StyleConstants.setForeground(colorStyle, color);
			}
			textStyle = colorStyle;
		}
		return textStyle;
	}

	/**
	 * Removes the colour style by name, even when this token was rendered boxed, so every token of
	 * that colour rebuilds it on its next buildStyle.
	 */
	@Override
	public void clearStyles(EnhancedGameLogPane view) {
		StyledDocument doc = view.getDocument();

		int rgb = _fg.getColor().getRGB();
		Style colorStyle = doc.getStyle("TextColor"+rgb);
		if (colorStyle != null) {
			doc.removeStyle("TextColor"+rgb);
		}
	}

	@Override
	public void render(CoreDiceResultsPane view) {
		StyledDocument doc = view.getDocument();

		Style textStyle = buildStyle(view);

		try {
			doc.insertString(doc.getLength(), _text, textStyle);
		} catch(BadLocationException ble) {
			LoggingManager.warn(GameLogEntryToken_Text.class,"Couldn't insert text into text pane.");
		}
	}

	/**
	 * Same selection as the EnhancedGameLogPane variant, using the entry the dice pane is
	 * rendering.
	 */
	@Override
	public Style buildStyle(CoreDiceResultsPane view) {
		StyledDocument doc = view.getDocument();

		Style textStyle = null;
		Style colorStyle = null;

		GameLogEntry entry = view.getEntryRenderingToken();

		if(entry.getOutline() != null) {
			textStyle = doc.getStyle("boxedtext");
		} else {
			textStyle = doc.getStyle("standard");
			Color color = _fg.getColor();
			int rgb = color.getRGB();
			colorStyle = doc.getStyle("TextColor"+rgb);
			if( colorStyle == null ) {
				colorStyle = doc.addStyle("TextColor"+rgb, textStyle);
				StyleConstants.setForeground(colorStyle, color);
			}
			textStyle = colorStyle;
		}
		return textStyle;
	}

	@Override
	public void clearStyles(CoreDiceResultsPane view) {
		StyledDocument doc = view.getDocument();

		int rgb = _fg.getColor().getRGB();
		Style colorStyle = doc.getStyle("TextColor"+rgb);
		if (colorStyle != null) {
			doc.removeStyle("TextColor"+rgb);
		}
	}
}
