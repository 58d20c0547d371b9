package com.ralvavia.plugin.api.srd;

import javax.swing.JComponent;

import javafx.collections.ObservableList;

/**
 * A rules reference add-on: its panel, built against the app's services, and its search.
 */
public interface SRDPlugin {

	String peekName();

	ObservableList<String> peekKnownCreatures();

	/**
	 * The services give the dialog parent and the rules entries per category.
	 */
	JComponent buildContent(SRDServices svc);

	void searchSRD(String searchTerm);
}
