/*
 * A creature token made of a portrait icon followed by the creature's name, rendered with a space
 * between them in the game log pane. Slot 0 holds the icon and slot 1 the name, and the HP delta
 * and render methods rely on that order.
 */
package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.sengent.common.logging.LoggingManager;

import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public final class GameLogEntryToken_Creature extends GameLogEntryToken_Composite {

	private static final long serialVersionUID = -5782071560206604768L;

	GameLogEntryToken_Creature(short imageID, String name) {
		// Order matters: slot 0 holds the icon and slot 1 the name text.
		super(new GameLogEntryToken_Abstract[] { GameLogTokenFactory.buildCtrIcon(imageID), GameLogTokenFactory.buildText(name) });
	}

	GameLogEntryToken_Creature(AbstractCreatureInPlay creature) {
		this(creature.getTemplate().getImageID(), creature.getTemplate().getName());
		
		// Records the creature's UIN as the token's actor.
		setActorUIN(creature.getUIN());
	}
	
	public void showHPDelta(int delta) {
		((GameLogEntryToken_ImageIcon)getTokens()[0]).assignHPDelta(delta);
	}
	
	public static GameLogEntryToken_Creature makeAnonymousCreatureToken() {
		// Image id 0 with the name "Unknown"; no actor UIN is set.
		return new GameLogEntryToken_Creature((short)0, "Unknown");
	}
	
	@Override
	public void render(EnhancedGameLogPane view) {
		GameLogEntryToken[] tokens = getTokens();
		
		tokens[0].render(view);
		
		StyledDocument doc = view.getDocument();
		try {
			// Puts a space in the standard style between icon and name; on BadLocationException
			// the failure is logged and the name is still rendered.
			view.getDocument().insertString(doc.getLength(), " ", doc.getStyle(EnhancedGameLogGump.STANDARD_STYLE));
		} catch (BadLocationException ble) {
			LoggingManager.warn(GameLogEntryToken_Creature.class, "Failed to insert string", ble);
		}
		
		tokens[1].render(view);
	}
}
