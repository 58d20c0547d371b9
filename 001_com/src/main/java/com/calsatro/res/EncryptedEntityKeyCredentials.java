/*
 * Keeps one CryptPacket per username, seeded at construction with the server's own packet, and
 * answers key lookups by username or by owner. All map access goes through synchronized methods,
 * and the server owner is captured once so that a later packet with that same owner is not stored.
 */
package com.calsatro.res;

import com.calsatro.util.CryptPacket;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public final class EncryptedEntityKeyCredentials implements Serializable
{
	private static final long serialVersionUID = 614454254483023168L;

	private static final Logger lg = Logger.getLogger( EncryptedEntityKeyCredentials.class );

	private final Map<String, CryptPacket> _usernameToOwners = new HashMap<String, CryptPacket>();
	private final transient String _serverOwner;

   public EncryptedEntityKeyCredentials( String serverUsername, CryptPacket serverPacket) {
      // Must be set before putClientKey runs, because putClientKey reads it to find the guarding
      // packet.
      _serverOwner=serverPacket.getOwner();
      putClientKey(serverUsername, serverPacket);
   }

   public String getServerOwner() {
      return _serverOwner;
   }

   public synchronized void putClientKey( String username, CryptPacket packet )
	{
		// Looks up the packet stored under the server owner string, not under a username; if none
		// is found there, the new packet is stored unchecked.
		CryptPacket serverPacket = _usernameToOwners.get( _serverOwner );
		
		if( null != serverPacket )
		{
			if( serverPacket.getOwner().equals( packet.getOwner() ))
			{
				lg.debug( "Preventing reassignment of GM's packet" );
				return;
			}
		}
		
		_usernameToOwners.put( username, packet );
	}

	public synchronized String findClientKey( String username )
	{
		CryptPacket packet = findCryptPacket( username );

		// Returns null when no packet exists for the username, after findCryptPacket has logged a
		// warning.
		if( null != packet )
         return packet.getKey();
		else
         return null;
	}

	public synchronized CryptPacket findCryptPacket( String username )
	{
		CryptPacket packet = _usernameToOwners.get( username );

		if( null != packet )
         return packet;
		
		lg.warn( "No packet found for Username: "+username );

      return null;
	}

	public synchronized String findOwnerKey( String owner )
	{
      if(owner == null)
      {
         return null;
      }
      // Returns the first match in HashMap iteration order, so when several packets match, which
      // key comes back is not fixed.
      for(CryptPacket packet : _usernameToOwners.values())
      {
         if(packet.matchesOwner( owner ))
         {
            return packet.getKey();
         }
      }
		return null;
	}
}
