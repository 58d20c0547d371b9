/*
 * Shows a page that is rendered elsewhere and reached over an IPC channel: it paints the page's
 * pixels on a JavaFX canvas and sends local input back as channel messages. The listener
 * registered in the constructor turns incoming messages into work, mostly on the FX thread. Those
 * messages cover paint, cursor, focus traversal, tooltip, popup, render view lifecycle and native
 * handle requests. The inner handlers turn mouse, key, scroll, drag, focus and size changes into
 * outgoing messages. showRenderView and hideRenderView attach and detach those handlers together,
 * using the image's visible flag as the one switch, and are driven by parent changes and by render
 * view messages. Bounds go out through a task executor, and dispose removes the IPC listener and
 * stops that executor.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import com.sun.glass.ui.Application;
import com.sun.javafx.scene.NodeHelper;
import com.sun.javafx.scene.traversal.Direction;
import com.sun.javafx.scene.traversal.TraversalMethod;
import com.sun.javafx.stage.WindowHelper;
import com.sun.javafx.tk.TKStage;
import com.teamdev.jxbrowser.chromium.KeyFilter;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.chromium.internal.MacShortcutSupport;
import com.teamdev.jxbrowser.chromium.internal.SharedMemory;
import com.teamdev.jxbrowser.chromium.internal.TaskExecutor;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelListener;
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
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShowPopupWidgetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnTakeFocusMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnTooltipChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetBoundsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.UnfocusMessage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.input.DragEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.transform.Affine;
import javafx.stage.Window;

import javax.swing.SwingUtilities;

public class WidgetViewControl extends Canvas {
  private final IPC ipc;
  private final Channel channel;
  private final NativeKeyCodes keyCodes;
  private final MemoryImage image;
  /**
   * Held in a field so dispose can remove the same instance that the constructor added to the IPC.
   */
  private final IPCChannelListener ipcListener;
  private final DragAndDropSupport dragAndDrop;
  private final KeyHandler keyHandler;
  private final FocusListener focusListener;
  private final MouseHandler mouseHandler;
  private final ScrollHandler scrollHandler;
  private final TaskExecutor resizeExecutor;
  private final SizeListener widthListener;
  private final SizeListener heightListener;
  /**
   * Taken once from the drag support so showRenderView and hideRenderView add and remove the
   * identical handler instance.
   */
  private final EventHandler<DragEvent> dragListener;

  private Tooltip tooltip;
  private KeyFilter<KeyEvent> keyFilter;
  /**
   * When true, KeyHandler drops KEY_TYPED events whose character is a carriage return; ENTER
   * presses and releases are still forwarded.
   */
  private boolean skipEnterKeyTyped;
  /**
   * Null unless set; when present it is given every KEY_PRESSED event after forwarding has been
   * decided.
   */
  private MacShortcutSupport<KeyEvent> macShortcutSupport;
  // While a popup of the page is shown it takes the focus, and the page keeps it.
  private volatile boolean popupShown;

  final void setPopupShown(boolean popupShown) {
    this.popupShown = popupShown;
  }

  final void setSkipEnterKeyTyped(boolean skipEnterKeyTyped) {
    this.skipEnterKeyTyped = skipEnterKeyTyped;
  }

  /**
   * No input is forwarded yet: the input handlers are attached only when showRenderView runs,
   * which happens once the control gets a parent or the render view is reported created.
   */
  protected WidgetViewControl(IPC ipc, Channel channel) {
    this.ipc = ipc;
    this.channel = channel;
    // Shared with the drag support and read by the paint branch; its visible flag is the switch
    // that showRenderView and hideRenderView test and flip.
    this.image = new MemoryImage();
    this.keyCodes = new NativeKeyCodes();
    this.ipcListener = new ChannelAdapter();
    this.dragAndDrop = new DragAndDropSupport(channel, image);
    this.dragListener = dragAndDrop.getDragListener();
    setFocusTraversable(true);
    // Clicking takes the focus; once the render view is shown, the focus listener then sends a
    // FocusMessage.
    setOnMousePressed(new EventHandler<MouseEvent>() {
      @Override
      public void handle(MouseEvent mouseEvent) {
        requestFocus();
      }
    });
    widthListener = new SizeListener();
    heightListener = new SizeListener();
    focusListener = new FocusListener();
    mouseHandler = new MouseHandler();
    keyHandler = new KeyHandler();
    scrollHandler = new ScrollHandler();
    // Started here and stopped in dispose; setBounds hands each resize to it.
    resizeExecutor = new TaskExecutor(
            "Swing WidgetView Resize Task Executor", 250, TimeUnit.MILLISECONDS);
    resizeExecutor.start();

    // The tooltip is created on the FX thread; since runLater tasks run in submission order, this
    // one runs before any setToolTipText task queued later.
    Platform.runLater(new Runnable() {
      @Override
      public void run() {
        tooltip = new Tooltip();
      }
    });

    getIPC().addIPCChannelListener(ipcListener);
    getChannel().addChannelListener(new ChannelListener() {
      @Override
      public void onMessageReceived(Message message) {
        final MessageType type = message.getType();
        if (type == MessageType.OnPaint) {
          OnPaintMessage paintMessage = (OnPaintMessage) message;
          final long pid = paintMessage.getPid();
          final long sharedMemoryHandle = paintMessage.getSharedMemoryHandle();
          final int sharedMemoryCapacity = paintMessage.getSharedMemoryCapacity();
          final int clientWidth = paintMessage.getClientWidth();
          final int clientHeight = paintMessage.getClientHeight();
          final int rectX = paintMessage.getRectX();
          final int rectY = paintMessage.getRectY();
          final int rectWidth = paintMessage.getRectWidth();
          final int rectHeight = paintMessage.getRectHeight();
          Rectangle rect = new Rectangle(rectX, rectY, rectWidth, rectHeight);
          Dimension viewSize = new Dimension(clientWidth, clientHeight);
          String memoryFilePath = paintMessage.getMemoryFilePath();
          double deviceScaleFactor = paintMessage.getDeviceScaleFactor();
          SharedMemory sharedMemory = new SharedMemory(pid, sharedMemoryHandle,
                  sharedMemoryCapacity, viewSize, memoryFilePath, deviceScaleFactor);
          // Pixels are copied into the image on the delivering thread; only the drawing is
          // deferred to the FX thread.
          image.updatePixels(sharedMemory, rect);
          Platform.runLater(new Runnable() {
            @Override
            public void run() {
              // A paint that arrives while the view is hidden, or before the image holds data, is
              // dropped without drawing.
              if (!image.isVisible() || !image.isInitialized()) {
                return;
              }
              int imageWidth = image.getWidth();
              int imageHeight = image.getHeight();
              GraphicsContext context = getGraphicsContext2D();
              if (Environment.isMac()) {
                //Set the canvas scale to the inverse of the device scale factor.
                double scale = 1.0 / image.getDeviceScaleFactor();
                // Example: with a device scale factor of 2 the transform scale becomes 0.5, so an
                // image of 1600 by 1200 device pixels fills 800 by 600 canvas units.
                Affine transform = context.getTransform();
                transform.setMxx(scale);
                transform.setMyy(scale);
                context.setTransform(transform);
              }
              // The whole image is drawn each time, not only the rectangle carried in the message.
              context.drawImage(image.getImage(), 0, 0, imageWidth, imageHeight);
            }
          });
          return;
        }
        if (type == MessageType.OnCursorChange) {
          OnCursorChangeMessage cursorMessage = (OnCursorChangeMessage) message;
          final int cursorType = cursorMessage.getCursorType();
          final byte[] pixels = cursorMessage.getPixels();
          final int width = cursorMessage.getWidth();
          final int height = cursorMessage.getHeight();
          Platform.runLater(new Runnable() {
            @Override
            public void run() {
              // The cursor type and its bitmap are converted together, so a custom cursor keeps
              // its pixels and size.
              setCursor(CursorType.toJavaCursor(cursorType, pixels, width, height));
            }
          });
          return;
        }
        if (type == MessageType.OnRenderViewGone) {
          Platform.runLater(new Runnable() {
            @Override
            public void run() {
              hideRenderView();
            }
          });
          return;
        }
        if (type == MessageType.OnRenderViewCreated) {
          Platform.runLater(new Runnable() {
            @Override
            public void run() {
              showRenderView();
            }
          });
          return;
        }
        if (type == MessageType.OnTakeFocus) {
          OnTakeFocusMessage takeFocusMessage = (OnTakeFocusMessage) message;
          //If reverse parameter is true then focus should be taken to the previous element in
          //tab order
          final Direction direction = takeFocusMessage.isReverse() ?
                  Direction.PREVIOUS : Direction.NEXT;
          // Traversal runs through the glass toolkit's queue and acts like a keyboard move, so the
          // page hands focus to the neighbouring control in tab order.
          Application.invokeLater(new Runnable() {
            @Override
            public void run() {
              NodeHelper.traverse(WidgetViewControl.this, direction, TraversalMethod.KEY);
            }
          });

          return;
        }
        if (type == MessageType.OnTooltipChange) {
          final OnTooltipChangeMessage tooltipChangeMessage = (OnTooltipChangeMessage) message;
          final String tooltipText = tooltipChangeMessage.getTooltipText();
          // The text passes through the Swing event queue to setToolTipText, which then applies it
          // on the FX thread; an empty string is mapped to null so the tooltip is removed rather
          // than shown blank.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              if (tooltipText != null && tooltipText.length() > 0) {
                setToolTipText(tooltipText);
              } else {
                setToolTipText(null);
              }
            }
          });
          return;
        }
        if (type == MessageType.OnShowPopupWidget) {
          OnShowPopupWidgetMessage showWidgetMessage = (OnShowPopupWidgetMessage) message;
          int channelId = showWidgetMessage.getChannelId();
          Rectangle bounds = showWidgetMessage.getPopupBounds();
          // The popup is built with its own channel id and bounds and is shown from this listener
          // thread.
          PopupView popupView = new PopupView(WidgetViewControl.this, channelId, bounds);
          popupView.show();
          return;
        }
        if (type == MessageType.OnGetParentForWindowlessPlugin) {
          OnGetParentForWindowlessPluginMessage getParentMessage =
                  (OnGetParentForWindowlessPluginMessage) message;
          // Replies on the same channel with the window handle; getNativeHandle blocks this thread
          // until the FX thread has looked it up, and a failed lookup sends 0.
          getParentMessage.setHandle(getNativeHandle());
          getChannel().send(getParentMessage);
        }
      }
    });

    // Adding the control to a parent starts painting and input forwarding; removing it stops both.
    parentProperty().addListener(new ChangeListener<Parent>() {
      @Override
      public void changed(ObservableValue<? extends Parent> observableValue, Parent parent, Parent parent2) {
        if (parent2 != null) {
          showRenderView();
        } else {
          hideRenderView();
        }
      }
    });
  }

  /**
   * Canvas is not resizable by default; returning true lets layout panes size this control through
   * resize.
   */
  @Override
  public boolean isResizable() {
    return true;
  }

  @Override
  public double maxWidth(double height) {
    return Double.MAX_VALUE;
  }

  @Override
  public double maxHeight(double width) {
    return Double.MAX_VALUE;
  }

  /**
   * A preferred size of zero, with unbounded maximums, leaves the size entirely to the parent's
   * layout.
   */
  @Override
  public double prefWidth(double height) {
    return 0;
  }

  @Override
  public double prefHeight(double width) {
    return 0;
  }

  /**
   * Setting width or height fires the size listeners, which is how layout sizes reach the page.
   */
  @Override
  public void resize(double width, double height) {
    setWidth(width);
    setHeight(height);
  }

  public Image getImage() {
    return image.getImage();
  }

  public void setDragAndDropEnabled(boolean dragAndDropEnabled) {
    dragAndDrop.setDragAndDropEnabled(dragAndDropEnabled);
  }

  public boolean isDragAndDropEnabled() {
    return dragAndDrop.isDragAndDropEnabled();
  }

  public double getDeviceScaleFactor() {
    return image.getDeviceScaleFactor();
  }

  public void setKeyFilter(KeyFilter<KeyEvent> keyFilter) {
    this.keyFilter = keyFilter;
  }

  protected void setMacShortcutSupport(MacShortcutSupport<KeyEvent> macShortcutSupport) {
    this.macShortcutSupport = macShortcutSupport;
  }

  /**
   * Blocks the caller until the FX thread has read the native handle of the scene's window, found
   * by reflection on the toolkit peer. Any failure, including a missing scene or window, is logged
   * and yields 0. An interrupt ends the wait early and returns whatever was stored, which is 0 if
   * the FX task has not finished.
   */
  public long getNativeHandle() {
    final CountDownLatch latch = new CountDownLatch(1);
    final AtomicLong result = new AtomicLong(0);
    Platform.runLater(new Runnable() {
      @Override
      public void run() {
        try {
          Scene scene = getScene();
          Window window = scene.getWindow();
          TKStage stage = WindowHelper.getPeer(window);
          Method m = stage.getClass().getDeclaredMethod("getPlatformWindow");
          m.setAccessible(true);
          Object platformWindow = m.invoke(stage);
          Method getNativeHandle = platformWindow.getClass().getMethod("getNativeHandle");
          getNativeHandle.setAccessible(true);
          Object o = getNativeHandle.invoke(platformWindow);
          result.set((Long) o);
        } catch (Throwable e) {
          LoggerProvider.getIPCLogger().log(Level.WARNING, "Failed to get native window handle.");
        } finally {
          latch.countDown();
        }
      }
    });
    try {
      latch.await();
    } catch (InterruptedException ignored) { }
    return result.get();
  }

  /**
   * Null uninstalls the tooltip from this node; any other text replaces the shared tooltip's text
   * and installs it.
   */
  public void setToolTipText(final String tooltipText) {
    Platform.runLater(new Runnable() {
      public void run() {
        if (tooltipText != null) {
          tooltip.setText(tooltipText);
          Tooltip.install(WidgetViewControl.this, tooltip);
        } else {
          Tooltip.uninstall(WidgetViewControl.this, tooltip);
        }
      }
    });
  }

  protected void dispose() {
    getIPC().removeIPCChannelListener(ipcListener);
    resizeExecutor.stop();
  }

  /**
   * The visible flag makes this idempotent, so a second call cannot register the handlers twice
   * and forward each event twice.
   */
  protected void showRenderView() {
    if (image.isVisible()) {
      return;
    }
    image.setVisible(true);
    widthProperty().addListener(widthListener);
    heightProperty().addListener(heightListener);
    focusedProperty().addListener(focusListener);
    addEventHandler(MouseEvent.ANY, mouseHandler);
    addEventHandler(KeyEvent.ANY, keyHandler);
    addEventHandler(ScrollEvent.ANY, scrollHandler);
    addEventHandler(DragEvent.ANY, dragListener);
  }

  /**
   * Mirrors showRenderView: after this, input is no longer forwarded and paints are not drawn.
   */
  protected void hideRenderView() {
    if (!image.isVisible()) {
      return;
    }
    image.setVisible(false);
    widthProperty().removeListener(widthListener);
    heightProperty().removeListener(heightListener);
    focusedProperty().removeListener(focusListener);
    removeEventHandler(MouseEvent.ANY, mouseHandler);
    removeEventHandler(KeyEvent.ANY, keyHandler);
    removeEventHandler(ScrollEvent.ANY, scrollHandler);
    removeEventHandler(DragEvent.ANY, dragListener);
  }

  protected IPC getIPC() {
    return ipc;
  }

  protected Channel getChannel() {
    return channel;
  }

  public void forwardMouseWheelEvent(ScrollEvent scrollEvent) {
    // Example: a scroll delta of 40 gives 40 / 40 * 3 = 3, and -80 gives -6; the cast truncates
    // toward zero, so 10 gives 0.
    final int wheelDelta = (int) (scrollEvent.getDeltaY() / 40.0 * 3);
    int x = (int) scrollEvent.getX();
    int y = (int) scrollEvent.getY();
    int offsetX = (int) scrollEvent.getX();
    int offsetY = (int) scrollEvent.getY();
    final int screenX = (int) scrollEvent.getScreenX();
    final int screenY = (int) scrollEvent.getScreenY();
    int deltaX = 0;
    // Only the sign of the wheel delta is kept here, and a zero wheel delta counts as -1.
    int deltaY = (wheelDelta > 0) ? 1 : -1;
    final long timestamp = 0;
    int modifiers = FXUtil.getModifiers(scrollEvent);
    // Holding Shift marks the scroll as precise.
    final boolean precise = scrollEvent.isShiftDown();

    // On Windows, positions are divided by the device scale factor, and the int compound
    // assignment truncates: x 301 with scale 1.5 becomes 200. Screen coordinates are left unscaled
    // for wheel events.
    if (Environment.isWindows()) {
      double scale = image.getDeviceScaleFactor();
      x /= scale;
      y /= scale;
      offsetX /= scale;
      offsetY /= scale;
    }
    // Events are dropped silently once the channel is closed; the same check guards every send in
    // this class.
    if (!channel.isClosed()) {
      channel.send(new ForwardMouseWheelMessage(MessageUIDGenerator.generate(),
                                                x,
                                                y,
                                                offsetX,
                                                offsetY,
                                                screenX,
                                                screenY,
                                                deltaX,
                                                deltaY,
                                                wheelDelta,
                                                timestamp,
                                                modifiers,
                                                precise,
                                                33));
    }
  }

  /**
   * Maps the FX event to a native event type and button; buttons other than primary, middle and
   * secondary become NOBUTTON. The local x and y are passed a second time in the slots after the
   * screen pair.
   */
  public void forwardMouseEvent(MouseEvent mouseEvent) {
    final int type = FXUtil.getNativeEventType(mouseEvent);
    int x = (int) mouseEvent.getX();
    int y = (int) mouseEvent.getY();
    int xGlobal = (int) mouseEvent.getScreenX();
    int yGlobal = (int) mouseEvent.getScreenY();
    MouseButton jButton = mouseEvent.getButton();
    final int button;
    if (jButton.compareTo(MouseButton.PRIMARY) == 0) {
      button = MouseButtonType.PRIMARY.getValue();
    } else if (jButton.compareTo(MouseButton.MIDDLE) == 0) {
      button = MouseButtonType.MIDDLE.getValue();
    } else if (jButton.compareTo(MouseButton.SECONDARY) == 0) {
      button = MouseButtonType.SECONDARY.getValue();
    } else {
      button = MouseButtonType.NOBUTTON.getValue();
    }
    int clickCount = mouseEvent.getClickCount();
    // Unlike wheel events, which send 0, mouse events carry the current wall-clock time in
    // milliseconds.
    long timestamp = new Date().getTime();
    int modifiers = FXUtil.getNativeModifiers(mouseEvent);
    // Unlike wheel events, screen coordinates are scaled here too.
    if (Environment.isWindows()) {
      double scale = image.getDeviceScaleFactor();
      x /= scale;
      y /= scale;
      xGlobal /= scale;
      yGlobal /= scale;
    }
    if (!channel.isClosed()) {
      channel.send(new ForwardMouseMessage(MessageUIDGenerator.generate(),
                                           type,
                                           x,
                                           y,
                                           xGlobal,
                                           yGlobal,
                                           x,
                                           y,
                                           button,
                                           clickCount,
                                           timestamp,
                                           modifiers));
    }
  }

  /**
   * Only the first character of the event's text is sent, or 0 when the text is empty. Only ENTER
   * is flagged as a system key.
   */
  public void forwardKeyEvent(KeyEvent keyEvent) {
    final int type = FXUtil.getNativeEventType(keyEvent);
    char typedChar = 0;
    String keyCharactersString = keyEvent.getCharacter();
    if (!keyCharactersString.isEmpty()) {
      typedChar = keyCharactersString.charAt(0);
    }
    int modifiers = FXUtil.getModifiers(keyEvent);
    KeyCode keyCode = keyEvent.getCode();
    int nativeVK = keyCodes.toNativeKeyCode(keyCode);
    final boolean isSystemKey = keyEvent.getCode() == KeyCode.ENTER;
    final long lParam = 0;
    if (!channel.isClosed()) {
      channel.send(new ForwardKeyboardMessage(MessageUIDGenerator.generate(),
                                              type,
                                              nativeVK,
                                              isSystemKey,
                                              typedChar,
                                              lParam,
                                              modifiers));
    }
  }

  public void setBounds(Rectangle rectangle) {
    // Copied so that later changes to the caller's rectangle do not alter what the deferred task
    // sends.
    final Rectangle bounds = new Rectangle(rectangle);
    //Postpone resizing of WidgetView through the resize executor.
    resizeExecutor.invoke(new Runnable() {
      @Override
      public void run() {
        if (!channel.isClosed()) {
          channel.send(new SetBoundsMessage(MessageUIDGenerator.generate(), bounds));
        }
      }
    });
  }

  public void focus() {
    if (!channel.isClosed()) {
      channel.send(new FocusMessage(MessageUIDGenerator.generate()));
    }
  }

  /**
   * While popupShown is set, losing focus sends nothing, while gaining focus still sends a
   * FocusMessage.
   */
  public void unfocus() {
    if (!channel.isClosed() && !popupShown) {
      channel.send(new UnfocusMessage(MessageUIDGenerator.generate()));
    }
  }

  /**
   * Every scroll is consumed so enclosing controls do not also react to it.
   */
  final class ScrollHandler implements EventHandler<ScrollEvent> {
    private WidgetViewControl view = WidgetViewControl.this;

    @Override
    public void handle(ScrollEvent scrollEvent) {
      view.forwardMouseWheelEvent(scrollEvent);
      scrollEvent.consume();
    }
  }

  /**
   * Every key event is consumed after handling, so parents never see it; TAB is also consumed
   * before anything else runs.
   */
  final class KeyHandler implements EventHandler<KeyEvent> {
    private WidgetViewControl view = WidgetViewControl.this;
    private final WeakReference<KeyEvent> lastKeyPressed = new WeakReference<KeyEvent>(null);

    @Override
    public void handle(KeyEvent keyEvent) {
      if (keyEvent.getCode() == KeyCode.TAB) {
        //This code prevents moving the focus to the next control
        keyEvent.consume();
      }

      String character = keyEvent.getCharacter();
      char ch = '\0';
      if (!character.isEmpty()) {
        ch = character.charAt(0);
      }
      final boolean isEnter = ch == '\r';
      final boolean isKeyTyped = KeyEvent.KEY_TYPED.equals(keyEvent.getEventType());
      //KEY_TYPED events for ENTER are skipped when requested
      boolean skipEnterKey = isKeyTyped && isEnter && view.skipEnterKeyTyped;

      //KEY_TYPED events for TAB are skipped unless they follow a TAB key press
      KeyEvent lastEvent = lastKeyPressed.get();
      boolean isTabKeyTyped = lastEvent != null &&
                              KeyEvent.KEY_PRESSED.equals(lastEvent.getEventType()) &&
                              lastEvent.getCode() == KeyCode.TAB;
      boolean skipTabChar = "\t".equals(keyEvent.getCharacter()) &&
                            KeyEvent.KEY_TYPED.equals(keyEvent.getEventType()) && !isTabKeyTyped;

      // A key filter that returns true also suppresses forwarding, through the same flag as a
      // skipped tab character.
      skipTabChar = skipTabChar || view.keyFilter != null && view.keyFilter.filter(keyEvent);

      // Events that are not forwarded still reach the Mac shortcut support below and are still
      // consumed.
      if (!skipEnterKey && !skipTabChar) {
        view.forwardKeyEvent(keyEvent);
      }

      //Handle Mac OS X shortcuts.
      if (view.macShortcutSupport != null &&
          KeyEvent.KEY_PRESSED.equals(keyEvent.getEventType())) {
        view.macShortcutSupport.handleKeyPress(keyEvent);
      }

      keyEvent.consume();
    }
  }

  /**
   * The drag support gets the first look at each mouse event; only events it does not handle are
   * forwarded to the page.
   */
  final class MouseHandler implements EventHandler<MouseEvent> {
    private WidgetViewControl view = WidgetViewControl.this;

    @Override
    public void handle(MouseEvent event) {
      // If the drag and drop support has handled this event we should do
      // nothing but consume it.
      if (view.dragAndDrop.handleMouseDragEvent(event)) {
        event.consume();
        return;
      }

      view.forwardMouseEvent(event);
      event.consume();
    }
  }

  /**
   * Reads isFocused rather than the new value; gaining focus sends a FocusMessage, and losing it
   * goes through unfocus and its popup check.
   */
  final class FocusListener implements ChangeListener<Boolean> {
    private WidgetViewControl view = WidgetViewControl.this;

    @Override
    public void changed(ObservableValue<? extends Boolean> observableValue, Boolean aBoolean, Boolean aBoolean2) {
      if (view.isFocused()) {
        view.focus();
      } else {
        view.unfocus();
      }
    }
  }

  /**
   * The width and height listeners share this logic and always send the full size, so a change to
   * either dimension sends both.
   */
  final class SizeListener implements ChangeListener<Number> {
    private WidgetViewControl view = WidgetViewControl.this;

    @Override
    public void changed(ObservableValue<? extends Number> value, Number oldValue, Number newValue) {
      int fxWidth = (int) view.getWidth();
      int fxHeight = (int) view.getHeight();
      //Empty sizes are not sent to the widget.
      if (fxWidth > 0 && fxHeight > 0) {
        // Example: a size of 800.7 by 600.2 is truncated to 800 by 600 and sent with origin 0,0,
        // while 800 by 0 sends nothing.
        view.setBounds(new Rectangle(fxWidth, fxHeight));
      }
    }
  }

  /**
   * The IPC reports the removal of any channel, so the removed one is matched against this view's
   * channel by both id and type before the view is hidden.
   */
  final class ChannelAdapter extends IPCChannelAdapter {
    private WidgetViewControl view = WidgetViewControl.this;

    @Override
    public void onChannelRemoved(Channel channel) {
      Channel currentChannel = view.getChannel();
      boolean id = channel.getChannelId() == currentChannel.getChannelId();
      boolean type = channel.getType() == currentChannel.getType();
      if (id && type) {
        Platform.runLater(new Runnable() {
          @Override
          public void run() {
            view.hideRenderView();
          }
        });
      }
    }
  }
}
