/*
 * Commits and cancels creature moves on the DM's map. commitMove takes each moved creature in
 * turn: it logs the distance, applies template-bound effects, and clears the movement when not in
 * initiative. It also checks the creature's visibility against one shadow caster built for the
 * whole batch, and passes the creature to the fog-of-war activity monitor. Once all creatures are
 * done it plays a sound, broadcasts the moved IDs, prompts if the monitor asked to, and recomputes
 * shadows. The static cancelMove returns a creature to the start of its path; the instance
 * override calls it only when a movement exists, and allowMove lets every move through.
 */
package com.calsatro.d20.dm.map.instrument;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.geometry.ShadowCaster;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.calsatro.d20.common.map.movement.MapObjectMovementModel;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.DMMapView;
import com.calsatro.d20.dm.map.instrument.fow.MapInstrument_FogOfWar;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public final class MapInstrument_Default_DM
        extends MapInstrument_Default<DMMapModel> {

    private final DM _dm;

    public MapInstrument_Default_DM(DM dm, GenericMapView<DMMapModel> mapView) {
        super(mapView);
        _dm = dm;
    }

    // |||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
    // ||||||||||||||||||||||||||||||||||||||||||||||||| MOB MOVEMENT SUPPORT |||||||||||

    @Override
    protected void commitMove(List creatures) {
        boolean atLeastOneCreatureMakesNoise = false;

        MapInstrument_FogOfWar fowInstrument = _dm.peekFowInstrument();

        DMMapView mapView = _dm.accessMapViewNative();
        DMMapModel map = mapView.accessMap();

        // Read once before the loop; outside initiative each creature's movement is set to null
        // right after logging, so its distance must be resolved first.
        boolean inInit = _dm.accessGame().isInInit();
        boolean prompt = false;
        Set<Long> justMoved = new HashSet<>();

        // Built once and shared by every visibility check in the loop, rather than rebuilt per
        // creature.
        ShadowCaster shadows = ShadowCaster.computeTrivial(map, mapView.peekRepair());

        for (Iterator i = creatures.iterator(); i.hasNext(); ) {
            CreatureInPlay creature = (CreatureInPlay) i.next();

            // log movement
            int distance = creature.getMovement().resolveDistance(_dm.accessCountDiagonalAsExtra());
            // A zero distance adds no log entry and applies no template-bound effects.
            if (distance > 0) {
                _dm.addToGameLog(GameLogTokenFactory.buildMovement(_dm, creature, distance));
                _dm.accessAppliedFeatureBehaviorManager().handleTemplateBoundEffects(creature);
            }

            if (!inInit) {
                creature.setMovement(null);
            }

            // If any moved creature is visible, the sound below goes to the GM and PCs; otherwise
            // it is only played through the local sound.
            if (creature.determineIfCreatureIsVisible(_dm, _dm.buildDefaultMapAccess(Optional.of(shadows)))) {
                atLeastOneCreatureMakesNoise = true;
            }

            // The |= keeps the prompt pending once any creature triggers the monitor, while
            // consider is still called for every creature.
            prompt |= fowInstrument.activityMonitor.consider(creature, map);
            justMoved.add(creature.peekUIN());
        }

        if (atLeastOneCreatureMakesNoise) {
            _dm.playSoundOnGMandPCs((byte) 30);
        } else {
            _dm.accessSound().play((byte) 30);
        }

        // Only the UINs collected in the loop are passed with the broadcast.
        _dm.broadcastGameAndMap(justMoved);

        if (prompt) {
            fowInstrument.activityMonitor.prompt();
        }

        mapView.computeShadows();
        mapView.repaintFloor();
    }

    @Override
    protected void cancelMove(AbstractCreatureInPlay creature) {
        MapObjectMovementModel movement = creature.getMovement();
        if (movement != null) {
            cancelMove(_dm, creature);
        }
    }

    /**
     * Precondition: creature.getMovement() is non-null, because its start of path is read. The
     * instance override checks this; other callers must check it too. The cancel is logged before
     * the location is reset.
     */
    public static void cancelMove(DM dm, AbstractCreatureInPlay creature) {
        dm.addToGameLog(GameLogTokenFactory.buildMovementCancel(creature));
        creature.setLocation(creature.getMovement().accessStartOfPath());
        creature.setMovement(null);

        dm.broadcastGameAndMap(new HashSet(Collections.singletonList(creature.peekUIN())));
        dm.playSoundOnGMandPCs((byte) 0);

        GenericMapView mapView = dm.accessMapView();
        mapView.computeShadows();
        mapView.repaintFloor();

        mapView.refreshInstrumentDropBar();
    }

    // |||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||

    @Override
    protected boolean allowMove(AbstractCreatureInPlay creature) {
        return true;
    }

}
