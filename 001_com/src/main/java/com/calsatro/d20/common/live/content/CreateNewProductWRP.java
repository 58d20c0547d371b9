/*
 * Zips the product folder into a temp file, then streams it by HTTP PUT to the host and path from
 * the upload key. It reports percent progress as it goes and can be stopped between blocks. A
 * response outside 2xx raises a user-visible error.
 */
package com.calsatro.d20.common.live.content;

import com.calsatro.common.FileLibrary;
import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.common.util.Stoppable;
import com.calsatro.d20server.communications.messages.DLCContentUploadKey;
import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Sends a product's content to the Live service.
 */
public final class CreateNewProductWRP {
	private static final Logger lg = Logger.getLogger(CreateNewProductWRP.class);

	private CreateNewProductWRP() {
	}

	/**
	 * Packs the product's archive folder into one file and uploads it (HTTP PUT) where the upload
	 * key says. Returns the packed file, as uploaded, for the service to validate.
	 */
	public static File uploadFolder(DLCContentUploadKey key, ProductMetaData product, File folder, ProgressListener progress, Stoppable stopper) throws Exception {
		progress.updateMessage("Packing " + product.getName() + "...");
		// Not deleted after the upload, because it is returned; it is removed only when the JVM
		// exits.
		File packed = File.createTempFile("product", ".d20_product");
		packed.deleteOnExit();
		FileLibrary.ZipUtil.addDirectoryToArchive(packed, folder, true);

		// Adds a leading slash only if missing; for example "up/a" becomes "/up/a", while "/up/a"
		// is kept as is.
		String path = key.getPath().startsWith("/") ? key.getPath() : '/' + key.getPath();
		URL url = new URL("http://" + key.getHost() + path);
		lg.info("Uploading " + packed.getAbsolutePath() + " to " + url);

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("PUT");
		connection.setRequestProperty("Content-Type", "application/octet-stream");
		// The body is streamed without buffering, so exactly packed.length() bytes must be
		// written.
		connection.setFixedLengthStreamingMode(packed.length());
		try {
			// The floor of 1 avoids dividing by zero for an empty file. For a 10000-byte file,
			// after one 4096-byte block the message shows 4096*100/10000 = 40%.
			double total = Math.max(1, packed.length());
			long sent = 0;
			byte[] block = new byte[4096];
			try (InputStream in = new FileInputStream(packed); OutputStream out = connection.getOutputStream()) {
				for (int read; -1 != (read = in.read(block));) {
					// Checked before each block. Stopping throws; the streams close, the
					// connection disconnects, and the temp file remains until exit.
					if (!stopper.stillAlive())
						throw new Stoppable.DeathSignaledException("Upload canceled");
					out.write(block, 0, read);
					sent += read;
					progress.updateMessage("Uploading " + product.getName() + " (" + (int) (sent * 100 / total) + "%)");
				}
			}
			// Read only after the output stream is closed, so the whole body has been sent.
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300)
				throw new UserVisibleException("Upload refused by the server: " + code + ' ' + connection.getResponseMessage());
		} finally {
			connection.disconnect();
		}
		return packed;
	}
}
