package com.evrenix.d20pro.herolab;

import com.ralvavia.plugin.api.ImageImportService;
import com.ralvavia.plugin.api.ImportCreaturePlugin;
import com.ralvavia.plugin.api.ImportMessageLog;
import com.calsatro.common.util.FileFilterForExtension;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplate_Skills;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.sengent.common.control.exception.UserCancelledException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports the characters of a HeroLab portfolio (".por", a zip of XML character sheets): each
 * character of each sheet becomes a creature, with its abilities, hit points, armor class, saves,
 * attacks, skills and feats. What can't be read is noted in the import log.
 */
public class HeroLabImporter implements ImportCreaturePlugin {
	static final String MODULE = "HeroLab";

	@Override
	public String toString() {
		return "HeroLab Portfolio (.por)";
	}

	@Override
	public List<CreatureTemplate> importCreatures(ImageImportService svc, ImportMessageLog log) throws Exception {
		File[] files;
		try {
			FileFilterForExtension filter = new FileFilterForExtension("por", "HeroLab Portfolio");
			files = D20LF.Dlg.showFileMultiOpen(null, null, "HeroLabImporter", filter.getExtension(), "Import", filter);
		} catch (UserCancelledException uce) {
			return new ArrayList<CreatureTemplate>();
		}

		List<CreatureTemplate> creatures = new ArrayList<CreatureTemplate>();
		for (File file : files)
			creatures.addAll(readPortfolio(file, log));
		return creatures;
	}

	List<CreatureTemplate> readPortfolio(File file, ImportMessageLog log) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

