package com.calsatro.d20.common.roller;

/**
 * What a node of a parsed roll expression is.
 */
public enum TokenType {
	/**
	 * The parser creates only CONSTANT and OPERATOR nodes.
	 */
	NONE, CONSTANT, LOOKUP, OPERATOR
}
