/*
 * Draws a creature as a tile: its image stretched to fill the panel, damage painted on top by the
 * inherited paintDamage, and optionally the creature's UIN overlaid. assignCreature and
 * assignImageID reload the image from the app's image provider and repaint. Change listeners live
 * in a lazily created list that is dropped again when it empties, and are told of changes only
 * when notifyChangeListeners is called.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.DamagePanel;
import com.calsatro.d20.common.util.ImageProvider;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CreatureStatusView extends DamagePanel {

	private static final long serialVersionUID = -8888681530661306780L;

	private final AbstractApp _app;

	private final ImageProvider _imageProvider;

	private GenericCreatureModel _creature;

	private Image _img;

	/**
	 * Null whenever no listener is registered; transient, so listeners are not serialized with the
	 * panel.
	 */
	private transient ArrayList _listeners;
	
	private final JComponent _areaEffects;
	
	/**
	 * Fixed at construction; when false the effects area stays in the layout but is never rebuilt.
	 */
	private final boolean _showEffects;

	private boolean _showID;

	public CreatureStatusView(AbstractApp app, GenericCreatureModel template, boolean showEffects) {
		super(app, false);

		_app = app;
		_imageProvider = app.accessImageProvider();
		
		_areaEffects = PanelFactory.newClearPanel(new GridLayout(0, 2, 2, 2));
		_areaEffects.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		
		_showEffects = showEffects;
		
		setLayout(new BorderLayout());
		add(_areaEffects, BorderLayout.NORTH);

		// Only a preferred size; the image is scaled to whatever size the layout actually gives.
		setPreferredSize(new Dimension(64, 64));

		// Must run after _areaEffects and _showEffects are set, because assignCreature may call
		// buildEffects; the template must be non-null since updateImage reads its image ID.
		assignCreature(template);
	}

	public GenericCreatureModel accessCreature() {
		return _creature;
	}

	protected void updateImage() {
		// paintComponent reads the image's width and height, so this must leave _img non-null
		// before the first paint.
		_img = _imageProvider.getCreatureImage(_creature.getImageID());

		repaint();
	}

	public short getImageID() {
		return _creature.getImageID();
	}

	public void assignCreature(GenericCreatureModel creature) {
		this._creature = creature;
		updateImage();

		if(_showEffects)
			buildEffects();
	}
	
	protected void buildEffects(){
		// Clears every effect widget; validate and repaint then lay out and redraw the emptied
		// area.
		_areaEffects.removeAll();
		
		validate();
		repaint();
	}

	public void assignImageID(short imageID) {
		// The new ID is written to the creature's template, so the change lives on the model
		// rather than only in this view.
		_creature.getTemplate().setImageID(imageID);
		updateImage();
	}

	public void paintComponent(Graphics g) {
		Dimension size = getSize();

		int imgW = _img.getWidth(this);
		int imgH = _img.getHeight(this);

		// Maps the whole source image onto the whole panel, e.g. a 32x32 image becomes 64x64;
		// aspect ratio is not kept.
		g.drawImage(_img, 0, 0, size.width, size.height, 0, 0, imgW, imgH, this);

		// The cast requires the assigned creature to be an AbstractCreatureInPlay, otherwise
		// painting throws ClassCastException.
		paintDamage(g, size.width, size.height, (AbstractCreatureInPlay) _creature, _app);

		Graphics2D g2 = (Graphics2D) g;
		
		// Governed by the app-wide setting; the UIN text is sized to half the panel height.
		if (_app.isCreatureIDShowing())
			D20LF.FX.paintMessageOverAlpha(g2, Long.toString(_creature.getUIN()), new Rectangle(0, 0, size.width, size.height), size.height / 2);
	}

	public void addChangeListener(ChangeListener l) {
		if (_listeners == null)
			_listeners = new ArrayList();

		_listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		if (_listeners != null) {
			_listeners.remove(l);

			// Returning to null when empty makes notifyChangeListeners skip building an event.
			if (_listeners.isEmpty())
				_listeners = null;
		}
	}

	public void notifyChangeListeners() {
		if (_listeners != null) {
			// One event, with this view as source, is shared by all listeners in registration
			// order.
			ChangeEvent ce = new ChangeEvent(this);

			Iterator i = _listeners.iterator();
			while (i.hasNext()) {
				ChangeListener l = (ChangeListener) i.next();
				l.stateChanged(ce);
			}
		}
	}
}
