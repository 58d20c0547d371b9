package com.calsatro.d20.common.live;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calsatro.d20.dm.dlc.GMLive;
import com.sengent.common.control.exception.UserVisibleException;

import org.junit.jupiter.api.Test;

/**
 * Signing on to the online service, which refuses here (no account can be verified).
 */
class LiveConnectionProviderTest {
	@Test
	void aRefusedLogonTellsTheUserAndDropsTheConnection() {
		LiveConnectionProvider live = GMLive.trivial(null);

		// The refusal reaches the caller as a UserVisibleException, the kind meant to be shown to
		// the user.
		assertThrows(UserVisibleException.class, () -> live.logon("judge", "secret", null));
		// the next attempt starts on a fresh connection
		assertFalse(live.isTransportValid());
	}
}
