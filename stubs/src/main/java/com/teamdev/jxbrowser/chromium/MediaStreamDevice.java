// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** A capture device: its ID, name and kind. */
public class MediaStreamDevice {
	private final String _id;
	private final String _name;
	private final MediaStreamType _type;

	public MediaStreamDevice(String id, String name, MediaStreamType type) {
		_id = id;
		_name = name;
		_type = type;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MediaStreamDevice && ((MediaStreamDevice) o)._id.equals(_id) && ((MediaStreamDevice) o)._type == _type;
	}

	@Override
	public int hashCode() {
		return _id.hashCode();
	}

	@Override
	public String toString() {
		return _name + " (" + _type + " " + _id + ")";
	}
}
