/*
 * A JavaFX table of marketplace products, filtered by a text filter over name and publisher, by a
 * category choice box and by a product-mode choice box. The category list is rebuilt whenever the
 * unfiltered items change; that listener needs buildBottom to have already created
 * _choiceCategory. Each row's status cell shows one of three things: import and delete buttons for
 * local products, a download button for remote ones, or a progress bar with a cancel button while
 * that product downloads. startDownload allows only one download at a time: it registers progress
 * properties, then runs DownloadLogic on a new thread. The recognize methods, on the FX thread,
 * drop that entry and refresh the table.
 */
package com.calsatro.d20.dm.dlc;

import com.ralvavia.jfx.node.table.D20FilteredTableWrap;
import com.ralvavia.jfx.node.table.NodeTableCell;
import com.evrenix.jfx.JFXCommon;
import com.evrenix.jfx.node.table.FilteredTableWrap;
import com.evrenix.jfx.thread.JFXThread;
import com.evrenix.jfx.thread.JFXThreadOnly;
import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.common.util.Stoppable;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20server.communications.messages.ProductMetaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import javafx.beans.property.FloatProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.util.Pair;

import org.apache.log4j.Logger;

final class ContentTableWrap extends D20FilteredTableWrap<DownloadedProduct> {
	private static final String WILDCARD="*";
	
	private static final Logger lg = Logger.getLogger(ContentTableWrap.class);
	
	/**
	 * A single two-slot list, static and shared by every instance and every call.
	 * resolveFilterMatchers overwrites it each time, so a returned list is only valid until the
	 * next call.
	 */
	private static final List<String> _matches = FilteredTableWrap.buildReusableMatches(2);

	private final DownloadedContentGump _aspect;

	private final MyContentWrap _wrap;

	/**
	 * Maps a product ID to its progress fraction (0 to 1) and status message, which progress bars
	 * bind to. A non-empty map means a download is running.
	 */
	private final Map<Integer, Pair<FloatProperty,StringProperty>> _downloadsInProgress;

	private final MarketplaceProductsReport _report;

	private ChoiceBox<String> _choiceCategory;

	private ChoiceBox<ProductMode> _choiceMode;
	
	/**
	 * Stop signal for the current download. It is null when none is running or after one is
	 * recognized as finished or aborted.
	 */
	private Stoppable _stopper;
	
	ContentTableWrap(DownloadedContentGump aspect, MyContentWrap wrap) {
		_aspect = aspect;
		_wrap = wrap;
		_downloadsInProgress = new HashMap<>();
		_report = new MarketplaceProductsReport();
		
		peekUnfilteredItems().addListener(new ListChangeListener<DownloadedProduct>() {
			@Override
			public void onChanged(Change<? extends DownloadedProduct> c) {
				lg.debug("Updating categories");
				// A set removes duplicates, so products in categories "Maps", "Maps" and "Art"
				// give the choice box "*", "Art", "Maps".
				Set<String> cats = new HashSet<>();
				for(DownloadedProduct product:c.getList()){
					cats.add(product.getInfo().getCategory());
				}
				List<String> sorted = new ArrayList<>(cats);
				Collections.sort(sorted);
				
				SingleSelectionModel<String> selectionModel = _choiceCategory.getSelectionModel();
				// The previous selection is read before the items are cleared, then restored. If
				// nothing was selected, the wildcard is selected.
				String selectedItem = selectionModel.getSelectedItem();

				ObservableList<String> items = _choiceCategory.getItems();
				items.clear();
				items.add(WILDCARD);
				items.addAll(sorted);
				
				selectionModel.clearSelection();
				selectionModel.select(selectedItem!=null?selectedItem:WILDCARD);
				_choiceCategory.requestLayout();
			}
		});
	}

	@Override
	protected List<String> resolveFilterMatchers(DownloadedProduct item) {
		DownloadedProductInfo info = item.getInfo();
		// Slot 0 holds the name and slot 1 the publisher; these are the two strings the base text
		// filter matches against.
		_matches.set(0, info.getName());
		_matches.set(1, info.getPublisher());

		return _matches;
	}

	@Override
	protected void configureTable(TableView<DownloadedProduct> table) {
		{
			TableColumn<DownloadedProduct, String> colName = new TableColumn<>("Product Name");
			colName.setCellValueFactory((param) -> new ReadOnlyStringWrapper(param.getValue().getInfo().getName()));
			
			TableColumn<DownloadedProduct, String> colPublisher = new TableColumn<>("Publisher");
			colPublisher.setCellValueFactory((param) -> new ReadOnlyStringWrapper(param.getValue().getInfo().getPublisher()));
			
			TableColumn<DownloadedProduct, DownloadedProduct> colStatus = new TableColumn<>("Status");
			// The status column's value is the whole product, so ActionColumnCell can decide which
			// controls to show from its local and download state.
			colStatus.setCellValueFactory((param) -> new ReadOnlyObjectWrapper<>(param.getValue()));
			
			colStatus.setCellFactory((param) -> new ActionColumnCell());
			
			
			{
				// Minimum and maximum widths are set equal to pin the status column to 64 pixels
				// while the constrained resize policy shares the rest between name and publisher.
				double width = 64.;
				colStatus.setMinWidth(width);
				colStatus.setMaxWidth(width);
			}

			ObservableList<TableColumn<DownloadedProduct, ?>> columns = table.getColumns();
			columns.add(colName);
			columns.add(colPublisher);
			columns.add(colStatus);
		}

		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		
		table.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		
		triggerOnDoubleClick();
		triggerOnEnterKey();
	}
	
