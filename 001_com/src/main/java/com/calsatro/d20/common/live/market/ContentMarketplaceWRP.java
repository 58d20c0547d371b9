/*
 * Shows Marketplace products in a list with Buy, Download and Refresh. The constructor calls
 * refresh, which on a SafeThread runs a transaction through the aspect, builds a products report,
 * and hands it to show on the Swing thread. show keeps that report in _report and fills the list,
 * keeping only owned products when _ownedOnly is set. Buy and Download check ownership against
 * _report's owned IDs; a purchase adds its ID there. Each network step runs on its own SafeThread.
 */
package com.calsatro.d20.common.live.market;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.dlc.DownloadedContentGump;
import com.calsatro.d20.dm.dlc.MarketplaceProductsReport;
import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.calsatro.lf.SwingSafe;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.threading.SafeThread;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * The plain (retro) Marketplace window: the products of the Marketplace (or only those the license
 * holder owns) in a list, to buy or download.
 */
public class ContentMarketplaceWRP extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the transactions with the service and the download handler.
	 */
	private final DownloadedContentGump _aspect;
	private final String _licenseHolder;
	/**
	 * When true, the list holds only products whose IDs the report marks as owned.
	 */
	private final boolean _ownedOnly;
	private final DefaultListModel<ProductMetaData> _model = new DefaultListModel<>();
	private final JList<ProductMetaData> _list = new JList<>(_model);
	/**
	 * Empty until the first refresh finishes, so a Buy or Download before then finds nothing
	 * owned.
	 */
	private MarketplaceProductsReport _report = new MarketplaceProductsReport();

	public ContentMarketplaceWRP(DownloadedContentGump aspect, String licenseHolder, boolean ownedOnly) {
		super(new BorderLayout(0, 4));
		_aspect = aspect;
		_licenseHolder = licenseHolder;
		_ownedOnly = ownedOnly;

		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(_list), BorderLayout.CENTER);
		add(D20LF.Pnl.row(LAF.Button.common(new BuyAction()), LAF.Button.common(new DownloadAction()), LAF.Button.common(new RefreshAction())),
				BorderLayout.SOUTH);
		setPreferredSize(new Dimension(500, 400));
		setBorder(D20LF.Brdr.padded(8));

		// Starts the background listing right away; the list stays empty until it completes.
		refresh();
	}

	public JFrame buildFrame() {
		JFrame frame = new JFrame("Marketplace - " + _licenseHolder);
		// Closing disposes the frame rather than hiding it.
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(this);
		frame.pack();
		return frame;
	}

	/**
	 * Asks before a download, noting when the product is already downloaded here.
	 */
	public static boolean confirmDownload(Component anchor, ProductMetaData product, String owner) {
		// Looks for the product's local encrypted file for this owner; if it exists, the question
		// changes to a re-download.
		boolean present = DownloadedContentGump.peekAssetLocalEncryptedFile(product.getId(), owner).isFile();
		return D20LF.Dlg.showConfirmation(anchor, present ? "'" + product.getName() + "' is already downloaded. Download it again?"
				: "Download '" + product.getName() + "'?");
	}

	private void refresh() {
		new SafeThread("ContentMarketplaceWRP.refresh") {
			@Override
			protected void safeRun() {
				_aspect.transact(live -> {
					try {
						MarketplaceProductsReport report = MarketplaceProductsReport.populate(live);
						// The report is built off the Swing thread but shown on it.
						SwingSafe.runLater(() -> show(report));
					} catch (Exception e) {
						// On failure an error dialog is shown and the list and _report keep their
						// previous contents.
						D20LF.Dlg.showError(ContentMarketplaceWRP.this, "Failed to list the Marketplace's products", e);
					}
				});
			}
		}.start();
	}

	private void show(MarketplaceProductsReport report) {
		_report = report;
		_model.clear();
		// For example, with products 1, 2 and 3 published and only 2 owned, ownedOnly lists just
		// 2, while otherwise all three are listed.
		for (ProductMetaData product : report.getAllPublishedProducts().values())
			if (!_ownedOnly || report.getOwnedProductIDs().contains(product.getId()))
				_model.addElement(product);
	}

	private ProductMetaData selected() throws UserVisibleException {
		ProductMetaData product = _list.getSelectedValue();
		if (null == product)
			throw new UserVisibleException("Choose a product.");
		return product;
	}

	private class BuyAction extends AbstractAction {
		BuyAction() {
			super("Buy");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				ProductMetaData product = selected();
				// The version check comes before the ownership check, so an outdated product is
				// refused even when it is already owned.
				MarketSlaveView.verifyVersionIsSufficient(product);
				if (_report.getOwnedProductIDs().contains(product.getId()))
					throw new UserVisibleException("You own '" + product.getName() + "' already.");
				// Confirmation happens on the Swing thread before any network work starts.
				if (!D20LF.Dlg.showConfirmation(ContentMarketplaceWRP.this, "Purchase '" + product.getName() + "' for " + product.getPrice() + " gold?"))
					return;
				new SafeThread("ContentMarketplaceWRP.buy") {
					@Override
					protected void safeRun() {
						_aspect.transact(live -> {
							try {
								live.peekCatalog().purchaseProduct(product.getId());
								// Marks the product owned in the current report so Download
								// accepts it without a refresh.
								_report.getOwnedProductIDs().add(product.getId());
								_aspect.peekDownloadHandler().recognizePurchase(product);
							} catch (Exception ex) {
								D20LF.Dlg.showError(ContentMarketplaceWRP.this, "There was an issue with your purchase", ex);
							}
						});
					}
				}.start();
			} catch (UserVisibleException uve) {
				D20LF.Dlg.showError(ContentMarketplaceWRP.this, uve);
			}
		}
	}

	private class DownloadAction extends AbstractAction {
		DownloadAction() {
			super("Download");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				ProductMetaData product = selected();
				// Ownership is judged from the last report, so a purchase made elsewhere needs a
				// Refresh first.
				if (!_report.getOwnedProductIDs().contains(product.getId()))
					throw new UserVisibleException("Buy '" + product.getName() + "' before downloading it.");
				if (confirmDownload(ContentMarketplaceWRP.this, product, _licenseHolder))
					new SafeThread("ContentMarketplaceWRP.download") {
						@Override
						protected void safeRun() {
							// The download is started off the Swing thread.
							_aspect.peekDownloadHandler().startDownload(product);
						}
					}.start();
			} catch (UserVisibleException uve) {
				D20LF.Dlg.showError(ContentMarketplaceWRP.this, uve);
			}
		}
	}

	private class RefreshAction extends AbstractAction {
		RefreshAction() {
			super("Refresh");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Lists again from the service and replaces _report.
			refresh();
		}
	}
}
