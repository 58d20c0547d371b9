package com.evrenix.jfx.thread;

import com.calsatro.common.threading.SafeRunnable;
import com.evrenix.jfx.JFXCommon;
import com.evrenix.jfx.node.NodeWrap;
import com.evrenix.jfx.node.PokableContent;

import java.util.LinkedList;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

/**
 * <p>
 * A BlockerRegion holds content and can block and obscure it with an overlay.
 * <p>
 * A block overlay contains a progress indicator indicating busy status,
 * a text message, and (optionally), a "Cancel" button to cancel the pending
 * operation.
 * <p>
 * The overlay is a semi-transparent box over the content; while blocking,
 * the content is disabled to prevent user interaction.
 * <p>
 * Blocking is counted, so nested blocks are allowed; the overlay is removed
 * once the last block is removed.
 * <p>
 * The block message can be bound to a {@link BlockerTask}.
 * The worker's {@link Worker#messageProperty() message property} will be
 * shown in the block message, and the progress bar will be updated with the
 * worker's {@link Worker#progressProperty() progress property}.
 */
public final class BlockerRegion extends Region implements PokableContent<Node>
{
  private static final Logger lg = Logger.getLogger( BlockerRegion.class );
  
  /**
   * Empty when no content is held; layout and blocking skip the content then.
   */
  private Optional<Node> _content;
  private final Overlay _overlay;
  /**
   * Counts nested addBlocking calls; the overlay is shown when it goes from 0 to 1 and hidden when
   * it returns to 0.
   */
  private int _blockCount ;
  private final Object _blockLock;
  
  /**
   * The worker currently bound to the overlay; guarded by _workerLock.
   */
  private BlockerTask _worker;
  private final Object _workerLock;
  private final ExecutorService _executor;
  /**
   * Workers waiting for the current worker to stop, run in FIFO order.
   */
  private final LinkedList<BlockerTask> _queue;

  
  public BlockerRegion()
  {
    this( null, null );
  }
  
  public BlockerRegion( ExecutorService executor )
  {
    this( null, executor );
  }
  
  public BlockerRegion( Node content )
  {
    this( content, null );
  }

  public BlockerRegion( Node content, ExecutorService executor )
  {
    _content = Optional.ofNullable( content );
    _overlay = new Overlay();
    _blockCount = 0;
    _blockLock = new Object();
    _worker = null;
    _workerLock = new Object();
    // With no executor given, daemon threads that end when idle run the workers; only one worker is
    // bound at a time, so they still run one after another.
    _executor = null != executor ? executor : Executors.newCachedThreadPool( runnable ->
    {
      Thread thread = new Thread( runnable );
      thread.setDaemon( true );
      return thread;
    } );
    _queue = new LinkedList<>();

    _overlay.setVisible( false );
    _overlay.setFocusTraversable( true );

    // Content sits first in the child list so the overlay, added afterwards, is drawn on top of
    // it.
    _content.ifPresent( theContent -> getChildren().add( content ) );
    
    getChildren().add( _overlay );
  }

  @Override
  protected void layoutChildren()
  {
    double w = getWidth();
    double h = getHeight();
    _content.ifPresent( content -> layoutInArea( content, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER ) );
    // The overlay covers the full region so it hides the content completely.
    layoutInArea( _overlay, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER );
  }

  private class Overlay extends BorderPane
  {
    private ProgressIndicator _progress;
    private final Label _text;
    private final Button _cancel;
    private final VBox _box;

    private Overlay()
    {
      _cancel = JFXCommon.style( new Button( "Cancel" ), "blocker-cancel" );
      _cancel.setOnAction( new EventHandler<ActionEvent>()
      {
        @Override
        public void handle( ActionEvent ae )
        {
            // Only reachable while a worker is bound, because bind is the only place that shows
            // the button.
            _worker.cancel( _worker.doesCancelInterrupt );
        }
      } );
      
      _progress    = new ProgressBar();
      _text        = JFXCommon.style( new Label(), "blocker-text" );
      _box         = JFXCommon.style( new VBox( 2. ), "blocker-overlay" );
      
      _box.getChildren().addAll( _cancel, _progress, _text );

      setCenter( _box );
      
      setStyle( "-fx-background-color: rgba(0,0,0,.5)" );
      setCursor( Cursor.WAIT );

      reset();
    }

