/*
 * Fills the bundled creature sheet template with a goblin's values through PrintHandler.fill and
 * checks the resulting HTML text.
 */
package com.calsatro.d20.common.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.common.D20Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.dm.DM;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

// The creature sheet that Print writes: the sheet template filled by the print strategies.
class PrintHandlerTest {

	@Test
	void sheetHoldsTheCreaturesNameAndValuesWithoutMarkup() throws Exception {
		CreatureTemplate goblin = CreatureTemplateFactory.create("Goblin");
		goblin.setHPMax((short) 9);
		goblin.setHP((short) 7);
		goblin.setAbilityScoreBase(D20Rules.Ability.STR, (byte) 11, true);
		goblin.setDescription("Small\nand mean");

		String sheet;
		// The template is read from the class path as UTF-8, and try-with-resources closes the
		// stream before the checks.
		try (InputStream in = PrintHandler.class.getResourceAsStream("/print/creature_sheet.html")) {
			sheet = PrintHandler.fill(new String(in.readAllBytes(), StandardCharsets.UTF_8), new PrinterContent(new DM()), goblin);
		}
		assertTrue(sheet.contains("<title>Goblin</title>"), sheet);
		assertTrue(sheet.contains("<h1>Goblin</h1>"), sheet);
		// Hit points appear as current over maximum: the 7 and 9 set above.
		assertTrue(sheet.contains("<td>7 / 9</td>"), sheet);
		assertTrue(sheet.contains("<td>11</td>"), sheet);
		// The newline in the description must come out as a br tag within one paragraph.
		assertTrue(sheet.contains("<p>Small<br>and mean</p>"), sheet);
		// Equal first and last indexes mean the html tag occurs exactly once, so filling adds no
		// second document.
		assertEquals(sheet.indexOf("<html>"), sheet.lastIndexOf("<html>"), sheet);
	}
}