	private Optional<String> peekCategory(){
		return Optional.ofNullable(_choiceCategory.getSelectionModel().getSelectedItem());
	}

	@Override
	protected Node buildBottom() {
		_choiceCategory = new ChoiceBox<>();
		// Changing category re-runs the filter, which reads the selection through peekCategory.
		_choiceCategory.setOnAction((event)->updateTable());
		_choiceCategory.setTooltip(new Tooltip("Filter to a specific category or * to show all categories"));
		
		_choiceMode = new ChoiceBox<>();
		_choiceMode.getItems().setAll(ProductMode.values());
		SingleSelectionModel<ProductMode> selectionModel = _choiceMode.getSelectionModel();
		// Selecting the first mode up front means the filter's mode lookup has a value before the
		// user picks one.
		selectionModel.selectFirst();
		selectionModel.selectedItemProperty().addListener((ChangeListener) (obs, old, neo) -> updateTable());
		
		BorderPane area = new BorderPane(super.buildBottom());
		area.setLeft(_choiceCategory);
		area.setRight(_choiceMode);

		return area;
	}

	@Override
	protected Function<DownloadedProduct, Boolean> defineFilter(String filter) {
		Function<DownloadedProduct, Boolean> superFilter = super.defineFilter(filter);

		// Checks run in this order: the base text filter, then the category (skipped for "*" or no
		// selection), then the in-progress override, then the local or remote acceptance of the
		// selected mode.
		return (entry) -> {
			Boolean supered = superFilter.apply(entry);
			if(!supered)return Boolean.FALSE;
			
			Optional<String> optCategory = peekCategory();
			if(optCategory.isPresent()) {
				String cat = optCategory.get();
				if (!WILDCARD.equals(cat)) {
					if (!cat.equals(entry.getInfo().getCategory())) {
						return Boolean.FALSE;
					}
				}
			}

			if (_downloadsInProgress.containsKey(entry.peekID())) {
				// Downloads in progress stay visible regardless of the mode
				return Boolean.TRUE;
			}

			ProductMode mode = _choiceMode.getSelectionModel().getSelectedItem();
			return entry.isLocal()?
					mode.acceptLocal():
					mode.acceptRemote();
		};
	}
	
	void startDownload(DownloadedProduct product){
		JFXThread.throwIfNotApplicationThread();
		
		lg.info("Starting download for: "+product);
		
		// Only one download may run at a time. A second request while the map is non-empty is
		// logged and ignored; download buttons are also disabled then.
		if(!_downloadsInProgress.isEmpty()) {
			lg.info("Prevented simo download: "+product);
			return;
		}
		
		_stopper = new Stoppable();
		
		final Integer id = product.peekID();

		// Cached metadata is looked up now; the lookup function falls back to fetching a fresh
		// report from the server when the product is not cached.
		ProductMetaData productMetaData = _report.getAllPublishedProducts().get(id);

		// Returns the cached metadata if present. Otherwise it builds a fresh report from the
		// server and merges it into _report through JFXThread.runSafeWait, matching peekReport's
		// FX-thread-only access. It returns empty when the product is absent or the fetch throws.
		Function<GMLive, Optional<ProductMetaData>> metaDataLookup = (live)->{
			lg.debug("Looking for meta data for: " + product);
			if (null != productMetaData) {
				lg.debug("Product already cached");
				return Optional.of(productMetaData);
			}
			
			try {
				MarketplaceProductsReport report = MarketplaceProductsReport.populate(live);
				
				ProductMetaData fresh = report.getAllPublishedProducts().get(id);
				if (null != fresh) {
					JFXThread.runSafeWait(()->_report.merge(report));
					
					return Optional.of(fresh);
				} else {
					lg.warn("Failed to find product on Server");
				}
			} catch (Exception e1) {
				lg.error("Failed to get product report", e1);
			}
			
			return Optional.empty();
		};
		
		try {
			SimpleFloatProperty progressNumber = new SimpleFloatProperty(0f);
			SimpleStringProperty progressMessage = new SimpleStringProperty("Initializing...");
			// The progress entry is registered before the thread starts. That lets the updateTable
			// call below render this row as a progress bar and keeps it visible whatever mode is
			// selected.
			_downloadsInProgress.put(id, new Pair<>(progressNumber,progressMessage));	
			
			ProgressListener listen = new ProgressListener(){
	
				@Override
				public void updateMessage(String message){
					lg.info("Progress: " + message);
					// Progress callbacks can arrive off the FX thread, so property updates are
					// posted with JFXThread.runSafe.
					JFXThread.runSafe(()->progressMessage.set(message));
				}

				@Override
				public void updateProgress(float percentComplete){
					// The listener reports 0 to 100, while ProgressBar expects 0 to 1; for
					// example, 45 becomes 0.45.
					JFXThread.runSafe(()->progressNumber.set(percentComplete / 100f));
				}

				@Override
				public void updateProgress(float percentComplete, String message){
					updateMessage(message);
					updateProgress(percentComplete);
				}};
			
			DownloadLogic logic = new DownloadLogic(_aspect,metaDataLookup,_stopper,listen);
			(new Thread(logic)).start();
	
			updateTable();
		} catch ( Exception e ) {
			lg.error("Failed to start download for: "+product,e);
		}
	}
	
