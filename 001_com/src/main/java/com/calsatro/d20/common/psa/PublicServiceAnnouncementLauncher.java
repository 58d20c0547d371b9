/*
 * Fetches an announcement page on a background thread, shows it in a modal dialog, and remembers
 * which announcements the user chose not to see again, keyed by a hash of their content. launch
 * starts a worker thread that picks the address through derivePSAURL, reads the page with
 * getURLContent, and checks the hash against PublicServiceAnnouncementMemory. Only unsuppressed
 * content reaches the dialog, which is shown on the Swing thread while the worker waits for it to
 * close.
 */
package com.calsatro.d20.common.psa;

import com.sengent.common.ObjectLibrary;
import com.calsatro.common.threading.SafeRunnable;
import com.sengent.common.threading.SafeThread;
import com.calsatro.d20.D20;
import com.calsatro.lf.SwingSafe;
import com.sengent.common.control.exception.SilentException;
import com.sengent.common.logging.LoggingManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

public class PublicServiceAnnouncementLauncher {
	private static final String ALT_URL_LOCAL = "newstestlocal", ALT_URL_CUSTOM = "newscustom", ALT_URL = "newstest", ALT_URL_NONE = "newsnone";
	
	/**
	 * Only the exact lowercase value "true" counts, so an unset property or "TRUE" is treated as
	 * off.
	 */
	private static boolean isOn(String key) {
		return "true".equals(System.getProperty(key));
	}
	
	/**
	 * Checks run in order of precedence: newsnone beats everything, then any newscustom value,
	 * then newstestlocal, then newstest, then the default address; with newscustom set and
	 * newstest=true, the custom URL wins.
	 */
	private static URL derivePSAURL() throws MalformedURLException {
		// SilentException lets the worker log this at info level instead of as a failure.
		if(isOn(ALT_URL_NONE))
			throw new SilentException("PSA suppressed");
		
		String property = System.getProperty(ALT_URL_CUSTOM);
		if(null != property)
			return new URL(property);

		if(isOn(ALT_URL_LOCAL)) 
			return new File(PSA_TEST_URL_LOCAL).toURI().toURL();

		if(isOn(ALT_URL))
			return new URL(PSA_TEST_URL);
		
		return new URL(PSA_URL);
	}

	private static final String PSA_URL = "https://vendor.example/app-landing-page", PSA_TEST_URL_LOCAL = "newstest.html", PSA_TEST_URL = "https://vendor.example/app-landing-page"; 
	
	public static void launch(final JComponent anchor) {
		if(D20.isOfflineMode())
			return;
		
		// Logic starts itself from its constructor, so creating it is all launch has to do.
		class Logic extends SafeThread {
			Logic() {
				super(Logic.class.getName());
				start();
			}
			
			@Override
			protected void safeRun() {
				URL psaUrl = null;
				try {
					psaUrl = derivePSAURL();
					CharSequence urlContent = getURLContent(psaUrl);
					
					String content = urlContent.toString();
					// The hash identifies the announcement, so changed page text gets a new hash
					// and shows again even after an earlier version was suppressed.
					String md5 = ObjectLibrary.md5Data(content.getBytes());
					PublicServiceAnnouncementMemory memory = PublicServiceAnnouncementMemory.load();
					
					if(memory.isSuppressed(md5)) {
						LoggingManager.info(PublicServiceAnnouncementLauncher.class, "This announcement is suppressed");
						return;
					}
					
					LoggingManager.debug(PublicServiceAnnouncementLauncher.class, "Content:\n"+content);
					final AtomicBoolean retain = new AtomicBoolean();
					
					// runWait blocks this worker until the modal dialog closes, so retain is
					// already set when it is read below.
					SwingSafe.runWait(new SafeRunnable(PublicServiceAnnouncementWRP.class.getName()) {
						@Override
						public void safeRun() {
							PublicServiceAnnouncementWRP wrp = new PublicServiceAnnouncementWRP(PSA_URL);
							wrp.showDialog(anchor);
							retain.set(wrp.isRetaining());
						}
					});
					
					// Unchecking the box records the hash and saves it, so the same content is
					// skipped on later launches.
					if(!retain.get()) {
						memory.suppress(md5);
						memory.save();
					}
				}catch(SilentException se) {
					LoggingManager.info(PublicServiceAnnouncementLauncher.class, "PSA suppressed");
				}catch(UnknownHostException uhe) {
					LoggingManager.info(PublicServiceAnnouncementLauncher.class, "Network unavailable");
				}catch(FileNotFoundException fnfe) {
					// psaUrl is still null here if derivePSAURL threw before assigning it.
					LoggingManager.info(PublicServiceAnnouncementLauncher.class, "Missing URL: "+psaUrl);
				}catch(Exception e) {
					LoggingManager.warn(PublicServiceAnnouncementLauncher.class, "Failed to getContent from: "+psaUrl, e);
				}
			}
		}
		
		new Logic();
	}
	
	public static CharSequence getURLContent(URL url) throws IOException {
		URLConnection conn = url.openConnection();

		String encoding = conn.getContentEncoding();
		  if (encoding == null) {
		    encoding = "ISO-8859-1";
		    }
		  BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), encoding));
		  StringBuilder sb = new StringBuilder(16384);

		  String line;
		  try {
		    // readLine strips line terminators, so each line is re-ended with '\n'; "a\r\nb"
		    // becomes "a\nb\n".
		    while ((line = br.readLine()) != null) {
		      sb.append(line);
		      sb.append('\n');
		    }
		  } finally {
			  br.close();
		  }

		  return sb;
	}
}
