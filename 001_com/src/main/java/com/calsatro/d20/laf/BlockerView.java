/*
 * A layered pane that shows one content component and, while blocking, places a translucent
 * overlay above it that takes mouse, focus and drag-and-drop input and shows a message, a progress
 * bar, an optional cancel button and a spinner. startBlocking and stopBlocking nest through a
 * counter: the overlay is created on the first start and disposed when the count returns to zero,
 * after which focus goes to a registered component or closure. Message and progress updates are
 * checked against the last queued values, then queued to the event thread and forwarded to an
 * optional piggy-back listener. The overlay's timer fades the tint in, then reveals the label and
 * button and drives the spinner.
 */
package com.calsatro.d20.laf;

import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.common.threading.SafeRunnable;
import com.calsatro.d20.LAF;
import com.calsatro.lf.SwingSafe;
import com.calsatro.lf.icon.RepaintingIcon_Spinner;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.layout.AbsoluteLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.collections.Closure;

public class BlockerView extends JLayeredPane implements ProgressListener
{
	/**
	 * A progress value is queued only if it differs from the last queued one by more than this
	 * many percentage points; after 10.0, a value of 10.8 is dropped and 11.5 is sent.
	 */
	private static final float PROGRESS_UPDATE_DIFFERENTIAL = 1.0f;

	/**
	 * Fade-in ends at this alpha, and the label, cancel button and spinner appear only then;
	 * stepping by 32 from 0 takes six ticks (6 × 32 = 192).
	 */
	private static final int ALPHA_THRESHOLD = 192;
	
	private static final int	SPINNER_SIZE = 24;

	private boolean _isAnimated;
	/**
	 * Only the RGB part is used when painting, because the overlay substitutes its own fading
	 * alpha; null skips the tint.
	 */
	private final Color _colorTint;
	
	private JComponent _content = null;
	private AbstractButton _buttonCancel;

	/**
	 * Created once and re-added to every new overlay, so its font and text carry across blocking
	 * periods.
	 */
	private final JLabel _labelMessage = new JLabel();
	/**
	 * Range 0..100, matching the int cast in updateProgressLogic; hidden until a non-negative
	 * value arrives.
	 */
	private final JProgressBar	_progress;
	
	private Overlay	_overlay;
	private Cursor _blockingCursor = new Cursor(Cursor.WAIT_CURSOR);

	/**
	 * Nesting depth of startBlocking; the overlay is non-null while this is above zero.
	 */
	private int _blockCount;

	private Component _componentRequestingFocus;
	private Closure _postBlockingClosure;
	
	/**
	 * Written on the caller's thread when an update is queued, and used only to drop repeats;
	 * _lastProgress starts at 0, so a first update of 0.5 is dropped (|0 - 0.5| is not above 1).
	 */
	private transient String _lastProgressMessage;
	private transient float _lastProgress;

	/**
	 * Receives each message and progress value after this view applies it.
	 */
	private ProgressListener _piggyBackProgressListener;
	
	/**
	 * Builds the default view, then puts the content on the content layer.
	 */
	public BlockerView(final JComponent content)
	{
		this(); 
		
		setContent(content);
	}
	
	public BlockerView()
	{
		this(new JProgressBar());
	}
	
	public BlockerView(final ProgressListener piggyBackProgressListener)
	{
		this(); 
		
		piggyBackProgressListener(piggyBackProgressListener);
	}

	public final void piggyBackProgressListener(final ProgressListener listener)
	{
		this._piggyBackProgressListener = listener;
	}
	
	private final Color _colorText;
	
	/**
	 * Every public constructor chains here.
	 */
	private BlockerView(final JProgressBar progress)
	{
		_labelMessage.setHorizontalAlignment(SwingConstants.CENTER);
		
		_progress = progress;
		_progress.setMinimum(0);
		_progress.setMaximum(100);
		_progress.setVisible(false);
		
		_overlay = null;
		_blockCount = 0;

		// A constant false selects the translucent black tint with white text.
		final boolean noAlpha = false;
		_colorTint = noAlpha?null:new Color(0, 0, 0, 100);
		_colorText = noAlpha?Color.BLACK:Color.WHITE;
		_labelMessage.setForeground(_colorText);
		
		this._piggyBackProgressListener = null;
	}
	
	/**
	 * Takes effect at once on a live overlay; later overlays read the field in their constructor.
	 */
	public void setBlockingCursor( final Cursor cursor )
	{
		this._blockingCursor = cursor;
		if (null != this._overlay)
			this._overlay.setCursor( cursor );
	}
	
