// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server.communications.messages;

import java.io.Serializable;

/**
 * The service's leave to upload a product's file: where to, and under which name.
 */
public class DLCContentUploadKey implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _host;
	private final String _path;

	public DLCContentUploadKey(String host, String path) {
		_host = host;
		_path = path;
	}

	public String getHost() {
		return _host;
	}

	public String getPath() {
		return _path;
	}
}
