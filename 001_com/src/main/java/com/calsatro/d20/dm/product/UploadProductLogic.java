/*
 * Publishes a product blueprint. It builds the product metadata, can build an archive folder of
 * exported content, pushes the description page and images to a remote directory, and then uploads
 * and validates the archive over a live creator connection. upload() runs the steps in a fixed
 * order: an options dialog for re-uploads, archive preparation, the push, a cancel check, and then
 * the server upload, which records the upload time and saves the model. All steps share one
 * Stoppable and the blocker's cancel button so the user can abort. The temp folder and the cancel
 * button are cleaned up whatever the outcome.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.common.FileLibrary;
import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.common.util.Stoppable;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.live.content.CreateNewProductWRP;
import com.calsatro.d20.common.util.Pusher;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeTempDir;
import com.calsatro.d20.dm.dlc.GMLive;
import com.calsatro.d20.dm.product.addons.FileExportLogic;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.d20server.communications.interfaces.DLCCreatorServices;
import com.calsatro.d20server.communications.messages.DLCContentUploadKey;
import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

final class UploadProductLogic {

    private static final Logger lg = Logger.getLogger(UploadProductLogic.class);

    private final ProductPublisherWRP _wrp;
    private final ProductBlueprintModel _blueprint;

    UploadProductLogic(ProductPublisherWRP wrp, ProductBlueprintModel blueprint) {
        _wrp = wrp;
        _blueprint = blueprint;
    }

    ProductMetaData upload() throws UserCancelledException, UserVisibleException {
        // A first upload skips the options dialog and sends both parts; only a product already
        // uploaded lets the user choose which parts to send.
        boolean previouslyUploaded = _blueprint.isUploaded();
        UploadOptionsWRP uploadControlWRP = new UploadOptionsWRP();
        if (previouslyUploaded) {
            uploadControlWRP.showDialog(_wrp);
            if (uploadControlWRP.isCancelled())
                throw new UserCancelledException("upload options canceled");
        }

        // Example: a product already uploaded, with only the description chosen, gives doFTP true
        // and doProduct false, so no temp folder is made and folder stays null.
        final boolean doFTP = !previouslyUploaded || uploadControlWRP.doFTP();
        final boolean doProduct = !previouslyUploaded || uploadControlWRP.doProduct();

        ProductHandle handle = _blueprint.getHandle();
        ProductMetaData product = _wrp.peekModel().buildProduct(handle);
        // The id comes from the handle so the remote directory path and the server record use the
        // same product id.
        product.setId(handle.getId());

        BlockerView blocker = _wrp.peekBlocker();
        Stoppable stopper = new Stoppable();
        // The cancel button signals the shared stopper, which the export, push and upload steps
        // all receive.
        LAF.Button.introduceCancel(blocker, stopper);
        File folder = null;
        try {
            if (doProduct) {
                folder = createTempFolder();

                prepArchiveFolder(folder, blocker, stopper);
            }
            doFTP(product, stopper, doFTP);

            // Checked here so that a cancel pressed during the push keeps the server upload from
            // starting.
            if (!stopper.stillAlive())
                throw new UserCancelledException("Canceled after FTP");

            uploadProduct(product, folder, blocker, stopper, doProduct);

            /*
             * The ProductBlueprintModel was updated to reflect the uploaded status.
             * Changes are saved within uploadProduct().
             */

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The dialog is shown later on the Swing event thread, and the message lists
                    // only the parts that were actually sent.
                    StringBuilder msg = new StringBuilder("Uploaded successfully:");
                    if(doFTP)
                        msg.append("\n - Description & Images");

                    if(doProduct)
                        msg.append("\n - Product Data");

                    D20LF.Dlg.showInfo(_wrp, msg.toString());
                }
            });
        } finally {
            // folder is null when no archive was prepared; otherwise the tree is removed even
            // after a failure or cancel, and a failed delete only logs a warning.
            if (null != folder) {
                boolean deleted = FileLibrary.deleteEntireTree(folder);
                if (!deleted)
                    lg.warn("Failed to delete temp folder: " + folder.getAbsolutePath());
            }

            // Removes the cancel hook added before the try block, on success, failure or cancel
            // alike.
            blocker.removeCancelButton();
        }

        return product;
    }

    /**
     * Writes all exports into one folder in a fixed order: stored references, the FLR, CTR and
     * ITEM resource paths, the rules add-on files, the rules, and finally the blueprint itself as
     * blueprint.dat. A stop signal becomes a user cancel, and any other failure is wrapped in a
     * single user-visible error, so a partly written folder is left for upload() to delete.
     */
    private void prepArchiveFolder(File folder, ProgressListener blocker, Stoppable stopper) throws UserVisibleException, UserCancelledException {
        ExportStoredRefLogic<?, ?>[] storedLogics = new ExportStoredRefLogic<?, ?>[]{
                new ExportStoredMapLogic(),
                new ExportStoredCreatureLogic(),
                new ExportStoredHandoutLogic(),
                new ExportStoredFeatureBehaviorLogic(),
                new ExportStoredFeatureTriggerLogic(),
                new ExportStoredPoolLogic(),
                new ExportStoredScriptLogic()
        };

        ExportRESLogic[] resLogics = new ExportRESLogic[]{
                new ExportRESLogic("FLR", _blueprint.getFlrPaths()),
                new ExportRESLogic("CTR", _blueprint.getCtrPaths()),
                new ExportRESLogic("ITEM", _blueprint.getItemPaths())
        };

        FileExportLogic[] otherFileExportLogics = new FileExportLogic[]{
                new FileExportLogic("rules", new ArrayList<>(_blueprint.getAddonsRulesPaths()))
        };

        try {
            final DM dm = _wrp.peekDM();
            for (ExportStoredRefLogic<?, ?> logic : storedLogics) {
                logic.export(dm, _blueprint, folder, blocker, stopper);
            }

            for (ExportRESLogic logic : resLogics) {
                logic.export(dm, folder, blocker, stopper);
            }

            for (FileExportLogic logic : otherFileExportLogics) {
                logic.export(dm, folder, blocker, stopper);
            }

            new ExportRulesLogic(_blueprint.getRules()).export(dm, folder, blocker, stopper);

            XML.toXML(_blueprint, new File(folder, "blueprint.dat"));

        } catch (Stoppable.DeathSignaledException dse) {
            throw new UserCancelledException("prep canceled");
        } catch (Exception e) {
            throw new UserVisibleException("Failed to prepare Product archive", e);
        }
    }

    static File createTempFolder() throws UserVisibleException {
        return JudgeTempDir.createTempDir2();
    }

    /**
     * Sets the description, image and thumbnail URLs on the product, all under mp/<company
     * id>/<product id>/, whether or not anything is pushed, so the metadata carries them either
     * way. The description package is built and the files are pushed only when doFTP is true.
     */
    private void doFTP(ProductMetaData product, Stoppable stopper, boolean doFTP) throws UserVisibleException, UserCancelledException {
        String dir = "mp/" + Integer.toString(product.getCompanyID()) + '/' + Integer.toString(product.getId());

        // Keys are the remote file names and insertion order is kept, with desc.html first; a
        // duplicate name replaces the earlier entry.
        Map<String, File> files = new LinkedHashMap<String, File>();

        String basePath = "http://marketplace.example/" + dir + '/';

        DescriptionPackage descPackage = null;
        if (doFTP) {
            descPackage = new DescriptionPackage(_wrp);
            descPackage.create(_blueprint, false, _wrp.peekBlocker(), stopper);
            files.put("desc.html", descPackage.peekDescFile());

            for (File file : descPackage.peekAdditionalFiles()) {
                files.put(file.getName(), file);
            }
        }

        product.setDescriptionURL(basePath + "desc.html");

        String imagePath = _blueprint.getImagePath();
        File fileImage = new File(imagePath);
        // The image is replaced by the temporary copy from createConstrainedTemp, and its remote
        // name is always image plus the copy's extension; for example, a png copy is sent as
        // image.png.
        fileImage = ProductPublisherWRP.createConstrainedTemp(fileImage, _wrp);
        String extImage = FileLibrary.getExtension(fileImage);
        String nameImage = "image." + extImage;
        files.put(nameImage, fileImage);
        product.setFullImageURL(basePath + nameImage);

        String thumbPath = _blueprint.getThumbPath();

        String thumbnailURL = basePath;
        // When the thumbnail path equals the image path, no separate file is sent and the
        // thumbnail URL reuses the image name. thumbPath must not be null here.
        if(!thumbPath.equals(imagePath)) {
            File fileThumb = new File(thumbPath);
            fileThumb = ProductPublisherWRP.createConstrainedTemp(fileThumb, _wrp);
            String extThumb = FileLibrary.getExtension(fileThumb);
            String nameThumb = "thumb." + extThumb;
            files.put(nameThumb, fileThumb);
            thumbnailURL += nameThumb;
        }else{
            thumbnailURL += nameImage;
        }
        product.setThumbnailURL(thumbnailURL);

        if (doFTP) {
            try {
                // The description package is disposed even if the push fails or is cancelled.
                Pusher.push(dir, files, _wrp.peekBlocker(), stopper);
            } finally {
                if (null != descPackage)
                    descPackage.dispose();
            }
        }
    }

    /**
     * Always asks the server for an upload key and records the upload time, even when only the
     * description was pushed. The archive is sent and validated only when doProduct is true.
     */
    private void uploadProduct(ProductMetaData product, File folder, ProgressListener blocker, Stoppable stopper, boolean doProduct) throws UserVisibleException, UserCancelledException {
        final GMLive live = _wrp.connect();
        try {
            DLCCreatorServices creator = live.peekCreator();
            DLCContentUploadKey contentUploadKey = creator.requestDLCFileUpload(product, true);

            if (doProduct) {
                File uploadedFile = CreateNewProductWRP.uploadFolder(contentUploadKey, product, folder, blocker, stopper);

                // The server must confirm the uploaded file's hash before the product is gifted.
                validateUpload(product, creator, uploadedFile);

                // Gifting happens only while the blueprint does not yet report an upload. A gift
                // failure shows an error dialog but does not fail the upload.
                if (!_blueprint.isUploaded()) {
                    try {
                        giftToCreator(creator, product);
                    } catch (Exception e) {
                        D20LF.Dlg.showError(_wrp, "Failed to gift to Creator", e);
                    }
                }
            }

            // Reached only after every server step succeeded, so a failed or cancelled upload
            // never records a new upload time.
            _blueprint.setLastUploaded(System.currentTimeMillis());
            _wrp.saveModel();

        } catch (Stoppable.DeathSignaledException dse) {
            throw new UserCancelledException(dse.getMessage());
        } catch (Exception e) {
            throw new UserVisibleException("Failed to upload Product", e);
        } finally {
            // The live connection is closed on every path, including cancel and failure.
            live.disconnect();
        }
    }

    private void validateUpload(ProductMetaData product, DLCCreatorServices creator, File uploadedFile) throws UserVisibleException {
        try {
            // The SHA-256 of the local file is sent with the file specifier. A false answer and a
            // read error both become a user-visible failure.
            String sha256 = FileLibrary.sha256File(uploadedFile);
            boolean validated = creator.validateDLCFileUpload(product.getFileSpecifier(), sha256);
            if (!validated)
                throw new UserVisibleException("Failed to validate upload.");
        } catch (IOException e) {
            throw new UserVisibleException("Failed to validate upload", e);
        }
    }

    private void giftToCreator(DLCCreatorServices creator, ProductMetaData product) throws UserVisibleException {
        // Gifts only to the license holder of the running DM, and any name in the returned failure
        // list counts as a failed gift.
        List<String> failedUsernames = creator.giftToExactUsernames(product.getFileSpecifier(), Collections.singletonList(_wrp.peekDM().peekLicenseHolder()));
        if (!failedUsernames.isEmpty())
            throw new UserVisibleException("Failed to gift the Product to you.");
    }
}
