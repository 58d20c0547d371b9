/*
 * Stacks the content on the default layer and a translucent wash on the modal layer of a layered
 * pane; doLayout sizes both to the full pane, and the pane's preferred size is taken from the
 * content. showModal places the modal in the centre of the wash, replacing any earlier one, and
 * shows the wash; when the modal asks for focus, the focus is requested after pending events.
 * hideModal removes the modal and hides the wash, and isBlocking tells whether a modal is shown.
 */
package com.calsatro.d20.common.lf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows content; showModal puts a modal panel over it, centred, on a dark wash (alpha) that
 * swallows the clicks meant for the content, padded by pad pixels. hideModal takes it away.
 */
@SuppressWarnings("serial")
public class BlockerWithModalArea extends JLayeredPane {

	private final JComponent _content;
	private final Wash _wash;
	private final int _pad;
	private JComponent _modal;

	public BlockerWithModalArea(JComponent content, int alpha, int pad) {
		_content = content;
		// _pad must be set before the Wash is created, because the Wash's border reads it.
		_pad = pad;
		_wash = new Wash(new Color(0, 0, 0, alpha));
		_wash.setVisible(false);
		add(content, JLayeredPane.DEFAULT_LAYER);
		add(_wash, JLayeredPane.MODAL_LAYER);
	}

	public boolean isBlocking() {
		return null != _modal;
	}

	public void showModal(JComponent modal) {
		if (null != _modal)
			_wash.remove(_modal);
		_modal = modal;
		_wash.add(modal, BorderLayout.CENTER);
		_wash.setVisible(true);
		revalidate();
		// Laying out at once sizes the wash to the pane before it is painted.
		doLayout();
		repaint();
		if (modal instanceof HasFocusRequest) {
			JComponent focus = ((HasFocusRequest) modal).focusRequester();
			if (null != focus)
				SwingUtilities.invokeLater(focus::requestFocusInWindow);
		}
	}

	public void hideModal() {
		if (null != _modal)
			_wash.remove(_modal);
		_modal = null;
		_wash.setVisible(false);
		repaint();
	}

	/** Hides the modal, then runs the follow-up (e.g. showing another modal). */
	public void hideModal(Runnable then) {
		hideModal();
		// The follow-up runs after pending events, once the wash has been hidden.
		SwingUtilities.invokeLater(then);
	}

	@Override
	public Dimension getPreferredSize() {
		return _content.getPreferredSize();
	}

	@Override
	public void doLayout() {
		// A layered pane has no layout manager of its own, so both layers are stretched to the
		// pane here.
		_content.setBounds(0, 0, getWidth(), getHeight());
		_wash.setBounds(0, 0, getWidth(), getHeight());
		_wash.validate();
	}

	private class Wash extends JPanel {
		private final Color _color;

		Wash(Color color) {
			super(new BorderLayout());
			_color = color;
			setOpaque(false);
			setBorder(javax.swing.BorderFactory.createEmptyBorder(_pad, _pad, _pad, _pad));
			// An empty mouse listener is enough to make the wash the target of mouse events, so
			// clicks do not reach the content below.
			addMouseListener(new MouseAdapter() {
			});
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(_color);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
}
