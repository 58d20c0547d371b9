/*
 * Supplies the fixed settings that its SRD plugin base class asks for: a display name, a home
 * page, a search site, a redirect handler and an empty creature list.
 */
package com.ralvavia.plugin.srd.d20srd;

import com.ralvavia.plugin.api.srd.SRDBrowserTabWrap;
import com.ralvavia.plugin.api.srd.SRDPluginBase;
import com.ralvavia.plugin.api.srd.SRDPluginRedirect;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class D20SRDAddOn extends SRDPluginBase {

	@Override
	public String peekName() {
		return "d20 SRD";
	}
	
	@Override
	public ObservableList<String> peekKnownCreatures() {
		// Nothing is added, so each call returns a new, empty list.
		ObservableList<String> ctrs = FXCollections.observableArrayList();
		
		return ctrs;
	}
	
	@Override
	protected String peekHomeURL() {
		return "http://www.d20srd.org/";
	}
	
	@Override
	protected String peekSiteForSearch() {
		return "d20srd.org";
	}
	
	@Override
	protected SRDBrowserTabWrap.HTMLRedirect peekSearchRedirect() {
		// Each call builds a new redirect object.
		return new SRDPluginRedirect();
	}
}
