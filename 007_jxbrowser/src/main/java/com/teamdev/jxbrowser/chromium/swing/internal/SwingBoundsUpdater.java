/*
 * Reports the bounds of a Swing-hosted browser component to the base updater in screen, window and
 * in-window coordinates. attach registers listeners on the component, its ancestor hierarchy and
 * its current window, then pushes bounds once. detach removes those listeners, and dispose calls
 * detach before the base cleanup. Move and resize events lead to bounds updates. When Swing is not
 * DPI aware, positions are scaled down by the display scale factor. Tasks passed to postToUiThread
 * run later on the Swing event dispatch thread.
 */
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.internal.BoundsUpdater;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.chromium.internal.geometry.GeometryUtil;
import com.teamdev.jxbrowser.chromium.internal.geometry.Point;
import com.teamdev.jxbrowser.chromium.internal.geometry.Rect;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class SwingBoundsUpdater extends BoundsUpdater {
    /**
     * The widget passed to the constructor; every geometry query returns an empty value while it
     * is not showing.
     */
    private  JComponent     component;
    private final ComponentBoundsListener componentListener;
    private final AncestorBoundsListener   hierarchyListener;
    private final DisplayWatcher displayWatcher;

    public SwingBoundsUpdater(BrowserType browserType, DisplayWatcher displayWatcher, Widget widget) {
        super(browserType, widget.getChannel());
        this.displayWatcher = displayWatcher;
        componentListener = new ComponentBoundsListener();
        hierarchyListener = new AncestorBoundsListener();
        component = widget;
    }

    // Returns the outermost container that sits directly below a window or applet.
    private static Container findTopContainer(Container container) {
        Container parent;
        // Climbs until the parent is null, a Window or an Applet. For a widget in a panel in a
        // JFrame's content pane, the climb from the panel ends at the JRootPane, whose parent is
        // the frame.
        while ((parent = container.getParent()) != null && !(parent instanceof Window)
                && !(parent instanceof Applet)) {
            container = parent;
        }
        return container;
    }

    @Override
    public final void dispose() {
        // Listeners are removed first so that no event can trigger an update during or after the
        // base cleanup.
        detach();
        super.dispose();
    }

    @Override
    protected final void postToUiThread(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    public final void attach() {
        component.addComponentListener(componentListener);
        component.addHierarchyBoundsListener(hierarchyListener);
        Window windowAncestor;
        // The window is looked up now, so only a component already inside a window gets the
        // window-level listener.
        if ((windowAncestor = SwingUtilities.getWindowAncestor(component)) != null) {
            windowAncestor.addComponentListener(componentListener);
        }
        // Pushes the current bounds at once instead of waiting for the first move or resize event.
        updateBounds();
    }

    public final void detach() {
        component.removeComponentListener(componentListener);
        component.removeHierarchyBoundsListener(hierarchyListener);
        Window windowAncestor;
        if ((windowAncestor = SwingUtilities.getWindowAncestor(component)) != null) {
            windowAncestor.removeComponentListener(componentListener);
        }
    }

    private double getScaleFactor() {
        return displayWatcher.getDisplay().getScaleFactor();
    }

    @Override
    public final Point getLocationOnScreen() {
        // AWT throws IllegalComponentStateException from getLocationOnScreen on a component that
        // is not showing, hence this guard.
        if (!component.isShowing()) {
            return new Point();
        }
        java.awt.Point locationOnScreen = component.getLocationOnScreen();
        Point point = new Point(locationOnScreen.x, locationOnScreen.y);
        if (!SwingUtil.isDpiAware()) {
            return GeometryUtil.scaleDown(point, getScaleFactor());
        } else {
            return point;
        }
    }

    @Override
    public final Rect getBoundsInWindow() {
        if (!component.isShowing()) {
            return new Rect();
        }
        java.awt.Point componentPoint = this.component.getLocationOnScreen();
        Point point;
        Container container = this.component.getParent();
        if (container != null) {
            Container topContainer = findTopContainer(container);
            java.awt.Point topPoint = topContainer.getLocationOnScreen();
            // Offsets are taken from the top container's screen position. A component at screen
            // (300,250) in a top container at (100,50) gives (200,200).
            int x = componentPoint.x - topPoint.x;
            int y = componentPoint.y - topPoint.y;
            if (Environment.isMac()) {
                // On Mac the vertical offset is adjusted depending on the JRE version.
                if (Environment.isJRE6()) {
                    y += topContainer.getY();
                } else {
                    // Flips y to be measured from the bottom edge. With a top container height of
                    // 600, a component height of 100 and y of 200, this gives 600-100-200=300.
                    y = topContainer.getHeight() - this.component.getHeight() - y;
                }
            }
            point = new Point(x, y);
        } else {
            // A component with no parent is placed at the origin.
            point = new Point();
        }
        Point point2 = point;
        Rect rect = new Rect(point2.getX(), point2.getY(), component.getWidth(), component.getHeight());
        if (!SwingUtil.isDpiAware()) {
            return GeometryUtil.scaleDown(rect, getScaleFactor());
        } else {
            return rect;
        }
    }

    @Override
    public final Rect getWindowBounds() {
        if (!component.isShowing()) {
            return new Rect();
        }
        Window windowAncestor;
        // Unlike the other queries, the window bounds are returned without DPI scaling.
        if ((windowAncestor = SwingUtilities.getWindowAncestor(component)) != null) {
            Rectangle bounds = windowAncestor.getBounds();
            return new Rect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        return new Rect();
    }

    final class AncestorBoundsListener implements HierarchyBoundsListener {
        private SwingBoundsUpdater owner = SwingBoundsUpdater.this;

        @Override
        public final void ancestorMoved(HierarchyEvent e) {
            // Ancestor moves and resizes use the no-delay update, then revalidate so Swing lays
            // the component out again.
            owner.updateBoundsWithoutDelay();
            owner.component.revalidate();
        }

        @Override
        public final void ancestorResized(HierarchyEvent e) {
            owner.updateBoundsWithoutDelay();
            owner.component.revalidate();
        }
    }

    final class ComponentBoundsListener extends ComponentAdapter {
        private SwingBoundsUpdater owner = SwingBoundsUpdater.this;

        @Override
        public final void componentMoved(ComponentEvent e) {
            // This listener is also added to the window, so window moves and resizes arrive here
            // too; hidden components are skipped because their queries only yield empty values.
            if (owner.component.isShowing()) {
                owner.updateBounds();
            }
        }

        @Override
        public final void componentResized(ComponentEvent e) {
            if (owner.component.isShowing()) {
                owner.updateBounds();
            }
        }
    }
}
