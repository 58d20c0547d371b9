package com.evrenix.jfx.image;

import java.io.File;

import javafx.beans.property.ObjectProperty;
import javafx.scene.image.Image;

import com.evrenix.jfx.thread.JFXThread;

/**
 * Fills an image property from files; loading runs in the background.
 */
public class ImageCoupling {

	private final ObjectProperty<Image> _image;

	public ImageCoupling(ObjectProperty<Image> image) {
		_image = image;
	}

	public void clear() {
		JFXThread.runSafe(() -> _image.set(null));
	}

	/** Shows the image of the file; a missing file shows none. */
	public void load(File file) {
		if (null == file || !file.isFile()) {
			clear();
			return;
		}
		// true loads in the background: the property gets the image at once while its pixels are
		// still arriving.
		Image img = new Image(file.toURI().toString(), true);
		JFXThread.runSafe(() -> _image.set(img));
	}
}
