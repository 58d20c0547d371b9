/*
 * Embeds an off-screen browser view in a Swing component: it paints pixels the native side writes
 * into shared memory and forwards Swing mouse, wheel, key, focus, resize and drag-and-drop input
 * to that side as messages over an IPC channel. Messages arriving on the channel drive painting,
 * cursor, tooltip, focus traversal, popup and fullscreen handling, and show or hide the view.
 * Input listeners are attached in showView and removed in hideView, which follow
 * addNotify/removeNotify and render-view creation or loss; dispose detaches the channel listeners
 * and stops the resize executor. Each send is skipped once the channel is closed, and on Windows
 * coordinates are divided by the device scale factor before sending.
 */
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.chromium.KeyFilter;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.DragAndDropData;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.chromium.internal.MacShortcutSupport;
import com.teamdev.jxbrowser.chromium.internal.MouseDragEventConverter;
import com.teamdev.jxbrowser.chromium.internal.ReflectionUtil;
import com.teamdev.jxbrowser.chromium.internal.SharedMemory;
import com.teamdev.jxbrowser.chromium.internal.SharedMemoryLibrary;
import com.teamdev.jxbrowser.chromium.internal.TaskExecutor;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DragEndedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DragTargetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.FocusMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ForwardKeyboardMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ForwardMouseMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ForwardMouseWheelMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnCursorChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnGetParentForWindowlessPluginMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnPaintMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRenderViewCreatedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRenderViewGoneMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShowFullscreenWidgetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShowPopupWidgetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnStartDraggingMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnTakeFocusMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnTooltipChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ScreenChangedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetBoundsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.UnfocusMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.peer.ComponentPeer;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public class WidgetView extends JComponent {

  private static final Logger LOGGER = LoggerProvider.getBrowserLogger();
  final IPC ipc;
  private final Channel channel;
  private final NativeKeyCodes keyCodes;
  private final MemoryImage image;
  private final KeyListener keyListener;
  private final FocusListener focusListener;
  private final MouseHandler mouseListener;
  private final ChannelListener channelListener;
  /**
   * Carries the bounds messages queued by setBounds; it is started in the constructor and stopped
   * only by dispose.
   */
  private final TaskExecutor resizeExecutor;
  private final ComponentListener resizeListener;
  private final ComponentListener moveListener;
  private final IPCChannelListener ipcListener;
  private final DragAndDropSupport dragAndDropSupport;
  private final MouseDragEventConverter mouseDragConverter;

  /**
   * Key code remembered from the last KEY_PRESSED (raw code on Windows, Java key code elsewhere)
   * so the following KEY_TYPED, which has no key code of its own, can be rebuilt with it;
   * KEY_RELEASED resets it to 0.
   */
  private int nativeKeyCode;
  private KeyFilter<KeyEvent> keyFilter;
  /**
   * When true, KEY_TYPED events whose char is '\n' are not forwarded (see shouldForwardKey).
   */
  private boolean enterKeyIgnored;
  private MacShortcutSupport<KeyEvent> macShortcutSupport;

  /**
   * Non-null while a fullscreen child view fills this component; paintComponent draws nothing of
   * its own while it is set.
   */
  WidgetView fullscreenView;

  /**
   * Builds all listeners before registering anything, starts the resize executor, and subscribes
   * to the IPC and channel; showView later attaches the input listeners, so no input is forwarded
   * until the component is added to a hierarchy or a render view is created.
   */
  protected WidgetView(IPC ipc, Channel channel) {
    this.ipc = ipc;
    this.channel = channel;

    image = new MemoryImage();

    mouseListener = new MouseHandler();
    keyListener = new KeyHandler();
    resizeListener = new ResizeListener();
    focusListener = new FocusHandler();
    moveListener = new MoveListener();

    DragHandler dragAndDropEventHandler = new DragHandler();
    dragAndDropSupport = new DragAndDropSupport(
      dragAndDropEventHandler,
      dragAndDropEventHandler
    );
    mouseDragConverter = new MouseDragEventConverter();
    ipcListener = new ChannelRemovalListener();
    keyCodes = new NativeKeyCodes();

    resizeExecutor = new TaskExecutor(
            "Swing WidgetView Resize Task Executor",
        250, TimeUnit.MILLISECONDS);
    resizeExecutor.start();

    setFocusable(true);
    // Keeps Tab and Shift+Tab from moving Swing focus, so they reach the key listener and go to
    // the page; focus leaves only when the page sends OnTakeFocus.
    setFocusTraversalKeysEnabled(false);
    // Swing accepts an import only while drag-and-drop is enabled, whatever the data flavor.
    setTransferHandler(new TransferHandler() {
      @Override
      public boolean canImport(TransferSupport support) {
        return dragAndDropSupport.isDragAndDropEnabled();
      }
    });
    getIPC().addIPCChannelListener(ipcListener);
    // Dispatches incoming messages by type to the handlers below; types not listed here are
    // ignored. The listener is kept in a field so dispose can remove the same instance.
    getChannel().addChannelListener(channelListener = new ChannelListener() {
      @Override
      public final void onMessageReceived(Message message) {
        MessageType messageType = message.getType();
        if (messageType == MessageType.OnPaint) {
          onPaint((OnPaintMessage) message);
        } else if (messageType == MessageType.OnCursorChange) {
          onCursorChange((OnCursorChangeMessage) message);
        } else if (messageType == MessageType.OnRenderViewGone) {
          onRenderViewGone((OnRenderViewGoneMessage) message);
        } else if (messageType == MessageType.OnRenderViewCreated) {
          onRenderViewCreated((OnRenderViewCreatedMessage) message);
        } else if (messageType == MessageType.OnTakeFocus) {
          onTakeFocus((OnTakeFocusMessage) message);
        } else if (messageType == MessageType.OnStartDragging) {
          onStartDragging((OnStartDraggingMessage) message);
        } else if (messageType == MessageType.OnTooltipChange) {
          onTooltipChange((OnTooltipChangeMessage) message);
        } else if (messageType == MessageType.OnShowPopupWidget) {
          onShowPopupWidget((OnShowPopupWidgetMessage) message);
        } else if (messageType == MessageType.OnGetParentForWindowlessPlugin) {
          onGetParentForWindowlessPlugin(
                  (OnGetParentForWindowlessPluginMessage) message);
        } else if (messageType == MessageType.OnShowFullscreenWidget) {
          onShowFullscreenWidget((OnShowFullscreenWidgetMessage) message);
        }
      }
    });
  }

  protected void setMacShortcutSupport(
          MacShortcutSupport<KeyEvent> macShortcutSupport) {
    this.macShortcutSupport = macShortcutSupport;
  }

  protected IPC getIPC() {
    return ipc;
  }

  protected Channel getChannel() {
    return channel;
  }

  /**
   * Package-visible switch read by KeyHandler.shouldForwardKey on every typed event.
   */
  final void setEnterKeyIgnored(boolean enterKeyIgnored) {
    this.enterKeyIgnored = enterKeyIgnored;
  }

  public Image getImage() {
    return image.getImage();
  }

  public void setKeyFilter(KeyFilter<KeyEvent> keyFilter) {
    this.keyFilter = keyFilter;
  }

  public void setDragAndDropEnabled(boolean dragAndDropEnabled) {
    dragAndDropSupport.setDragAndDropEnabled(dragAndDropEnabled);
  }

  public boolean isDragAndDropEnabled() {
    return dragAndDropSupport.isDragAndDropEnabled();
  }

  public double getDeviceScaleFactor() {
    return image.getDeviceScaleFactor();
  }

  /**
   * Moves are both dispatched to Swing motion listeners and forwarded. While the page has started
   * a drag, drags go only to the Swing listeners and are not forwarded, and once a gesture is
   * recognized both drag flags are cleared so the next drag is handled anew. Every other motion
   * event, including drags with no page drag, is forwarded without Swing dispatch.
   */
  @Override
  protected void processMouseMotionEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_MOVED) {
      super.processMouseMotionEvent(e);
      forwardMouseEvent(e);
    } else if (e.getID() == MouseEvent.MOUSE_DRAGGED &&
      dragAndDropSupport.isDragStarted()) {

      super.processMouseMotionEvent(e);

      if (dragAndDropSupport.isDragGestureRecognized()) {
        dragAndDropSupport.setDragStarted(false);
        dragAndDropSupport.setDragGestureRecognized(false);
      }
    } else {
      forwardMouseEvent(e);
    }
  }

  /**
   * Not guarded like showView; AWT ignores removal of a listener that is not registered, so
   * repeated calls are harmless. The repaint clears the last frame, as paintComponent draws only a
   * visible image.
   */
  private void hideView() {
    image.setVisible(false);
    this.removeFocusListener(focusListener);
    this.removeComponentListener(resizeListener);
    this.removeKeyListener(keyListener);
    this.removeMouseListener(mouseListener);
    this.removeMouseWheelListener(mouseListener);
    dragAndDropSupport.unregisterDragGestureHandler();
    this.repaint();
  }

  /**
   * The isVisible check keeps a second call from adding every listener twice.
   */
  private void showView() {
    if (!image.isVisible()) {
      // setBounds is overridden to only queue a bounds message, so this resends the current bounds
      // to the native side without changing Swing layout.
      this.setBounds(getBounds());

      this.addFocusListener(focusListener);
      this.addMouseListener(mouseListener);
      this.addMouseWheelListener(mouseListener);
      this.addKeyListener(keyListener);
      this.addComponentListener(resizeListener);
      image.setVisible(true);
      dragAndDropSupport.registerDragGestureHandler(this);
      this.repaint();
    }
  }

  private void unregisterWindowListener() {
    final Window window = SwingUtilities.getWindowAncestor(this);
    if (window != null) {
      window.removeComponentListener(moveListener);
    }
  }

  /**
   * On Mac the window's move listener and the initial screen report are set up here, since a
   * window ancestor exists only once the component is in a hierarchy.
   */
  @Override
  public void addNotify() {
    super.addNotify();
    showView();

    if (Environment.isMac()) {
      final Window window = SwingUtilities.getWindowAncestor(this);
      if (window != null) {
        window.addComponentListener(moveListener);
      }
      notifyScreenChanged();
    }
  }

  @Override
  public void removeNotify() {
    if (Environment.isMac()) {
      unregisterWindowListener();
    }
    // Tells the native side the view now has empty bounds before the listeners go away.
    this.setBounds(new Rectangle());
    hideView();
    super.removeNotify();
  }

  /**
   * After this the view no longer reacts to channel messages or removals, and queued bounds
   * updates stop.
   */
  protected void dispose() {
      this.getIPC().removeIPCChannelListener(ipcListener);
      this.getChannel().removeChannelListener(channelListener);
      this.resizeExecutor.stop();
  }

  /**
   * Reads the top-level window's native handle through a public getHWnd method on its peer. It
   * returns 0 with no window, no peer or a non-Long result; a peer without that method makes it
   * throw RuntimeException, as do access or invocation failures.
   */
  public long getNativeHandle() {
    Window window = SwingUtilities.windowForComponent(this);
    if (window != null) {
      ComponentPeer componentPeer = window.getPeer();
      if (componentPeer != null) {
        try {
          Method getHWndMethod = componentPeer.getClass().
            getMethod("getHWnd");
          Object result = getHWndMethod.invoke(componentPeer);
          if (!(result instanceof Long)) {
            return 0;
          }
          return ((Long) result).longValue();
        } catch (NoSuchMethodException e) {
          throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
          throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
          throw new RuntimeException(e);
        }
      }
    }
    return 0;
  }

  /**
   * Draws the shared-memory image at its pixel size; on Mac the graphics are first scaled by
   * 1/scale factor, so an 800x600 image at factor 2 covers 400x300 logical pixels.
   */
  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);

    if (fullscreenView != null) {
      return;
    }

    if (image.isVisible() && image.isInitialized()) {
      int width = image.getWidth();
      int height = image.getHeight();

      Graphics2D g2d = (Graphics2D) g;

      if (Environment.isMac()) {
        double scale = 1.0 / image.getDeviceScaleFactor();
        g2d.scale(scale, scale);
      }

      g2d.drawImage(image.getImage(), 0, 0, width, height, null);
    }
  }

  /**
   * Passes 10 as the scroll mode on Mac and 25 elsewhere; touch-derived wheel events use 1.
   */
  public void forwardMouseWheelEvent(MouseWheelEvent e) {
    final int scrollMode = Environment.isMac() ? 10 : 25;
    forwardMouseWheel(e, scrollMode);
  }

  private void forwardMouseWheel(MouseWheelEvent e, int scrollMode) {
    // The screen origin is that of the event's component and is never divided by the scale factor,
    // unlike the client coordinates below.
    Point locationOnScreen = e.getComponent().getLocationOnScreen();
    int screenX = (int) locationOnScreen.getX();
    int screenY = (int) locationOnScreen.getY();
    int clientX = e.getX();
    int clientY = e.getY();
    int x = e.getX();
    int y = e.getY();
    // Swing reports positive rotation for scrolling down, and both values are negated before
    // sending.
    int unitsToScroll = -e.getUnitsToScroll();
    int wheelRotation = -e.getWheelRotation();
    int type = e.getScrollType();
    long timestamp = e.getWhen();
    int modifiers = e.getModifiersEx();
    boolean shift = e.isShiftDown();
    // Example at factor 1.5: a wheel event at (150, 90) is sent as client (100, 60).
    if (Environment.isWindows()) {
      double scaleFactor = image.getDeviceScaleFactor();
      clientX = (int) (e.getX() / scaleFactor);
      clientY = (int) (e.getY() / scaleFactor);
      x = (int) (e.getX() / scaleFactor);
      y = (int) (e.getY() / scaleFactor);
    }
    if (!channel.isClosed()) {
      channel.send(new ForwardMouseWheelMessage(
              MessageUIDGenerator.generate(),
              clientX, clientY, x, y, screenX, screenY, type,
              wheelRotation, unitsToScroll,
              timestamp, modifiers, shift, scrollMode));
    }
  }

  /**
   * Turns one drag into zero or more wheel events via mouseDragConverter, whose state persists
   * between drags until forwardMouseEvent resets it.
   */
  public void forwardTouchMoveEvent(MouseEvent e) {
    List<MouseWheelEvent> events = mouseDragConverter.getMouseWheelEvents(e);
    for (MouseWheelEvent event : events) {
      forwardMouseWheel(event, 1);
    }
  }

  /**
   * On Windows a drag with the system cursor hidden is treated as touch scrolling and sent as
   * wheel events instead of a mouse message.
   */
  public void forwardMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_DRAGGED
            && Environment.isWindows()) {
      boolean cursorVisible = SharedMemoryLibrary.getInstance().isCursorVisible();
      if (!cursorVisible) {
        forwardTouchMoveEvent(e);
        return;
      }
    }
    // Any ordinary mouse event ends a touch-scroll sequence, so the converter starts fresh on the
    // next one.
    mouseDragConverter.reset();
    Component component = e.getComponent();
    // getLocationOnScreen throws for a component that is not showing, so (0, 0) is used then and
    // the absolute position equals the local one.
    Point c = component.isShowing() ? component.getLocationOnScreen()
            : new Point();
    int type = e.getID();
    int x = e.getX();
    int y = e.getY();
    int xAbs = c.x + x;
    int yAbs = c.y + y;
    // Maps the button to 1 left, 2 middle, 3 right, 0 none; the first matching test wins if
    // several are set.
    int button = SwingUtilities.isLeftMouseButton(e) ? 1
            : SwingUtilities.isMiddleMouseButton(e) ? 2
            : SwingUtilities.isRightMouseButton(e) ? 3 : 0;
    int clickCount = e.getClickCount();
    long timestamp = e.getWhen();
    int modifiers = e.getModifiersEx();

    // Example at factor 1.25 with the component at screen (400, 200) and the event at (100, 50):
    // local becomes (80, 40) and absolute (500, 250) becomes (400, 200).
    if (Environment.isWindows()) {
      double scaleFactor = image.getDeviceScaleFactor();

      x = (int) (e.getX() / scaleFactor);
      y = (int) (e.getY() / scaleFactor);

      xAbs = (int) (xAbs / scaleFactor);
      yAbs = (int) (yAbs / scaleFactor);
    }

    if (!channel.isClosed()) {
      channel.send(new ForwardMouseMessage(
              MessageUIDGenerator.generate(), type,
              x, y, xAbs, yAbs, x, y,
              button, clickCount, timestamp, modifiers));
    }
  }

  /**
   * Must precede forwardKeyTypedEvent for the same key, as it stores the code the typed event is
   * rebuilt with.
   */
  public void forwardKeyPressedEvent(KeyEvent e) {
    nativeKeyCode = Environment.isWindows() ? getNativeKeyCode(e) :
            e.getKeyCode();
    forwardKeyEvent(e, KeyEvent.KEY_PRESSED, e.getWhen());
  }

  /**
   * Rebuilds the typed event as a KEY_PRESSED event carrying the remembered key code and the typed
   * char, then forwards it with type KEY_TYPED, so the message has both a key code and a
   * character.
   */
  public void forwardKeyTypedEvent(KeyEvent e) {
    KeyEvent event;
    if (Environment.isWindows()) {
      // Falls back to the typed event's own raw code when no press was seen since the last
      // release.
      int nativeKeyCode =
              this.nativeKeyCode != 0 ? this.nativeKeyCode : getNativeKeyCode(e);
      event = new KeyEvent(
              e.getComponent(), KeyEvent.KEY_PRESSED, e.getWhen(),
              e.getModifiers(), nativeKeyCode, e.getKeyChar(),
              e.getKeyLocation()
      );
      // Writes the code into the JDK's private rawCode field so getNativeKeyCode, called again in
      // forwardKeyEvent, reads it back; if reflection fails the error is logged and the event
      // keeps a raw code of 0.
      try {
        Field rawCode = event.getClass().getDeclaredField("rawCode");
        rawCode.setAccessible(true);
        rawCode.setLong(event, nativeKeyCode);
      } catch (IllegalAccessException ex) {
        LOGGER.log(Level.SEVERE, "Failed to set native key code.", ex);
      } catch (NoSuchFieldException ex) {
        LOGGER.log(Level.SEVERE, "Failed to set native key code.", ex);
      }
    } else {
      int keyCode = this.nativeKeyCode != 0 ? this.nativeKeyCode :
              e.getKeyCode();
      event = new KeyEvent(
              e.getComponent(), KeyEvent.KEY_PRESSED, e.getWhen(),
              e.getModifiers(), keyCode, e.getKeyChar(), e.getKeyLocation()
      );
    }
    forwardKeyEvent(event, KeyEvent.KEY_TYPED, e.getWhen());
  }

  /**
   * Clearing the stored code keeps a later typed event without a press from reusing this key's
   * code.
   */
  public void forwardKeyReleasedEvent(KeyEvent e) {
    nativeKeyCode = 0;
    forwardKeyEvent(e, KeyEvent.KEY_RELEASED, e.getWhen());
  }

  /**
   * Example on Windows: Enter pressed stores raw code 13; the typed event is rebuilt with key code
   * 13 and char '\n', so isEnter is true and the native code sent is 13.
   */
  private void forwardKeyEvent(KeyEvent e, int type, long timestamp) {
    char ch = e.getKeyChar();
    int modifiers = e.getModifiersEx();
    int javaKeyCode = e.getKeyCode();
    // Starts from the mapped Java key code; on Windows a non-zero raw code replaces it.
    int nativeKeyCode = keyCodes.toNativeKeyCode(javaKeyCode);
    if (Environment.isWindows()) {
      int keyCode = getNativeKeyCode(e);
      if (keyCode != 0) {
        nativeKeyCode = keyCode;
      }
    }

    // On Windows typed events carry the native key code, where Enter is 13.
    int keyCode = e.getKeyCode();
    boolean isEnter = Environment.isWindows() ? keyCode == 13 :
            keyCode == 10;

    ForwardKeyboardMessage message = new ForwardKeyboardMessage(
            MessageUIDGenerator.generate(), type, nativeKeyCode, isEnter, ch, timestamp, modifiers);
    if (!channel.isClosed()) {
      channel.send(message);
    }
  }

  /**
   * Returns the value of KeyEvent's private rawCode field, or 0 with the error logged when the
   * field cannot be read.
   */
  private static int getNativeKeyCode(KeyEvent event) {
    int nativeKeyCode = 0;
    try {
      Field rawCode = event.getClass().getDeclaredField("rawCode");
      rawCode.setAccessible(true);
      nativeKeyCode = (int) rawCode.getLong(event);
    } catch (NoSuchFieldException ex) {
      LOGGER.log(Level.SEVERE, "Failed to get native key code.", ex);
    } catch (IllegalAccessException ex) {
      LOGGER.log(Level.SEVERE, "Failed to get native key code.", ex);
    }
    return nativeKeyCode;
  }

  /**
   * Overrides only the Rectangle overload and never calls super, so Swing bounds are unaffected;
   * it only queues a SetBoundsMessage on resizeExecutor. Layout that calls the four-int overload
   * bypasses it, which is why ResizeListener forwards bounds on resize.
   */
  @Override
  public void setBounds(final Rectangle bounds) {
    // Copied because the queued task runs later and the caller may reuse or change its Rectangle.
    final Rectangle finalBounds = new Rectangle(bounds);
    resizeExecutor.invoke(new Runnable() {
      public void run() {
        if (!channel.isClosed()) {
          channel.send(new SetBoundsMessage(MessageUIDGenerator.generate(), finalBounds));
        }
      }
    });
  }

  /**
   * Called from FocusHandler; these only notify the native side and do not change Swing focus.
   */
  public void focus() {
    if (!channel.isClosed()) {
      channel.send(new FocusMessage(MessageUIDGenerator.generate()));
    }
  }

  public void unfocus() {
    if (!channel.isClosed()) {
      channel.send(new UnfocusMessage(MessageUIDGenerator.generate()));
    }
  }

  /**
   * Reports which screen the window is on, by native view handle. The handle is reached by
   * reflection through the window peer: on Java 7 and 8 via getPlatformWindow, getContentView and
   * getAWTView, on Java 6 via getViewPtr. With no window or another Java version the handle stays
   * 0 and getScreenId is still called with it.
   */
  private void notifyScreenChanged() {
    long windowHandle = 0;
    Window windowAncestor = SwingUtilities.getWindowAncestor(this);
    final Window finalwindow = windowAncestor;
    if (windowAncestor != null) {
      if (Environment.isJRE7() || Environment.isJRE8()) {
        Object windowPeer = finalwindow.getPeer();
        Object platformWindow = ReflectionUtil.invokeMethod(windowPeer,
          "getPlatformWindow");
        Object nsViewObject = ReflectionUtil.invokeMethod(
          platformWindow, "getContentView");
        windowHandle = (Long) ReflectionUtil.invokeMethod(nsViewObject,
          "getAWTView");
      } else if (Environment.isJRE6()) {
        Object windowPeer = finalwindow.getPeer();
        windowHandle = (Long) ReflectionUtil.invokeMethod(windowPeer,
          "getViewPtr");
      }
    }

    SharedMemoryLibrary sharedMemoryLibrary =
      SharedMemoryLibrary.getInstance();
    final long screenId = sharedMemoryLibrary.getScreenId(windowHandle);
    if (!channel.isClosed()) {
      channel.send(new ScreenChangedMessage(MessageUIDGenerator.generate(), screenId));
    }
  }

  /**
   * Wraps the shared-memory region named in the message, copies the dirty rectangle into the
   * image, and repaints only that area.
   */
  private void onPaint(OnPaintMessage onPaint) {
    long pid = onPaint.getPid();
    long sharedMemoryHandle = onPaint.getSharedMemoryHandle();
    int sharedMemoryCapacity = onPaint.getSharedMemoryCapacity();
    int clientWidth = onPaint.getClientWidth();
    int clientHeight = onPaint.getClientHeight();
    int rectX = onPaint.getRectX();
    int rectY = onPaint.getRectY();
    int rectWidth = onPaint.getRectWidth();
    int rectHeight = onPaint.getRectHeight();
    Rectangle rect = new Rectangle(rectX, rectY, rectWidth, rectHeight);
    Dimension size = new Dimension(clientWidth, clientHeight);
    String memoryFilePath = onPaint.getMemoryFilePath();
    double deviceScaleFactor = onPaint.getDeviceScaleFactor();

    SharedMemory memory = new SharedMemory(
            pid, sharedMemoryHandle, sharedMemoryCapacity, size,
            memoryFilePath, deviceScaleFactor);
    image.updatePixels(memory, rect);

    Rectangle bounds = new Rectangle(rect);
    // The dirty rectangle is in device pixels; on Mac it is scaled to logical pixels to match
    // paintComponent, e.g. (10, 20, 201, 100) at factor 2 becomes (5, 10, 100, 50) after int
    // truncation.
    if (Environment.isMac()) {
      bounds.x /= deviceScaleFactor;
      bounds.y /= deviceScaleFactor;
      bounds.width /= deviceScaleFactor;
      bounds.height /= deviceScaleFactor;
    }
    repaint(bounds);
  }

  /**
   * Builds the Java cursor from the message's cursor type and, where used, its pixel data and
   * size.
   */
  private void onCursorChange(OnCursorChangeMessage message) {
    setCursor(CursorType.toJavaCursor(message.getCursorType(),
      message.getPixels(), message.getWidth(), message.getHeight()));
  }

  /**
   * Losing or recreating the render view detaches or reattaches input listeners and toggles image
   * visibility.
   */
  private void onRenderViewGone(OnRenderViewGoneMessage message) {
    hideView();
  }

  private void onRenderViewCreated(OnRenderViewCreatedMessage message) {
    showView();
  }

  /**
   * Runs on the event thread later; reverse means the page gave focus up backwards, as with
   * Shift+Tab, so the previous component gets it, otherwise the next.
   */
  private static void onTakeFocus(OnTakeFocusMessage onTakeFocusMessage) {
    if (onTakeFocusMessage.isReverse()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          KeyboardFocusManager.getCurrentKeyboardFocusManager().
            focusPreviousComponent();
        }
      });
    } else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          KeyboardFocusManager.getCurrentKeyboardFocusManager().
            focusNextComponent();
        }
      });
    }
  }

  /**
   * With drag-and-drop disabled it answers at once with DragEndedMessage so the native side ends
   * the drag. Otherwise it stores the dragged data and sets dragStarted, which
   * processMouseMotionEvent uses to hand drag events to Swing.
   */
  private void onStartDragging(OnStartDraggingMessage msg) {
    if (!dragAndDropSupport.isDragAndDropEnabled()) {
      if (!channel.isClosed()) {
        channel.send(new DragEndedMessage(MessageUIDGenerator.generate()));
      }
      return;
    }

    DragAndDropData data = new DragAndDropData(
            msg.getURL(), msg.getURLTitle(),
            msg.getText(), msg.getHTML(), msg.getHTMLBaseURL());
    dragAndDropSupport.setDragStarted(true);
    dragAndDropSupport.setData(data);
  }

  /**
   * A null or empty text sets the tooltip to null, which removes it, rather than showing an empty
   * tip; the change runs on the event thread.
   */
  private void onTooltipChange(OnTooltipChangeMessage refMsg) {
    final WidgetView view = this;
    final String tooltipText = refMsg.getTooltipText();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (tooltipText != null && tooltipText.length() > 0) {
          view.setToolTipText(tooltipText);
        } else {
          view.setToolTipText(null);
        }
      }
    });
  }

  /**
   * Opens a PopupView for the popup's own channel at the bounds given in the message.
   */
  private void onShowPopupWidget(OnShowPopupWidgetMessage refMsg) {
    PopupView popupView = new PopupView(this, refMsg.getChannelId(),
      refMsg.getPopupBounds());
    popupView.show();
  }

  /**
   * Stores the top-level window handle (0 when unavailable) on the received message object.
   */
  private void onGetParentForWindowlessPlugin(
      OnGetParentForWindowlessPluginMessage refMsg) {
    refMsg.setHandle(getNativeHandle());
  }

  /**
   * Waits for the fullscreen channel if it is not yet registered; if it still cannot be obtained
   * nothing changes. Otherwise a nested view for that channel is built on the event thread and
   * fills this component, and this view's own native bounds are set to empty.
   */
  private void onShowFullscreenWidget(OnShowFullscreenWidgetMessage refMsg) {
    int channelId = refMsg.getChannelId();
    if (!ipc.hasChannel(channelId, ChannelType.Browser)) {
      ipc.waitChannel(channelId, ChannelType.Browser);
    }
    final Channel fullscreenChannel =
      ipc.getChannel(channelId, ChannelType.Browser);
    if (fullscreenChannel != null) {
      // Counted down once the nested view is added and focused; it goes to WidgetViewClosure5
      // together with the channel id.
      final CountDownLatch latch = new CountDownLatch(1);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          fullscreenView = new NestedWidgetView(ipc, fullscreenChannel);
          setLayout(new BorderLayout());
          add(fullscreenView, "Center");
          validate();
          fullscreenView.requestFocus();
          latch.countDown();
        }
      });
      ipc.addIPCChannelListener(new WidgetViewClosure5(this, channelId, latch));
      setBounds(new Rectangle());
    }
  }

  /**
   * View for a fullscreen widget's channel; it is a complete WidgetView with its own listeners and
   * executor, placed inside the outer view by onShowFullscreenWidget.
   */
  final class NestedWidgetView extends WidgetView {

    private WidgetView outerView;

    private NestedWidgetView(IPC ipc, Channel channel) {
      super(ipc, channel);
      this.outerView = WidgetView.this;
    }

    /**
     * This override defers to the base class, which unregisters this view's own move listener,
     * clears bounds and hides the view.
     */
    @Override
    public final void removeNotify() {
      super.removeNotify();
    }
  }

  /**
   * Relays Swing focus changes of this component to the native side as focus and unfocus messages.
   */
  final class FocusHandler extends FocusAdapter {
    private WidgetView outerView;

    private FocusHandler() {
      this.outerView = WidgetView.this;
    }

    public void focusGained(FocusEvent e) {
      outerView.focus();
    }

    public void focusLost(FocusEvent e) {
      outerView.unfocus();
    }
  }

  /**
   * Attached only while the view is shown; each resize sends the component's new bounds through
   * the overridden setBounds.
   */
  final class ResizeListener extends ComponentAdapter {
    private WidgetView outerView;

    private ResizeListener() {
      this.outerView = WidgetView.this;
    }

    public void componentResized(ComponentEvent e) {
      Component component = e.getComponent();
      if (component != null) {
        Rectangle bounds = component.getBounds();
        outerView.setBounds(bounds);
      }
    }
  }

  /**
   * Hides the view when its own channel is removed from the IPC; both id and type must match, so a
   * channel with the same id but another type leaves it shown.
   */
  final class ChannelRemovalListener extends IPCChannelAdapter {
    private WidgetView outerView;

    private ChannelRemovalListener() {
      this.outerView = WidgetView.this;
    }

    public final void onChannelRemoved(Channel ch) {
      Channel channel = outerView.getChannel();
      boolean sameId = ch.getChannelId() == channel.getChannelId();
      boolean sameType = ch.getType() == channel.getType();
      if (sameId && sameType) {
        outerView.hideView();
      }
    }
  }

  final class ChannelMessageListener implements ChannelListener {
    private WidgetView outerView;

    private ChannelMessageListener() {
      this.outerView = WidgetView.this;
    }

    public final void onMessageReceived(Message message) {
      MessageType messageType = message.getType();
      if (messageType == MessageType.OnPaint) {
        outerView.onPaint((OnPaintMessage) message);
      } else if (messageType == MessageType.OnCursorChange) {
        outerView.onCursorChange((OnCursorChangeMessage) message);
      } else if (messageType == MessageType.OnRenderViewGone) {
        outerView.onRenderViewGone((OnRenderViewGoneMessage) message);
      } else if (messageType == MessageType.OnRenderViewCreated) {
        outerView.onRenderViewCreated((OnRenderViewCreatedMessage) message);
      } else if (messageType == MessageType.OnTakeFocus) {
        onTakeFocus((OnTakeFocusMessage) message);
      } else if (messageType == MessageType.OnStartDragging) {
        outerView.onStartDragging((OnStartDraggingMessage) message);
      } else if (messageType == MessageType.OnTooltipChange) {
        outerView.onTooltipChange((OnTooltipChangeMessage) message);
      } else if (messageType == MessageType.OnShowPopupWidget) {
        outerView.onShowPopupWidget((OnShowPopupWidgetMessage) message);
      } else if (messageType == MessageType.OnGetParentForWindowlessPlugin) {
        outerView.onGetParentForWindowlessPlugin(
                (OnGetParentForWindowlessPluginMessage) message);
      }
    }
  }

  /**
   * Forwards button, enter/exit and wheel events; motion events reach the native side through
   * processMouseMotionEvent instead.
   */
  final class MouseHandler extends MouseAdapter {
    private WidgetView outerView;

    private MouseHandler() {
      this.outerView = WidgetView.this;
    }

    @Override
    public void mousePressed(MouseEvent e) {
      outerView.forwardMouseEvent(e);
      // Requests focus after forwarding so later key events go to this view.
      outerView.requestFocus();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      outerView.forwardMouseEvent(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
      outerView.forwardMouseEvent(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
      outerView.forwardMouseEvent(e);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
      outerView.forwardMouseWheelEvent(e);
      e.consume();
    }
  }

  /**
   * Forwards key events that pass shouldForwardKey; on press the Mac shortcut support, when set,
   * also runs, whether or not the event was forwarded.
   */
  final class KeyHandler extends KeyAdapter {
    private WidgetView outerView;

    private KeyHandler() {
      this.outerView = WidgetView.this;
    }

    @Override
    public void keyPressed(KeyEvent e) {
      if (shouldForwardKey(e)) {
        outerView.forwardKeyPressedEvent(e);
      }
      if (outerView.macShortcutSupport != null) {
        outerView.macShortcutSupport.handleKeyPress(e);
      }
    }

    @Override
    public void keyTyped(KeyEvent e) {
      if (shouldForwardKey(e)) {
        outerView.forwardKeyTypedEvent(e);
      }
    }

    @Override
    public void keyReleased(KeyEvent e) {
      if (shouldForwardKey(e)) {
        outerView.forwardKeyReleasedEvent(e);
      }
    }

    /**
     * Drops a typed '\n' while enterKeyIgnored is set, and any event the key filter returns true
     * for; the Enter rule applies only to KEY_TYPED, so press and release of Enter are still sent.
     */
    private boolean shouldForwardKey(KeyEvent e) {
      boolean isEditorAction = e.getKeyChar() == '\n';
      boolean isKeyTyped = e.getID() == KeyEvent.KEY_TYPED;
      if (isKeyTyped && isEditorAction && outerView.enterKeyIgnored) {
        return false;
      }
      if (outerView.keyFilter != null && outerView.keyFilter.filter(e)) {
        return false;
      }
      return true;
    }
  }

  /**
   * Serves as drop target for external drags and as drag-source listener for drags leaving this
   * view. dragActive is true between an accepted dragEnter and exit or drop; dragExited records
   * that the drag left the view, which dragDropEnd checks.
   */
  final class DragHandler extends DragSourceAdapter implements
      DropTargetListener {
    private boolean dragActive;
    private boolean dragExited;
    private WidgetView outerView;

    private DragHandler() {
      this.outerView = WidgetView.this;
    }

    /**
     * Rejects the drag when drag-and-drop is disabled or no data was extracted; otherwise marks it
     * active and sends a drag-enter at the screen position.
     */
    @Override
    public final void dragEnter(DropTargetDragEvent e) {
      if (!outerView.dragAndDropSupport.isDragAndDropEnabled()) {
        e.rejectDrag();
        return;
      }

      updateDragData(e.getTransferable());
      if (outerView.dragAndDropSupport.getData() == null) {
        e.rejectDrag();
        return;
      }

      dragActive = true;
      dragExited = false;
      final Point point = outerView.getLocationOnScreen();
      final Point location = e.getLocation();
      sendDragEnter(
        new Point(
          point.x + location.x, point.y + location.y
        ),
        outerView.dragAndDropSupport.getData()
      );
    }

    /**
     * Sends a drag-leave with zeroed coordinates only if the drag had been accepted, then records
     * that it exited.
     */
    @Override
    public final void dragExit(DropTargetEvent e) {
      boolean dragEnded = dragActive;
      DragAndDropData data = outerView.dragAndDropSupport.getData();

      if (dragEnded && !this.outerView.channel.isClosed()) {
        this.outerView.channel.send(
          new DragTargetMessage(
            MessageUIDGenerator.generate(),
            DragTargetMessage.Flag.DragTargetDragLeave,
            0, 0, 0, 0,
            DragTargetMessage.WebDragOperation.WebDragOperationNone,
            0,
            data.getURL(),
            data.getURLTitle(),
            data.getText(),
            data.getHTML(),
            data.getHTMLBaseURL()
          )
        );
      }

      dragActive = false;
      dragExited = true;
    }

    /**
     * On Mac the drop is accepted and the data and drag-enter are sent again before the drop. The
     * drop message itself is sent only if the drag is active; dragEnded goes out either way.
     */
    @Override
    public final void drop(DropTargetDropEvent e) {
      final Point point = outerView.getLocationOnScreen();
      final Point location = e.getLocation();
      Point path = new Point(
        point.x + location.x, point.y + location.y
      );

      if (Environment.isMac()) {
        e.acceptDrop(e.getDropAction());
        updateDragData(e.getTransferable());
        sendDragEnter(path, outerView.dragAndDropSupport.getData());
      }

      sendDragDrop(path, dragActive, outerView.dragAndDropSupport.getData());

      e.dropComplete(true);
      dragActive = false;
    }

    /**
     * Only active drags send drag-over. Example: view at screen (100, 50), cursor at (30, 40)
     * gives dx 30, dy 40, abs (130, 90); at Windows factor 1.25 these become 24, 32 and (104, 72).
     */
    @Override
    public final void dragOver(DropTargetDragEvent e) {
      final Point point = outerView.getLocationOnScreen();
      final Point location = e.getLocation();
      Point path = new Point(
        point.x + location.x, point.y + location.y
      );

      boolean dragOver = dragActive;

      DragAndDropData data = outerView.dragAndDropSupport.getData();
      if (dragOver) {
        Point ptr = outerView.getLocationOnScreen();
        int dx = path.x - ptr.x;
        int dy = path.y - ptr.y;
        int absX = path.x;
        int absY = path.y;

        if (Environment.isWindows()) {
          double scaleFactor = outerView.image.getDeviceScaleFactor();
          dx = (int) (dx / scaleFactor);
          dy = (int) (dy / scaleFactor);
          absX = (int) (absX / scaleFactor);
          absY = (int) (absY / scaleFactor);
        }

        DragTargetMessage.WebDragOperation operation =
          DragTargetMessage.WebDragOperation.WebDragOperationEvery;
        if (!this.outerView.channel.isClosed()) {
          this.outerView.channel.send(
            new DragTargetMessage(
              MessageUIDGenerator.generate(),
              DragTargetMessage.Flag.DragTargetDragOver,
              dx, dy, absX, absY,
              operation,
              0,
              data.getURL(),
              data.getURLTitle(),
              data.getText(),
              data.getHTML(),
              data.getHTMLBaseURL()
            )
          );
        }
      }
    }

    @Override
    public final void dropActionChanged(DropTargetDragEvent e) {
    }

    /**
     * Replaces the stored data with what the Transferable offers as URL, text and HTML; title and
     * base URL are set to empty strings.
     */
    private void updateDragData(Transferable transferable) {
      TransferableWrapper wrapper = new TransferableWrapper(transferable);
      outerView.dragAndDropSupport.setData(
        new DragAndDropData(
          wrapper.getURL(), "", wrapper.getText(), wrapper.getHTML(), ""));
    }

    /**
     * dx and dy are the position relative to the view, since the path is the view's screen origin
     * plus the local point; Windows divides all four values by the scale factor.
     */
    private void sendDragEnter(Point path, DragAndDropData data) {
      Point ptr = outerView.getLocationOnScreen();
      int dx = path.x - ptr.x;
      int dy = path.y - ptr.y;
      int absX = path.x;
      int absY = path.y;

      if (Environment.isWindows()) {
        double scaleFactor = outerView.image.getDeviceScaleFactor();
        dx = (int) (dx / scaleFactor);
        dy = (int) (dy / scaleFactor);
        absX = (int) (absX / scaleFactor);
        absY = (int) (absY / scaleFactor);
      }

      DragTargetMessage.WebDragOperation operation =
        DragTargetMessage.WebDragOperation.WebDragOperationEvery;
      if (!this.outerView.channel.isClosed()) {
        this.outerView.channel.send(
          new DragTargetMessage(
            MessageUIDGenerator.generate(),
            DragTargetMessage.Flag.DragTargetDragEnter,
            dx, dy, absX, absY,
            operation,
            0,
            data.getURL(),
            data.getURLTitle(),
            data.getText(),
            data.getHTML(),
            data.getHTMLBaseURL()
          )
        );
      }
    }

    /**
     * With dragOver false only DragEndedMessage is sent, carrying dx and dy of 0; in every case
     * the stored data is cleared afterwards, so the next drag must supply new data.
     */
    private void sendDragDrop(Point point, boolean dragOver,
      DragAndDropData data) {
      int dx = 0;
      int dy = 0;
      int absX = point.x;
      int absY = point.y;

      if (Environment.isWindows()) {
        double scaleFactor = outerView.image.getDeviceScaleFactor();
        dx = (int) (dx / scaleFactor);
        dy = (int) (dy / scaleFactor);
        absX = (int) (absX / scaleFactor);
        absY = (int) (absY / scaleFactor);
      }

      DragTargetMessage.WebDragOperation operation =
        DragTargetMessage.WebDragOperation.WebDragOperationEvery;
      if (dragOver) {
        Point ptr = outerView.getLocationOnScreen();
        dx = point.x - ptr.x;
        dy = point.y - ptr.y;

        if (Environment.isWindows()) {
          double scaleFactor = outerView.image.getDeviceScaleFactor();
          dx = (int) (dx / scaleFactor);
          dy = (int) (dy / scaleFactor);
        }

        if (!this.outerView.channel.isClosed()) {
          this.outerView.channel.send(
            new DragTargetMessage(
              MessageUIDGenerator.generate(),
              DragTargetMessage.Flag.DragTargetDrop,
              dx, dy, absX, absY,
              operation,
              0,
              data.getURL(),
              data.getURLTitle(),
              data.getText(),
              data.getHTML(),
              data.getHTMLBaseURL()
            )
          );
        }
      }

      if (!this.outerView.channel.isClosed()) {
        this.outerView.channel.send(
          new DragEndedMessage(
            MessageUIDGenerator.generate(),
            dx, dy, absX, absY,
            operation.ordinal()
          )
        );
      }

      outerView.dragAndDropSupport.setData(null);
    }

    /**
     * Runs when a drag from this view finishes; after an exit dragActive is false, so only the
     * drag-ended message goes out, at the screen location from the event.
     */
    @Override
    public final void dragDropEnd(DragSourceDropEvent e) {
      if (dragExited) {
        sendDragDrop(e.getLocation(), dragActive,
          outerView.dragAndDropSupport.getData());
      }
    }
  }

  /**
   * Registered on the window only on Mac; each window move re-reports the screen, so the native
   * side learns when the window moves to another display.
   */
  final class MoveListener extends ComponentAdapter {
    private WidgetView outerView;

    private MoveListener() {
      this.outerView = WidgetView.this;
    }

    public void componentMoved(ComponentEvent e) {
      outerView.notifyScreenChanged();
    }
  }
}
