package com.calsatro.lf.gump;

import com.calsatro.d20.common.AbstractApp;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * The tabletop: the game content filling the pane, with the gump frames floating above it.
 */
@SuppressWarnings("serial")
public class TabletopAndGumpView extends JLayeredPane {

	/**
	 * Frames sit on the palette layer, above the content on the default layer. peekFrames reads
	 * only this layer.
	 */
	private static final Integer GUMP_LAYER = JLayeredPane.PALETTE_LAYER;

	private final AbstractApp<?> _app;
	private final JComponent _content;
	private final List<TabletopGumpActivityListener> _listeners = new ArrayList<>();

	public TabletopAndGumpView(AbstractApp<?> app, JComponent content) {
		_app = app;
		_content = content;
		// Null layout: frames keep the bounds they are given, and doLayout sizes only the content.
		setLayout(null);
		add(_content, JLayeredPane.DEFAULT_LAYER);
		setFocusable(true);
	}

	public AbstractApp<?> accessApp() {
		return _app;
	}

	public TabletopGumpPersistModel accessFramesPersistModel() {
		return _app.accessFramesPersistModel();
	}

	public void addTabletopGumpActivityListener(TabletopGumpActivityListener listener) {
		_listeners.add(listener);
	}

	void notifyListenersGumpAdded(TabletopGump gump) {
		// Iterates a copy so a listener may register further listeners while being told.
		for (TabletopGumpActivityListener l : new ArrayList<>(_listeners))
			l.recognizeGumpAdded(gump);
	}

	public void notifyListenersGumpRemoved(TabletopGump gump) {
		for (TabletopGumpActivityListener l : new ArrayList<>(_listeners))
			l.recognizeGumpRemoved(gump);
	}

	/** Makes the content fill the tabletop. */
	public void sizeTabletopContent() {
		Dimension size = getSize();
		_content.setBounds(0, 0, size.width, size.height);
		_content.validate();
	}

	@Override
	public void doLayout() {
		// Only the content is sized here; frames are never moved by layout.
		sizeTabletopContent();
	}

	/** The frames on the tabletop. */
	private List<TabletopGumpFrame> peekFrames() {
		List<TabletopGumpFrame> frames = new ArrayList<>();
		for (Component c : getComponentsInLayer(GUMP_LAYER))
			if (c instanceof TabletopGumpFrame)
				frames.add((TabletopGumpFrame) c);
		return frames;
	}

	/** @return an open gump the strategy wants, or null */
	public TabletopGump retrieveGump(GumpRetrieverStrategy strategy) {
		for (TabletopGumpFrame frame : peekFrames()) {
			TabletopGump gump = frame.retrieveGump(strategy);
			if (null != gump)
				return gump;
		}
		return null;
	}

	/** Brings the gump forward, opening its frame (or a tab in its group's frame) as needed. */
	public void demandGump(TabletopGump gump) {
		showGump(gump, true);
	}

	/** Puts the gump on the tabletop without taking the focus or the front tab. */
	public void supplyGump(TabletopGump gump) {
		showGump(gump, false);
	}

	private void showGump(TabletopGump gump, boolean demand) {
		TabletopGumpFrame frame = gump.accessFrame();
		// A frame that no longer contains the gump counts as none. A groupable gump first joins
		// the first open frame that will accept it.
		if (null == frame || !frame.containsGump(gump)) {
			frame = null;
			if (gump instanceof GroupableGump) {
				for (TabletopGumpFrame open : peekFrames())
					if (open.willAcceptGump((GroupableGump) gump)) {
						open.addGump((GroupableGump) gump, demand);
						frame = open;
						break;
					}
			}
			if (null == frame)
				frame = gump.accessFrame(this);
			// Listeners hear of a gump only when it gets a frame, not when an open one is merely
			// brought forward.
			notifyListenersGumpAdded(gump);
		}
		// Only a grouped frame has a tab to bring to the front.
		if (demand && frame.isGroupable())
			frame.demandGump(gump);
		demandFrame(frame, demand);
	}

	/** Puts the frame on the tabletop (if not there) and in front; activate focuses its gump. */
	public void demandFrame(TabletopGumpFrame frame, boolean activate) {
		if (!frame.isOnTabletop()) {
			add(frame, GUMP_LAYER);
			frame.assignActive(true);
			// Pushed off the safe zones first, then kept within the tabletop.
			frame.pushGumpAwayFromSafeZones();
			// before the tabletop is laid out it has no size to keep the frame within
			if (getWidth() > 0 && getHeight() > 0)
				frame.forceGumpIntoView();
			frame.validate();
			// Activation happens only when the frame first goes onto the tabletop, not each time
			// it is brought forward.
			if (!frame.isGroupable())
				frame.accessActiveGump().activate();
		}
		moveToFront(frame);
		repaint();
		if (activate) {
			// Focus is requested only when activating, so supplyGump leaves the user's focus where
			// it is.
			JComponent focus = frame.accessActiveGump().declarePrimaryFocus();
			if (null != focus)
				focus.requestFocusInWindow();
		}
	}

	/** Takes the frame off the tabletop. */
	public void removeGumpFrame(TabletopGumpFrame frame) {
		if (null == frame)
			return;
		// A frame not on this tabletop is left alone, so a second call does nothing.
		if (frame.getParent() == this) {
			frame.assignActive(false);
			remove(frame);
			// Repaints the area the frame covered, since its bounds stay set after removal.
			repaint(frame.getBounds());
		}
	}

	/** Moves every frame back inside the tabletop (after it shrank). */
	public void forceGumpsIntoView() {
		for (TabletopGumpFrame frame : peekFrames())
			frame.forceGumpIntoView();
	}
}
