/*
 * Shows every product blueprint of the publisher model in a five-column table, with New, Edit and
 * Delete buttons. New and Edit replace this card with a ManageProductCard that refers back here.
 * The table is refilled by refresh, which copies the model's blueprint list on the event thread;
 * Delete and recognizeUpdatedProduct both trigger it. The static acquire helpers and
 * ExistingProductByNameException give the product cards a shared way to validate required text and
 * file input, while peekKnownCategories and hasProductByName query all blueprints. OK and Cancel
 * both just close the window.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.FileChooserVC;
import com.calsatro.d20.common.lf.LastUpdatedCellRenderer;
import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The first card of the publisher: every product of the creator, to create, edit or delete.
 */
final class AllProductsCard extends ProductOKCancelCard {
	private static final long serialVersionUID = 1L;

	/** The Marketplace's categories offered first; a creator may type another. */
	private static final String[] CATEGORIES = {"Adventures", "Maps", "Map Tiles", "Creatures", "Creature Tokens", "Items", "Handouts", "Rules"};

	private final ProductsTableModel _tableModel;
	private final JTable _table;

	AllProductsCard(ProductPublisherWRP wrp) {
		super(wrp);
		_tableModel = new ProductsTableModel();
		_table = LAF.Table.common();
		_table.setModel(_tableModel);
		// Column 3 is "Uploaded", which holds the blueprint's last upload, so it gets the
		// last-updated renderer; reordering declareColumns means moving this index too.
		_table.getColumnModel().getColumn(3).setCellRenderer(new LastUpdatedCellRenderer());
		refresh();
	}

	private void refresh() {
		// The list is copied so the table does not share the model's list, and the assignment is
		// deferred to the event thread, so the old rows may show until it runs.
		SwingUtilities.invokeLater(() -> _tableModel.assignList(new ArrayList<>(peekWRP().peekModel().peekBlueprints())));
	}

	private class ProductsTableModel extends AbstractTableModelBackedByList<ProductBlueprintModel> {
		private static final long serialVersionUID = 1L;

		@Override
		public Object resolveValue(ProductBlueprintModel row, int column) {
			ProductHandle handle = row.getHandle();
			// Columns follow declareColumns; any index past 3 falls to the default branch, which
			// shows "Yes" for local changes and blank otherwise.
			switch (column) {
				case 0:
					return handle.getName();
				case 1:
					return handle.getCategory();
				case 2:
					return handle.getPrice();
				case 3:
					return row.getLastUploaded();
				default:
					return row.isLocalChanges() ? "Yes" : "";
			}
		}

		@Override
		public String[] declareColumns() {
			return new String[]{"Name", "Category", "Gold", "Uploaded", "Local Changes"};
		}
	}

