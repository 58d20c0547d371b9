/*
 * Base for the template tool's modes. MapInstrument_Template forwards mouse events, drawing and
 * drop-bar text to the active mode. Each subclass implements the handlers and keeps the template
 * it is working on in _template. Two helpers report through the application's declare-target
 * broadcaster. One declares each creature whose footprint overlaps a covered cell as a target. The
 * other announces a template placed on the map.
 */
package com.calsatro.d20.common.map.template;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.map.GenericMapModel;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.target.DeclareTargetBroadcaster;
import com.calsatro.d20.common.target.Target_CreatureInPlay;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

public abstract class TemplateMode_Abstract {
    private MapInstrument_Template _instrument;
    /**
     * Left null by this constructor, so each subclass or caller must set it through set_template
     * before using it.
     */
    protected MapTemplate _template;

    public TemplateMode_Abstract(MapInstrument_Template instrument) {
        _instrument = instrument;
    }

    public MapTemplate get_template() {
        return _template;
    }

    public void set_template(MapTemplate template) {
        _template = template;
    }

    public final MapInstrument_Template accessInstrument() {
        return _instrument;
    }

    public GenericMapView accessMapView() {
        return _instrument.accessMapView();
    }

    abstract public String formatDropBarMessage();

    abstract public void pressed(MouseEvent me);

    abstract public void released(MouseEvent me);

    abstract public void moved(MouseEvent me);

    abstract public void dragged(MouseEvent me);

    abstract public void draw(Graphics2D g2, GenericMapView mapView);

    /**
     * Each creature is declared at most once. The inner break stops the column scan, and miss
     * stops the outer loop. Example: a footprint at (2,3) with size 2x2 gives x2=3 and y2=4. Cells
     * are probed column by column from (2,3), and the first covered cell sends the single
     * notification.
     */
    protected final void targetCreaturesBeneath(MapTemplate template) {
        AbstractApp app = _instrument.accessMapView().accessApp();
        DeclareTargetBroadcaster broadcaster = app.accessBroadcaster_DeclareTarget();

        GenericMapModel map = accessMapView().accessMap();
        List creatures = map.getCreatures();

        for (Iterator i = creatures.iterator(); i.hasNext(); ) {
            AbstractCreatureInPlay creature = (AbstractCreatureInPlay) i.next();

            Rectangle footprint = creature.getFootprint();

            // The minus 1 makes x2 and y2 the last covered cell, so the loops use inclusive
            // bounds.
            int x2 = footprint.x + footprint.width - 1;
            int y2 = footprint.y + footprint.height - 1;

            // One Point is reused for every probe. isCellCovered only looks it up and never stores
            // it, so the reuse does not reach the template's cell set.
            Point at = new Point(0, 0);
            boolean miss = true;

            for (at.x = footprint.x; at.x <= x2 && miss; at.x++) {
                for (at.y = footprint.y; at.y <= y2; at.y++) {
                    if (template.isCellCovered(at)) {
                        Target_CreatureInPlay target =
                                new Target_CreatureInPlay(creature.getUIN(),
                                        app.accessGame());

                        broadcaster.notifyListeners_DeclareTarget(target);
                        miss = false;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sends the template itself to the broadcaster's listeners.
     */
    protected final void notifyTemplateOnMap(MapTemplate template) {
        AbstractApp app = _instrument.accessMapView().accessApp();
        DeclareTargetBroadcaster broadcaster = app.accessBroadcaster_DeclareTarget();

        broadcaster.notifyListeners_TemplatePlacedOnMap(template);
    }
}
