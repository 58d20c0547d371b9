/*
 * Shows the current license holder's locally stored marketplace products as a tabletop panel, with
 * buttons to open the marketplace window, sync and publish. Building the content wraps the product
 * list in a body panel that an import view can replace, puts a blocker view over it, and starts a
 * background bootstrap that migrates the old downloads folder and syncs when the holder's asset
 * folder is missing or empty. Each product is stored as judge/assets/<encoded holder>/<id>/<id>
 * plus the encrypted extension, and its info and thumbnail paths are derived from that file. The
 * two marketplace windows are opened by blocker-driven threads that read server data through
 * transact and then build frames on the event thread. The _launchingMarketplace flag, which is
 * only touched on that thread, makes the code ignore new launch requests while one is still
 * running.
 */
package com.calsatro.d20.dm.dlc;

import com.evrenix.common.FileCommon;
import com.evrenix.common.util.HandleOptional;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.common.FileLibrary;
import com.sengent.common.ObjectLibrary;
import com.calsatro.common.threading.SafeRunnable;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.MarketplaceContentLibrary;
import com.calsatro.d20.common.lf.CanReplaceBodyPanel;
import com.calsatro.d20.common.live.market.BalancedImageArea;
import com.calsatro.d20.common.live.market.ContentMarketplaceWRP;
import com.calsatro.d20.common.live.market.MarketLAF;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeHotKeys;
import com.calsatro.d20.dm.dlc.jfx.MarketplaceWebWRP;
import com.calsatro.d20.dm.options.D20PreferencesModel_DM;
import com.calsatro.d20.dm.product.ProductPublisherWRP;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.d20.laf.SwingLibrary;
import com.calsatro.lf.SwingSafe;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGumpModel;
import com.calsatro.userdb.communications.messages.CalsatroUserPaizoDetails;
import com.calsatro.util.CryptUtil;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.window.WinUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class DownloadedContentGump extends AbstractTabletopGump {
    /**
     * The path is relative, so it resolves against the process working directory, and it always
     * ends with a separator, e.g. "judge/assets/" on Unix.
     */
    public static String peekAssetsPath() {
        return "judge" + File.separator + "assets" + File.separator;
    }

    /**
     * The owner name goes through encodeIllegalCharacters so it can act as a single folder name.
     * BootstrapLogic tests this folder to decide whether an initial sync is needed.
     */
    public static File peekAssetLocalEncryptedFolder(String owner) {
        return new File(peekAssetsPath() + File.separator + FileCommon.encodeIllegalCharacters(owner));
    }

    /**
     * Only -1 is rejected; any other id passes. For product 42 the result is <owner folder>/42/42
     * followed by the extension that CryptUtil supplies, so each product gets its own subfolder.
     */
    public static File peekAssetLocalEncryptedFile(int productId, String owner) {
        if (productId == -1) {
            throw new UnsupportedOperationException("Invalid productId: " + productId);
        }
        return new File(peekAssetLocalEncryptedFolder(owner), productId + File.separator + productId + CryptUtil.addExtension());
    }

    /**
     * The info file path is derived from the encrypted file path, which is the same derivation
     * that migrateLegacy uses when it writes the info copies.
     */
    public static File peekAssetLocalEncryptedInfo(int productId, String owner) {
        File file = peekAssetLocalEncryptedFile(productId, owner);
        return MarketplaceContentLibrary.defineInfoFile(file);
    }

    /**
     * @deprecated
     */
    @Deprecated
    private final static String MARKETPLACE_CONTENT_STAGING_PATH = "judge" + File.separator + "downloads" + File.separator;

    private static final Logger lg = Logger.getLogger(DownloadedContentGump.class);

    /**
     * The host application: it supplies the license holder, preferences, the main frame and the
     * live connection that transact uses.
     */
    private final DM _dm;

    /**
     * The overlay around _area and also the component that buildGumpContent returns.
     * BlockerControl threads report progress on it, and error dialogs use it as their parent. It
     * is assigned only in buildGumpContent, so anything that uses it needs the content built
     * first.
     */
    private BlockerView _blocker;

    /**
     * Holds the button and list content as its original body and can swap in an ImportContentArea.
     * isOriginalContent is how startImport tells whether an import is already showing.
     */
    private CanReplaceBodyPanel _area;
    private MyContentWrap _contentWrap;

    /**
     * This is non-null only while the web marketplace window is open, because its windowClosed
     * listener clears it together with _marketplaceWRP. LaunchMarketplaceAction uses it to bring
     * the open window forward instead of opening a second one.
     */
    private JFrame _marketplaceFrame;
    private MarketplaceWebWRP _marketplaceWRP;

    /**
     * Shared by launchMarketplace and launchRetro, so only one launch of either kind runs at a
     * time. It is set after the event-thread check and cleared through invokeLater, so it is only
     * read and written on the event thread.
     */
    private boolean _launchingMarketplace = false;
    /**
     * Empty whenever no retro marketplace window is open. The window's close listener resets it.
     */
    private Optional<ContentMarketplaceWRP> _retroWRP;
    private JFrame _retroFrame;

    /**
     * Only records the application and the hot key. The UI and the bootstrap thread are created
     * later, in buildGumpContent.
     */
    public DownloadedContentGump(final DM app) {
        _dm = app;

        assignHotKey(JudgeHotKeys.Gump.DOWNLOADS);

        _marketplaceWRP = null;
        _marketplaceFrame = null;

        _retroWRP = Optional.empty();
        _retroFrame = null;
    }

    @Override
    public String accessTitle() {
        return "Marketplace";
    }

    @Override
    public Dimension defineMinimumSize() {
        return new Dimension(500, 300);
    }

    @Override
    public Icon defineStartMenuIcon() {
        return LAF.StartMenu.DOWNLOADS_ICON;
    }

    @Override
    public ArrayList<JMenuItem> buildContextMenu() {
        return null;
    }

    @Override
    public boolean isPermanent() {
        return true;
    }

    @Override
    public JComponent declarePrimaryFocus() {
        return null;
    }

    @Override
    protected JComponent buildGumpContent() {
        // GridLayout(1, 0, 2, 0) puts everything in one row, adds a column per component and
        // leaves a 2-pixel horizontal gap, so the three buttons share the width equally.
        JComponent areaConsole = LAF.Area.clear(new GridLayout(1, 0, 2, 0));
        areaConsole.add(LAF.Button.common(new LaunchMarketplaceAction()));
        areaConsole.add(LAF.Button.common(new SyncAction()));
        areaConsole.add(LAF.Button.common(new PublishAction()));

        JComponent area = LAF.Area.clear(0, 2);

        area.add(areaConsole, BorderLayout.NORTH);

        // This must be created before BootstrapLogic starts, because the bootstrap thread may call
        // _contentWrap.sync.
        _contentWrap = new MyContentWrap(this);
        area.add(_contentWrap.wrapForSwing(), BorderLayout.CENTER);

        _area = new CanReplaceBodyPanel();
        _area.assignOriginalContent(area);
        // The blocker has to exist before BootstrapLogic is constructed, because that constructor
        // passes _blocker to BlockerControl and starts the thread at once.
        _blocker = D20LF.Spcl.blocker(_area);

        // The constructor starts its own thread, so no reference to it is kept.
        new BootstrapLogic();

        return _blocker;
    }

    /**
     * Runs once per content build, off the event thread, while the blocker shows "Initalizing...".
     * It migrates legacy downloads and performs the first sync for a holder with no local assets.
     */
    private class BootstrapLogic extends BlockerControl {

        BootstrapLogic() {
            super(BootstrapLogic.class, "Initalizing...", _blocker);
            startThread();
        }

        @Override
        protected void work() {
            File folder = peekAssetLocalEncryptedFolder(_dm.peekLicenseHolder());
            // This is decided before migrateLegacy runs. A holder whose folder is missing still
            // gets a sync even if migration then copies products into it.
            boolean shouldInitialSync = !folder.exists() || FileCommon.getDirectoryContent(folder, true, null).isEmpty();

            migrateLegacy();

            if (shouldInitialSync) {
                lg.info("Performing initial sync");
                _contentWrap.sync(_blocker);
            }
        }
    }

    @Override
    protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop) {
        Dimension size = tabletop.getSize();
        // The panel takes half of the tabletop's width and height, subject to the minimum size,
        // and is pinned to the top-right corner. For example, a 1600x900 tabletop gives an 800x450
        // panel at x = 1600 - 800 = 800, y = 0.
        Dimension gumpSize = getGumpPrefSizeWithMinBound(size, .5, .5);
        return new TabletopGumpModel(new Rectangle(size.width - gumpSize.width, 0, gumpSize.width, gumpSize.height));
    }

    /**
     * Returns the product's thumbnail when that file exists. If the thumbnail is absent, or an
     * exception is logged along the way, it falls back to a generated white image from
     * BalancedImageArea. Toolkit.createImage loads the image lazily, so a broken file is not
     * detected here.
     */
    private Image acquireImage(File file) {
        try {
            File thumbnailFile = MarketplaceContentLibrary.defineThumbnailFile(file);
            if (thumbnailFile.isFile()) {
                return Toolkit.getDefaultToolkit().createImage(thumbnailFile.getAbsolutePath());
            }
        } catch (Exception e) {
            LoggingManager.severe(DownloadedContentGump.class, "Failed to acquireImage", e);
        }

        return BalancedImageArea.buildMIA(_blocker, Color.WHITE).getImage();
    }

    static class EncFilenameFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String name) {
            // Matches file names that CryptUtil reports as encoded.
            return CryptUtil.isEncoded(name);
        }
    }

    static class InfoFilenameFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String name) {
            // The match is case-sensitive and needs no dot, so any name ending in "info" is
            // accepted.
            return name.endsWith("info");
        }
    }

    /**
     * Finds every info file under the license holder's asset folder and parses each one as a
     * DownloadedProductInfo. It pairs each with the encrypted file path derived from the info
     * path. A file that fails to parse or cast is logged and skipped, so one bad product does not
     * hide the others.
     */
    List<DownloadedProduct> scanForProducts() {
        String licenseHolder = _dm.peekLicenseHolder();
        // Produces the same folder as peekAssetLocalEncryptedFolder, but built with the
        // two-argument File constructor.
        File userDir = new File(peekAssetsPath(), FileCommon.encodeIllegalCharacters(licenseHolder));

        List<File> files = FileLibrary.getDirectoryContent(userDir, true, new InfoFilenameFilter());

        if (LoggingManager.isLoggingEnabled(DownloadedContentGump.class, 10000)) {
            LoggingManager.debug(DownloadedContentGump.class, "Found info files: " + ObjectLibrary.formatCollection(files, ", "));
        }

        List<DownloadedProduct> products = new ArrayList<DownloadedProduct>();
        for (File infoFile : files) {
            try {
                // A file whose XML decodes to another type throws ClassCastException here, which
                // the catch below logs.
                DownloadedProductInfo info = (DownloadedProductInfo) XML.fromXML(infoFile);
                File encryptedFile = MarketplaceContentLibrary.defineEncryptedFile(infoFile);

                products.add(new DownloadedProduct(encryptedFile, info));
            } catch (Exception e) {
                lg.error("Failed to handle product: " + infoFile, e);
            }
        }

        // Sorted by DownloadedProduct.compareTo, which compares names ignoring case, so "alpha"
        // comes before "Beta".
        Collections.sort(products);
        return products;
    }

    private class SyncAction extends AbstractAction {
        SyncAction() {
            super("Sync");

            putValue(Action.SHORT_DESCRIPTION, "Synchronize this local view with all Products on the Marketplace");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // The sync runs on a BlockerControl thread while the blocker shows "Syncing...", which
            // keeps the network work off the event thread.
            final class SyncLogic extends BlockerControl {
                SyncLogic() {
                    super(SyncLogic.class, "Syncing...", _blocker);
                    startThread();
                }

                @Override
                protected void work() {
                    _contentWrap.sync(_blocker);
                }
            }

            new SyncLogic();
        }
    }

    private class PublishAction extends AbstractAction {
        PublishAction() {
            super("Publish");

            putValue(Action.SHORT_DESCRIPTION, "Allows content creators to upload products");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ProductPublisherWRP.demand(_dm);
        }
    }

    /**
     * Triggers a rescan of the file system through refresh.
     */
    private class RefreshAction extends AbstractAction {
        RefreshAction() {
            super("Refresh");

            putValue(Action.SHORT_DESCRIPTION, "Scans the file system for any new Content");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            refresh();
        }
    }

    /**
     * Delegates to the content wrap, so it needs buildGumpContent to have run.
     */
    public void refresh() {
        _contentWrap.refresh();
    }

    private class DeleteAllAction extends AbstractAction {
        DeleteAllAction() {
            super("Delete All");

            putValue(Action.SHORT_DESCRIPTION, "Deletes all local Content");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The confirmation is shown on the event thread before any thread starts. Declining
            // does nothing.
            if (D20LF.Dlg.showConfirmation(_blocker, "Are you sure you want to delete all local Content?")) {
                final class DeleteAllLogic extends BlockerControl {
                    DeleteAllLogic() {
                        super(DeleteAllLogic.class.getName(), "Deleting...", _blocker);
                        startThread();
                    }

                    @Override
                    protected void work() {
                        long referenceTime = System.currentTimeMillis();

                        try {
                            // This clears everything under judge/assets, which covers the folders
                            // of all license holders and not only the current one.
                            FileLibrary.deleteTreeContentsOrThrow(new File(peekAssetsPath()));
                        } catch (IOException ioe) {
                            // A failed delete is reported, but the pause and the refresh below
                            // still run.
                            D20LF.Dlg.showError(_blocker, new UserVisibleException("Failed to delete Content", ioe));
                        }

                        SwingLibrary.provideMinimumPause(referenceTime, 1500);

                        // Refreshes after the delete so the list shows what is left on disk.
                        refresh();
                    }
                }

                new DeleteAllLogic();
            }
        }
    }

    BlockerView blocker() {
        return _blocker;
    }

    CanReplaceBodyPanel bodyPanel() {
        return _area;
    }

    @Override
    public Color accessTint() {
        return D20LF.C.Tint.overlayBG();
    }

    /**
     * Can be called from any thread because the work is posted to the event queue. If the web
     * marketplace is open, it is brought forward and navigated to the product. Otherwise a new
     * window is launched, opening on that product. The retro preference is not consulted here.
     */
    void showProductInMarketplace(final Integer productID) {
        SwingUtilities.invokeLater(() -> {
            if (null != _marketplaceWRP) {
                _marketplaceFrame.toFront();
                _marketplaceWRP.showProductInMarketplace(productID);
            } else {
                // just launch the store
                launchMarketplace(Optional.of(productID));
            }
        });
    }

    private void launchMarketplace(Optional<Integer> optProductID) {
        // Enforcing the event thread keeps every access to _launchingMarketplace and the frame
        // fields on one thread.
        SwingSafe.throwIfNotEventThread();

        // A second click while the first launch is still fetching data is dropped instead of
        // opening two windows.
        if (_launchingMarketplace) {
            lg.debug("Already launching; ignoring temporal request");
            return;
        } else {
            _launchingMarketplace = true;
        }

        final class LaunchMarketplaceLogic extends BlockerControl {

            LaunchMarketplaceLogic() {
                super(LaunchMarketplaceLogic.class, "Launching Marketplace...", _blocker);
                startThread();
            }

            @Override
            protected void work() {
                transact((live) -> {

                    try {
                        // The product report, gold balance and user details are all fetched on the
                        // worker thread. The event-thread task below only captures them, so it
                        // does no network work.
                        MarketplaceProductsReport report = MarketplaceProductsReport.populate(live);

                        int goldBalance = live.peekGold().getGoldBalance();

                        CalsatroUserPaizoDetails paizoDetails = live.peekUserHomeDetails().getPaizoDetails();

                        // The frame is built on the event thread because Swing components are
                        // created and shown there.
                        SwingUtilities.invokeLater(() -> {
                            _marketplaceWRP = new MarketplaceWebWRP(DownloadedContentGump.this, report, goldBalance, optProductID, paizoDetails);
                            _marketplaceFrame = _marketplaceWRP.buildFrame();
                            _marketplaceFrame.setIconImage(MarketLAF.Icon.coin().getImage());
                            WinUtil.centerWindow(_marketplaceFrame);
                            _marketplaceFrame.setVisible(true);
                            // On close, the main frame is brought forward and both fields are
                            // cleared. The next launch then builds a fresh window, and
                            // showProductInMarketplace launches one instead of reusing the
                            // disposed one.
                            _marketplaceFrame.addWindowListener(new WindowAdapter() {
                                @Override
                                public void windowClosed(WindowEvent e) {
                                    _dm.accessFrame().toFront();

                                    _marketplaceWRP = null;
                                    _marketplaceFrame = null;
                                }
                            });
                        });
                    } catch (Exception e) {
                        // When fetching the data fails, the error is shown on the blocker and no
                        // frame is created.
                        D20LF.Dlg.showError(_blocker, "Failed to launch Marketplace", e);
                    }
                });

                // The flag is reset through the event queue, the same thread that tests it in
                // launchMarketplace.
                SwingUtilities.invokeLater(() -> _launchingMarketplace = false);
            }
        }

        new LaunchMarketplaceLogic();
    }

    /**
     * Follows the same pattern as launchMarketplace but needs only the user name from the live
     * connection to build a ContentMarketplaceWRP. It shares the same in-progress flag, so the two
     * launches exclude each other.
     */
    private void launchRetro() {
        SwingSafe.throwIfNotEventThread();

        if (_launchingMarketplace) {
            lg.debug("Already launching; ignoring temporal request");
            return;
        } else {
            _launchingMarketplace = true;
        }

        final class LaunchRetroLogic extends BlockerControl {

            LaunchRetroLogic() {
                super(LaunchRetroLogic.class, "Launching Marketplace...", _blocker);
                startThread();
            }

            @Override
            protected void work() {
                transact((live) -> {

                    try {
                        // The name comes from the live connection here, not from
                        // _dm.peekLicenseHolder as the asset paths do.
                        String licenseHolder = live.accessUser();

                        SwingUtilities.invokeLater(() -> {
                            final ContentMarketplaceWRP wrp = new ContentMarketplaceWRP(DownloadedContentGump.this, licenseHolder, false);
                            _retroWRP = Optional.of(wrp);
                            _retroFrame = wrp.buildFrame();
                            _retroFrame.setIconImage(MarketLAF.Icon.coin().getImage());
                            WinUtil.centerWindow(_retroFrame);
                            _retroFrame.setVisible(true);
                            _retroFrame.addWindowListener(new WindowAdapter() {
                                @Override
                                public void windowClosed(WindowEvent e) {
                                    _dm.accessFrame().toFront();

                                    // Clearing these lets LaunchMarketplaceAction's null check on
                                    // _retroFrame launch a new retro window next time.
                                    _retroWRP = Optional.empty();
                                    _retroFrame = null;
                                }
                            });
                        });
                    } catch (Exception e) {
                        D20LF.Dlg.showError(_blocker, "Failed to launch Marketplace", e);
                    }
                });

                SwingUtilities.invokeLater(() -> _launchingMarketplace = false);
            }
        }

        new LaunchRetroLogic();
    }

    private class LaunchMarketplaceAction extends AbstractAction {

        private LaunchMarketplaceAction() {
            super("Launch Marketplace");

            putValue(Action.SHORT_DESCRIPTION, "Launches the D20PRO Marketplace. You will need to provide your password to connect.");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // The preference is read on every click. If it is switched while one window is open,
            // the other kind is launched instead of the open one being brought forward.
            D20PreferencesModel_DM prefs = (D20PreferencesModel_DM) _dm.accessPreferences();
            if (prefs.peekRetroMarketplace()) {
                if (null != _retroFrame) {
                    _retroFrame.toFront();
                } else {
                    launchRetro();
                }
            } else {
                if (null != _marketplaceFrame) {
                    _marketplaceFrame.toFront();
                } else {
                    launchMarketplace(Optional.empty());
                }
            }
        }
    }

    /**
     * Looks up the downloaded product by id through JFXThread.runSafeWait and reads the result
     * from the HandleOptional afterwards. An unknown id is logged and ignored. A found product is
     * imported from its local file with encryption on and a callback that does nothing.
     */
    public void startImport(Integer productID) {
        HandleOptional<DownloadedProduct> holder = new HandleOptional<>();
        JFXThread.runSafeWait(() -> holder.setVal(_contentWrap.findExisting(productID)));

        if (!holder.isPresent()) {
            lg.warn("Unable to find DownloadedProduct for: " + productID);
            return;
        }

        DownloadedProduct product = holder.peekOpt();

        startImport(
            product.getInfo().getName(),
            product.getFile(),
            true,
            report -> {
            }
        );
    }

    /**
     * Can be called from any thread, since the UI work is posted through SwingSafe.runLater. Only
     * one import can show at a time: while the body already holds an import view, the user is told
     * to finish or cancel it instead.
     */
    public void startImport(String productName, File archiveFile, boolean encrypt, Consumer<ContentImportReport> reportCallback) {
        lg.debug("startImport:" + productName + " from: " + archiveFile);

        SwingSafe.runLater(new SafeRunnable("startImport") {

            @Override
            protected void safeRun() {
                JFrame frame = _dm.accessFrame();
                frame.toFront();

                peekFrame().ifPresent((existingFrame) -> {
                    existingFrame.demandSelf();
                });

                if (_area.isOriginalContent()) {
                    _area.substituteBody(new ImportContentArea(_dm, productName, archiveFile, DownloadedContentGump.this, encrypt, reportCallback));
                } else {
                    D20LF.Dlg.showInfo(frame, "An Import is already in progress. Please complete or cancel the operation in progress and try again.");
                }
            }
        });
    }

    /**
     * Moves products from the deprecated judge/downloads folder into the current holder's asset
     * folders. For each legacy info file it copies the encrypted file, the info file and the
     * thumbnail if one exists. It then deletes the whole legacy folder, including entries that
     * were skipped or failed.
     */
    private void migrateLegacy() {
        File legacyDir = new File(DownloadedContentGump.MARKETPLACE_CONTENT_STAGING_PATH);

        if (!legacyDir.isDirectory()) {
            return;
        }

        // This runs inside the BootstrapLogic thread, so the blocker message replaces
        // "Initalizing..." while migration runs.
        _blocker.updateMessage("Updating legacy downloads...");
        lg.info("Migrating legacy downloads from: " + legacyDir);

        List<File> files = FileLibrary.getDirectoryContent(legacyDir, true, new InfoFilenameFilter());

        if (LoggingManager.isLoggingEnabled(DownloadedContentGump.class, 10000)) {
            LoggingManager.debug(DownloadedContentGump.class, "Found legacy content files: " + ObjectLibrary.formatCollection(files, ", "));
        }

        for (File legacyInfoFile : files) {
            lg.info("Migrating: " + legacyInfoFile);

            try {
                DownloadedProductInfo info = (DownloadedProductInfo) XML.fromXML(legacyInfoFile);

                int id = info.getId();

                final String licenseHolder = _dm.peekLicenseHolder();

                // Skipping products that already have a new-layout file means an existing copy is
                // never overwritten by its legacy version.
                if (peekAssetLocalEncryptedFile(id, licenseHolder).exists()) {
                    lg.warn("Skipping already present product: " + id);
                    continue;
                }

                lg.debug("Found product legacy: " + id);

                File legacyEncryptedFile = MarketplaceContentLibrary.defineEncryptedFile(legacyInfoFile);
                if (!legacyEncryptedFile.isFile()) {
                    lg.warn("Missing encrypted file: " + legacyEncryptedFile);
                    continue;
                }

                File encryptedFile = peekAssetLocalEncryptedFile(id, licenseHolder);

                // Called before the copies so that the product's <id> folder is in place for them.
                FileCommon.ensurePathExists(encryptedFile);

                FileCommon.copyFile(legacyEncryptedFile, encryptedFile);
                // The info copy lands where scanForProducts and peekAssetLocalEncryptedInfo derive
                // it from the encrypted file, so the next scan finds the product.
                FileCommon.copyFile(legacyInfoFile, MarketplaceContentLibrary.defineInfoFile(encryptedFile));

                File legacyThumbnailFile = MarketplaceContentLibrary.defineThumbnailFile(legacyInfoFile);

                // The thumbnail is optional, because acquireImage falls back to a placeholder when
                // it is absent.
                if (legacyThumbnailFile.isFile()) {
                    FileCommon.copyFile(legacyThumbnailFile, MarketplaceContentLibrary.defineThumbnailFile(encryptedFile));
                } else {
                    lg.warn("Missing thumbnail: " + legacyThumbnailFile);
                }

            } catch (Exception e) {
                lg.error("Failed to process: " + legacyInfoFile);
            }
        }

        // delete legacy
        lg.info("Deleting: " + legacyDir);
        try {
            // Once the tree is gone, later bootstraps return early at the isDirectory check, so
            // migration runs only until a delete succeeds.
            FileLibrary.deleteEntireTreeOrThrow(legacyDir);
        } catch (Exception e) {
            lg.error("Failed to delete: " + legacyDir, e);
        }
    }

    public DM peekDM() {
        return _dm;
    }

    /**
     * Live-server work from this panel's launch paths goes through here, with _blocker passed to
     * the live connection's transact.
     */
    public void transact(Consumer<GMLive> logic) {
        _dm.peekLive().transact(_blocker, logic);
    }

    /**
     * Returns the content wrap as the download handler. It is null until buildGumpContent has run.
     */
    public DownloadHandler peekDownloadHandler() {
        return _contentWrap;
    }
}
