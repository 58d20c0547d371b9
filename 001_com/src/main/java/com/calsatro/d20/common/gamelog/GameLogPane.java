/*
 * Holds a read-only JTextPane and an image provider for tokens to draw into. The constructor
 * registers STANDARD_STYLE with no parent, so buildBoldStyle finds its base style in this
 * document.
 */
package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.util.ImageProvider;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

/**
 * A plain text pane the older log tokens draw their styles into.
 */
public class GameLogPane {
	private final JTextPane _textPane;
	private final ImageProvider _imageProvider;

	public GameLogPane(ImageProvider imageProvider) {
		_imageProvider = imageProvider;
		_textPane = new JTextPane();
		_textPane.setEditable(false);
		_textPane.getStyledDocument().addStyle(EnhancedGameLogGump.STANDARD_STYLE, null);
	}

	public StyledDocument getDocument() {
		return _textPane.getStyledDocument();
	}

	public ImageProvider getImageProvider() {
		return _imageProvider;
	}

	public JTextPane getTextPane() {
		return _textPane;
	}
}
