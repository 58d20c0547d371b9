/*
 * Wraps a SyncTriggerTableWrap in an OK/Cancel window owned by the given window and sized 200 wide
 * by 300 high; getSelected passes straight through to the table, so it returns whichever triggers
 * are checked at the moment it is called.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.sync;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.evrenix.jfx.window.FXOkCancelWindowTemplate;

import java.util.List;

import javafx.stage.Window;

public class PlayerSyncTriggerConflict extends FXOkCancelWindowTemplate {
    private SyncTriggerTableWrap panel;


    public PlayerSyncTriggerConflict(List<FeatureTrigger> creatureModelList, Window owner) {
        panel = new SyncTriggerTableWrap(creatureModelList);

        setContent(panel.peekNode());

        setTitle("Choose creatures");
        setOwner(owner);

        setHeight(300);
        setWidth(200);
    }

    public List<FeatureTrigger> getSelected() {
        return panel.getSelected();
    }
}
