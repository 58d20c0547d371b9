/*
 * Holds one named effect with its rounds left and its modifiers, and turns effects into display
 * text. Name and rounds are fixed at construction, while the modifiers can be replaced. The static
 * formatters accept any GenericEffectModel, so the same text serves both this class and other
 * effect models.
 */
package com.calsatro.d20.common.game;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.effect.EffectModifiersFormatter;
import com.calsatro.d20.common.game.effect.EffectScoreModifier;
import com.calsatro.lf.HTMLTooltip;

import java.io.Serializable;

public class PublicEffectInPlay implements GenericEffectModel, Serializable {
	private static final long serialVersionUID = 5404639616341916075L;
	
	/**
	 * Sentinel for effects that never expire; isUnlimited compares against it exactly.
	 */
	public static final int UNLIMITED = Integer.MAX_VALUE;

	private final String _name;
	private final int _roundsRemaining;
	private EffectModifiers _effectModifiers;

	
	public PublicEffectInPlay(final String name, final int roundsRemaining, EffectModifiers effectModifiers) {
		_name = name;
		_roundsRemaining = roundsRemaining;
		_effectModifiers = effectModifiers;
	}
	
	@Override
	public String getName() {
		return _name;
	}
	
	@Override
	public int getRoundsRemaining() {
		return _roundsRemaining;
	}
	
	@Override
	public boolean isUnlimited() {
		return _roundsRemaining == UNLIMITED;
	}
	
	@Override
	public String toString() {
		// Produces the name followed by the rounds text in parentheses, formatted through D20LF
		// with the unlimited flag.
		return _name + " (" + D20LF.formatRoundsRemaining(isUnlimited(), _roundsRemaining) +  ")";
	}

	@Override
	public EffectModifiers getEffectModifiers() {
		return _effectModifiers;
	}

	public void setEffectModifiers(EffectModifiers _effectModifiers) {
		this._effectModifiers = _effectModifiers;
	}
	
	@Override
	public String formatDetail(AbstractApp app) {
		return formatEffectModifiers(app, this);
	}
	
	/**
	 * Needs an effect whose modifiers and saving throw modifiers are non-null, because they are
	 * dereferenced at once.
	 */
	public static String formatEffectModifiers(AbstractApp app, GenericEffectModel effect) {
		
		int len = effect.getEffectModifiers().getSavingThrowModifiers().getSaves().length;
		byte[] MAP = new byte[0];
		// If reading the rules field throws, the trace is printed and MAP stays an empty array.
		try {
			MAP = (byte[]) Rules.getInstance().getFieldValue("Rules.Save.MAP");
		} catch (Exception e) {
			e.printStackTrace();
		}
		EffectScoreModifier[] newSaves = new EffectScoreModifier[MAP.length];
		EffectScoreModifier[] oldSaves = effect.getEffectModifiers().getSavingThrowModifiers().getSaves();
		if (len < MAP.length) {
			for (int i = 0; i < MAP.length; i++) {
				if (i < oldSaves.length) {
					newSaves[i] = oldSaves[i];
				} else {
					newSaves[i] = new EffectScoreModifier();
				}
			}
		}

		// The returned text comes from EffectModifiersFormatter applied to the effect's own
		// modifiers.
		String retv = new EffectModifiersFormatter(effect.getEffectModifiers()).formatEffectModifiers(app);
		return retv;
	}

	public static String formatHTMLTooltip(AbstractApp app, GenericEffectModel effect) {
		// The tooltip shows the name in bold, then on the next line the longhand rounds text.
		HTMLTooltip ttip = new HTMLTooltip();
		
		ttip.bold(effect.getName());
		ttip.br();
		ttip.append(D20LF.formatRoundsRemainingLonghand(effect.isUnlimited(), effect.getRoundsRemaining()));
		
		return ttip.conclude();
	}
}
