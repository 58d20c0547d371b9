/*
 * Provides the product asset tab that lists script file paths, one per table row, in a single
 * column showing the path itself. Rows are read from the blueprint's script file set into a list
 * and written back as a new set, so row order is not kept and duplicate rows merge on save. New
 * rows come from an Import button, which opens FileProductImportWizard at the judge root with an
 * initial path built from the company and product names.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeFolderManager;
import com.calsatro.d20.dm.product.addons.FileProductImportWizard;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ScriptFilesProductAssetVC extends TabularProductAssetVC<String> {
    private static final Logger lg = Logger.getLogger(RESProductAssetVC.class);
    /**
     * Passed to FileProductImportWizard as the accepted extensions for import.
     */
    private final String[] validExtensions = {".js", "xml", "dat"};

    /**
     * This type label is passed to the import wizard and used in the error text of availableItems.
     */
    @Override
    public String peekType() {
        return "Script";
    }

    public String getCategory() {
        return "SCRIPT";
    }

    /**
     * Copies the set into a new list, so editing the table does not change the blueprint until
     * writeToBlueprint runs; row order follows the set's iteration order.
     */
    @Override
    protected List<String> readFromBlueprint(DM dm, ProductBlueprintModel blueprint) throws UserVisibleException {
        return new ArrayList<>(blueprint.getScriptFilesPaths());
    }

    @Override
    protected void writeToBlueprint(ProductBlueprintModel blueprint) {
        blueprint.setScriptFilesPaths(new HashSet<>(peekItems()));
    }

    /**
     * Single-column model whose cell value is the path string itself.
     */
    private class RESTableModel extends AbstractTableModelBackedByList<String> {
        @Override
        public Object resolveValue(String row, int column) {
            return row;
        }

        @Override
        public String[] declareColumns() {
            return new String[]{"File Name"};
        }

    }

    /**
     * Puts the Import button on the left of the console that the superclass builds.
     */
    @Override
    protected JComponent buildContent_Console() {
        JComponent areaConsole = LAF.Area.clear(2, 0);

        areaConsole.add(LAF.Button.common(new ImportAction()), BorderLayout.WEST);
        areaConsole.add(super.buildContent_Console(), BorderLayout.CENTER);

        return areaConsole;
    }

    private class ImportAction extends AbstractAction {
        ImportAction() {
            super("Import...");
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            try {
                // The initial wizard path is [company, product]. Illegal characters become '_' in
                // the company name and a space in the product name.
                String productName = peekCard().acquireName();
                List<String> initialPath = new ArrayList<String>(2);

                String company = peekWRP().peekModel().getCompany().getName();
                company = FileLibrary.replaceIllegalCharacters(company, '_');
                initialPath.add(company);

                productName = FileLibrary.replaceIllegalCharacters(productName, ' ');
                initialPath.add(productName);
                String temp = null;
                try {
                    temp = new File(".").getCanonicalPath() + "/res/scripts/";
                } catch (IOException fne) {

                }

                FileProductImportWizard wizard = new FileProductImportWizard(peekDM(), JudgeFolderManager.JUDGE_ROOT, initialPath, peekType(), validExtensions);

                wizard.showDialog(getView());

                // Rows are added only when the wizard finishes, so a cancelled dialog changes
                // nothing.
                if (wizard.isFinished()) {
                    addRows(new ArrayList<>(wizard.getPathsToImport()));
                }
            } catch (UserVisibleException uve) {
                // Errors from reading the name or running the wizard are shown in a dialog instead
                // of escaping the event handler.
                D20LF.Dlg.showError(peekWRP(), uve);
            }
        }
    }

    @Override
    protected final AbstractTableModelBackedByList<String> buildTableModel() {
        return new RESTableModel();
    }

    @Override
    protected final List<String> availableItems(DM dm) throws UserVisibleException {
        try {
            ArrayList<String> refinedItems = new ArrayList<>();
            Collections.sort(refinedItems);
            return refinedItems;
        } catch (Exception e) {
            throw new UserVisibleException("Failed to access " + peekType() + " items.", e);
        }
    }

    // Drops available items that fall under a path that is already assigned.
    @Override
    protected final List<String> removeSuperfluousItems(List<String> availItems, List<String> alreadyAssigned) {
        // Works as a prefix test: with "scripts/" assigned, "scripts/a.js" is dropped and
        // "other/a.js" survives. An empty assigned string matches every item, so it drops them
        // all.
        ArrayList<String> survivors = new ArrayList<>();
        for (String avail : availItems) {
            boolean willSurvive = true;
            for (String assigned : alreadyAssigned) {
                if (avail.startsWith(assigned)) {
                    willSurvive = false;
                    break;
                }
            }
            if (willSurvive)
                survivors.add(avail);
        }
        return survivors;
    }
}
