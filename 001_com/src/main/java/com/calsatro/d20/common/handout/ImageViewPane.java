/*
 * Shows an image in a scroll pane that the user pans by dragging. The listener keeps the last
 * mouse position and moves the viewport against each drag step.
 */
package com.calsatro.d20.common.handout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * An image handout at its own size, scrolled by dragging it.
 */
public class ImageViewPane extends JComponent {
	private static final long serialVersionUID = -7729574470599519573L;

	public ImageViewPane(ImageIcon image) {
		JLabel label = new JLabel(image);
		final JScrollPane scroller = new JScrollPane(label);
		label.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		MouseAdapter drag = new MouseAdapter() {
			private Point _from;

			@Override
			public void mousePressed(MouseEvent me) {
				// Screen coordinates are used because scrolling moves the label under the mouse,
				// which would skew deltas taken in label coordinates.
				_from = me.getLocationOnScreen();
			}

			@Override
			public void mouseDragged(MouseEvent me) {
				Point to = me.getLocationOnScreen();
				JViewport viewport = scroller.getViewport();
				Point at = viewport.getViewPosition();
				// The view moves against the drag: dragging 10 pixels right shifts the view 10
				// pixels left.
				at.translate(_from.x - to.x, _from.y - to.y);
				// Clamps to the scrollable range. A label 800 wide in a 500 viewport allows x from
				// 0 to 300. An image narrower than the viewport gives a negative upper bound, and
				// max pins x to 0.
				at.x = Math.max(0, Math.min(at.x, label.getWidth() - viewport.getWidth()));
				at.y = Math.max(0, Math.min(at.y, label.getHeight() - viewport.getHeight()));
				viewport.setViewPosition(at);
				// Deltas are taken between consecutive events, not from the press point.
				_from = to;
			}
		};
		label.addMouseListener(drag);
		label.addMouseMotionListener(drag);
		setLayout(new BorderLayout());
		add(scroller, BorderLayout.CENTER);
	}
}
