/*
 * Builds the plugin's JavaFX interface inside a Swing panel: a search field and button sit above a
 * tab pane that holds a home tab, a rules tab, and one tab per distinct search term.
 * buildContent(SRDServices) must run first, because it stores the services that the rules tab
 * reads while it is built and creates the panel used as the anchor for error dialogs. A search
 * turns the term into a URL with generateURL. It then either selects an existing tab whose title
 * matches the term ignoring case, or opens a new browser tab and loads the URL there. Subclasses
 * supply the home URL and search site, and may override the adapter, redirect and web-engine
 * override hooks.
 */
package com.ralvavia.plugin.api.srd;

import com.evrenix.jfx.node.web.HyperlinkRedirect;
import com.evrenix.jfx.node.web.JFXWebCommon;
import com.evrenix.jfx.node.web.WebEngineOverride;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.event.KeyKiller;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public abstract class SRDPluginBase implements SRDPlugin {
    private static final Logger lg = Logger.getLogger(SRDPluginBase.class);

    private TabPane _tabPane;
    private SRDJxBrowserTabWrap _www;
    private SRDBrowserTabWrap _homeTab;
    private SRDPluginRulesTabWrap _rulesTab;
    private JFXPanel _jfx;
    private SRDServices _svc;

    @Override
    public JComponent buildContent(SRDServices svc) {
        // Stored before the scene is built, because buildRulesTab reaches the services through
        // peekServices.
        _svc = svc;

        _jfx = new JFXPanel();

        // The private no-argument buildContent is handed over as the callback that produces the
        // scene root.
        JFXLAF.pokeScene(_jfx, this::buildContent);

        _jfx.addKeyListener(new KeyKiller());

        return _jfx;
    }

    public final SRDServices peekServices() {
        return _svc;
    }

    private Parent buildContent() {
        final TextField textCatSearch = new TextField();

        EventHandler<ActionEvent> searchHandler = new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent ae) {
                // Trimming makes whitespace-only input count as empty, so it shows the error
                // instead of searching.
                String searchTerm = textCatSearch.getText().trim();
                if (!searchTerm.isEmpty()) {
                    searchSRD(searchTerm);
                } else {
                    D20LF.Dlg.showError(_jfx, "Please enter a search term.");
                    // The focus request is deferred with runLater, so it runs after the current
                    // handler and the dialog call have finished.
                    Platform.runLater(new Runnable() {

                        @Override
                        public void run() {
                            textCatSearch.requestFocus();
                        }
                    });
                }
            }
        };

        textCatSearch.setOnAction(searchHandler);

        Button buttonSearch = new Button("Search");
        buttonSearch.setOnAction(searchHandler);

        BorderPane header = new BorderPane();
        BorderPane.setMargin(textCatSearch, new Insets(0, 4, 0, 4));
        header.setCenter(textCatSearch);
        header.setRight(buttonSearch);
        header.setPadding(new Insets(4));

        _tabPane = new TabPane();
        // ALL_TABS lets search tabs be closed. The home and rules tabs opt out individually with
        // setClosable(false).
        _tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.ALL_TABS);

        Tab rulesTab = buildRulesTab();

        ObservableList<Tab> tabs = _tabPane.getTabs();
        Tab homeTab = buildHomeTab();
        tabs.addAll(homeTab, rulesTab);

        // Selecting the rules tab first keeps the home page from loading at startup.
        _tabPane.getSelectionModel().select(rulesTab);

        // Loads the home page lazily the first time the home tab is selected
        class LoadHomeAdapter implements ChangeListener<Boolean> {

            @Override
            public void changed(ObservableValue<? extends Boolean> val, Boolean old, Boolean neo) {
                goHome();
                // The home tab starts unselected, so the first change is the first time it is
                // selected. After that the listener removes itself, so later selections do not
                // reload; the home button does that instead.
                homeTab.selectedProperty().removeListener(this);
            }
        }

        homeTab.selectedProperty().addListener(new LoadHomeAdapter());

        BorderPane pane = new BorderPane();
        pane.setTop(header);
        pane.setCenter(_tabPane);

        return pane;
    }

    /**
     * The default of null means no adaptation. Subclasses override it to rewrite the home page
     * markup.
     */
    protected SRDBrowserTabWrap.HTMLAdapter peekHomeTabAdapter() {
        return null;
    }

    private Tab buildWWWTab() {
        _www = new SRDJxBrowserTabWrap("www");

        Tab tab = _www.peekTab();
        tab.setClosable(false);

        Button wwwButton = buildRefreshButton();
        wwwButton.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent ae) {
                goWWW();
            }
        });

        tab.setGraphic(wwwButton);

        return tab;
    }

    private Tab buildHomeTab() {
        _homeTab = new SRDBrowserTabWrap(peekName(), peekHomeTabAdapter());
        JFXWebCommon.redirectHyperlinksToOS(_homeTab.peekWebView(), peekWebEngineOverride());

         Tab tab = _homeTab.peekTab();
        tab.setClosable(false);

        Button homeButton = buildRefreshButton();
        homeButton.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent ae) {
                goHome();
            }
        });

        tab.setGraphic(homeButton);

        return tab;
    }

    /**
     * Returns a new override on each call, and it is applied to both the home tab and every search
     * tab.
     */
    protected WebEngineOverride peekWebEngineOverride() {
        return new WebEngineOverride(HyperlinkRedirect.REDIRECT_TO_OS_BROWSER);
    }

    private Tab buildRulesTab() {
        _rulesTab = new SRDPluginRulesTabWrap(this);
        Tab tab = _rulesTab.peekTab();
        tab.setClosable(false);
        return tab;
    }

    private void goHome() {
        String url = peekHomeURL();
        lg.debug("Going home: " + url);
        // The Swing panel serves as the anchor for any error dialog raised while loading.
        _homeTab.loadURL(url, _jfx);
    }

    private void goWWW() {
        String url = "http://google.com";
        lg.debug("Going www: " + url);
        _www.loadURL(url, _jfx);
    }

    protected abstract String peekHomeURL();

    protected SRDBrowserTabWrap.HTMLRedirect peekSearchRedirect() {
        return null;
    }

    /**
     * Only spaces are encoded; other characters pass through unchanged. For example, "magic
     * missile" with a search site of example.org becomes
     * ...search?q=magic%20missile%20site%3Aexample.org. Any term starting with "http" in any
     * letter case, even "httpfoo", is returned as it stands and loaded directly.
     */
    protected String generateURL(String searchTerm) {
        if (searchTerm.regionMatches(true, 0, "http", 0, 4)) {
            return searchTerm;
        }
        StringBuilder url = new StringBuilder("https://www.google.com/search?q=");
        String term = searchTerm.replace(" ", "%20");
        url.append(term)
                .append("%20site%3A")
                .append(peekSiteForSearch());
        return url.toString();
    }


    protected abstract String peekSiteForSearch();

    @Override
    public void searchSRD(final String searchTerm) {
        // The URL is built on the calling thread, and all tab work is queued onto the FX thread.
        final String url = generateURL(searchTerm);
        lg.info("categoryLookup: " + url);

        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                ObservableList<Tab> tabs = _tabPane.getTabs();
                for (Tab tab : tabs) {
                    // Tabs are matched by title ignoring case, so "Fireball" reuses a tab titled
                    // "fireball" without reloading it. A search for "rules" selects the Rules tab.
                    if (tab.getText().equalsIgnoreCase(searchTerm)) {
                        _tabPane.getSelectionModel().select(tab);
                        lg.debug("Reusing Tab");
                        return;
                    }
                }

                SRDBrowserTabWrap tabWrap = new SRDBrowserTabWrap(searchTerm, peekSearchRedirect());
                JFXWebCommon.redirectHyperlinksToOS(tabWrap.peekWebView(), peekWebEngineOverride());
                Tab tab = tabWrap.peekTab();
                tabs.add(tab);

                // The load starts only after the tab has been added, and the new tab is selected
                // after that.
                tabWrap.loadURL(url, _jfx);

                _tabPane.getSelectionModel().select(tab);
                lg.debug("Adding Tab: " + tab.getText() + '(' + tab.getId() + ')');
            }
        });
    }


    /**
     * If the icon lookup or image creation throws, the button falls back to a "Refresh" text
     * label, so a button is returned either way.
     */
    public static Button buildRefreshButton() {
        Button buttonRefresh = JFXLAF.Bttn.normal();
        try {
            String url = LAF.peekURL("home.png").toString();
            buttonRefresh.setGraphic(new ImageView(url));
            JFXLAF.Bttn.undecorate(buttonRefresh);
        } catch (Exception e) {
            lg.error("Failed to load refresh graphic", e);
            buttonRefresh.setText("Refresh");
        }
        return buttonRefresh;
    }


}
