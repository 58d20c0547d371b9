/*
 * Supplies a reference-document plugin's settings: its display name, home page, search URL and a
 * web engine override whose link filter decides where each clicked URL goes. Links under the
 * reference path come back unchanged inside two nested Optionals. Any other link goes to
 * JFXLAF.redirectURLToOS and is answered with an empty inner Optional.
 */
package com.ralvavia.plugin.srd.prd;

import com.ralvavia.plugin.api.srd.SRDPluginBase;
import com.evrenix.jfx.node.web.HyperlinkRedirect;
import com.evrenix.jfx.node.web.WebEngineOverride;
import com.calsatro.d20.JFXLAF;

import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.log4j.Logger;

public class PRDAddOn extends SRDPluginBase {

    private static final Logger lg = Logger.getLogger(PRDAddOn.class);

    @Override
    public String peekName() {
        return "Pathfinder Reference Document";
    }

    private HyperlinkRedirect peekOutboundURLTransform() {
        return rawUrl->{
            String url = (String)rawUrl;

            lg.debug("Handling URL: " + url);
            // The prefix test is plain and case-sensitive, so an https link or one with different
            // casing counts as outside.
            boolean contain = url.startsWith("http://paizo.com/pathfinderRPG/prd");
            if (!contain) {
                // Links outside the reference document open in the system browser
                lg.debug("Redirecting URL: " + url);
                JFXLAF.redirectURLToOS(url);
                return Optional.of(Optional.empty());
            }

            lg.debug("Return modified URL: " + url);
            return Optional.of(Optional.of(url));
        };
    }

    @Override
    protected WebEngineOverride peekWebEngineOverride() {
        return new WebEngineOverride(peekOutboundURLTransform());
    }

    @Override
    public ObservableList<String> peekKnownCreatures() {
        // A new empty list is built on each call, so no creature names are offered.
        return FXCollections.observableArrayList();
    }

    @Override
    protected String peekHomeURL() {
        return "http://paizo.com/pathfinderRPG/prd/";
    }

    @Override
    protected String generateURL(String searchTerm) {
        // Only spaces are replaced, so "magic missile" becomes "magic+missile", and other
        // characters go into the query unencoded.
        String term = searchTerm.replace(" ", "+");
        return "http://paizo.com/search?q=" + term + "&what=prd";
    }

    @Override
    protected String peekSiteForSearch() {
        throw new UnsupportedOperationException("");
    }
}