	@JFXThreadOnly
	void recognizeAbortedDownload(ProductMetaData product){
		JFXThread.throwIfNotApplicationThread();
		
		// The product's server ID is mapped through DownloadedProduct.peekID to the same key used
		// when the entry was added in startDownload.
		_stopper = null;
		_downloadsInProgress.remove(DownloadedProduct.peekID(product.getId()));
		updateTable();
	}
	
	@JFXThreadOnly
	void recognizeProductDownloaded(ProductMetaData product){
		JFXThread.throwIfNotApplicationThread();
		
		_stopper = null;
		_downloadsInProgress.remove(DownloadedProduct.peekID(product.getId()));
		updateTable();
	}

	@Override
	protected void trigger(DownloadedProduct item) {
		_aspect.showProductInMarketplace(item.peekID());
	}

	@JFXThreadOnly
	MarketplaceProductsReport peekReport(){
		JFXThread.throwIfNotApplicationThread();
		
		return _report;
	}

	private class ActionColumnCell extends NodeTableCell<DownloadedProduct, DownloadedProduct> {
		private Node buildLocal(DownloadedProduct product){
			Button button = JFXCommon.style(new Button("Import"), "button-table");
			// Import is delegated to the aspect by ID; deletion passes a one-element list to the
			// content wrap.
			button.setOnAction((event) -> _aspect.startImport(product.peekID()));
			button.setTooltip(new Tooltip("Import Assets and/or Resources from this Product"));
			
			Button buttonX = JFXLAF.Bttn.icon("minix");
			buttonX.setOnAction((event) -> _wrap.deleteProducts(Collections.singletonList(product)));
			buttonX.setTooltip(new Tooltip("Delete the local copy of this Product"));
			
			BorderPane pane = new BorderPane(button);
			pane.setRight(buttonX);
			
			return pane;
		}
		
		private Node buildRemote(DownloadedProduct product){
			Button button = JFXCommon.style(new Button("Download"), "button-table");
			// The button is disabled while any download is running. Its state is fixed when the
			// cell graphic is built, so it changes only when the table refreshes.
			button.setDisable(!_downloadsInProgress.isEmpty());
			button.setOnAction((event) -> startDownload(product));
			button.setTooltip(new Tooltip("Download this Product from the Archive"));
			
			return button;
		}
		
		@Override
		protected Node prepGraphic(DownloadedProduct product){
			VBox area = new VBox();

			Node node;
			Integer id = product.peekID();
			if (_downloadsInProgress.containsKey(id)) {
				// Rather than show an import or download button,
				// show a progress bar indicating that a download is in progress
				node = buildDownloadInProgress(id);
			} else {
				node = product.isLocal() ? buildLocal(product) : buildRemote(product);
			}

			area.getChildren().setAll(node);
			
			area.setFillWidth(true);
			return area;
		}

		private Node buildDownloadInProgress(Integer id) {
			ProgressBar progressBar = new ProgressBar();
			
			Tooltip tooltip = new Tooltip();
			progressBar.setTooltip(tooltip);
			
			Pair<FloatProperty,StringProperty> progress = _downloadsInProgress.get(id);
			// The entry may already have been removed by the time the graphic is built; the bar is
			// then left unbound.
			if( null != progress){
				progressBar.progressProperty().bind(progress.getKey());
				tooltip.textProperty().bind(progress.getValue());
			}
			
			Button buttonX = JFXLAF.Bttn.icon("minix");
			buttonX.setOnAction((event) -> {
				// Cancelling only signals the stopper and disables the button to avoid repeat
				// signals. The row stays a progress bar until its entry is removed from
				// _downloadsInProgress and the table refreshes.
				if( null != _stopper){
					_stopper.signalDeath();
					buttonX.setDisable(true);
				}});
			buttonX.setTooltip(new Tooltip("Cancel the download in progress"));

			BorderPane pane = new BorderPane(progressBar);
			pane.setRight(buttonX);
			
			return pane;
		}

		@Override
		protected void releaseGraphic(){
			// nothing needed here
		}
	}
}
