/*
 * Provides the Fog of War editing tool for the DM map. It hands every mouse press, release, move,
 * drag, wheel turn and draw call to one current mode object, and it hands every bound key and
 * popup menu item to that mode's action method along with a keystroke constant. Modes are built
 * lazily, one instance per kind, and reused. setMode exits the old mode and enters the new one,
 * and it also updates the drop bar and console; setSideMode only pauses one mode and resumes the
 * other. The modes share the polygon selection, the snapping flags and the drag flag held here.
 * The externally bound toggle must be supplied through pokeExternallyBoundToggle before initialize
 * or cancel runs, because both dereference it.
 */
package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.KeyTriggerBinder;
import com.calsatro.d20.common.event.AbstractKeyTrigger;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.mac.MacHandler;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_Abstract;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_ExpandingMessage;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.mapeditor.fow.Console_FogOfWar;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.DMMapView;
import com.calsatro.d20.dm.map.ToggleFogOfWarArea;
import com.calsatro.lf.HTMLBuilder;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public final class MapInstrument_FogOfWar extends MapInstrument_Default<DMMapModel> {
    /**
     * The DM application, which supplies the map view, the console view and the preference that
     * picks the starting mode.
     */
    final DM _dm;
    /**
     * Refreshed after bulk deletions and told of each mode change that goes through setMode.
     */
    final Console_FogOfWar _console;

    /**
     * The single drop bar returned by buildDropBar. Its shown and hidden bodies are rebuilt from
     * the current mode each time they are requested.
     */
    private final DropBar _dropBar;
    /**
     * An ordered polygon selection. Its first entry is treated as the active polygon by
     * getActivePolygon.
     */
    final PolySelection _polySelection = new PolySelection();
    /**
     * Set on every right press. It is cleared only when a right release arrives without a drag
     * before it.
     */
    private boolean _rightMousePressed = false;
    /**
     * Any drag event sets this, whichever button is held. The next right release consumes it and
     * returns early, so after a drag no popup appears and the mode never sees that release.
     */
    boolean _mouseDragged = false;

    /**
     * Grid snapping starts off and knot snapping starts on. The poke setters below change them and
     * repaint only the instrument layer.
     */
    private boolean _gridSnappingEnabled = false;
    private boolean _knotSnappingEnabled = true;

    /**
     * Dashes 10 units on, 10 units off, repeated. Four entries give the same cycle as two.
     */
    private static final float[] DASH_PATTERN = new float[]{10, 10, 10, 10};
    /**
     * A 1-unit dashed stroke whose pattern starts at phase 0, so drawing begins with a dash.
     */
    final static BasicStroke BOUNDS_STROKE = new BasicStroke(1,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER,
            10,
            DASH_PATTERN,
            0);
    /**
     * A 2-unit stroke with dash phase 10, which starts one dash length into the 20-unit cycle,
     * that is, in a gap. Stroking the same path with both strokes puts the thick dashes over the
     * thin stroke's gaps: 0–10 is thin, 10–20 is thick, and so on.
     */
    final static BasicStroke BOUNDS_STROKE2 = new BasicStroke(2,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER,
            10,
            DASH_PATTERN,
            10);

    /**
     * Reset to 0 on every initialize that finds a map. Nothing else in this class reads or writes
     * it.
     */
    int _pixelsPerCell = 0;

    /**
     * Holds every key trigger registered in registerKeyTriggers. interceptKeystroke dispatches
     * through it.
     */
    private final KeyTriggerBinder _binderKeyTriggers;

    /**
     * Lazily built modes. Each is created on the first call to its getter and then reused, so a
     * mode object keeps its own state across switches. This field holds the MoldMode returned by
     * getManipulateMode.
     */
    private ModeBase _defaultMode = null;
    private ModeBase _rotateMode = null;
    private ModeBase _scaleMode = null;
    private EditMode _editMode = null;
    private ModeBase _paintMode = null;
    private ModeBase _drawMode = null;
    private LightMode _lightMode = null;
    private ModeBase _UnitExtendMode = null;
    private ModeBase _visibilityMode = null;
    private ModeBase _easyMode = null;

    /**
     * The mode that receives all input and drawing. The constructor sets it, and after that it is
     * never null.
     */
    private ModeBase _mode;
    /**
     * Created last in the constructor, after the first mode has been entered.
     */
    public final FogOfWarActivityMonitor activityMonitor;

    /**
     * Supplied from outside through pokeExternallyBoundToggle. initialize selects it, cancel
     * deselects it, and peekExternallyBountToggle reads it.
     */
    private ToggleFogOfWarArea _externallyBoundToggle;

    /**
     * A drop bar whose two body areas are kept as stable containers. Their contents are swapped
     * for the current mode's components, or for the base class's defaults, each time the base
     * class asks for a body.
     */
    private class DropBar extends MapInstrumentDropBar_ExpandingMessage {

        private JComponent _areaShown;
        private JComponent _areaHidden;

        DropBar(AbstractApp app, MapInstrument_Default instrument) {
            super(app, instrument, true);
        }

        /**
         * Creates the shown area on first use and returns that same component on every later call.
         * The parent can therefore keep holding it while its contents change.
         */
        private JComponent peekAreaShown() {
            if (null == this._areaShown) {
                this._areaShown = LAF.Area.clear();
            }
            return this._areaShown;
        }

        /**
         * Same lazy single-instance pattern as peekAreaShown, for the collapsed body.
         */
        private JComponent peekAreaHidden() {
            if (null == this._areaHidden) {
                this._areaHidden = LAF.Area.clear();
            }
            return this._areaHidden;
        }

        /**
         * Empties the shown area and then fills it with the mode's shown content. When the mode
         * returns null, the base class's default body is used instead. validate and repaint follow
         * so that the new child is laid out and drawn right away.
         */
        private void establishContent_Shown() {
            JComponent areaShown = peekAreaShown();
            areaShown.removeAll();

            JComponent content = _mode.peekDropbarContentShown();
            if (null == content) {
                content = super.accessContent_BodyShown();
            }
            areaShown.add(content);

            areaShown.validate();
            areaShown.repaint();
        }

        /**
         * Rebuilds on every request instead of caching. Whatever mode is current at that moment
         * decides what the expanded drop bar shows.
         */
        @Override
        protected JComponent accessContent_BodyShown() {
            establishContent_Shown();
            return peekAreaShown();
        }

        /**
         * Mirrors establishContent_Shown for the hidden body. It uses peekDropbarContentHidden and
         * falls back to the base class's hidden body.
         */
        private void establishContent_Hidden() {
            JComponent areaHidden = peekAreaHidden();
            areaHidden.removeAll();

            JComponent content = _mode.peekDropbarContentHidden();
            if (null == content) {
                content = super.accessContent_BodyHidden();
            }
            areaHidden.add(content);

            areaHidden.validate();
            areaHidden.repaint();
        }

        /**
         * Like the shown override, this rebuilds from the current mode on each call.
         */
        @Override
        protected JComponent accessContent_BodyHidden() {
            establishContent_Hidden();
            return peekAreaHidden();
        }
    }

    /**
     * Steps run in a required order. Triggers are registered first, then a mode is chosen from the
     * "easyFOW" preference, and only then is the DropBar created, because its body accessors read
     * _mode. The first mode is entered directly because setMode would call exit on a mode that
     * does not exist yet, and it also uses the drop bar and console.
     */
    public MapInstrument_FogOfWar(DM dm, Console_FogOfWar console) {
        super(dm.accessMapView());
        this._dm = dm;
        this._console = console;

        this._binderKeyTriggers = new KeyTriggerBinder();
        registerKeyTriggers();

        // The preference only sets the initial mode. initialize chooses again from the loaded
        // map's own easy-FOW flag.
        final boolean easy = dm.accessPreferences().accessBoolean("easyFOW");
        if (easy)
            this._mode = getEasyMode();
        else
            this._mode = getVisibilityMode();
        this._dropBar = new DropBar(dm, this);

        // Entered directly. The console is not told about this first mode here.
        this._mode.enter();

        this.activityMonitor = new FogOfWarActivityMonitor(dm);
    }

    public KeyTriggerBinder getBinderKeyTriggers() {
        return this._binderKeyTriggers;
    }

    @Override
    public String getName() {
        return "Fog of War";
    }

    /**
     * Returns early when the view has no map, which leaves the mode, the toggle and the cursor
     * unchanged. Otherwise it selects easy or visibility mode from the map's flag and then resets
     * state. If the chosen mode is already current, setMode switches to that mode's
     * defineRedundantAssignmentMode result instead.
     */
    @Override
    public void initialize() {
        super.initialize();

        if (!this._dm.accessMapViewNative().hasMap())
            return;

        boolean easy = this._dm.accessMapViewNative().accessMap().hasEasyFOW();
        if (easy)
            setMode(getEasyMode());
        else
            setMode(getVisibilityMode());

        setDropbarMessage(_mode.getShowDropbarMessage(), _mode.getHideDropbarMessage());
        _pixelsPerCell = 0;
        // Requires pokeExternallyBoundToggle to have been called first; a null toggle throws
        // NullPointerException here.
        _externallyBoundToggle.pokeSelected(true);

        accessMapView().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));

        repaintMapView();
    }

    public void pokeExternallyBoundToggle(ToggleFogOfWarArea toggle) {
        this._externallyBoundToggle = toggle;
    }

    /**
     * Reports the bound toggle's selected state. The toggle must already be set, or the call
     * throws NullPointerException.
     */
    public boolean peekExternallyBountToggle() {
        return this._externallyBoundToggle.peekSelected();
    }

    /**
     * The current mode can veto leaving the instrument by returning true from interceptCancel. In
     * that case nothing changes and false is returned. Otherwise the mode is exited but still kept
     * as _mode, and the toggle is deselected.
     */
    @Override
    public boolean cancel() {
        if (_mode.interceptCancel()) return false;

        _mode.exit();

        repaintMapView();
        _externallyBoundToggle.pokeSelected(false);
        return true;
    }

    /**
     * Replaces the selection with the given list. The current mode is exited only when it is an
     * EditMode. With exactly one polygon, jumpEdit moves edit state onto it. With zero or several,
     * the mode's own setMode is asked for manipulate mode; the instrument's _mode field is not
     * reassigned at this point.
     */
    public void pokeSelectedPolygons(List<Polygon> selected) {
        clearSelection();
        this._polySelection.addAll(selected);

        if (_mode instanceof EditMode) {
            _mode.exit();
            if (selected.size() == 1) {
                Polygon activePolygon = getActivePolygon();
                if (activePolygon != null) {
                    Polygon sp = selected.get(0);
                    jumpEdit(activePolygon, sp);
                }
            } else
                _mode.setMode(getManipulateMode());
        }

        repaintInstrument();
    }

    /**
     * Switches to manipulate mode before replacing the selection with the single polygon p.
     */
    public void setActivePolygon(Polygon p) {
        setMode(getManipulateMode());
        clearSelection();
        addPolygonToSelection(p);
    }

    /**
     * Replaces the selection with p but leaves the current mode as it is. jumpEdit relies on this.
     */
    public void setActivePolygonNoModeSwitch(Polygon p) {
        clearSelection();
        addPolygonToSelection(p);
    }

    /**
     * Returns the first selected polygon, or null when the selection is empty.
     */
    public Polygon getActivePolygon() {
        if (this._polySelection.size() > 0) {
            return this._polySelection.getFirst();
        }
        return null;
    }

    /**
     * Order matters. current leaves edit mode first, then the selection is replaced, because
     * clearSelection also calls exitEditMode on every selected polygon. Only then does next enter
     * edit mode. The repaint goes through repaintMapView so that the floor mask is redrawn too.
     */
    public void jumpEdit(Polygon current, Polygon next) {
        current.exitEditMode();
        setActivePolygonNoModeSwitch(next);
        next.enterEditMode();
        repaintMapView();
    }

    /**
     * Left-button presses go straight to the mode. No flag is set here, unlike for right presses.
     */
    @Override
    protected void leftPressedLogic(MouseEvent me) {
        this._mode.leftPress(me);
    }

    @Override
    protected void rightPressedLogic(MouseEvent me) {
        this._rightMousePressed = true;
        this._mode.rightPress(me);
    }

    @Override
    protected void leftReleasedLogic(MouseEvent me) {
        this._mode.leftRelease(me);
    }

    /**
     * After a drag, this only clears the drag flag and returns. _rightMousePressed stays true, and
     * neither the mode nor the base class sees the release. Without a drag, the popup is shown at
     * the event's coordinates on its source component, but only when something is selected. After
     * that the mode and then the base class handle the release.
     */
    @Override
    protected void rightReleasedLogic(MouseEvent me) {

        if (this._mouseDragged) {
            this._mouseDragged = false;
            return;
        }

        if (this._polySelection.size() > 0) showPopupMenu((Component) me.getSource(), me.getX(), me.getY());
        this._rightMousePressed = false;
        this._mode.rightRelease(me);
        super.rightReleasedLogic(me);
    }

    @Override
    protected void mouseMovedLogic(MouseEvent me) {
        this._mode.mouseMove(me);
    }

    /**
     * The mode handles the drag before the flag is set, so the mode still sees the flag's earlier
     * value during this event.
     */
    @Override
    protected void mouseDraggedLogic(MouseEvent me) {
        this._mode.mouseDrag(me);
        this._mouseDragged = true;

        if (this._rightMousePressed) return;
    }

    /**
     * The mode sees the wheel event before the base class handles it.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent mwe) {
        this._mode.mouseWheel(mwe);
        super.mouseWheelMoved(mwe);
    }

    /**
     * All drawing is delegated to the current mode. drawNotOver draws exactly the same content.
     */
    @Override
    public void draw(Graphics2D g2, GenericMapView mapView) {
        this._mode.draw(g2);
    }

    @Override
    public void drawNotOver(Graphics2D g2, GenericMapView mapView) {
        draw(g2, mapView);
    }

    /**
     * Sets the generic selection help text. It is used when the drop bar is built, and the next
     * setMode replaces it with the mode's own messages.
     */
    private void updateDropbar() {
        HTMLBuilder html = new HTMLBuilder();
        html.append("Select by clicking on top of a Polygon").br();
        html.append("or by dragging a recticle over multiple Polygons.");
        html.ulOn();
        html.li().append("E - Edit Mode");
        html.li().append("S - Resize Mode");
        html.ulOff();
        setDropbarMessage(html.conclude(), "Select an existing Polygon or create a new one");
    }

    void setDropbarMessage(String show, String hide) {
        this._dropBar.assignMessage(show, hide);
    }

    /**
     * Every selected polygon leaves edit mode before the list is emptied, so no polygon stays in
     * edit mode after it drops out of the selection. The mode is then asked to clear its selection
     * bounds.
     */
    public void clearSelection() {
        for (Polygon p : this._polySelection.access()) {
            p.exitEditMode();
        }
        this._polySelection.clear();
        _mode.clearSelectionBounds();
    }

    public PolySelection accessSelection() {
        return this._polySelection;
    }

    public boolean isNoneSelected() {
        return this._polySelection.isNoneSelected();
    }

    public void reduceSelectionToFirst() {
        this._polySelection.reduceSelectionToFirst();
    }

    public boolean isSinglePolygonSelected() {
        return this._polySelection.isSinglePolygonSelected();
    }

    public boolean isMoreThanOnePolygonSelected() {
        return this._polySelection.isMoreThanOnePolygonSelected();
    }

    public void addPolygonToSelection(Polygon p) {
        this._polySelection.add(p);
    }

    public void removePolygonFromSelection(Polygon p) {
        this._polySelection.remove(p);
    }

    public boolean selectionContains(Polygon p) {
        return this._polySelection.contains(p);
    }

    /**
     * Empties the map's FOW polygon list in place through the list returned by getFOWPolygons. It
     * then resets the map's negative space, clears the selection, redraws the floor mask and
     * refreshes the console.
     */
    public void deleteAllPolygons() {
        GenericMapView mapView = this._dm.accessMapView();
        DMMapModel map = (DMMapModel) mapView.accessMap();
        LinkedList<Polygon> polygons = map.getFOWPolygons();
        polygons.clear();
        map.resetNegativeSpace();
        clearSelection();
        repaintMapView();
        this._console.refresh();
    }

    /**
     * The current mode decides what deleting means, and its result is returned unchanged.
     */
    public boolean deleteSelectedPolygons() {
        return this._mode.deleteSelected();
    }

    public void deleteAutoGenPolygons() {
        GenericMapView mapView = this._dm.accessMapView();
        DMMapModel map = (DMMapModel) mapView.accessMap();
        LinkedList<Polygon> polygons = map.getFOWPolygons();
        LinkedList<Polygon> toClear = new LinkedList<>();
        for (Polygon polygon : polygons) {
            if (polygon.isAutoGen()) {
                toClear.add(polygon);
            }
        }

        for (Polygon polygon : toClear) {
            polygons.remove(polygon);
        }

        toClear.clear();
        // The same follow-up steps as deleteAllPolygons, so the map's derived data and the console
        // match the reduced list.
        map.resetNegativeSpace();
        clearSelection();
        repaintMapView();
        this._console.refresh();
    }

    /**
     * Builds a new popup, with new action objects, on every call.
     */
    public JPopupMenu buildPopupMenu() {
        return new Menu_Tools_FOW().buildMenu();
    }

    private void showPopupMenu(Component anchor, int x, int y) {
        buildPopupMenu().show(anchor, x, y);
    }

    /**
     * Repaints only the instrument layer. Use it for selection or overlay changes that leave the
     * polygons unchanged.
     */
    public void repaintInstrument() {
        accessMapView().repaint_Instrument();
    }

    /**
     * Marks the floor-mask buffer dirty before repainting, so polygon geometry changes reach the
     * rendered fog. Plain repaintInstrument does not do this.
     */
    void repaintMapView() {
        DMMapView dmView = (DMMapView) accessMapView();
        dmView.makeBufferDirty_FloorMaskOnly();
        dmView.repaint();
    }

    /**
     * Loads the generic help text and returns the one DropBar built in the constructor. It never
     * creates a second drop bar.
     */
    @Override
    public MapInstrumentDropBar_Abstract buildDropBar() {
        updateDropbar();
        return this._dropBar;
    }

    /**
     * Each trigger forwards a keystroke constant to whichever mode is current when the key fires.
     * The four plain keys share the generic KeyStrokeTrigger, which forwards the stroke it was
     * built with. Every other hotkey has its own class that forwards its fixed constant.
     */
    private void registerKeyTriggers() {

        KeyStroke[] strokes = new KeyStroke[]{HotKeys.ksBACKSPACE,
                HotKeys.ksSPACE,
                HotKeys.ksDELETE,
                HotKeys.ksTAB
        };

        for (KeyStroke stroke : strokes)
            this._binderKeyTriggers.addTrigger(new KeyStrokeTrigger(stroke));

        this._binderKeyTriggers.addTrigger(new EditTrigger());
        this._binderKeyTriggers.addTrigger(new SnappingTrigger());
        this._binderKeyTriggers.addTrigger(new ApplyTrigger());
        this._binderKeyTriggers.addTrigger(new DuplicateTrigger());
        this._binderKeyTriggers.addTrigger(new SplitSegmentTrigger());
        this._binderKeyTriggers.addTrigger(new DeleteSegmentTrigger());
        this._binderKeyTriggers.addTrigger(new SplitSegmentAtTrigger());
        this._binderKeyTriggers.addTrigger(new ExtendSegmentTrigger());
        this._binderKeyTriggers.addTrigger(new DeleteKnotTrigger());
        this._binderKeyTriggers.addTrigger(new ToggleRotationTrigger());
        this._binderKeyTriggers.addTrigger(new ToggleScaleTrigger());
        this._binderKeyTriggers.addTrigger(new ToggleNormalLockTrigger());
        this._binderKeyTriggers.addTrigger(new TogglePaintTrigger());
        this._binderKeyTriggers.addTrigger(new ToggleUnitExtendTrigger());
        this._binderKeyTriggers.addTrigger(new ToggleVisibilityTrigger());
        this._binderKeyTriggers.addTrigger(new ToggleLockTrigger());
        this._binderKeyTriggers.addTrigger(new SplitPolygonTrigger());
        this._binderKeyTriggers.addTrigger(new FusePolygonTrigger());
        this._binderKeyTriggers.addTrigger(new ToggleKnotSnappingTrigger());
        this._binderKeyTriggers.addTrigger(new ToggleVisibilityModeTrigger());
        this._binderKeyTriggers.addTrigger(new ForceMultiSelectTrigger());
        this._binderKeyTriggers.addTrigger(new PolygonTypeTrigger());
        this._binderKeyTriggers.addTrigger(new PolygonChangeOrientationTrigger());
    }

    /**
     * The keystroke counts as handled, and true is returned, only when the binder reports a
     * trigger that matched it.
     */
    @Override
    public boolean interceptKeystroke(KeyEvent ke) {
        AbstractKeyTrigger akt = this._binderKeyTriggers.dispatch(ke, true);

        return akt != null;
    }

    /**
     * _mode is read when the trigger fires, not when it is built. Registering triggers once in the
     * constructor therefore still routes keys to modes entered later.
     */
    private class ForceMultiSelectTrigger extends AbstractKeyTrigger {
        private ForceMultiSelectTrigger() {
            super(HotKeys.ksFORCE_MULTISELECT);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksFORCE_MULTISELECT);
        }
    }

    private class EditTrigger extends AbstractKeyTrigger {
        private EditTrigger() {
            super(HotKeys.ksEDIT_POLY);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksEDIT_POLY);
        }
    }

    private class SnappingTrigger extends AbstractKeyTrigger {
        private SnappingTrigger() {
            super(HotKeys.ksSNAPPING_ENABLE);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksSNAPPING_ENABLE);
        }
    }

    private class SplitSegmentTrigger extends AbstractKeyTrigger {
        private SplitSegmentTrigger() {
            super(HotKeys.ksSPLIT_SEGMENT);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksSPLIT_SEGMENT);
        }
    }

    private class SplitSegmentAtTrigger extends AbstractKeyTrigger {
        private SplitSegmentAtTrigger() {
            super(HotKeys.ksSPLIT_SEGMENT_AT);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksSPLIT_SEGMENT_AT);
        }
    }

    private class DeleteSegmentTrigger extends AbstractKeyTrigger {
        private DeleteSegmentTrigger() {
            super(HotKeys.ksDELETE_SEGMENT);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksDELETE_SEGMENT);
        }
    }

    private class DuplicateTrigger extends AbstractKeyTrigger {
        private DuplicateTrigger() {
            super(HotKeys.ksDUPLICATE);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksDUPLICATE);
        }
    }

    private class ExtendSegmentTrigger extends AbstractKeyTrigger {
        private ExtendSegmentTrigger() {
            super(HotKeys.ksEXTEND_SEGMENT);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksEXTEND_SEGMENT);
        }
    }


    private class ApplyTrigger extends AbstractKeyTrigger {
        private ApplyTrigger() {
            super(HotKeys.ksENTER);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksENTER);
        }
    }

    /**
     * A single class that serves any keystroke. The stroke is stored so that the same KeyStroke
     * instance given to the binder is passed on to the mode.
     */
    private class KeyStrokeTrigger extends AbstractKeyTrigger {
        private final KeyStroke _stroke;

        KeyStrokeTrigger(KeyStroke stroke) {
            super(stroke);
            this._stroke = stroke;
        }

        @Override
        protected void trigger() {
            _mode.action(this._stroke);
        }
    }

    private class DeleteKnotTrigger extends AbstractKeyTrigger {
        private DeleteKnotTrigger() {
            super(HotKeys.ksDELETE_KNOT);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksDELETE_KNOT);
        }
    }

    private class ToggleNormalLockTrigger extends AbstractKeyTrigger {
        private ToggleNormalLockTrigger() {
            super(HotKeys.ksNORMAL_LOCK);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksNORMAL_LOCK);
        }
    }

    private class ToggleScaleTrigger extends AbstractKeyTrigger {
        private ToggleScaleTrigger() {
            super(HotKeys.ksTOGGLE_SCALE);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksTOGGLE_SCALE);
        }
    }

    private class ToggleRotationTrigger extends AbstractKeyTrigger {
        private ToggleRotationTrigger() {
            super(HotKeys.ksTOGGLE_ROTATION);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksTOGGLE_ROTATION);
        }
    }

    /**
     * Bound to ksTOGGLE_MODE. The menu lists the same constant as "Paint mode", so which mode it
     * toggles is left to the current mode's action handling.
     */
    private class TogglePaintTrigger extends AbstractKeyTrigger {
        private TogglePaintTrigger() {
            super(HotKeys.ksTOGGLE_MODE);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksTOGGLE_MODE);
        }
    }

    private class ToggleVisibilityTrigger extends AbstractKeyTrigger {
        private ToggleVisibilityTrigger() {
            super(HotKeys.ksTOGGLE_VISIBILITY);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksTOGGLE_VISIBILITY);
        }
    }

    private class ToggleLockTrigger extends AbstractKeyTrigger {
        private ToggleLockTrigger() {
            super(HotKeys.ksTOGGLE_LOCK);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksTOGGLE_LOCK);
        }
    }

    private class ToggleKnotSnappingTrigger extends AbstractKeyTrigger {
        private ToggleKnotSnappingTrigger() {
            super(HotKeys.ksTOGGLE_KNOTSNAPPING);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksTOGGLE_KNOTSNAPPING);
        }
    }

    private class SplitPolygonTrigger extends AbstractKeyTrigger {
        private SplitPolygonTrigger() {
            super(HotKeys.ksSPLIT_POLYGON);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksSPLIT_POLYGON);
        }
    }

    private class FusePolygonTrigger extends AbstractKeyTrigger {
        private FusePolygonTrigger() {
            super(HotKeys.ksFUSE_POLYGON);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksFUSE_POLYGON);
        }
    }

    private class ToggleUnitExtendTrigger extends AbstractKeyTrigger {
        private ToggleUnitExtendTrigger() {
            super(HotKeys.ksTOGGLE_UNIT_EXTEND);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksTOGGLE_UNIT_EXTEND);
        }
    }

    private class ToggleVisibilityModeTrigger extends AbstractKeyTrigger {
        private ToggleVisibilityModeTrigger() {
            super(HotKeys.ksTOGGLE_VISIBILITY_MODE);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksTOGGLE_VISIBILITY_MODE);
        }
    }

    private class PolygonTypeTrigger extends AbstractKeyTrigger {
        private PolygonTypeTrigger() {
            super(HotKeys.ksPOLYGON_TYPE_CYCLE);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksPOLYGON_TYPE_CYCLE);
        }
    }

    private class PolygonChangeOrientationTrigger extends AbstractKeyTrigger {
        private PolygonChangeOrientationTrigger() {
            super(HotKeys.ksPOLYGON_CHANGE_ORIENTATION);
        }

        @Override
        protected void trigger() {
            _mode.action(HotKeys.ksPOLYGON_CHANGE_ORIENTATION);
        }
    }

    /**
     * The old mode is always exited, even when it is the one being requested. In that case the
     * target becomes whatever that mode's defineRedundantAssignmentMode returns. The drop bar text
     * and body are refreshed after _mode is reassigned and before enter runs, and the console is
     * told last.
     */
    public void setMode(ModeBase mode) {

        this._mode.exit();

        if (this._mode == mode) {
            mode = this._mode.defineRedundantAssignmentMode();
        }

        this._mode = mode;

        setDropbarMessage(this._mode.getShowDropbarMessage(), this._mode.getHideDropbarMessage());
        // Runs only after _mode has been reassigned, so a rebuild of the body through the DropBar
        // overrides sees the new mode's content.
        this._dropBar.updateBody();
        this._mode.enter();
        this._console.setMode(this._mode);
    }

    /**
     * Swaps modes without exit or enter, without drop bar or console updates, and without the
     * same-mode check. Nothing here remembers the paused mode, so a caller that wants to return to
     * it must keep its own reference.
     */
    public void setSideMode(ModeBase mode) {

        this._mode.pause();
        this._mode = mode;
        this._mode.resume();
    }

    /**
     * Manipulate mode is a MoldMode, kept in _defaultMode after it is first created.
     */
    public ModeBase getManipulateMode() {
        if (null == this._defaultMode)
            this._defaultMode = new MoldMode(this);
        return this._defaultMode;
    }

    /**
     * Returns the concrete EditMode type. pokeSelectedPolygons tests _mode against that type.
     */
    public EditMode getEditMode() {
        if (null == this._editMode)
            this._editMode = new EditMode(this);
        return this._editMode;
    }

    public ModeBase getScaleMode() {
        if (null == this._scaleMode)
            this._scaleMode = new ScaleMode(this);
        return this._scaleMode;
    }

    public ModeBase getRotateMode() {
        if (null == this._rotateMode)
            this._rotateMode = new RotateMode(this);
        return this._rotateMode;
    }

    public ModeBase getPaintMode() {
        if (null == this._paintMode)
            this._paintMode = new PaintMode(this);
        return this._paintMode;
    }

    public ModeBase getDrawMode() {
        if (null == this._drawMode)
            this._drawMode = new DrawMode(this);
        return this._drawMode;
    }

    public LightMode getLightMode() {
        if (null == this._lightMode)
            this._lightMode = new LightMode(this);
        return this._lightMode;
    }

    public ModeBase getUnitExtendMode() {
        if (null == this._UnitExtendMode)
            this._UnitExtendMode = new UnitExtendMode(this);
        return this._UnitExtendMode;
    }

    public ModeBase getVisibilityMode() {
        if (null == this._visibilityMode)
            this._visibilityMode = new VisibilityMode(this);
        return this._visibilityMode;
    }

    /**
     * Unlike the other modes, EasyMode is given the DM as well as this instrument.
     */
    public ModeBase getEasyMode() {
        if (null == this._easyMode)
            this._easyMode = new EasyMode(this._dm, this);
        return this._easyMode;
    }

    /**
     * Builds the right-click popup. Every item sends the current mode the same HotKeys constant as
     * the matching key trigger, so the menu and the keyboard take the same path. The accelerators
     * set on the items are typed-character keystrokes.
     */
    private final class Menu_Tools_FOW {

        private JPopupMenu buildMenu() {
            JPopupMenu menu = D20LF.Mn.popup();

            // Direct toggles come first, and the grouped submenus (Modes, Segment, Delete, Region)
            // are appended after them.
            menu.add(D20LF.Mn.menuItem(new MenuToolSnapping()));
            menu.add(D20LF.Mn.menuItem(new MenuToolKnotSnapping()));
            menu.add(D20LF.Mn.menuItem(new MenuToolNormalLock()));
            menu.add(D20LF.Mn.menuItem(new MenuToolDuplicate()));
            menu.add(D20LF.Mn.menuItem(new MenuToolVisibility()));
            menu.add(D20LF.Mn.menuItem(new MenuToolLock()));
            menu.add(new MenuToolModes().buildMenu());
            menu.add(new MenuToolSegments().buildMenu());
            menu.add(new MenuToolDeletes().buildMenu());
            menu.add(new MenuToolRegion().buildMenu());

            return menu;
        }

        /**
         * Sends ksTOGGLE_LOCK, the same constant ToggleLockTrigger sends.
         */
        private class MenuToolLock extends AbstractAction {

            private MenuToolLock() {
                super("Lock");
                putValue(Action.SHORT_DESCRIPTION, "Toggle Locking of selected polygon");
                putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('L'));
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                _mode.action(HotKeys.ksTOGGLE_LOCK);
            }

            private static final long serialVersionUID = 1L;
        }

        private class MenuToolVisibility extends AbstractAction {

            private MenuToolVisibility() {
                super("Visibility");
                putValue(Action.SHORT_DESCRIPTION, "Toggle visibility of selected polygon");
                putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('V'));
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                _mode.action(HotKeys.ksTOGGLE_VISIBILITY);
            }

            private static final long serialVersionUID = 1L;
        }

        private class MenuToolDuplicate extends AbstractAction {

            private MenuToolDuplicate() {
                super("Duplicate");
                putValue(Action.SHORT_DESCRIPTION, "Duplicate selected polygon");
                putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('D'));
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                _mode.action(HotKeys.ksDUPLICATE);
            }

            private static final long serialVersionUID = 1L;
        }

        /**
         * Despite its label, this sends ksSNAPPING_ENABLE to the mode and does not call
         * pokeGridSnapping itself. Any change to the flags is left to the mode.
         */
        private class MenuToolSnapping extends AbstractAction {

            private MenuToolSnapping() {
                super("Toggle snapping");
                putValue(Action.SHORT_DESCRIPTION, "Toggle snapping on/off.");
                putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('P'));
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                _mode.action(HotKeys.ksSNAPPING_ENABLE);
            }

            private static final long serialVersionUID = 1L;
        }

        private class MenuToolKnotSnapping extends AbstractAction {

            private MenuToolKnotSnapping() {
                super("Toggle Knot snapping");
                putValue(Action.SHORT_DESCRIPTION, "Toggle Knot snapping on/off.");
                putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('O'));
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                _mode.action(HotKeys.ksTOGGLE_KNOTSNAPPING);
            }

            private static final long serialVersionUID = 1L;
        }

        private class MenuToolNormalLock extends AbstractAction {

            private MenuToolNormalLock() {
                super("Toggle normal lock");
                putValue(Action.SHORT_DESCRIPTION, "Toggle normal locking on/off.");
                putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('N'));
            }

            @Override
            public void actionPerformed(ActionEvent ae) {
                _mode.action(HotKeys.ksNORMAL_LOCK);
            }

            private static final long serialVersionUID = 1L;
        }

        /**
         * Items that ask the current mode to switch modes. Each one only forwards a toggle
         * constant, and the mode decides where to go.
         */
        private class MenuToolModes {

            public JMenu buildMenu() {
                JMenu menu = D20LF.Mn.menu("Modes");

                menu.add(D20LF.Mn.menuItem(new ToolScaleMode()));
                menu.add(D20LF.Mn.menuItem(new ToolRotateMode()));
                menu.add(D20LF.Mn.menuItem(new ToolEditMode()));
                menu.add(D20LF.Mn.menuItem(new ToolPaintMode()));
                menu.add(D20LF.Mn.menuItem(new MenuToolToggleVisibilityMode()));

                return menu;
            }

            private class MenuToolToggleVisibilityMode extends AbstractAction {

                private MenuToolToggleVisibilityMode() {
                    super("Visibility Mode");
                    putValue(Action.SHORT_DESCRIPTION, "Toggle visibility mode");
                    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('B'));
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksTOGGLE_VISIBILITY_MODE);
                }

                private static final long serialVersionUID = 1L;
            }

            private class ToolScaleMode extends AbstractAction {

                private ToolScaleMode() {
                    super("Scale mode");
                    putValue(Action.SHORT_DESCRIPTION, "Toggle into and out of Scale mode.");
                    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('S'));
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksTOGGLE_SCALE);
                }

                private static final long serialVersionUID = 1L;
            }

            private class ToolRotateMode extends AbstractAction {

                private ToolRotateMode() {
                    super("Rotate mode");
                    putValue(Action.SHORT_DESCRIPTION, "Toggle into and out of Rotate mode.");
                    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('R'));
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksTOGGLE_ROTATION);
                }

                private static final long serialVersionUID = 1L;
            }

            private class ToolEditMode extends AbstractAction {

                private ToolEditMode() {
                    super("Edit mode");
                    putValue(Action.SHORT_DESCRIPTION, "Toggle into and out of Edit mode.");
                    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('E'));
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksEDIT_POLY);
                }

                private static final long serialVersionUID = 1L;
            }

            private class ToolPaintMode extends AbstractAction {

                private ToolPaintMode() {
                    super("Paint mode");
                    putValue(Action.SHORT_DESCRIPTION, "Toggle into and out of Paint mode.");
                    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('H'));
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksTOGGLE_MODE);
                }

                private static final long serialVersionUID = 1L;
            }
        }

        /**
         * Segment operations, each forwarded to the mode with its segment hotkey constant.
         */
        private class MenuToolSegments {

            public JMenu buildMenu() {
                JMenu menu = D20LF.Mn.menu("Segment");

                menu.add(D20LF.Mn.menuItem(new ToolSplitSegment()));
                menu.add(D20LF.Mn.menuItem(new ToolSplitSegmentAt()));
                menu.add(D20LF.Mn.menuItem(new ToolDeleteSegment()));
                menu.add(D20LF.Mn.menuItem(new ToolExtendSegment()));

                return menu;
            }

            private class ToolSplitSegment extends AbstractAction {

                private ToolSplitSegment() {
                    super("Split");
                    putValue(Action.SHORT_DESCRIPTION, "Split active segment in the middle.");
                    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('T'));
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksSPLIT_SEGMENT);
                }

                private static final long serialVersionUID = 1L;
            }

            private class ToolSplitSegmentAt extends AbstractAction {

                private ToolSplitSegmentAt() {
                    super("Split at");
                    putValue(Action.SHORT_DESCRIPTION, "Split active segment at the cursor location.");
                    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('A'));
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksSPLIT_SEGMENT_AT);
                }

                private static final long serialVersionUID = 1L;
            }

            private class ToolDeleteSegment extends AbstractAction {

                private ToolDeleteSegment() {
                    super("Delete");
                    putValue(Action.SHORT_DESCRIPTION, "Delete active segment.");
                    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('C'));
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksDELETE_SEGMENT);
                }

                private static final long serialVersionUID = 1L;
            }

            private class ToolExtendSegment extends AbstractAction {

                private ToolExtendSegment() {
                    super("Extend");
                    putValue(Action.SHORT_DESCRIPTION, "Extend active segment.");
                    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('X'));
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksEXTEND_SEGMENT);
                }

                private static final long serialVersionUID = 1L;
            }
        }

        private class MenuToolDeletes {

            public JMenu buildMenu() {
                JMenu menu = D20LF.Mn.menu("Delete");

                menu.add(D20LF.Mn.menuItem(new ToolDeletePolygon()));
                menu.add(D20LF.Mn.menuItem(new ToolDeleteKnot()));
                menu.add(D20LF.Mn.menuItem(new DeleteAutoGenAction()));

                return menu;
            }

            private class ToolDeleteKnot extends AbstractAction {
                private ToolDeleteKnot() {
                    super("Knot");
                    putValue(Action.SHORT_DESCRIPTION, "Delete selected Knot");
                    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('K'));
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksDELETE_KNOT);
                }

                private static final long serialVersionUID = 1L;
            }

            private class ToolDeletePolygon extends AbstractAction {
                private ToolDeletePolygon() {
                    super("Region");
                    putValue(Action.SHORT_DESCRIPTION, "Delete selected Region");
                    // On Mac the accelerator is the ksDELETE keystroke itself. Elsewhere it is a
                    // typed-character keystroke built from ksDELETE's key character.
                    putValue(
                            Action.ACCELERATOR_KEY,
                            (MacHandler.isMac() ? HotKeys.ksDELETE : KeyStroke.getKeyStroke(HotKeys.ksDELETE.getKeyChar()))
                    );
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksDELETE);
                }

                private static final long serialVersionUID = 1L;
            }

            @Deprecated
            private class ToolDeleteAll extends AbstractAction {

                private ToolDeleteAll() {
                    super("All templates");
                    putValue(Action.SHORT_DESCRIPTION, "Delete all templates on the map.");
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    deleteAllPolygons();
                }

                private static final long serialVersionUID = 1L;
            }

            /**
             * Removes only polygons whose isAutoGen is true, after a confirmation dialog anchored
             * on the map view. Declining leaves the map untouched.
             */
            private class DeleteAutoGenAction extends AbstractAction {

                private DeleteAutoGenAction() {
                    super("Only Auto-Gen (Flood)");
                    putValue(Action.SHORT_DESCRIPTION, "Delete only auto-generated Regions, such as those created by Flood");
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    if (D20LF.Dlg.showConfirmation(accessMapView(), "Delete all auto-generated Regions?"))
                        deleteAutoGenPolygons();
                }
            }

        }

        /**
         * Region-level split and fuse, forwarded to the mode with the same constants as
         * SplitPolygonTrigger and FusePolygonTrigger.
         */
        private class MenuToolRegion {

            public JMenu buildMenu() {
                JMenu menu = D20LF.Mn.menu("Region");

                menu.add(D20LF.Mn.menuItem(new ToolSplit()));
                menu.add(D20LF.Mn.menuItem(new ToolFuse()));

                return menu;
            }

            private class ToolSplit extends AbstractAction {

                private ToolSplit() {
                    super("Split");
                    putValue(Action.SHORT_DESCRIPTION, "Split Region along blue split line.");
                    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('I'));
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksSPLIT_POLYGON);
                }
            }

            private class ToolFuse extends AbstractAction {

                private ToolFuse() {
                    super("Fuse");
                    putValue(Action.SHORT_DESCRIPTION, "Fuse Region between two edges.");
                    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('F'));
                }

                @Override
                public void actionPerformed(ActionEvent ae) {
                    _mode.action(HotKeys.ksFUSE_POLYGON);
                }
            }

        }

    }

    /**
     * Reads the grid snapping flag, which only pokeGridSnapping changes.
     */
    public boolean peekGridSnapping() {
        return this._gridSnappingEnabled;
    }

    /**
     * Stores the flag and repaints the instrument layer only, which is enough when the change is
     * visible only in the overlay.
     */
    public void pokeGridSnapping(boolean snap) {
        this._gridSnappingEnabled = snap;
        accessMapView().repaint_Instrument();
    }

    /**
     * Same as pokeGridSnapping, for knot snapping.
     */
    public void pokeKnotSnapping(boolean snap) {
        this._knotSnappingEnabled = snap;
        accessMapView().repaint_Instrument();
    }

    public boolean peekKnotSnapping() {
        return this._knotSnappingEnabled;
    }

    /**
     * Static, so it can be asked before any instrument exists. The answer depends only on the map:
     * no map gives false, and otherwise it is true exactly when the map has at least one FOW
     * polygon. The mouse event does not change the result.
     */
    public static boolean triggersFoW(GenericMapView mapView, MouseEvent me) {
        DMMapModel map = (DMMapModel) mapView.accessMap();

        if (null == map) return false;

        LinkedList<Polygon> polygons = map.getFOWPolygons();

        return !polygons.isEmpty();
    }

    /**
     * Makes this instrument the active one on the DM's map console view.
     */
    public void assignSelf() {
        this._dm.accessMapConsoleView().assignInstrument(this);
    }

    /**
     * Returns the current mode, which may be a side mode set through setSideMode.
     */
    public ModeBase peekMode() {
        return this._mode;
    }

    /**
     * Returns the _p1 field of the view's current shadows object, read at call time.
     */
    Point2D.Double p1() {
        return accessMapView().peekShadows()._p1;
    }

    /**
     * Returns the _p2 field of the same shadows object as p1.
     */
    Point2D.Double p2() {
        return accessMapView().peekShadows()._p2;
    }
}
