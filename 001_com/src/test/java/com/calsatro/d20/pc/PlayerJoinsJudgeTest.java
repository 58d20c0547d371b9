package com.calsatro.d20.pc;

import static com.calsatro.d20.dm.LaunchedJudge.find;
import static com.calsatro.d20.dm.LaunchedJudge.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.D20;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.actioncard.ActionCardView;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.transport.LogonID;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.LaunchedJudge;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.pc.transport.BridgeFromDM;
import com.calsatro.d20.pc.transport.DMStubOnPC;
import com.calsatro.transport.client.TransportClient;
import com.calsatro.transport.client.TransportClientImpl;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.server.ConnectionToClient.ClientKey;
import com.sengent.common.control.exception.VerificationException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A Judge on a new campaign, launched as the launcher launches it, and Players joining it over the
 * direct TCP/IP option the way LivePanel_LaunchPlayer joins them, past its licence check.
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class PlayerJoinsJudgeTest {
	private static final String PASSWORD = "moon";

	/**
	 * Filled by note from the dialog callback while the tests read it, so the list allows
	 * concurrent use.
	 */
	private static final List<String> _unexpectedDialogs = new CopyOnWriteArrayList<>();

	private static DM _judge;
	private static int _hostPort;
	/**
	 * Every client ever opened, refused ones included, so that shutdown closes them all.
	 */
	private static final List<TransportClient> _transports = new ArrayList<>();
	private static final List<PC> _apps = new ArrayList<>();
	/**
	 * Only Sam and Lee, shared by the tests that need two Players.
	 */
	private static final List<PC> _players = new ArrayList<>();

	/**
	 * The class-level timeout covers the test methods only, so the Judge's launch carries its own.
	 */
	@BeforeAll
	@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void startJudge() throws Exception {
		// One port chosen before the launch, used by the Judge and every Player connecting to it.
		_hostPort = LaunchedJudge.freePort();
		_judge = LaunchedJudge.launch(LaunchedJudge.newCampaign("Keep"), PASSWORD, _hostPort, PlayerJoinsJudgeTest::note);

		assertTrue(_judge.accessFrame().isShowing(), "the Judge's window is open");
	}

	@AfterAll
	static void shutdown() throws Exception {
		for (TransportClient transport : _transports)
			transport.shutdown();
		LaunchedJudge.close(_judge, _apps.toArray(new PC[0]));
	}

	@Test
	void playerJoinsAndItsWindowOpensOnTheJudgesCampaign() throws Exception {
		// The Player's launch stops at the licence check with the program's message; the rest
		// begins behind it.
		VerificationException licence = assertThrows(VerificationException.class, AbstractApp::getUsernameFromLicenseFile);
		assertEquals("Invalid USERNAME specified in license file.", licence.getMessage());

		PC pc = launchPlayer("Robin");

		assertEquals(new CampaignBootstrap_PC(_judge.accessCampaignConcrete().encodeIdentifier(_judge)).getRoot(), pc.accessCampaign().getRoot());
		assertTrue(pc.accessFrame().isShowing(), "the Player's window is open");
		// The join reaches the Judge asynchronously, so this polls rather than checking once.
		assertTrue(waitFor(() -> _judge.accessParticipants().containsPlayer("Robin")), "the Judge counts the Player in");
		// the game the Judge sends on the join names the Judge in the Player's participants
		assertTrue(waitFor(() -> "Dana".equals(pc.accessParticipants().getJudge().getName())), "the Player got the Judge's game");
		assertTrue(_unexpectedDialogs.isEmpty(), "unexpected dialogs: " + _unexpectedDialogs);
	}

	@Test
	void wrongSessionPasswordIsRefused() throws Exception {
		AuthenticationException refused = assertThrows(AuthenticationException.class, () -> connect(new BridgeFromDM(), "Kit", "sun"));
		assertEquals("Invalid session password. Contact the Judge for a valid password.", refused.getMessage());
		// Passes only if Kit never appears during the whole wait.
		assertFalse(waitFor(() -> _judge.accessParticipants().containsPlayer("Kit"), 5000));
		// the refused connection leaves the Judge's clients once closed
		assertTrue(waitFor(() -> _judge.accessTransport().getClientKeys().stream().allMatch(key -> ((ClientKey) key).getClientID() instanceof LogonID)));
	}

	@Test
	void judgesChatAndRollReachEveryPlayer() throws Exception {
		List<PC> players = twoPlayersAndARefusal();
		// The Judge's input controller is driven on the Swing event thread.
		SwingUtilities.invokeAndWait(() -> _judge.accessGameLogInputController().submitInput("Well met"));
		_judge.recognizeRoll(new Dice(2, 6));
		for (PC pc : players) {
			assertTrue(waitFor(() -> logged(pc, "Well met")), pc.accessUsername() + " got the chat");
			assertTrue(waitFor(() -> logged(pc, " rolls 2d6 for ")), pc.accessUsername() + " got the roll");
		}
	}

	@Test
	void judgesTellReachesItsPlayerAlone() throws Exception {
		List<PC> players = twoPlayersAndARefusal();
		SwingUtilities.invokeAndWait(() -> _judge.accessGameLogInputController().submitInput("/w Sam the door is trapped"));
		assertTrue(waitFor(() -> logged(players.get(0), "the door is trapped")), "Sam got the tell");
		// Lee is checked once, after Sam has already received the tell.
		assertFalse(logged(players.get(1), "the door is trapped"), "Lee did not");
	}

	@Test
	void ownerCardGivesACreatureToAPlayer() throws Exception {
		List<PC> players = twoPlayersAndARefusal();
		// Added inactive, so the wolf stays out of initiative.
		CreatureInPlay wolf = _judge.accessGameNative().addCreature(CreatureTemplateFactory.create("Wolf"), null, null, null, false);
		// Alter → Owner on the creature's menu, then Lee chosen and OK
		SwingUtilities.invokeAndWait(() -> {
			JMenu alter = find(_judge.accessCreatureMenu(wolf), JMenu.class, menu -> "Alter".equals(menu.getText()));
			find(alter.getPopupMenu(), JMenuItem.class, item -> "Owner".equals(item.getText())).doClick();
		});
		assertTrue(waitFor(() -> null != ownerCombo()), "the Owner card opened");
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> owner = ownerCombo();
			owner.setSelectedItem("Lee");
			// A combo box's arrow is itself a button, so it is skipped when looking for the card's
			// own button.
			find(SwingUtilities.getAncestorOfClass(ActionCardView.class, owner), JButton.class, button -> !(button.getParent() instanceof JComboBox)).doClick();
		});
		assertEquals("Lee", wolf.getOwner());
		// the Players here share the Judge's JVM and its Rules, so the creature reaching Lee's game is
		// tried with each Player in its own JVM
		assertTrue(waitFor(() -> logged(players.get(1), "Wolf is now controlled by Lee.")), "Lee is told");
		assertTrue(_unexpectedDialogs.isEmpty(), "unexpected dialogs: " + _unexpectedDialogs);
	}

	/**
	 * Sam and Lee joined, and a logon refused for an alias in use.
	 */
	private static synchronized List<PC> twoPlayersAndARefusal() throws Exception {
		if (_players.isEmpty()) {
			_players.add(launchPlayer("Sam"));
			_players.add(launchPlayer("Lee"));
			assertThrows(AuthenticationException.class, () -> connect(new BridgeFromDM(), "Sam", PASSWORD));
		}
		return _players;
	}

	private static boolean logged(PC pc, String text) {
		// A match is any entry whose text contains the string, not one that equals it.
		return pc.accessGameLog().accessEntries().stream().anyMatch(entry -> entry.toString().contains(text));
	}

	private static JComboBox<?> ownerCombo() {
		for (Window window : Window.getWindows()) {
			// The Owner card's combo is recognised by "(Everyone)" as its second item. The count
			// check keeps getItemAt(1) in range.
			JComboBox<?> combo = find(window, JComboBox.class, c -> c.getItemCount() > 1 && "(Everyone)".equals(c.getItemAt(1)));
			if (null != combo)
				return combo;
		}
		return null;
	}

	private static PC launchPlayer(String alias) throws Exception {
		BridgeFromDM bridge = new BridgeFromDM();
		TransportClient transport = connect(bridge, alias, PASSWORD);
		assertTrue(transport.isConnected());
		PC pc = LaunchedJudge.launchPlayer(transport, bridge, alias, _hostPort);
		_apps.add(pc);
		return pc;
	}

	private static TransportClient connect(BridgeFromDM bridge, String alias, String password) throws Exception {
		TransportClient transport = new TransportClientImpl(D20.VERSION, bridge, DMStubOnPC.class);
		// Recorded before connecting, so a client whose logon is refused is still shut down at the
		// end.
		_transports.add(transport);
		LaunchedJudge.connect(transport, alias, password, _hostPort);
		return transport;
	}

	/**
	 * Notes any dialog other than the content-key prompt, the notices after it and the start's
	 * hint, which a user without a key expects; the Judge's answerer answers each.
	 */
	private static boolean note(JDialog dialog) {
		JOptionPane pane = find(dialog, JOptionPane.class);
		// Only option-pane dialogs are judged. Any other dialog is let through unnoted.
		if (null == pane)
			return false;
		// A message given as a component is read as the text of its labels.
		String text = String.valueOf(pane.getMessage() instanceof Container ? texts((Container) pane.getMessage()) : pane.getMessage());
		// the random hint the app shows at start is a plain notice too
		if (!"D20PRO Password".equals(dialog.getTitle()) && !"Hint".equals(dialog.getTitle()) && !text.startsWith("If you have never downloaded Marketplace content")) {
			_unexpectedDialogs.add(dialog.getTitle() + ": " + text);
			System.err.println("Unexpected dialog: " + dialog.getTitle() + ": " + text);
		}
		return false;
	}

	private static String texts(Container container) {
		StringBuilder text = new StringBuilder();
		for (Component c : container.getComponents())
			if (c instanceof JLabel)
				text.append(((JLabel) c).getText());
		return text.toString();
	}
}
