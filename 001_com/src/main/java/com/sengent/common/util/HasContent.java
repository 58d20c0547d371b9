package com.sengent.common.util;

/**
 * Carries one piece of content (a thread that holds the key of the client it serves, for one).
 */
public interface HasContent
{
	/**
	 * The content is untyped, so callers cast it back to what they stored.
	 */
	Object getContent();

	void setContent(Object content);
}
