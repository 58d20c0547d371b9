/*
 * Downloads one product from the Live service inside the gump's transaction and reports progress
 * through the listener as it goes. The supplied lookup finds the product on the connection, the
 * catalog supplies its bytes, and these are written to the license holder's encrypted asset file
 * with an XML info file beside it. Once the product is found, the handler is told exactly one
 * outcome, downloaded or aborted. A product that is not found only changes the listener's message,
 * and the handler is told nothing.
 */
package com.calsatro.d20.dm.dlc;

import com.calsatro.common.FileLibrary;
import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.common.util.Stoppable;
import com.calsatro.d20.common.MarketplaceContentLibrary;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20server.communications.messages.ProductMetaData;

import java.io.File;
import java.util.Optional;
import java.util.function.Function;

import org.apache.log4j.Logger;

/**
 * Downloads an owned product's (encrypted) file from the Live service into the license holder's
 * assets, with its info beside it, and tells the download handler how it went.
 */
final class DownloadLogic implements Runnable {
	private static final Logger lg = Logger.getLogger(DownloadLogic.class);

	private final DownloadedContentGump _aspect;
	private final Function<GMLive, Optional<ProductMetaData>> _metaDataLookup;
	/**
	 * Checked once, after the bytes arrive and before anything is written.
	 */
	private final Stoppable _stopper;
	private final ProgressListener _listener;

	DownloadLogic(DownloadedContentGump aspect, Function<GMLive, Optional<ProductMetaData>> metaDataLookup, Stoppable stopper, ProgressListener listener) {
		_aspect = aspect;
		_metaDataLookup = metaDataLookup;
		_stopper = stopper;
		_listener = listener;
	}

	@Override
	public void run() {
		_aspect.transact(live -> {
			Optional<ProductMetaData> optProduct = _metaDataLookup.apply(live);
			if (!optProduct.isPresent()) {
				_listener.updateMessage("Product not found on the Marketplace");
				return;
			}
			ProductMetaData product = optProduct.get();
			DownloadHandler handler = _aspect.peekDownloadHandler();
			try {
				_listener.updateProgress(0f, "Downloading " + product.getName() + "...");
				byte[] data = live.peekCatalog().downloadProduct(product.getId());
				// A stop during the download throws the bytes away, so no file is written; a stop
				// after this check is not noticed.
				if (!_stopper.stillAlive()) {
					handler.recognizeAbortedDownload(product);
					return;
				}
				String owner = _aspect.peekDM().peekLicenseHolder();
				File encryptedFile = DownloadedContentGump.peekAssetLocalEncryptedFile(product.getId(), owner);
				// Parent folders are created first because the asset folder for this owner and
				// product may not exist yet.
				FileLibrary.ensurePathExists(encryptedFile);
				FileLibrary.writeDataToFile(data, encryptedFile);
				// The info file is written after the data, so if the XML write fails the data file
				// stays on disk while the handler hears an aborted download.
				XML.toXML(new DownloadedProductInfo(product, owner), MarketplaceContentLibrary.defineInfoFile(encryptedFile));
				_listener.updateProgress(100f, "Downloaded " + product.getName());
				handler.recognizeProductDownloaded(product);
			} catch (Exception e) {
				lg.error("Failed to download: " + product, e);
				_listener.updateMessage("Download failed: " + e.getMessage());
				handler.recognizeAbortedDownload(product);
			}
		});
	}
}
