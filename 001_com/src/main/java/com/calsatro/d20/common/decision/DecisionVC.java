/*
 * Base class for one pending decision: a titled card with a discard button, a body built by a
 * subclass and a commit button, queued by DecisionQueueVC. Subclasses supply the body, commit and
 * cleanup. The buttons run commitLogic and discardLogic, which call those hooks and then send an
 * ActionEvent "commit" or "discard" to listeners such as the queue. The body area can be swapped
 * for a temporary sub-body, with both buttons disabled until restoreBody puts the original back.
 */
package com.calsatro.d20.common.decision;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.BodyReplacer;
import com.calsatro.d20.common.lf.CanReplaceBody;
import com.calsatro.lf.win.MGWinUtil;
import com.sengent.common.control.exception.SilentException;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.mvc.AbstractMVC;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javafx.embed.swing.JFXPanel;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;

public abstract class DecisionVC extends AbstractMVC implements CanReplaceBody
{
	/**
	 * Zero marks a decision with no ID; the queue's counter starts at 1, so the IDs it assigns
	 * never equal it.
	 */
	public static final long NO_ID = 0;
	
	private final String _title;
	private long _id;
	protected javax.swing.JButton _buttonCommit;
	private javax.swing.JButton _buttonDiscard;
	private javax.swing.JComponent _areaBody;
	private javax.swing.JComponent _areaBodyWrapper;

	private Color decisionCustomColor;
	private Color labelTextCustomColor;

	public DecisionVC(final String title)
	{
		_title = title;
		_id = NO_ID;
	}
	
        /**
         * Static so other title bars can reuse it; the X button is added only when discardAction
         * is non-null, and a null textColor keeps the label's default colour.
         */
        public static javax.swing.JComponent buildTitleBar(final String title, final Action discardAction, Color textColor)
	{
		final javax.swing.JLabel labelTitle = D20LF.L.labelCommon( title, SwingConstants.LEFT, 16 );
		if (textColor!=null) {
			D20LF.L.labelColor(labelTitle, textColor);
		}
		D20LF.F.goItalic( labelTitle );
		labelTitle.setCursor( new Cursor( Cursor.HAND_CURSOR ) );

		final javax.swing.JPanel area = PanelFactory.newClearPanel();
		area.add( labelTitle, BorderLayout.CENTER );
		if( null != discardAction ) {
			final javax.swing.JComponent button = LAF.Button.miniXInWrapper( discardAction );
			area.add( button, BorderLayout.EAST );
		}
		return area;
	}
	
	public final void assignID(final long id)
	{
		_id = id;
	}
	
	public final long accessID()
	{
		return _id;
	}
	
	public final boolean hasID()
	{
		return _id != NO_ID;
	}
	
	public final String accessTitle()
	{
		return _title;
	}

	@Override
    protected final javax.swing.JComponent buildContent_Initial()
	{
		return new DecisionVCView(this, buildContent_TitleBar(), buildContent_Console() );
	}
	
	protected javax.swing.JComponent buildContent_TitleBar()
	{
		final javax.swing.JComponent titleBar = buildTitleBar( _title, new DiscardAction(), labelTextCustomColor );
		// Keeps the X button found inside the bar so setEnabledDiscardButton can toggle it later;
		// labelTextCustomColor must be set before the view is built to affect the title.
		_buttonDiscard = (javax.swing.JButton) PanelFactory.fetchFromWithin(titleBar, javax.swing.JButton.class);
		
		return titleBar;
	}

	protected javax.swing.JPanel buildContent_ConsoleEmpty()
	{
		return PanelFactory.newClearPanel( new FlowLayout( FlowLayout.CENTER, 2, 0 ) );
	}

	protected javax.swing.JComponent buildContent_Console()
	{
		_buttonCommit = buildCommitButton( new CommitAction() );

		final javax.swing.JPanel area = buildContent_ConsoleEmpty();
		area.add( _buttonCommit );
		
		return area;
	}
	
	protected javax.swing.JButton buildCommitButton(final Action action)
	{
		return LAF.Button.ok(action);
	}
	
	/**
	 * The null checks cover calls made before the console or title bar has been built.
	 */
	protected void setEnabledCommitButton(boolean enable){
		if(null!=_buttonCommit)
			_buttonCommit.setEnabled(enable);
	}
	
	protected void setEnabledDiscardButton(boolean enable){
		if(null!=_buttonDiscard)
			_buttonDiscard.setEnabled(enable);
	}
	
	
	protected boolean showDiscardButton(){
		return true;
	}
	
	protected void recognizeTitlePressed(){
		
	}
	
	public void initialize()
	throws UserVisibleException
	{
		//do nothing
	}
	
	/**
	 * Must run before substituteBody or restoreBody, because swapBody writes into _areaBodyWrapper
	 * and restoreBody puts _areaBody back.
	 */
	protected final JComponent buildContent_BodyWrapper(){
		_areaBody = buildContent_Body();

		_areaBodyWrapper = PanelFactory.newClearPanel();
		_areaBodyWrapper.add(_areaBody);
		return _areaBodyWrapper;
	}
	
        /**
         * content must have at least one child, since getComponent(0) is read. Content that is not
         * JavaFX is fixed to the wrapper's current width, so the card keeps its width when bodies
         * swap.
         */
        private void swapBody(final javax.swing.JComponent content){
		if (!(content.getComponent(0) instanceof JFXPanel)) {
			PanelFactory.fixWidth(content, _areaBodyWrapper.getWidth());
		}
		_areaBodyWrapper.removeAll();
		_areaBodyWrapper.add(content,BorderLayout.CENTER);
		
		MGWinUtil.forceValidate(_areaBodyWrapper);
		_areaBodyWrapper.repaint();
	}
	