	/**
	 * Replaces any earlier content; null leaves only the overlay layer in use. super.add is needed
	 * because this class's add overloads throw.
	 */
	public void setContent(final JComponent content)
	{
		if (null != _content)
			super.remove(_content);
		
		_content = content;
		
		if( null != content ) {
			super.add(content, Layer.CONTENT);
		}
		
		validate();
		repaint();
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		if (_content != null)
			return _content.getPreferredSize();
		else
			return super.getPreferredSize();
	}

	/**
	 * The layout manager is always null, so the content and the overlay are both stretched to the
	 * full pane size here.
	 */
	public void doLayout()
	{
		super.doLayout();
		
		final Dimension size = getSize();

		if (null != this._content) {
			this._content.setBounds(0, 0, size.width, size.height);
			this._content.validate();
		}
		
		if (null != this._overlay) {
			this._overlay.setBounds(0, 0, size.width, size.height);
			this._overlay.validate();
		}
	}

	public boolean isBlocking()
	{
		return _blockCount > 0;
	}
	
	/**
	 * Runs on the event thread and waits; each call needs a matching stopBlocking.
	 */
	public void startBlocking()
	{
		SwingSafe.runWait(new SafeRunnable("BlockerView.startBlocking") {
			protected void safeRun()
			{
				startBlockingLogic();
			}
		});
	}
	
	/**
	 * Only the first nesting level builds the overlay. Clearing the last message lets the next
	 * message show even if it repeats one from the previous block. Focus moves to the overlay only
	 * when it was inside this view, so keys stop reaching the covered content.
	 */
	private void startBlockingLogic()
	{
		SwingSafe.throwIfNotEventThread();
		
		++_blockCount;
		
		if (1 == _blockCount) {
			_lastProgressMessage = null;
			
			this._overlay = new Overlay();
			super.add(this._overlay, Layer.OVERLAY);
			Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if( c != null )
				if( c == this || SwingUtilities.isDescendingFrom( c, this ) )
					this._overlay.requestFocusInWindow();
			
			validate();
			repaint();
		}
	}
	
	public void stopBlocking()
	{
		this.stopBlocking(false);
	}
	
	/**
	 * With force true, every nesting level ends at once instead of one.
	 */
	public void stopBlocking(boolean force)
	{
		class StopBlockingLogic extends SafeRunnable
		{
			StopBlockingLogic()
			{
				super("BlockerView.stopBlocking");
			}

			protected void safeRun()
			{
				stopBlockingLogic(force);
			}
		};
		SwingSafe.runWait(new StopBlockingLogic());
	}

	/**
	 * Returns true only when the overlay was torn down. With a count of 2, the first normal call
	 * leaves 1 and keeps the overlay, and the second reaches 0 and removes it; a call at 0 only
	 * logs a warning.
	 */
	private boolean stopBlockingLogic(boolean force)
	{
		SwingSafe.throwIfNotEventThread();
		
		if (0 == _blockCount) {
			LoggingManager.warn(BlockerView.class, "Ignoring attempt to stop blocking when not already blocking");
			return false;
		}
		
		if (force)
			_blockCount = 0;
		else
			--_blockCount;

		if (0 == _blockCount) {
			LoggingManager.debug(BlockerView.class, "Unblocking UI, disposing overlay");
			
			super.remove(this._overlay);
			
			validate();
			repaint();
			
			// Stopping the timer ends the repaint ticks of the removed overlay.
			this._overlay.dispose();
			this._overlay = null;
			
			// Cleared so the next overlay's layout does not reserve room for a stale message.
			if (null != _labelMessage)
				_labelMessage.setText("");
			
			requestComponentFocus();
			
			return true;
		} else {
			LoggingManager.debug(BlockerView.class, "Ignoring attempt to stop blocking, remaining "+_blockCount+" blocked");
			
			return false;
		}
	}

	/**
	 * A closure, if set, is given the component and decides focus itself; otherwise the component
	 * is asked directly. Both are cleared, so they apply to one unblocking only.
	 */
	protected void requestComponentFocus()
	{
		if( _postBlockingClosure != null )
			_postBlockingClosure.execute(_componentRequestingFocus);
		else
			if( _componentRequestingFocus != null )
				_componentRequestingFocus.requestFocusInWindow();
		resetComponentRequestingFocus();
	}

