/*
 * Modal, resizable dialog panel that shows a web page in an embedded JxBrowser view above a "show
 * next time" checkbox, and reports that checkbox through isRetaining.
 */
package com.calsatro.d20.common.psa;

import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20OKReadyPanel;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserCore;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.chromium.javafx.BrowserView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javafx.embed.swing.JFXPanel;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class PublicServiceAnnouncementWRP extends D20OKReadyPanel {
	private final JCheckBox _checkRetain;
	/**
	 * Set by the scene-building lambda passed to pokeScene rather than directly by the
	 * constructor.
	 */
	private Browser browser;
	
	/**
	 * The argument goes to loadURL, so it is loaded as an address, not rendered as markup.
	 */
	public PublicServiceAnnouncementWRP(String html) {
		JFXPanel jfx = new JFXPanel();

		JFXLAF.pokeScene(jfx, () -> {
			if (Environment.isMac()) {
				BrowserCore.initialize();
			}
			browser = new Browser(BrowserType.LIGHTWEIGHT);
			BrowserView view = new BrowserView(browser);
			browser.loadURL(html);
			return view;
		});

		JComponent area = LAF.Area.color(Color.WHITE);
		area.setBorder(BorderFactory.createLoweredBevelBorder());
		area.add(jfx, BorderLayout.CENTER);
		
		this._checkRetain = D20LF.Bttn.check("Show this announcement next time");
		// Starts checked, so closing the dialog without touching it keeps the announcement for
		// next time.
		this._checkRetain.setSelected(true);
		this._checkRetain.setForeground(Color.GRAY);

		JComponent areaPad = LAF.Area.clear();
		areaPad.setBorder(D20LF.Brdr.padded(4, 0, 0, 0));
		areaPad.add(area, BorderLayout.CENTER);
		areaPad.add(LAF.Area.Floating.horizontal(this._checkRetain), BorderLayout.SOUTH);
		
		setLayout(new BorderLayout());
		add(areaPad);
		
		setPreferredSize(new Dimension(820,670));
		
		setResizable(true);
		setModal(true);
	}
	
	/**
	 * Disposes the browser before reading the checkbox, so call it once, after the dialog has
	 * closed.
	 */
	public boolean isRetaining() {
		browser.dispose();
		return this._checkRetain.isSelected();
	}
	
	@Override
	public String getTitle() {
		return "D20PRO News";
	}
}
