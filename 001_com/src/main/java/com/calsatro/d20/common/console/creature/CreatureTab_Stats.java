/*
 * Renders a creature's stats in one of two ways. If the app supplies an HTML template, its
 * $-placeholders are filled from the creature; if not, a component is built by MergeableData.
 * requestContent creates the host panel and must run before refresh. On the HTML path the editor
 * pane is created on first refresh and then reused, keeping the caret across updates; on the
 * fallback path the scroll position carries over from the previous scroll pane. inject applies the
 * replacements in a fixed order: freeform notes, HP, armor class, abilities, saves, size,
 * movement, BAB, quick notes and custom defense.
 */
package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.effect.EffectModifierAC;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.effect.EffectScoreModifier;
import com.calsatro.d20.common.rules.ArmorClassModifiers;
import com.calsatro.d20.dm.creature.merge.data.MergeableData;
import com.calsatro.lf.HTMLBundleWithTextInjector;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class CreatureTab_Stats extends CreatureTab_Abstract {

    private static final Logger lg = Logger.getLogger(CreatureTab_Stats.class);

    /**
     * Suffixes for placeholder variants; for example "$normalACRaw" gets the unmodified value and
     * "$normalACBuff" the modified value minus the raw one.
     */
    private static final String
            RAW = "Raw",
            BUFF = "Buff";

    private final AbstractApp _app;

    private JEditorPane _text;
    /**
     * Source of the template; a null result from accessHTML selects the MergeableData fallback.
     */
    private final HTMLBundleWithTextInjector _html;

    /**
     * Last fallback scroll pane, kept only so the next rebuild can copy its view position.
     */
    private JScrollPane _sPane;

    public CreatureTab_Stats(AbstractApp app)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        this._app = app;
        this._html = app.accessStatsHTML();
    }

    public String declareName() {
        return "Stats";
    }

    private JPanel _area;

    @Override
    public JComponent requestContent() {
        this._area = LAF.Area.clear();
        return _area;
    }

    /**
     * Formats one armor class contributor, skipping zeros; for example mod 2 with "Dex" adds "+2
     * Dex", and -1 with "size" adds "-1 size".
     */
    private static void addIfNonZero(int mod, ArrayList<String> mods, String name) {
        if (mod != 0) {
            StringBuffer txt = new StringBuffer();
            if (mod > 0) txt.append('+');
            txt.append(mod);
            txt.append(' ');
            txt.append(name);

            mods.add(new String(txt));
        }
    }

    @SuppressWarnings("boxing")
    @Override
    public void refresh() {
        final String html = this._html.accessHTML();
        if (null != html) {
            // The editor pane and its scroll pane are built once; later refreshes only replace the
            // text.
            if (null == this._text) {
                this._text = new JEditorPane("text/html", "");
                _text.setOpaque(false);
                _text.setEditable(false);
                _text.setBorder(D20LF.Brdr.padded(2));
                PanelFactory.fixWidth(_text, 228);

                JScrollPane sPane = LAF.Area.sPane(_text, 20, 31);

                _area.add(sPane, BorderLayout.CENTER);
                _area.validate();
                _area.repaint();
            }
            // Saving the caret keeps the reader's place when setText replaces the document.
            final int caret = _text.getCaretPosition();
            final String txt = inject(html);
            this._text.setText(txt);
            // the new text may be shorter than the old one
            _text.setCaretPosition(Math.min(caret, _text.getDocument().getLength()));
        } else {
            JComponent content;
            try {
                GenericCreatureModel creature = accessCreature();
                // The cast requires the creature to be an AbstractCreatureInPlay.
                content = MergeableData.buildForCreature(_app, creature.getTemplate(), (AbstractCreatureInPlay) creature);
                JScrollPane sPane = LAF.Area.sPaneVertical(content);
                // Copying the old view position stops the rebuilt view from jumping back to the
                // top on every refresh.
                if (null != _sPane)
                    sPane.getViewport().setViewPosition(_sPane.getViewport().getViewPosition());

                content = this._sPane = sPane;
            } catch (UserVisibleException uve) {
                // A UserVisibleException's message is shown in place of the stats rather than
                // leaving the panel empty.
                lg.error("Failed to build for creature", uve);
                content = LAF.Label.common(uve.getMessage());
            }

            _area.removeAll();
            _area.add(content, BorderLayout.CENTER);
            _area.validate();
            _area.repaint();
        }
        final String txt = null != html ? inject(html) : accessCreature().declareConsole(accessApp());
    }

    /**
     * Separates the freeform key-value segments in the template's notes.
     */
    public static final String
            FREEFORM_DELIM = "<>";

    @SuppressWarnings("boxing")
    private String inject(final String html) {
        AbstractCreatureInPlay mini = (AbstractCreatureInPlay) accessCreature();
        CreatureTemplate ctr = mini.getTemplate();

        // Armor class modifiers are computed once and shared by the AC detail, the three AC values
        // and custom defense.
        EffectModifierAC finalACModifiers = EffectModifiers.getFinalACModifiers(mini);
        ArmorClassModifiers ACMods = new ArmorClassModifiers(ctr, finalACModifiers);

        String result = html;

        // Freeform notes are injected first, so a note key that equals a built-in placeholder such
        // as "$maxHP" takes precedence over it.
        result = injectFreeform(result, ctr.getNotes());

        // hp
        result = result.replace("$currentHP", Short.toString(ctr.getHP()));
        result = result.replace("$maxHP", Short.toString(ctr.getHPMax()));

        // Armor Class
        result = injectACDetail(result, ACMods);
        result = injectAC(result, "normal", ACMods.resolveNormal_Modified(), ACMods.resolveNormal_Raw());
        result = injectAC(result, "touch", ACMods.resolveTouch_Modified(), ACMods.resolveTouch_Raw());
        result = injectAC(result, "flat", ACMods.resolveFlat_Modified(), ACMods.resolveFlat_Raw());

        // Abilities
        String[] names = new String[0];
        // Empty defaults mean a failed Rules lookup injects no ability placeholders and leaves
        // them in the text; names and ids are read in parallel, so ids must be at least as long as
        // names.
        byte[] ids = new byte[0];
        try {
            names = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
            ids = (byte[]) Rules.getInstance().getFieldValue("Rules.Ability.IDS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A name "Foo" yields the keys "$fooScore", "$fooScoreRaw", "$fooScoreBuff" and "$fooMod".
        for (int i = 0; i < names.length; i++)
            result = injectAbility(result, ctr, (String) names[i].toLowerCase(), ids[i]);

        // Saving throws
        result = injectSaves(result, ctr.getSaves());

        // size
        String size = "";
        // If the lookup fails, "$size" is replaced by an empty string.
        try {
            size = (String) Rules.getInstance().invokeMethod("Rules.Size.getName", ctr.getSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
        result = result.replace("$size", size);

        // movement
        result = result.replace("$movement", _app.formatUnits(ctr.accessSpeeds().accessLegacySpeed()));

        // bab
        result = result.replace("$bab", Integer.toString(ctr.getClasses().resolveBAB(_app, ctr)));

        // Quick Notes
        result = injectQuickNotes(result, ctr.getQuickNotes());

        // GM Quick Notes
        if (_app.accessRole() == "GM")
            result = injectGMQuickNotes(result, ctr.getGMQuickNotes());

        // Custom Defense
        result = injectCustomDefense(result, _app.accessCustomDefense(), ctr.getCustomDefense(), finalACModifiers);

        return result;
    }

    /**
     * A missing note shows as "..." instead of leaving the raw placeholder.
     */
    private String injectQuickNotes(String result, String quickNotes) {
        final String value = null != quickNotes ? quickNotes : "...";
        return result.replace("$quickNotes", value);
    }

    private String injectGMQuickNotes(String result, String gmQuickNotes) {
        final String value = null != gmQuickNotes ? gmQuickNotes : "...";
        return result.replace("$gmQuickNotes", value);
    }

    /**
     * Save index 0 fills "$save1"; a save of 3 shows "+3", 0 shows "0" and -1 shows "-1".
     */
    private String injectSaves(String result, byte[] saves) {
        for (int i = 0; i < saves.length; i++) {
            String key = "$save" + Integer.toString(i + 1);
            result = result.replace(key, withPlus(saves[i]));
        }
        return result;
    }

    /**
     * StringTokenizer treats '<' and '>' each as delimiter characters and skips runs of them, so
     * "<><>" is split with a space to keep an empty segment as its own token; each token toggles
     * armed, so only segments inside delimiters are treated as key-value pairs.
     */
    private String injectFreeform(String result, String notes) {
        final String cleanedNotes = notes.replace(FREEFORM_DELIM + FREEFORM_DELIM, FREEFORM_DELIM + " " + FREEFORM_DELIM);
        final StringTokenizer sToke = new StringTokenizer(cleanedNotes, FREEFORM_DELIM);
        // For "intro<>$k v<>" armed starts false, so "intro" is skipped and "$k v" replaces "$k"
        // with "v".
        boolean armed = notes.startsWith(FREEFORM_DELIM);
        while (sToke.hasMoreTokens()) {
            final String freeform = sToke.nextToken();

            if (armed) {
                final int spaceAt = freeform.indexOf(' ');
                if (spaceAt == -1) {
                    LoggingManager.warn(CreatureTab_Stats.class, "Malformed token needs a space between key and value: " + freeform);
                } else if (spaceAt == 0) {
                    LoggingManager.warn(CreatureTab_Stats.class, "Malformed token cannot begin with a space: " + freeform);
                } else if (spaceAt == freeform.length() - 1) {
                    LoggingManager.warn(CreatureTab_Stats.class, "Malformed token cannot end with a space: " + freeform);
                } else {
                    // The split is at the first space only, so "$k a b" gives key "$k" and value
                    // "a b".
                    final String key = freeform.substring(0, spaceAt);
                    final String value = freeform.substring(spaceAt + 1);
                    result = result.replace(key, value);
                }
            }
            armed = !armed;
        }
        return result;
    }

    /**
     * Always handles exactly three custom defenses, so scores and the custom modifiers must each
     * have at least three entries; score 12 with modifier 2 gives "$customD1" as "*14", Raw "12"
     * and Buff "2".
     */
    private String injectCustomDefense(String result, String[] customNames, short[] scores, EffectModifierAC finalACModifiers) {
        if (null == customNames) return result;

        EffectScoreModifier[] customMods = finalACModifiers.getCustomModifier();

        for (int i = 0; i < 3; i++) {
            final String key = "$customD" + Integer.toString(i + 1);
            StringBuilder dee = new StringBuilder();
            int score = scores[i];
            int value = score + customMods[i].getModifier();
            dee.append(withStar(value, value != score));
            // Raw and Buff must be replaced before the bare key, which is a prefix of both.
            result = result.replace(key + RAW, Integer.toString(score));
            result = result.replace(key + BUFF, Integer.toString(value - score));
            result = result.replace(key, dee.toString());
        }

        return result;
    }

    /**
     * With smallKey "touch", mod 12 and raw 10, "$touchACRaw" becomes "10", "$touchACBuff" becomes
     * "2" and "$touchAC" becomes "*12"; when the two are equal there is no star and Buff is "0".
     */
    private String injectAC(String result, String smallKey, int mod, int raw) {
        String key = "$" + smallKey + "AC";
        result = result.replace(key + RAW, Integer.toString(raw));
        result = result.replace(key + BUFF, Integer.toString(mod - raw));
        StringBuilder ac = new StringBuilder();
        ac.append(withStar(mod, mod != raw));
        return result.replace(key, ac.toString());
    }

    @SuppressWarnings("boxing")
    private String injectACDetail(String result, ArmorClassModifiers ACMods) {
        ArrayList<String> mods = new ArrayList<String>();

        ACMods.resolveNormal_Modified();

        addIfNonZero(ACMods.accessSize(), mods, "size");
        addIfNonZero(ACMods.accessDex(), mods, "Dex");
        addIfNonZero(ACMods.accessDeflection(), mods, "deflection");
        addIfNonZero(ACMods.accessDodge(), mods, "dodge");
        addIfNonZero(ACMods.accessArmor(), mods, "armor");
        addIfNonZero(ACMods.accessShield(), mods, "shield");
        addIfNonZero(ACMods.accessNatural(), mods, "natural");
        addIfNonZero(ACMods.accessLuck(), mods, "luck");
        addIfNonZero(ACMods.accessNoname(), mods, "unnamed");

        // Nonzero contributors are joined with a comma separator, such as "+1 size, +2 Dex"; with
        // none, the text reads "no modifiers".
        String detail = !mods.isEmpty() ? ObjectLibrary.formatList(mods, ", ") : "no modifiers";
        return result.replace("$acMods", detail);
    }

    @SuppressWarnings("boxing")
    private String injectAbility(String result, CreatureTemplate ctr, String smallKey, byte id) {
        final int raw = ctr.getAbilityScoreBase(id);

        String key = "$" + smallKey + "Score";
        String mod;
        // -127 marks an ability the creature does not have
        if (raw != -127) {
            final int score = ctr.getAbilityScore(id);
            final int buff = score - raw;
            String formattedScore = withStar(score, score != raw);
            // RAW and BUFF go before the bare key, which would also rewrite "$strScoreRaw".
            result = result.replace(key + RAW, Integer.toString(raw));
            result = result.replace(key + BUFF, Integer.toString(buff));
            result = result.replace(key, formattedScore);

            // If the modifier lookup fails, the bonus stays 0 and shows as "0".
            int bonus = 0;
            try {
                bonus = (Integer) Rules.getInstance().invokeMethod("Rules.Ability.getMod", score);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mod = withPlus(bonus);
        } else {
            // An absent ability turns every variant of its placeholder into "-".
            result = result.replace(key + RAW, "-");
            result = result.replace(key + BUFF, "-");
            result = result.replace(key, "-");
            mod = "-";
        }

        // Replaced last, after the score keys, whichever branch set mod.
        result = result.replace("$" + smallKey + "Mod", mod);

        return result;
    }

    /**
     * A star marks a value changed by effects; 15 with star true gives "*15".
     */
    private static String withStar(int num, boolean star) {
        String numWithStar = Integer.toString(num);
        if (star) numWithStar = '*' + numWithStar;
        return numWithStar;
    }

    /**
     * Only positive numbers get a sign added: 2 gives "+2", 0 gives "0" and -1 stays "-1".
     */
    private static String withPlus(int num) {
        String numWithPlus = Integer.toString(num);
        if (num > 0) numWithPlus = "+" + numWithPlus;
        return numWithPlus;
    }
}
