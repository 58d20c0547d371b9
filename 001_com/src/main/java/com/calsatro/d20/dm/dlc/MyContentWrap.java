/*
 * Shows the locally downloaded marketplace products in a table wrapped by a blocker region that
 * runs background tasks. buildNode creates the table and queues InitTask, which scans the gump for
 * products and replaces the table's unfiltered items on the JavaFX thread. sync, startDownload and
 * recognizePurchase each write a product info XML file beside the product's encrypted asset path,
 * rescan, and then look the product up in the table. Deletion asks for confirmation on the Swing
 * thread before DeleteTask runs through the blocker. _blocker and _table are assigned only in
 * buildNode, so refresh, deleteProducts and the lookups need the node built first.
 */
package com.calsatro.d20.dm.dlc;

import com.ralvavia.jfx.node.D20SimpleNodeWrap;
import com.evrenix.common.FileCommon;
import com.evrenix.jfx.image.ImageCoupling;
import com.evrenix.jfx.node.ImageBestFitRegion;
import com.evrenix.jfx.thread.BlockerRegion;
import com.evrenix.jfx.thread.BlockerTask;
import com.evrenix.jfx.thread.JFXThread;
import com.evrenix.jfx.thread.JFXThreadNever;
import com.evrenix.jfx.thread.JFXThreadOnly;
import com.evrenix.jfx.thread.JFXThreadSafe;
import com.calsatro.lf.MinPause;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.MarketplaceContentLibrary;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.d20server.communications.messages.ProductMetaData;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

class MyContentWrap extends D20SimpleNodeWrap implements DownloadHandler {
	private static final Logger lg = Logger.getLogger(MyContentWrap.class);
	
	private final DownloadedContentGump _gump;
	private BlockerRegion _blocker;
	private ContentTableWrap _table;
	
	MyContentWrap(final DownloadedContentGump gump) {
		_gump = gump;
	}
	
	@Override
	protected Node buildNode() {
		final BorderPane pane = new BorderPane();
		
		_table = new ContentTableWrap(_gump, this);
		pane.setCenter(_table.peekNode());
		
		peekSelected().addListener(new ListChangeListener<DownloadedProduct>() {
			@Override
			public void onChanged(Change<? extends DownloadedProduct> c) {
				updateDetail();
			}
		});
		
		updateDetail();
		
		_blocker = new BlockerRegion(pane);
		// The first scan is queued with runSafeLater instead of being bound here, so buildNode
		// returns the blocker before InitTask starts.
		JFXThread.runSafeLater(() -> _blocker.bindTo(new InitTask()));
		
		// The blocker wraps the pane, so the blocker is the node that goes into the scene.
		return _blocker;
	}
	
	private ObservableList<DownloadedProduct> peekSelected() {
		return _table.peekTable().getSelectionModel().getSelectedItems();
	}
	
	private class InitTask extends BlockerTask {
		@Override
		protected void performTask() {
			updateTable(_gump.scanForProducts());
		}
	}
	
	@JFXThreadSafe
	private void updateTable(final List<DownloadedProduct> products) {
		// setAll replaces the whole list, so repeated scans never duplicate entries. runSafe lets
		// this be called from the background task.
		JFXThread.runSafe(() -> _table.peekUnfilteredItems().setAll(products));
	}
	
	void refresh() {
		// Reruns the same full scan as the initial load.
		_blocker.bindTo(new InitTask());
	}
	
	@JFXThreadNever
	void sync(final BlockerView blocker) {
		// Started before the transaction and concluded at the end of the method.
		final MinPause paws=MinPause.quick();
		
		_gump.transact(live -> {
			
			// Errors from building the report are shown in a dialog over the blocker. syncProduct
			// catches its own failures, so those are only logged.
			try{
				final MarketplaceProductsReport report=MarketplaceProductsReport.populate(live);
				
				final Set<Integer> ownedProductIDs = report.getOwnedProductIDs();
				// Only products that are both published and owned are synced. For example, owned
				// IDs {3, 7} and published IDs 3 and 5 sync only product 3.
				for(final ProductMetaData product:report.getAllPublishedProducts().values())
					if(ownedProductIDs.contains(product.getId()))
						syncProduct(product);
			}catch(final Exception e) {
				D20LF.Dlg.showError(blocker, "Problem occurred during sync",e);
			}
		});
		
		// The rescan runs after the transaction even if the sync failed, so the table reflects
		// whatever info files exist.
		updateTable(_gump.scanForProducts());
		
		paws.conclude();
	}
	
	/**
	 * Writes the product's metadata and license holder as XML next to its encrypted asset
	 * location. Failures are logged and not rethrown, so callers always go on to rescan.
	 */
	private void syncProduct(final ProductMetaData product) {
		lg.debug("Syncing product: "+product);
		
		try {
			final String owner = _gump.peekDM().peekLicenseHolder();
			DownloadedProductInfo info = new DownloadedProductInfo(product, owner);
			
			File encryptedFile = DownloadedContentGump.peekAssetLocalEncryptedFile(product.getId(), owner);
			File infoFile = MarketplaceContentLibrary.defineInfoFile(encryptedFile);
			
			// Creates any missing directories before the XML write.
			FileCommon.ensurePathExists(infoFile);
			
			XML.toXML(info, infoFile);
		}catch(Exception e) {
			lg.error("Failed to sync.",e);
		}
	}