    private void init()
    {
      _progress = new ProgressBar();
      // Index 1 is the progress slot in the order cancel, progress, text; a fresh bar is used so
      // the one left by the last worker is not reused.
      _box.getChildren().set( 1, _progress );
    }
    
    private void reset()
    {
      _cancel.setVisible( false );
    }
  }
  
  public void pokeContent( NodeWrap<? extends Node> contentWrap )
  {
    pokeContent( contentWrap.peekNode() );
  }
  
  
  
  /**
   * Pokes new content into the box, either <code>null</code> or exactly one
   * node is allowed.
   * 
   * @param content New content to poke into the box.
   *
   */
  @Override
  @JFXThreadSafe
  public void pokeContent( final Node content )
  {
    class PokeContentLogic extends SafeRunnable
    {
      @Override
      protected void safeRun()
      {
        ObservableList<Node> children = getChildren();
        // Old content is removed before the new node is added at index 0, keeping the overlay last
        // and on top.
        _content.ifPresent( theContent -> children.remove( theContent ) );
        if( null != content )
        {
          children.add( 0, content );
          _content = Optional.of( content );
        }
        else
        {
          _content = Optional.empty();
        }
      }
    }
    
    JFXThread.runSafe( new PokeContentLogic() );
  }
  
  /**
   * Pokes <code>null</code> content, removing existing content if it exists.
   */
  @JFXThreadSafe
  public void clearContent()
  {
    pokeContent( (Node) null );
  }

  
  /**
   * Sets a new message for the box.
   * 
   * @param message New message for the box.
   */
  public void pokeMessage( String message )
  {
    _overlay._text.setText( message );
  }
  
  /**
   * Returns true if the current focus owner is the content or one of its
   * descendants.
   * 
   * @return True if the content holds the focus.
   */
  private boolean doesContentChildHaveFocus()
  {
    if( !_content.isPresent() )
    {
      return false;
    }
    Node content = _content.get();
    
    Scene scene = content.getScene();
    if( null == scene )
    {
      return false;
    }
    
    Node node = scene.getFocusOwner(); 
    
    // The focus owner is checked for real focus so a scene without window focus does not make the
    // overlay take focus.
    if( null != node && node.isFocused() )
    {
      while( null != node )
      {
        if( node == content )
        {
          return true;
        }
        node = node.getParent();
      }
    }
    return false;
  }
  
  
  private class AddBlockingLogic extends SafeRunnable
  {
    @Override
    protected void safeRun()
    {
      _content.ifPresent( content -> content.setDisable( true ) );
      _overlay.setVisible( true );
      if( doesContentChildHaveFocus() )
      {
        // Focus moves to the overlay so keyboard input cannot reach the disabled content.
        _overlay.requestFocus();
      }
    }
  };
  
  /**
   * Adds a block.  The overlay is shown and the content disabled only when
   * the first block is added.
   * 
   * The block is removed by calling {@link #removeBlocking()}.
   */
  public void addBlocking()
  {
    synchronized( _blockLock )
    {
      // Only the first block schedules UI work; later blocks just raise the count.
      if( ++_blockCount > 1 )
      {
        return;
      }
    }
   
    JFXThread.runSafe( new AddBlockingLogic() );
  }
  
  
  public boolean isBlocekd()
  {
    // Read without _blockLock, so the value may be stale when read from another thread.
    return _blockCount != 0;
  }
  
