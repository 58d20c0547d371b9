/*
 * A map tool for area templates that forwards mouse events, drawing and drop-bar text to a current
 * mode object. It starts in, and cancel returns to, a pickup mode. Every handler does nothing
 * while no map is open. On release, the pickup mode finds the first actionable template covering
 * the clicked cell and removes it from the map's template list. It then refreshes the template
 * console and switches to an editing mode for that template's shape. The switch goes through
 * assignMode, which also makes this instrument the console view's active instrument and redraws
 * the map.
 */
package com.calsatro.d20.common.map.template;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.console.Console_MapTemplate;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_Abstract;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_Message;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

public class MapInstrument_Template extends MapInstrument_Default {
    private final AbstractApp _app;

    private final MapTemplateCommands _commands;
    private final TemplateMode_Pickup _modePickup;
    private MapInstrumentDropBar_Message _dropBar;

    /**
     * The mode that receives every forwarded event. It is replaced by assignMode and cancel.
     */
    private TemplateMode_Abstract _mode;

    public MapInstrument_Template(AbstractApp app, MapTemplateCommands commands) {

        super(app.accessMapView());

        _app = app;
        _commands = commands;

        _modePickup = new TemplateMode_Pickup();

        _mode = _modePickup;
    }

    public String getName() {
        return "Template";
    }

    public MapTemplateCommands accessCommands() {
        return _commands;
    }

    /**
     * Registers this instrument with the map console view before swapping modes, then refreshes so
     * the new mode's draw output appears.
     */
    public void assignMode(TemplateMode_Abstract mode) {

        GenericMapView mapView = accessMapView();
        mapView.accessApp().accessMapConsoleView().assignInstrument(this);

        _mode = mode;

        mapView.refresh();
    }

    /**
     * Returns true when the pickup mode was already active. Otherwise it falls back to pickup,
     * redraws, and returns false.
     */
    public boolean cancel() {
        if (_mode == _modePickup)
            return true;

        _mode = _modePickup;
        accessMapView().refresh();
        return false;
    }

    /**
     * updateDropBar writes into the bar created here, so this must run before updateDropBar.
     */
    public MapInstrumentDropBar_Abstract buildDropBar() {
        _dropBar = new MapInstrumentDropBar_Message(this, true);
        return _dropBar;
    }

    /**
     * Queries the map view held by _app, which is the same view passed to the superclass.
     */
    private boolean isMapPresent() {
        return _app.accessMapView().accessMap() != null;
    }

    protected void leftPressedLogic(MouseEvent me) {
        if (isMapPresent()) {
            _mode.pressed(me);
        }
    }

    protected void leftReleasedLogic(MouseEvent me) {
        if (isMapPresent()) {
            _mode.released(me);
        }
    }

    protected void mouseMovedLogic(MouseEvent me) {
        if (isMapPresent()) {
            _mode.moved(me);
        }
    }

    protected void mouseDraggedLogic(MouseEvent me) {
        if (isMapPresent()) {
            _mode.dragged(me);
        }
    }

    public void draw(Graphics2D g2, GenericMapView mapView) {
        if (isMapPresent()) {
            _mode.draw(g2, mapView);
        }
    }

    /**
     * The message comes from the active mode, or from a fixed notice while no map is open.
     */
    public void updateDropBar() {
        if (isMapPresent()) {
            _dropBar.assignMessage(_mode.formatDropBarMessage());
        } else {
            _dropBar.assignMessage("A map must be open to use templates");
        }
    }
    
    private boolean silentPlacing;
    
    public boolean isSilentPlacing() {
    	return silentPlacing;
    }
    
    public void setSilentPlacing(boolean silent) {
    	this.silentPlacing = silent;
    }

    /**
     * Idle mode. Only a release does anything, while press, move, drag and draw are empty.
     */
    private class TemplateMode_Pickup extends TemplateMode_Abstract {

        private TemplateMode_Pickup() {
            super(MapInstrument_Template.this);
        }


        public String formatDropBarMessage() {
            return "Click to pick up an existing template";
        }

        public void pressed(MouseEvent me) {
        }

        public void released(MouseEvent me) {

            // A null cell ends the release with no change.
            Point location = accessInstrument().resolveLocation_Cell(me, false);
            if (location == null) {
                return;
            }

            List templates = accessMapView().accessMap().getTemplates();

            // The templates are searched in list order, and the first actionable one with a
            // handled mode is picked up.
            for (Iterator i = templates.iterator(); i.hasNext(); ) {
                MapTemplate template = (MapTemplate) i.next();

                if (template.isCellCovered(location)) {
                    // A locked template shows a message and the search continues. One click over
                    // several locked templates can therefore show the message more than once.
                    if (!accessCommands().isActionable(template)) {
                        _app.displaySystemMessage("This template is locked.");
                        continue;
                    }

                    // i.remove takes the template out of the list returned by getTemplates while
                    // the editing mode holds it. A mode value other than these four leaves the
                    // template in place, and the search continues.
                    int mode = template.getMode();
                    if (mode == MapTemplate.Modes.BURST) {
                        i.remove();
                        pickUp(new TemplateMode_Burst(MapInstrument_Template.this, template));
                        return;
                    } else if (mode == MapTemplate.Modes.BOX) {
                        i.remove();
                        pickUp(new TemplateMode_Box(MapInstrument_Template.this, template));
                        return;
                    } else if (mode == MapTemplate.Modes.LINE) {
                        i.remove();
                        pickUp(new TemplateMode_Line(MapInstrument_Template.this, template));
                        return;
                    } else if (mode == MapTemplate.Modes.CONE) {
                        i.remove();
                        pickUp(new TemplateMode_Cone(MapInstrument_Template.this, template));
                        return;
                    }
                }
            }
        }

        /**
         * The console is refreshed after the removal so its list no longer shows the template
         * being moved.
         */
        private void pickUp(TemplateMode_Abstract mode) {
            Console_MapTemplate console =
                    _app.accessMenu().accessTools("Game Tools").accessConsole(Console_MapTemplate.class);

            console.updateTemplates(accessMapView().accessMap());

            assignMode(mode);
        }


        public void moved(MouseEvent me) {
        }

        public void dragged(MouseEvent me) {
        }

        public void draw(Graphics2D g2, GenericMapView mapView) {
        }
    }
}
