/*
 * Keeps a table of the stored handouts, showing each one's name, its module and whether any
 * current player has it shared, and lets the Judge add files, show handouts on the tabletop, share
 * or revoke them for all players, and delete them. Rows come from the DM's stored handouts; the
 * filter matches name or module text, and the modules form the filter categories. Share state
 * lives in the DM's HandoutMemory, keyed by handout ID and username. After a share, a revoke or a
 * delete, the full row list is sent again through the DM's channels. Adding and deleting run on a
 * BlockerControl worker and then call updateTable. The static extractHandoutsFromBall stores the
 * handout entries of an imported GlavBall.
 */
package com.calsatro.d20.dm.console.handout;

import com.calsatro.common.FileLibrary;
import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.handout.HandoutGump;
import com.calsatro.d20.common.handout.HandoutIdentifier;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.creature.Console_AbstractLibrary;
import com.calsatro.d20.dm.handout.HandoutMemory;
import com.calsatro.d20.dm.handout.HandoutTemplate;
import com.calsatro.d20.dm.handout.StoredHandoutReference;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The Judge's handouts (images, PDF documents): added from files, shown to the Judge, and shared
 * with or revoked from every connected Player.
 */
public final class Console_HandoutLibrary extends Console_AbstractLibrary<StoredHandoutReference> {

	/**
	 * Lower-case extensions offered by the chooser filter in Add; resolveType maps only "pdf" to
	 * the PDF type and every other extension to IMG.
	 */
	private static final String[] EXTENSIONS = { "png", "jpg", "jpeg", "gif", "bmp", "pdf" };

	/**
	 * Column indexes of the table model; the order of ALL must match NAME, MODULE and SHARED.
	 */
	private interface Cols {
		int NAME = 0;
		int MODULE = 1;
		int SHARED = 2;
		String[] ALL = { "Handout", "Module", "Shared" };
	}

	public Console_HandoutLibrary(DM dm) {
		super(dm);
	}

	@Override
	public String getName() {
		return "Handout Library";
	}

	@Override
	public Icon defineStartMenuIcon() {
		return LAF.StartMenu.HANDOUT_ICON;
	}

	private final class HandoutTableModel extends AbstractTableModelBackedByList<StoredHandoutReference> {
		@Override
		public String[] declareColumns() {
			return Cols.ALL;
		}

		@Override
		public Object resolveValue(StoredHandoutReference row, int column) {
			switch (column) {
			case Cols.NAME:
				return row.getName();
			case Cols.MODULE:
				return row.getModule();
			case Cols.SHARED:
				// Shows "yes" when at least one current player username has this handout shared;
				// with no players the cell stays blank.
				return isShared(row) ? "yes" : "";
			default:
				return "";
			}
		}
	}

	/**
	 * Queries HandoutMemory once per player username and stops at the first share, so the Shared
	 * column reflects any single player, not all of them.
	 */
	private boolean isShared(StoredHandoutReference reference) {
		HandoutMemory memory = accessDM().accessHandoutMemory();
		for (String username : accessDM().resolveAllPlayerUsernames())
			if (memory.isSharedWith(reference.accessID(), username))
				return true;
		return false;
	}

	@Override
	protected MultiSortTable buildContent_Table() {
		MultiSortTable table = LAF.Table.common();
		table.setModel(new HandoutTableModel());
		return table;
	}

	@Override
	protected void handleTableArea(JComponent tableArea) {
	}

	@Override
	protected Action[] buildConsoleActions() {
		return new Action[] { new AddAction(), new ShowAction(), null, new ShareAction(true), new ShareAction(false),
				null, new DeleteAction() };
	}

	@Override
	protected List<StoredHandoutReference> retrieveAllRows() throws UserVisibleException {
		return accessDM().accessStoredHandouts();
	}

	@Override
	protected boolean isFilterSurvivor(String upperCasedFilter, StoredHandoutReference row) {
		// Both fields are null-checked before upper-casing, and a row survives if either one
		// contains the filter; for example, "CAVE" matches the module "Lost Caves" because it
		// becomes "LOST CAVES".
		return (null != row.getName() && row.getName().toUpperCase().contains(upperCasedFilter))
				|| (null != row.getModule() && row.getModule().toUpperCase().contains(upperCasedFilter));
	}