  private class RemoveBlockingLogic  extends SafeRunnable
  {
    @Override
    protected void safeRun()
    {
      _overlay.setVisible( false );
      _content.ifPresent( content -> content.setDisable( false ) );
    }
  };

  
  /**
   * Removes a block.  The overlay is hidden and the content enabled once the
   * last block is removed.
   * 
   * @throws UnsupportedOperationException If not currently blocking.
   */
  public void removeBlocking()
  {
    synchronized( _blockLock )
    {
      // The UI is only restored when the count reaches exactly zero.
      if( --_blockCount > 0 )
      {
        return;
      }
      if( _blockCount < 0 )
      {
        // The count is put back to 0 so one extra remove does not leave the count below zero and
        // swallow a later add.
        _blockCount = 0;
        throw new UnsupportedOperationException( "Prevented attempt to stop blocking when not already blocking" );
      }
    }
      
    JFXThread.runSafe( new RemoveBlockingLogic() );
  }

  
  public boolean isBound()
  {
    synchronized( _workerLock )
    {
      return null != _worker;
    }
  }
  
  private void unbind()
  {
    synchronized( _workerLock )
    {
      // Unbinding comes before setProgress, because a bound property cannot be set.
      _overlay._progress.progressProperty().unbind();
      _overlay._progress.setProgress( ProgressIndicator.INDETERMINATE_PROGRESS );
      _overlay._text.textProperty().unbind();
      _overlay.reset();
      
      _worker = null;
    }
  }
  
  /**
   * Expects _worker to be set; it is called from the started callback of the worker being
   * submitted.
   */
  private void bind()
  {
    _overlay.init();
    _overlay._progress.progressProperty().bind( _worker.progressProperty() );
    _overlay._text.textProperty().bind( _worker.messageProperty() );
    
    if( _worker.allowCancel )
    {
      _overlay._cancel.setVisible( true  );
    }
  }
  
  /**
   * The blocker task to bind, where the progress and message
   * are used to report the tasks status to the user.
   * <p>
   * The blocker task must be in the {@link Worker.State#READY READY} state.
   * <p>
   * If a block worker is already active, the worker will be queued until all other
   * workers are finished.
   * 
   * @param worker Blocker task to bind.
   *
   * @throws UnsupportedOperationException If the worker is not in READY state.
   */
  public BlockerRegion bindTo( BlockerTask worker )
  {
    if( worker.getState() != Worker.State.READY )
    {      
      throw new UnsupportedOperationException( "Prevented attempt to bind to Worker not in READY state" );
    }

    boolean submit;

    synchronized( _workerLock )
    {
      // Only one worker is bound at a time; later ones wait in _queue until stopped() hands off.
      if( null == _worker )
      {
        _worker = worker;
        submit = true;
      }
      else
      {
        lg.debug( "Queuing worker: " + worker );
        _queue.add( worker );
        submit = false;
      }
    }
    
    if( submit )
    {
      lg.debug( "Submitting worker: " + worker );
      submit( worker );
    }
    
    return this;
  }

  /**
   * Submits the Blocker Task for execution.
   * 
   * @param worker To submit for execution.
   */
  private void submit( BlockerTask worker )
  {
    class StateWatcher extends AbstractBlocker.SimpleStateWatcher
    {
      @Override
      protected void started()
      {
        addBlocking();
        bind();
      }
      
      @Override
      protected void stopped( Worker.State state )
      {
        // The finished worker is unbound and unblocked before the next one is taken, so each
        // worker gets a clean overlay with a block count back to zero.
        unbind();
        removeBlocking();
        
        BlockerTask queuedWorker;
        
        synchronized( _workerLock )
        {
          queuedWorker = _queue.pollFirst();
          if( null != queuedWorker )
          {
            // _worker is set while still holding the lock, so a bindTo running at the same time
            // queues its worker instead of starting a second one.
            _worker = queuedWorker;
          }
        }
        
        if( null != queuedWorker )
        {
          lg.info( "Submitting queued worker: " + queuedWorker );
          submit( queuedWorker );
        }
      }

    }
    
    // The listener is attached before submission so the transition to running cannot be missed.
    worker.stateProperty().addListener( new StateWatcher() );
    _executor.submit( worker );
  }
}