	/**
	 * Input-blocking layer above the content; one Swing Timer serves as both the fade-in clock and
	 * the spinner clock.
	 */
	private class Overlay extends JComponent implements ActionListener
	{
		private Timer _timer;
		private int _alpha;
		
		private int _spinnerY;
		private final RepaintingIcon_Spinner _spinner;
		
		private Overlay()
		{
			// The listeners are empty, but registering them makes the overlay the target of mouse
			// events, so clicks do not reach the components beneath it.
			final MouseStopper mouseStopper = new MouseStopper();
			addMouseListener(mouseStopper);
			addMouseMotionListener(mouseStopper);

			addFocusListener( new FocusStopper() );
			setFocusable(true);

			// Rejects every drag and drop over the covered area.
			new DropTarget( this, new DropStopper() );

			this.setCursor(_blockingCursor);

			_alpha = 0;

			_spinner = new RepaintingIcon_Spinner(SPINNER_SIZE, SPINNER_SIZE);
			_spinner.setColor(_colorText);
			_spinner.setFrameInterval(0);

			setLayout( new AbsoluteLayout() );
			
			if( null != _labelMessage ) {
				// Hidden until the fade-in reaches ALPHA_THRESHOLD.
				_labelMessage.setVisible(false);
				add(_labelMessage);
			}
			
			_progress.setVisible(false);
			add(_progress);

		}

		/**
		 * Called only when _buttonCancel is non-null.
		 */
		private void addCancelButton()
		{
			add(_buttonCancel);
			
			validate();
			repaint();
		}
		
		private void removeCancelButton()
		{
			remove(_buttonCancel);
			
			validate();
			repaint();
		}

		/**
		 * Centres the spinner and message vertically and stacks the progress bar and button under
		 * them. For a height of 200 with the spinner and a 16-pixel message, totalHeight is 40 and
		 * y starts at 80: the spinner is at 80, the message at 106, and the progress bar at 124.
		 */
		@Override
		public void doLayout()
		{
			super.doLayout();
			final Dimension size = getSize();

			boolean showSpinner = _isAnimated;
			boolean showMessage = null != _labelMessage.getText() && ! _labelMessage.getText().isEmpty();
			boolean showProgress = _progress.isVisible();
			boolean showButton = null != _buttonCancel;
			
			final Dimension messageSize = _labelMessage.getPreferredSize();
			final Dimension progressSize = _progress.getPreferredSize();
			final Dimension buttonSize;
			if( null != _buttonCancel )
				buttonSize = _buttonCancel.getPreferredSize();
			else
				buttonSize = null;
			
			int totalHeight = 0;
			if( showSpinner )
				totalHeight += SPINNER_SIZE;
			if( showMessage )
				totalHeight += messageSize.height;
			
			final int cX = size.width/2;
			final int cY = size.height/2;
			int y = cY - totalHeight/2;
			
			if( showSpinner ) {
				_spinnerY = y;
				// 26 is SPINNER_SIZE plus a 2-pixel gap.
				y += 26;
			}
			
			if( showMessage ) {
				_labelMessage.setBounds(0,y,size.width-1, messageSize.height);
				y += messageSize.height + (showProgress?2:4);
			}
			
			if( showProgress ) {
				_progress.setBounds(cX - progressSize.width/2, y, progressSize.width, progressSize.height);
				y += progressSize.height+4;
			}
			
			if( showButton )
				_buttonCancel.setBounds(cX-buttonSize.width/2, y, buttonSize.width, buttonSize.height);
		}
		
		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			
			// The timer starts on the first paint, ticking every 41 ms.
			if( null == _timer ) {
				_timer = new Timer(41, this);
				_timer.start();
			}

			final Dimension size = getSize();
			
			if (null != _colorTint) {
				g.setColor(LAF.Colors.withAlpha(_colorTint, _alpha));
				g.fillRect(0, 0, size.width, size.height);
			}
			
			if (_alpha < ALPHA_THRESHOLD)
				return;
			
			if (_isAnimated) {
				_spinner.paintIcon(this, g, size.width/2 - SPINNER_SIZE/2, _spinnerY);
			}
		}

