// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** HTTP headers a network delegate may change. */
public interface HttpHeadersEx extends HttpHeaders {
}