		List<CreatureTemplate> creatures = new ArrayList<CreatureTemplate>();
		try (ZipFile zip = new ZipFile(file)) {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory() || !entry.getName().toLowerCase().endsWith(".xml"))
					continue;
				Document doc;
				try (InputStream in = zip.getInputStream(entry)) {
					doc = builder.parse(in);
				} catch (Exception e) {
					log.log(file.getName() + ": skipped " + entry.getName() + " (" + e.getMessage() + ")");
					continue;
				}
				// The character sheets are <document><public><character>; other XML files of the
				// portfolio (its index, the program's own data) have none.
				for (Element pub : children(doc.getDocumentElement(), "public"))
					for (Element character : children(pub, "character"))
						creatures.add(readCharacter(character, log));
			}
		}
		if (creatures.isEmpty())
			log.log(file.getName() + ": no characters found");
		return creatures;
	}

	CreatureTemplate readCharacter(Element ch, ImportMessageLog log) {
		String name = ch.getAttribute("name");
		CreatureTemplate ctr = new CreatureTemplate();
		ctr.setName(name);
		ctr.setModuleName(MODULE);

		child(ch, "alignment").ifPresent(e -> ctr.setAlignment(e.getAttribute("name")));
		child(ch, "challengerating").ifPresent(e -> ctr.setCR(e.getAttribute("value")));
		child(ch, "xpaward").ifPresent(e -> ctr.setExperiencePoints(e.getAttribute("value")));
		child(ch, "types").flatMap(e -> child(e, "type")).ifPresent(e -> ctr.setType(e.getAttribute("name")));
		child(ch, "subtypes").flatMap(e -> child(e, "subtype")).ifPresent(e -> ctr.setSubType(e.getAttribute("name")));
		child(ch, "size").ifPresent(e -> readSize(ctr, e, name, log));

		readAbilities(ctr, ch, name, log);
		readHealth(ctr, ch);
		readArmorClass(ctr, ch);
		readSaves(ctr, ch, name, log);
		readSkills(ctr, ch, name, log);
		readFeats(ctr, ch);
		readAttacks(ctr, ch, name, log);
		return ctr;
	}

	private void readSize(CreatureTemplate ctr, Element size, String name, ImportMessageLog log) {
		try {
			String[] names = (String[]) Rules.getInstance().getFieldValue("Rules.Size.NAMES");
			for (int i = 0; i < names.length; i++)
				if (names[i].equalsIgnoreCase(size.getAttribute("name")))
					ctr.setSize((byte) i);
		} catch (Exception e) {
			log.log(name + ": size not read");
		}
		// Reach is in feet, five to a square.
		child(size, "reach").ifPresent(e -> ctr.setReach((byte) (number(e.getAttribute("value")) / 5)));
	}

	private void readAbilities(CreatureTemplate ctr, Element ch, String name, ImportMessageLog log) {
		for (Element attr : grandChildren(ch, "attributes", "attribute")) {
			byte id = abilityID(attr.getAttribute("name"));
			if (id == CreatureTemplate.NO_ABILITY) {
				log.log(name + ": unknown ability " + attr.getAttribute("name"));
				continue;
			}
			child(attr, "attrvalue").ifPresent(v -> {
				ctr.setAbilityScoreBase(id, (byte) number(v.getAttribute("base")), false);
				ctr.setAbilityScore(id, (byte) number(v.getAttribute("modified")));
			});
		}
	}

	private void readHealth(CreatureTemplate ctr, Element ch) {
		child(ch, "health").ifPresent(h -> {
			ctr.setHitDice(h.getAttribute("hitdice"));
			ctr.setHPMax((short) number(h.getAttribute("hitpoints")));
			String current = h.getAttribute("currenthp");
			ctr.setHP((short) number(current.isEmpty() ? h.getAttribute("hitpoints") : current));
		});
	}

	/**
	 * The parts of the armor class the sheet breaks out; the rest (Dex, size) the program works
	 * out itself.
	 */
	private void readArmorClass(CreatureTemplate ctr, Element ch) {
		child(ch, "armorclass").ifPresent(ac -> {
			String[][] parts = { { "Natural", "fromnatural" }, { "Armor", "fromarmor" }, { "Shield", "fromshield" },
					{ "Deflection", "fromdeflect" }, { "Dodge", "fromdodge" }, { "Unnamed", "frommisc" } };
			String[] names = acNames();
			for (int i = 0; i < names.length; i++)
				for (String[] part : parts)
					if (names[i].equalsIgnoreCase(part[0]))
						ctr.assignAC((byte) i, (byte) number(ac.getAttribute(part[1])));
		});
	}

	private void readSaves(CreatureTemplate ctr, Element ch, String name, ImportMessageLog log) {
		for (Element save : grandChildren(ch, "saves", "save")) {
			byte id = saveID(save.getAttribute("abbr"));
			if (id == CreatureTemplate.NO_ABILITY) {
				log.log(name + ": unknown save " + save.getAttribute("name"));
				continue;
			}
			ctr.setSaveBase(id, (byte) number(save.getAttribute("base")), false);
			ctr.setSave(id, (byte) number(save.getAttribute("save")));
		}
	}

	/**
	 * Ranks as the sheet has them; whatever else the sheet adds beyond ranks and ability goes to
	 * misc.
	 */
	private void readSkills(CreatureTemplate ctr, Element ch, String name, ImportMessageLog log) {
		CreatureTemplate_Skills skills = new CreatureTemplate_Skills();
		for (Element s : grandChildren(ch, "skills", "skill")) {
			byte ability = abilityID(s.getAttribute("attrname"));
			GenericSkill skill = new GenericSkill(s.getAttribute("name"), ability, null);
			int ranks = number(s.getAttribute("ranks"));
			skill.setRanks((short) ranks);
			skill.setMisc((short) (number(s.getAttribute("value")) - ranks - number(s.getAttribute("attrbonus"))));
			skills.addSkill(skill);
		}
		ctr.setSkills(skills);
	}

	/**
	 * The creature's feats are its traits: getFeats derives them from these.
	 */
	private void readFeats(CreatureTemplate ctr, Element ch) {
		Map<String, GenericTrait> traits = new HashMap<String, GenericTrait>();
		for (Element f : grandChildren(ch, "feats", "feat")) {
			GenericTrait trait = new GenericTrait();
			trait.setName(f.getAttribute("name"));
			traits.put(GenericTrait.makeKey(trait), trait);
		}
		ctr.setTraits(traits);
	}

	/**
	 * Melee and ranged weapons. The sheet's totals include the ability modifiers, which the
	 * program adds itself, so they are taken off; of iterative attacks ("+6/+1") the first is kept.
	 */
	private void readAttacks(CreatureTemplate ctr, Element ch, String name, ImportMessageLog log) {
		ArrayList<CreatureAttack> attacks = new ArrayList<CreatureAttack>();
		for (String kind : new String[] { "melee", "ranged" }) {
			for (Element w : grandChildren(ch, kind, "weapon")) {
				CreatureAttack attack = new CreatureAttack();
				attack.setName(w.getAttribute("name"));
				if ("ranged".equals(kind))
					attack.setToRange();
				attack.setToHit((short) (number(w.getAttribute("attack").split("/")[0]) - attack.resolveAttackModifier(ctr)));
				readCrit(attack, w.getAttribute("crit"));
				try {
					String damage = w.getAttribute("damage").split(" ")[0];
					Dice dice = new Dice(damage);
					dice.setMod(dice.getMod() - attack.resolveDamageModifier(ctr));
					CreatureAttackDamage dmg = attack.getDamages().get(0);
					dmg.setDice(dice);
					child(w, "weptype").ifPresent(t -> {
						dmg.removeQuality("Bludgeoning");
						for (String quality : t.getTextContent().split("[/,]"))
							dmg.addQuality(quality.trim());
					});
				} catch (Exception e) {
					log.log(name + ": damage of " + attack.getName() + " not read: " + w.getAttribute("damage"));
				}
				attacks.add(attack);
			}
		}
		ctr.setAttacks(attacks);
	}

	/**
	 * "19-20/x2" or "x3" (the sheet may use the multiplication sign).
	 */
	private static void readCrit(CreatureAttack attack, String crit) {
		String[] parts = crit.replace('\u00d7', 'x').split("/");
		for (String part : parts) {
			part = part.trim();
			if (part.startsWith("x"))
				attack.setCritMultiplier((byte) number(part.substring(1)));
			else if (part.contains("-"))
				attack.setCritMinThreat((byte) number(part.substring(0, part.indexOf('-'))));
		}
	}

	private static byte abilityID(String name) {
		try {
			return (Byte) Rules.getInstance().invokeMethod("Rules.Ability.getID", name);
		} catch (Exception e) {
			return CreatureTemplate.NO_ABILITY;
		}
	}

	private static byte saveID(String name) {
		try {
			return (Byte) Rules.getInstance().invokeMethod("Rules.Save.getID", name);
		} catch (Exception e) {
			return CreatureTemplate.NO_ABILITY;
		}
	}

	private static String[] acNames() {
		try {
			return (String[]) Rules.getInstance().getFieldValue("Rules.AC.NAMES");
		} catch (Exception e) {
			return new String[0];
		}
	}

	/**
	 * The leading whole number of a value such as "+4", "-1", "12" or "30 ft."; 0 when there is
	 * none.
	 */
	static int number(String text) {
		String t = text.trim();
		int end = 0;
		if (t.startsWith("+") || t.startsWith("-"))
			end = 1;
		while (end < t.length() && Character.isDigit(t.charAt(end)))
			end++;
		String digits = t.substring(t.startsWith("+") ? 1 : 0, end);
		try {
			return Integer.parseInt(digits);
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	private static Optional<Element> child(Element parent, String tag) {
		List<Element> found = children(parent, tag);
		return found.isEmpty() ? Optional.empty() : Optional.of(found.get(0));
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> found = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && tag.equals(node.getNodeName()))
				found.add((Element) node);
		}
		return found;
	}

	private static List<Element> grandChildren(Element parent, String group, String tag) {
		List<Element> found = new ArrayList<Element>();
		for (Element g : children(parent, group))
			found.addAll(children(g, tag));
		return found;
	}
}
