package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.AbstractApp;
import com.sengent.common.logging.LoggingManager;

import java.awt.Color;
import java.util.List;

/**
 * The colours of the game log's text. Each can be changed by the preference "gamelog.color." + its
 * name (an RGB value such as "#FF0000"), read when the app starts.
 */
public enum GameLogColors {
	DEFAULT(new Color(230, 230, 230)),
	SYSTEM(new Color(0x80, 0x80, 0x80)),
	INFO(new Color(0x00, 0x66, 0x99)),
	JUDGE(new Color(0x99, 0x00, 0x99)),
	TELL(new Color(0x33, 0x33, 0xCC)),
	TELL_ERROR(new Color(0xCC, 0x00, 0x00)),
	OOC(new Color(0x66, 0x66, 0x33)),
	INDIVIDUAL_DIE(new Color(0x66, 0x99, 0xFF)),
	DIE_TOTAL(new Color(0x33, 0x99, 0xFF)),
	DAMAGE(new Color(0xCC, 0x00, 0x00)),
	HEALING(new Color(0x00, 0x99, 0x00));

	private final Color _default;
	private Color _color;

	GameLogColors(Color color) {
		// The default is kept so that initialize can fall back to it.
		_default = color;
		_color = color;
	}

	public Color getColor() {
		return _color;
	}

	/**
	 * Gives every text token of the list this colour.
	 */
	public void applyColor(List<? extends GameLogEntryToken> tokens) {
		for (GameLogEntryToken token : tokens) {
			// Tokens that are not text are left untouched.
			if (token instanceof GameLogEntryToken_Text)
				((GameLogEntryToken_Text) token).setTextColor(this);
		}
	}

	/**
	 * The colour for a change of hit points: zero and above is damage, below zero is healing.
	 */
	public static GameLogColors resolveHPDelta(int delta) {
		// Zero counts as damage: 0 gives DAMAGE and -5 gives HEALING.
		return delta >= 0 ? DAMAGE : HEALING;
	}

	public static void initialize(AbstractApp app) {
		for (GameLogColors c : values()) {
			// Resets the colour first, so a preference removed since the last start gives the
			// default back.
			c._color = c._default;
			Object pref = app.accessPreferences().accessObject("gamelog.color." + c.name());
			String value = pref == null ? null : pref.toString();
			if (value != null && !value.isEmpty()) {
				try {
					// Color.decode takes "#FF0000", "0xFF0000" or a decimal number. A bad value is
					// logged and the default stays.
					c._color = Color.decode(value);
				} catch (NumberFormatException nfe) {
					LoggingManager.warn(GameLogColors.class, "Bad colour " + value + " for " + c.name());
				}
			}
		}
	}
}
