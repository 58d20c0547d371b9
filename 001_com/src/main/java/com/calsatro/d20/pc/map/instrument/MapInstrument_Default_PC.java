/*
 * Decides which creatures the player may move, sends finished moves to the server, and keeps
 * click-selected creatures pointing at the current game's instances. Each move goes out on a
 * MoveTask, a blocker that starts its own thread as soon as it is built, so commitMove returns at
 * once. When a new game model arrives, transitionCreatureInstances swaps the held creatures for
 * that model's instances by UIN.
 */
package com.calsatro.d20.pc.map.instrument;

import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicGameModel;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.PublicMapModel;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.calsatro.d20.common.transport.MakeMoveRequest;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.pc.PC;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.logging.LoggingManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MapInstrument_Default_PC extends MapInstrument_Default<PublicMapModel> {

  private final PC _pc;
  
  public MapInstrument_Default_PC(PC pc, GenericMapView<PublicMapModel> view) {
    super(view);
    this._pc = pc;
  }

  @Override
  protected void commitMove(List creatures) {
    new MoveTask(creatures);
  }

  @Override
  protected void cancelMove(AbstractCreatureInPlay creature) {
    // Cancelling sends no creature list: MoveTask then passes a null request list to makeMove.
    commitMove(null);
  }

  @Override
  protected boolean allowMove(AbstractCreatureInPlay creature) {
    // The player must be allowed to act on the creature. During initiative it must also match the
    // current creature, and if there is no current creature, every move is refused.
    if (!creature.isActionable(_pc.accessUsername())) {
      return false;
    }
    if (_pc.accessGame().isInInit()) {
      GenericCreatureModel current = _pc.accessGame().accessCurrentCreature();
      if (current == null) {
        return false;
      }
      return current.matches(creature);
    }
    return true;
  }

  private class MoveTask
  extends BlockerControl {

    private final List _creatures;

    private MoveTask(List creatures) {
      super("FreeMoveTask", "Moving...", _pc.accessAppBlockerView(), false);
      this._creatures = creatures;
      // A zero block delay shows the blocker at once. The thread starts last, after _creatures is
      // set, so work() sees the list.
      setBlockDelay(0);
      startThread();
    }

    @Override
    protected void work() {
      // Each creature becomes one request carrying its UIN, location and movement, and a null list
      // stays null. Elements are cast, so anything in the list that is not a creature throws.
      List<MakeMoveRequest> requests = null;
      if (this._creatures != null) {
        requests = new ArrayList<>(this._creatures.size());
        for (Iterator i = this._creatures.iterator(); i.hasNext(); ) {
          AbstractCreatureInPlay creature = (AbstractCreatureInPlay) i.next();
          Long moverUIN = new Long(creature.getUIN());
          requests.add(new MakeMoveRequest(moverUIN, creature.getLocation(), creature.getMovement()));
        }
      }
      try {
        _pc.accessStub().makeMove(requests);
      }
      catch(TransportException te) {
        // A failed send is only logged and is not retried.
        LoggingManager.warn(MapInstrument_Default_PC.class, "MoveTask failed", te);
      }
    }

  }

  public final void transitionCreatureInstances(PublicGameModel game) {
    if (accessMapView().hasMap()) {
      //transition creature instances from the old game state to the new one

      //transition LClick creature
      if (null != this._creatureUnderLeftClick) {
        final AbstractCreatureInPlay existing = this._creatureUnderLeftClick;
        // The old instance is replaced by a lookup on its UIN. If the creature has left the game,
        // the field becomes null and a warning is logged.
        this._creatureUnderLeftClick = game.accessCreatureByUIN(this._creatureUnderLeftClick.getUIN());
        if (null != this._creatureUnderLeftClick) {
          //check if moved
          Set<Long> justMoved = game.getCreaturesThatJustMoved();
          // If the new game reports that this creature just moved, its new position wins.
          // Otherwise the local location and movement are copied over, and copyTo rebinds the
          // movement to the new instance.
          if (null != justMoved && justMoved.contains(this._creatureUnderLeftClick.peekUIN())) {
            // drop the movement
            LoggingManager.debug(MapInstrument_Default_PC.class, "Creature just moved, dropping old movement");
          } else {
            //keep the local location and movement
            this._creatureUnderLeftClick.setLocation(existing.getLocation());
            this._creatureUnderLeftClick.setMovement(existing.getMovement().copyTo(this._creatureUnderLeftClick));
          }
        } else {
          LoggingManager.warn(MapInstrument_Default.class, "Creature no longer in game: " + existing);
        }
      }


      //transition RClick creature
      if (null != this._creatureUnderRightClick) {
        // The right-click creature is swapped by UIN without carrying over its position, and it
        // may become null.
        this._creatureUnderRightClick = game.accessCreatureByUIN(this._creatureUnderRightClick.getUIN());
      }
    }
  }

}
