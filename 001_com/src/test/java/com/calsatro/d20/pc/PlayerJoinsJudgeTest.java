package com.calsatro.d20.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.actioncard.ActionCardView;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.hints.HintsManager;
import com.calsatro.d20.common.live.CreateCampaignWRP;
import com.calsatro.d20.common.transport.LogonID;
import com.calsatro.d20.dm.CampaignBootstrap_DM;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.d20.pc.transport.BridgeFromDM;
import com.calsatro.d20.pc.transport.DMStubOnPC;
import com.calsatro.transport.client.TransportClient;
import com.calsatro.transport.client.TransportClientImpl;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.server.ConnectionToClient.ClientKey;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.VerificationException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

	// the licence name the Player's logon carries; here the test's own, as no licence verifies
	private static final String LICENCE_NAME = "tester";

	private static final List<String> _unexpectedDialogs = new CopyOnWriteArrayList<>();

	private static Thread _answerer;
	private static DM _judge;
	private static int _hostPort;
	private static final List<TransportClient> _transports = new ArrayList<>();
	private static final List<AbstractApp<?>> _apps = new ArrayList<>();
	private static final List<PC> _players = new ArrayList<>();

	@BeforeAll
	@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void startJudge() throws Exception {
		D20.initLog4J();
		LAF.initLookAndFeel();
		startAnswerer();

		File root = new File(D20.getUserDir(), "campaigns" + File.separator + "Keep");
		FileLibrary.deleteEntireTree(root);
		CreateCampaignWRP.createMissingResFiles(root);
		try (ServerSocket free = new ServerSocket(0)) {
			_hostPort = free.getLocalPort();
		}

		// as LivePanel_LaunchAbstract's LaunchTask and LivePanel_LaunchJudge.launch do
		_judge = new DM();
		_apps.add(_judge);
		_judge.assignUsername("Dana");
		_judge.assignHints(new HintsManager(new BlockerView(), "Context"));
		_judge.pokeTitleIP("?");
		_judge.accessAuthenticator().setSessionPassword(PASSWORD);
		_judge.assignServerPort(_hostPort);
		_judge.assignCampaign(new CampaignBootstrap_DM(root));
		_judge.setJettyPort(0);
		_judge.doAppInit(new BlockerView(), false);

		assertTrue(_judge.accessFrame().isShowing(), "the Judge's window is open");
	}

	@AfterAll
	static void shutdown() throws Exception {
		for (TransportClient transport : _transports)
			transport.shutdown();
		if (null != _judge)
			_judge.accessTransport().shutdown();
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractApp<?> app : _apps)
				if (null != app.accessFrame())
					app.accessFrame().dispose();
		});
		if (null != _answerer)
			_answerer.interrupt();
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
		assertTrue(waitFor(() -> _judge.accessParticipants().containsPlayer("Robin")), "the Judge counts the Player in");
		// the game the Judge sends on the join names the Judge in the Player's participants
		assertTrue(waitFor(() -> "Dana".equals(pc.accessParticipants().getJudge().getName())), "the Player got the Judge's game");
		assertTrue(_unexpectedDialogs.isEmpty(), "unexpected dialogs: " + _unexpectedDialogs);
	}

	@Test
	void wrongSessionPasswordIsRefused() throws Exception {
		AuthenticationException refused = assertThrows(AuthenticationException.class, () -> connect(new BridgeFromDM(), "Kit", "sun"));
		assertEquals("Invalid session password. Contact the Judge for a valid password.", refused.getMessage());
		assertFalse(waitFor(() -> _judge.accessParticipants().containsPlayer("Kit")));
		// the refused connection leaves the Judge's clients once closed
		assertTrue(waitFor(() -> _judge.accessTransport().getClientKeys().stream().allMatch(key -> ((ClientKey) key).getClientID() instanceof LogonID)));
	}

	@Test
	void judgesChatAndRollReachEveryPlayer() throws Exception {
		List<PC> players = twoPlayersAndARefusal();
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
		assertFalse(logged(players.get(1), "the door is trapped"), "Lee did not");
	}

	@Test
	void ownerCardGivesACreatureToAPlayer() throws Exception {
		List<PC> players = twoPlayersAndARefusal();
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
		return pc.accessGameLog().accessEntries().stream().anyMatch(entry -> entry.toString().contains(text));
	}

	private static JComboBox<?> ownerCombo() {
		for (Window window : Window.getWindows()) {
			JComboBox<?> combo = find(window, JComboBox.class, c -> c.getItemCount() > 1 && "(Everyone)".equals(c.getItemAt(1)));
			if (null != combo)
				return combo;
		}
		return null;
	}

	/**
	 * LivePanel_LaunchAbstract's LaunchTask and LivePanel_LaunchPlayer.launch, past the licence
	 * check.
	 */
	private static PC launchPlayer(String alias) throws Exception {
		BridgeFromDM bridge = new BridgeFromDM();
		TransportClient transport = connect(bridge, alias, PASSWORD);
		assertTrue(transport.isConnected());

		PC pc = new PC();
		_apps.add(pc);
		pc.assignUsername(alias);
		pc.assignHints(new HintsManager(new BlockerView(), "Context"));
		pc.pokeTitleIP("localhost:" + _hostPort);
		pc.consumeCampaign(((DMStubOnPC) transport.accessStub()).accessCampaign());
		pc.initTransport(transport, bridge);
		pc.setJettyPort(0);
		pc.doAppInit(new BlockerView(), false);
		return pc;
	}

	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return condition.getAsBoolean();
	}

	/**
	 * LivePanel_LaunchPlayer.launchPreInit on the TCP/IP option, past the licence check.
	 */
	private static TransportClient connect(BridgeFromDM bridge, String alias, String password) throws Exception {
		TransportClient transport = new TransportClientImpl(D20.VERSION, bridge, DMStubOnPC.class);
		_transports.add(transport);
		String passHash = ObjectLibrary.md5Data(password.getBytes());
		LogonID id = new LogonID(LICENCE_NAME, alias, passHash, D20.VERSION);
		transport.initiateServerConnection(id, InetAddress.getLoopbackAddress().getHostAddress(), _hostPort, 5000);
		return transport;
	}

	/**
	 * Answers the content-key prompt with Cancel and the notices (after it, and the start's hint)
	 * with OK, as a user without a key does; any other dialog is noted and closed.
	 */
	private static void startAnswerer() {
		_answerer = new Thread(() -> {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows())
							if (window instanceof JDialog && window.isShowing())
								answer((JDialog) window);
					});
				}
			} catch (Exception e) {
				// interrupted: done
			}
		}, "dialog answerer");
		_answerer.setDaemon(true);
		_answerer.start();
	}

	private static void answer(JDialog dialog) {
		JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
		if (null == pane)
			return;
		String text = String.valueOf(pane.getMessage() instanceof Container ? texts((Container) pane.getMessage()) : pane.getMessage());
		boolean keyPrompt = "D20PRO Password".equals(dialog.getTitle());
		// the random hint the app shows at start is a plain notice too
		if (!keyPrompt && !"Hint".equals(dialog.getTitle()) && !text.startsWith("If you have never downloaded Marketplace content")) {
			_unexpectedDialogs.add(dialog.getTitle() + ": " + text);
			System.err.println("Unexpected dialog: " + dialog.getTitle() + ": " + text);
		}
		pane.setValue(keyPrompt ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
	}

	private static String texts(Container container) {
		StringBuilder text = new StringBuilder();
		for (Component c : container.getComponents())
			if (c instanceof JLabel)
				text.append(((JLabel) c).getText());
		return text.toString();
	}

	private static <T> T find(Container container, Class<T> type, Predicate<T> condition) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && condition.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, condition);
				if (null != found)
					return found;
			}
		}
		return null;
	}
}
