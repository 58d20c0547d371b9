/*
 * Reads and writes objects of any type through the XML utility, and turns every read or write
 * failure into a UserVisibleException so callers handle one checked exception type.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.xml;

import com.calsatro.d20.common.util.XML;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.io.IOException;

public class CommonXMLExporter<T> implements XMLExporter<T>{

    @Override
    public T importFromXML(File location) throws UserVisibleException {
        T behavior = null;

        try {
            // The cast to T is erased at run time, so a file holding another type passes here and
            // fails only where the caller uses the result as T.
            behavior = (T) XML.fromXML(location);
        } catch (XMLException | IOException e) {
            throw new UserVisibleException(e.getMessage() + ": " + e.getMessage(), e);
        }
        return behavior;
    }

    @Override
    public void exportToXML(T behavior, File location) throws UserVisibleException {
        try {
            XML.toXML(behavior, location);
        } catch (Exception e) {
            String msg = "Unable to export freature";
            // Export failures are logged as warnings before being rethrown; import failures are
            // rethrown without logging.
            LoggingManager.warn(CommonXMLExporter.class, msg, e);
            throw new UserVisibleException(msg + ": " + e.getMessage(), e);
        }
    }
}
