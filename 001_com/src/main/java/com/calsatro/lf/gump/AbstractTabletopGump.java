package com.calsatro.lf.gump;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * The common part of the gumps: content built once, the housing frame, the hot key and default
 * sizes. Subclasses give the title, the content, permanence and the context menu.
 */
public abstract class AbstractTabletopGump implements TabletopGump {

	/**
	 * Near-black, alpha 200 of 255.
	 */
	private static final Color DEFAULT_TINT = new Color(20, 20, 20, 200);

	private JComponent _content;
	private TabletopGumpFrame _frame;
	private KeyStroke _hotKey;

	protected AbstractTabletopGump() {
	}

	protected abstract JComponent buildGumpContent();

	/** Where the frame opens the first time (no remembered model). Centred, half the tabletop. */
	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop) {
		// Example: a 1000x600 tabletop gives a 500x300 gump at (250, 150). A 100x100 tabletop
		// gives the 200x150 minimum, clamped to (0, 0).
		Dimension size = tabletop.getSize();
		Dimension gumpSize = getGumpPrefSizeWithMinBound(size, 0.5d, 0.5d);
		return new TabletopGumpModel(new Rectangle(Math.max(0, (size.width - gumpSize.width) / 2),
				Math.max(0, (size.height - gumpSize.height) / 2), gumpSize.width, gumpSize.height));
	}

	/** @return the given fractions of the size, but no smaller than the minimum size */
	protected Dimension getGumpPrefSizeWithMinBound(Dimension size, double widthFraction, double heightFraction) {
		Dimension min = defineMinimumSize();
		// Fractions are truncated to whole pixels before the minimum applies.
		return new Dimension(Math.max(min.width, (int) (size.width * widthFraction)),
				Math.max(min.height, (int) (size.height * heightFraction)));
	}

	@Override
	public final JComponent accessGumpContent() {
		// Built once. buildGumpContent is never called again, and the same component is returned
		// from then on.
		if (null == _content)
			_content = buildGumpContent();
		return _content;
	}

	@Override
	public JComponent declarePrimaryFocus() {
		return null;
	}

	@Override
	public Dimension defineMinimumSize() {
		return new Dimension(200, 150);
	}

	@Override
	public Dimension defineMaximumSize() {
		return new Dimension(4096, 4096);
	}

	@Override
	public Color accessTint() {
		return DEFAULT_TINT;
	}

	@Override
	public Icon defineStartMenuIcon() {
		return null;
	}

	@Override
	public abstract boolean isPermanent();

	@Override
	public abstract ArrayList<JMenuItem> buildContextMenu();

	@Override
	public KeyStroke accessHotKey() {
		return _hotKey;
	}

	/** The frame housing this gump, if it has one yet. */
	public Optional<TabletopGumpFrame> peekFrame() {
		return Optional.ofNullable(accessFrame());
	}

	protected void assignHotKey(KeyStroke hotKey) {
		_hotKey = hotKey;
	}

	@Override
	public void activate() {
	}

	@Override
	public void deactivate() {
	}

	@Override
	public TabletopGumpFrame accessFrame() {
		return _frame;
	}

	/**
	 * A frame that no longer houses this gump (its tab was closed) is replaced by a new one, placed
	 * where the frame of this title was last, or by buildDefaultModel.
	 */
	@Override
	public TabletopGumpFrame accessFrame(TabletopAndGumpView tabletop) {
		if (null == _frame || !_frame.containsGump(this)) {
			// The remembered model is keyed by the resolved frame title, not by accessTitle().
			TabletopGumpModel model = tabletop.accessFramesPersistModel().accessModel(TabletopGumpFrame.resolveTitle(this));
			if (null == model)
				model = buildDefaultModel(tabletop);
			_frame = new TabletopGumpFrame(model, this, tabletop);
		}
		return _frame;
	}

	@Override
	public int compareTo(TabletopGump other) {
		// String.valueOf makes a null title compare as the text "null" instead of throwing. Case
		// is ignored.
		return String.valueOf(TabletopGumpFrame.resolveTitle(this)).compareToIgnoreCase(String.valueOf(TabletopGumpFrame.resolveTitle(other)));
	}

	@Override
	public void assignFrame(TabletopGumpFrame frame) {
		// No check that the frame contains this gump. accessFrame(tabletop) replaces a frame that
		// does not.
		_frame = frame;
	}
}
