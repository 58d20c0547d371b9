/*
 * Shows the Discord web client inside a tabletop window tied to one creature, using an embedded
 * Chromium browser in a JavaFX panel hosted in Swing. The constructor keeps a creature reference
 * and runs init, which starts the browser core on macOS only. The browser is created when the
 * panel content is built and disposed on deactivate. The nested Fido strategy finds an existing
 * window by comparing creatures, and the title comes from the creature's template name.
 */
package com.calsatro.d20.common.chat;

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

public class DiscordGump extends AbstractTabletopGump implements GroupableGump {

    private final CreatureReference ctr;
    private final AbstractApp app;
    /**
     * Assigned only when panel runs, not in the constructor.
     */
    private Browser browser;



    public DiscordGump( AbstractApp app, AbstractCreatureInPlay ctr ) {
        this.ctr=new CreatureReference(ctr, app);
        this.app = app;

        try {
            // Any exception from init is caught and dropped, so construction always completes.
            this.init();
        } catch (Exception e) {
        }

    }

    public void init() throws Exception {
        //Creates a BrowserCore instance
        if (Environment.isMac()) {
            BrowserCore.initialize();
        }

    }

    public CreatureReference getCtr() { return ctr; }

    @Override
    protected JComponent buildGumpContent() {
        final JFXPanel jfx = new JFXPanel();
        // The JFXPanel is returned at once; panel is passed as a method reference and supplies the
        // scene's root.
        JFXLAF.pokeScene(jfx,this::panel);
        return jfx;
    }

    private Parent panel(){
        // Chromium switches are set before the Browser is created below.
        BrowserPreferences.setChromiumSwitches(new String[]{
                "--enable-gpu",
                "--enable-gpu-compositing",
                "--enable-begin-frame-scheduling",
                "--software-rendering-fps=60",
                "--enable-accelerated-2d-canvas"

        });

        // Keeps the JavaFX runtime running after its last window closes, since this panel lives
        // inside Swing.
        Platform.setImplicitExit(false);
        this.browser = new Browser(BrowserType.LIGHTWEIGHT);
        BrowserView view = new BrowserView(browser);
        view.autosize();
        browser.loadURL("https://discordapp.com/channels/@me");

        BorderPane pane = new BorderPane();
        pane.setCenter(view);
        return pane;
    }


    @Override
    public void deactivate() {
        this.browser.dispose();
    }

    @Override
    protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop) {
        Dimension size = tabletop.getSize();

        // The returned gump size sets both the width and the height of the default rectangle
        // below.
        Dimension gumpSize = getGumpPrefSizeWithMinBound(size, 0.20, 0.60);

        // Anchors the window at the top-right: on a 1000-wide tabletop with a 320-wide gump, x is
        // 680 and y is 0.
        return new TabletopGumpModel(new Rectangle(size.width - gumpSize.width, 0, gumpSize.width, gumpSize.height));
    }

    @Override
    public String defineGroup() {
        return "Discord Chat";
    }

    @Override
    public String accessTitle() {

        return getCtr().template().getName();
    }

    @Override
    public Dimension defineMinimumSize() {
        return new Dimension(320, 600);
    }

    @Override
    public Icon defineStartMenuIcon() {
        return LAF.StartMenu.ROSTER_ICON;
    }

    @Override
    public ArrayList<JMenuItem> buildContextMenu() {
        // No context menu is provided; callers receive null.
        ArrayList<JMenuItem> menu=null;
        return menu;
    }

    @Override
    public boolean isPermanent() {
        return false;
    }

    @Override
    public JComponent declarePrimaryFocus() {
        return null;
    }


    public static class Fido implements GumpRetrieverStrategy {
        private final AbstractCreatureInPlay _ctr;

        public Fido( AbstractCreatureInPlay ctr ) {
            this._ctr=ctr;
        }

        @Override
        public boolean wantsGump( TabletopGump gump ) {
            // Casts to DiscordGump, the only class named by allowedGumps, and matches when the
            // stored creature matches the gump's creature.
            return this._ctr.matches(((DiscordGump)gump).getCtr().ctr());
        }

        @Override
        public Class[] allowedGumps() {
            return new Class[]{DiscordGump.class};
        }
    }
}
