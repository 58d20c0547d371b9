// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** The kind of data a request uploads. */
public enum UploadDataType {
	FORM_URL_ENCODED, MULTIPART_FORM_DATA, PLAIN_TEXT, BYTES
}
