/*
 * Tests the REST server started on a Judge (DM) and on a Player (PC) by sending requests with
 * java.net.http and checking status codes, JSON bodies and the objects behind them. A one-time
 * setup injects a game holding one creature into a DM, starts the server on it and records its
 * address. Each test first points the shared base URL back at the Judge, because the Player test
 * repoints it. Reads use /find/UIN/{uin} and writes POST JSON to /update/{uin}. The goblin
 * template is shared and changed in place, so its state carries across tests.
 */
package com.calsatro.d20.common.rest.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicCreatureInPlay;
import com.calsatro.d20.common.game.PublicGameModel;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;
import com.calsatro.d20.dm.transport.PCStubOnDM;
import com.calsatro.d20.pc.PC;
import com.calsatro.d20.pc.transport.BridgeFromDM;
import com.calsatro.d20.pc.transport.DMStubOnPC;
import com.calsatro.transport.client.TransportClientImpl;
import com.calsatro.transport.server.TransportServerImpl;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Judge's REST server on a free port (port 0, as an unset RPC port), with the program's Spring
 * context, serving a creature of the Judge's game.
 */
class JettyServerTest {
	private static final HttpClient HTTP = HttpClient.newHttpClient();
	/**
	 * The template behind the Judge's only creature; updates sent to the server are checked on
	 * this object directly.
	 */
	private static CreatureTemplate _goblin;
	private static long _uin;
	/**
	 * Prefix used by get and post; reset before each test because the Player test sets it to the
	 * Player's server.
	 */
	private static String _base;
	private static String _judgeBase;

	@BeforeAll
	static void judgeWithACreature() throws Exception {
		DM dm = new DM();
		// the game a started Judge holds
		GameModel game = new GameModel();
		// Reflection sets the DM's private game, so the server looks creatures up in this game.
		Field field = DM.class.getDeclaredField("_game");
		field.setAccessible(true);
		field.set(dm, game);
		_goblin = new CreatureTemplate();
		_goblin.setName("Goblin");
		_goblin.setHPMax((short) 7);
		// The returned creature's UIN is the key every creature path below uses.
		CreatureInPlay ctr = game.addCreature(_goblin, null, null, null, false);
		_uin = ctr.getUIN();

		// The DM is the only handle kept to the server: its port is read back from the DM once the
		// constructor returns.
		new JettyServer(dm);
		_judgeBase = "http://127.0.0.1:" + dm.getJettyPort();
	}

	@BeforeEach
	void onTheJudge() {
		_base = _judgeBase;
	}

