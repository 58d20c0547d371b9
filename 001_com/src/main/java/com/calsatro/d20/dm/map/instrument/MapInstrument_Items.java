/*
 * Lets the DM place, move, duplicate and remove map items with mouse gestures, change item
 * visibility from a popup menu, and read the gestures in a help drop bar. A left press records the
 * item under the cursor and latches the held modifiers into flags. A drag either moves that item
 * or, with Ctrl+Shift, clears items from the cells it passes over. The left release then acts on
 * the latched flags and resets them. A right press records the popup target, and each popup action
 * applies to a captured item list and then broadcasts the map once.
 */
package com.calsatro.d20.dm.map.instrument;

import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.AssignAndEditPoolWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.Console_ItemsLibrary;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.lf.D20ImageEffects;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_Abstract;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_ExpandingMessage;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.calsatro.d20.common.target.MobSelectionModel;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.ItemInPlay;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.lf.HTMLBuilder;
import com.sengent.common.ObjectLibrary;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class MapInstrument_Items extends MapInstrument_Default {
    private final DM _dm;

    private final Console_ItemsLibrary _console;

    /**
     * Set on left press only when the press resolves to a cell. The default release path clears
     * it, but the early-return branches of leftReleasedLogic leave it set.
     */
    private ItemInPlay _itemUnderLeftClick;

    private ItemInPlay _itemUnderRightClick;

    private final MobSelectionModel _selected;

    /**
     * Templates placed by Shift+click. setItems stores the given list itself, and each placement
     * deep-clones every template.
     */
    private ArrayList<ItemTemplate> _items;

    /**
     * Set when a drag or bulldoze changed the map. It gates broadcastGameAndMap on release, so a
     * click that changed nothing sends no broadcast.
     */
    private boolean _itemChanged;
    /**
     * isCtrl, isAlt and isShift are only set true, in leftPressedLogic, and only release branches
     * clear them. isDrag is set by mouseDraggedLogic.
     */
    private boolean isCtrl = false;
    private boolean isAlt = false;
    private boolean isShift = false;
    private boolean isDrag = false;

    public MapInstrument_Items(DM dm, Console_ItemsLibrary console_ItemLibrary) {
        super(dm.accessMapView());
        _dm = dm;
        _console = console_ItemLibrary;
        _selected = new MobSelectionModel();
        _items = new ArrayList<>();
    }

    public void setItems(ArrayList<ItemTemplate> items) {
        _items = items;
    }

    // |||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||

    @Override
    public String getName() {
        return "Items";
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Console_Abstract accessLinkedConsole() {
        return _console;
    }

    // |||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||

    @Override
    protected void leftPressedLogic(MouseEvent me) {
        // Reset per gesture so the release broadcasts only changes made during this press and
        // drag.
        _itemChanged = false;

        // When the press falls outside any cell, the previous _itemUnderLeftClick is kept.
        Point location = resolveLocation_Cell(me, false);
        if (location != null) {
            _itemUnderLeftClick = (ItemInPlay) accessMapView().accessMap().getItem(location);
        }

        // A press without a modifier leaves an earlier true value in place until a release branch
        // clears it.
        if (me.isAltDown()) {
            isAlt = true;
        }
        if (me.isControlDown()) {
            isCtrl = true;
        }
        if (me.isShiftDown()) {
            isShift = true;
        }
    }

    @Override
    protected void leftReleasedLogic(MouseEvent me) {
        GenericMapView mapView = accessMapView();

        // Checked first, so Ctrl+Shift with an item removes it instead of reaching the Ctrl-only
        // duplicate branch below.
        if (_itemUnderLeftClick != null && this.isCtrl && this.isShift) {
            // Delete Item
            DMMapModel map = (DMMapModel) mapView.accessMap();
            if (_itemUnderLeftClick != null) {
                map.removeItem(_itemUnderLeftClick);
            }
            this.isShift = false;
            this.isCtrl = false;
            this.isAlt = false;
            this.isDrag = false;
            // Here _itemChanged can only be true if the drag before this release bulldozed items,
            // since dragItem does not run while Ctrl and Shift are held.
            if (_itemChanged) {
                _dm.broadcastGameAndMap();
            }
            return;
        }

        // Alt+click removes the item. All modifier flags are cleared here, and no broadcast is sent.
        if (_itemUnderLeftClick != null && this.isAlt) {
            // Delete Item
            DMMapModel map = (DMMapModel) mapView.accessMap();
            map.removeItem(_itemUnderLeftClick);
            this.isAlt = false;
            this.isCtrl = false;
            this.isShift = false;
            this.isDrag = false;
            return;
        }

        // Duplicate item on map
        if (_itemUnderLeftClick != null && this.isCtrl) {
            // The copy goes to the release cell. Releasing on the original cell or off the grid
            // adds nothing, but still repaints and clears the flags.
            Point location = resolveLocation_Cell(me, false);
            if (location != null && !location.equals(_itemUnderLeftClick.getLocation())) {
                ItemInPlay item = _itemUnderLeftClick.makeCopy();
                DMMapModel map = (DMMapModel) mapView.accessMap();
                map.addItem(item, location);
            }
            mapView.repaint();
            this.isCtrl = false;
            this.isAlt = false;
            this.isShift = false;
            this.isDrag = false;
            return;
        }

        // Shift-click places templates only if no drag was latched. A Shift drag falls through to
        // the default path below.
        if (this.isShift && !isDrag) {
            if (!_items.isEmpty()) {
                // place items on the map
                Point location = resolveLocation_Cell(me, true);
                // Every template is added at the same cell.
                for (ItemTemplate i : _items) {
                    // Deep cloning via serialization gives each placed item its own template, so
                    // placing the same list twice yields independent items.
                    ItemInPlay item = new ItemInPlay((ItemTemplate) ObjectLibrary.deepCloneUsingSerialization(i));
                    DMMapModel map = (DMMapModel) mapView.accessMap();
                    map.addItem(item, location);
                }
            }
            // Only isShift is cleared on this branch; the broadcast and the reset of
            // _itemUnderLeftClick are skipped.
            this.isShift = false;
            return;
        }

        this.isDrag = false;
        this.isAlt = false;
        this.isCtrl = false;
        this.isShift = false;

        // Default path: a plain click or drag ends here, broadcasting only if dragItem or bulldoze
        // changed the map.
        if (_itemChanged) {
            _dm.broadcastGameAndMap();
        }
        _itemUnderLeftClick = null;
        _itemChanged = false;
    }

    @Override
    protected void mouseMovedLogic(MouseEvent me) {
        // Repaints only the instrument layer, where draw() paints the item markers.
        accessMapView().repaint_Instrument();
    }

    @Override
    protected void mouseDraggedLogic(MouseEvent me) {
        Point location = resolveLocation_Cell(me, false);
        // Any drag latches isDrag, which blocks Shift placement on the next release.
        this.isDrag = true;

        // A plain drag moves the pressed item, and Ctrl+Shift bulldozes whether or not an item was
        // pressed. Ctrl-only or Shift-only drags do nothing here and are handled on release.
        if (_itemUnderLeftClick != null && location != null) {
            if (!this.isCtrl && !this.isShift) {
                dragItem(location);
            } else if (this.isCtrl && this.isShift) {
                bulldoze(location);
            }
        } else {
            // Bulldozing without an item under the mouse
            if (this.isCtrl && this.isShift && location != null) {
                bulldoze(location);
            }
        }
    }

    private void dragItem(Point location) {
        GenericMapView mapView = accessMapView();
        Point origin = _itemUnderLeftClick.getLocation();
        Point destination = location;

        // The delta is the pointer cell minus the item's stored location. For example, origin
        // (3,4) and pointer (5,4) give (2,0), which moves the item two cells right. A zero delta,
        // with the pointer still on the item's cell, skips all work, including the shadow
        // recompute.
        Point delta = new Point(destination.x - origin.x, destination.y - origin.y);

        if (delta.x != 0 || delta.y != 0) {
            origin.translate(delta.x, delta.y);
            mapView.assignMobLocation(_itemUnderLeftClick, destination);

            // FoW
            mapView.computeShadows();
            _itemChanged = true;

            mapView.repaintFloor();
        }
    }

    private void bulldoze(Point location) {
        GenericMapView mapView = accessMapView();
        DMMapModel map = (DMMapModel) mapView.accessMap();
        // Iterator.remove lets items leave the list mid-scan. Any item whose footprint covers the
        // cell is removed, so a multi-cell item goes when any of its cells is hit.
        for (Iterator i = map.getItems().iterator(); i.hasNext(); ) {
            ItemInPlay item = (ItemInPlay) i.next();
            if (item.getFootprint().contains(location)) {
                i.remove();
                _itemChanged = true;
            }
        }
        // Repaints even when nothing was removed; the broadcast waits for the release, via
        // _itemChanged.
        mapView.repaint();
    }

    @Override
    protected void rightPressedLogic(MouseEvent me) {
        Point location = resolveLocation_Cell(me, false);
        // Records the popup target; launchPopup builds a menu only while this is non-null, and
        // rightReleasedLogic clears it.
        _itemUnderRightClick = (ItemInPlay) accessMapView().accessMap().getItem(location);
    }

    @Override
    protected void rightReleasedLogic(MouseEvent me) {
        _itemUnderRightClick = null;
    }

    @Override
    protected void launchPopup(MouseEvent me) {
        if (_itemUnderRightClick != null) {
            JPopupMenu menu = D20LF.Mn.popup();

            // If the right-clicked item is selected, the actions apply to every selected item on
            // the map; otherwise they apply only to that item.
            List items;
            // either the selection or just the mouse target
            if (_selected.isSelected(_itemUnderRightClick)) {
                List oldList = accessMapView().accessMap().getItems();
                items = _selected.accessSelectedItems(oldList);
            } else {
                items = Collections.singletonList(_itemUnderRightClick);
            }

            // Every action captures the same list now. Visible, Invisible and Dynamic set the mask
            // to DM.MASK_NONE, DM.MASK_ALL and DM.MASK_FOW respectively.
            AbstractAction[] actions = {new ItemCommandAction_Visible(items),
                    new ItemCommandAction_Invisible(items),
                    new ItemCommandAction_Dynamic(items)};

            JMenu menuViz = D20LF.Mn.menu("Visiblity");
            for (int i = 0; i < actions.length; i++) {
                menuViz.add(D20LF.Mn.menuItem(actions[i]));
            }

            // assemble menu
            menu.add(D20LF.Mn.menuItem(new ItemCommandAction_Edit(items)));
            menu.addSeparator();
            menu.add(menuViz);
            menu.addSeparator();
            menu.add(D20LF.Mn.menuItem(new ItemCommandAction_Destroy(items)));

            Point location = resolveLocation_Cell(me, true);

            GenericMapView mapView = accessMapView();
            // A 1x1 cell rectangle is converted to view bounds, so the menu opens at the clicked
            // cell's top-right corner.
            Rectangle bounds = mapView.getFootprintBounds(new Rectangle(location.x, location.y, 1, 1));
            menu.show(mapView, bounds.x + bounds.width, bounds.y);
        }
    }

    /**
     * Base for the popup actions: applies doAction_Item to each captured item, then repaints and
     * broadcasts once for the whole batch rather than per item.
     */
    private abstract class ItemCommandAction_Selected
            extends AbstractAction {

        private final List _items;

        private ItemCommandAction_Selected(String name, List items) {
            super(name);

            _items = items;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            GenericMapView mapView = accessMapView();

            for (Iterator i = _items.iterator(); i.hasNext(); ) {
                ItemInPlay item = (ItemInPlay) i.next();
                doAction_Item(item);
            }

            mapView.repaint();

            MapInstrument_Items.this._dm.broadcastGameAndMap();
        }

        protected abstract void doAction_Item(ItemInPlay item);

    }

    private class ItemCommandAction_Edit extends ItemCommandAction_Selected {
        private ItemCommandAction_Edit(List items) {
            super("Edit", items);
        }

        @Override
        protected void doAction_Item(ItemInPlay item) {
            // Gathers the feature of every cloned feature behavior and, inside JFXThread.runSafe,
            // opens a pool editor for the underlying item with an empty local pool list.
            AbstractApp app = Rules.getInstance().getAbstractApp();
            JFXThread.runSafe(() -> {

                List<Feature> featureList = new ArrayList<>();
                for (FeatureBehavior behavior : app.accessFeatureBehaviorLibrary().getClonedFeatureBehaviors()) {
                    featureList.add(behavior.getFeature());
                }

                List<Pool> localPools = new ArrayList<>();
                final AssignAndEditPoolWindow poolWindow = new AssignAndEditPoolWindow(item.accessItem(), localPools, featureList, app, false);
                poolWindow.build();
            });
        }
    }

    private class ItemCommandAction_Destroy
            extends ItemCommandAction_Selected {

        private ItemCommandAction_Destroy(List items) {
            super("Destroy", items);
        }

        @Override
        protected void doAction_Item(ItemInPlay item) {
            GenericMapView mapView = accessMapView();
            DMMapModel map = (DMMapModel) mapView.accessMap();
            // Only removes the item from the map model; the base action repaints and broadcasts
            // afterwards.
            map.removeItem(item);
        }

    }

    private class ItemCommandAction_Invisible
            extends ItemCommandAction_Selected {

        private ItemCommandAction_Invisible(List items) {
            super("Invisible", items);
        }

        @Override
        protected void doAction_Item(ItemInPlay item) {
            item.setVisibilityMask(DM.MASK_ALL);
        }

    }

    private class ItemCommandAction_Visible
            extends ItemCommandAction_Selected {

        private ItemCommandAction_Visible(List items) {
            super("Visible", items);
        }

        @Override
        protected void doAction_Item(ItemInPlay item) {
            item.setVisibilityMask(DM.MASK_NONE);
        }

    }

    private class ItemCommandAction_Dynamic
            extends ItemCommandAction_Selected {

        private ItemCommandAction_Dynamic(List items) {
            super("Dynamic", items);
            putValue(SHORT_DESCRIPTION, "Control visiblity by Fog of War");
        }

        @Override
        protected void doAction_Item(ItemInPlay item) {
            item.setVisibilityMask(DM.MASK_FOW);
        }

    }

    // ||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||

    @Override
    public void draw(Graphics2D g2, GenericMapView mapView) {
        // Only items whose footprint bounds overlap the view's visible size get a target marker,
        // so off-screen items are skipped.
        Dimension size = mapView.getSize();
        for (Iterator i = mapView.accessMap().getItems().iterator(); i.hasNext(); ) {
            ItemInPlay item = (ItemInPlay) i.next();

            Rectangle itemBounds = mapView.getFootprintBounds(item.getFootprint());
            if (itemBounds.intersects(0, 0, size.width, size.height)) {
                D20ImageEffects.drawTarget(g2, mapView, item.getLocation());
            }
        }
    }

    @Override
    public void drawNotOver(Graphics2D g2, GenericMapView mapView) {
        // Both drawing passes paint the same markers.
        draw(g2, mapView);
    }

    // |||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||

    @Override
    public MapInstrumentDropBar_Abstract buildDropBar() {
        // The help text is written before the bar is returned, so the bar has content from the
        // start.
        DropBar dropBar = new DropBar(_dm, this);
        dropBar.updateDropbarHidden();
        return dropBar;
    }

    private class DropBar
            extends MapInstrumentDropBar_ExpandingMessage {

        /**
         * Lazily created panes that stand in for the base class's bodies; the base class's panes
         * are nested inside them.
         */
        private JEditorPane _areaShown;
        private JEditorPane _areaHidden;

        DropBar(AbstractApp app, MapInstrument_Default instrument) {
            super(app, instrument, true);
        }

        /**
         * Created on first call, so setDropbarMessage, reached from buildDropBar, works without a
         * separate init step.
         */
        private JEditorPane accessShow() {
            if (null == _areaShown) {
                _areaShown = LAF.Text.htmlDropBar(null);
            }
            return _areaShown;
        }

        private JEditorPane accessHide() {
            if (null == _areaHidden) {
                _areaHidden = LAF.Text.htmlDropBar(null);
            }
            return _areaHidden;
        }

        /**
         * Each area gets the base class's pane of the same state, which holds the assigned message.
         * The base class builds its panes on first use and never returns null, so the null branches
         * do not run.
         */
        private void establishContent_Shown() {
            // Old children are removed first, so repeated assignMessage calls don't stack panes.
            JComponent areaShown = accessShow();
            areaShown.removeAll();
            JComponent content = super.accessContent_BodyShown();
            if (null == content) {
                updateDropbarHidden();
                content = accessHide();
            }
            areaShown.add(content);
            areaShown.validate();
            areaShown.repaint();
        }

        /**
         * These overrides hand the wrapper panes to the base class, so it displays them in place
         * of its own bodies. The establishContent methods use super to reach the originals.
         */
        @Override
        protected JComponent accessContent_BodyShown() {
            return accessShow();
        }

        private void establishContent_Hidden() {
            JComponent areaHidden = accessHide();
            areaHidden.removeAll();
            JComponent content = super.accessContent_BodyHidden();
            if (null == content) {
                updateDropbarHidden();
                content = accessShow();
            }
            areaHidden.add(content);
            areaHidden.validate();
            areaHidden.repaint();
        }

        @Override
        protected JComponent accessContent_BodyHidden() {
            return accessHide();
        }

        /**
         * Writes the help text straight into both wrapper panes through setDropbarMessage, not
         * through assignMessage, so the base class's panes are left untouched.
         */
        public void updateDropbarHidden() {
            HTMLBuilder html = new HTMLBuilder();
            html.append("<center>Perform the following actions</center>").br();
            html.ulOn();
            html.li().append("        Click + Drag - move items around the map");
            html.li().append("       Shift + Click - place all selected items on the map");
            html.li().append("         Ctrl + Drag - duplicate item selected on map to new location");
            html.li().append("Shift + Ctrl + Click - destroy item selected on map");
            html.ulOff();
            setDropbarMessage(
                    html.conclude(),
                    "Drag = move items; Shift = place; Ctrl = dupe; Shift + Ctrl = destroy");
        }

        public void setDropbarMessage(String show, String hide) {
            accessShow().setText(show);
            accessHide().setText(hide);
        }

        /**
         * After the base class stores the messages, the hidden area is rebuilt first and then the
         * shown one, each wrapping the base class's pane of the same state.
         */
        @Override
        public void assignMessage(String msgShown, String msgHidden) {
            super.assignMessage(msgShown, msgHidden);

            establishContent_Hidden();
            establishContent_Shown();
        }

    }

}
