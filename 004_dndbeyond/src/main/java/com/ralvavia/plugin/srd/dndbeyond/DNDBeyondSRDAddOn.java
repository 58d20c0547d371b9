/*
 * Configures an SRD plugin for the D&D Beyond basic rules, giving its display name, home page,
 * search site and redirect handler, and no known creatures.
 */
package com.ralvavia.plugin.srd.dndbeyond;

import com.ralvavia.plugin.api.srd.SRDBrowserTabWrap;
import com.ralvavia.plugin.api.srd.SRDPluginBase;
import com.ralvavia.plugin.api.srd.SRDPluginRedirect;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class DNDBeyondSRDAddOn extends SRDPluginBase {
	@Override
	public String peekName() {
		return "D&D Beyond";
	}

	@Override
	public ObservableList<String> peekKnownCreatures() {
		// Returns a new empty list on each call, so no creatures are offered.
		final ObservableList<String> ctrs = FXCollections.observableArrayList();

		return ctrs;
	}

	@Override
	protected String peekHomeURL() {
		return "https://www.dndbeyond.com/compendium/rules/basic-rules";
	}

	@Override
	protected String peekSiteForSearch() {
		// The home page address without its https scheme.
		return "www.dndbeyond.com/compendium/rules/basic-rules";
	}

	@Override
	protected SRDBrowserTabWrap.HTMLRedirect peekSearchRedirect() {
		return new SRDPluginRedirect();
	}
}
