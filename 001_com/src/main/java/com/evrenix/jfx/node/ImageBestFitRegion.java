/*
 * Shows an image as large as the region allows, aspect ratio kept and centred. The ImageView
 * follows an image property, and each layout pass sizes and places it from the region's current
 * size.
 */
package com.evrenix.jfx.node;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;

/**
 * Shows an image (fixed, or whatever the property holds) as large as fits the region, aspect
 * kept, centred.
 */
public class ImageBestFitRegion extends Region {

	private final ImageView _view = new ImageView();

	public ImageBestFitRegion(Image image) {
		this(new SimpleObjectProperty<Image>(image));
	}

	public ImageBestFitRegion(ObjectProperty<Image> image) {
		_view.setPreserveRatio(true);
		_view.setSmooth(true);
		// Bound, so a later change of the property swaps the shown image.
		_view.imageProperty().bind(image);
		getChildren().add(_view);
	}

	@Override
	protected void layoutChildren() {
		double w = getWidth(), h = getHeight();
		Image img = _view.getImage();
		// An image of zero size is skipped, which also avoids dividing by zero.
		if (null == img || img.getWidth() <= 0 || img.getHeight() <= 0)
			return;
		// The smaller ratio makes both sides fit: a 200x100 image in a 100x100 region gives
		// min(0.5, 1.0) = 0.5, so it shows at 100x50 with y = 25.
		double scale = Math.min(w / img.getWidth(), h / img.getHeight());
		double iw = img.getWidth() * scale, ih = img.getHeight() * scale;
		_view.setFitWidth(iw);
		_view.setFitHeight(ih);
		_view.relocate((w - iw) / 2, (h - ih) / 2);
	}
}
