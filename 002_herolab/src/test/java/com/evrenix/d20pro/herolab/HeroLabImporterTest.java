package com.evrenix.d20pro.herolab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.common.D20Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.dice.Dice;
import com.ralvavia.plugin.api.ImportMessageLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeroLabImporterTest {
	@TempDir
	Path _dir;

	private static final String SHEET = "<document><public><character name=\"Valeros\">"
			+ "<size name=\"Medium\"><reach value=\"5\"/></size>"
			+ "<attributes><attribute name=\"Strength\"><attrvalue base=\"16\" modified=\"18\"/></attribute>"
			+ "<attribute name=\"Dexterity\"><attrvalue base=\"14\" modified=\"14\"/></attribute>"
			+ "<attribute name=\"Luck\"><attrvalue base=\"3\" modified=\"3\"/></attribute></attributes>"
			+ "<health hitdice=\"3d10+6\" hitpoints=\"30\" currenthp=\"22\"/>"
			+ "<armorclass ac=\"19\" fromarmor=\"+6\" fromshield=\"+1\" fromnatural=\"\"/>"
			+ "<saves><save name=\"Fortitude Save\" abbr=\"Fort\" save=\"+5\" base=\"+3\"/>"
			+ "<save name=\"Reflex Save\" abbr=\"Ref\" save=\"+3\" base=\"+1\"/></saves>"
			+ "<skills><skill name=\"Climb\" ranks=\"3\" attrname=\"Str\" attrbonus=\"+4\" value=\"+10\"/></skills>"
			+ "<feats><feat name=\"Power Attack\"/></feats>"
			+ "<melee><weapon name=\"Longsword\" attack=\"+8/+3\" crit=\"19-20/\u00d72\" damage=\"1d8+6 S\"><weptype>Slashing</weptype></weapon></melee>"
			+ "</character></public></document>";

	private File portfolio(String... namesAndContents) throws Exception {
		File file = _dir.resolve("party.por").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < namesAndContents.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndContents[i]));
				zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return file;
	}

	@Test
	void readsACharacterSheetIntoACreature() throws Exception {
		ImportMessageLog log = new ImportMessageLog();
		List<CreatureTemplate> ctrs = new HeroLabImporter().readPortfolio(portfolio("statblocks_xml/1_Valeros.xml", SHEET), log);

		assertEquals(1, ctrs.size());
		CreatureTemplate ctr = ctrs.get(0);
		assertEquals("Valeros", ctr.getName());
		assertEquals(16, ctr.getAbilityScoreBase(D20Rules.Ability.STR));
		assertEquals(14, ctr.getAbilityScoreBase(D20Rules.Ability.DEX));
		assertEquals(30, ctr.getHPMax());
		assertEquals(22, ctr.getHP());
		assertEquals("3d10+6", ctr.getHitDice());
		assertEquals(6, ctr.accessAC(1));
		assertEquals(1, ctr.accessAC(2));
		assertEquals(3, ctr.getSaveBase(D20Rules.Save.FORT));
		assertEquals(1, ctr.getSaveBase(D20Rules.Save.REF));
		assertEquals(1, ctr.getReach());
		assertEquals(3, ctr.getSkills().getSkill("Climb").getRanks());
		assertEquals(3, ctr.getSkills().getSkill("Climb").getMisc());
		assertEquals("Power Attack", ctr.getFeats().getFeats()[0].getName());

		CreatureAttack sword = ctr.getAttacks().get(0);
		assertEquals("Longsword", sword.getName());
		assertEquals(19, sword.getCritMinThreat());
		assertEquals(2, sword.getCritMultiplier());
		Dice dmg = sword.getDamages().get(0).getDice();
		assertEquals(1, dmg.getNum());
		assertEquals(8, dmg.getSides());
		// the sheet's totals hold the ability modifier, which the program adds itself: its totals are the sheet's
		assertEquals(8, sword.getToHit().getValue() + sword.resolveAttackModifier(ctr));
		assertEquals(6, dmg.getMod() + sword.resolveDamageModifier(ctr));
		// an unknown ability is noted, not guessed
		assertTrue(log.formatLog().contains("unknown ability Luck"), log.formatLog());
	}

	@Test
	void unreadableSheetsAndPortfoliosWithoutCharactersAreNoted() throws Exception {
		ImportMessageLog log = new ImportMessageLog();
		List<CreatureTemplate> ctrs = new HeroLabImporter().readPortfolio(
				portfolio("index.xml", "<document><characters/></document>", "statblocks_xml/broken.xml", "<document><public>"), log);

		assertTrue(ctrs.isEmpty());
		String notes = log.formatLog();
		assertTrue(notes.contains("party.por: skipped statblocks_xml/broken.xml"), notes);
		assertTrue(notes.contains("party.por: no characters found"), notes);
	}
}
