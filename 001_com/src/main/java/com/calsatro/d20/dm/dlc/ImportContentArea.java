/*
 * Shows the contents of a downloaded product bundle as a checklist and imports the entries the
 * user picks. provideContent builds the table and buttons, then starts InitLogic. InitLogic opens
 * the file as a GlavBall (decrypting it with the DM's DLC key when encrypted), lists each entry
 * except blueprint.dat, enables Import and hands the rows to the table model on the event thread.
 * Import collects the checked file keys and passes them, the GlavBall and optionally the file to
 * delete to ImportDownloadedContentLogic. A successful Import hand-off, Cancel and each load
 * failure all end with escape, which restores the parent's previous body.
 */
package com.calsatro.d20.dm.dlc;

import com.sengent.common.ObjectLibrary;
import com.calsatro.common.threading.SafeRunnable;
import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.MarketplaceContentLibrary;
import com.calsatro.d20.common.lf.BalancedCenterArea;
import com.calsatro.d20.common.lf.BodyReplacer;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.options.D20PreferencesModel_DM;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.lf.SwingSafe;
import com.calsatro.lf.table.MultiSortTable;
import com.calsatro.util.CryptUtil;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.event.EliteMouseAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

final class ImportContentArea implements BodyReplacer {
	private final static Logger lg = Logger.getLogger(ImportContentArea.class);

	private final DM _dm;

	private final String _productName;

	// ----------

	private final File _file;

	private final DownloadedContentGump _parent;

	// ----------

	// Set once InitLogic has read the file
	private GlavBall _glavball;

	/**
	 * _model, _table, _buttonImport and _checkDeleteAfterImport stay null until provideContent
	 * runs, so InitLogic and every action depend on it having been called first.
	 */
	private ImportContentTableModel _model;

	private MultiSortTable _table;

	private JButton _buttonImport;

	// ----------

	private JCheckBox _checkDeleteAfterImport;
	/**
	 * Decides in makeGlav whether the file is decrypted with the DLC key or opened directly, and
	 * is also forwarded to the import logic.
	 */
	private final boolean _encrypted;
	/**
	 * Receives null on Cancel; on Import it is passed on to ImportDownloadedContentLogic.
	 */
	private final Consumer<ContentImportReport> _reportCallback;

	// ----------

	ImportContentArea(final DM dm, final String productName, final File file, DownloadedContentGump parent, boolean encrypted, Consumer<ContentImportReport> reportCallback) {
		_dm = dm;
		_productName = productName;
		_file = file;
		_parent = parent;
		_encrypted = encrypted;
		_reportCallback = reportCallback;

		_glavball = null;
	}

