/*
 * Serves a browser frame held in shared memory to one AWT ImageConsumer as ARGB pixels.
 * resetMemory points it at a buffer and caches its size. startProduction registers the consumer
 * and pushes the whole frame, and each later updatePixels call pushes one changed rectangle.
 * Buffer, size and consumer are only touched under the instance lock, so a resize cannot land
 * halfway through a copy.
 */
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.SharedMemory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.logging.Logger;

public class MemoryImageProducer implements ImageProducer {
  private static final Logger logger = LoggerProvider.getBrowserLogger();

  private SharedMemory sharedMemory;

  /**
   * Only the consumer from the latest startProduction is kept; addConsumer, removeConsumer and
   * isConsumer leave it untouched.
   */
  private ImageConsumer consumer;
  private final Dimension size = new Dimension();

  private final ColorModel colorModel;

  public MemoryImageProducer() {
    this.colorModel = ColorModel.getRGBdefault();
  }

  /**
   * sharedMemory must be non-null, since its size is read at once.
   */
  public synchronized void resetMemory(SharedMemory sharedMemory) {
    this.sharedMemory = sharedMemory;

    size.width = sharedMemory.getWidth();
    size.height = sharedMemory.getHeight();
  }

  public synchronized int getWidth() {
    return size.width;
  }

  public synchronized int getHeight() {
    return size.height;
  }

  public synchronized boolean isInitialized() {
    return sharedMemory != null;
  }

  public synchronized double getDeviceScaleFactor() {
    if (isInitialized()) {
      return sharedMemory.getDeviceScaleFactor();
    } else {
      return 1.0;
    }
  }

  public void addConsumer(ImageConsumer consumer) {
  }

  public boolean isConsumer(ImageConsumer consumer) {
    return false;
  }

  public void removeConsumer(ImageConsumer consumer) {
  }

  /**
   * Before any resetMemory the size is 0x0 and updatePixels returns at once, so the consumer gets
   * dimensions and colour model but no pixels.
   */
  public synchronized void startProduction(ImageConsumer consumer) {
    this.consumer = consumer;
    this.consumer.setDimensions(getWidth(), getHeight());
    this.consumer.setColorModel(colorModel);

    updatePixels(0, 0, size.width, size.height);
  }

  public void requestTopDownLeftRightResend(ImageConsumer consumer) {
  }

  public synchronized void updatePixels(int dirtyX, int dirtyY, int dirtyWidth, int dirtyHeight) {
    if (consumer == null || !isInitialized()) {
      return;
    }

    final int imageWidth = getWidth();
    final int imageHeight = getHeight();

    final Rectangle imageRect = new Rectangle(imageWidth, imageHeight);
    final Rectangle dirtyRect = new Rectangle(dirtyX, dirtyY, dirtyWidth, dirtyHeight);

    // A dirty rectangle that reaches past the image edge is dropped whole rather than clipped.
    if (!imageRect.contains(dirtyRect)) {
      return;
    }

    final int bytesPerPixel = 4;
    int[] pixels;
    if ((pixels = sharedMemory.readPixels(dirtyRect, bytesPerPixel)) == null) {
      logger.info("Failed to read pixels from shared memory.");
      return;
    }

    consumer.setDimensions(imageWidth, imageHeight);
    consumer.setColorModel(colorModel);
    // pixels cover only the dirty rectangle, row by row, hence offset 0 and scan width
    // dirtyRect.width; a 10x5 area is 50 ints.
    consumer.setPixels(
        dirtyRect.x, dirtyRect.y, dirtyRect.width, dirtyRect.height,
        colorModel, pixels, 0, dirtyRect.width);
    consumer.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
  }
}
