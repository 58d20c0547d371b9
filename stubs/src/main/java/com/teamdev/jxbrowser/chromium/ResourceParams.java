// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

public class ResourceParams {
	private final String _url;
	private final String _method;
	private final ResourceType _resourceType;

	public ResourceParams(String url, String method, ResourceType resourceType) {
		_url = url;
		_method = method;
		_resourceType = resourceType;
	}

	@Override
	public String toString() {
		return _method + " " + _resourceType + " " + _url;
	}
}