		/**
		 * Each tick adds 32 to alpha until the threshold. The tick that reaches it slows the timer
		 * to 62 ms, shows the label and adds any cancel button. Later ticks only advance the
		 * spinner.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if( _alpha < ALPHA_THRESHOLD ) {
				_alpha += 32;
				
				if (_alpha >= ALPHA_THRESHOLD) {
					_timer.setDelay(62);
					if (null != _labelMessage)
						_labelMessage.setVisible(true);
					
					if (null != _buttonCancel)
						addCancelButton();
				}
			} else {
				_spinner.nextFrame();
			}
			
			repaint();
		}
		
		private void dispose()
		{
			if (null != _timer)
				_timer.stop();
		}

		private class MouseStopper extends MouseAdapter
		{}
		
		/**
		 * When focus leaves the overlay for a component inside this view, its ancestors are walked
		 * upward and focus is taken back at the first match.
		 */
		private class FocusStopper extends FocusAdapter
		{
			private boolean takeAction(Container parent)
			{
				if( parent == BlockerView.this ) {
					requestFocusInWindow();
					return true;
				}
				return false;
			}
			
			@Override
			public void focusLost( FocusEvent fe )
			{
				Component other = fe.getOppositeComponent();
				if( other != null ) {
					for(Container parent = other.getParent(); parent != null; parent = parent.getParent())
						if( takeAction(parent) )
							return;
				}
			}
		}
		
		private class DropStopper extends DropTargetAdapter
		{
			public void dragEnter( DropTargetDragEvent dtde )
			{
				dtde.rejectDrag();
			}

			public void dragOver( DropTargetDragEvent dtde )
			{
				dtde.rejectDrag();
			}

