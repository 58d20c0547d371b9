/*
 * Launches one Judge on a new campaign built from the Default template and uses it for every test,
 * so the tests share its game and windows. Most tests drive a creature's sheet on the Swing event
 * thread, press Apply, then open a fresh sheet to read back what the creature kept. Others check
 * the pools section's Copy, row numbering in a filtered traits model, the stats HTML template, and
 * the Ctrl+D and Ctrl+G hot keys on the Judge and on a Player joined over TCP. Teardown closes the
 * Judge and disposes every window left open.
 */
package com.calsatro.d20.dm;

import static com.calsatro.d20.dm.LaunchedJudge.find;
import static com.calsatro.d20.dm.LaunchedJudge.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20Rules.Ability;
import com.calsatro.d20.common.console.creature.CreatureTab_Stats;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.creature.view.Content_Classes;
import com.calsatro.d20.common.creature.view.Content_Pools;
import com.calsatro.d20.common.creature.view.CreatureViewWindow;
import com.calsatro.d20.common.creature.view.trait.table.EditTraitsTableModel;
import com.calsatro.d20.common.game.skill.GenericSkillTable;
import com.calsatro.d20.common.game.skill.GenericSkillTableModel;
import com.calsatro.d20.common.game.skill.GenericSkillTemplate;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.common.gamelog.EnhancedGameLogGump;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.pc.PC;
import com.calsatro.d20.pc.transport.BridgeFromDM;
import com.calsatro.d20.pc.transport.DMStubOnPC;
import com.calsatro.lf.gump.TabletopGump;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.lf.table.MultiSortTable;
import com.calsatro.transport.client.TransportClient;
import com.calsatro.transport.client.TransportClientImpl;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A Judge on a new campaign, launched as the launcher launches it (behind its licence check): a
 * creature's sheet keeps the skill ranks and class level chosen on it, and the gumps' hot keys
 * open them, on the Judge and on a Player joined to it.
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CreatureSheetAndGumpHotKeysTest {
	private static DM _judge;
	/**
	 * Kept so the hot-key test can join a Player on the same port the Judge listens on.
	 */
	private static int _hostPort;

	@BeforeAll
	static void startJudge() throws Exception {
		File root = LaunchedJudge.newCampaign("Sheet");
		// the new campaign on the launcher's Default template, as CreateCampaignWRP copies it
		FileLibrary.copyDirectory(new File("../../../run/res/campaignTemplates/Default"), root, true);
		_hostPort = LaunchedJudge.freePort();
		// The answerer handles no dialog itself and returns false for every one.
		_judge = LaunchedJudge.launch(root, "moon", _hostPort, dialog -> false);
	}

	@AfterAll
	static void shutdown() throws Exception {
		LaunchedJudge.close(_judge);
		// the joined Player's window and the sheets too
		SwingUtilities.invokeAndWait(() -> {
			// Runs after the Judge is closed and on the event thread, taking down the joined
			// Player's window and any sheets still open.
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}

	@Test
	void ranksMiscAndLevelChosenOnTheSheetAreKeptAfterApply() throws Exception {
		// Added with no map; only its template and sheet are used.
		CreatureInPlay orc = _judge.accessGameNative().addCreature(CreatureTemplateFactory.create("Orc"), null, null, null, false);
		SwingUtilities.invokeAndWait(() -> {
			CreatureViewWindow sheet = openSheet(orc);
			GenericSkillTable skills = find(sheet, GenericSkillTable.class);
			GenericSkillTableModel model = skills.accessModel();
			// what the skill tab's Add does with the skill chosen
			model.addSkills(new GenericSkillTemplate[] { _judge.accessBinder_Skill().accessSkill("Climb") });
			// The row is found by name, since where Add puts the new skill is not fixed.
			int row = rowOf(skills, "Climb");
			choose(skills, row, GenericSkillTableModel.Cols.RANK, "5");
			choose(skills, row, GenericSkillTableModel.Cols.MISC, "-2");

			Content_Classes classesTab = find(sheet, Content_Classes.class);
			// Index 0 picks the first class the drop-down offers, which Add then puts in row 0 of
			// the classes table.
			find(classesTab, JComboBox.class).setSelectedIndex(0);
			button(classesTab, "Add").doClick();
			// a double click on the Lvl cell opens its editor; Enter there is OK
			MultiSortTable classes = find(classesTab, MultiSortTable.class);
			Rectangle cell = classes.getCellRect(0, Content_Classes.Cols.LEVEL, true);
			// The click count of 2 makes it a double click.
			classes.dispatchEvent(new MouseEvent(classes, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
			JTextField level = null;
			// The level editor opens in its own showing JWindow. If several are showing, the last
			// one found is used.
			for (Window window : Window.getWindows())
				if (window instanceof JWindow && window.isShowing())
					level = find((JWindow) window, JTextField.class);
			level.setText("7");
			// postActionEvent fires the field's action as pressing Enter does.
			level.postActionEvent();

			// Apply lives on the window that holds the sheet, not on the sheet itself.
			button(SwingUtilities.getWindowAncestor(sheet), "Apply").doClick();
		});
		// openSheet disposes the first sheet, so the values read back come from the creature and
		// not from the old window's tables.
		SwingUtilities.invokeAndWait(() -> {
			CreatureViewWindow sheet = openSheet(orc);
			GenericSkillTable skills = find(sheet, GenericSkillTable.class);
			int row = rowOf(skills, "Climb");
			// The boxed types must match: a Short 5 does not equal an Integer 5, hence the casts
			// here and to byte for the level.
			assertEquals((short) 5, skills.getModel().getValueAt(row, GenericSkillTableModel.Cols.RANK));
			assertEquals((short) -2, skills.getModel().getValueAt(row, GenericSkillTableModel.Cols.MISC));
			assertEquals((byte) 7, find(find(sheet, Content_Classes.class), MultiSortTable.class).getModel().getValueAt(0, Content_Classes.Cols.LEVEL));
		});
	}

	@Test
	void hitPointsShownAgainAfterAGameChangeAreKeptAfterApply() throws Exception {
		CreatureInPlay orc = _judge.accessGameNative().addCreature(CreatureTemplateFactory.create("Orc"), null, null, null, false);
		orc.getTemplate().setHPMax((short) 20);
		orc.getTemplate().setHP((short) 20);
		// Set last so the sheet opens with 20 of 20 plus 5 temporary.
		orc.getTemplate().setHPTemp((short) 5);
		SwingUtilities.invokeAndWait(() -> {
			CreatureViewWindow sheet = openSheet(orc);
			// the sheet shown again after a change in the game, as the game's refresh does
			_judge.accessManager_CreatureView().refresh(orc.getUIN(), orc);
			button(SwingUtilities.getWindowAncestor(sheet), "Apply").doClick();
		});
		// getHP() counts the temporary hit points in
		assertEquals((short) 25, orc.getTemplate().getHP());
		assertEquals((short) 5, orc.getTemplate().getHPTemp());
	}

	@Test
	void copyInThePoolsSectionAddsAPoolOfItsOwn() throws Exception {
		CreatureInPlay orc = _judge.accessGameNative().addCreature(CreatureTemplateFactory.create("Orc"), null, null, null, false);
		Pool ki = new Pool();
		ki.setName("Ki");
		ki.setUsageType(PoolUsageTypes.PER_DAY);
		// Added before the section is built, so Ki is row 0 of its table.
		orc.getTemplate().getCreaturePoolContainer().getLocalPools().add(ki);
		SwingUtilities.invokeAndWait(() -> {
			// built as the sheet builds its pools section, which no tab shows
			Content_Pools pools = new Content_Pools(_judge, orc, true);
			MultiSortTable table = find(pools, MultiSortTable.class);
			// Copy acts on the selected row, so row 0 is selected first.
			table.setRowSelectionInterval(0, 0);
			button(pools, "Copy").doClick();
			List<?> rows = ((AbstractTableModelBackedByList<?>) table.getModel()).accessList();
			// The row after Copy must be a separate object, not the same pool listed twice.
			assertNotSame(rows.get(0), rows.get(1));
		});
	}

	@Test
	void aTraitIsFoundAtItsRowUnderTheTraitsTabFilter() {
		GenericTrait dodge = new GenericTrait(), shield = new GenericTrait();
		dodge.setName("Dodge");
		dodge.setTab("Feat");
		shield.setName("Shield");
		shield.setTab("Spell");
		EditTraitsTableModel<GenericTrait> model = new EditTraitsTableModel<>();
		model.assignList(new ArrayList<>(List.of(dodge, shield)));
		// Only Shield passes, so the filtered list has one row. accessRow on the element searches
		// that filtered list, which puts Shield at 0 although it is second in the full list.
		model.recognizeFilter("Spell");
		assertEquals(0, model.accessRow(shield));
	}

	@Test
	void statsTemplateShowsTheRawAndBuffAbilityScores() throws Exception {
		CreatureInPlay orc = _judge.accessGameNative().addCreature(CreatureTemplateFactory.create("Orc"), null, null, null, false);
		orc.getTemplate().setAbilityScoreBase(Ability.STR, (byte) 14, false);
		orc.getTemplate().setAbilityScoreMods(Ability.STR, (byte) 2);
		File html = File.createTempFile("stats", ".html");
		html.deleteOnExit();
		// One line of three placeholders, so the rendered text can be matched as a whole.
		Files.writeString(html.toPath(), "<html><body>$strScore $strScoreRaw $strScoreBuff</body></html>");
		_judge.accessStatsHTML().load(html);
		CreatureTab_Stats stats = new CreatureTab_Stats(_judge);
		SwingUtilities.invokeAndWait(() -> {
			// The content is built before the creature is assigned and the view refreshed.
			JComponent area = stats.requestContent();
			stats.assignCreature(orc);
			stats.refresh();
			// 16 is the base 14 plus the mods 2, followed by the raw 14 and the buff 2.
			assertTrue(find(area, JEditorPane.class).getText().contains("*16 14 2"), find(area, JEditorPane.class).getText());
		});
	}

	@Test
	void ctrlDOpensTheDiceAndCtrlGTheGameLogOnTheJudgeAndOnAPlayer() throws Exception {
		// The Judge is checked first, then the same presses on the joined Player.
		pressOpensGumps(_judge);

		// a Player joins as LivePanel_LaunchPlayer joins it on the TCP/IP option, past its licence check
		BridgeFromDM bridge = new BridgeFromDM();
		TransportClient transport = new TransportClientImpl(D20.VERSION, bridge, DMStubOnPC.class);
		LaunchedJudge.connect(transport, "Robin", "moon", _hostPort);
		PC pc = LaunchedJudge.launchPlayer(transport, bridge, "Robin", _hostPort);
		// The transport is shut down even when an assertion fails.
		try {
			pressOpensGumps(pc);
		} finally {
			transport.shutdown();
		}
	}

	private static void pressOpensGumps(AbstractApp<?> app) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TabletopGump dice = app.accessMenu().accessCoreDice();
			TabletopGump log = app.accessMenu().retrieveGumps(EnhancedGameLogGump.class).get(0);
			// the game log opens at the start; its frame's close takes it off the tabletop
			app.accessTabletop().removeGumpFrame(log.accessFrame());
			assertFalse(isOpen(dice) || isOpen(log));

			pressCtrl(app, KeyEvent.VK_D);
			assertTrue(isOpen(dice), "Ctrl+D opens the dice");
			// Ctrl+D must open only the dice, not the log.
			assertFalse(isOpen(log));
			pressCtrl(app, KeyEvent.VK_G);
			assertTrue(isOpen(log), "Ctrl+G opens the game log");
		});
	}

	private static boolean isOpen(TabletopGump gump) {
		// A gump with no frame has never been opened.
		return null != gump.accessFrame() && gump.accessFrame().isOnTabletop();
	}

	/** Ctrl and the key pressed on the app's map, as the key events reach the app's dispatcher. */
	private static void pressCtrl(AbstractApp<?> app, int keyCode) {
		Component map = app.accessMapView();
		long now = System.currentTimeMillis();
		// Control goes down first, then the key with the Control mask, then Control comes up with
		// no modifiers. The key itself is never released, and all three events share one
		// timestamp.
		app.dispatchKeyEvent(new KeyEvent(map, KeyEvent.KEY_PRESSED, now, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		app.dispatchKeyEvent(new KeyEvent(map, KeyEvent.KEY_PRESSED, now, InputEvent.CTRL_DOWN_MASK, keyCode, KeyEvent.CHAR_UNDEFINED));
		app.dispatchKeyEvent(new KeyEvent(map, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
	}

	private static CreatureViewWindow openSheet(CreatureInPlay creature) {
		// as the creature menu's Edit does
		_judge.accessManager_CreatureView().dispose(creature.getUIN());
		CreatureViewWindow window = CreatureViewWindow.buildDMView(_judge, creature, "Game");
		_judge.accessManager_CreatureView().show(creature.getUIN(), window);
		return window;
	}

	private static int rowOf(JTable table, String name) {
		for (int row = 0; row < table.getRowCount(); row++)
			if (name.equals(table.getModel().getValueAt(row, GenericSkillTableModel.Cols.NAME)))
				return row;
		// Fails the test with the missing skill's name.
		throw new AssertionError(name + " not in the table");
	}

	/** Picks the value in the cell's drop-down, as the user does; the pick ends the edit. */
	private static void choose(JTable table, int row, int column, String shown) {
		// editCellAt needs a view row, so the model row is converted in case the table is sorted.
		// A false return means no editor opened.
		assertTrue(table.editCellAt(table.convertRowIndexToView(row), column));
		JComboBox<?> combo = (JComboBox<?>) table.getEditorComponent();
		// Every item whose text matches is selected in turn, so the last match wins. Selecting
		// ends the edit, which the check below confirms.
		for (int i = 0; i < combo.getItemCount(); i++)
			if (shown.equals(String.valueOf(combo.getItemAt(i))))
				combo.setSelectedIndex(i);
		assertFalse(table.isEditing());
	}

	private static AbstractButton button(Container container, String text) {
		// The first button in findAll's order with that exact text is returned.
		for (AbstractButton b : findAll(container, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}
}
