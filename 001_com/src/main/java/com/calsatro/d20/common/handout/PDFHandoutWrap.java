/*
 * Builds a JavaFX node for viewing PDF bytes. buildNode wraps a JPedal decoder in a scroll pane
 * that recenters on resize and decodes the bytes with openPDF. It then places a JxBrowser view as
 * the pane's center, which loads a page from the local HTTP server on the given port. That page's
 * scripts reach the bytes through a PdfLoader exposed as window.PDFfromJava, which returns them as
 * Base64. openPage, peekScale and adjustPagePosition drive page decoding, zoom and horizontal
 * centering for the decoder group.
 */
package com.calsatro.d20.common.handout;

import com.ralvavia.jfx.node.D20AbstractNodeWrap;
import com.evrenix.jfx.layout.JFXLayout;
import com.evrenix.jfx.thread.JFXThread;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserCore;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.events.ScriptContextAdapter;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.chromium.javafx.BrowserView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;

import org.apache.log4j.Logger;
import org.jpedal.PdfDecoderFX;

public class PDFHandoutWrap extends D20AbstractNodeWrap<Parent> {

    private static final Logger lg = Logger.getLogger(PDFHandoutWrap.class);

    private final byte[] _data;

    private final PdfDecoderFX _decoder;
    private Group _group;

    private BorderPane _pane;

    /**
     * Information about the document we're displaying
     */
    private int _pageNum, _numPages;


    /**
     * Widgets
     */
    private ChoiceBox<Double> _choiceScale;
    private ComboBox<Integer> _choicePage;
    private Button _buttonUp, _buttonDown;
    /**
     * Local HTTP server port, used only to build the viewer page address.
     */
    private int _port;


    public PDFHandoutWrap(final byte[] data,int port) {
        _data = data;
        _port = port;
        _decoder = new PdfDecoderFX();
        _numPages = _pageNum = 0;
    }

    @Override
    protected Parent buildNode() {
        _group = new Group(_decoder);

        final ScrollPane scrollPane = new ScrollPane(_group);
        scrollPane.setPannable(true);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);

        // Recenters the decoder group whenever the visible viewport changes size.
        scrollPane.viewportBoundsProperty().addListener(new ChangeListener<Bounds>() {
            @Override
            public void changed(ObservableValue<? extends Bounds> ov, Bounds ob, Bounds nb) {
                adjustPagePosition(nb);
            }
        });


        _pane = new BorderPane(scrollPane);

        // Runs after _pane exists because its failure path sets the pane's center.
        openPDF();

        PDFRegion viewer = new PDFRegion();
        _pane.setCenter(viewer.getView());

