/*
 * Stacks the visible children in one column. preferredLayoutSize and minimumLayoutSize share
 * size(), which adds the child heights and the gaps and takes the widest child plus twice the
 * horizontal gap and the insets. layoutContainer finds the spare height from the preferred size,
 * moves the column start down for MIDDLE or BOTTOM, then places each child at its preferred
 * height. All of these read the children under the container's tree lock.
 */
package com.sengent.jadvanced.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible children out top to bottom, each at its preferred height and stretched to the
 * container's width (less the horizontal gap on both sides), with the vertical gap between them.
 */
public class VerticalFlowLayout implements LayoutManager {

	/**
	 * These are the values for align; any other value acts like TOP, since layoutContainer only
	 * shifts the column for MIDDLE or BOTTOM.
	 */
	public static final int TOP = 0;
	public static final int MIDDLE = 1;
	public static final int BOTTOM = 2;

	private final int _align;
	private final int _hgap;
	private final int _vgap;

	public VerticalFlowLayout() {
		this(TOP, 0, 2);
	}

	public VerticalFlowLayout(int align, int hgap, int vgap) {
		_align = align;
		_hgap = hgap;
		_vgap = vgap;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	private Dimension size(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int w = 0, h = 0, n = 0;
			for (Component c : parent.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				w = Math.max(w, d.width);
				h += d.height;
				n++;
			}
			// Gaps go only between children: three children with vgap 2 add 4, and none or one
			// adds nothing.
			if (n > 1)
				h += _vgap * (n - 1);
			Insets in = parent.getInsets();
			return new Dimension(w + 2 * _hgap + in.left + in.right, h + in.top + in.bottom);
		}
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int width = parent.getWidth() - in.left - in.right - 2 * _hgap;
			int used = preferredLayoutSize(parent).height - in.top - in.bottom;
			int free = parent.getHeight() - in.top - in.bottom - used;
			int y = in.top;
			// When free is zero or negative, the column starts at the top inset and the lower
			// children run past the bottom. For example, 30 spare pixels with MIDDLE start the
			// column 15 below the top inset.
			if (free > 0 && _align == MIDDLE)
				y += free / 2;
			else if (free > 0 && _align == BOTTOM)
				y += free;
			for (Component c : parent.getComponents()) {
				if (!c.isVisible())
					continue;
				int h = c.getPreferredSize().height;
				// Math.max keeps the width at 0 when the container is narrower than its insets
				// plus both gaps.
				c.setBounds(in.left + _hgap, y, Math.max(0, width), h);
				y += h + _vgap;
			}
		}
	}
}
