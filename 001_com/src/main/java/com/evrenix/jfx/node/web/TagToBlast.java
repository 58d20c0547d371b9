package com.evrenix.jfx.node.web;

/**
 * Elements to remove from a loaded page: those of the tag having an attribute of the value.
 */
public class TagToBlast {

	private final String _tag;
	/**
	 * The attribute value an element must have to be removed.
	 */
	private final String _clazz;

	public TagToBlast(String tag, String clazz) {
		_tag = tag;
		_clazz = clazz;
	}

	public String getTag() {
		return _tag;
	}

	public String getClazz() {
		return _clazz;
	}
}
