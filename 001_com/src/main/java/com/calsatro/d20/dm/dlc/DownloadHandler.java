package com.calsatro.d20.dm.dlc;

import com.calsatro.d20server.communications.messages.ProductMetaData;

/**
 * Keeps the Judge's view of the downloaded Marketplace products up to date as products are
 * bought and downloaded.
 */
public interface DownloadHandler {
	/**
	 * Called when a download begins.
	 */
	void startDownload(ProductMetaData product);

	void recognizePurchase(ProductMetaData product);

	/**
	 * Called when a download is stopped or fails, so the product is no longer treated as
	 * downloading.
	 */
	void recognizeAbortedDownload(ProductMetaData product);

	void recognizeProductDownloaded(ProductMetaData product);
}
