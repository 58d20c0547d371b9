// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

/** Builds the body of an uploaded form; the same contract as PostDataBuilder, for UploadData. */
public interface UploadDataBuilder extends PostDataBuilder {
}
