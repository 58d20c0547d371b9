/*
 * Shows one handout, chosen by its HandoutIdentifier, as a closable tabletop gump in the
 * "Handouts" group. buildGumpContent puts an empty panel inside a blocker view and starts
 * LoadHandoutTask, which fetches HandoutData from the app on a worker thread and picks a display
 * by type. A URL becomes an image or a browser button, IMG goes to ImageHandoutWrap, and PDF goes
 * to PDFHandoutWrap. Anything else is written to a temp file and opened by the desktop, leaving a
 * button that fetches and reopens it. Content swaps go through SwingUtilities.invokeLater, and the
 * shared _blockable must be set before any task starts.
 */
package com.calsatro.d20.common.handout;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.handout.HandoutTemplate;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.GroupableGump;
import com.calsatro.lf.gump.GumpRetrieverStrategy;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGump;
import com.calsatro.lf.gump.TabletopGumpModel;
import com.calsatro.util.BrowserLauncher;
import com.calsatro.common.FileLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class HandoutGump extends AbstractTabletopGump implements GroupableGump {
    private static final Logger lg = Logger.getLogger(HandoutGump.class);

    private final HandoutIdentifier _handoutId;
    private final AbstractApp _app;

    /**
     * Assigned in buildGumpContent; both background tasks and several error dialogs use it as
     * their parent and content holder.
     */
    private BlockerView _blockable;

    public HandoutGump(AbstractApp app, HandoutIdentifier handoutId) {
        _app = app;
        _handoutId = handoutId;
    }

    @Override
    public Color accessTint() {
        return LAF.Colors.CREATURE_GUMP_BG;
    }

    public HandoutIdentifier getId() {
        return _handoutId;
    }

    /**
     * Retriever strategy that selects the gump whose handout id equals the one given. The cast in
     * wantsGump assumes a HandoutGump, the only class allowedGumps declares.
     */
    public static class Fido implements GumpRetrieverStrategy {
        private final HandoutIdentifier _handoutID;

        public Fido(HandoutIdentifier handoutID) {
            _handoutID = handoutID;
        }

        @Override
        public boolean wantsGump(TabletopGump gump) {
            return _handoutID.equals(((HandoutGump) gump).getId());
        }

        @Override
        public Class<? extends TabletopGump>[] allowedGumps() {
            return new Class[]{HandoutGump.class};
        }
    }

    /**
     * A null gump gives false; otherwise two gumps match when their ids are equal.
     */
    public boolean matches(HandoutGump gump) {
        if (null != gump) {
            return gump.getId().equals(getId());
        } else {
            return false;
        }
    }

    @Override
    public String accessTitle() {
        return getId().getName();
    }

    @Override
    public Dimension defineMinimumSize() {
        return new Dimension(100, 50);
    }

    @Override
    public boolean isPermanent() {
        return false;
    }

    @Override
    protected JComponent buildGumpContent() {
        // The blocker must exist before the task is created, because the task's constructor passes
        // _blockable to its superclass and starts its thread at once.
        _blockable = D20LF.Spcl.blocker(PanelFactory.newClearPanel());
        new LoadHandoutTask();
        return _blockable;
    }

    private void showErrorForNullData() {
        D20LF.Dlg.showError(_blockable, "This Handout's data is not available.  Please repair this handout, recreating it if necessary.");
    }

    /**
     * Constructing this object is enough to run it, since the constructor calls startThread; work
     * runs off the event thread.
     */
    private class LoadHandoutTask extends BlockerControl {
        private LoadHandoutTask() {
            super(LoadHandoutTask.class.getName(), "Loading...", _blockable, false);
            startThread();
        }

        @Override
        protected void work() {
            String name = _handoutId.getName();

            try {
                HandoutData dataWrapper = _app.provideHandoutData(_handoutId);
                HandoutTemplate.DataType type = dataWrapper.getType();

                // URL handouts are checked before the null test, and their bytes become a String
                // in the platform default charset. A null payload here throws from the String
                // constructor and ends in the generic failure dialog.
                if (type == HandoutTemplate.DataType.URL) {
                    displayURL(new String(dataWrapper.getData()));
                    return;
                }

                byte[] data = dataWrapper.getData();

                if (null != data) {
                    if (type == HandoutTemplate.DataType.IMG) {
                        displayImage(data);
                        return;
                    }

                    if (type == HandoutTemplate.DataType.PDF) {
                        displayPDF(data);
                        return;
                    }

                    // Other types open through the desktop on this worker thread. The gump then
                    // shows a button so the user can reopen the file later.
                    openViaDesktop(data, dataWrapper.getFilenameExtension());
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            _blockable.setContent(buildDesktopHolderPane(name));
                        }
                    });

                } else {
                    showErrorForNullData();
                }
            } catch (Exception e) {
                // Any failure, including one from provideHandoutData, is shown over the blocker
                // instead of leaving the loading state.
                D20LF.Dlg.showError(_blockable, "Failed to load handout.", e);
            }
        }

        private void displayURL(final String URL) {
            // The image is built here on the worker thread; only the content swap runs on the
            // event thread.
            final ImageIcon img = attemptUrlToImage(URL);

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (img == null)
                        _blockable.setContent(holderPane(new OpenWebUrlAction(URL)));
                    else
                        _blockable.setContent(new ImageViewPane(img));
                }
            });
        }

        /**
         * Returns an icon only when the lowercased location ends in "." plus an entry of
         * D20LF.IMAGE_EXTENSIONS, so "MAP.PNG" matches when "png" is listed. Otherwise, or when
         * URL parsing throws, it returns null and displayURL shows an open-in-browser button.
         */
        private ImageIcon attemptUrlToImage(String location) {
            try {
                // Only treat the URL as an image if it ends with a known image extension
                for (String ext : D20LF.IMAGE_EXTENSIONS) {
                    if (location.toLowerCase().endsWith("." + ext)) {
                        URL url = new URL(location);
                        return new ImageIcon(url);
                    }
                }

                return null;
            } catch (Exception e) {
                lg.warn("Failed to wrap URL with image", e);
                return null;
            }
        }

        private void displayImage(final byte[] data) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    _blockable.setContent(new ImageHandoutWrap(data).wrapForSwing());
                }
            });
        }

        private void displayPDF(final byte[] data) {
            lg.debug("Displaing PDF");

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The port is read when the runnable executes, on the event thread, and passed
                    // to the PDF viewer to build its local page address.
                    int port = _app.getJettyPort();
                    _blockable.setContent(new PDFHandoutWrap(data,port).wrapForSwing());
                }
            });
        }
    }

    @Override
    protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop) {
        // Default placement is a 350 by 350 box at x 350, y 200.
        return new TabletopGumpModel(new Rectangle(350, 200, 350, 350));
    }

    @Override
    public ArrayList<JMenuItem> buildContextMenu() {
        return null;
    }

    /**
     * Centers a single button for the given action inside nested vertical and horizontal floating
     * panels.
     */
    private static JComponent holderPane(Action action) {
        return PanelFactory.newFloatingPanelV(PanelFactory.newFloatingPanelH(LAF.Button.common(action)));
    }

    private JComponent buildDesktopHolderPane(String name) {
        return holderPane(new OpenFileAction(name));
    }

    /**
     * Must not run on the event thread, because throwIfEventThread guards it. Every call writes a
     * new temp file, so extension "docx" gives a name starting with d20ProHandout_ and ending
     * ".docx".
     */
    private void openViaDesktop(byte[] data, String extension) throws IOException {
        D20LF.throwIfEventThread();

        extension = "." + extension;
        File temp = File.createTempFile("d20ProHandout_", extension);

        FileLibrary.writeDataToFile(data, temp);

        openFile(temp);
    }

    /**
     * A null or missing file produces an error notification; an IOException from Desktop.open
     * produces an error dialog.
     */
    private void openFile(File file) {
        try {
            if (null != file && file.exists()) {
                java.awt.Desktop d = java.awt.Desktop.getDesktop();
                d.open(file);
            } else {
                notifyUserOfError("Could not open file. No data was received.", 30000);
            }
        } catch (IOException ioe) {
            D20LF.Dlg.showError("Could not open file.", 30000, ioe, HandoutGump.class, _app);
        }
    }

    private void notifyUserOfError(String msg, int level) {
        D20LF.Dlg.showError(msg, level, null, HandoutGump.class, _app);
    }

    private class OpenWebUrlAction extends AbstractAction {
        private final String _url;

        public OpenWebUrlAction(String url) {
            super("Open " + url);
            _url = url;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            try {
                BrowserLauncher.openURL(_url);
            } catch (UserVisibleException uve) {
                D20LF.Dlg.showError(_app.accessFrame(), uve);
            }
        }
    }

    /**
     * Each click starts a fresh OpenFileTask, which fetches the data again from the app rather
     * than reusing an earlier temp file.
     */
    private class OpenFileAction extends AbstractAction {
        public OpenFileAction(String name) {
            super("Open " + name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            new OpenFileTask();
        }
    }

    private class OpenFileTask extends BlockerControl {
        private OpenFileTask() {
            super(OpenFileTask.class.getName(), "Opening file...", _blockable, false);
            startThread();
        }

        @Override
        protected void work() {
            try {
                HandoutData dataWrapper = _app.provideHandoutData(_handoutId);
                openViaDesktop(dataWrapper.getData(), dataWrapper.getFilenameExtension());
            } catch (Exception e) {
                D20LF.Dlg.showError(_blockable, "Failed to open handout", e);
            }
        }
    }

    @Override
    public String defineGroup() {
        return "Handouts";
    }

    @Override
    public JComponent declarePrimaryFocus() {
        return null;
    }

    @Override
    public Icon defineStartMenuIcon() {
        return LAF.StartMenu.HANDOUT_ICON;
    }

    /**
     * Supplies handout data by identifier and may throw any Exception; the tasks here catch it and
     * show a dialog.
     */
    public interface HandoutProvider {
        HandoutData provideHandoutData(final HandoutIdentifier handoutId) throws Exception;
    }
}
