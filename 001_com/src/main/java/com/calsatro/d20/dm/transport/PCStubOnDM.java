/*
 * Acts on the GM side as a proxy for one player client. Each PCRemote method packs its method
 * name, parameter types and arguments into a RemoteStatement and sends it through the inherited
 * invokeClientMethod to the client whose key was given to the constructor. A TransportException
 * reaches the caller, while an InvocationTargetException is logged and dropped, so callers get no
 * signal that the client-side method failed. Most calls pass -1 with true, true; sendParticipants,
 * triggerHyperlink and discreteMessage pass false, false; only fetchCryptPacket passes 20000 and
 * uses the returned value.
 */
package com.calsatro.d20.dm.transport;

import com.ralvavia.common.hyperlink.D20Hyperlink;
import com.calsatro.d20.common.game.PublicCreatureInPlay;
import com.calsatro.d20.common.game.PublicGameModel;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.handout.HandoutIdentifier;
import com.calsatro.d20.common.map.PublicMapModel;
import com.calsatro.d20.common.map.animation.MapAnimation_Abstract;
import com.calsatro.d20.common.transport.D20ParticipantMover;
import com.calsatro.d20.common.transport.PCRemote;
import com.calsatro.d20.pc.PC;
import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.transport.server.ConnectionToClient;
import com.calsatro.transport.server.ServerToClientStub;
import com.calsatro.transport.server.TransportServer;
import com.calsatro.util.CryptPacket;
import com.sengent.common.logging.LoggingManager;

import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class PCStubOnDM
        extends ServerToClientStub implements PCRemote {
    public PCStubOnDM(TransportServer server, ConnectionToClient.ClientKey clientKey) {
        super(server, clientKey);
    }

    /**
     * Attaching a local PC does not apply to this remote stub, so it always throws.
     */
    public void attachPC(PC pc) {
        throw new UnsupportedOperationException();
    }

    public void updateHandouts(ArrayList<HandoutIdentifier> handouts) throws TransportException {
        try {
            // The name string and the Class array describe the client method to call, so they must
            // match its exact name and signature.
            RemoteStatement rs = new RemoteStatement("updateHandouts", new Class[]{ArrayList.class}, new Object[]{handouts});
            invokeClientMethod(rs, -1, true, true);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception invoking updateHandouts", ite);
        }
    }

    /**
     * If the client's updateMap throws, the error is only logged here and this call returns
     * normally.
     */
    public void updateMap(PublicMapModel map)
            throws TransportException {
        try {
            RemoteStatement rs = new RemoteStatement("updateMap", new Class[]{PublicMapModel.class}, new Object[]{map});
            invokeClientMethod(rs, -1, true, true);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception", ite);
        }
    }

    public void updateGame(PublicGameModel game)
            throws TransportException {
        try {
            RemoteStatement rs = new RemoteStatement("updateGame", new Class[]{PublicGameModel.class}, new Object[]{game});
            invokeClientMethod(rs, -1, true, true);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception", ite);
        }
    }

    public void updateGameAndMap(PublicGameModel game, PublicMapModel map)
            throws TransportException {
        try {
            // The types are listed in the same order as the arguments, game first and then map.
            RemoteStatement rs = new RemoteStatement("updateGameAndMap", new Class[]{PublicGameModel.class, PublicMapModel.class}, new Object[]{game, map});
            invokeClientMethod(rs, -1, true, true);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception", ite);
        }
    }

    public void updateCreature(PublicCreatureInPlay creature)
            throws TransportException {
        try {
            RemoteStatement rs = new RemoteStatement("updateCreature", new Class[]{PublicCreatureInPlay.class}, new Object[]{creature});
            invokeClientMethod(rs, -1, true, true);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception", ite);
        }
    }

    public void refocusMap(Point focus, int zoomLevel)
            throws TransportException {
        try {
            // Integer.TYPE declares a primitive int parameter while the value is sent boxed; for
            // example, zoomLevel 3 goes as Integer 3 against int.class.
            RemoteStatement rs = new RemoteStatement("refocusMap", new Class[]{Point.class, Integer.TYPE}, new Object[]{focus, new Integer(zoomLevel)});
            invokeClientMethod(rs, -1, true, true);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception", ite);
        }
    }

    public void playSound(byte soundID)
            throws TransportException {
        try {
            // Byte.TYPE likewise matches a primitive byte parameter, with the value boxed for the
            // argument array.
            RemoteStatement rs = new RemoteStatement("playSound", new Class[]{Byte.TYPE}, new Object[]{new Byte(soundID)});
            invokeClientMethod(rs, -1, true, true);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception", ite);
        }
    }

    public void playMapAnimation(MapAnimation_Abstract animation, int duration)
            throws TransportException {
        try {
            // duration is boxed the same way as zoomLevel so that the declared int type still
            // matches.
            RemoteStatement rs = new RemoteStatement("playMapAnimation", new Class[]{MapAnimation_Abstract.class, Integer.TYPE}, new Object[]{animation, new Integer(duration)});
            invokeClientMethod(rs, -1, true, true);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception", ite);
        }
    }

    public void sendGameLogEntry(GameLogEntry entry)
            throws TransportException {
        try {
            RemoteStatement rs = new RemoteStatement("sendGameLogEntry", new Class[]{GameLogEntry.class}, new Object[]{entry});
            invokeClientMethod(rs, -1, true, true);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception", ite);
        }
    }

    public void sendParticipants(D20ParticipantMover mover)
            throws TransportException {
        try {
            RemoteStatement rs = new RemoteStatement("sendParticipants", new Class[]{D20ParticipantMover.class}, new Object[]{mover});
            // Unlike the update and playback calls above, this call and the two after it pass
            // false for both flags.
            invokeClientMethod(rs, -1, false, false);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception", ite);
        }
    }

    public void triggerHyperlink(D20Hyperlink link)
            throws TransportException {
        try {
            RemoteStatement rs = new RemoteStatement("triggerHyperlink", new Class[]{D20Hyperlink.class}, new Object[]{link});
            invokeClientMethod(rs, -1, false, false);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception", ite);
        }
    }

    public void discreteMessage(String message)
            throws TransportException {
        try {
            RemoteStatement rs = new RemoteStatement("discreteMessage", new Class[]{String.class}, new Object[]{message});
            invokeClientMethod(rs, -1, false, false);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception", ite);
        }
    }

    public CryptPacket fetchCryptPacket()
            throws TransportException {
        try {
            // An empty Class array and an empty argument array match a client method that takes no
            // parameters.
            RemoteStatement rs = new RemoteStatement("fetchCryptPacket", new Class[0], new Object[0]);
            // The reply is cast to CryptPacket; a reply of another type would raise
            // ClassCastException here.
            return (CryptPacket) invokeClientMethod(rs, 20000L, true, true);
        } catch (InvocationTargetException ite) {
            LoggingManager.severe(PCStubOnDM.class, "Unexpected exception", ite);
            // Null is returned when the client's method threw, so callers must handle a null
            // packet.
            return null;
        }
    }
}
