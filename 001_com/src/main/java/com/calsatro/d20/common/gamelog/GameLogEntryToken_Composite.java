/*
 * Groups child tokens into a single token and handles them as one, always in array order.
 * Rendering, style building and style clearing are passed on to each child, for both the game log
 * pane and the dice results pane. In the logfile text, direct Text children are wrapped in bold
 * tags.
 */
package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.options.dice.CoreDiceResultsPane;

import java.awt.Dimension;
import java.util.List;

import javax.swing.text.Style;

public class GameLogEntryToken_Composite extends GameLogEntryToken_Abstract {
	
	private static final long serialVersionUID = -7739951463202479111L;
	
	private final GameLogEntryToken[] _tokens;
	private Dimension[] _sizeTokens;
	private Dimension _size;
	
	public GameLogEntryToken_Composite(GameLogEntryToken[] tokens) {
		// Keeps the caller's array as it is; getTokens returns that same array.
		_tokens = tokens;
	}
	
	GameLogEntryToken_Composite(List tokens) {
		// The list is raw, so an element that is not a token makes toArray throw
		// ArrayStoreException.
		_tokens = (GameLogEntryToken[])tokens.toArray(new GameLogEntryToken[0]);
	}
	
	public GameLogEntryToken[] getTokens() {
		return _tokens;
	}

	@Override
	public Dimension declareSize() {
		return _size;
	}

	@Override
	public String toLogfileString() {
		StringBuffer buf = new StringBuffer();
		
		for(int i=0; i<_tokens.length; i++) {
			GameLogEntryToken token = _tokens[i];
			String logText = token.toLogfileString();
			
			// Only direct Text children are bolded, e.g. Text "Bob" becomes "<b>Bob</b>"; a nested
			// composite keeps its own output.
			if(token instanceof GameLogEntryToken_Text)
				buf.append("<b>").append(logText).append("</b>");
			else
				buf.append(logText);
		}
		
		return new String(buf);
	}
	
	/**
	 * Concatenates the plain text of the tokens, without the markup used by toLogfileString.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		for(int i=0; i<_tokens.length; i++) {
			buf.append(_tokens[i].toString());
		}
		
		return new String(buf);
	}

	@Override
	public void render(EnhancedGameLogPane view) {
		int i=0;
		for(i=0; i<_tokens.length; i++)
			_tokens[i].render(view);
	}

	@Override
	public Style buildStyle(EnhancedGameLogPane view) {
		// Builds each child's style; the composite has no style of its own and returns null.
		for(int i=0; i<_tokens.length; i++) {
			GameLogEntryToken token = _tokens[i];
			token.buildStyle(view);
		}
		
		return null;
	}

	@Override
	public void clearStyles(EnhancedGameLogPane view) {
		for(int i=0; i<_tokens.length; i++) {
			GameLogEntryToken token = _tokens[i];
			token.clearStyles(view);
		}
	}

	@Override
	public void render(CoreDiceResultsPane view) {
		int i=0;
		for(i=0; i<_tokens.length; i++)
			_tokens[i].render(view);		
	}

	@Override
	public Style buildStyle(CoreDiceResultsPane view) {
		// Same as the pane version above: children build their styles, and null is returned.
		for(int i=0; i<_tokens.length; i++) {
			GameLogEntryToken token = _tokens[i];
			token.buildStyle(view);
		}
		
		return null;
	}

	@Override
	public void clearStyles(CoreDiceResultsPane view) {
		for(int i=0; i<_tokens.length; i++) {
			GameLogEntryToken token = _tokens[i];
			token.clearStyles(view);
		}
	}
}
