/*
 * Embeds a web marketplace page in a JavaFX WebView and registers this node with the page's
 * scripts as a Java bridge for ownership checks, imports, purchases and downloads. A load-state
 * listener turns script calls on once a page has loaded and off during any other state. A purchase
 * starts on the Swing thread, where the version and gold are checked and a confirmation dialog is
 * shown. It then moves to a background thread that buys the product, updates the owned set and the
 * gold shown, and then downloads or only records the purchase. Buying gold runs on its own thread
 * and starts a GoldWatcher that feeds balances into the gold label until stop is called.
 */
package com.calsatro.d20.dm.dlc.jfx;

import com.evrenix.common.util.HandleOptional;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.common.threading.SafeRunnable;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.MessageWithCheckboxWRPFactory;
import com.calsatro.d20.common.live.market.ContentMarketplaceWRP;
import com.calsatro.d20.common.live.market.MarketLAF;
import com.calsatro.d20.common.live.market.MarketSlaveView;
import com.calsatro.d20.common.live.market.PurchaseGoldWRP;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.dlc.DownloadedContentGump;
import com.calsatro.d20.dm.dlc.MarketplaceProductsReport;
import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.calsatro.d20server.communications.messages.PurchaseGold;
import com.calsatro.lf.SwingSafe;
import com.calsatro.lf.win.MGOKCancelReadyPanel;
import com.calsatro.userdb.communications.messages.CalsatroUserPaizoDetails;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.Dimension;
import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.animation.FadeTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.util.Duration;

import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import org.apache.log4j.Logger;

public final class MarketplaceNode extends StackPane implements MarketplaceJSInterop {

	/**
	 * Name of the system property that overrides the marketplace base URL; when it is unset the
	 * built-in default is used.
	 */
	private static final String MARKETPLACE_URL = "MarketplaceURL";

	/**
	 * Example: with product 42 and no validated details the result is base +
	 * "MarketplaceProductDetail.php?inApp=1&productId=42"; with no product it is base +
	 * "?inApp=1". The product is checked twice because the page name must come before the query
	 * string and the id after inApp. The token is added only for non-null, validated details.
	 */
	@SuppressWarnings("boxing")
	private static String peekMarketplaceURL(Optional<Integer> initialProduct, CalsatroUserPaizoDetails paizoDetails) {
		String baseURL = System.getProperty(MARKETPLACE_URL, "http://marketplace.example/");
		StringBuilder url = new StringBuilder(baseURL);
		initialProduct.ifPresent(id->{
			url.append("MarketplaceProductDetail.php");
		});
		url.append("?inApp=1");
		initialProduct.ifPresent(id->{
			url.append("&productId=").append(id);
		});
		if(paizoDetails!=null && paizoDetails.isValidated()) {
			url.append("&paizoAuthToken=").append(paizoDetails.getAuthToken());
		}
		return url.toString();
	}

	private static final Logger lg = Logger.getLogger(MarketplaceNode.class);

	private final DM _dm;
	private final MarketplaceWebWRP _wrp;
	private WebView _view;
	private WebEngine _webEngine;
	private Label _labelStatus;
	/**
	 * Set of products the user owns, read by page scripts and extended by the purchase thread
	 * after a successful buy.
	 */
	private final Set<Integer> _ownedProductIDs;
	private final Map<Integer, ProductMetaData> _allPublishedProducts;

	private Label _labelGold;
	private Button _buttonGold;
	private final FloaterRegion _center;

	/**
	 * Atomic because the GoldWatcher callback, the Swing purchase check and the FX-thread label
	 * update all touch the balance.
	 */
	private final AtomicInteger _gold;
	/**
	 * Auto-download choice, shared by the confirmation checkbox and the purchase thread; starts
	 * true.
	 */
	private final AtomicBoolean _startDownload;

