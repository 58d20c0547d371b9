/*
 * Builds the Rules tab as a two-by-two grid of rule tables, with skills and spells on the top row
 * and traits and classes below. Each table is filled from the plugin's services and wired so that
 * entries feed the plugin's search. The tables are built inside the constructor, so the base's
 * services must already be set when it runs.
 */
package com.ralvavia.plugin.api.srd;

import com.evrenix.jfx.JFXCommon;
import com.calsatro.d20.common.RulesCategory;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;

public class SRDPluginRulesTabWrap extends TabWrap {

    private final SRDPluginBase _base;

    public SRDPluginRulesTabWrap(SRDPluginBase base) {
        super("Rules");

        _base = base;
        
        Node skills = buildTable(RulesCategory.Skills);
        GridPane.setRowIndex(skills, 0);
        GridPane.setColumnIndex(skills, 0);

        Node spells = buildTable(RulesCategory.Spells);
        GridPane.setRowIndex(spells, 0);
        GridPane.setColumnIndex(spells, 1);
        
        Node feats = buildTable(RulesCategory.Traits);
        GridPane.setRowIndex(feats, 1);
        GridPane.setColumnIndex(feats, 0);
        
        Node classes = buildTable(RulesCategory.Classes);
        GridPane.setRowIndex(classes, 1);
        GridPane.setColumnIndex(classes, 1);
        
        GridPane gridPane = JFXCommon.style(new GridPane(), "srd-rules-pane");
        ColumnConstraints column1 = new ColumnConstraints();
        // Two 50% columns split the width evenly, whatever the tables contain.
        column1.setPercentWidth(50);
        ColumnConstraints column2 = new ColumnConstraints();
        column2.setPercentWidth(50);
        gridPane.getColumnConstraints().addAll(column1, column2);
        gridPane.setHgap(2);
        gridPane.setVgap(2);
        
        gridPane.getChildren().addAll(skills, spells, feats, classes);

        pokeContent(gridPane);
    }

    private Node buildTable(RulesCategory category) {        
        List<SRDRulesEntry> entries = _base.peekServices().peekRulesEntries(category);

        // The callback passes the entry's name to searchSRD, which opens a tab for that name or
        // selects the existing one.
        return new SRDRulesTableWrap(category, entries, entry->_base.searchSRD(entry.getName())).peekNode();
    }
}
