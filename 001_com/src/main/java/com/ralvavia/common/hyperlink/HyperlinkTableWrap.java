/*
 * Shows an editable, filterable JavaFX table of hyperlinks, built on a filtered-table base whose
 * unfiltered list this class edits. Each row has a trigger button, editable name and target
 * columns, and a delete button. Adding a row, editing a name or target, and deleting a row each
 * call notifyInvalidationListeners, so observers hear of the change. Row cells map their displayed
 * index through peekFilteredItem, so button actions act on the row as currently filtered. Deletion
 * asks for confirmation on the Swing thread, then changes the list back on the JavaFX thread.
 */
package com.ralvavia.common.hyperlink;

import com.ralvavia.jfx.node.table.ButtonTableCell;
import com.ralvavia.jfx.node.table.D20FilteredTableWrap;
import com.evrenix.jfx.node.table.FilteredTableWrap;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;

import java.util.List;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.BorderPane;
import javafx.util.Callback;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class HyperlinkTableWrap extends D20FilteredTableWrap<D20Hyperlink> {

	private static final Logger lg = Logger.getLogger(HyperlinkTableWrap.class);
	
	private final AbstractApp<?> _app;
	
	public HyperlinkTableWrap(final AbstractApp<?> app, List<D20Hyperlink> items) {
		super(FXCollections.<D20Hyperlink> observableArrayList(items));
		
		_app = app;
	}
	
	@Override
	protected Node buildBottom() {
		Button buttonNew = new Button("New");
		buttonNew.setOnAction(event -> {
			// The filter is reset first so the new row, named "Unnamed" with an empty URI, is not
			// hidden by an active filter.
			peekFilter().reset();
			peekUnfilteredItems().add(new D20Hyperlink());
			notifyInvalidationListeners();
		});

		BorderPane area = new BorderPane(super.buildBottom());
		area.setLeft(buttonNew);
		return area;
	}
	
	@Override
	protected List<String> resolveFilterMatchers(D20Hyperlink item) {
		// _matches is one shared static list with two slots, overwritten for each item. The
		// returned list is only valid until the next call, and two items must not be resolved at
		// the same time.
		_matches.set(0, item.getName());
		_matches.set(1, item.getUri());
		return _matches;
	}
	private static final List<String> _matches = FilteredTableWrap.buildReusableMatches(2);

	@Override
	protected void trigger(D20Hyperlink item) {
	}
	
	@Override
	protected void configureTable(TableView<D20Hyperlink> table) {
		TableColumn<D20Hyperlink, String> colName = new TableColumn<>("Trigger Name");
		colName.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<D20Hyperlink,String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<D20Hyperlink, String> param) {
				return new ReadOnlyStringWrapper(param.getValue().getName());
			}
		});
		colName.setEditable(true);	
		colName.setCellFactory(TextFieldTableCell.forTableColumn());
		colName.setOnEditCommit(event -> {
			// The edited link is found by its row position in the table's current items. The table
			// is redrawn from the link itself, because the cell value factory wraps a fresh value
			// on each call.
			table.getItems().get(event.getTablePosition().getRow()).setName(event.getNewValue());
			notifyInvalidationListeners();
		});
		
		TableColumn<D20Hyperlink, String> colURI = new TableColumn<>("Target (URI/URL)");
		colURI.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<D20Hyperlink,String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<D20Hyperlink, String> param) {
				// Trimmed for display only; a URI set through the constructor keeps any
				// surrounding spaces in storage.
				return new ReadOnlyStringWrapper(param.getValue().getUri().trim());
			}
		});
		colURI.setEditable(true);	
		colURI.setCellFactory(TextFieldTableCell.forTableColumn());
		colURI.setOnEditCommit(event -> {
			// Surrounding whitespace is dropped before storing; for example " abc " is stored as
			// "abc".
			table.getItems().get(event.getTablePosition().getRow()).setUri(event.getNewValue().trim());
			notifyInvalidationListeners();
		});
		
		ObservableList<TableColumn<D20Hyperlink, ?>> columns = table.getColumns();
		// Columns run trigger, name, target, delete; buildColumn takes a supplier, so each cell it
		// creates gets its own button cell.
		columns.add(ButtonTableCell.buildColumn(() -> new TriggerCell()));
		columns.add(colName);
		columns.add(colURI);
		columns.add(ButtonTableCell.buildColumn(() -> new DeleteCell()));
		
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		// Per-column editable flags only take effect when the table itself is editable.
		table.setEditable(true);
	}

	private class TriggerCell extends HyperlinkCell {
		public TriggerCell() {
			super("view");
		}
		
		@Override
		protected EventHandler<ActionEvent> peekHandler() {
			// The link is looked up when the button is pressed, not when the cell is built, so a
			// reused cell acts on its current row.
			return event -> _app.triggerHyperlink(peek());
		}
	}

	private class DeleteCell extends HyperlinkCell {
		public DeleteCell() {
			super("minix");
		}
		
		@Override
		protected EventHandler<ActionEvent> peekHandler() {
			// The confirmation dialog is Swing, so it runs on the Swing thread against the wrap's
			// Swing anchor; if there is no anchor, nothing happens.
			return event -> SwingUtilities.invokeLater(() -> peekSwingWrap().ifPresent(anchor -> {
				if(D20LF.Dlg.showConfirmation(anchor, "Delete this Trigger?")) {
					JFXThread.runSafe(() -> {
						// peek() runs here, after the dialog has closed, so it uses the cell's
						// index at that moment.
						peekUnfilteredItems().remove(peek());
						updateTable();
						notifyInvalidationListeners();
					});
				}
			}));
		}
	}
	
	private abstract class HyperlinkCell extends ButtonTableCell<D20Hyperlink, String> {
		
		HyperlinkCell(String style) {
			super(style);
		}
		
		protected final D20Hyperlink peek() {
			// getIndex is the cell's position in the displayed rows, which peekFilteredItem maps
			// to a link in the filtered view, not the full list.
			int index = getIndex();
			return peekFilteredItem(index);
		}
	}
}
