package com.calsatro.d20.common.options;

/**
 * The units distances are shown in. The map counts in squares; a mode gives how many units one
 * square is (a d20 square is 5 feet, or 1.5 meters).
 */
public class D20PreferenceModel_Units
{
	public static final String FEET = "Feet";
	public static final String METERS = "Meters";
	public static final String SQUARES = "Squares";

	public static final String[] MODES = { FEET, METERS, SQUARES };

	private String _mode;

	public D20PreferenceModel_Units()
	{
		_mode = defaultMode();
	}

	public static String defaultMode()
	{
		return FEET;
	}

	public String accessMode()
	{
		return _mode;
	}

	/**
	 * A mode that is not one of MODES falls back to the default.
	 */
	public void assignMode(String mode)
	{
		for (String known : MODES)
			if (known.equals(mode))
			{
				// Stores the constant rather than the argument, so accessMode always returns one
				// of MODES.
				_mode = known;
				return;
			}
		// Null and unknown modes fall back to the default, Feet.
		_mode = defaultMode();
	}

	public double getMultiplier()
	{
		if (METERS.equals(_mode))
			return 1.5;
		if (SQUARES.equals(_mode))
			return 1;
		return 5;
	}

	private String accessAbbreviation()
	{
		if (METERS.equals(_mode))
			return "m";
		if (SQUARES.equals(_mode))
			return "sq";
		return "ft";
	}

	public int fromSquaresToUnits(int squares)
	{
		// Rounded to whole units. Three squares in meters is 4.5, which gives 5.
		return (int) Math.round(squares * getMultiplier());
	}

	public int fromUnitsToSquares(int units)
	{
		// Ten meters is 10 / 1.5 = 6.67 squares, which gives 7.
		return (int) Math.round(units / getMultiplier());
	}

	/**
	 * e.g. 3 squares gives "15 ft", "4.5 m" or "3 sq".
	 */
	public String formatUnits(int squares)
	{
		double units = squares * getMultiplier();
		// Whole values drop the ".0", so 15.0 reads "15" while 4.5 stays "4.5".
		String value = (units == Math.rint(units)) ? Long.toString((long) units) : Double.toString(units);
		return value + " " + accessAbbreviation();
	}
}
