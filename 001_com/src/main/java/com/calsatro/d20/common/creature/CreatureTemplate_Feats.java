/*
 * Holds a creature's feats as an array that is null when there are none. The class offers
 * type-based queries over that array and a static decoder that builds a feat from a pipe-separated
 * token by reflection. Each query returns null or false when the array is null.
 */
package com.calsatro.d20.common.creature;

import com.calsatro.d20.common.game.feat.Feat_Evasion;
import com.calsatro.d20.common.game.feat.Feat_InitModifier;
import com.calsatro.d20.common.game.feat.GenericFeat;
import com.sengent.common.logging.LoggingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class CreatureTemplate_Feats implements Serializable {
	private static final long serialVersionUID = -1561773610578045559L;

	private GenericFeat[] _feats = null;

	public void setFeats(GenericFeat[] feats) {
		this._feats = feats;
	}

	public GenericFeat[] getFeats() {
		return _feats;
	}

	/**
	 * Collects every init-modifier feat in array order and returns an empty array when none match.
	 */
	public Feat_InitModifier[] getRelatedFeats_Init() {
		if (_feats == null)
			return null;
		ArrayList feats = new ArrayList();
		for (int i = 0; i < _feats.length; i++)
			if (_feats[i] instanceof Feat_InitModifier)
				feats.add(_feats[i]);
		return (Feat_InitModifier[]) feats.toArray(new Feat_InitModifier[0]);
	}

	/**
	 * Takes the first Evasion feat found, but a later improved one replaces an unimproved choice,
	 * so the improved form wins when both are present.
	 */
	public Feat_Evasion accessFeat_Evasion() {
		if (_feats == null)
			return null;
		Feat_Evasion feat = null;
		for (int i = 0; i < _feats.length; i++)
			if (_feats[i] instanceof Feat_Evasion) {
				if (feat == null)
					feat = (Feat_Evasion) _feats[i];
				else if (feat.isImproved() == false && ((Feat_Evasion) _feats[i]).isImproved() == true)
					feat = (Feat_Evasion) _feats[i];
			}
		return feat;
	}

	public boolean hasFeat(GenericFeat feat) {
		if (_feats == null)
			return false;

		for (int i = 0; i < _feats.length; i++)
			if (feat.equals(_feats[i]))
				return true;

		return false;
	}

	/**
	 * Matches through GenericFeat.equals against a probe feat that carries only the name.
	 */
	public boolean hasGenericFeat(String featName) {
		GenericFeat feat = new GenericFeat();
		feat.setName(featName);
		return hasFeat(feat);
	}

	/**
	 * Expects "Type|Name|extra...": "InitModifier|Improved Initiative|4" loads Feat_InitModifier,
	 * sets its name, and passes ["4"] to recognizeTokens. An unknown type, a missing name token or
	 * a failed instantiation is logged and returns null.
	 */
	public static GenericFeat decodeFeat(String token) {
		StringTokenizer sTokenFeat = new StringTokenizer(token, "|");
		String classname = null;
		try {
			String featClass = sTokenFeat.nextToken();
			classname = "com.calsatro.d20.common.game.feat.Feat_" + featClass;
			GenericFeat feat = (GenericFeat) Class.forName(classname).newInstance();
			feat.setName(sTokenFeat.nextToken());
			if (sTokenFeat.hasMoreTokens()) {
				String[] tokens = new String[sTokenFeat.countTokens()];
				for (int i = 0; i < tokens.length; i++)
					tokens[i] = sTokenFeat.nextToken();
				feat.recognizeTokens(tokens);
			}

			return feat;
		} catch (ClassNotFoundException cnfe) {
			LoggingManager.warn(CreatureTemplate_Feats.class, "Ignoring unknown Feat type: " + classname);
			return null;
		} catch (Exception e) {
			LoggingManager.warn(CreatureTemplate_Feats.class, "Malformed feat", e);
			return null;
		}
	}

	public boolean hasFeat_Diehard() {
		return hasGenericFeat("Diehard");
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CreatureTemplate_Feats) {
			CreatureTemplate_Feats other = (CreatureTemplate_Feats) o;
			// deepEquals compares elements in order and treats two null arrays as equal.
			return Arrays.deepEquals(_feats, other._feats);
		} else {
			return false;
		}
	}
}