	MarketplaceNode(MarketplaceWebWRP wrp, MarketplaceProductsReport report, int goldBalance, Optional<Integer> initialProduct, CalsatroUserPaizoDetails paizoDetails) {
		_dm = wrp.peekAspect().peekDM();
		_wrp = wrp;

		// Must be set before buildGoldAvailableNode, which reads it for the label's first text.
		_gold = new AtomicInteger(goldBalance);
		_center = new FloaterRegion(buildWebViewNode(initialProduct, paizoDetails), 5);
		_center.pokeTop(buildGoldAvailableNode());
		getChildren().addAll(_center);

		_ownedProductIDs = report.getOwnedProductIDs();
		_allPublishedProducts = report.getAllPublishedProducts();

		_startDownload = new AtomicBoolean(true);
	}

	/**
	 * True only after a page load succeeds, so executeScript is never sent to a page that is still
	 * loading or failed.
	 */
	private boolean _safeToCallJavascript = false;

	private Node buildWebViewNode(Optional<Integer> initialProduct, CalsatroUserPaizoDetails paizoDetails) {
		_view = new WebView();
		_view.setContextMenuEnabled(false);

		// Replaces the process-wide default cookie handler with a new in-memory CookieManager,
		// which later HTTP connections in the JVM also use.
		CookieHandler.setDefault(new CookieManager());
		_webEngine = _view.getEngine();
		_webEngine.getLoadWorker().stateProperty().addListener(
			new ChangeListener<Worker.State>() {
				@Override
				public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldState, final Worker.State newState) {
					lg.debug("stage.stateProperty() changed() " + oldState.toString() + " -> " + newState.toString() + "");
					if(newState == Worker.State.SUCCEEDED) {
							// Once the page has loaded, expose this node to its scripts
							JSObject windowJsObject = (JSObject) _webEngine.executeScript("window");
							// Publishes this node as window.javaFxInterop so page scripts can call
							// its public methods, then asks the page to refresh its ownership
							// display.
							windowJsObject.setMember("javaFxInterop", MarketplaceNode.this);
							_safeToCallJavascript = true;
							updateWhetherUserOwnsTheProduct();
					}else {
						_safeToCallJavascript = false;
					}
				}
			}
		);
		String marketplaceURL = peekMarketplaceURL(initialProduct, paizoDetails);
		lg.debug("Marketplace URL: " + marketplaceURL);
		_webEngine.load(marketplaceURL);

