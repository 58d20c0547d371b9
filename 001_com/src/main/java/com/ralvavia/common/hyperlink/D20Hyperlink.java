/*
 * Holds a named link target and opens it. The constructor stores the target as given, while setUri
 * trims it and turns null into an empty string. browseLocal parses the target as a URI and hands
 * it to the desktop browser only when the platform supports that; any parse or launch failure is
 * logged instead of thrown. buildTriggerAction wraps the link in a Swing action labelled with its
 * name; firing the action passes the link to the application's triggerHyperlink.
 */
package com.ralvavia.common.hyperlink;

import com.evrenix.common.ReflectionOnly;
import com.calsatro.d20.common.AbstractApp;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.net.URI;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

public final class D20Hyperlink implements Serializable {
	
	private static final long serialVersionUID = -2954738785424573680L;
	
	private static final Logger lg = Logger.getLogger(D20Hyperlink.class);

	private String _name, _uri;
	
	@ReflectionOnly
	public D20Hyperlink() {
		this("Unnamed", "");
	}
	
	public D20Hyperlink(String name, String uri) {
		_name = name;
		_uri = uri;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public String getUri() {
		return _uri;
	}
	
	public void setUri(String uri) {
		// Trimming here means hasUri is false for null, empty or blank input; for example "  " is
		// stored as "". hasUri still checks for null because the constructor stores its argument
		// unchecked.
		_uri = null != uri ? uri.trim() : "";
	}
	
	public boolean hasUri() {
		return null != _uri && !_uri.isEmpty();
	}
	
	public void browseLocal() {
		try {
			URI uri = new URI(getUri());
			if(Desktop.isDesktopSupported()) {
				lg.info("Browsing: " + uri);
				Desktop.getDesktop().browse(uri);
			}
		}
		catch(Exception e) {
			lg.error("Failed to browse", e);
		}
	}
	
	/**
	 * The label and tooltip are read once, when the action is built, so later setName or setUri
	 * calls do not change them. Firing the action defers to the app rather than calling
	 * browseLocal.
	 */
	public AbstractAction buildTriggerAction(final AbstractApp<?> app) {
		class HyperlinkAction extends AbstractAction {
			HyperlinkAction() {
				super(D20Hyperlink.this.getName());
				putValue(SHORT_DESCRIPTION, D20Hyperlink.this.getUri());
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				app.triggerHyperlink(D20Hyperlink.this);
			}
		}
		return new HyperlinkAction();
	}
}
