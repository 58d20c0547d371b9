/*
 * Shows a creature table above two check boxes. saveLogic sets a confirmed flag before the
 * template's own save step. The three getters report the table selection and box states only while
 * that flag is set, so a cancelled window yields an empty set and two false values.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.sync;

import com.evrenix.jfx.window.FXOkCancelWindowTemplate;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.creature.GenericCreatureModel;

import java.util.HashSet;
import java.util.Set;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

/**
 * Asks which creatures get a library change, and whether the dependent libraries and the items
 * on the map get it too. After Cancel nothing is selected.
 */
public class SyncCreatureWindowFX extends FXOkCancelWindowTemplate {

	private final SyncCreatureTableWrap table;
	private final CheckBox updateLib;
	private final CheckBox updateMap;
	/**
	 * Starts false, is set only in saveLogic and is never reset.
	 */
	private boolean confirmed;

	public SyncCreatureWindowFX(Set<GenericCreatureModel> creatureModels, Window owner) {
		table = new SyncCreatureTableWrap(creatureModels);
		updateLib = JFXLAF.Check.normal();
		updateLib.setText("Update linked libraries");
		updateMap = JFXLAF.Check.normal();
		updateMap.setText("Update items on the map");

		BorderPane pane = JFXLAF.Pn.borderPane();
		pane.setCenter(table.peekNode());
		pane.setBottom(new VBox(updateLib, updateMap));
		setContent(pane);

		setTitle("Choose creatures");
		setOwner(owner);
		setHeight(400);
		setWidth(300);
	}

	@Override
	protected void saveLogic() {
		// Set before the template's save logic runs, so the getters already see the confirmation
		// while that logic runs.
		confirmed = true;
		super.saveLogic();
	}

	public Set<GenericCreatureModel> getSelected() {
		// Returns a new empty set rather than null when the window was not confirmed.
		return confirmed ? table.getSelected() : new HashSet<>();
	}

	public boolean isUpdateLib() {
		return confirmed && updateLib.isSelected();
	}

	public boolean isUpdateMap() {
		return confirmed && updateMap.isSelected();
	}
}