		return _view;
	}

	/**
	 * With disable true, input is blocked and the view fades from 1.0 to 0.5 opacity over 750 ms;
	 * false reverses the fade and re-enables it.
	 */
	private void prepareWebView(boolean disable) {
		_view.setDisable(disable);

		FadeTransition ft = new FadeTransition(Duration.millis(750), _view);
		ft.setFromValue(disable ? 1.0 : 0.5);
	    ft.setToValue(disable ? 0.5 : 1.0);
	    ft.play();
	}

	private Label buildLabel(String text) {
		Label label = new Label(text);
		label.setStyle("-fx-text-fill: white");
		return label;
	}

	/**
	 * Sends progress text to the status label on the FX thread; -1 means no percentage. Example:
	 * updateProgress(50, "Downloading") shows "Downloading 50.0%" because the float is
	 * concatenated as is.
	 */
	private class ProgressToLabel implements ProgressListener {

		@Override
		public void updateMessage(String message) {
			updateProgress(-1, message);
		}

		@Override
		public void updateProgress(float percentComplete) {
			updateProgress(percentComplete, null);
		}

		@Override
		public void updateProgress(final float percentComplete, final String message) {
			JFXThread.runSafe(() -> {
				String msg = (null != message) ? message : "";
				if(percentComplete != -1) {
					msg += " " + percentComplete + '%';
				}
				_labelStatus.setText(msg);
			});
		}
	}

	/**
	 * Runs on the "AddGold" thread. It fetches purchase options in a transaction and opens the
	 * gold dialog on the Swing thread. The dialog's callback begins balance polling, and
	 * restoreButton re-enables the view and button on both the success and the error path.
	 */
	private class AddGoldLogic implements Runnable {

		@Override
		public void run() {
			_wrp.peekAspect().transact(live->{
				try {
					List<PurchaseGold> goldPurchases = live.peekGold().getGoldPurchases();
					SwingSafe.runLater(new SafeRunnable("AddGoldWRPLaunch") {

						@Override
						protected void safeRun() {
							new PurchaseGoldWRP(_wrp.peekAspect().peekDM().peekLive(), goldPurchases, ()-> startWatchingGold()).showDialog(_wrp);
							restoreButton();
						}
					});
				} catch (Exception e) {
					D20LF.Dlg.showError(_wrp, "Failed to get Gold purchase options.", e);
					restoreButton();
				}
			});
		}

		private void restoreButton() {
			JFXThread.runSafe(()->{
				prepareWebView(false);
				_buttonGold.setDisable(false);
			});
		}
	}

	private Node buildGoldAvailableNode() {
		_labelGold = new Label(Integer.toString(_gold.get()));
		try {
			// A missing icon is only logged, so the label still shows the balance as text.
			Image image = new Image(MarketLAF.pngURL("d20pro-coin-shadow-20x20").toExternalForm());
			_labelGold.setGraphic(new ImageView(image));
		}catch(Exception e) {
			lg.warn("Failed to load gold icon", e);
		}
		_buttonGold = new Button("Add Gold");
		_buttonGold.setOnAction(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent ae) {
				// The view and button are disabled before the thread starts so a second click
				// cannot launch another gold purchase while one is pending.
				prepareWebView(true);
				_buttonGold.setDisable(true);

				new Thread(new AddGoldLogic(), "AddGold").start();
			}
		});

		_labelGold.setStyle("-fx-font-size: 18");
		HBox area = new HBox(8);
		area.getChildren().addAll(_labelGold, _buttonGold);
		area.setAlignment(Pos.CENTER);
		area.setStyle(styleFloater()+"-fx-padding: 5 5 2 5;");

		return area;
	}

	/**
	 * Shared floater look: three stacked gradient backgrounds, each paired in order with radii
	 * 8,7,6 and insets 0,1,2, plus a drop shadow.
	 */
	static String styleFloater() {
		StringBuilder style = new StringBuilder();
		style.append("-fx-background-color: linear-gradient(#f2f2f2, #d6d6d6), linear-gradient(#fcfcfc 0%, #d9d9d9 20%, #d6d6d6 100%), linear-gradient(#dddddd 0%, #f6f6f6 50%);");
		style.append("-fx-background-radius: 8,7,6; -fx-background-insets: 0,1,2;");
		style.append("-fx-effect: dropshadow( three-pass-box , rgba(0,0,0,0.6) , 5, 0.0 , 0 , 1 );");
		return style.toString();
	}

	/**
	 * Does nothing until a page has loaded; script errors are logged, not thrown.
	 */
	public void updateWhetherUserOwnsTheProduct() {
		try {
			if( _safeToCallJavascript ) {
				_webEngine.executeScript("UpdateWhetherUserOwnsTheProduct()");
			}
		}catch(Exception e) {
			lg.error("Failed to updateWhetherUserOwnsTheProduct", e);
		}
	}

	/**
	 * Called from page scripts with a string id; a non-numeric id is logged and answered with
	 * false.
	 */
	public boolean userOwnsProduct(String productId) {
		try {
			return _ownedProductIDs.contains(Integer.valueOf(productId));
		}catch(Exception e) {
			lg.error("Failed to parse productId: " + productId);
		}
		return false;
	}

	/**
	 * True only when the product is published and its encrypted file for the current license
	 * holder already exists on disk; an unknown or unparsable id gives false.
	 */
	public boolean shouldShowImportButton(String productId) {
		try {
			ProductMetaData product = this._allPublishedProducts.get(Integer.valueOf(productId));
			if(null == product) {
				return false;
			}

			File file = DownloadedContentGump.peekAssetLocalEncryptedFile(product.getId(), _dm.peekLicenseHolder());
			return file.isFile();
		}catch(Exception e) {
			lg.error("Failed to parse productId: " + productId);
		}
		return false;
	}

	@Override
	public void importProduct(String productId) {
		lg.info("Importing product: " + productId);

		// Runs on the Swing thread: brings the main frame forward and starts the import there; a
		// bad id is only logged.
		SwingUtilities.invokeLater(()->{
			try {
				_dm.accessFrame().toFront();
				DownloadedContentGump aspect = _dm.accessMyContent();
				aspect.startImport(Integer.valueOf(productId));
			}catch(Exception e) {
				lg.error("Failed to parse productId: " + productId);
			}
		});
	}

	/**
	 * Common parse-and-lookup for page-requested products. A non-numeric id or a product not in
	 * the published map shows an error dialog, and handleProduct is not called.
	 */
	private abstract class ProductRunnable extends SafeRunnable {

		private final String _productId;

		ProductRunnable(String productId) {
			super(ProductRunnable.class.getName() + productId);
			_productId = productId;
		}

		@Override
		protected final void safeRun() {
			Integer parsedProductId;
			try {
				parsedProductId = Integer.valueOf(_productId);
			} catch (Exception e) {
				D20LF.Dlg.showError(_wrp, "Unrecognized productId: " + _productId);
				return;
			}

			ProductMetaData product = _allPublishedProducts.get(parsedProductId);
			if(null != product) {
				handleProduct(product);
			}else {
				D20LF.Dlg.showError(_wrp, "This Product is not available on the Marketplace. Please contact Support.");
			}
		}

		protected abstract void handleProduct(ProductMetaData product);
	}

	/**
	 * Example: with 100 gold and a price of 150, remaining is -50, so the user is told 50 more are
	 * needed. On yes, the gold button is fired on the FX thread, starting the gold purchase flow.
	 * With enough gold, the checkbox dialog confirms the buy and the purchase runs on a new thread
	 * so the Swing thread is not blocked.
	 */
	@Override
	public void buyProduct(String productId) {
		SwingSafe.runLater(new ProductRunnable(productId) {
			@Override
			protected void handleProduct(ProductMetaData product) {
				try {
					MarketSlaveView.verifyVersionIsSufficient(product);
				} catch (UserVisibleException uve) {
					D20LF.Dlg.showError(_wrp, uve);
					return;
				}

				int remaining = _gold.get() - product.getPrice();
				if(remaining < 0) {
					int needed = -remaining;
					if( D20LF.Dlg.showConfirmation(_wrp, "You need "+needed+" more Gold to purchase this Product. Do you want to purchase Gold?")) {
						JFXThread.runSafe(()->{
							_buttonGold.fire();
						});
					}
				}else {
					MGOKCancelReadyPanel wrp = MessageWithCheckboxWRPFactory.buildOKCancel(new CheckboxControl(product));
					wrp.showDialog(_wrp);
					if(wrp.isCancelled()) {
						lg.info("Purchase canceled");
					}else {
						new Thread(new PurchaseProductLogic(product)).start();
					}
				}
			}
		});
	}

	/**
	 * Background purchase of one product; any failure, including one raised inside the
	 * transaction, ends in a single contact-support error dialog.
	 */
	private class PurchaseProductLogic extends SafeRunnable {

		private final ProductMetaData _product;

		PurchaseProductLogic(ProductMetaData product) {
			super(PurchaseProductLogic.class.getName() + product);
			_product = product;
		}

		@Override
		protected void safeRun() {
			try {
				int productId = _product.getId();

				HandleOptional<Exception> handleE = new HandleOptional<>();
				// The transaction callback cannot throw checked exceptions, so the first failure
				// is stored in handleE and rethrown below to reach the outer catch.
				_dm.peekLive().transact(_wrp.peekBlocker(), (live)->{
					try {
						live.peekCatalog().purchaseProduct(productId);
					} catch (Exception e) {
						handleE.pokeOpt(e);
					}
				});

				if(handleE.isPresent()) {
					throw handleE.peekOpt();
				}

				_ownedProductIDs.add(productId);
				JFXThread.runSafe(()->{
					updateWhetherUserOwnsTheProduct();
					// The balance is lowered locally by the price rather than re-read from the
					// server; the label is set on the FX thread with the new value.
					_gold.set(_gold.get() - _product.getPrice());
					_labelGold.setText(Integer.toString(_gold.get()));
				});

				String id = Integer.toString(productId);
				// Reads the checkbox choice as it stands now: either start a download with its own
				// confirmation, or only record the purchase.
				if(_startDownload.get()) {
					downloadProduct(id);
				}else {
					recognizePurchase(id);
				}
			}catch(Exception e) {
				final String msg = "There was an issue with your purchase";
				lg.error(msg , e);
				D20LF.Dlg.showErrorContactSupport(_wrp, msg);
			}
		}
	}

	/**
	 * After the user confirms, this starts the download and stacks a DownloadAnimationRegion over
	 * the marketplace, as the StackPane's last child, on the FX thread.
	 */
	@Override
	public void downloadProduct(String productId) {
		SwingSafe.runLater(new ProductRunnable(productId) {
			@Override
			protected void handleProduct(ProductMetaData product) {
				if(!ContentMarketplaceWRP.confirmDownload(_wrp, product, _dm.peekLicenseHolder())) {
					return;
				}
				_wrp.peekAspect().peekDownloadHandler().startDownload(product);

				JFXThread.runSafe(()->{
					getChildren().add(new DownloadAnimationRegion(MarketplaceNode.this));
				});
			}
		});
	}

	/**
	 * Used when auto-download is off; only tells the download handler that the product was bought.
	 */
	private void recognizePurchase(String productId) {
		SwingSafe.runLater(new ProductRunnable(productId) {
			@Override
			protected void handleProduct(ProductMetaData product) {
				_wrp.peekAspect().peekDownloadHandler().recognizePurchase(product);
			}
		});
	}

	/**
	 * Confirmation dialog content; the checkbox starts from _startDownload and writes the user's
	 * choice back, so the last choice carries over to later purchases in this node.
	 */
	private class CheckboxControl implements MessageWithCheckboxWRPFactory.Control {

		private final ProductMetaData _product;

		CheckboxControl(ProductMetaData product) {
			_product = product;
		}

		@Override
		public String getTitle() {
			return "Confirm Purchase";
		}

		@Override
		public String getMessage() {
			return "Purchase '" + _product.getName() + "' for " + _product.getPrice() + " gold?";
		}

		@Override
		public Dimension getMessageSize() {
			return MessageWithCheckboxWRPFactory.getDefaultMessageSize();
		}

		@Override
		public String getCheckboxText() {
			return "Begin download automatically";
		}

		@Override
		public boolean isCheckboxSelected() {
			return _startDownload.get();
		}

		@Override
		public void recognizeSelected(boolean checkboxSelected) {
			_startDownload.set(checkboxSelected);
		}

		@Override
		public boolean isModal() {
			return true;
		}

	}

	void hideDownloadManager() {
		JFXThread.runSafe(()->{
			// Clears the floater's bottom slot on the FX thread.
			_center.pokeBottom(null);
		});
	}

	MarketplaceWebWRP peekWRP() {
		return _wrp;
	}

	@Deprecated
	void showDownloadHint() {
		_dm.triggerHint("marketplace_successful_download", _wrp);
	}

	DM peekDM() {
		return _dm;
	}

	/**
	 * Loads the product's detail page on the FX thread; the new load resets the script flag until
	 * it succeeds.
	 */
	public void showProductInMarketplace(Integer productID, CalsatroUserPaizoDetails paizoDetails) {
		JFXThread.runSafe(()->{
			String marketplaceURL = peekMarketplaceURL(Optional.of(productID), paizoDetails);
			lg.debug("Show product URL: " + marketplaceURL);
			_webEngine.load(marketplaceURL);
		});
	}

	private GoldWatcher _updater = null;

	/**
	 * The watcher is created at most once; the check and assignment both run on the FX thread, so
	 * calls after each gold purchase do not start a second one.
	 */
	private void startWatchingGold() {
		JFXThread.runSafe(()->{
			if(null == _updater) {
				_updater = new GoldWatcher(_dm.peekLive(), (gold)->{
					_gold.set(gold);
					JFXThread.runSafe(()->{
						_labelGold.setText(gold.toString());
					});
				}, _wrp);
				_updater.startWatchingGold();
			}else {
				lg.trace("Already watching gold");
			}
		});
	}

	/**
	 * Stops the watcher on the FX thread, where _updater is assigned; if gold was never bought
	 * there is nothing to stop.
	 */
	void stop() {
		lg.debug("Stopping");

		JFXThread.runSafe(()->{
			if(null != _updater) {
				_updater.stop();
			}
		});
	}
}
