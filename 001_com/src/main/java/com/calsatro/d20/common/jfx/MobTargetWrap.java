/*
 * Builds a JavaFX combo box that lists a null entry, shown with peekEmptyText, followed by the
 * subclass's potential targets, and keeps its selection in step with _mob. pokeMob sets the field
 * and moves the combo; the combo's listener calls pokeMob when the user picks. Both compare by
 * identity, so neither sets the other again and no loop arises. pokeMob may be called before
 * buildNode, which then starts the combo on that mob. Creatures appear with their name and a
 * 20-pixel portrait, other mobs by their text.
 */
package com.calsatro.d20.common.jfx;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;

import javax.swing.JComponent;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.map.GenericMapObject;
import com.calsatro.d20.common.util.ImageProvider;
import com.evrenix.jfx.node.RevertableContent;
import com.ralvavia.jfx.node.D20SimpleNodeWrap;

/**
 * Picks one mob of the map (or none) from a drop-down showing each creature's portrait and name.
 */
public abstract class MobTargetWrap extends D20SimpleNodeWrap {

	private static final int ICON = 20;

	private final RevertableContent _owner;
	/**
	 * The chosen mob, or null for none; buildNode makes it the combo's starting value.
	 */
	private GenericMapObject _mob;
	private ComboBox<GenericMapObject> _combo;

	protected MobTargetWrap(RevertableContent owner) {
		_owner = owner;
	}

	/** The content this picker is part of. */
	protected final RevertableContent peekOwner() {
		return _owner;
	}

	protected abstract List<GenericMapObject> peekPotentialTargets();

	/** Shown for "no mob". */
	protected abstract String peekEmptyText();

	protected abstract JComponent peekAnchor();

	protected abstract ImageProvider peekImgProvider();

	public Optional<GenericMapObject> peekMob() {
		return Optional.ofNullable(_mob);
	}

	public boolean hasMob() {
		return null != _mob;
	}

	public void pokeMob(GenericMapObject mob) {
		_mob = mob;
		if (null != _combo && _combo.getValue() != mob)
			_combo.setValue(mob);
	}

	@Override
	protected Node buildNode() {
		List<GenericMapObject> items = new ArrayList<>();
		// The null entry comes first so the user can clear the choice.
		items.add(null);
		items.addAll(peekPotentialTargets());
		_combo = new ComboBox<>();
		_combo.getItems().setAll(items);
		_combo.setCellFactory(list -> new MobCell());
		_combo.setButtonCell(new MobCell());
		_combo.setValue(_mob);
		_combo.valueProperty().addListener((obs, was, is) -> {
			if (is != _mob)
				pokeMob(is);
		});
		return _combo;
	}

	private class MobCell extends ListCell<GenericMapObject> {
		@Override
		protected void updateItem(GenericMapObject mob, boolean empty) {
			super.updateItem(mob, empty);
			// Cells are reused, so every branch sets both the text and the graphic.
			if (empty) {
				setText(null);
				setGraphic(null);
			} else if (null == mob) {
				setText(peekEmptyText());
				setGraphic(null);
			} else if (mob instanceof AbstractCreatureInPlay) {
				AbstractCreatureInPlay ctr = (AbstractCreatureInPlay) mob;
				setText(ctr.getName());
				java.awt.Image img = peekImgProvider().getCreatureImage(ctr.getImageID());
				setGraphic(null == img ? null : new ImageView(SwingFXUtils.toFXImage(toBuffered(img), null)));
			} else {
				setText(mob.toString());
				setGraphic(null);
			}
		}
	}

	/**
	 * Draws the AWT image scaled into a new 20 by 20 ARGB image, the form SwingFXUtils converts to
	 * a JavaFX image.
	 */
	private static BufferedImage toBuffered(java.awt.Image img) {
		BufferedImage b = new BufferedImage(ICON, ICON, BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g2 = b.createGraphics();
		g2.drawImage(img, 0, 0, ICON, ICON, null);
		g2.dispose();
		return b;
	}
}
