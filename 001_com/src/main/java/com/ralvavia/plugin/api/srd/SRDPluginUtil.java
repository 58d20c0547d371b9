/*
 * Two static helpers turn a page into a string for the reference add-ons. Each turns any failure
 * into a UserVisibleException whose message can be shown to the user.
 */
package com.ralvavia.plugin.api.srd;

import com.sengent.common.control.exception.UserVisibleException;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Page text for the reference add-ons: read from a URL, or written out of a loaded document.
 */
public final class SRDPluginUtil {

	private SRDPluginUtil() {
	}

	public static String readURL(String url) throws UserVisibleException {
		try (InputStream in = new URL(url).openStream()) {
			// The whole body is read at once and decoded as UTF-8, whatever charset the server
			// declares.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new UserVisibleException("Failed to read: " + url, e);
		}
	}

	public static String extractHTML(Document document) throws UserVisibleException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The html output method writes the DOM as HTML rather than XML, and UTF-8 is named as
			// its output encoding. The text is collected in a StringWriter.
			transformer.setOutputProperty(OutputKeys.METHOD, "html");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new UserVisibleException("Failed to extract the page's HTML", e);
		}
	}
}
