package com.calsatro.d20.common.util;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Image helpers.
 */
public final class D20ImageUtil
{
	private D20ImageUtil()
	{
	}

	/**
	 * Decodes image file data (PNG, JPEG, GIF, BMP).
	 */
	public static Image loadImage(byte[] data) throws IOException
	{
		Image img = ImageIO.read(new ByteArrayInputStream(data));
		// ImageIO.read returns null when no reader recognises the data; that case becomes an
		// IOException here.
		if (null == img)
			throw new IOException("Unsupported or damaged image data");
		return img;
	}
}