	@Override
	public void substituteBody(BodyReplacer content){
		swapBody(content.provideContent());
		
		// The replacer must also be a DecisionVCSubBody, or the cast throws; its demand runs after
		// its content is already shown.
		DecisionVCSubBody sub = (DecisionVCSubBody) content;
		sub.demand();
		
		// Commit and discard stay disabled while the sub-body is shown, until restoreBody enables
		// them again.
		setEnabledCommitButton(false);
		setEnabledDiscardButton(false);
	}
	
	@Override
	public void restoreBody(){
		swapBody(_areaBody);
		
		setEnabledCommitButton(true);
		setEnabledDiscardButton(true);
	}
	
	protected abstract javax.swing.JComponent buildContent_Body();
	
	/**
	 * Builds a new view on each call by going straight to buildContent_Initial.
	 */
	public final javax.swing.JComponent demand()
	{
		return buildContent_Initial();
	}
	
	/**
	 * This method is responsible for doing the work of this VC.
	 * Upon returning, this method implies that the VC has completed its task and can be discarded.
	 * 
	 * @throws UserVisibleException
	 * @throws UserCancelledException
	 */
	public abstract void commit()
	throws UserVisibleException, UserCancelledException;
	
	/**
	 * This method is responsible for doing close down work of this VC.
	 * 
	 */
	public void discard()
	{
		// open for overload
	}
	
	/**
	 * Called after a successful commit, after every discard, and by the queue when another
	 * decision replaces this one.
	 */
	public abstract void cleanup();

	public final void doClick_Commit()
	{
		commitLogic();
	}
	
	public final void doClick_Discard()
	{
		discardLogic();
	}
	
	/**
	 * cleanup and the "commit" notice run only when commit returns normally; on any exception the
	 * decision stays queued so the user can retry. Cancelled and silent exceptions show nothing,
	 * while any other exception shows an error dialog.
	 */
	private void commitLogic()
	{
		try
		{
			commit();
			cleanup();
			notifyActionListeners( new ActionEvent( DecisionVC.this, 0, "commit" )  );
		}
		catch( final UserVisibleException uve )
		{
			D20LF.Dlg.showError( getView(), uve );
		}
		catch( final UserCancelledException uce )
		{
			//ignore
		}
		catch( final SilentException se )
		{
			//ignore
		}
		catch( final Throwable t )
		{
			final String msg = "Unexpected exception during commit";
			LoggingManager.severe( CommitAction.class, msg, t );
			D20LF.Dlg.showError( getView(), msg );
		}
	}
	
	/**
	 * Unlike commit, listeners are told "discard" even when discard or cleanup throws, so the
	 * queue drops the view either way.
	 */
	private void discardLogic()
	{
		try
		{
			discard();
			cleanup();
		}
		catch( Throwable t )
		{
			final String msg = "Unexpected exception in discard()";
			LoggingManager.severe( CommitAction.class, msg, t );
		}
		finally
		{
			notifyActionListeners( new ActionEvent( DecisionVC.this, 0, "discard" )  );
		}
	}
	
	/**
	 * Subclasses override this to rename the commit button; it is read when CommitAction is
	 * created in buildContent_Console.
	 */
	protected String commitActionName(){
		return "Commit";
	}
	
	public class CommitAction extends javax.swing.AbstractAction
	{
		private CommitAction(){
			super( commitActionName() );
		}
		
		@Override
                public void actionPerformed(final ActionEvent ae)
		{
			commitLogic();
		}
	}
	
	public class DiscardAction extends javax.swing.AbstractAction
	{
		@Override
                public void actionPerformed(final ActionEvent ae)
		{
			discardLogic();
		}
	}
	
	private class TitlePressedAction implements ActionListener{

		@Override
                public void actionPerformed(ActionEvent ae) {
			recognizeTitlePressed();
		}
	}
	
	/**
	 * Null means the queue requests no focus for this decision.
	 */
	protected javax.swing.JComponent declareInitialFocus() {
		return null;
	}

	/**
	 * Defaults to false, so the queue never removes an earlier decision for this one unless a
	 * subclass overrides it.
	 */
	public boolean wantsToReplace(DecisionVC otherDecision){
		return false;
	}
	
	/**
	 * Commits once a list selection settles rather than mid-adjustment, and only if the subclass
	 * reports the selection valid.
	 */
	public abstract class SelectionGopher implements javax.swing.event.ListSelectionListener{

		protected SelectionGopher(){
			super();
		}

		@Override
		public final void valueChanged(ListSelectionEvent lse) {
			final boolean finishedAdjusting = !lse.getValueIsAdjusting();
			
			if( finishedAdjusting && isSelectionValid() )
				doClick_Commit();
		}
		
		protected abstract boolean isSelectionValid();
	}

	/**
	 * Any action event sent to the returned listener commits this decision, by the same path as
	 * the commit button.
	 */
	public final ActionListener useAsActionListener(){
		return new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent ae) {
				doClick_Commit();
			}};
	}
	
	public JComponent provideContent() {
		return null;
	}

	public DecisionVC provideDecision() {
		return this;
	}

	public Color getDecisionCustomColor() {
		return decisionCustomColor;
	}

	public void setDecisionCustomColor(Color decisionCustomColor) {
		this.decisionCustomColor = decisionCustomColor;
	}

	public Color getLabelTextCustomColor() {
		return labelTextCustomColor;
	}

	public void setLabelTextCustomColor(Color labelTextCustomColor) {
		this.labelTextCustomColor = labelTextCustomColor;
	}
}