	@Override
	public JComponent provideContent() {
		_model = new ImportContentTableModel();
		_table = D20LF.Tbl.common();
		_table.setModel(_model);

		// Column 0 is capped at 16 pixels, and column 1 is pinned at 116 by giving it equal
		// minimum and maximum widths.
		final TableColumnModel columnModel = _table.getColumnModel();
		columnModel.getColumn(0).setMaxWidth(16);
		columnModel.getColumn(1).setMinWidth(116);
		columnModel.getColumn(1).setMaxWidth(116);

		// ----------

		final JComponent areaSouth = PanelFactory.newClearPanel(new FlowLayout());

		_buttonImport = LAF.Button.ok(new ImportAction());
		// Stays disabled until InitLogic has listed the file's entries without error.
		_buttonImport.setEnabled(false);
		areaSouth.add(_buttonImport);
		areaSouth.add(LAF.Button.cancel(new CancelAction()));

		final JComponent areaGlobalSelect = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		areaGlobalSelect.add(LAF.Button.alternate(new SelectAllAction()));
		areaGlobalSelect.add(Box.createHorizontalStrut(2));
		areaGlobalSelect.add(LAF.Button.alternate(new SelectNoneAction()));
		areaGlobalSelect.add(Box.createHorizontalStrut(2));
		areaGlobalSelect.add(LAF.Button.alternate(new SelectSomeAction()));
		areaGlobalSelect.add(Box.createHorizontalStrut(2));
		areaGlobalSelect.add(LAF.Button.alternate(new SelectUnSomeAction()));

		_checkDeleteAfterImport = LAF.Check.dialog("Delete after import   ");
		// Starts from the saved deleteAfterImport preference, and each toggle writes it back and
		// saves at once so the choice carries over to later imports. The write needs the
		// DM-specific preferences model, hence the cast.
		_checkDeleteAfterImport.setSelected(_dm.accessPreferences().accessBoolean("deleteAfterImport"));
		_checkDeleteAfterImport.setToolTipText("Select this option to delete the downloaded file once the selected content is imported in to your Campaign");
		_checkDeleteAfterImport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				((D20PreferencesModel_DM) _dm.accessPreferences()).assignBoolean("deleteAfterImport", _checkDeleteAfterImport.isSelected());
				_dm.savePreferences();
			}
		});

		final JPanel areaEast = LAF.Area.Floating.vertical(_checkDeleteAfterImport);

		final BalancedCenterArea south = new BalancedCenterArea(LAF.Area.Floating.vertical(areaGlobalSelect), areaSouth, areaEast);

		// ----------

		final JLabel labelProduct = LAF.Label.dialog("Importing " + _productName);
		PanelFactory.fixWidth(labelProduct, 10);

		final JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 2));
		area.add(labelProduct, BorderLayout.NORTH);
		area.add(LAF.Area.sPane(_table));
		area.add(south, BorderLayout.SOUTH);
		area.setBorder(D20LF.Brdr.padded(4));

		// Clicking a row toggles that row's import flag; see Clicker.
		_table.addMouseListener(new Clicker());

		// ----------

		new InitLogic();

		// InitLogic has only been started at this point, so the area is returned before its rows
		// are filled in.
		return area;
	}

	private class Clicker extends EliteMouseAdapter {
		@Override
		protected void leftReleased(final MouseEvent me) {

			final Point clickAt = me.getPoint();

			// Uses the model row under the point so the toggle hits the right record when the
			// table is sorted. A click off any row gives a negative index and is ignored.
			final int row = _table.modelRowAtPoint(clickAt);
			if (row >= 0) {
				final ImportableContent accessRow = (ImportableContent) _model.accessRow(row);
				accessRow.toggleSelected();
				// The flag changes on the row object directly, so a repaint is needed to show it.
				_table.repaint();
			}
		}

	}

	private class InitLogic extends BlockerControl {
		private InitLogic() {
			// Shows "Loading..." on the parent's blocker, with the block delay set to 0.
			super(InitLogic.class.getName(), "Loading...", _parent.blocker(), false);
			setBlockDelay(0);
			startThread();
		}

		/**
		 * Encrypted files are decrypted whole into a byte array with the DLC key before being
		 * wrapped, while plain files are opened from disk.
		 */
		private GlavBall makeGlav(String dlcKey) throws IOException {
			if (_encrypted) {
				byte[] glavballData = CryptUtil.decrypt(_file, dlcKey);
				return new GlavBall(glavballData);
			} else {
				return new GlavBall(_file, 1);
			}
		}

		@Override
		protected void work() {
			final List<ImportableContent> contents = new ArrayList<>();
			try {
				lg.debug("Decrypting glavball: " + _file.getAbsolutePath());
				// A missing key stops loading with a user-facing message before any decryption is
				// tried.
				String dlcKey = _dm.getDLCKey();
				if (null == dlcKey) {
					throw new UserVisibleException("Your Key file is missing. Please connect to the Marketplace then try again.");
				}
				ImportContentArea.this._glavball = makeGlav(dlcKey);

				// blueprint.dat is skipped so it never appears as a row. Every other key becomes a
				// row that starts checked.
				final List<String> fileKeys = _glavball.getFileKeys();
				for (final String fileKey : fileKeys) {
					if ("blueprint.dat".equals(fileKey)) {
						lg.debug("Ignoring blueprint archive file");
					} else {
						contents.add(new ImportableContent(fileKey));
					}
				}

				lg.debug("Found fileKeys: " + ObjectLibrary.formatCollection(fileKeys, ", "));

				// Import is enabled only once all keys have been listed without an exception.
				_buttonImport.setEnabled(true);
			} catch (final OutOfMemoryError oome) {
				// OutOfMemoryError is an Error and would not be caught by the Exception clause
				// below, so it gets its own handler, for example when a large encrypted file is
				// decrypted into memory.
				MarketplaceContentLibrary.showOutOfMemoryOnImport(_dm.accessFrame(), oome);
				escape();
			} catch (final UserVisibleException uve) {
				D20LF.Dlg.showError(_dm.accessFrame(), uve);
				escape();
			} catch (final EOFException eofe) {
				// An EOFException means the data ended early, and it is reported as an empty
				// product file.
				D20LF.Dlg.showError(_dm.accessFrame(), "The Product data file is unexpectedly empty.");
				escape();
			} catch (final Exception e) {
				// Any other failure, including IOExceptions other than EOF, is reported as not
				// owning the content and logged with its stack trace.
				final String msg = "Alas, you do not own this Content. Please try again by restarting d20Pro with a different License. Otherwise you should delete this copy and then visit the Marketplace to purchase and download this content.";
				lg.warn(msg, e);
				D20LF.Dlg.showError(_dm.accessFrame(), msg);
				escape();
			}

			// Runs on every path, including after escape, and fills the model on the event thread
			// with whatever rows were gathered before any failure.
			SwingSafe.runWait(new SafeRunnable("init") {
				@Override
				protected void safeRun() {
					_model.assignList(contents);
				}
			});
		}
	}

	/**
	 * Puts the parent's previous body back, leaving this area.
	 */
	private void escape() {
		_parent.bodyPanel().restoreBody();
	}

	private class CancelAction extends AbstractAction {
		@Override
		public void actionPerformed(final ActionEvent e) {
			// null tells the callback that nothing was imported.
			_reportCallback.accept(null);
			escape();
		}
	}

	private class ImportAction extends AbstractAction {
		@Override
		public void actionPerformed(final ActionEvent ae) {

			if (null != _glavball) {
				// A set is used so each key is passed once.
				final Set<String> selectedFileKeys = new HashSet<String>();
				final List<ImportableContent> list = _model.accessList();
				for (final ImportableContent row : list) {
					if (row.isSelected()) {
						final String key = row.getFileKey();
						selectedFileKeys.add(key);
					}
				}

				if (!selectedFileKeys.isEmpty()) {
					// The downloaded file is handed over for deletion only when the checkbox is
					// ticked; null keeps it.
					File file = _checkDeleteAfterImport.isSelected() ? _file : null;
					// The logic instance is not kept, and this area is left once it has been
					// created.
					new ImportDownloadedContentLogic(_dm, _glavball, selectedFileKeys, file, _parent, _encrypted, _reportCallback);
					escape();
				} else {
					// With nothing checked, the area stays open so the user can pick again.
					D20LF.Dlg.showError(_parent.blocker(), "Please select at least one item to import");
				}
			} else
				lg.error("Glavball not available");
		}

	}

	/**
	 * Sets every row's flag to the same value, used by Select All and Select None.
	 */
	private void applyGlobalSelect(final boolean selected) {
		final List<ImportableContent> list = _model.accessList();
		for (final ImportableContent row : list)
			row.setSelected(selected);

		_table.repaint();
	}

	private class SelectAllAction extends AbstractAction {
		private SelectAllAction() {
			super("Select All");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			applyGlobalSelect(true);
		}
	}

	private class SelectNoneAction extends AbstractAction {
		private SelectNoneAction() {
			super("Select None");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			applyGlobalSelect(false);
		}
	}

	private class SelectSomeAction extends AbstractAction {
		private SelectSomeAction() {
			super("Select Some");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// These act on rows highlighted in the table, not on the checkbox column. The
			// selected rows are taken as model rows, so they match accessRow when sorted.
			final int[] selectedRows = _table.getSelectedModelRows();
			for (final int row : selectedRows) {
				final ImportableContent record = (ImportableContent) _model.accessRow(row);
				record.setSelected(true);
			}

			_table.repaint();
		}
	}

	/**
	 * Counterpart of SelectSomeAction: it clears the flag on highlighted rows and leaves all other
	 * rows as they are.
	 */
	private class SelectUnSomeAction extends AbstractAction {
		private SelectUnSomeAction() {
			super("Deselect Some");
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			final int[] selectedRows = _table.getSelectedModelRows();
			for (final int row : selectedRows) {
				final ImportableContent record = (ImportableContent) _model.accessRow(row);
				record.setSelected(false);
			}

			_table.repaint();
		}
	}

}
