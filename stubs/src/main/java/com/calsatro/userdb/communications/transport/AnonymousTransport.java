// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.userdb.communications.transport;

/**
 * What the service answers without sign-in.
 */
public interface AnonymousTransport {
	void ping();
}