			public void drop( DropTargetDropEvent dtde )
			{
				dtde.rejectDrop();
			}
		}
	}

	public void setAnimated(final boolean animated)
	{
		// Queued without waiting; invalidating the overlay makes its layout add or drop the
		// spinner's space.
		SwingSafe.runLater(new SafeRunnable("BlockerView.setAnimated")
		{
			protected void safeRun()
			{
				_isAnimated = animated;
				
				if (null != _overlay) {
					_overlay.invalidate();
					repaint();
				}
			}
		});
	}
	
	public final boolean isAnimated()
	{
		return _isAnimated;
	}
	
	public final void setBanner(final String banner)
	{
		updateMessage(banner);
	}
	
	public final void setBannerFont(final Font font)
	{
		_labelMessage.setFont(font);
	}

	/**
	 * Waits on the event thread. A live overlay gets the button at once; an overlay created later
	 * adds it when its fade-in ends.
	 */
	public void setCancelButton(final AbstractButton button)
	{
		class AssignCancelButtonLogic extends SafeRunnable {
			AssignCancelButtonLogic() {
				super("setCancelButton");
			}
			protected void safeRun() {
				_buttonCancel = button;

				if (null != _overlay)
					_overlay.addCancelButton();
			}
		}
		SwingSafe.runWait(new AssignCancelButtonLogic());
	}
	
	/**
	 * Takes the button off a live overlay and forgets it, so later overlays show none.
	 */
	public void removeCancelButton()
	{
		class RemoveCancelButtonLogic extends SafeRunnable {
			RemoveCancelButtonLogic() {
				super("BlockerView.removeCancelButton");
			}
			protected void safeRun() {
				if (null != _buttonCancel)
					if (null != _overlay)
						_overlay.removeCancelButton();
				
				_buttonCancel = null;
			}
		}
		SwingSafe.runWait(new RemoveCancelButtonLogic());
	}
	
	/**
	 * Does nothing when no cancel button is set.
	 */
	public void setEnabled_CancelButton(final boolean enabled)
	{
		SafeRunnable logic = new SafeRunnable("setEnabled_CancelButton")
		{
			@Override
			protected void safeRun() {
				if (_buttonCancel != null)
					_buttonCancel.setEnabled(enabled);
			}
		};
		SwingSafe.runWait(logic);
	}

	private void updateMessageLogic(String message)
	{
		SwingSafe.throwIfNotEventThread();
		_labelMessage.setText(message);
		_labelMessage.setToolTipText(message);
		if(this._piggyBackProgressListener!=null)
			this._piggyBackProgressListener.updateMessage(message);
	}
	
	/**
	 * A negative value hides the bar; a non-negative one is truncated, so 42.9 shows as 42.
	 * Validation runs only when visibility changes.
	 */
	private void updateProgressLogic(float percentComplete)
	{
		SwingSafe.throwIfNotEventThread();
		
		final boolean wasOff = !_progress.isVisible();
		
		if (percentComplete < 0f) {
			if (!wasOff) {
				_progress.setVisible(false);
				
				validate();
				repaint();
			}
		} else {
			_progress.setValue((int)percentComplete);

			if (wasOff) {
				_progress.setVisible(true);
				
				validate();
				repaint();
			}
		}
		if(this._piggyBackProgressListener!=null)
			this._piggyBackProgressListener.updateProgress(percentComplete);
	}

	/**
	 * Repeats of the last queued message are dropped; the message is recorded before the queued
	 * update runs.
	 */
	public final void updateMessage(final String message)
	{
		if (isMessageMeaningful(message)) {
			SwingSafe.runLater(new SafeRunnable("BlockerView.updateMessage")
			{
				protected void safeRun()
				{
					updateMessageLogic(message);
				}
			});
			
			_lastProgressMessage = message;
		}
	}
	
	private boolean isMessageMeaningful(final String message)
	{
		return _lastProgressMessage == null || ! _lastProgressMessage.equals(message);
	}
	
	private boolean isProgressMeaningful(final float percentComplete)
	{
		return Math.abs(_lastProgress - percentComplete) > PROGRESS_UPDATE_DIFFERENTIAL;
	}
	
	public final void updateProgress(final float percentComplete)
	{
		if (isProgressMeaningful(percentComplete)) {
			SwingSafe.runLater(new SafeRunnable("BlockerView.updateProgress")
			{
				protected void safeRun()
				{
					updateProgressLogic(percentComplete);
				}
			});
			
			_lastProgress = percentComplete;
		}
	}

	/**
	 * Queued if either part changed, and then both are applied, so an unchanged part is applied
	 * again.
	 */
	public final void updateProgress(final float percentComplete, final String message)
	{
		if (isMessageMeaningful(message) || isProgressMeaningful(percentComplete)) {
			SwingSafe.runLater(new SafeRunnable("BlockerView.updateProgressAndMessage")
			{
				protected void safeRun()
				{
					updateProgressLogic(percentComplete);
					updateMessageLogic(message);
				}
			});
			
			_lastProgressMessage = message;
			_lastProgress = percentComplete;
		}
	}

	@Deprecated
	public void setBusyTimerDelay( int delay )
	{
		// No longer implemented.
	}

	/**
	 * The overlay layer (100) sits above the default layer, so it paints over the content.
	 */
	private static class Layer
	{
		private static final Integer CONTENT = Integer.valueOf(JLayeredPane.DEFAULT_LAYER);
		private static final Integer OVERLAY = Integer.valueOf(100);
	}

	private void resetComponentRequestingFocus()
	{
		_componentRequestingFocus = null;
		_postBlockingClosure = null;
	}
	
	/**
	 * One-shot target for focus after the next full unblocking.
	 */
	public void setComponentRequestingFocus( Component component )
	{
		_componentRequestingFocus = component;
	}
	
	/**
	 * @param closure Useful to retarget focus when blocking begins and we know
	 * a specific subcomponent to focus after blocking, rather than the
	 * {@link #setComponentRequestingFocus(Component)} component
	 */
	public void setPostBlockingClosure( Closure closure, Component componentRequestingFocus )
	{
		_componentRequestingFocus = componentRequestingFocus;
		_postBlockingClosure = closure;
	}
	
	/**
	 * Any manager passed in is discarded; positions are set in doLayout.
	 */
	@Override
	public final void setLayout( LayoutManager ignored ) {
		super.setLayout( null );
	}
	
	/**
	 * All public add overloads refuse components; internal code uses super.add, and content goes
	 * through setContent.
	 */
	@Override
	public final Component add( Component component ) {
		throw new UnsupportedOperationException("Components can't be added directly to a BlockerView.  Use setContent() instead.");
	}
	
	@Override
	public final Component add( String name, Component component ) {
		throw new UnsupportedOperationException("Components can't be added directly to a BlockerView.  Use setContent() instead.");
	}
	
	@Override
	public final Component add( Component component, int index ) {
		throw new UnsupportedOperationException("Components can't be added directly to a BlockerView.  Use setContent() instead.");
	}
	
	@Override
	public final void add( Component component, Object constraints, int index ) {
		throw new UnsupportedOperationException("Components can't be added directly to a BlockerView.  Use setContent() instead.");
	}
	
	@Override
	public final void add( Component component, Object constraints ) {
		throw new UnsupportedOperationException("Components can't be added directly to a BlockerView.  Use setContent() instead.");
	}
}
