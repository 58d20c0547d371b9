package com.calsatro.res.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.transport.PCStubOnDM;
import com.calsatro.d20.pc.transport.DMStubOnPC;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.res.server.RESServerImpl;
import com.calsatro.transport.client.TransportClientImpl;
import com.calsatro.transport.exceptions.RemoteException;
import com.calsatro.transport.server.TransportServerImpl;
import com.calsatro.util.CryptPacket;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Judge's resource service (its RESServer, served over the transport on loopback) and a
 * Player's RESClientImpl fetching its campaign files through the Player's DMStubOnPC.
 */
class RESClientImplTest {
	@TempDir
	Path _tmp;

	private File _judgeMaps;
	private RESServerImpl _judgeRES;
	private TransportServerImpl _judge;
	private TransportClientImpl _player;
	private RESClientImpl _playerRES;

	@BeforeEach
	void judgeServesPlayerJoins() throws Exception {
		_judgeMaps = _tmp.resolve("judge/Maps").toFile();
		_judgeMaps.mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(_judgeMaps, "forest.png"));
		// as the Judge makes it: no licence here, so its packet holds no key
		_judgeRES = new RESServerImpl(_tmp.resolve("judge").toFile(), (short) 512, false, new D20LF.ImageFilenameFilter(), "judge", new CryptPacket(null, null));

		int port;
		// Port 0 lets the system pick a free port. The socket is closed so the server can bind
		// that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		_judge = new TransportServerImpl((host, p, id) -> {
		}, _judgeRES, PCStubOnDM.class);
		_judge.startup(port);

		_player = new TransportClientImpl("test", new Object(), DMStubOnPC.class);
		_player.initiateServerConnection("player1", "127.0.0.1", port, 10000);
		// The Player keeps its copies in a directory apart from the Judge's files.
		_playerRES = new RESClientImpl(_tmp.resolve("player").toFile(), (DMStubOnPC) _player.accessStub());
	}

	@AfterEach
	void stop() {
		_player.shutdown();
		_judge.shutdown();
	}

	@Test
	void playerFetchesTheJudgesMapImage() throws Exception {
		short id = _judgeRES.getID("Maps", "forest.png");

		File local = _playerRES.getEntityFile("Maps", id);
		// The Player's local file matches the Judge's byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(_judgeMaps, "forest.png").toPath()), Files.readAllBytes(local.toPath()));
		Image img = _playerRES.getEntityAsImage("Maps", id);
		assertEquals(40, img.getWidth(null));
		assertEquals(30, img.getHeight(null));
	}

	@Test
	void aFileTheJudgeChangedIsFetchedAgain() throws Exception {
		short id = _judgeRES.getID("Maps", "forest.png");
		_playerRES.getEntityFile("Maps", id);

		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(_judgeMaps, "forest.png"));
		// The scan reports the rewrite, and the Player reads the new manifest before asking for
		// the file again.
		assertTrue(_judgeRES.scanAllForChanges());
		_playerRES.refreshAllCategoryManifests();

		File local = _playerRES.getEntityFile("Maps", id);
		assertArrayEquals(Files.readAllBytes(new File(_judgeMaps, "forest.png").toPath()), Files.readAllBytes(local.toPath()));
	}

	@Test
	void unknownEntitiesAndALostJudgeAreReported() throws Exception {
		short id = _judgeRES.getID("Maps", "forest.png");
		// not in the Judge's manifest
		assertThrows(UnknownEntityException.class, () -> _playerRES.getEntityFile("Maps", (short) (id + 1)));

		// in the manifest the Player holds, but gone from the Judge: the Judge's refusal crosses the transport
		new File(_judgeMaps, "forest.png").delete();
		_judgeRES.scanAllForChanges();
		assertThrows(UnknownEntityException.class, () -> _playerRES.getEntityFile("Maps", id));

		// a call the Judge's side doesn't bridge is refused, not left waiting
		assertThrows(RemoteException.class, () -> ((DMStubOnPC) _player.accessStub()).fetchAllEntitiesForCategory("Maps"));

		// With the Judge gone, refreshing manifests fails, and the message names the category.
		_judge.shutdown();
		IOException e = assertThrows(IOException.class, () -> _playerRES.refreshAllCategoryManifests());
		assertTrue(e.getMessage().contains("Maps"), e.getMessage());
	}
}