	private void updateDetail() {
	}
	

	@Deprecated
	private class DetailWrap extends D20SimpleNodeWrap{
		private Label _labelName;
		private Button _buttonDelete;
		private ImageCoupling _coupling;
		
		@Override
		protected Node buildNode() {
			_labelName = new Label("?");
			
			_buttonDelete = new Button("Delete Local");
			_buttonDelete.setTooltip(new Tooltip("Deletes the local version of this Product"));
			_buttonDelete.setOnAction((final ActionEvent event) -> {
			});
			
			final ObjectProperty<Image> detailImage = new SimpleObjectProperty<Image>();
			final ImageBestFitRegion imageRegion = new ImageBestFitRegion(detailImage);
			imageRegion.setPrefSize(100, 100);
			_coupling = new ImageCoupling(detailImage);
			
			final BorderPane pane = new BorderPane();
			pane.setTop(_labelName);
			pane.setLeft(imageRegion);
			pane.setRight(_buttonDelete);
			
			return pane;
		}
		
		private void update(final List<DownloadedProduct> selected) {
			// Delete is enabled for any non-empty selection, including multiple products, but a
			// name and thumbnail are shown only for exactly one.
			if(selected.isEmpty()) {
				_labelName.setText("Select a Product");
				_buttonDelete.setDisable(true);
				_coupling.clear();
			}else {
				_buttonDelete.setDisable(false);
				if(selected.size()==1)
					update(selected.get(0));
				else {
					_labelName.setText("Multiple selection");
					_coupling.clear();
				}
			}
		}
		
		private void update(final DownloadedProduct product) {
			_labelName.setText(product.getInfo().getName());
			final File imageFile = MarketplaceContentLibrary.defineThumbnailFile(product.getFile());
			_coupling.load(imageFile);
		}
	};

	void deleteProducts(final List<DownloadedProduct> products) {
		// The confirmation dialog runs on the Swing thread, and DeleteTask is bound only if the
		// user confirms.
		SwingUtilities.invokeLater(() -> {
			if(D20LF.Dlg.showConfirmation(_gump.accessFrame(), "Are you sure you want to delete your local copy?"))
				_blocker.bindTo(new DeleteTask(products));
		});
	}

	private class DeleteTask extends BlockerTask {
		private final List<DownloadedProduct> _selected;
		
		private DeleteTask(final List<DownloadedProduct> selected) {
			_selected = selected;
		}
		
		@Override
		protected void performTask() {
			
			// Each deletion is independent: a failure is logged and the loop moves on to the next
			// product.
			for(final DownloadedProduct product:_selected) {
				lg.info("Deleting: "+product);
				try {
					product.removeFromLocal();
				}catch(final Exception e) {
					lg.error("Failed to delete: "+product.getFile(),e);
				}
			}
			
			// The table is refreshed once, after all deletions, on the JavaFX thread.
			JFXThread.runSafe(() -> _table.updateTable());
		}
	}

	@JFXThreadOnly
	Optional<DownloadedProduct> findExisting(final Integer productID){
		// Reading the table's list is allowed only on the JavaFX thread, so other threads get an
		// exception here.
		JFXThread.throwIfNotApplicationThread();
		
		// Searches the unfiltered items, so products hidden by the current filter are still found.
		// The first matching ID wins.
		for(final DownloadedProduct item:_table.peekUnfilteredItems()) {
			if(productID.equals(item.peekID())) {
				return Optional.of(item);
			}
		}
		return Optional.empty();
	}
	
	@JFXThreadOnly
	private Optional<DownloadedProduct> findExisting(final ProductMetaData product){
		return findExisting(DownloadedProduct.peekID(product));
	}

	@Override
	@JFXThreadNever
	public void startDownload(final ProductMetaData product) {
		// Order matters: the info file is written first, then the rescan is handed to updateTable,
		// then the product is looked up so a newly synced entry can be found.
		syncProduct(product);
		
		updateTable(_gump.scanForProducts());
		
		JFXThread.runSafe(() -> {
			final Optional<DownloadedProduct> optProduct = findExisting(product);
			if(optProduct.isPresent()) {
				// Resets the filter so the product being downloaded is visible.
				_table.peekFilter().reset();
				_table.startDownload(optProduct.get());
				
				_gump.peekDM().accessFrame().toFront();
			}else {
				lg.error("Failed to find product: "+product);
			}
		});
	}

	@Override
	public void recognizePurchase(ProductMetaData product) {
		syncProduct(product);
		
		updateTable(_gump.scanForProducts());
		
		JFXThread.runSafe(() -> {
			// Same lookup as startDownload, but a purchase only resets the filter. It does not
			// start a download or bring the frame to the front.
			final Optional<DownloadedProduct> optProduct = findExisting(product);
			if(optProduct.isPresent()) {
				_table.peekFilter().reset();
			}else {
				lg.error("Failed to find product: "+product);
			}
		});
	}

	@Override
	@JFXThreadSafe
	public void recognizeAbortedDownload(ProductMetaData product) {
		JFXThread.runSafe(() -> _table.recognizeAbortedDownload(product));
	}

	@Override
	@JFXThreadSafe
	public void recognizeProductDownloaded(final ProductMetaData product) {
		JFXThread.runSafe(() -> _table.recognizeProductDownloaded(product));
	}
}
