package com.calsatro.d20.common.importer;

/**
 * A spell as an importer read it: its name and level, handed to a spellcaster's import methods.
 */
public class ImportedSpell {

	/**
	 * Kept as given; neither the name nor the level is checked.
	 */
	private final String _name;
	private final int _level;

	public ImportedSpell(String name, int level) {
		_name = name;
		_level = level;
	}

	public String getName() {
		return _name;
	}

	public int getLevel() {
		return _level;
	}

	/**
	 * Names come out in the order of the spells, so an empty input gives an empty array.
	 */
	public static String[] asNameArray(ImportedSpell[] spells) {
		String[] names = new String[spells.length];
		for (int i = 0; i < spells.length; i++)
			names[i] = spells[i].getName();
		return names;
	}

	@Override
	public String toString() {
		return _name + " (" + _level + ")";
	}
}
