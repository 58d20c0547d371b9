package com.sengent.jadvanced.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

/**
 * Leaves every child where its container put it (setBounds in the container's doLayout). The
 * preferred size covers all children's bounds, or their preferred sizes before they are placed.
 */
public class AbsoluteLayout implements LayoutManager2 {

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// A Rectangle constraint places the child on add. Any other constraint is ignored.
		if (constraints instanceof Rectangle)
			comp.setBounds((Rectangle) constraints);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		int w = 0, h = 0;
		for (Component c : parent.getComponents()) {
			Rectangle b = c.getBounds();
			// A shown child not placed yet (before the container's first doLayout) counts at its preferred size.
			if (b.isEmpty() && c.isVisible())
				b.setSize(c.getPreferredSize());
			// The right and bottom edges count, so a child at x 10 with width 30 needs 40.
			w = Math.max(w, b.x + b.width);
			h = Math.max(h, b.y + b.height);
		}
		Insets in = parent.getInsets();
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// There is no minimum, so the container may shrink to nothing.
		return new Dimension(0, 0);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Positions come only from setBounds or the add constraint, so layout moves nothing.
	 */
	@Override
	public void layoutContainer(Container parent) {
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}
}