        return _pane;
    }

    private class PDFRegion extends BorderPane {
        private Browser browser;
        private BrowserView view;

        PDFRegion() {
            // On macOS the browser core is initialized before any Browser is created.
            if (Environment.isMac()) {
                BrowserCore.initialize();
            }

            // Chromium switches for GPU-accelerated rendering
            BrowserPreferences.setChromiumSwitches("--enable-gpu",
                    "--enable-gpu-compositing",
                    "--enable-begin-frame-scheduling",
                    "--software-rendering-fps=60",
                    "--enable-accelerated-2d-canvas");

            // Create a Browser instance with chosen rendering mode
            browser = new Browser(BrowserType.LIGHTWEIGHT);
            view = new BrowserView(browser);
            // Clearing the cache keeps the viewer page and its scripts from being served from
            // earlier cached copies.
            browser.getCacheStorage().clearCache();


            // Whenever a script context is created, expose a PdfLoader holding the PDF data
            // to the page's JavaScript as window.PDFfromJava
            browser.addScriptContextListener(new ScriptContextAdapter() {

                // Fires for each new script context, for example after every page load. Each time,
                // a new PdfLoader over the same byte array is set as window.PDFfromJava.
                public void onScriptContextCreated(ScriptContextEvent event) {
                    Browser browser = event.getBrowser();
                    JSValue window = browser.executeJavaScriptAndReturnValue("window");
                    PdfLoader pdfLoader = new PdfLoader();
                    pdfLoader.sendData(_data);
                    window.asObject().setProperty("PDFfromJava", pdfLoader);
                }
            });


            String url = "http://localhost:" + _port  + "/pdf/web/app.html";
            browser.loadURL(url);

        }

        /**
         * Releases the native browser behind the view.
         */
        public void dispose() {
            view.getBrowser().dispose();
        }

        public BrowserView getView() {
            return view;
        }

        @Override
        protected void layoutChildren() {
            double width = getWidth();
            double height = getHeight();
            JFXLayout.layoutInArea(view, width, height);
        }


    }

    /**
     * Bridge object handed to page JavaScript, whose public methods are what the page scripts can
     * call.
     */
    public static class PdfLoader {
        byte []_data;

        /**
         * stores the PDF data
         * @param data
         */
        public void sendData(byte[] data){
            _data = data;
        }

        /**
         * receives a message from the JS context; currently ignored
         * @param msg
         */
        public void logMsg(String msg){

        }

        /**
         * sends the data to the JS context
         * @return the PDF data encoded as Base64
         */
        public String getData(){
            // Copies the stored bytes through a stream and encodes them as Base64 so binary PDF
            // data can cross into JavaScript as a string. For example, the bytes "%PDF" become
            // "JVBERg==".
            ByteArrayInputStream data = new ByteArrayInputStream(_data);
            int n = data.available();
            byte[] bytes = new byte[n];
            data.read(bytes, 0, n);
            String s = new String(bytes, StandardCharsets.UTF_8);
            final String base64 =Base64.getEncoder().encodeToString(bytes);
            return base64;
        }
    }


    /**
     * Return the current zoom scale
     */
    private float peekScale() {
        // Reads the zoom factor selected in the scale choice box as a float.
        return _choiceScale.getSelectionModel().getSelectedItem().floatValue();
    }

    /**
     * Open (or re-open) the PDF document we're working with
     */
    private boolean openPDF() {
        try {
            lg.debug("Decoding...");
            // Decodes straight from the in-memory array; any exception replaces the pane's center
            // with a label and returns false.
            _decoder.openPdfArray(_data);

            lg.debug("Decoded.");
            return true;
        } catch (Exception e) {
            lg.error("Failed to decode", e);
            _pane.setCenter(new Label("Unable to open PDF"));
            return false;
        }
    }


    /**
     * Open a new given page in the document
     */
    private void openPage(int pageNum) {
        // Set the scale and page.
        final float scale = peekScale();
        // Page parameters are applied before decoding, again after waitForDecodingToFinish blocks
        // until the page is done, and once more later on the FX thread.
        _decoder.setPageParameters(scale, pageNum);
        /*
         * Decode the new page and
		 * Sync all the display options with reality.
		 */


        lg.debug("Page params set");

        long time = System.currentTimeMillis();
        _decoder.decodePage(pageNum);
        lg.debug("Waiting for decoding...");
        _decoder.waitForDecodingToFinish();
        lg.debug("Finished waiting (" + (System.currentTimeMillis() - time) + "ms).");

        _decoder.setPageParameters(scale, pageNum);

        _pageNum = pageNum;

        // Pages are counted from 1, so in a five-page document page 1 disables up and page 5
        // disables down.
        _buttonUp.setDisable(_pageNum == 1);
        _buttonDown.setDisable(_pageNum == _decoder.getPageCount());


        JFXThread.runSafeLater(() -> {
            _decoder.setPageParameters(scale, pageNum);
        });
    }


    /**
     * Centers the group horizontally in the viewport. A viewport 800 wide and a group 600 wide
     * give a shift of 100. A group 900 wide gives -50, which is clamped to 0 so the left edge
     * stays reachable.
     */
    private void adjustPagePosition(Bounds nb) {
        double adjustment = nb.getWidth() / 2d - ((Group) _group).getBoundsInLocal().getWidth() / 2d;

        if (adjustment < 0) {
            adjustment = 0d;
        }

        ((Group) _group).setTranslateX(adjustment);
    }
}
