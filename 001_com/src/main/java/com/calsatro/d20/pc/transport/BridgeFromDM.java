/*
 * Applies calls from the DM side to the player client once a PC is attached. attachPC stores the
 * PC under this object's monitor and wakes any waiters. Every other call first goes through
 * waitForPC, so a call that arrives before attachment blocks. Map, game, creature, handout and
 * refocus updates are then queued to the Swing event thread with invokeLater. Sound, animation,
 * game log, participant, message, crypt packet and hyperlink calls act directly on the calling
 * thread.
 */
package com.calsatro.d20.pc.transport;

import com.ralvavia.common.hyperlink.D20Hyperlink;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.PublicCreatureInPlay;
import com.calsatro.d20.common.game.PublicGameModel;
import com.calsatro.d20.common.gamelog.GameLog;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.handout.HandoutGump;
import com.calsatro.d20.common.handout.HandoutIdentifier;
import com.calsatro.d20.common.map.MapViewLabelBlankness;
import com.calsatro.d20.common.map.PublicMapModel;
import com.calsatro.d20.common.map.animation.MapAnimation_Abstract;
import com.calsatro.d20.common.transport.D20ParticipantMover;
import com.calsatro.d20.common.transport.PCRemote;
import com.calsatro.d20.pc.PC;
import com.calsatro.lf.gump.TabletopGump;
import com.calsatro.lf.gump.TabletopGumpFrame;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.util.CryptPacket;
import com.sengent.common.logging.LoggingManager;
import com.calsatro.common.threading.SafeRunnable;

