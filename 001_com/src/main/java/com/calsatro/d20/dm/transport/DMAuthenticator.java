/*
 * Admits player connections to the GM. A logon must be a LogonID with the same software version,
 * match the session password when one is set, pass the bridged connection listener's license
 * check, and use an alias that is not reserved, already in use or held by the Judge. bridgeMCP
 * must be called once before clients connect, because authentication fails without a listener. The
 * session password can be changed at any time and is kept only as a hash.
 */
package com.calsatro.d20.dm.transport;

import com.calsatro.d20.D20;
import com.calsatro.d20.common.transport.LogonID;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.server.ClientAuthenticator;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.logging.LoggingManager;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantLock;

public class DMAuthenticator implements ClientAuthenticator {
    private MasterConnectionListener _mcp;
    private ReentrantLock _lock;
    private String _sessionPasswordHash;

    public DMAuthenticator() {
        _mcp = null;
        _lock = new ReentrantLock();
        _sessionPasswordHash = null;
    }

    /**
     * Synchronized so two callers cannot both see null; a second bridge is treated as a
     * programming error rather than a runtime case.
     */
    public synchronized void bridgeMCP(MasterConnectionListener mcp) {
        if (_mcp == null) {
            this._mcp = mcp;
            mcp.bridged();
        } else {
            throw new AssertionError("Overriding the MCP is not allowed!!");
        }
    }

    /**
     * Null or empty clears the hash, which turns the password check off. Otherwise the md5Data
     * hash of the string's bytes, encoded in the platform default charset, is stored and compared
     * with the client's password hash.
     */
    public void setSessionPassword(String sessionPassword) {
        if (sessionPassword == null || sessionPassword.length() == 0)
            this._sessionPasswordHash = null;
        else
            this._sessionPasswordHash = ObjectLibrary.md5Data(sessionPassword.getBytes());
    }

    public void authenticateClient(String hostAddress, int clientPort, Serializable clientID) throws AuthenticationException {
        if (clientID instanceof LogonID) {
            LogonID id = (LogonID) clientID;

            String clientVersion = id.getClientVersion();
            if (!clientVersion.equals(D20.VERSION))
                throw new AuthenticationException("Invalid version. Your software is version " + clientVersion + " and the GM is running version " + D20.VERSION + ".  You must both be running the same version of d20Pro in order to connect.");

            // Version and password are checked before the listener is needed, so a client that
            // fails either check gets that reason even when no listener is bridged yet.
            this.authenticateID(id);

            if (this._mcp == null)
                throw new AuthenticationException("Error Authenticating PC. Internal Server Error.");

            _mcp.authorizeLicenseName(hostAddress, id);

            authorizeID(id);
        } else
            throw new AuthenticationException("Error Authenticating PC. Invalid logon object. Check to make sure you are running the same version of d20Pro as the GM.");
    }

    private void authenticateID(LogonID logonID) throws AuthenticationException {
        if (this._sessionPasswordHash == null)
            return;

        if (!this._sessionPasswordHash.equals(logonID.getPasswordHash()))
            throw new AuthenticationException("Invalid session password. Contact the Judge for a valid password.");
    }

    private void authorizeID(LogonID logonID) throws AuthenticationException {
        String username = logonID.getUsername();
        String[] judgeAliases = PlayerMessenger.JUDGE_ALIASES;
        // Reserved aliases are compared ignoring case, so an alias that differs from a listed one
        // only by letter case is still refused.
        for (String judgeAlias : judgeAliases) {
            if (username.equalsIgnoreCase(judgeAlias))
                throw new AuthenticationException("Choose a different alias because '" + username + "' is reserved.");
        }

        // The unlocked check is a fast path; the name is checked again while holding the lock
        // before the client is refused.
        if (_mcp.isUsernameKnown(username)) {
            this._lock.lock();

            try {
                if (_mcp.isUsernameKnown(username)) {
                    LoggingManager.warn(DMAuthenticator.class, "Alias is already in use " + username);
                    throw new AuthenticationException("Choose a different alias because '" + username + "' is already in use.\n\nIf you just bounced your Player, it may take a few seconds for the Judge to recognize this. Try again in a few of seconds.");
                }
            } finally {
                this._lock.unlock();
            }
        }

        // Names held by the Judge are checked separately from the known player names.
        if (_mcp.isUsernameUsedByJudge(username))
            throw new AuthenticationException("Choose a different alias because '" + username + "' is taken by the Judge");

        LoggingManager.info(DMAuthenticator.class, "Authorized " + logonID);
    }
}
