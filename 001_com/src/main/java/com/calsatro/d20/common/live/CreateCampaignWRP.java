/*
 * Presents a dialog panel for creating a campaign from a name, an optional template folder and an
 * optional SRD choice. Construction builds the form, disables OK and starts LoadTemplatesLogic,
 * which fills the template combo from the subfolders of res/campaignTemplates and then enables OK.
 * Pressing OK validates the name, refuses a folder that already exists, disables both buttons and
 * hands the target folder to CreateCampaignLogic. That logic builds the folder skeleton, copies
 * the chosen template, applies the SRD option and stores the result for peekCampaign. The static
 * createMissingResFiles is public, so the same res skeleton can be built for any campaign folder.
 */
package com.calsatro.d20.common.live;

import com.ralvavia.plugin.api.srd.SRDPlugin;
import com.calsatro.common.FileLibrary;
import com.calsatro.common.threading.SafeRunnable;
import com.calsatro.d20.D20;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.srd.SRDChooser;
import com.calsatro.d20.dm.CampaignBootstrap_DM;
import com.calsatro.d20.dm.options.CampaignOptions;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.MinPause;
import com.calsatro.lf.SwingSafe;
import com.calsatro.lf.win.MGOKCancelReadyPanel;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public final class CreateCampaignWRP extends MGOKCancelReadyPanel {
    private JTextField _textName;
    private JComboBox<String> _comboTemplates;
    private BlockerView _blocker;
    /**
     * Stays null until CreateCampaignLogic.work completes every step, so peekCampaign returns null
     * after a failed creation.
     */
    private CampaignBootstrap_DM _campaign = null;
    private SRDChooser _srdChooser;

    CreateCampaignWRP(List<SRDPlugin> srds) {
        setOpaque(false);
        setLayout(new BorderLayout());
        add(buildContent(srds));
        setBackground(Color.BLACK);

        // buildContent must run first, because it is what assigns _textName; called earlier, the
        // focus target would be null.
        setInitialFocusComponent(_textName);
        setHovering(true);
    }

    CampaignBootstrap_DM peekCampaign() {
        return _campaign;
    }

    private JComponent buildContent(List<SRDPlugin> srds) {
        _textName = D20LF.T.field("", 20, 20);

        // Prepare an empty list of Campaign Templates and load them in a Logic
        _comboTemplates = D20LF.Spcl.combo();
        _srdChooser = new SRDChooser(srds);
        _srdChooser.setShowLabel(false);

        // Headers and contents are matched by position: header 0 labels the name field, header 1
        // the template combo and header 2 the SRD chooser view.
        JComponent[] headers = LivePanel_Abstract.buildContent_Tints(new String[]{
                "Campaign Name",
                "System",
                "Reference"
        }, 20);
        JComponent[] contents = {
                _textName,
                _comboTemplates,
                _srdChooser.buildView()
        };

        // OK stays disabled until LoadTemplatesLogic has tried to fill the template list.
        setEnabled_OK(false);
        JComponent area = D20LF.Pnl.labeled(headers, contents, 0);
        area.setBorder(D20LF.Brdr.padded(8));

        // _blocker must exist before LoadTemplatesLogic is constructed, because that constructor
        // passes _blocker to its base class and starts its thread at once.
        _blocker = new BlockerView(area);

        new LoadTemplatesLogic();

        return _blocker;
    }

    private static File defineCampaignTemplateFolder() {
        // A relative path, so it resolves against the process's working directory; template
        // loading and template copying both use it.
        return new File("res/campaignTemplates");
    }

    private class LoadTemplatesLogic extends BlockerControl {
        LoadTemplatesLogic() {
            super(LoadTemplatesLogic.class, "Loading Templates...", _blocker);
            startThread();
        }

        protected void work() {
            try {
                File file = defineCampaignTemplateFolder();
                List<File> folders = FileLibrary.getDirectorySubdirectories(file);

                final List<String> choices = new ArrayList<>();
                // Entry 0 is always the <None> placeholder, which resolveTemplateName maps to null
                // through its index <= 0 check, so real templates start at index 1.
                choices.add("<None>");
                for (File folder : folders) {
                    // Folder names are stored encoded on disk and shown decoded; copyTemplate
                    // re-encodes the chosen name to find the same folder again.
                    choices.add(FileLibrary.decodeIllegalCharacters(folder.getName()));
                }

                // The combo model is replaced through SwingSafe.runLater, while the folder scan
                // above runs inside work().
                SwingSafe.runLater(new SafeRunnable("LoadTemplatesLogic.work") {
                    protected void safeRun() {
                        _comboTemplates.setModel(new DefaultComboBoxModel<>(choices.toArray(new String[choices.size()])));
                    }
                });
            } catch (Exception e) {
                D20LF.Dlg.showError(CreateCampaignWRP.this, "Failed to load templates");
            }

            // Reached after success and after the error dialog alike, so a failed scan still
            // leaves OK usable.
            setEnabled_OK(true);
        }

    }

    protected Component buildEnhancedWindowContent() {
        Component content = super.buildEnhancedWindowContent();
        content.setName("PopupDialog");
        return content;
    }

    public String getTitle() {
        return "Create Campaign";
    }

    protected void recognizePressedOK() throws Exception {
        String name = resolveName();
        String encoded = FileLibrary.encodeIllegalCharacters(name);
        File dir = new File(LivePanel_ManageCampaigns.defineCampaignFolder(), encoded);

        // The clash check uses the encoded folder name, which is the same form CreateCampaignLogic
        // will create.
        if (dir.exists()) {
            _textName.requestFocus();
            D20LF.Dlg.showError(this, "The Campaign: " + name + " already exists. Please choose a different name.");
        } else {
            setEnabled_OK(false);
            setEnabled_Cancel(false);

            new CreateCampaignLogic(dir);
        }
        // Runs on both branches; on success CreateCampaignLogic calls resumeOKRecognition once the
        // campaign is built, while a validation exception from resolveName skips this line
        // entirely.
        haltOKRecognition();
    }

    /**
     * Trims the text, so "  Keep  " becomes "Keep" and an all-space entry counts as empty; each
     * rejection moves focus back to the field and throws a UserVisibleException out through
     * recognizePressedOK.
     */
    private String resolveName() throws UserVisibleException {
        String name = _textName.getText().trim();
        if (name.isEmpty()) {
            _textName.requestFocus();
            throw new UserVisibleException("Please enter a name for your Campaign");
        }
        // startsWith is case-sensitive, so a name such as betabackup_x is accepted.
        if (name.startsWith("BetaBackup_")) {
            _textName.requestFocus();
            throw new UserVisibleException("Campaign name may not begin with: BetaBackup_");
        }
        return name;
    }

    private String resolveTemplateName() {
        // Index -1 (no selection) and index 0 (<None>) both mean no template.
        if (_comboTemplates.getSelectedIndex() <= 0) {
            return null;
        }

        Object object = _comboTemplates.getSelectedItem();
        return object.toString();
    }

    private class CreateCampaignLogic extends BlockerControl {
        private final File _dir;

        private CreateCampaignLogic(File dir) {
            super(CreateCampaignLogic.class.getName(), "Creating Campaign...", _blocker, false);
            _dir = dir;
            startThread();
        }

        protected void work() {
            MinPause paws = MinPause.quick();

            try {
                // A failure here only reports the error and re-enables both buttons; unlike the
                // populate step below, no tree delete is attempted.
                makeDir(_dir);
            } catch (Exception e) {
                D20LF.Dlg.showError(CreateCampaignWRP.this, new UserVisibleException("Failed to create Campaign directory: " + _dir.getAbsolutePath(), e));
                setEnabled_OK(true);
                setEnabled_Cancel(true);
                return;
            }

            try {
                makeRes();
                makeStored();
            } catch (Exception e) {
                D20LF.Dlg.showError(CreateCampaignWRP.this, new UserVisibleException(
                        "Failed to populate Campaign directory: " + _dir.getAbsolutePath(), e));
                // A half-populated folder is removed so the same name can be retried; a failed
                // delete is only logged and leaves the folder, which recognizePressedOK would then
                // report as already existing.
                boolean success = FileLibrary.deleteEntireTree(_dir);
                if (!success) {
                    LoggingManager.severe(CreateCampaignLogic.class, "Failed to delete: " + _dir.getAbsolutePath());
                }

                setEnabled_OK(true);
                setEnabled_Cancel(true);
                return;
            }

            // Reached only after the directory, the res tree and stored/version.dat all exist;
            // both error paths return before this and never reach paws.conclude().
            LivePanel_BetaBackup.recognizeCampaignCreated(_dir);

            paws.conclude();

            // The template is copied into the already-built skeleton; a copy failure is only
            // reported, and creation still goes on.
            String templateName = resolveTemplateName();
            if (null != templateName) {
                copyTemplate(templateName);
            }

            // The dialog's SRD choice is written after any template files are in place.
            _campaign = new CampaignBootstrap_DM(_dir);
            updateCampaignOptions(_campaign);

            // Only the fully successful path reaches this call; both error returns above skip it
            // and just re-enable the buttons.
            resumeOKRecognition();
        }

        private void updateCampaignOptions(CampaignBootstrap_DM campaign) {
            String srd = _srdChooser.peekSelectedSRD();
            // With no SRD selected, the campaign options are left untouched.
            if (null == srd) {
                return;
            }
            try {
                CampaignOptions options = CampaignOptions.load(campaign);
                options.setSRD(srd);
                options.save(campaign);
            } catch (UserVisibleException uve) {
                // Errors are reported against _blocker rather than the panel, and the campaign is
                // still kept.
                D20LF.Dlg.showError(_blocker, "Failed to update Campaign Options", uve);
            }
        }

        private void copyTemplate(String templateName) {
            MinPause paws = MinPause.quick();
            _blocker.updateMessage("Copying Campaign Template...");

            String encoded = FileLibrary.encodeIllegalCharacters(templateName);
            File source = new File(defineCampaignTemplateFolder(), encoded);
            try {
                FileLibrary.copyDirectory(source, _dir, true);
                paws.conclude();
            } catch (Exception e) {
                D20LF.Dlg.showError(CreateCampaignWRP.this, "There was a problem copying the Template", e);
            }
        }

        private void makeRes() throws IOException {
            createMissingResFiles(_dir);
        }

        private void makeStored() throws IOException {
            File dirStored = new File(_dir, "stored");
            makeDir(dirStored);

            File fileVersion = new File(dirStored, "version.dat");
            // The file holds the bytes of D20.VERSION in the platform default charset, since
            // getBytes() is given no charset.
            FileLibrary.writeDataToFile(D20.VERSION.getBytes(), fileVersion);
        }
    }

    /**
     * Hands ensurePathExists a child named touch under path, so path itself lies on the parent
     * chain of what is ensured.
     */
    private static void makeDir(File path) throws IOException {
        FileLibrary.ensurePathExists(new File(path, "touch"));
    }

    private static void makeFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        // An existing regular file is kept as it is, so running again over a campaign does not
        // fail on files already there.
        if (file.isFile()) {
            return;
        }
        // Since isFile was false, createNewFile returning false means something else, such as a
        // directory, already holds that name, and that case becomes an IOException.
        if (!file.createNewFile()) {
            throw new IOException("Failed to create file: " + file.getAbsolutePath());
        }
    }

    /**
     * Builds res with CTR, FLR and ITEM folders plus ManuallySpecified, which holds empty text and
     * zip placeholder files and a markers folder.
     */
    public static void createMissingResFiles(File dir) throws IOException {
        File dirRes = new File(dir, "res");
        makeDir(dirRes);

        makeDir(new File(dirRes, "CTR"));//Characters
        makeDir(new File(dirRes, "FLR"));//Maps
        makeDir(new File(dirRes, "ITEM"));//Items

        // BUILDER
        File dirRules = new File(dirRes, "ManuallySpecified");
        makeDir(dirRules);

        // TEXT
        makeFile(dirRules, "skills.txt");
        makeFile(dirRules, "classes.txt");
        makeFile(dirRules, "feats.txt");
        makeFile(dirRules, "spells.txt");

        // ZIP
        makeFile(dirRules, "stats.zip");
        makeFile(dirRules, "status.zip");
        makeFile(dirRules, "markers.zip");

        // DIR
        makeDir(new File(dirRules, "markers"));//markers
        makeDir(new File(dirRules, "markers"));
    }

}
