/*
 * Embeds a Chromium browser that loads an Ace editor page from a local HTTP server on the given
 * port, and reads or replaces the editor's text by running JavaScript in that page. buildNode
 * creates the EditorRegion, which starts the browser and loads the page, and puts its view in the
 * center of the returned BorderPane. The initial text reaches the page as the window property
 * content, set whenever the page gets a script context. getCode and setCode go through the viewer
 * created in buildNode, so buildNode must run before them.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.script.editor;

import com.ralvavia.jfx.node.D20AbstractNodeWrap;
import com.evrenix.jfx.layout.JFXLayout;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserCore;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.events.ScriptContextAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.chromium.javafx.BrowserView;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;

import org.apache.log4j.Logger;

public class AceBrowserPanel extends D20AbstractNodeWrap<Parent> {
    private static final Logger lg = Logger.getLogger(AceBrowserPanel.class);
    private Group _group;
    private BorderPane _pane;
    private int _port;
    private EditorRegion viewer;
    private String content;


    public AceBrowserPanel(int port) {
        _port = port;
    }

    public AceBrowserPanel(int port, String content) {
        _port = port;
        this.content = content;
    }

    /**
     * The viewer is created here and nowhere else, so getCode and setCode throw
     * NullPointerException until this has run.
     */
    @Override
    protected Parent buildNode() {

        ScrollPane scrollPane = new ScrollPane();
        scrollPane.setPannable(true);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        scrollPane.viewportBoundsProperty().addListener((ChangeListener<Bounds>) (observable, oldBounds, newBounds) -> adjustPagePosition(newBounds));
        _pane = new BorderPane(scrollPane);
        viewer = new EditorRegion();
        _pane.setCenter(viewer.getView());

        return _pane;
    }

    private void adjustPagePosition(Bounds nb) {
        double adjustment = nb.getWidth() / 2 - _group.getBoundsInLocal().getWidth() / 2;
        if (adjustment < 0)
            adjustment = 0;

        _group.setTranslateX(adjustment);
    }

    /**
     * Runs editor.getValue() in the page and returns its string result.
     */
    public String getCode() {
        return viewer.getCode();
    }

    public void setCode(String code) {
        viewer.setCode(code);
    }

    /**
     * Escapes a value so it can be placed inside a double-quoted JavaScript string literal.
     */
    private static String escapeJs(String value) {
        // String.valueOf turns a null argument into the text "null". Backslashes are escaped
        // before anything else can add one, so for the input a"b followed by a newline the output
        // is a\"b\n. U+2028 and U+2029 are escaped because JavaScript string literals may treat
        // them as line breaks.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    private class EditorRegion extends BorderPane {
        private Browser browser;
        private BrowserView view;


        EditorRegion() {

            // On macOS the browser core is initialized before any Browser is constructed below.
            if (Environment.isMac()) {
                BrowserCore.initialize();
            }
            // These Chromium switches are set before the Browser is created so that they are in
            // place when it starts.
            BrowserPreferences.setChromiumSwitches("--enable-gpu", "--enable-gpu-compositing", "--enable-begin-frame-scheduling",
                    "--software-rendering-fps=60", "--enable-accelerated-2d-canvas");
            browser = new Browser(BrowserType.LIGHTWEIGHT);
            // Cached copies are dropped, so editor.html and its files are requested from the local
            // server again.
            browser.getCacheStorage().clearCache();

            view = new BrowserView(browser);
            // Each time the page gets a new JavaScript context, window.content is set to the
            // panel's initial text, where the page's scripts can read it.
            browser.addScriptContextListener(new ScriptContextAdapter() {
                @Override
                public void onScriptContextCreated(ScriptContextEvent event) {
                    Browser browser = event.getBrowser();
                    JSValue window = browser.executeJavaScriptAndReturnValue("window");
                    window.asObject().setProperty("content", content);
                }
            });
            String url = "http://localhost:" + _port + "/ace/editor.html";
            browser.loadURL(url);
        }

        public String getCode() {
            // Needs the page to have loaded and to define a global editor object.
            return browser.executeJavaScriptAndReturnValue("editor.getValue();").getStringValue();
        }

        public void setCode(String code) {
            // The code goes into a double-quoted literal, so a value such as say "hi" is sent as
            // editor.setValue("say \"hi\"");.
            browser.executeJavaScript("editor.setValue(\"" + escapeJs(code) + "\");");
        }

        /**
         * The path is an Ace mode path, escaped the same way as code in setCode.
         */
        public void setMode(String path) {
            browser.executeJavaScript(" editor.session.setMode(\"" + escapeJs(path) + "\");");
        }

        public void dispose() {
            view.getBrowser().dispose();
        }

        public Node getView() {
            return view;
        }

        @Override
        protected void layoutChildren() {

            final double width = getWidth();
            final double height = getHeight();

            JFXLayout.layoutInArea(view, width, height);
        }
    }
}
