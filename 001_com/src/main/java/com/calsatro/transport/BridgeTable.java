package com.calsatro.transport;

import java.util.HashMap;
import java.util.Map;

/**
 * Pairs the responses that come back over a connection with the callers waiting for them, by
 * request number.
 */
public class BridgeTable {
	/**
	 * A distinct instance, compared by identity. It marks a request that is expected but not yet
	 * answered, unlike an absent entry.
	 */
	private static final Response NO_RESPONSE = new Response();

	private final Map<Short, Response> _waiting = new HashMap<Short, Response>();
	private short _lastRequestNumber;

	/**
	 * Request numbers are above zero; zero and below mean "no number".
	 */
	public synchronized short nextRequestNumber() {
		_lastRequestNumber++;
		// After 32767 the increment wraps negative, so numbering restarts at 1.
		if (_lastRequestNumber <= 0)
			_lastRequestNumber = 1;
		return _lastRequestNumber;
	}

	/**
	 * Registers a caller that will wait for the response to this request.
	 */
	public synchronized void expect(short reqNum) {
		// Must come before the request is sent, or an early response finds no entry and is
		// dropped.
		_waiting.put(reqNum, NO_RESPONSE);
	}

	/**
	 * Hands a response to the caller waiting for it; a response nobody waits for (any more) is
	 * dropped and false returned.
	 */
	public synchronized boolean putResponse(Response response) {
		Short key = response.getRequestNumber();
		if (!_waiting.containsKey(key))
			return false;
		_waiting.put(key, response);
		// Wakes every waiter; each rechecks only its own entry.
		notifyAll();
		return true;
	}

	/**
	 * Waits up to timeout ms for the response to the request; null if none came or the table was
	 * signalled.
	 */
	public synchronized Response waitFor(short reqNum, long timeout) {
		// The deadline is fixed once, so wake-ups for other requests do not extend the wait.
		long end = System.currentTimeMillis() + timeout;
		try {
			while (true) {
				Response response = _waiting.get(reqNum);
				if (response == null)
					return null; // signalled: the transport is going down
				if (response != NO_RESPONSE)
					return response;
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return null;
				try {
					wait(left);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
		} finally {
			// Once the entry is removed, a late response is dropped.
			_waiting.remove(reqNum);
		}
	}

	/**
	 * Releases every waiting caller without a response.
	 */
	public synchronized void signalAll() {
		_waiting.clear();
		notifyAll();
	}
}
