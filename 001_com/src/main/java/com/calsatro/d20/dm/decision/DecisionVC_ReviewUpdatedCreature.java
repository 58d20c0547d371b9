/*
 * Shows the DM a decision panel for a player's request to update a creature. The panel names the
 * player and the creature, and offers commit, review and cancel buttons. Review opens a merge
 * window that compares the DM's native creature with a clone carrying the received data. Commit
 * writes the received template and applied feature behaviors onto the native creature, logs the
 * change, and pushes the game to the other clients.
 */
package com.calsatro.d20.dm.decision;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.view.CreatureMergeViewWindow;
import com.calsatro.d20.common.creature.view.CreatureViewManager;
import com.calsatro.d20.common.decision.ActorBannerView;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.rest.util.CreatureChangesStorage;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DecisionVC_ReviewUpdatedCreature extends DecisionVC {
    private JButton _buttonCancel, _buttonReview;

    private DM app;

    private AbstractCreatureInPlay received;

    private String requestingPlayer;

    public DecisionVC_ReviewUpdatedCreature(String player, AbstractCreatureInPlay received, DM app) {
        super("Creature Update Request");

        this.received = received;
        this.app = app;
        requestingPlayer = player;
    }

    @Override
    protected JComponent buildContent_Console() {
        JPanel area = (JPanel) super.buildContent_Console();

        // The inherited commit button is made visible so the DM can accept the update here without
        // opening the review window first.
        this._buttonCommit.setVisible(true);

        this._buttonCancel = LAF.Button.cancel(new DecisionVC.DiscardAction());
        this._buttonReview = LAF.Button.expand(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The merge window gets the DM's own creature and a modified clone of it, so the
                // native creature is not changed while it is being reviewed.
                CreatureViewManager cvm = app.accessManager_CreatureView();
                CreatureMergeViewWindow creatureMergeViewWindow = new CreatureMergeViewWindow(app,
                        app.accessCreatureNative(received.getUIN()),
                        mapReceivedCreature(received));
                creatureMergeViewWindow.buildContent();

                cvm.show(received.getUIN(), creatureMergeViewWindow);
                // After the merge window is handed to the view manager, this decision is
                // discarded. Choosing review therefore ends this request without applying
                // anything; any acceptance happens through the merge window.
                doClick_Discard();
            }
        });

        area.add(_buttonReview);
        area.add(_buttonCancel);

        return area;
    }

    @Override
    protected JComponent buildContent_Body() {
        JComponent areaNorth = PanelFactory.newClearPanel(new BorderLayout(0, 2));
        areaNorth.add(new ActorBannerView(app, received.getUIN()), BorderLayout.NORTH);

        JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 6));
        area.setBorder(D20LF.Brdr.padded(2));
        area.add(areaNorth, BorderLayout.NORTH);
        JLabel label = LAF.Label.common(requestingPlayer + " wants to update " + received.getName());
        area.add(label, BorderLayout.CENTER);

        return area;
    }

    @Override
    public void commit() throws UserVisibleException, UserCancelledException {
        // Only the template and the applied feature behaviors are copied from the received
        // creature; its other state is ignored and the native instance keeps it.
        CreatureInPlay original = app.accessCreatureNative(received.getUIN());
        original.setTemplate(received.getTemplate());
        original.setAppliedFeatureBehaviorList(received.getAppliedFeatureBehaviorList());

        // The UIN is logged so the modification is recorded against this creature.
        CreatureChangesStorage.getInstance().logModification(received.getUIN());

        // Listeners are told the population changed before the updated game is broadcast, so local
        // views and remote clients both see the new creature state.
        app.accessGameNative().notifyPopulationChanged();
        app.broadcastGame();
    }

    @Override
    public void cleanup() {
    }

    // builds a clone of the native creature carrying the received template and applied features
    private CreatureInPlay mapReceivedCreature(AbstractCreatureInPlay received) {
        // The clone is taken from the native creature rather than from the received one, so
        // everything except the two overwritten fields reflects the DM's current copy.
        CreatureInPlay gmClone = (CreatureInPlay) app.accessCreatureNative(received.getUIN()).cloneAndSanityCheck(app);

        gmClone.setTemplate(received.getTemplate());
        gmClone.setAppliedFeatureBehaviorList(received.getAppliedFeatureBehaviorList());

        return gmClone;
    }
}
