/*
 * Demo program that shows a browser in a Swing window and loads inline HTML holding a form with a
 * file input. Once the main frame finishes loading, it sets that input's selected file to a fixed
 * path. The listener is attached before loadHTML so the finish event is not missed.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMInputElement;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import javax.swing.JFrame;
import java.awt.BorderLayout;

public class DOMFormFileSample {

    public static void main(String[] args) {
        Browser browser = new Browser();

        BrowserView view = new BrowserView(browser);

        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(view, BorderLayout.CENTER);
        frame.setSize(800, 600);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        browser.addLoadListener(new LoadAdapter() {
            @Override
            public final void onFinishLoadingFrame(FinishLoadingEvent event) {
                // The event fires for each frame; only the main frame's document holds the form.
                if (event.isMainFrame()) {
                    Browser browser = event.getBrowser();

                    DOMDocument document = browser.getDocument();

                    // Matches the name attribute; the instanceof check below is false for null, so
                    // a missing element is skipped.
                    DOMElement element = document.findElement(By.name("image"));

                    if (element instanceof DOMInputElement) {
                        DOMInputElement inputElement = (DOMInputElement) element;

                        // setFile is applied only when the input's type is file.
                        if (inputElement.isFile()) {
                            inputElement.setFile("C:\\image.png");
                        }
                    }

                }
            }
        });

        browser.loadHTML("<html><body>" +
                "<form name=\"myForm\"><input name='image' type=\"file\"/></form>" +
                "</body></html>");
    }
}
