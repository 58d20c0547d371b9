/*
 * Wraps a Chromium browser view in a tab and shows a page in one of two ways: it loads the URL
 * directly, or, when an HTML adapter is given, it fetches the markup on a worker thread, passes it
 * through the adapter and loads the result. The constructor builds the browser, its view and a
 * single worker thread, and hooks the tab's selection and close events. Closing the tab stops the
 * browser, shuts the worker down and disposes the browser, so the wrapper cannot load anything
 * after its tab has closed. loadURL always hops to the FX thread first, and for adapted pages it
 * shows a wait label until the markup is ready.
 */
package com.ralvavia.plugin.api.srd;

import com.ralvavia.jfx.node.D20SimpleNodeWrap;
import com.evrenix.jfx.thread.BlockerRegion;
import com.calsatro.d20.common.D20LF;
import com.sengent.common.control.exception.UserVisibleException;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserCore;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.chromium.javafx.BrowserView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebView;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class SRDJxBrowserTabWrap extends TabWrap {
    private static final Logger lg = Logger.getLogger(SRDJxBrowserTabWrap.class);

    /**
     * Package-private, so classes in this package can drive the browser directly.
     */
    final Browser _browser;
    private final BrowserView _jxView;

    BorderPane _areaCenter;
    private final Label _labelWait;

    /**
     * A single worker runs fetches one at a time in submit order, so the page from the last
     * submitted load is the one loaded last.
     */
    private ExecutorService _svc;

    private HTMLAdapter _adapter;

    public SRDJxBrowserTabWrap(String name) {
        this(name, null, null);
    }

    public SRDJxBrowserTabWrap(String name, HTMLAdapter adapter) {
        this(name, null, adapter);
    }

    public SRDJxBrowserTabWrap(String name, HTMLRedirect redirect) {
        this(name, redirect, null);
    }

    /**
     * With an adapter the tab starts on the wait label, because content only arrives after an
     * adapted fetch. Without one it starts on the browser area.
     */
    public SRDJxBrowserTabWrap(String name, HTMLRedirect redirect, HTMLAdapter adapter) {
        super(name);

        // Core initialization runs only on Mac, and it happens before any Browser is created here.
        if (Environment.isMac()) {
            BrowserCore.initialize();
        }

        // The Chromium switches are set ahead of constructing the Browser below.
        BrowserPreferences.setChromiumSwitches("--enable-gpu",
                "--enable-gpu-compositing",
                "--enable-begin-frame-scheduling",
                "--software-rendering-fps=60",
                "--enable-accelerated-2d-canvas"
        );
        _browser = new Browser();
        _jxView = new BrowserView(_browser);

        _adapter = adapter;
        _labelWait = new Label("Please wait...");
        _areaCenter = new BorderPane();
        _areaCenter.setCenter(_jxView);

        pokeContent(hasAdapter() ? _labelWait : _areaCenter);

        // Worker threads are named after this class's simple name, which makes them easy to pick
        // out in logs and thread dumps.
        _svc = Executors.newSingleThreadExecutor(new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, SRDJxBrowserTabWrap.class.getSimpleName());
            }
        });

        // On every selection change the browser loads a fixed address, and the view is visible
        // only while the tab is selected.
        peekTab().setOnSelectionChanged(new EventHandler<Event>() {

            @Override
            public void handle(Event ae) {
                lg.debug("Selection changed:" + ae);
                _browser.loadURL("http://www.google.com");
                _jxView.setVisible(peekTab().isSelected());
            }
        });

        // Closing stops the current load and releases the worker thread and the browser.
        peekTab().setOnClosed(new EventHandler<Event>() {

            @Override
            public void handle(Event e) {
                lg.debug("Closed");
                _browser.stop();
                _svc.shutdown();
                _browser.dispose();
            }
        });
    }


    /**
     * Repeats the constructor's Mac-only core initialization so it can be called on its own.
     */
    public void init() throws Exception {
        if (Environment.isMac()) {
            BrowserCore.initialize();
        }

    }

    public BrowserView peekJxView() {
        return _jxView;
    }

    private boolean hasAdapter() {
        return null != _adapter;
    }

    /**
     * Without an adapter the markup is returned unchanged, including null.
     */
    final String adaptHTML(String html) {
        return null != _adapter ? _adapter.adapt(html) : html;
    }

    /**
     * The anchor is used only as the parent of the error dialog when the adapted fetch throws
     * UserVisibleException.
     */
    public void loadURL(final String url, final JComponent anchor) {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                if (hasAdapter()) {
                    pokeContent(_labelWait);
                    // Fetch and adapt the page off the FX thread, then show it back on the FX thread
                    _svc.submit(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The blocking read and the adaptation run on the worker, which
                                // keeps the FX thread responsive while the page downloads.
                                final String html = adaptHTML(SRDPluginUtil.readURL(url));
                                Platform.runLater(new Runnable() {

                                    @Override
                                    public void run() {
                                        // If the adapter returns null, nothing is loaded and the
                                        // wait label stays in place.
                                        if (null != html) {
                                            pokeContent(_areaCenter);
                                            // The adapted HTML string is loaded as the page's
                                            // markup.
                                            _browser.loadHTML(html);
                                        }
                                    }
                                });
                            } catch (UserVisibleException uve) {
                                // On failure the wait label stays up, and the error is shown
                                // against the given anchor.
                                D20LF.Dlg.showError(anchor, uve);
                            }
                        }
                    });
                } else {
                    pokeContent(_areaCenter);
                    _browser.loadURL(url);
                }
            }
        });
    }

    /**
     * buildNode returns a text field pre-filled with a fixed address and keeps it for getNode. The
     * view passed in is only held and handed back by getView.
     */
    public class JxBrowserWrap extends D20SimpleNodeWrap {

        private Node _node;
        private BrowserView _view;

        public JxBrowserWrap(BrowserView view) {
            _view = view;
        }

        @Override
        protected Node buildNode() {
            TextField addressBar = new TextField("http://vendor.example");
            _node = addressBar;
            return _node;
        }

        public Node getNode() {
            return _node;
        }

        public BrowserView getView() {
            return _view;
        }
    }


    /**
     * The adapter rewrites fetched markup before display. Its result is loaded as the page
     * content, and a null result suppresses the load.
     */
    public interface HTMLAdapter {

        String adapt(String html);
    }


    public interface HTMLRedirect {
        String redirect(String url);
        Node postRedirect(WebView wwwView, BlockerRegion blockerRegion);
    }
}
