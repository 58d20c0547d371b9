// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server.client;

/**
 * Where the online service is found: nowhere here, the stand-in answers locally.
 */
public class ServerLocatorImpl {
	@Override
	public String toString() {
		return "local stand-in service";
	}
}
