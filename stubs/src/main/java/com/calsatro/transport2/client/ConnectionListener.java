// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.transport2.client;

public interface ConnectionListener {
	void sessionInvalidated();

	void updateConnectionStatus(boolean isConnected);
}
