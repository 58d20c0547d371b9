/*
 * Static helpers that match creatures on the map against applied feature behaviors whose usage is
 * a map template with a duration. calculatePathPoints traces grid lines with Bresenham's
 * algorithm; lastSteps passes it a creature's movement, and findEnterExitTriggers turns each
 * crossing of template cells into an OnEnter or OnExit event. The other public methods test
 * template coverage either for every cell of a creature's footprint rectangle or only at its
 * location cell. Applied effects are read from the DM's native game on each call and nothing is
 * kept between calls.
 */
package com.ralvavia.temp_extraction.plugin.feature.service;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.dm.DM;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeatureMapTemplateCalculator {

    /**
     * Traces the line from the creature's current location to the end of its movement path, then
     * reverses it so the list runs from the path's end back to the current location. Returns an
     * empty list when the creature has no movement.
     */
    private static List<Point> lastSteps(AbstractCreatureInPlay wanderer) {
        List<Point> fullPath = new ArrayList<>();
        if (null != wanderer.getMovement()) {
            fullPath.addAll(calculatePathPoints((int) wanderer.getLocation().getX(), (int) wanderer.getLocation().getY(), (int) wanderer.getMovement().accessEndOfPath().getX(), (int) wanderer.getMovement().accessEndOfPath().getY()));
        }
        Collections.reverse(fullPath);
        return fullPath;
    }

    /**
     * Bresenham's line algorithm, where err tracks the offset from the ideal line and both
     * endpoints are included. Example (0,0) to (3,1): dx=3, dy=1, err=2, giving (0,0), (1,0),
     * (2,1), (3,1). Equal endpoints yield a single point.
     */
    private static List<Point> calculatePathPoints(int x1, int y1, int x2, int y2) {
        List<Point> path = new ArrayList<Point>();
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            path.add(new Point(x1, y1));
            if (x1 == x2 && y1 == y2) {
                break;
            }
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x1 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y1 += sy;
            }
        }
        return path;
    }

    /**
     * Result maps each template-with-duration effect to its ordered crossings. For a path outside,
     * inside, inside, outside it holds [OnEnter, OnExit]. Such an effect still gets an entry with
     * an empty list when nothing is crossed or the path has fewer than two points. Only the path
     * cell is tested, not the whole footprint.
     */
    public static Map<AppliedFeatureBehavior, List<FeatureEffectTrigger>> findEnterExitTriggers(DM dm, AbstractCreatureInPlay creatureInPlay) {
        List<Point> creaturesPath = lastSteps(creatureInPlay);
        Map<AppliedFeatureBehavior, List<FeatureEffectTrigger>> eventsAppeared = new HashMap<>();
        for (AppliedFeatureBehavior effect : dm.accessGameNative().accessAppliedFeatureEffects()) {
            if (effect.getFeatureBehaviorInProgress().getBehavior().getFeatureUsage().isTemplate() && effect.getFeatureBehaviorInProgress().getBehavior().getFeatureUsage().getMapTemplate().isUseDuration()) {
                List<FeatureEffectTrigger> triggersSequence = new ArrayList<>();
                // Set.contains on java.awt.Point compares x and y, so a path point matches a
                // template cell with equal coordinates.
                Set<Point> templatePoints = effect.getFeatureBehaviorInProgress().getBehavior().getFeatureUsage().getMapTemplate().accessCells();
                for (int i = 0; i < creaturesPath.size(); i++) {
                    // The first point has no predecessor, so a transition is only checked from
                    // index 1 onward.
                    if (i > 0 && templatePoints.contains(creaturesPath.get(i)) && !templatePoints.contains(creaturesPath.get(i - 1))) {
                        triggersSequence.add(FeatureEffectTrigger.OnEnter);
                    } else if (i > 0 && !templatePoints.contains(creaturesPath.get(i)) && templatePoints.contains(creaturesPath.get(i - 1))) {
                        triggersSequence.add(FeatureEffectTrigger.OnExit);
                    }
                }
                eventsAppeared.put(effect, triggersSequence);
            }
        }
        return eventsAppeared;
    }

    /**
     * A creature is selected if any cell of its footprint is covered. The first hit clears miss,
     * which ends the outer loop while break ends the inner one, so each creature is added at most
     * once.
     */
    public static List<AbstractCreatureInPlay> findTargetedCreaturesUnderTemplate(MapTemplate template, AbstractApp app) {
        List<AbstractCreatureInPlay> creatures = app.accessMapView().accessCreatures();
        List<AbstractCreatureInPlay> targgets = new ArrayList<>();
        Iterator i = creatures.iterator();
        while (i.hasNext()) {
            AbstractCreatureInPlay creature = (AbstractCreatureInPlay) i.next();

            Rectangle footprint = creature.getFootprint();
            // The bounds are inclusive: a footprint at (2,3) of size 2x2 checks x 2..3 and y 3..4.
            // A zero width or height checks no cells.
            int x2 = footprint.x + footprint.width - 1;
            int y2 = footprint.y + footprint.height - 1;
            boolean miss = true;
            Point at = new Point(0, 0);
            for (at.x = footprint.x; at.x <= x2 && miss; ++at.x) {
                for (at.y = footprint.y; at.y <= y2; ++at.y) {
                    if (template.isCellCovered(at)) {
                        miss = false;
                        targgets.add(creature);
                        break;
                    }
                }
            }
        }
        return targgets;
    }

    /**
     * Tests only each active creature's location cell, not its footprint. Effects that cover no
     * creature are left out of the map, unlike findEnterExitTriggers, which keeps empty entries.
     */
    public static Map<AppliedFeatureBehavior, List<AbstractCreatureInPlay>> findCreaturesInTemplateArea(DM dm) {
        Map<AppliedFeatureBehavior, List<AbstractCreatureInPlay>> creaturesInTemplates = new HashMap<>();

        List<AbstractCreatureInPlay> creatureInPlay = dm.accessGame().getActiveCreatures();

        for (AppliedFeatureBehavior effect : dm.accessGameNative().accessAppliedFeatureEffects()) {
            if (effect.getFeatureBehaviorInProgress().getBehavior().getFeatureUsage().isTemplate() && effect.getFeatureBehaviorInProgress().getBehavior().getFeatureUsage().getMapTemplate().isUseDuration()) {
                List<AbstractCreatureInPlay> creatures = new ArrayList<>();
                for (AbstractCreatureInPlay creature : creatureInPlay) {
                    if (effect.getFeatureBehaviorInProgress().getBehavior().getFeatureUsage().getMapTemplate().isCellCovered(creature.getLocation())) {
                        creatures.add(creature);
                    }
                }
                if (!creatures.isEmpty()) {
                    creaturesInTemplates.put(effect, creatures);
                }
            }
        }
        return creaturesInTemplates;
    }

    /**
     * For each template-with-duration effect, scans the creature's footprint until the first
     * covered cell. The effect is added only if it has an OnStay effect, and scanning stops at
     * that cell either way, so no effect is added twice.
     */
    public static List<AppliedFeatureBehavior> findOnStayAppliedEffectsForCreature(AbstractCreatureInPlay creatureInPlay, DM dm) {
        List<AppliedFeatureBehavior> effectss = new ArrayList<>();
        for (AppliedFeatureBehavior effect : dm.accessGameNative().accessAppliedFeatureEffects()) {
            if (effect.getFeatureBehaviorInProgress().getBehavior().getFeatureUsage().isTemplate() && effect.getFeatureBehaviorInProgress().getBehavior().getFeatureUsage().getMapTemplate().isUseDuration()) {
                Rectangle footprint = creatureInPlay.getFootprint();
                int x2 = footprint.x + footprint.width - 1;
                int y2 = footprint.y + footprint.height - 1;
                boolean miss = true;
                Point at = new Point(0, 0);
                for (at.x = footprint.x; at.x <= x2 && miss; ++at.x) {
                    for (at.y = footprint.y; at.y <= y2; ++at.y) {
                        if (effect.getFeatureBehaviorInProgress().getBehavior().getFeatureUsage().getMapTemplate().isCellCovered(at)) {
                            if (checkFeatureHaveEffectsWithTrigger(effect, FeatureEffectTrigger.OnStay)) {
                                effectss.add(effect);
                            }
                            miss = false;
                            break;
                        }
                    }
                }
            }
        }
        return effectss;
    }

    //Builds the full path through all return points; the result is currently not used.
    private static void totalPathWithAllReturnPoints(AbstractCreatureInPlay wanderer) {
        List<Point> steps = wanderer.getMovement().accessReturnPath();
        List<Point> fullPath = new ArrayList<>();
        // With two or more return points, the path goes from the current location to the last
        // return point, then backward to the first. Segment endpoints are shared, so each joint
        // point appears twice.
        if (steps.size() >= 2) {
            fullPath.addAll(calculatePathPoints((int) wanderer.getLocation().getX(), (int) wanderer.getLocation().getY(), (int) steps.get(steps.size() - 1).getX(), (int) steps.get(steps.size() - 1).getY()));
            for (int i = steps.size() - 1; i > 0; i--) {
                fullPath.addAll(calculatePathPoints((int) steps.get(i).getX(), (int) steps.get(i).getY(), (int) steps.get(i - 1).getX(), (int) steps.get(i - 1).getY()));
            }
        } else {
            // With fewer than two return points, the path is a single straight trace to the
            // movement's start.
            fullPath.addAll(calculatePathPoints((int) wanderer.getLocation().getX(), (int) wanderer.getLocation().getY(), (int) wanderer.getMovement().accessStartOfPath().getX(), (int) wanderer.getMovement().accessStartOfPath().getY()));
        }
    }

    /**
     * Returns true at the first feature effect whose trigger equals the given one, and false for
     * an empty effect list.
     */
    private static boolean checkFeatureHaveEffectsWithTrigger(AppliedFeatureBehavior appliedFeatureBehavior, FeatureEffectTrigger trigger) {
        for (FeatureEffect effect : appliedFeatureBehavior.getFeatureBehaviorInProgress().getBehavior().getFeatureEffects()) {
            if (effect.getTrigger().equals(trigger)) {
                return true;
            }
        }
        return false;
    }
}
