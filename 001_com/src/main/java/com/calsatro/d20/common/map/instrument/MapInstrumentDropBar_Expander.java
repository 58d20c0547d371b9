/*
 * A map instrument drop bar whose body switches between a detailed and a compact component, and
 * which remembers the choice for each instrument class. Hidden instrument class names are kept in
 * one set, stored in the app preferences under this class's name. Two buttons share a card layout
 * in the title bar. Clicking one swaps to the other button, updates the set, rebuilds the body and
 * saves the preferences. The constructor runs buildContent itself, after _app is assigned, because
 * building the title bar reads preferences through _app.
 */
package com.calsatro.d20.common.map.instrument;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.options.D20PreferencesModel;
import com.calsatro.lf.win.MGWinUtil;
import com.sengent.common.logging.LoggingManager;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;

public abstract class MapInstrumentDropBar_Expander extends MapInstrumentDropBar_Abstract {
    private JButton _buttonHide;
    private JButton _buttonShow;
    private JComponent _areaBody;
    private CardLayout _layout;
    private final AbstractApp _app;

    private static final String HIDE = "hide",
            SHOW = "show";

    public MapInstrumentDropBar_Expander(AbstractApp app, MapInstrument_Default parentInstrument, boolean useStandardStyling) {
        super(parentInstrument, useStandardStyling);
        this._app = app;

        buildContent(useStandardStyling);
    }

    @Override
    protected boolean delayContentBuild() {
        return true;
    }

    /**
     * Reports shown unless this instrument's class name is in the hidden set. Any failure is
     * logged and reported as hidden, so the compact body is used.
     */
    private boolean isShown() {
        try {
            Set<String> hidden = peekHidden();
            return !hidden.contains(memoryKey());
        } catch (Exception e) {
            LoggingManager.severe(MapInstrumentDropBar_Expander.class, "Unexpected failure", e);
            return false;
        }
    }

    private String memoryKey() {
        return accessInstrument().getClass().getName();
    }

    /**
     * Returns the set held in preferences, not a copy, so adds and removes from the actions change
     * the stored set directly. The first time, it creates an empty set and stores it. Nothing is
     * written to disk until savePreferences is called.
     */
    private Set<String> peekHidden() {
        D20PreferencesModel preferences = this._app.accessPreferences();
        String key = MapInstrumentDropBar_Expander.class.getName();
        Set<String> hidden = (Set<String>) preferences.accessObject(key);
        if (null == hidden) {
            hidden = new HashSet<String>();
            preferences.assignObject(key, hidden);
        }
        return hidden;
    }

    @Override
    protected JComponent buildContent_TitleBarLeft() {
        this._buttonHide = LAF.Button.png(HideAction.ICO, new HideAction());
        this._buttonShow = LAF.Button.png(ShowAction.ICO, new ShowAction());

        this._layout = new CardLayout();
        JComponent area = LAF.Area.clear(this._layout);
        area.add(this._buttonHide, HIDE);
        area.add(this._buttonShow, SHOW);
        // The visible card is the button for the opposite state: when the body is shown, the hide
        // button is offered.
        this._layout.show(area, isShown() ? HIDE : SHOW);
        return LAF.Area.miniWrapper(area);
    }

    private class HideAction extends AbstractAction {
        private static final String ICO = "hide";

        private HideAction() {
            putValue(SHORT_DESCRIPTION, "Hide Detail");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The hide button's parent is the card area that holds both buttons, so this container
            // also works from the show action.
            _layout.show(_buttonHide.getParent(), SHOW);

            // The set is changed before updateBody, because determineBody reads it to pick the
            // compact body.
            peekHidden().add(memoryKey());

            updateBody();

            MapInstrumentDropBar_Expander.this._app.savePreferences();
        }
    }

    private class ShowAction extends AbstractAction {
        private static final String ICO = "show";

        private ShowAction() {
            putValue(SHORT_DESCRIPTION, "Show Detail");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            _layout.show(_buttonHide.getParent(), HIDE);

            peekHidden().remove(memoryKey());

            updateBody();

            MapInstrumentDropBar_Expander.this._app.savePreferences();
        }
    }

    /**
     * This must run before updateBody, which uses _areaBody without checking for null.
     */
    protected final JComponent buildContent_Body() {
        this._areaBody = LAF.Area.clear();
        this._areaBody.add(determineBody());
        return this._areaBody;
    }

    public final void updateBody() {
        // The old body is removed first, so the area only ever holds one child before it is
        // revalidated and repainted.
        this._areaBody.removeAll();
        this._areaBody.add(determineBody());
        MGWinUtil.forceValidate(this._areaBody);
        this._areaBody.repaint();
    }

    private JComponent determineBody() {
        return isShown() ? accessContent_BodyShown() : accessContent_BodyHidden();
    }

    abstract protected JComponent accessContent_BodyShown();

    abstract protected JComponent accessContent_BodyHidden();
}
