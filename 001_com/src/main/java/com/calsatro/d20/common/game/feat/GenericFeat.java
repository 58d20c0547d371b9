/*
 * Base type for named feats; two feats are equal when their names match. encode writes a delimited
 * line made of the class-name suffix, the feat name and any tokens a subclass returns from
 * appendTokens. makeTokens splits such a line back on the same delimiter.
 */
package com.calsatro.d20.common.game.feat;

import java.io.Serializable;
import java.util.Comparator;
import java.util.StringTokenizer;

@Deprecated
public class GenericFeat implements Serializable {
	private static final long serialVersionUID = 1008009728721395825L;
	private String name;
	public static final String DELIMITER = "|";

	public GenericFeat() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GenericFeat(String name) {
		this.name = name;
	}

	public static String[] makeTokens(String encoded) {
		// StringTokenizer drops empty tokens, so "a||b" yields two tokens, not three.
		StringTokenizer sToke = new StringTokenizer(encoded, DELIMITER);

		String[] tokens = new String[sToke.countTokens()];
		for (int i = 0; i < tokens.length; i++)
			tokens[i] = sToke.nextToken();

		return tokens;
	}

	@Override
	public String toString() {
		return name;
	}

	// Feats are the same feat when they bear the same name (CreatureTemplate_Feats.hasGenericFeat).
	@Override
	public boolean equals(Object o) {
		return o instanceof GenericFeat && java.util.Objects.equals(name, ((GenericFeat) o).name);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(name);
	}

	public String encode() {
		String classname = getClass().getName();
		// Keeps the class name after its last underscore, so Feat_InitModifier with modifier 4
		// encodes as "InitModifier|Improved Initiative|4". A class name with no underscore stays
		// whole, because lastIndexOf returns -1 and substring starts at 0.
		int breakGap = classname.lastIndexOf('_');
		StringBuffer buf = new StringBuffer(classname.substring(breakGap + 1));
		buf.append(DELIMITER);
		buf.append(getName());
		String tokens = appendTokens();
		if (tokens != null)
			buf.append(tokens);

		return buf.toString();
	}

	public void recognizeTokens(String[] tokens) {
	}

	protected String appendTokens() {
		return null;
	}

	public static class ByNameComparator implements Comparator<GenericFeat> {

		@Override
		public int compare(GenericFeat o1, GenericFeat o2) {
			// Ignores case, unlike equals, so names that differ only in case sort side by side yet
			// stay unequal.
			return o1.getName().compareToIgnoreCase(o2.getName());
		}

	}
}
