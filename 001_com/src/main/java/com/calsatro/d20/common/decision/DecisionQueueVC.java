/*
 * Holds pending decisions as a left-to-right row of views inside a scroll pane, shown in the
 * tabletop's decision gump. demandDecision prepares a DecisionVC, gives it the next ID from a
 * counter starting at 1 and hooks DecisionTerminal to it. It then hands the view to
 * introduceDecision on the Swing thread, which places it by ID and shows the gump. When a decision
 * commits or is discarded, DecisionTerminal removes its view and hides the gump once the row is
 * empty.
 */
package com.calsatro.d20.common.decision;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.map.MouseAutoScroller;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.calsatro.common.threading.SafeRunnable;
import com.sengent.jadvanced.mvc.AbstractMVC;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class DecisionQueueVC extends AbstractMVC
{
	private long _id;
	private JScrollPane _adjustable;
	private JComponent _areaQueue;
	private AbstractApp _app = null;
	
	public DecisionQueueVC(AbstractApp app)
	{
		_areaQueue = MouseAutoScroller.passThru(new FlowLayout(FlowLayout.LEFT, 2, 2));
		
		_app = app;

		// Starts at 1 because DecisionVC.NO_ID is 0 and marks a decision without an ID.
		_id = 1;
	}
	
	@Override
        protected JComponent buildContent_Initial()
	{
		_adjustable = LAF.Area.sPane(_areaQueue);
		_adjustable.addComponentListener(new ResizeMonitor());
		_adjustable.setViewportView(_areaQueue);
		_adjustable.setOpaque(false);
		
		return MouseAutoScroller.passThru(_adjustable);
	}

	/**
	 * Synchronized so that concurrent callers cannot take the same ID. initialize runs outside the
	 * try, so its UserVisibleException reaches the caller unwrapped.
	 */
	public synchronized void demandDecision(final DecisionVC decision)
	throws UserVisibleException
	{
		decision.initialize();
		
		try
		{
			final DecisionVCView view = (DecisionVCView) decision.buildView();
			
			// A decision that already has an ID keeps it, and that ID decides where
			// introduceDecision places it.
			if(!decision.hasID())
				decision.assignID(_id++);
	
			decision.addActionListener(new DecisionTerminal());
			
			// The view is placed through D20LF.swingSafe so that the live queue components are
			// changed on the Swing thread.
			D20LF.swingSafe(new SafeRunnable("demandDecision"){
				@Override
                protected void safeRun(){
					introduceDecision(view);
		    }}, false);
		}
		catch( final UnsupportedOperationException e)
		{
			LoggingManager.severe(DecisionQueueVC.class, "Unsupported operation while decision plens: " + decision, e);
		}
		catch( final Exception e )
		{
			LoggingManager.severe(DecisionQueueVC.class, "Failed to demand decision: " + decision, e );
			throw new UserVisibleException( "Unexpected exception: " + e.getMessage() );
		}
	}

	private void introduceDecision(DecisionVCView view) {
		DecisionVC newDecision = (DecisionVC) view.accessDecision();
		long id = ((DecisionVC) view.accessDecision()).accessID();

		DecisionVC replacedDecision = null;

		// Each child is cast to DecisionVCView, which holds because this class adds nothing else
		// to the queue panel.
		Component[] decisions = _areaQueue.getComponents();
		boolean replaced = false;
		for (int i = 0; i < decisions.length; i++) {
			DecisionVC existingDecision = ((DecisionVCView) decisions[i]).accessDecision();
			long idOfExisting = existingDecision.accessID();
			// Keeps the row ordered by ID: the new view goes before the first entry whose ID is
			// equal or larger, so IDs 3, 5 plus a new 4 give 3, 4, 5. Replacement is tried only
			// against smaller-ID entries met before that point, and the new view takes the
			// replaced entry's slot.
			if (id <= idOfExisting) {
				_areaQueue.add(view, i);
				replaced = true;
				break;
			} else if(newDecision.wantsToReplace(existingDecision)) {
				replacedDecision = existingDecision;
				_areaQueue.remove(existingDecision.getView());
				_areaQueue.add(view, i);
				replaced = true;
				break;
			}
		}

		// Cleanup runs only for a replaced entry; in the ID case the entry stays in the queue.
		if (null != replacedDecision)
			replacedDecision.cleanup();

		// No earlier slot fitted, so the view is appended at the end.
		if(!replaced)
			_areaQueue.add(view);
		
		//Show queue
		showQueue();

		_adjustable.validate();
		_app.accessMainView().validate();
		_app.accessMainView().repaint();
		
		// A decision whose declareInitialFocus returns null gets no focus request.
		JComponent initialFocus = view.accessDecision().declareInitialFocus();
		if(initialFocus!=null) {
			initialFocus.requestFocus();
		}
	}
	
	private class ResizeMonitor extends ComponentAdapter{
		@Override
        public void componentResized(ComponentEvent ce){
		}
	}

	/**
	 * Registered on every queued decision; DecisionVC fires it after a successful commit and after
	 * every discard.
	 */
	private class DecisionTerminal implements ActionListener{
		@Override
        public void actionPerformed(ActionEvent ae) {
			DecisionVC decision = (DecisionVC) ae.getSource();

			_areaQueue.remove(decision.getView());
			
			// The gump is closed when the last decision leaves; otherwise only the queue view is
			// revalidated.
			if(_areaQueue.getComponentCount()==0) {
				hideQueue();
			}else {
				getView().validate();
			}

			_app.accessMainView().validate();
			_app.accessMainView().repaint();

			// Focus returns to the main view on a later Swing turn, after the removal and repaint
			// above.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
                public void run(){
					_app.accessMainView().requestFocus();
				}});
		}
	}

	private void showQueue() {
		_app.accessTabletop().demandGump(_app.accessMenu().accessDecisionGump());
	}

	private void hideQueue() {
		_app.accessMenu().accessDecisionGump().accessFrame().selfDestruct();
	}
}
