package com.calsatro.res;

import com.calsatro.transport.exceptions.TransportException;

import java.io.IOException;

/**
 * What a client asks of the resource server: a category's manifest (with ownership and
 * credentials) and an entity's data.
 */
public interface RESRemote {
	/**
	 * Each checksum is the client's current one, and the answer sets only the parts that differ.
	 */
	public ManifestData fetchManifest(String category, String manifestChkSum, String credentialChkSum, String ownershipChkSum) throws IOException, TransportException;

	public byte[] fetchEntityData(String category, short ID) throws IOException, UnknownEntityException, TransportException;
}
