/*
 * A single-method callback that receives a result of type T.
 */
package com.teamdev.jxbrowser.chromium.internal;

public interface Callback<T> {
  void invoke(T result);
}
