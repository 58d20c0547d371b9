package com.calsatro.d20.common.game.skill;

import com.sengent.common.logging.LoggingManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The skills of the game system, read from the skills file: one skill a line, written
 * "name|ability|group" (ability and group may be left out; '#' starts a comment line).
 */
public class SkillBinder {
	/**
	 * The keys ignore case, so lookups ignore case, and a later line naming the same skill
	 * replaces the earlier one. The values come out sorted by name.
	 */
	private final Map<String, GenericSkillTemplate> _skills = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public void load(File file) throws IOException {
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			String line;
			int count = 0;
			while ((line = reader.readLine()) != null) {
				GenericSkillTemplate skill = decode(line);
				if (null != skill) {
					// The count covers every decoded line, so duplicates are counted too.
					_skills.put(skill.getName(), skill);
					count++;
				}
			}
			LoggingManager.info(SkillBinder.class, "Installed " + count + " skills.");
		}
	}

	private static GenericSkillTemplate decode(String line) {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#"))
			return null;
		// The -1 limit keeps trailing empty fields: "Climb||" gives three tokens, the blank
		// ability becomes NO_ABILITY and the blank group becomes null.
		String[] tokens = line.split("\\|", -1);
		try {
			// A line with no '|' gives a skill with no ability and no group.
			byte ability = tokens.length > 1 ? GenericSkillTemplate.decodeAbility(tokens[1]) : GenericSkillTemplate.NO_ABILITY;
			String group = tokens.length > 2 && !tokens[2].trim().isEmpty() ? tokens[2].trim() : null;
			return new GenericSkillTemplate(tokens[0].trim(), ability, group);
		} catch (MalformedSkillException mse) {
			// A bad line is logged and skipped; the rest of the file still loads.
			LoggingManager.warn(SkillBinder.class, "Malformed skill: " + line + " (" + mse.getMessage() + ")");
			return null;
		}
	}

	/**
	 * The skills sorted by name.
	 */
	public GenericSkillTemplate[] accessSkills() {
		return _skills.values().toArray(new GenericSkillTemplate[0]);
	}

	public boolean hasSkill(String name) {
		// The null check keeps a null name away from the case-insensitive comparator.
		return null != name && _skills.containsKey(name);
	}

	public GenericSkillTemplate accessSkill(String name) {
		return _skills.get(name);
	}

	public static Map<String, GenericSkillTemplate> mapSkillTemplates(GenericSkillTemplate[] skills) {
		// Unlike the binder's own map, these keys match case exactly; when names repeat, the later
		// skill wins.
		Map<String, GenericSkillTemplate> map = new HashMap<>();
		for (GenericSkillTemplate skill : skills)
			map.put(skill.getName(), skill);
		return map;
	}

	/**
	 * A creature's skills by name; none (null) gives an empty map.
	 */
	public static Map<String, GenericSkill> mapSkills(GenericSkill[] skills) {
		Map<String, GenericSkill> map = new HashMap<>();
		if (null != skills)
			for (GenericSkill skill : Arrays.asList(skills))
				map.put(skill.getName(), skill);
		return map;
	}

	/**
	 * Gives a creature's skills the groups the rules list them under now.
	 */
	public static void updateGroups(Collection<GenericSkill> skills, Map<String, GenericSkillTemplate> templates) {
		for (GenericSkill skill : skills) {
			GenericSkillTemplate template = templates.get(skill.getName());
			// The lookup matches names exactly. A skill with no template keeps its group, and a
			// template with no group sets the skill's group to null.
			if (null != template)
				skill.setGroup(template.getGroup());
		}
	}
}
