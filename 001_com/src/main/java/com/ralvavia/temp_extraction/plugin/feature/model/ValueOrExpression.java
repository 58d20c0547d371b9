package com.ralvavia.temp_extraction.plugin.feature.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A number, or a script expression evaluated later (dice, tokens). A text that parses as a whole
 * number is kept as the number.
 */
public class ValueOrExpression implements Serializable {

	private static final long serialVersionUID = 3620184432917566127L;

	private Integer value;
	private String expression;

	public ValueOrExpression() {
		// Defaults to the number 0, not an expression.
		this(Integer.valueOf(0));
	}

	public ValueOrExpression(Integer value) {
		this.value = value;
	}

	public ValueOrExpression(String valueOrExpression) {
		setValueOrExpression(valueOrExpression);
	}

	public boolean isExpression() {
		return expression != null;
	}

	/**
	 * The number; 0 while an expression is held.
	 */
	public Integer getValue() {
		// A null value reads as 0.
		return value == null ? Integer.valueOf(0) : value;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		setValueOrExpression(expression);
	}

	/**
	 * The expression when there is one, else the number.
	 */
	public Object getValueOrExpression() {
		return isExpression() ? expression : getValue();
	}

	/**
	 * Takes an Integer (or any Number), or a text: a whole number is stored as the number, any
	 * other non-blank text as an expression. Null or blank clears both.
	 */
	public void setValueOrExpression(Object valueOrExpression) {
		// Both are cleared first, so at most one of them is ever set.
		value = null;
		expression = null;
		if (valueOrExpression instanceof Number) {
			// Fractions are cut off: 2.7 becomes 2.
			value = ((Number) valueOrExpression).intValue();
		} else if (valueOrExpression != null) {
			String text = valueOrExpression.toString().trim();
			if (text.isEmpty())
				return;
			try {
				// "+3" gives 3 and "-2" gives -2; "2d6" goes to the expression.
				value = Integer.valueOf(text.startsWith("+") ? text.substring(1) : text);
			} catch (NumberFormatException exc) {
				// A number too large for an int, e.g. "99999999999", is also kept as an
				// expression.
				expression = text;
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ValueOrExpression)) return false;
		ValueOrExpression that = (ValueOrExpression) o;
		// "3" and 3 compare equal, since both are stored as the number.
		return Objects.equals(value, that.value) && Objects.equals(expression, that.expression);
	}

	@Override
	public int hashCode() {
		return Objects.hash(value, expression);
	}

	@Override
	public String toString() {
		return String.valueOf(getValueOrExpression());
	}
}
