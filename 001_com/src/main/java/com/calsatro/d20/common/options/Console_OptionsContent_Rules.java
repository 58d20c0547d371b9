/*
 * Builds the Rules tab of the options console as a vertical stack: a units section and an
 * additional-rules section, both supplied by subclasses, then a fast-skills area. Fixed struts
 * separate the parts, and the stack is wrapped in a padded panel. A print-template picker lists
 * the .html files found in the template directory. On each selection it writes the chosen file
 * name into the application preferences under KEY and saves them at once.
 */
package com.calsatro.d20.common.options;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public abstract class Console_OptionsContent_Rules extends TabbedStackContent {

    protected static final String TXT_UNITS_ARE = "Units are ";
    public static final String TXT_DIAG_IS_1_5 = "Diagonal counts as 1.5";
    public static final String TXT_DIAG_IS_1 = "Diagonal counts as 1";
    protected static final String TXT_SYSTEM_IS = "* Game System is ";
    protected static final String TXT_POWER_ATTACK = "Power Attack is";
    protected static final String TXT_DEATH_CONDITION = "Death condition is";
    public static final String[] DIAG_MODES = { TXT_DIAG_IS_1_5, TXT_DIAG_IS_1 };
    public static final String KEY = "creature_print_tmpl";
    /**
     * Relative path, resolved against the process working directory, so templates are found only
     * when the app starts from the folder that contains res.
     */
    public static final String TEMPLATE_PATH = "res/templates/print";
    protected static final String TXT_CHARACTERSHEET_VIEW = "* Creature Sheet ";
    protected static final String TXT_SAVES_TYPE = "* Saves style ";
    protected static final String TXT_ATTACK_TYPE = "* Attack style ";
    protected static final String TXT_SKILL_TYPE = "* Skill style ";
    protected static final String TXT_SPELL_SLOTS = "* Spell style ";
    protected static final String TXT_DEATH_SAVES = "Show Death Saves ";
    protected static final String TXT_INSPRIRATION = "Show Inspiration ";
    protected static final String TXT_PSA = "NOTICE:";

    /**
     * Supplies both the preferences that the template listener writes and the save call it makes.
     */
    private final AbstractApp _app;
    private JComboBox _comboPrintTemplates;

    public Console_OptionsContent_Rules(AbstractApp app) {
        _app = app;
    }

    @Override
    public String getName() {
        return "Rules";
    }

    /**
     * The two abstract builders are called in a fixed order, so the units section always sits
     * above the additional rules.
     */
    public JComponent buildContent() {
        Box box = Box.createVerticalBox();
        
        box.add(Box.createVerticalStrut(4));
        
        box.add(buildContent_UnitsAndMeasure());
        box.add(Box.createVerticalStrut(4));
        
        box.add(buildContent_AdditionalRules());
        box.add(Box.createVerticalStrut(8));
        
        box.add(new FastSkillsArea(_app));
        
        box.setBorder(D20LF.Brdr.padded(0, 4, 0, 6));
        return PanelFactory.newHuggingPanelN(box);
    }

    private JComponent buildContent_PrintOptions() {
        // Items are bare file names, not full paths, and that bare name is what gets stored in
        // preferences.
        _comboPrintTemplates = D20LF.Spcl.combo(getAvailableTemplates().toArray());
        _comboPrintTemplates.addActionListener(new PrintTemplateChanger());
        JComponent area = D20LF.Pnl.labeled("Print Template ", _comboPrintTemplates);
        return area;
    }

    private class PrintTemplateChanger implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent ae) {
            // Runs on every action from the combo, and each selection calls savePreferences at
            // once.
            String item = _comboPrintTemplates.getSelectedItem().toString();
            D20PreferencesModel prefs = _app.accessPreferences();
            prefs.assignObject(KEY, item);
            _app.savePreferences();
            LoggingManager.info(PrintTemplateChanger.class, "Changed creature print template to " + item + ".");
        }
    }

    private ArrayList<String> getAvailableTemplates() {
        ArrayList<String> list = new ArrayList<String>();
        File dir = new File(TEMPLATE_PATH);
        // A missing directory, or a plain file at that path, is logged as severe and yields an
        // empty list, which leaves the combo with no choices.
        if (!dir.exists() || !dir.isDirectory()) {
            LoggingManager.severe(Console_OptionsContent_Rules.class, "Missing creature print template directory.");
            return list;
        }
        // Matching is case-sensitive, and the order follows File.list, which is unspecified: with
        // a.html, B.HTML and notes.txt present, only a.html is kept.
        for (String name : dir.list())
            if (!name.endsWith(".html"))
                continue;
            else
                list.add(name);
        return list;
    }

    protected abstract JComponent buildContent_UnitsAndMeasure();
    
    protected abstract JComponent buildContent_AdditionalRules();
    
}
