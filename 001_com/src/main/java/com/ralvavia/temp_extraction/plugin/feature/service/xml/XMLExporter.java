package com.ralvavia.temp_extraction.plugin.feature.service.xml;

import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;

/**
 * Writes one object of type T to an XML file and reads it back.
 */
public interface XMLExporter<T> {

	/**
	 * Failures come as UserVisibleException, whose message is shown to the user as is.
	 */
	T importFromXML(File location) throws UserVisibleException;

	void exportToXML(T object, File location) throws UserVisibleException;
}
