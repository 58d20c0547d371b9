package com.ralvavia.temp_extraction.feature.library.ui.fx.util;

import com.ralvavia.temp_extraction.plugin.feature.service.library.CommonRulesLibrary;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.util.List;

import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * For exactly one object this class shows a SaveFileDialog; for a list of objects it shows a ChooseDirectoryDialog and
 * exports each object into the chosen directory.
 */
public class ToFileExporter<T> {

    private Window anchor;
    private CommonRulesLibrary library;

    public ToFileExporter(Window anchor, CommonRulesLibrary library) {
        this.anchor = anchor;
        this.library = library;
    }

    /**
     * An empty list is not handled; get(0) then throws IndexOutOfBoundsException.
     */
    public void runExport(List<T> toExport) throws UserVisibleException {
        if(toExport.size() > 1) {
            // A cancelled dialog returns null, and then nothing is exported.
            File dir = getDirectoryChooser();
            if (dir == null) {
                return;
            }
            for (T t : toExport) {
                library.exportToDirectory(t,dir);
            }
        } else {
            // Exactly one element goes to a single XML file instead of a directory.
            T t = toExport.get(0);
            File file = getFileChooser();
            if (file == null) {
                return;
            }
            library.exportToXML(t,file);
        }
    }

    private File getFileChooser() {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Set export file");
        // The XML filter is added first, so the dialog opens with it selected.
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("XML Files", "*.xml"),
                new FileChooser.ExtensionFilter("All Files", "*.*"));
       return fileChooser.showSaveDialog(anchor);
    }

    private File getDirectoryChooser() {
        DirectoryChooser chooser = new DirectoryChooser();
        chooser.setTitle("Choose folder");
        return chooser.showDialog(anchor);
    }
}
