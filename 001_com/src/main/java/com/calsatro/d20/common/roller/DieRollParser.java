/*
 * A recursive-descent parser. parseSum, parseProduct, parseDice and parseAtom each handle one
 * level of precedence and call the next tighter level. All of them move the shared cursor _pos
 * over the text, which has its spaces removed and is lower-cased. The constructor does the whole
 * parse at once and rejects any leftover characters, so getTree only returns the finished tree.
 * Operators on the same level group to the left, so "10-2-3" becomes (10-2)-3.
 */
package com.calsatro.d20.common.roller;

/**
 * Parses a roll such as "2d6+3", "d20-1" or "(1d4+1)*2" into an expression tree. The dice
 * operator binds tightest (a missing count is 1), then * and /, then + and -; spaces are ignored.
 */
public class DieRollParser {
	private final String _text;
	private int _pos;
	private final Expression _tree;

	public DieRollParser(String expression) {
		// Lower-casing lets "2D6" parse the same as "2d6".
		_text = expression.replaceAll("\\s+", "").toLowerCase();
		_pos = 0;
		Expression root = parseSum();
		// A stray trailing character, such as the ')' in "2d6)", stops the loop at every level and
		// is caught here.
		if (_pos != _text.length())
			throw new IllegalArgumentException("Unexpected '" + _text.charAt(_pos) + "' in roll " + expression);
		if (!(root instanceof OperatorExp)) {
			// a plain number: + 0, so the tree still reports its (no) dice
			OperatorExp plus = new OperatorExp('+');
			plus.setLeft(root);
			plus.setRight(constant("0"));
			root = plus;
		}
		_tree = root;
	}

	public Expression getTree() {
		return _tree;
	}

	private char peek() {
		// The '\0' returned at the end never matches an operator, a digit or a parenthesis, so
		// every loop stops there.
		return _pos < _text.length() ? _text.charAt(_pos) : '\0';
	}

	private Expression parseSum() {
		Expression left = parseProduct();
		while (peek() == '+' || peek() == '-') {
			OperatorExp op = new OperatorExp(_text.charAt(_pos++));
			op.setLeft(left);
			op.setRight(parseProduct());
			left = op;
		}
		return left;
	}

	private Expression parseProduct() {
		Expression left = parseDice();
		while (peek() == '*' || peek() == '/') {
			OperatorExp op = new OperatorExp(_text.charAt(_pos++));
			op.setLeft(left);
			op.setRight(parseDice());
			left = op;
		}
		return left;
	}

	private Expression parseDice() {
		// A leading 'd' gets a count of 1, so "d20" becomes 1 d 20. Repeated dice chain to the
		// left: "2d6d4" is (2d6)d4, which rolls as many d4 as the 2d6 total.
		Expression left = peek() == 'd' ? constant("1") : parseAtom();
		while (peek() == 'd') {
			_pos++;
			OperatorExp op = new OperatorExp('d');
			op.setLeft(left);
			op.setRight(parseAtom());
			left = op;
		}
		return left;
	}

	private Expression parseAtom() {
		if (peek() == '(') {
			_pos++;
			Expression inner = parseSum();
			if (peek() != ')')
				throw new IllegalArgumentException("Missing ')' in roll " + _text);
			_pos++;
			return inner;
		}
		if (peek() == '-') {
			// a negative term: 0 - the dice term
			_pos++;
			OperatorExp neg = new OperatorExp('-');
			neg.setLeft(constant("0"));
			neg.setRight(parseDice());
			return neg;
		}
		int start = _pos;
		while (Character.isDigit(peek()))
			_pos++;
		// Reached on empty input or on an operator with nothing after it, as in "2d6+".
		if (start == _pos)
			throw new IllegalArgumentException("Number expected at " + start + " in roll " + _text);
		return constant(_text.substring(start, _pos));
	}

	private static Expression constant(String number) {
		Expression e = new Expression(number);
		e.setTokenType(TokenType.CONSTANT);
		return e;
	}
}
