// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** A message that is still written after its channel has blocked further writes. */
public interface NonBlockingMessage extends Message {
}