	@Override
	protected Set<String> declareFilterCategories() {
		// Distinct modules of the rows now loaded; being a HashSet, it keeps no order, and a null
		// module goes in as a null entry.
		Set<String> modules = new HashSet<String>();
		for (StoredHandoutReference row : accessRows())
			modules.add(row.getModule());
		return modules;
	}

	private List<StoredHandoutReference> accessSelected() {
		List<StoredHandoutReference> selected = new ArrayList<StoredHandoutReference>();
		// Maps selected view rows to model rows, so sorting and filtering don't change which
		// handout is picked.
		for (int row : accessTable().getSelectedModelRows())
			selected.add(accessTableModel().accessRow(row));
		// An empty selection shows an error and returns the empty list; loops over it then run
		// zero times.
		if (selected.isEmpty())
			D20LF.Dlg.showError(accessBlockable(), "Select one or more Handouts in the table and try again.");
		return selected;
	}

	private static HandoutTemplate.DataType resolveType(String extension) {
		// The comparison ignores case, so "PDF" and "pdf" both give PDF; any other extension,
		// including an empty one, gives IMG.
		return "pdf".equalsIgnoreCase(extension) ? HandoutTemplate.DataType.PDF : HandoutTemplate.DataType.IMG;
	}

	private class AddAction extends AbstractAction {
		private AddAction() {
			super("Add");
			putValue(SHORT_DESCRIPTION, "Add image or PDF files as Handouts");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Declared final so the anonymous BlockerControl below can read it from its worker.
			final File[] files;
			try {
				files = D20LF.Dlg.showFileMultiOpen(accessDM(), accessBlockable(), "Console_HandoutLibrary", "pdf", "Add",
						new FileNameExtensionFilter("Images and PDF documents", EXTENSIONS));
			} catch (UserCancelledException uce) {
				// Cancelling the chooser adds nothing and leaves filter and sorting untouched.
				return;
			}
			// Cleared before the worker starts, so the table is unfiltered when updateTable shows
			// the new rows.
			resetFilterAndSorting();
			new BlockerControl("AddHandoutsTask", "Adding...", accessBlockable(), false) {
				{
					// The instance initializer starts the worker as soon as the object is built;
					// no reference to it is kept.
					startThread();
				}

				@Override
				protected void work() {
					// Each file is tried on its own: a failure shows an error naming that file,
					// and the loop goes on with the next one.
					for (File file : files)
						try {
							HandoutTemplate template = new HandoutTemplate();
							String extension = FileLibrary.getExtension(file);
							String name = file.getName();
							// The name drops the extension and its dot; for example, "map.jpeg"
							// with extension "jpeg" keeps the first 8 - 4 - 1 = 3 characters,
							// which gives "map".
							template.setName(name.substring(0, name.length() - extension.length() - 1));
							template.setType(resolveType(extension));
							template.setFilenameExtension(extension);
							// The whole file content is read into memory as the template's raw
							// data.
							template.assignRawData(FileLibrary.getBytesFromSmallFile(file));
							accessDM().addStoredHandout(new StoredHandoutReference(template));
						} catch (Exception e) {
							D20LF.Dlg.showError(accessBlockable(), "Failed to add Handout: " + file.getName(), e);
						}
					// Runs once after all the files, whether or not some of them failed.
					updateTable();
				}
			};
		}
	}

	private class ShowAction extends AbstractAction {
		private ShowAction() {
			super("Show");
			putValue(SHORT_DESCRIPTION, "Show the selected Handouts to the Judge");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Opens one gump per selected handout on the Judge's tabletop; nothing is sent to
			// players here.
			for (StoredHandoutReference reference : accessSelected())
				accessDM().accessTabletop().demandGump(new HandoutGump(accessDM(), new HandoutIdentifier(reference)));
		}
	}

