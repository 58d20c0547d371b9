package com.calsatro.d20.common.roller;

import java.util.ArrayList;
import java.util.List;

/**
 * An operator node of a roll expression: + - * / on its two sides, or d, which rolls as many dice
 * (left) of as many sides (right) and keeps each die rolled.
 */
public class OperatorExp extends Expression {
	final char op;
	/**
	 * Empty until a 'd' node is evaluated. Each eval replaces it, and other operators leave it
	 * empty.
	 */
	private int[] _rolls = new int[0];

	public OperatorExp(char op) {
		this.op = op;
		setTokenType(TokenType.OPERATOR);
	}

	public char getOperator() {
		return op;
	}

	@Override
	public Integer eval() {
		// Both sides are evaluated again on every call, so the dice re-roll each time.
		int l = left.eval();
		int r = right.eval();
		int retVal;
		switch (op) {
		case '+':
			retVal = l + r;
			break;
		case '-':
			retVal = l - r;
			break;
		case '*':
			retVal = l * r;
			break;
		case '/':
			// dividing by zero gives 0 rather than failing the whole roll
			retVal = r == 0 ? 0 : l / r;
			break;
		case 'd':
			// A count of 0 or below rolls no dice, and sides of 0 or below give 0 per die. So
			// "3d0" is 0.
			_rolls = new int[Math.max(0, l)];
			retVal = 0;
			for (int i = 0; i < _rolls.length; i++) {
				_rolls[i] = r > 0 ? rollDie(r) : 0;
				retVal += _rolls[i];
			}
			break;
		default:
			throw new IllegalStateException("Unknown operator " + op);
		}
		// The result is also kept as the node's text value.
		setValue(String.valueOf(retVal));
		return retVal;
	}

	/**
	 * Every die rolled in this part of the expression, left to right (after eval).
	 */
	@Override
	public int[] getRollValues() {
		// The order is the left side's dice, then this node's, then the right side's.
		List<Integer> values = new ArrayList<>();
		collect(left, values);
		for (int v : _rolls)
			values.add(v);
		collect(right, values);
		int[] retv = new int[values.size()];
		for (int i = 0; i < retv.length; i++)
			retv[i] = values.get(i);
		return retv;
	}

	private static void collect(Expression e, List<Integer> values) {
		if (null == e)
			return;
		int[] rolls = e.getRollValues();
		if (null != rolls)
			for (int v : rolls)
				values.add(v);
	}
}
