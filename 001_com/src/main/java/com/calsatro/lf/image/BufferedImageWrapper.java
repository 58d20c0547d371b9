/*
 * Keeps a BufferedImage, which Java cannot serialize itself, in a transient field. writeObject
 * stores it after the default fields as a length followed by that many PNG bytes, and readObject
 * reads the same layout back.
 */
package com.calsatro.lf.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

/**
 * Holds a BufferedImage so that it can be serialized (stored as PNG).
 */
public class BufferedImageWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient BufferedImage _image;

	public BufferedImageWrapper(BufferedImage image) {
		_image = image;
	}

	public BufferedImage getImage() {
		return _image;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (null != _image)
			ImageIO.write(_image, "png", bytes);
		// A null image writes length 0. readObject takes that as no image and leaves _image null.
		out.writeInt(bytes.size());
		out.write(bytes.toByteArray());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		int n = in.readInt();
		if (n > 0) {
			byte[] data = new byte[n];
			in.readFully(data);
			// ImageIO.read gives null when no reader recognises the bytes.
			_image = ImageIO.read(new ByteArrayInputStream(data));
		}
	}
}
