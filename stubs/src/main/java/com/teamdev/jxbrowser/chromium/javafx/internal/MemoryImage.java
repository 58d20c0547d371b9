// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.javafx.internal;

import com.teamdev.jxbrowser.chromium.internal.SharedMemory;

import java.awt.Rectangle;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;

/**
 * The JavaFX image of a view, updated from the render process's shared memory rectangle by rectangle (BGRA, 4
 * an ARGB int per pixel). It is initialized once it has received pixels; while not visible it is not drawn.
 */
public class MemoryImage {
	private WritableImage _image;
	private double _deviceScaleFactor = 1.0;
	private volatile boolean _visible;
	private volatile boolean _initialized;

	public synchronized void updatePixels(SharedMemory memory, Rectangle rect) {
		int width = memory.getWidth();
		int height = memory.getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		if (_image == null || (int) _image.getWidth() != width || (int) _image.getHeight() != height) {
			_image = new WritableImage(width, height);
		}
		_deviceScaleFactor = memory.getDeviceScaleFactor();
		Rectangle dirty = rect.intersection(new Rectangle(width, height));
		if (dirty.isEmpty()) {
			return;
		}
		int[] pixels = memory.readPixels(dirty, 4);
		if (pixels != null) {
			_image.getPixelWriter().setPixels(dirty.x, dirty.y, dirty.width, dirty.height,
					PixelFormat.getIntArgbInstance(), pixels, 0, dirty.width);
			_initialized = true;
		}
	}

	public synchronized Image getImage() {
		return _image;
	}

	public synchronized int getWidth() {
		return _image == null ? 0 : (int) _image.getWidth();
	}

	public synchronized int getHeight() {
		return _image == null ? 0 : (int) _image.getHeight();
	}

	public synchronized double getDeviceScaleFactor() {
		return _deviceScaleFactor;
	}

	public boolean isInitialized() {
		return _initialized;
	}

	public boolean isVisible() {
		return _visible;
	}

	public void setVisible(boolean visible) {
		_visible = visible;
	}
}
