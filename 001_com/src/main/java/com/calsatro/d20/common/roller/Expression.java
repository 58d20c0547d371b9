/*
 * Models a node of a binary expression tree that evaluates to an Integer. eval recurses down the
 * tree. Constant nodes parse their text, lookup nodes ask dbLookup, and any other node with a left
 * child sums the left and (if present) right results. Each eval overwrites the node's value with
 * its result text, so printTree run afterwards shows evaluated numbers rather than the source
 * text.
 */
package com.calsatro.d20.common.roller;

import com.calsatro.d20.common.dice.Dice;

import java.util.Random;

public class Expression {

    String value = null;
    Random roller = null;
    TokenType type = TokenType.NONE;
    Dice die = null;
    Dice.RollResult result = null;
    protected Expression left = null,
            right = null;
    private Expression parent = null;

    public Expression() {
        roller = new Random();
    }

    public Expression(String exp) {
        value = exp;
    }

    public Expression getParent() {
        return parent;
    }

    public void setParent(Expression p) {
        parent = p;
    }

    public void setLeft(Expression l) {
        left = l;
        // Keeps the child's back-link to this node; a null argument throws NullPointerException
        // here.
        left.setParent(this);
    }

    public void setRight(Expression r) {
        right = r;
        right.setParent(this);
    }

    public void setValue(String s) {
        value = s;
    }

    public void setTokenType(TokenType tt) {
        type = tt;
    }

    public Integer eval() {
        Integer retVal = null;

        if (type == TokenType.CONSTANT) {
            // Parses value as a decimal int, so non-numeric text throws NumberFormatException.
            retVal = new Integer(value);
        } else if (type == TokenType.LOOKUP) {
            retVal = new Integer(dbLookup(value));
        } else if (left != null) {
            retVal = left.eval();

            if (right != null) {
                int lv = retVal.intValue();
                int rv = right.eval().intValue();

                // Example: children evaluating to 3 and 4 give 7, and value becomes "7".
                retVal = lv + rv;
            }
        }

        // A node that is neither constant nor lookup and has no left child yields null, stored
        // here as the text "null".
        value = String.valueOf(retVal);
        return retVal;
    }

    /**
     * Rolls a single die with the given number of sides and keeps the result.
     */
    protected int rollDie(int size) {
        die = new Dice(1, size);
        result = die.roll();

        return result.total();
    }

    /**
     * Individual roll values are not tracked; always returns null.
     */
    public int[] getRollValues() {
        return null;
    }

    ///////////////////////////////////////////////
    // Prints the expression tree to standard output
    ///////////////////////////////////////////////
    public void printTree() {
        if (type == TokenType.NONE) {
            return;
        }

        if (type == TokenType.CONSTANT
                || type == TokenType.LOOKUP) {
            System.out.print(value);
        } else {
            // Non-leaf nodes are cast to OperatorExp so the operator can be printed between the
            // two children.
            left.printTree();
            System.out.print(((OperatorExp) this).op);
            right.printTree();
        }
    }

    protected int dbLookup(String key) {
        // Returns 10 for any key.
        return 10;
    }
}
