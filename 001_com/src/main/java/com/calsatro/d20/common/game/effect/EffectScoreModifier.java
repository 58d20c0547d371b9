package com.calsatro.d20.common.game.effect;

import java.io.Serializable;

/**
 * A bonus (or penalty) of one type an effect gives to a score.
 */
public class EffectScoreModifier implements EffectConstants, Serializable {
	private static final long serialVersionUID = 3410664137931963413L;

	private String _name;
	private int _modifier;
	private int _type;

	public EffectScoreModifier() {
		this("");
	}

	public EffectScoreModifier(String name) {
		// The name is a label only. toString uses just the value and the type.
		_name = name;
		_modifier = 0;
		_type = TYPE_UNNAMED;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public int getModifier() {
		return _modifier;
	}

	public void setModifier(int modifier) {
		_modifier = modifier;
	}

	public int getType() {
		return _type;
	}

	public void setType(int type) {
		_type = type;
	}

	/**
	 * Empty when there is no modifier; else the signed value, with the bonus type when typed, e.g.
	 * "+2 Luck".
	 */
	@Override
	public String toString() {
		// Zero prints nothing, which the joiners take as a sign to leave the entry out.
		if (_modifier == 0)
			return "";
		// The value is signed: 2 gives "+2" and -1 gives "-1". With TYPE_LUCK, 2 gives "+2 Luck".
		String value = (_modifier > 0 ? "+" : "") + _modifier;
		if (_type == TYPE_UNNAMED)
			return value;
		return value + " " + EffectModifiersFormatter.formatEffectType(_type);
	}
}
