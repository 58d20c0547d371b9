/*
 * Configures the base SRD plugin for a 5th Edition reference site by overriding its hooks: the
 * display name, the home page, the site used for searches and the search redirect.
 */
package com.ralvavia.plugin.srd.fiveesrd;

import com.ralvavia.plugin.api.srd.SRDBrowserTabWrap;
import com.ralvavia.plugin.api.srd.SRDPluginBase;
import com.ralvavia.plugin.api.srd.SRDPluginRedirect;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class FiveESRDAddOn extends SRDPluginBase {
    @Override
    public String peekName() {
        return "5th Edition SRD";
    }

    @Override
    public ObservableList<String> peekKnownCreatures() {
        // Builds a new empty list on every call, so no creature names are offered.
        ObservableList<String> ctrs = FXCollections.observableArrayList();
        return ctrs;
    }

    @Override
    protected String peekHomeURL() {
        return "http://5thsrd.org";
    }

    @Override
    protected String peekSiteForSearch() {
        // Bare host without a scheme, unlike the home URL.
        return "5thsrd.org";
    }

    @Override
    protected SRDBrowserTabWrap.HTMLRedirect peekSearchRedirect() {
        return new SRDPluginRedirect();
    }
}
