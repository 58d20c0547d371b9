/*
 * Runs the transport's server main in a child JVM on a free port and checks three things against
 * it. The client main, run in a JVM of its own, logs its calls' answers and a caught remote
 * exception. An in-process client connecting as "Glav's own" is refused. StateSerializer
 * round-trips a Request with a String parameter but refuses a DefaultMutableTreeNode payload. The
 * server is started once before all tests, waited on until it prints its ready line, and destroyed
 * after them.
 */
package com.calsatro.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.common.serialization.StateSerializer;
import com.calsatro.transport.client.TransportClientImpl;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.server.TransportServerImpl;
import com.calsatro.transport.test.clienttoserver.TestClientToServerStub;
import com.calsatro.transport.test.servertoclient.ServerBridge;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The transport's demo mains, each in a JVM of its own as they are run, on a test port
 * (-Dtransport.testPort): the server's authenticator keeps the GLAV names for itself.
 */
class TransportDemoTest {
	/**
	 * Picked once in startServer and passed to both the child JVMs and the in-process client.
	 */
	private static int _port;
	private static Process _server;

	private static Process start(Class<?> main) throws Exception {
		// The child uses this JVM's java binary and class path, gets the port as the
		// transport.testPort property, and merges stderr into stdout, so one stream carries all
		// its output.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dtransport.testPort=" + _port, main.getName()).redirectErrorStream(true).start();
	}

	@BeforeAll
	static void startServer() throws Exception {
		// Binding port 0 lets the system pick a free port; the socket is closed at once so the
		// server can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			_port = free.getLocalPort();
		}
		_server = start(TransportServerImpl.class);
		BufferedReader out = new BufferedReader(new InputStreamReader(_server.getInputStream(), StandardCharsets.UTF_8));
		// Lines are read until one contains "Server initialized." or the stream ends; if the
		// server exits first, the loop ends on null and the tests run without it.
		for (String line = out.readLine(); null != line && !line.contains("Server initialized."); line = out.readLine())
			;
	}

	@AfterAll
	static void stopServer() {
		_server.destroy();
	}

	@Test
	void demoClientsCallsAreAnsweredAndItsRemoteExceptionCaught() throws Exception {
		Process client = start(TransportClientImpl.class);
		// Waits up to 60 seconds for the client main to exit; its whole output is read only after
		// that.
		assertTrue(client.waitFor(60, TimeUnit.SECONDS));
		String log = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(log.contains("Received Response: Server received: Test response Method call"), log);
		assertTrue(log.contains("Successfully caught remotely thrown exception"), log);
		assertTrue(log.contains("Received Response: Server received: response method call #2"), log);
	}

	@Test
	void glavNameIsReserved() {
		TransportClientImpl client = new TransportClientImpl("TestVersion", new ServerBridge(), TestClientToServerStub.class);
		AuthenticationException refused = assertThrows(AuthenticationException.class,
				() -> client.initiateServerConnection("Glav's own", InetAddress.getLoopbackAddress().getHostAddress(), _port, 5000));
		// The refusal comes back from the server as an AuthenticationException with this exact
		// message.
		assertEquals("Username GLAV is reserved", refused.getMessage());
		client.shutdown();
	}

	@Test
	void aPeersPayloadOfAClassNeitherTheProgramsNorJavasIsRefused() throws Exception {
		StateSerializer state = StateSerializer.getInstance();
		// A Request carrying a String parameter survives serialize then deserialize with the value
		// intact.
		Request call = new Request((short) 1, new RemoteStatement("message", new Class[] { String.class }, new Object[] { "hi" }), true, false, false);
		assertEquals("hi", ((Request) state.deserialize(state.serialize(call))).getStatement().getParams()[0]);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode("hi");
		Request nodeCall = new Request((short) 2, new RemoteStatement("message", new Class[] { Object.class }, new Object[] { node }), true, false, false);
		// A DefaultMutableTreeNode, a Swing class, is refused on reading back, whether as a
		// Request parameter or as an ObjectResponse object: deserialize throws a RuntimeException
		// whose cause is InvalidClassException.
		assertInstanceOf(InvalidClassException.class, assertThrows(RuntimeException.class, () -> state.deserialize(state.serialize(nodeCall))).getCause());
		assertInstanceOf(InvalidClassException.class, assertThrows(RuntimeException.class, () -> state.deserialize(state.serialize(new Response.ObjectResponse((short) 3, node)))).getCause());
		// With the third constructor argument true, the response deserializes, and the same
		// InvalidClassException is thrown directly by getResponseObject instead.
		Response.ObjectResponse zipped = (Response.ObjectResponse) state.deserialize(state.serialize(new Response.ObjectResponse((short) 4, node, true)));
		assertThrows(InvalidClassException.class, zipped::getResponseObject);
	}
}
