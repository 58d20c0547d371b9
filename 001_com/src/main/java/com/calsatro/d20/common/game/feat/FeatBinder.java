package com.calsatro.d20.common.game.feat;

import com.calsatro.d20.common.creature.CreatureTemplate_Feats;
import com.sengent.common.logging.LoggingManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The feats of the game system, read from the feats file: one feat a line, either its name alone or
 * encoded "Type|Name|tokens" for feats with rules of their own (e.g. "InitModifier|Improved
 * Initiative|4"); '#' starts a comment line.
 */
public class FeatBinder {
	private final List<GenericFeat> _feats = new ArrayList<>();

	public void load(File file) throws IOException {
		// Cleared first, so a second load replaces the list rather than adding to it. If reading
		// fails, the feats read so far are kept.
		_feats.clear();
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				// A line without '|' is a plain feat by name; any other line is decoded. A null
				// result is skipped.
				GenericFeat feat = line.indexOf('|') < 0 ? new GenericFeat(line) : CreatureTemplate_Feats.decodeFeat(line);
				if (null != feat)
					_feats.add(feat);
			}
		}
		// Sorted once after reading, so accessFeats lists the feats by name.
		Collections.sort(_feats, new GenericFeat.ByNameComparator());
		LoggingManager.info(FeatBinder.class, "Installed " + _feats.size() + " feats.");
	}

	public GenericFeat[] accessFeats() {
		// A new array on every call, so changing it leaves the binder's list alone.
		return _feats.toArray(new GenericFeat[0]);
	}

	public boolean hasFeat(String name) {
		// A linear search by name that ignores case.
		for (GenericFeat feat : _feats)
			if (feat.getName().equalsIgnoreCase(name))
				return true;
		return false;
	}
}
