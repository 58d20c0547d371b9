/*
 * Tabletop gump tied to one creature that embeds a JxBrowser view in a JavaFX panel and opens a
 * fixed web page in it. The constructor wraps the creature in a CreatureReference and runs init.
 * buildGumpContent builds the browser through panel, and deactivate disposes it. Its group, icon,
 * minimum size and docked position come from the overrides, and Fido finds the gump that belongs
 * to a given creature.
 */
package com.calsatro.d20.common.rest;

import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.CreatureReference;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.GroupableGump;
import com.calsatro.lf.gump.GumpRetrieverStrategy;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGump;
import com.calsatro.lf.gump.TabletopGumpModel;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserCore;
import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.chromium.javafx.BrowserView;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Parent;
import javafx.scene.layout.BorderPane;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class HTMLGump extends AbstractTabletopGump implements GroupableGump {

	/**
	 * Both the title and Fido's matching read the creature through this reference.
	 */
	private final CreatureReference ctr;
	private final AbstractApp app;

	private Browser browser;

	public HTMLGump(AbstractApp app, AbstractCreatureInPlay ctr) {
		this.ctr = new CreatureReference(ctr, app);
		this.app = app;
		try {
			init();
		} catch (Exception e) {

		}
	}

	/**
	 * On macOS the browser core is initialized here, before panel creates a Browser; on other
	 * systems this does nothing.
	 */
	public void init() throws Exception {
		if (Environment.isMac()) {
			BrowserCore.initialize();
		}

	}

	public CreatureReference getCtr() {
		return this.ctr;
	}

	@Override
	protected JComponent buildGumpContent() {
		JFXPanel jfx = new JFXPanel();

		JFXLAF.pokeScene(jfx, this::panel);

		return jfx;
	}

	private Parent panel() {

		// The Chromium switches are set before the Browser on the following lines is constructed,
		// enabling GPU compositing and a 60 fps software rendering rate.
		BrowserPreferences.setChromiumSwitches(new String[] { "--enable-gpu", "--enable-gpu-compositing",
				"--enable-begin-frame-scheduling", "--software-rendering-fps=60", "--enable-accelerated-2d-canvas" });
		// Keeps the JavaFX runtime alive when its last window closes, since this scene lives
		// inside a Swing panel.
		Platform.setImplicitExit(false);
		browser = new Browser(BrowserType.LIGHTWEIGHT);
		BrowserView view = new BrowserView(browser);
		view.autosize();
		browser.loadURL("https://discordapp.com/channels/@me");

		BorderPane pane = new BorderPane();
		pane.setCenter(view);

		return pane;
	}

	@Override
	public void deactivate() {
		browser.dispose();
	}

	@Override
	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop) {

		// Docks the gump at the top-right: with a 1000-pixel-wide tabletop and a 300-pixel-wide
		// gump, the left edge lands at x = 700, y = 0.
		Dimension size = tabletop.getSize();
		Dimension gumpSize = getGumpPrefSizeWithMinBound(size, 0.2, 0.6);
		return new TabletopGumpModel(new Rectangle(size.width - gumpSize.width, 0, gumpSize.width, gumpSize.height));
	}

	@Override
	public String defineGroup() {
		return "Discord";
	}

	@Override
	public String accessTitle() {
		return getCtr().template().getName();
	}

	@Override
	public Dimension defineMinimumSize() {
		return new Dimension(100, 25);
	}

	@Override
	public Icon defineStartMenuIcon() {
		return LAF.StartMenu.ROSTER_ICON;
	}

	@Override
	public ArrayList<JMenuItem> buildContextMenu() {
		return null;
	}

	@Override
	public boolean isPermanent() {
		return false;
	}

	@Override
	public JComponent declarePrimaryFocus() {
		return null;
	}

	/**
	 * Retriever that picks out the HTMLGump whose creature matches the one it was built with.
	 */
	public static class Fido implements GumpRetrieverStrategy {

		private final AbstractCreatureInPlay _ctr;

		public Fido(AbstractCreatureInPlay ctr) {
			_ctr = ctr;
		}

		@Override
		public boolean wantsGump(TabletopGump gump) {
			// The cast relies on being offered only HTMLGump instances, the one class allowedGumps
			// lists.
			HTMLGump g = (HTMLGump) gump;
			return this._ctr.matches(g.getCtr().ctr());
		}

		@Override
		public Class[] allowedGumps() {
			return new Class[] { HTMLGump.class };
		}

	}
}