	@Override
	protected JComponent buildCenterContent() {
		JComponent console = LAF.Area.clear(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		console.add(LAF.Button.common(new NewAction()));
		console.add(LAF.Button.common(new EditAction()));
		console.add(LAF.Button.common(new DeleteAction()));

		JComponent area = LAF.Area.clear(0, 2);
		area.add(LAF.Label.common("Products of " + peekWRP().peekModel().getCompany().getName()), BorderLayout.NORTH);
		area.add(LAF.Area.sPane(_table), BorderLayout.CENTER);
		area.add(console, BorderLayout.SOUTH);
		return area;
	}

	private ProductBlueprintModel peekSelected() {
		int row = _table.getSelectedRow();
		// The view row is converted to a model row, so the right blueprint is found even if the
		// table is sorted; null means nothing is selected.
		return row < 0 ? null : _tableModel.accessRow(_table.convertRowIndexToModel(row));
	}

	private class NewAction extends AbstractAction {
		NewAction() {
			super("New...");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			ProductPublisherModel model = peekWRP().peekModel();
			// The new handle takes the model's next local ID, the first entry of CATEGORIES, and
			// otherwise empty or zero values; nothing is added to the model here.
			ProductHandle handle = new ProductHandle(model.nextLocalID(), "", "", CATEGORIES[0], 0);
			pokeCard(new ManageProductCard(peekWRP(), new ProductBlueprintModel(handle), AllProductsCard.this));
		}
	}

	private class EditAction extends AbstractAction {
		EditAction() {
			super("Edit...");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			ProductBlueprintModel blueprint = peekSelected();
			if (null != blueprint)
				pokeCard(new ManageProductCard(peekWRP(), blueprint, AllProductsCard.this));
		}
	}

	private class DeleteAction extends AbstractAction {
		DeleteAction() {
			super("Delete");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			ProductBlueprintModel blueprint = peekSelected();
			if (null == blueprint)
				return;
			String msg = "Delete " + blueprint.getHandle().getName() + " from your Products here? A Product already on the Marketplace stays there.";
			if (!D20LF.Dlg.showConfirmation(peekWRP(), msg))
				return;
			// The blueprint is removed from the model before saving. If the save fails, the error
			// is shown but the blueprint stays removed in memory, and the table is refreshed
			// either way.
			ProductPublisherWRP wrp = peekWRP();
			wrp.peekModel().removeBlueprint(blueprint);
			try {
				wrp.saveModel();
			} catch (UserVisibleException uve) {
				D20LF.Dlg.showError(wrp, uve);
			}
			refresh();
		}
	}

	Vector<String> peekKnownCategories() {
		// Built-in categories come first, in order, followed by each non-empty category a
		// blueprint uses that is not yet listed. Example: blueprints in "Maps" and "Spells" give
		// the eight built-ins followed by "Spells". The comparison is case-sensitive, so "items"
		// would be added beside "Items".
		Vector<String> categories = new Vector<>();
		for (String category : CATEGORIES)
			categories.add(category);
		for (ProductBlueprintModel blueprint : peekWRP().peekModel().peekBlueprints()) {
			String category = blueprint.getHandle().getCategory();
			if (!category.isEmpty() && !categories.contains(category))
				categories.add(category);
		}
		return categories;
	}

	/**
	 * Whether another product (one of another ID) has the name, ignoring case.
	 */
	boolean hasProductByName(String name, int id) {
		for (ProductBlueprintModel blueprint : peekWRP().peekModel().peekBlueprints()) {
			ProductHandle handle = blueprint.getHandle();
			// The product's own ID is skipped, so keeping its current name, in any letter case, is
			// not a clash.
			if (handle.getId() != id && handle.getName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	/**
	 * A product was saved or uploaded (null when only saved here): shows the products again.
	 */
	void recognizeUpdatedProduct(ProductMetaData product) {
		// The argument is not used; saving and uploading both just refill the table.
		refresh();
	}

	static String acquire(String label, JTextComponent text) throws UserVisibleException {
		// The text is trimmed before the emptiness check.
		return acquire(label, text.getText().trim(), text);
	}

	/**
	 * The value, which may not be empty; the focus goes to the component when it is.
	 */
	static String acquire(String label, String value, JComponent focus) throws UserVisibleException {
		// A blank value moves focus to the given component before throwing, so the user lands on
		// the field to fix; the value returned is trimmed.
		if (null == value || value.trim().isEmpty()) {
			focus.requestFocus();
			throw new UserVisibleException("Please provide the " + label);
		}
		return value.trim();
	}

	/**
	 * The chosen file's path; when required it may not be empty and the file must exist.
	 */
	static String acquire(String label, FileChooserVC vc, boolean required) throws UserVisibleException {
		String path = vc.peekFilename().trim();
		// An optional path is returned trimmed and unchecked, and may be empty.
		if (!required)
			return path;
		acquire(label, path, vc.peekTextField());
		// Only after the non-empty check must the path name an existing regular file; a folder
		// path fails here.
		if (!new File(path).isFile()) {
			vc.peekTextField().requestFocus();
			throw new UserVisibleException("The " + label + " file was not found: " + path);
		}
		return path;
	}

	static final class ExistingProductByNameException extends UserVisibleException {
		private static final long serialVersionUID = 1L;

		ExistingProductByNameException() {
			super("You already have a Product by this name. Please choose another.");
		}
	}

	@Override
	protected void recognizeOK() {
		closeWindow();
	}

	@Override
	protected void recognizeCancel() {
		closeWindow();
	}

	private void closeWindow() {
		// When the card has no window ancestor, nothing is closed.
		Window window = SwingUtilities.getWindowAncestor(this);
		if (null != window)
			window.dispose();
	}
}
