/*
 * A single callback that receives the Rectangle passed when an update is reported.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.awt.Rectangle;

public interface MemoryImageListener {
  void onUpdated(Rectangle rect);
}