import java.awt.Point;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public final class BridgeFromDM
  implements PCRemote {

  private PC _pc;

  @Override
  public void attachPC(PC pc) {
    synchronized (this) {
      LoggingManager.debug(BridgeFromDM.class, "PC attached");
      // notifyAll wakes every thread blocked in waitForPC once the PC is set.
      this._pc = pc;
      notifyAll();
    }
  }

  /**
   * Returns at once if a PC is already attached; otherwise it waits once on this object's monitor
   * for attachPC. An interrupt is rethrown unchecked, so the remote call fails instead of running
   * on.
   */
  private void waitForPC() {
    synchronized (this) {
      if (null != this._pc) {
        return;
      }
      LoggingManager.debug(BridgeFromDM.class, "Waiting for PC...");
      try {
        wait();
        LoggingManager.debug(BridgeFromDM.class, "... stopped waiting.");
      }
      catch (InterruptedException ie) {
        throw new RuntimeException("Failed to wait", ie);
      }
    }
  }

  @Override
  public void updateHandouts(final ArrayList<HandoutIdentifier> handouts) {
    waitForPC();
    SwingUtilities.invokeLater(new SafeRunnable("BridgeFromDM.updateHandouts") {

      public void safeRun() {

        // Each listed handout is shown, reusing an open gump for the same id when one exists.
        for (HandoutIdentifier handoutId : handouts) {
          HandoutGump handoutGump = new HandoutGump(BridgeFromDM.this._pc, handoutId);

          demandHandoutConsole(handoutGump);
        }
        // Every open handout gump is then checked against the list, with ids matched by equals. A
        // changed name is copied over and the tabs are refreshed. A gump missing from the list is
        // closed and logged as revoked; for example, list [A, B] with open gumps A and C closes C.
        ArrayList<TabletopGump> gumpList = BridgeFromDM.this._pc.accessMenu().retrieveGumps(HandoutGump.class);
        for(TabletopGump gump : gumpList)
        {
          HandoutGump hg = (HandoutGump) gump;
          boolean safe = false;
          for(HandoutIdentifier id : handouts)
          {
            if(!id.equals(hg.getId()))
              continue;
            safe=true;
            if(!hg.getId().getName().equals(id.getName()))
            {
              hg.getId().setName(id.getName());
              hg.accessFrame().updateTabs();
            }
            break;
          }
          if(!safe)
          {
            TabletopGumpFrame frame = hg.accessFrame();
            frame.closeGroupedGump(hg);
            notifyGameLog(hg.accessTitle(), false);
          }
        }
      }
    });
  }

  private void notifyGameLog(String name, boolean shared) {
    // Logged as a system entry in the PC's game log, for example "Handout Map has been revoked."
    String msg = "Handout " + name + " has been revoked.";

    GameLogEntry entry = GameLogTokenFactory.buildSystemMessage(msg);
    this._pc.accessGameLog().addEntry(entry);
  }

  private void demandHandoutConsole(HandoutGump handoutGump) {
    // Fido looks up an open gump by handout id, so an already open handout is demanded again
    // rather than opened a second time.
    TabletopGump gump = _pc.accessTabletop().retrieveGump(new HandoutGump.Fido(handoutGump.getId()));

    _pc.accessTabletop().demandGump(null != gump ? gump : handoutGump);
  }

  @Override
  public void updateMap(final PublicMapModel map) {
    waitForPC();
    SwingUtilities.invokeLater(new SafeRunnable("BridgeFromDM.updateMap") {

      public void safeRun() {
        BridgeFromDM.this._pc.accessMapConsoleViewNative().populateAndShowMap(map);
      }
    });
  }
  
  @Override
  public void updateGame(final PublicGameModel game) {
    waitForPC();
    SwingUtilities.invokeLater(new SafeRunnable("BridgeFromDM.updateGame") {

      // Participants, custom defense and the game are set before the selected creatures are
      // validated against all of the new game's creatures. The details console is updated last,
      // with the natural creature order.
      public void safeRun() {
        //update participants
        BridgeFromDM.this._pc.accessParticipants().merge(game.accessParticipants());

        BridgeFromDM.this._pc.assignCustomDefense(game.getCustomDefense());

        BridgeFromDM.this._pc.assignGame(game);

        BridgeFromDM.this._pc.accessSelectedCreatures().validate(game.getAllCreatures());

        //update details console
        BridgeFromDM.this._pc.accessMapConsoleViewNative().updateMap(game.getNaturalCreatureOrder());
      }
    });
  }

  @Override
  public void updateGameAndMap(final PublicGameModel game, final PublicMapModel map) {
    waitForPC();
    SwingUtilities.invokeLater(new SafeRunnable("BridgeFromDM.updateGameAndMap") {

      public void safeRun() {
        //update participants
        BridgeFromDM.this._pc.accessParticipants().merge(game.accessParticipants());

        BridgeFromDM.this._pc.assignCustomDefense(game.getCustomDefense());

        // After the game is assigned, the rules are switched to its game system before the map is
        // shown.
        BridgeFromDM.this._pc.assignGame(game);

        //update entire game system, rules engine, creature format
        Rules.getInstance().setRules(game.accessGameSystem(), BridgeFromDM.this._pc);

        //update map
        if (map != null) {
          // A null map discards the map state and shows a wait message in its place.
          BridgeFromDM.this._pc.accessMapConsoleViewNative().populateAndShowMap(map);
        } else {
          //disable maps
          BridgeFromDM.this._pc.accessMapConsoleViewNative().discardMapPlusState(new MapViewLabelBlankness("Please wait for the Judge to open a Map..."));
        }

        //update details console
        BridgeFromDM.this._pc.accessMapConsoleViewNative().updateMap(game.getNaturalCreatureOrder());
      }
    });
  }

  @Override
  public void updateCreature(final PublicCreatureInPlay creature) {
    waitForPC();
    SwingUtilities.invokeLater(new SafeRunnable("BridgeFromDM.updateCreature") {

      public void safeRun() {
        BridgeFromDM.this._pc.updateCreature(creature);
      }
    });
  }

  @Override
  public void refocusMap(final Point focus, final int zoomLevel) {
    waitForPC();
    SwingUtilities.invokeLater(new SafeRunnable("refocusMap") {

      public void safeRun()
      {
        BridgeFromDM.this._pc.accessMapConsoleView().refocusMap(focus, zoomLevel);
      }
    });
  }

  @Override
  public void playSound(byte soundID) {
    waitForPC();
    // Runs on the calling thread rather than through invokeLater, as do the remaining calls below.
    this._pc.accessSound().play(soundID);
  }

  @Override
  public void playMapAnimation(final MapAnimation_Abstract animation, final int duration) {
    waitForPC();
    this._pc.playMapAnimation(animation, duration);
  }

  @Override
  public void sendGameLogEntry(GameLogEntry entry) {
    waitForPC();
    GameLog log = this._pc.accessGameLog();
    log.addEntry(entry);
  }

  @Override
  public void sendParticipants(D20ParticipantMover mover) throws TransportException {
    waitForPC();
    this._pc.accessParticipants().merge(mover);
  }

  @Override
  public void discreteMessage(String message) {
    waitForPC();
    this._pc.displaySystemMessage(message);
  }

  @Override
  public CryptPacket fetchCryptPacket() throws TransportException {
    waitForPC();
    // Blocks until a PC is attached, then returns that PC's crypt packet.
    return this._pc.getCryptPacket();
  }

	@Override
	public void triggerHyperlink(D20Hyperlink link) throws TransportException {
		// The link is opened locally first, then announced as a system message with its name and
		// URI.
		waitForPC();
		
		// browse link
		link.browseLocal();
		
		// make ingame annoucement of trigger
		_pc.displaySystemMessage("GM Trigger: " + link.getName() + " (" + link.getUri() + ')');
	}
}
