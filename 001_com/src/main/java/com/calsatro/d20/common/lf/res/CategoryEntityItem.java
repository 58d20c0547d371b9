/*
 * A toggle-button tile for one resource image, known by a short ID. A click runs its action
 * listener, which makes this tile the selection through the shared EntitySelectionManager (which
 * unselects the previous tile) and hands the ID and image to the chooser view. A mouse listener
 * fires a separately poked listener on double clicks. The tile paints itself: a highlight fill
 * when selected, then the image best-fit inside a 2-pixel inset.
 */
package com.calsatro.d20.common.lf.res;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JToggleButton;

import com.calsatro.d20.common.lf.D20ImageEffects;

/**
 * A tile showing one resource image. A click selects it (and makes it the chooser's image); a
 * double click also fires the action listener.
 */
@SuppressWarnings("serial")
class CategoryEntityItem extends JToggleButton {

	private final short _id;
	private final Image _img;
	private ActionListener _doubleClick;

	CategoryEntityItem(CategoryEntityChooserView view, short id, Image img, EntitySelectionManager selection) {
		_id = id;
		_img = img;
		setFocusable(false);
		setContentAreaFilled(false);
		setBorderPainted(false);
		// The first click of a double click has already run this, so the tile is selected before
		// the double-click listener fires.
		addActionListener(ae -> {
			selection.setSelected(this);
			view.assignImage(_id, _img);
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				// Only a click count of exactly 2 fires; a third rapid click, counted as 3, does
				// not. With no listener poked, double clicks do nothing extra.
				if (me.getClickCount() == 2 && null != _doubleClick)
					_doubleClick.actionPerformed(new ActionEvent(CategoryEntityItem.this, ActionEvent.ACTION_PERFORMED, "choose"));
			}
		});
	}

	short accessID() {
		return _id;
	}

	/** The image's own size (0x0 while not loaded). */
	Dimension peekImageDimension() {
		// Image reports -1 for a size it does not yet know, so each side is clamped to 0.
		return null == _img ? new Dimension() : new Dimension(Math.max(0, _img.getWidth(this)), Math.max(0, _img.getHeight(this)));
	}

	void pokeActionListener(ActionListener listener) {
		_doubleClick = listener;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		if (isSelected()) {
			g2.setColor(new Color(255, 200, 60));
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		// The inset is 2 pixels on each side: a 40x40 tile draws the image into a 36x36 area at
		// (2,2), so the selection fill shows as a frame around it.
		D20ImageEffects.drawBestFit(g2, _img, new Rectangle(2, 2, getWidth() - 4, getHeight() - 4), this);
	}
}
