package com.calsatro.d20.common.console;

/**
 * A distance in squares with its text in the campaign's units, as a combo box item. Items equal
 * on the square count, so a prior selection survives a change of units.
 */
public class ValueWithUnit
{
	private final int _valueInSquares;
	private final String _renderedValue;

	public ValueWithUnit(int valueInSquares, String renderedValue)
	{
		_valueInSquares = valueInSquares;
		_renderedValue = renderedValue;
	}

	public int getValueInSquares()
	{
		return _valueInSquares;
	}

	public String getRenderedValue()
	{
		return _renderedValue;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Only the square count counts: the same count with different text is equal.
		return obj instanceof ValueWithUnit && ((ValueWithUnit) obj)._valueInSquares == _valueInSquares;
	}

	@Override
	public int hashCode()
	{
		// Matches equals: the hash is the square count alone.
		return _valueInSquares;
	}

	@Override
	public String toString()
	{
		// A combo box shows this text.
		return _renderedValue;
	}
}
