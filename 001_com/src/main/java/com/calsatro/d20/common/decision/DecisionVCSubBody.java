/*
 * Abstract sub-panel that temporarily takes over a decision's body through a CanReplaceBody, and
 * also offers a small clickable collapsed view that brings it back. Its content is built once on
 * demand: an optional title bar with a discard button, the subclass body, and an OK button at the
 * bottom. OK runs commit, then cleanup, then restores the original body, and stays open if commit
 * throws. Discard runs discard and cleanup, and restores the body whether or not they succeed. A
 * lazily created listener list lets other code hear about changes.
 */
package com.calsatro.d20.common.decision;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.BodyReplacer;
import com.calsatro.d20.common.lf.CanReplaceBody;
import com.calsatro.d20.common.lf.D20PanelFactory;
import com.sengent.common.control.exception.SilentException;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.event.ButtonMimicAdapter;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class DecisionVCSubBody implements BodyReplacer {
    private final DecisionVC _decision;
    private final CanReplaceBody _replacer;
    private JComponent    _content;
    private JComponent    _areaCollapsed;
    /**
     * Its subject is rebound to whatever content updateCollapsedView last installed, so clicks on
     * that component run DemandAction.
     */
    private final ButtonMimicAdapter _clicker;

    /**
     * Stays null while no listener is registered, and goes back to null when the last one is
     * removed.
     */
    private transient ArrayList<ChangeListener> _listenersChange;

    public DecisionVCSubBody( DecisionVC decision, CanReplaceBody replacer ) {
        _decision = decision;
        _replacer = replacer;

        // Clicking the collapsed view swaps this sub body in
        _clicker = new ButtonMimicAdapter( null, new DemandAction() );
    }

    public final DecisionVC accessDecision() {
        return _decision;
    }

    @Override
    public JComponent provideContent() {
        // Built only on the first call, so any state held in the widgets survives later swaps in
        // and out of the body.
        if( null == _content )
            _content = buildContent();

        return _content;
    }

    /**
     * Subclasses return true to build the title bar without a discard button.
     */
    protected boolean suppressDelete() {
        return false;
    }

    protected JComponent buildContent() {
        JComponent area = PanelFactory.newClearPanel();

        final String title = defineTitle();
        // With a null title no title bar is built, so there is no discard button either, whatever
        // suppressDelete returns.
        if( null != title ) {
            final DiscardAction discardAction;
            if( !suppressDelete() )
                discardAction = new DiscardAction();
            else
                discardAction = null;

            final Color color;
            // A null decision is allowed here; the title bar then gets a null color.
            if( _decision == null )
                color = null;
            else
                color = _decision.getLabelTextCustomColor();

            area.add( D20PanelFactory.buildContent_NorthWithLine( DecisionVC.buildTitleBar( title, discardAction, color) ), BorderLayout.NORTH);
        }

        area.add(buildSubBody(), BorderLayout.CENTER);
        area.add(buildContent_SubConsole(), BorderLayout.SOUTH);

        return area;
    }

    protected JComponent buildContent_SubConsole() {
        JComponent area = PanelFactory.newClearPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));

        area.add(LAF.Button.ok(new CommitAction()));

        return D20PanelFactory.buildContent_SouthWithLine( area );
    }

    protected abstract String defineTitle();

    protected abstract JComponent buildSubBody();

    public void demand() {

    }

    public abstract void commit() throws UserVisibleException, UserCancelledException;

    public void discard() {

    }

    public void cleanup() {

    }

    /**
     * The body is restored only after commit and cleanup both finish without throwing, so a failed
     * commit leaves the sub body open for the user to correct. UserVisibleException shows its
     * message, cancel and silent exceptions are ignored, and anything else is logged and shown as
     * a generic error.
     */
    protected final void commitLogic() {
        try {
            commit();
            cleanup();
            
            _replacer.restoreBody();
        } catch( UserVisibleException uve ) {
            D20LF.Dlg.showError( _content, uve );
        } catch( UserCancelledException e ) {
        	
        } catch( SilentException e ) {
        	
        } catch( Throwable t ) {
            String msg = "Unexpected exception during commit";
            LoggingManager.severe( CommitAction.class, msg, t );
            D20LF.Dlg.showError( _content, msg );
        }
    }

    private void discardLogic() {
        try {
            discard();
            cleanup();
        } catch ( Throwable t) {
            LoggingManager.severe(CommitAction.class, "Unexpected exception in discard()", t);
        }
        finally
        {
            // Restoring in finally brings the original body back even when discard or cleanup
            // throws.
            _replacer.restoreBody();
        }
    }

    public class CommitAction extends AbstractAction {
        @Override
        public void actionPerformed( ActionEvent ae ) {
            commitLogic();
        }
    }

    private class DiscardAction extends AbstractAction {
        @Override
        public void actionPerformed( ActionEvent ae ) {
            discardLogic();
        }
    }
    
    /**
     * Must run before updateCollapsedView, which fills the _areaCollapsed panel created here.
     */
    public JComponent buildCollapsedView() {
        JComponent area = LAF.Area.color(Color.WHITE);
        area.setBorder( D20LF.Brdr.outline() );

        D20LF.handCursor( area );

        _areaCollapsed = PanelFactory.newClearPanel();
        area.add( _areaCollapsed, BorderLayout.CENTER );

        updateCollapsedView();

        return area;
    }

    /**
     * Each call rebuilds the collapsed panel from accessCollapsedView and points the clicker at
     * the new component, so clicking it still substitutes this sub body.
     */
    public final void updateCollapsedView() {
        _areaCollapsed.removeAll();

        JComponent content = accessCollapsedView();
        _areaCollapsed.add( content, BorderLayout.CENTER );
        _clicker.setSubject( content );

        _areaCollapsed.validate();
        _areaCollapsed.repaint();
    }

    protected abstract JComponent accessCollapsedView();

    private class DemandAction implements ActionListener {
        @Override
        public void actionPerformed( ActionEvent ae ) {
            _replacer.substituteBody( DecisionVCSubBody.this );
        }
    }

    /**
     * Returns a new listener on each call, and it does the same as clicking the collapsed view.
     */
    protected ActionListener buildDemandAction() {
        return new DemandAction();
    }

    public final void addChangeListener( ChangeListener listener ) {
        if( _listenersChange == null ) {
            _listenersChange = new ArrayList<ChangeListener>();
        }

        _listenersChange.add( listener );
    }

    /**
     * Throws IllegalStateException when no listener was ever added or this one is not in the list.
     */
    public final void removeChangeListener( ChangeListener listener ) {
        if( _listenersChange == null ) {
            throw new IllegalStateException( "No listeners to remove" );
        }

        if( !_listenersChange.remove( listener ) ) {
            throw new IllegalStateException( "No matching listener to remove" );
        }

        if( _listenersChange.isEmpty() ) {
            _listenersChange = null;
        }
    }

    public final void notifyChangeListeners() {
        // Every listener gets the same event, with this sub body as its source; with no listeners
        // registered nothing is called.
        ChangeEvent ce = new ChangeEvent( this );
        if( _listenersChange != null ) {
            for( ChangeListener listener : _listenersChange ) {
                listener.stateChanged(ce);
            }
        }
    }

}