	/**
	 * Shares the selected handouts with every connected Player, or revokes them.
	 */
	private class ShareAction extends AbstractAction {
		/**
		 * True for the Share action and false for Revoke; buildConsoleActions builds one instance
		 * of each.
		 */
		private final boolean _share;

		private ShareAction(boolean share) {
			super(share ? "Share" : "Revoke");
			putValue(SHORT_DESCRIPTION, share ? "Show the selected Handouts to every connected Player"
					: "Take the selected Handouts back from every Player");
			_share = share;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			HandoutMemory memory = accessDM().accessHandoutMemory();
			// Changes share state for each selected handout and each player username known at this
			// moment; players missing from resolveAllPlayerUsernames are left as they are.
			for (StoredHandoutReference reference : accessSelected())
				for (String username : accessDM().resolveAllPlayerUsernames())
					if (_share)
						memory.share(reference.accessID(), username);
					else
						memory.unshare(reference.accessID(), username);

			// Copies and sends the whole loaded row list, not just the selection, even when
			// nothing was selected; the repaint updates the Shared column.
			accessDM().accessChannels().sendHandouts(new ArrayList<StoredHandoutReference>(accessRows()));
			accessTable().repaint();
		}
	}

	private class DeleteAction extends AbstractAction {
		private DeleteAction() {
			super("Delete");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			final List<StoredHandoutReference> selected = accessSelected();
			// Short-circuits here: an empty selection has already shown its error, so no
			// confirmation is asked.
			if (selected.isEmpty() || !D20LF.Dlg.showConfirmation(accessBlockable(), "Delete " + selected.size() + " Handouts?"))
				return;

			new BlockerControl("DeleteHandoutsTask", "Deleting...", accessBlockable(), false) {
				{
					startThread();
				}

				@Override
				protected void work() {
					try {
						for (StoredHandoutReference reference : selected)
							accessDM().accessHandoutMemory().forget(reference.accessID());
						accessDM().accessStoredObjManager().batchDeleteAndRemove(DM.StoredCategory.HANDOUT, selected);
					} catch (Exception e) {
						D20LF.Dlg.showError(accessBlockable(), "Failed to delete one or more of the selected Handouts.", e);
					}
					// Runs even after a failure, so the table shows whatever is left.
					updateTable();
					// Queued on the event thread, so the copy of the rows is taken when the queued
					// task runs there, not on the worker.
					SwingUtilities.invokeLater(() -> accessDM().accessChannels()
							.sendHandouts(new ArrayList<StoredHandoutReference>(accessRows())));
				}
			};
		}
	}

	/**
	 * Stores every handout ("handout..." entries) of an imported GlavBall; off the event thread.
	 */
	public static ArrayList<StoredHandoutReference> extractHandoutsFromBall(DM dm, BlockerView blocker, GlavBall glavball,
			boolean encrypted) throws UserVisibleException {
		ArrayList<StoredHandoutReference> handouts = new ArrayList<StoredHandoutReference>();
		// Only keys that start with "handout" are read; every other entry of the ball is skipped.
		for (String entry : glavball.getFileKeys()) {
			if (!entry.startsWith("handout"))
				continue;
			try {
				// Each entry is unpacked to memory and parsed from XML; an object of another type
				// fails the cast and is reported like any other failure.
				HandoutTemplate template = (HandoutTemplate) XML.fromXML(glavball.unpackToMemory(entry));
				// An encrypted import marks every handout as encrypted; a template that is already
				// encrypted stays encrypted even when encrypted is false.
				template.setEncrypted(encrypted || template.isEncrypted());
				StoredHandoutReference reference = new StoredHandoutReference(template);
				dm.addStoredHandout(reference);
				handouts.add(reference);
			} catch (UserVisibleException uve) {
				// Rethrown, which stops the whole import; handouts stored before the failure stay
				// stored, but their list is not returned.
				throw uve;
			} catch (Exception e) {
				// Other failures are shown against the blocker, and the loop goes on with the next
				// entry.
				D20LF.Dlg.showError(blocker, "Failed to import Handout: " + entry, e);
			}
		}
		return handouts;
	}
}
