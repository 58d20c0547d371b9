// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.javafx.internal;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javafx.scene.Cursor;
import javafx.scene.ImageCursor;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;

/** Chromium's cursor types (WebCursorInfo numbering) as JavaFX cursors. */
public final class CursorType {
	private static final int CUSTOM = 43;
	private static final int NONE = 37;
	private static final Cursor[] _cursors = { Cursor.DEFAULT, Cursor.CROSSHAIR, Cursor.HAND, Cursor.TEXT, Cursor.WAIT,
			Cursor.DEFAULT, Cursor.E_RESIZE, Cursor.N_RESIZE, Cursor.NE_RESIZE, Cursor.NW_RESIZE, Cursor.S_RESIZE,
			Cursor.SE_RESIZE, Cursor.SW_RESIZE, Cursor.W_RESIZE, Cursor.V_RESIZE, Cursor.H_RESIZE };

	private CursorType() {
	}

	/** A custom cursor is made from its ARGB pixels (width x height); unknown types give the default cursor. */
	public static Cursor toJavaCursor(int type, byte[] pixels, int width, int height) {
		if (type == CUSTOM && pixels != null && width > 0 && height > 0 && pixels.length >= width * height * 4) {
			WritableImage image = new WritableImage(width, height);
			IntBuffer argb = ByteBuffer.wrap(pixels).order(ByteOrder.BIG_ENDIAN).asIntBuffer();
			image.getPixelWriter().setPixels(0, 0, width, height, PixelFormat.getIntArgbInstance(), argb, width);
			return new ImageCursor(image);
		}
		if (type == NONE) {
			return Cursor.NONE;
		}
		return type >= 0 && type < _cursors.length ? _cursors[type] : Cursor.DEFAULT;
	}
}