	private static HttpResponse<String> get(String path) throws Exception {
		return HTTP.send(HttpRequest.newBuilder(URI.create(_base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<String> post(String path, String json) throws Exception {
		return HTTP.send(HttpRequest.newBuilder(URI.create(_base + path)).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void aCreatureIsReadAndUpdatedAsJSON() throws Exception {
		HttpResponse<String> read = get("/find/UIN/" + _uin);
		assertEquals(200, read.statusCode(), read.body());
		JsonNode json = new ObjectMapper().readTree(read.body());
		assertEquals("Goblin", json.get("name").asText());
		assertEquals(7, json.get("HPMax").asInt());
		assertEquals(_uin, json.get("UIN").asLong());

		// One millisecond earlier, so the update is still later than this stamp even if both fall
		// in the same millisecond.
		long before = System.currentTimeMillis() - 1;
		HttpResponse<String> update = post("/update/" + _uin, "{\"name\":\"Goblin Chief\",\"HPMax\":12}");
		assertEquals(200, update.statusCode(), update.body());
		// The update writes into the template itself rather than into a copy.
		assertEquals("Goblin Chief", _goblin.getName());
		assertEquals(12, _goblin.getHPMax());
		// the creature page asks whether to reload it (the Judge notes the change on the event thread)
		SwingUtilities.invokeAndWait(() -> {
		});
		// True against the earlier stamp; false against the current time, after which nothing has
		// changed.
		assertEquals("true", get("/update/check/" + _uin + "?lastupdate=" + before).body());
		assertEquals("false", get("/update/check/" + _uin + "?lastupdate=" + System.currentTimeMillis()).body());
	}

	/**
	 * Stands in for the Judge's bridge in the Player test: the transport server hands it the
	 * Player's submission, and the queue lets the test thread wait for it with a timeout.
	 */
	public static class JudgeSide {
		private final BlockingQueue<AbstractCreatureInPlay> _submitted = new LinkedBlockingQueue<AbstractCreatureInPlay>();

		public void submitCreature(Long uin, AbstractCreatureInPlay ctr) {
			// Adding to an unbounded LinkedBlockingQueue never blocks; the UIN argument is
			// ignored.
			_submitted.add(ctr);
		}
	}

	@Test
	void aClassWithoutSpellsOutlivesTheRoundTrip() throws Exception {
		GenericCreatureClass warrior = new GenericCreatureClass(new CreatureClassTemplate("Warrior", 1f, new byte[0], "d8", "", new String[0]));
		_goblin.getClasses().assignClasses(Arrays.asList(warrior));
		// The classes JSON is posted back exactly as the server produced it, so the round trip
		// must rebuild an equal class list.
		JsonNode classes = new ObjectMapper().readTree(get("/find/UIN/" + _uin).body()).get("classes");
		assertEquals(200, post("/update/" + _uin, "{\"classes\":" + classes + "}").statusCode());
		assertEquals(Arrays.asList(warrior), _goblin.getClasses().accessClasses());
	}

	/**
	 * On a Player, the change goes to the Judge (whose bridge here only takes the submission).
	 */
	@Test
	void aPlayersUpdateIsSubmittedToTheJudge() throws Exception {
		JudgeSide judgeBridge = new JudgeSide();
		int port;
		// Binding port 0 picks a free port, and closing the socket releases it for the transport
		// server.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		TransportServerImpl judge = new TransportServerImpl((host, p, id) -> {
		}, judgeBridge, PCStubOnDM.class);
		judge.startup(port);
		TransportClientImpl transport = new TransportClientImpl("test", new BridgeFromDM(), DMStubOnPC.class);
		try {
			transport.initiateServerConnection("Robin", "127.0.0.1", port, 10000);
			PC pc = new PC();
			pc.assignUsername("Robin");
			pc.initTransport(transport, new BridgeFromDM());
			PublicGameModel game = new PublicGameModel();
			Field field = PC.class.getDeclaredField("_game");
			field.setAccessible(true);
			field.set(pc, game);
			CreatureTemplate hero = new CreatureTemplate();
			hero.setName("Robin's Ranger");
			PublicCreatureInPlay ctr = new PublicCreatureInPlay(77L, hero, null, new ArrayList<>());
			// The owner matches the Player's username, which is what lets this update through;
			// owner Kit below gets 403.
			ctr.setOwner("Robin");
			game.getPassives().add(ctr);
			// Recorded before the update, to show that the Player's own template stays unchanged.
			short hpMax = hero.getHPMax();
			new JettyServer(pc);

			_base = "http://127.0.0.1:" + pc.getJettyPort();
			assertEquals(200, post("/update/77", "{\"HPMax\":21}").statusCode());
			// Waits up to ten seconds; a null here fails on getTemplate.
			AbstractCreatureInPlay got = judgeBridge._submitted.poll(10, TimeUnit.SECONDS);
			assertEquals(21, got.getTemplate().getHPMax(), "the Judge gets the changed creature");
			assertEquals(hpMax, hero.getHPMax(), "the Player's own copy waits for the Judge");

			// another's creature: the Player sees only what anyone may, and may not change it
			ctr.setOwner("Kit");
			JsonNode json = new ObjectMapper().readTree(get("/find/UIN/77").body());
			assertEquals("Robin's Ranger", json.get("name").asText());
			assertNull(json.get("HPMax"));
			assertEquals(403, post("/update/77", "{\"HPMax\":5}").statusCode());
			// A one-second wait shows that the refused update never reached the Judge.
			assertNull(judgeBridge._submitted.poll(1, TimeUnit.SECONDS));
		} finally {
			transport.shutdown();
			judge.shutdown();
		}
	}

	@Test
	void theScriptEditorPageIsServed() throws Exception {
		HttpResponse<String> page = get("/ace/editor.html");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("<html"), page.body());
	}

	@Test
	void unknownCreaturesAndPropertiesAreRefused() throws Exception {
		// UIN plus 1000 matches no creature in a game holding only the goblin, so both reading and
		// updating give 404.
		assertEquals(404, get("/find/UIN/" + (_uin + 1000)).statusCode());
		assertEquals(404, post("/update/" + (_uin + 1000), "{\"name\":\"Nobody\"}").statusCode());
		// An unknown JSON property makes the whole update a 400.
		assertEquals(400, post("/update/" + _uin, "{\"noSuchProperty\":1}").statusCode());
	}
}
