/*
 * Puts the content in a JViewport between two buttons from a ButtonFactory. The buttons move the
 * view position by _deltaX, clamped so the view stays within the content. Resizes of the panel or
 * the content rerun updateButtons, which shows the buttons only while the content's preferred
 * width exceeds the space and resets the view to the start otherwise.
 */
package com.calsatro.lf.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Shows content wider than the space sideways, with buttons at both ends that slide it by
 * deltaX pixels. The buttons show only while the content does not fit.
 */
@SuppressWarnings("serial")
public class SlidingPanel extends JPanel {

	/** Builds the slide buttons. */
	public interface ButtonFactory {
		AbstractButton buildLeft(Action action);

		AbstractButton buildRight(Action action);
	}

	/** Plain arrow buttons. */
	public static class Arrows implements ButtonFactory {
		@Override
		public AbstractButton buildLeft(Action action) {
			return strip(new JButton(action), "\u25C0");
		}

		@Override
		public AbstractButton buildRight(Action action) {
			return strip(new JButton(action), "\u25B6");
		}

		static AbstractButton strip(AbstractButton button, String text) {
			button.setText(text);
			button.setFocusable(false);
			button.setBorderPainted(false);
			button.setContentAreaFilled(false);
			button.setMargin(new java.awt.Insets(0, 2, 0, 2));
			return button;
		}
	}

	/** Small arrows sized for a tab strip. */
	public static class TabButtonz extends Arrows {
		@Override
		public AbstractButton buildLeft(Action action) {
			AbstractButton b = super.buildLeft(action);
			b.setFont(b.getFont().deriveFont(9f));
			return b;
		}

		@Override
		public AbstractButton buildRight(Action action) {
			AbstractButton b = super.buildRight(action);
			b.setFont(b.getFont().deriveFont(9f));
			return b;
		}
	}

	private final JComponent _content;
	private final JViewport _viewport;
	private final AbstractButton _left;
	private final AbstractButton _right;
	/**
	 * Step in pixels for one button press; both directions use it.
	 */
	private int _deltaX = 20;

	public SlidingPanel(JComponent content) {
		this(content, new Arrows());
	}

	public SlidingPanel(JComponent content, ButtonFactory buttons) {
		super(new BorderLayout());
		setOpaque(false);
		_content = content;
		_viewport = new JViewport();
		_viewport.setOpaque(false);
		_viewport.setView(content);
		_left = buttons.buildLeft(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				slide(-_deltaX);
			}
		});
		_right = buttons.buildRight(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				slide(_deltaX);
			}
		});
		add(_left, BorderLayout.WEST);
		add(_viewport, BorderLayout.CENTER);
		add(_right, BorderLayout.EAST);
		// Both the panel and the content can change the fit, so both resizes recheck the buttons.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent ce) {
				updateButtons();
			}
		});
		content.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent ce) {
				updateButtons();
			}
		});
		// Runs before any layout, when the viewport width is still 0. This hides the buttons only
		// if the content prefers a width of 0 or less.
		updateButtons();
	}

	public void setDeltaX(int deltaX) {
		_deltaX = deltaX;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = _content.getPreferredSize();
		// Asks for the content's width but at most 200, so a long strip does not widen its
		// container and slides instead.
		return new Dimension(Math.min(d.width, 200), d.height);
	}

	private void slide(int dx) {
		Point p = _viewport.getViewPosition();
		// Farthest view position. With content 500 wide and a viewport of 170, max is 330, so
		// sliding +20 from 320 stops at 330, and sliding left never goes below 0.
		int max = Math.max(0, _content.getPreferredSize().width - _viewport.getWidth());
		p.x = Math.max(0, Math.min(max, p.x + dx));
		_viewport.setViewPosition(p);
	}

	/** Slides so that the component (within the content) is in view. */
	public void makeVisible(Component c) {
		// Deferred so that layout still pending for a newly added component is done before its
		// bounds are read.
		SwingUtilities.invokeLater(() -> {
			_content.validate();
			// The component's bounds are relative to its parent, so they are converted into
			// content coordinates before comparing with the view.
			Rectangle r = SwingUtilities.convertRectangle(c.getParent(), c.getBounds(), _content);
			Point p = _viewport.getViewPosition();
			int w = _viewport.getWidth();
			// Scrolls only as far as needed. A component at x 400, 50 wide, with the view at 0 and
			// 170 wide, ends past 170, so the view moves to 450 - 170 = 280.
			if (r.x < p.x)
				p.x = r.x;
			else if (r.x + r.width > p.x + w)
				p.x = r.x + r.width - w;
			_viewport.setViewPosition(new Point(Math.max(0, p.x), 0));
		});
	}

	private void updateButtons() {
		// Visible buttons take space from the viewport, so their widths are added back to test the
		// whole width. With a 200 panel, 15-pixel buttons and a 170 viewport, content of 190 is
		// not above 200, so the buttons hide.
		boolean overflow = _content.getPreferredSize().width > _viewport.getWidth() + (_left.isVisible() ? _left.getWidth() + _right.getWidth() : 0);
		_left.setVisible(overflow);
		_right.setVisible(overflow);
		// Without buttons there is no way to slide back, so the view returns to the left edge.
		if (!overflow)
			_viewport.setViewPosition(new Point(0, 0));
	}
}
