package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMNodeAtPoint;
import com.teamdev.jxbrowser.chromium.dom.internal.DOMContext;
import com.teamdev.jxbrowser.chromium.dom.internal.DOMFactory;
import com.teamdev.jxbrowser.chromium.dom.internal.Document;
import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;
import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.NetError;
import com.teamdev.jxbrowser.chromium.events.PrintJobEvent;
import com.teamdev.jxbrowser.chromium.events.PrintJobListener;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.RenderEvent;
import com.teamdev.jxbrowser.chromium.events.RenderListener;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.teamdev.jxbrowser.chromium.events.ScriptContextListener;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StatusEvent;
import com.teamdev.jxbrowser.chromium.events.StatusListener;
import com.teamdev.jxbrowser.chromium.events.TitleEvent;
import com.teamdev.jxbrowser.chromium.events.TitleListener;
import com.teamdev.jxbrowser.chromium.internal.ChannelCacheStorage;
import com.teamdev.jxbrowser.chromium.internal.ChannelCookieStorage;
import com.teamdev.jxbrowser.chromium.internal.ChannelWebStorage;
import com.teamdev.jxbrowser.chromium.internal.Callback;
import com.teamdev.jxbrowser.chromium.internal.ChromiumEventQueue;
import com.teamdev.jxbrowser.chromium.internal.DialogHandlerDelegate;
import com.teamdev.jxbrowser.os.Environment;
import com.teamdev.jxbrowser.chromium.internal.MediaStreamDeviceParser;
import com.teamdev.jxbrowser.chromium.internal.MutableDownloadItem;
import com.teamdev.jxbrowser.chromium.internal.PageRanges;
import com.teamdev.jxbrowser.chromium.internal.PluginInfoParser;
import com.teamdev.jxbrowser.chromium.internal.PluginManagerImpl;
import com.teamdev.jxbrowser.chromium.internal.ProxyParams;
import com.teamdev.jxbrowser.chromium.internal.SearchCompleteCallback;
import com.teamdev.jxbrowser.chromium.internal.SearchRequestIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.SharedMemoryLibrary;
import com.teamdev.jxbrowser.chromium.internal.WebStorageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPCException;
import com.teamdev.jxbrowser.chromium.internal.ipc.LatchUtil;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.AddWordToDictionaryMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.AllowCertificateErrorMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.BeforeDisposeBrowserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CanGoBackMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CanGoForwardMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CanGoToOffsetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CreateBrowserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DisposeBrowserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DownloadTargetDeterminedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ExecuteCommandMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ExecuteJavaScriptMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.FindTextMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.FrameSetBoundsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetCurrentEntryIndexMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetDocumentMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetEntryCountMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetEntryMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetFramesIdsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetHTMLMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetNodeAtPointMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetRemoteDebuggingURLMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetSelectedTextMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetTitleMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetURLMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetWebPreferencesMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GetZoomLevelMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GoBackMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GoForwardMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GoToIndexMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.GoToOffsetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.IsAudioMutedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.IsCommandEnabledMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.IsFrameExistsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.IsLoadingMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.LoadDataMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.LoadURLMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnAddNewContentsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnAllowCertificateErrorMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeDownloadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnConsoleMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidCommitProvisionalLoadForFrameMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidCreateScriptContextMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidFailLoadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidFailProvisionalLoadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidFinishLoadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidRemoveScriptContextMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDidStartProvisionalLoadForFrameMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDocumentAvailableInMainFrameMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnDocumentLoadedInFrameMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnFormRepostWarningShowMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnGetDefaultMediaStreamDeviceMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnHandleLoadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnPrintingDoneMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRenderViewCreatedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRenderViewGoneMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRequestPluginStateMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRequestPrintSettingsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunFileChooserMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunJavaScriptDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnSearchCompleteMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnSelectClientCertificateMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShouldCreateWebContentsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShowColorDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShowContextMenuMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnStatusChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnTitleChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnToggleFullscreenModeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnWindowCloseMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.PageZoom;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.PingMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.PrintMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ReloadIgnoringCacheMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ReloadMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.RemoveEntryAtIndexMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ReplaceMisspelledWordMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.RequestPrintSettingsReplyMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SaveWebPageMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetAudioMutedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetBoundsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetZoomLevelMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetZoomMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.StopFindingMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.StopMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.UpdateWebPreferencesMessage;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * The main browser class. It loads web content, navigates through the
 * navigation history, gives access to the page title, status, DOM and
 * JavaScript, and notifies registered listeners about loading, rendering,
 * console and other events coming from the native process.
 */
public class Browser {
    private static final Logger LOG = LoggerProvider.getBrowserLogger();
    // Special frame IDs.
    public static final int MAIN_FRAME_ID = -1;
    /**
     * Both special IDs pass checkFrameId without a query to the render channel.
     */
    public static final int FOCUSED_FRAME_ID = -2;

    // Channel of the render process that belongs to this browser.
    private Channel renderChannel;
    // Channel of this browser in the native process.
    private final Channel browserChannel;

    private final BrowserType type;
    private final CacheStorage cacheStorage;
    private final CookieStorage cookieStorage;
    private final BrowserContext context;
    final ChromiumEventQueue eventQueue;
    private final PluginManagerImpl pluginManager;

    private final List<LoadListener> loadListeners;
    private final List<TitleListener> titleListeners;
    private final List<RenderListener> renderListeners;
    private final List<StatusListener> statusListeners;
    private final List<ConsoleListener> consoleListeners;
    private final DialogHandlerDelegate dialogHandlerDelegate;
    private final MediaStreamDeviceManager mediaStreamDeviceManager;
    private final List<DisposeListener<Browser>> disposeListeners;
    private final List<ScriptContextListener> scriptContextListeners;
    /**
     * printJobs is keyed by print request ID, jsContexts by frame ID, and searchCallbacks
     * by search request ID.
     */
    final Map<Integer, PrintJob> printJobs;
    private final Map<Long, JSContext> jsContexts;
    private final Map<Integer, SearchCompleteCallback> searchCallbacks;

    private LoadHandler loadHandler;
    private PopupHandler popupHandler;
    private PrintHandler printHandler;
    private DownloadHandler downloadHandler;
    private FullScreenHandler fullScreenHandler;
    /**
     * Set by OnShouldCreateWebContents and consumed by the next OnAddNewContents.
     */
    private PopupContainer popupContainer;
    private ContextMenuHandler contextMenuHandler;

    private final ChannelListener browserChannelListener;
    private final ChannelListener renderChannelListener;
    private final IPCChannelListener ipcChannelListener;

    /**
     * Creates a browser of the default type in the BrowserContext.defaultContext().
     */
    public Browser() {
        this(BrowserContext.defaultContext());
    }

    /**
     * Creates a browser of the default type with a specific BrowserContext.
     *
     * @param context the context in which to create browser instance
     * @throws IllegalArgumentException if the provided context is null
     */
    public Browser(BrowserContext context) {
        this(BrowserType.getDefault(), context);
    }

    /**
     * Creates a browser of the specified type in the BrowserContext.defaultContext().
     *
     * @param type the browser type
     */
    public Browser(BrowserType type) {
        this(type, BrowserContext.defaultContext());
    }

    /**
     * Creates a browser of the specified type with a specific BrowserContext.
     *
     * @param type    the browser type
     * @param context the context in which to create browser instance
     * @throws IllegalArgumentException if the provided context is null
     */
    public Browser(BrowserType type, BrowserContext context) {
        this(type, context, null);
    }

    /**
     * Creates browser with a specific BrowserType, BrowserContext and an already existing
     * browser channel.
     *
     * @param type                 the browser type
     * @param context              the context in which to create browser
     * @param parentBrowserChannel an existing browser channel, or {@code null} to create a new one
     */
    private Browser(BrowserType type, BrowserContext context, Channel parentBrowserChannel) {
        // Checked before anything is started, so a null context fails without contacting the
        // native process.
        if (context == null) {
            throw new IllegalArgumentException("The browserContext cannot be null.");
        }
        this.type = type;
        this.context = context;
        // Both channel listeners are created first, because the render channel of an existing
        // browser may be subscribed a few lines below.
        this.ipcChannelListener = new IPCRenderChannelAdapter();
        this.renderChannelListener = new RenderChannelListener();

        this.context.a().start();
        // Create a new Browser channel unless an existing one was passed.
        this.browserChannel = parentBrowserChannel == null ?
                createBrowserChannel(context, type) : parentBrowserChannel;
        // For an existing browser channel the Render channel may already be available.
        this.renderChannel = parentBrowserChannel != null ?
                context.a().findRenderChannel(browserChannel) : null;
        // Only a browser built on an existing channel can have a render channel at this point. For
        // a new browser it arrives later through IPCRenderChannelAdapter.
        if (renderChannel != null) {
            renderChannel.addChannelListener(renderChannelListener);
        }

        this.context.getNetworkService().sendDelegateConfig();

        this.printJobs = new HashMap<Integer, PrintJob>();
        this.jsContexts = new HashMap<Long, JSContext>();
        this.searchCallbacks = new HashMap<Integer, SearchCompleteCallback>();
        this.eventQueue = new ChromiumEventQueue();

        // Copy-on-write lists let events be dispatched while listeners are added or removed on
        // another thread. Each get*Listeners method returns a further copy.
        this.titleListeners = new CopyOnWriteArrayList<TitleListener>();
        this.loadListeners = new CopyOnWriteArrayList<LoadListener>();
        this.renderListeners = new CopyOnWriteArrayList<RenderListener>();
        this.disposeListeners = new CopyOnWriteArrayList<DisposeListener<Browser>>();
        this.consoleListeners = new CopyOnWriteArrayList<ConsoleListener>();
        this.statusListeners = new CopyOnWriteArrayList<StatusListener>();
        this.scriptContextListeners = new CopyOnWriteArrayList<ScriptContextListener>();

        this.dialogHandlerDelegate = new DialogHandlerDelegate();
        this.mediaStreamDeviceManager = new MediaStreamDeviceManager(browserChannel);

        this.cookieStorage = new ChannelCookieStorage(browserChannel);
        this.cacheStorage = new ChannelCacheStorage(browserChannel, eventQueue);
        this.pluginManager = new PluginManagerImpl(browserChannel);

        browserChannelListener = new BrowserChannelListener();
        // The browser channel listener is attached only after every field its handlers read has
        // been set. A message can arrive as soon as it is attached.
        getChannel().addChannelListener(browserChannelListener);

        // From here on, any render channel announced for this browser's ID replaces renderChannel.
        this.context.a().addIPCChannelListener(ipcChannelListener);

        // A new browser blocks here until about:blank finishes loading in its main frame. A
        // browser built on an existing channel skips this wait.
        if (parentBrowserChannel == null) {
            loadBlankPage();
        }
    }

    /**
     * Gets the type of this browser.
     *
     * @return the type of this browser
     */
    public BrowserType getType() {
        return type;
    }

    private Channel getChannel() {
        return browserChannel;
    }

    /**
     * Gets the {@link IPC} class instance responsible for communication between Java side and
     * Native process.
     *
     * @return the IPC instance
     */
    private IPC getIPC() {
        return this.context.a();
    }

    /**
     * Sends the specified message to the Browser channel in the Native Process.
     * This method is asynchronous, i.e. message is sent and this method returns
     * immediately.
     *
     * @param message the message to send.
     */
    private void send(Message message) {
        browserChannel.send(message);
    }

    /**
     * Sends the specified message to the Browser channel in the Native Process
     * and waits for the reply.
     *
     * @param message the message to send.
     * @return the received reply message.
     * @see #send(Message) asynchronous send method.
     */
    private <M extends Message> M post(final M message) {
        return browserChannel.post(message);
    }

    /**
     * Sets custom browser size. For a lightweight browser the bounds are sent to the
     * browser, for a heavyweight browser the bounds of its frame are set.
     *
     * @param width  width of the browser to set, in pixels
     * @param height height of the browser to set, in pixels
     * @throws IllegalArgumentException if passed dimension has negative value
     */
    public void setSize(final int width, final int height) {
        // Zero is accepted; only negative sizes are rejected.
        if (width < 0) {
            throw new IllegalArgumentException("Width cannot be negative");
        }

        if (height < 0) {
            throw new IllegalArgumentException("Height cannot be negative");
        }

        // A lightweight browser gets a Rectangle at (0, 0), a heavyweight one frame bounds at (0,
        // 0). For any other type nothing is sent.
        if (type == BrowserType.LIGHTWEIGHT) {
            send(new SetBoundsMessage(MessageUIDGenerator.generate(), new Rectangle(width, height)));
        }
        if (type == BrowserType.HEAVYWEIGHT) {
            send(new FrameSetBoundsMessage(MessageUIDGenerator.generate(), 0, 0, width, height));
        }
    }

    /**
     * Loads about:blank and blocks until the main frame reports finish loading; sub-frame finishes
     * do not release the wait.
     */
    private void loadBlankPage() {
        final CountDownLatch latch = new CountDownLatch(1);

        LoadAdapter listener = new LoadAdapter() {
            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent event) {
                if (event.isMainFrame()) {
                    latch.countDown();
                }
            }
        };
        // The listener is added before loadURL, so a finish event that arrives quickly is not
        // missed.
        addLoadListener(listener);

        loadURL("about:blank");
        try {
            // On macOS with JavaFX, when running on the FX application thread, the latch is polled
            // while SharedMemoryLibrary runs its pending tasks on this thread. A plain blocking
            // wait would keep this thread from running them. The loop has no timeout of its own.
            // Once it exits, LatchUtil.await returns at once because the count is already zero.
            if(Environment.isMac() && Environment.isJavaFX() && Platform.isFxApplicationThread()) {
                while (latch.getCount() != 0) {
                    SharedMemoryLibrary.getInstance().runPendingTasks();
                }
            }

            LatchUtil.await(latch,
                    new BrowserException("Failed to load 'about:blank' web page within 500 seconds."));
        } finally {
            // Removed in finally, so a failed wait does not leave the listener attached.
            removeLoadListener(listener);
        }
    }

    /**
     * Creates Browser channel in a synchronous way.
     */
    private static Channel createBrowserChannel(final BrowserContext context, final BrowserType type) {
        // Blocks until the IPC announces the new Browser channel, then returns it. The context's
        // proxy settings and default zoom level go into the creation message.
        ProxyParams params = ProxyParams.from(context.getProxyConfig());

        // This ID is used both in the create request and to recognize the matching announcement.
        final int channelId = ChannelIDGenerator.generate();
        final CountDownLatch latch = new CountDownLatch(1);

        IPCChannelAdapter listener = new IPCChannelAdapter() {
            @Override
            public void onChannelAdded(final Channel ch) {
                boolean channelBrowser = ch.getType() == ChannelType.Browser;
                // Other browsers may announce channels at the same time, so both the type and the
                // ID must match.
                if (channelBrowser && ch.getChannelId() == channelId) {
                    latch.countDown();
                }
            }
        };

        final IPC ipc = context.a();
        // Registered before the create message is sent, so an announcement that arrives
        // immediately is still counted.
        ipc.addIPCChannelListener(listener);

        ipc.send(new CreateBrowserMessage(
                MessageUIDGenerator.generate(),
                channelId,
                context.getIdentifier(),
                context.getCacheDir(),
                context.getMemoryDir(),
                context.getDataDir(),
                context.getAcceptLanguage(),
                params.getProxyType(),
                params.getProxyRules(),
                params.getProxyBypassRules(),
                params.getProxyAutoConfigURL(),
                context.getZoomService().getDefaultZoomLevel(),
                type == BrowserType.LIGHTWEIGHT
        ));

        try {
            if(Environment.isMac() && Environment.isJavaFX() && Platform.isFxApplicationThread()) {
                while (latch.getCount() != 0) {
                    SharedMemoryLibrary.getInstance().runPendingTasks();
                }
            }
            LatchUtil.await(latch,
                            new IPCException("Failed to get Browser channel " + channelId));
        } finally {
            ipc.removeIPCChannelListener(listener);
        }

        // The latch only proves the announcement was seen. The channel is looked up again, and a
        // null result is still treated as failure.
        Channel channel = ipc.getChannel(channelId, ChannelType.Browser);

        if (channel == null) {
            throw new IPCException("Failed to get Browser channel " + channelId);
        }
        return channel;
    }

    /**
     * Adds title listener which will be notified when the title of the
     * current web page changes.
     * <p/>
     * <blockquote>
     * <b>Note:</b>
     * <p>If the specified title listener is already in the set, this method
     * does nothing.
     * </blockquote>
     *
     * @param listener the title listener to add
     * @see TitleListener
     * @see #removeTitleListener(TitleListener)
     */
    public void addTitleListener(TitleListener listener) {
        // The contains check keeps a listener from being registered twice, so it is notified once
        // per event. The other add methods follow the same rule.
        if (!titleListeners.contains(listener)) {
            titleListeners.add(listener);
        }
    }

    /**
     * Removes title listener from the title-listeners set. Title-listener will
     * not be listening for title change after being removed from the
     * set.
     *
     * @param listener the title listener to remove
     */
    public void removeTitleListener(final TitleListener listener) {
        titleListeners.remove(listener);
    }

    /**
     * Gets the list of currently registered title-listeners.
     *
     * @return a copy of the list of the title-listeners
     */
    public List<TitleListener> getTitleListeners() {
        return new ArrayList<TitleListener>(titleListeners);
    }

    /**
     * Adds status-listener which will be notified when the status of the
     * current web page changes.
     * Once added, you can remove status-listener using
     * {@link Browser#removeStatusListener(StatusListener)} method.
     * <p/>
     * <p><b>Note:</b> If the specified status-listener is already in the set,
     * this method does nothing.
     *
     * @param listener the status listener to add
     * @see StatusListener
     * @see #removeStatusListener(StatusListener)
     */
    public void addStatusListener(final StatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    /**
     * Removes status-listener from the listeners set. Status-listener will
     * not be listening for status changes after being removed from the set.
     *
     * @param listener the status-listener to remove
     */
    public void removeStatusListener(final StatusListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * Gets the list of currently registered status-listeners.
     *
     * @return a copy of the list of the status-listeners
     */
    public List<StatusListener> getStatusListeners() {
        return new ArrayList<StatusListener>(statusListeners);
    }

    /**
     * Adds load-listeners which will be listening for current web page loading.
     * Browser load-listeners inform you whenever a frame starts loading,
     * finishes or fails loading.
     * <p/>
     * <b>Note:</b><p>If the specified load listener is already in the set,
     * this method does nothing.
     *
     * @param listener the load listener to add
     * @see LoadListener
     * @see #removeLoadListener(LoadListener)
     * @see #getLoadListeners()
     */
    public void addLoadListener(final LoadListener listener) {
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    /**
     * Removes load-listener from the listeners set. Load-listener will
     * not be listening for loading events after being removed from the list
     * of listeners.
     *
     * @param listener the load-listener to remove
     * @see #addLoadListener(LoadListener)
     */
    public void removeLoadListener(final LoadListener listener) {
        loadListeners.remove(listener);
    }

    /**
     * Gets the list of currently registered load-listeners.
     *
     * @return a copy of the list of the load-listeners
     * @see #addLoadListener(LoadListener)
     * @see #removeLoadListener(LoadListener)
     */
    public List<LoadListener> getLoadListeners() {
        return new ArrayList<LoadListener>(loadListeners);
    }

    /**
     * Adds a listener that will be notified when new JavaScript contexts get created, and when
     * they get removed.
     * <p/>
     * If the specified script context listener is already in the set, this method does nothing.
     *
     * @param listener the script context listener to add
     */
    public void addScriptContextListener(ScriptContextListener listener) {
        if (!scriptContextListeners.contains(listener)) {
            scriptContextListeners.add(listener);
        }
    }

    /**
     * Removes the specified script context listener.
     *
     * @param listener the script context listener to remove
     */
    public void removeScriptContextListener(ScriptContextListener listener) {
        scriptContextListeners.remove(listener);
    }

    /**
     * Gets the list of currently registered script context listeners.
     *
     * @return the list of currently registered script context listeners.
     */
    public List<ScriptContextListener> getScriptContextListeners() {
        return new ArrayList<ScriptContextListener>(scriptContextListeners);
    }

    /**
     * Adds render-listener which will be notified when the render view is
     * created or gone.
     * <p/>
     * <b>Note:</b>
     * <p/>
     * <p>If the specified render-listener is already in the set,
     * this method does nothing.
     *
     * @param listener the render-listener to add
     */
    public void addRenderListener(RenderListener listener) {
        if (!renderListeners.contains(listener)) {
            renderListeners.add(listener);
        }
    }

    /**
     * Removes render-listener from the render-listeners set. RenderListener
     * will not be notified about render events after being removed
     * from the render-listeners set.
     *
     * @param listener the render-listener to remove
     */
    public void removeRenderListener(RenderListener listener) {
        renderListeners.remove(listener);
    }

    /**
     * Gets the list of currently registered render-listeners.
     *
     * @return a copy of the list of the render-listeners
     */
    public List<RenderListener> getRenderListeners() {
        return new ArrayList<RenderListener>(renderListeners);
    }

    /**
     * Adds console-listener which will be listening for the web content messages.
     * Browser console-listener informs you whenever a message sent to the console.
     *
     * <b>Note:</b><p>If the specified console-listener is already in the set,
     * this method does nothing.
     *
     * @param listener the message listener to add
     * @see ConsoleListener
     */
    public void addConsoleListener(final ConsoleListener listener) {
        if (!consoleListeners.contains(listener)) {
            consoleListeners.add(listener);
        }
    }

    /**
     * Removes console-listener from the listeners set. ConsoleListener will
     * not be listening for message events after being removed from the set.
     *
     * @param listener the console-listener to remove
     */
    public void removeConsoleListener(final ConsoleListener listener) {
        consoleListeners.remove(listener);
    }

    /**
     * Gets the list of currently registered console-listeners.
     *
     * @return the list of the console-listeners.
     */
    public List<ConsoleListener> getConsoleListeners() {
        return new ArrayList<ConsoleListener>(consoleListeners);
    }

    /**
     * Sets the handler that is notified when the web content enters or exits
     * the fullscreen mode.
     *
     * @param handler the handler that is responsible for switching the browser to the fullscreen
     */
    public void setFullScreenHandler(FullScreenHandler handler) {
        this.fullScreenHandler = handler;
    }

    /**
     * Gets the handler that is notified when the web content enters or exits
     * the fullscreen mode.
     *
     * @return the fullscreen handler, or <code>null</code> if no handler is set
     */
    public FullScreenHandler getFullScreenHandler() {
        return fullScreenHandler;
    }

    /**
     * Sets the handler that is responsible for popups creation. The handler
     * can prohibit a popup by returning <code>null</code> or enable it by
     * returning an implementation of the
     * {@link com.teamdev.jxbrowser.chromium.PopupContainer} interface.
     *
     * @param handler the handler which is responsible for popups creation
     */
    public void setPopupHandler(PopupHandler handler) {
        this.popupHandler = handler;
    }

    /**
     * Gets the handler that is responsible for popups creation.
     *
     * @return the popup handler
     */
    public PopupHandler getPopupHandler() {
        return popupHandler;
    }

    /**
     * Sets the handler that is responsible for handling the content context menu events.
     *
     * @param handler the context menu handler instance
     */
    public void setContextMenuHandler(ContextMenuHandler handler) {
        contextMenuHandler = handler;
    }

    /**
     * Gets the handler that is responsible for handling the content context menu events.
     *
     * @return the context menu handler instance
     */
    public ContextMenuHandler getContextMenuHandler() {
        return contextMenuHandler;
    }

    /**
     * Sets the handler that is responsible for handling download events.
     * The handler can prohibit a download or enable it by returning
     * <code>true</code>. Without a handler downloads are canceled.
     *
     * @param handler the handler which is responsible for handling download
     *                events
     */
    public void setDownloadHandler(DownloadHandler handler) {
        this.downloadHandler = handler;
    }

    /**
     * Gets the handler that is responsible handling download events.
     *
     * @return the download handler
     */
    public DownloadHandler getDownloadHandler() {
        return downloadHandler;
    }

    /**
     * Sets the dialog handler that is responsible for JavaScript dialogs,
     * file chooser, color, client certificate and form repost dialogs.
     *
     * @param handler dialog handler responsible for invoking dialogs
     */
    public void setDialogHandler(DialogHandler handler) {
        dialogHandlerDelegate.setDialogHandler(handler);
    }

    /**
     * Gets the dialog handler that is responsible for invoking dialogs.
     *
     * @return dialog handler
     */
    public DialogHandler getDialogHandler() {
        return dialogHandlerDelegate.getDialogHandler();
    }

    /**
     * Gets a storage that provides access to the browser's cookies.
     *
     * @return a CookieStorage instance.
     */
    public CookieStorage getCookieStorage() {
        return cookieStorage;
    }

    /**
     * Gets a storage that provides access to the browser's HTTP cache entries.
     *
     * @return a CacheStorage instance.
     */
    public CacheStorage getCacheStorage() {
        return cacheStorage;
    }

    /**
     * Checks if a command is enabled in the renderer.
     *
     * @param command the command to check
     * @return <code>true</code> if a command is enabled, <code>false</code> otherwise
     * @throws java.lang.IllegalArgumentException if command is <code>null</code>
     */
    public synchronized boolean isCommandEnabled(EditorCommand command) {
        if (command == null) {
            throw new IllegalArgumentException("The command parameter cannot be null.");
        }

        // Without a render channel the command is reported as disabled.
        if (renderChannel != null) {
            IsCommandEnabledMessage reply = renderChannel.post(new IsCommandEnabledMessage(
                    MessageUIDGenerator.generate(),
                    command.getCommandText()));
            return reply.getResult();
        }
        return false;
    }

    /**
     * Executes a command in the focused frame.
     *
     * @param command the command to execute
     * @return <code>true</code> if a command was executed, <code>false</code> otherwise
     */
    public synchronized boolean executeCommand(EditorCommand command) {
        return executeCommand(FOCUSED_FRAME_ID, command);
    }

    /**
     * Executes a command in a frame with a particular frame identification number.
     *
     * @param frameId the ID of a frame to execute a command in
     * @param command the command to execute
     * @return <code>true</code> if a command was executed, <code>false</code> otherwise
     */
    public synchronized boolean executeCommand(long frameId, EditorCommand command) {
        return executeCommand(frameId, command, null);
    }

    /**
     * Executes a command in the focused frame.
     *
     * @param command the command to execute
     * @param value   the value for a command
     * @return <code>true</code> if a command was executed, <code>false</code> otherwise
     */
    public synchronized boolean executeCommand(EditorCommand command, String value) {
        return executeCommand(FOCUSED_FRAME_ID, command, value);
    }

    /**
     * Executes a command in a frame with a particular frame identification number.
     *
     * @param frameId the ID of a frame to execute a command in
     * @param command the command to execute
     * @param value   the value for a command
     * @return <code>true</code> if a command was executed, <code>false</code> otherwise
     */
    public synchronized boolean executeCommand(long frameId, EditorCommand command, String value) {
        if (command == null) {
            throw new IllegalArgumentException("The command parameter cannot be null.");
        }

        checkFrameId(frameId);

        if (renderChannel != null) {
            ExecuteCommandMessage request = new ExecuteCommandMessage(
                    MessageUIDGenerator.generate(),
                    frameId,
                    command.getCommandText(),
                    value);
            ExecuteCommandMessage reply = renderChannel.post(request);
            return reply.getResult();
        }
        return false;
    }

    /**
     * Sets the load handler.
     *
     * @param handler the load handler to set
     */
    public void setLoadHandler(LoadHandler handler) {
        this.loadHandler = handler;
    }

    /**
     * Gets the load handler.
     *
     * @return the load handler which is set
     */
    public LoadHandler getLoadHandler() {
        return loadHandler;
    }

    /**
     * Gets the remote debugging URL of this browser.
     *
     * @return the remote debugging URL
     */
    public synchronized String getRemoteDebuggingURL() {
        GetRemoteDebuggingURLMessage reply =
                post(new GetRemoteDebuggingURLMessage(MessageUIDGenerator.generate()));
        return reply.getRemoteDebuggingURL();
    }

    /**
     * Gets the list of IDs of the sub frames of the main frame.
     *
     * @return the list of frame IDs
     */
    public synchronized List<Long> getFramesIds() {
        return getFramesIds(MAIN_FRAME_ID);
    }

    /**
     * Gets the list of IDs of all sub frames which are currently
     * contained in a frame with specified ID.
     *
     * @param parentFrameId the ID of the parent frame to get sub frames IDs
     * @return the frame IDs
     */
    public synchronized List<Long> getFramesIds(long parentFrameId) {
        if (renderChannel != null) {
            GetFramesIdsMessage reply =
                    renderChannel.post(new GetFramesIdsMessage(
                            MessageUIDGenerator.generate(), parentFrameId));
            List<Long> result = new ArrayList<Long>();
            // The reply is a '|'-separated list of decimal IDs: "12|15" gives [12, 15] and ""
            // gives an empty list. StringTokenizer skips empty tokens, so "12||15" also gives [12,
            // 15]. A non-numeric token throws NumberFormatException.
            StringTokenizer st = new StringTokenizer(reply.getIds(), "|");
            while (st.hasMoreTokens()) {
                result.add(Long.parseLong(st.nextToken()));
            }
            return result;
        } else {
            return new ArrayList<Long>();
        }
    }

    /**
     * Searches for the text matching a query string and waits for the
     * search result.
     * <p/>
     * Use the {@link com.teamdev.jxbrowser.chromium.SearchParams} object to
     * specify search parameters.
     *
     * @param params the params to be used for search
     * @return the search result
     * @throws java.lang.IllegalArgumentException if params is <code>null</code>
     * @see com.teamdev.jxbrowser.chromium.SearchParams
     * @see #stopFindingText(StopFindAction action)
     */
    public synchronized SearchResult findText(SearchParams params) {
        if (params == null) {
            throw new IllegalArgumentException("The params parameter cannot be null.");
        }

        // The request ID ties the asynchronous OnSearchComplete reply to this call.
        final int requestId = SearchRequestIDGenerator.generate();
        FindTextMessage message = new FindTextMessage(
                MessageUIDGenerator.generate(),
                requestId,
                params.getSearchText(),
                params.isForward(),
                params.isMatchCase(),
                false);

        final AtomicReference<SearchResult> resultHolder = new AtomicReference<SearchResult>();
        final CountDownLatch latch = new CountDownLatch(1);
        SearchCompleteCallback callback = new SearchCompleteCallback() {
            @Override
            public void searchComplete(SearchResult result) {
                resultHolder.set(result);
                latch.countDown();
            }
        };
        // The callback is registered before the message is sent, so a reply that arrives first is
        // still matched.
        searchCallbacks.put(requestId, callback);

        send(message);

        // Blocks the caller, and with it every other synchronized method of this browser, until
        // the result arrives or the wait fails.
        LatchUtil.await(latch, new IPCException("Response was not received."));
        return resultHolder.get();
    }

    /**
     * Stops current search session.
     *
     * @param action the action which determines how to process focus.
     * @see #findText(com.teamdev.jxbrowser.chromium.SearchParams)
     */
    public synchronized void stopFindingText(StopFindAction action) {
        if (action == null) {
            throw new IllegalArgumentException("The action parameter cannot be null.");
        }

        send(new StopFindingMessage(
                MessageUIDGenerator.generate(),
                action.getValue()));
    }

    /**
     * Gets the selected text from the focused frame.
     *
     * @return selected text
     * @see #getSelectedText(long)
     */
    public synchronized String getSelectedText() {
        return getSelectedText(FOCUSED_FRAME_ID);
    }

    /**
     * Gets the selected text from a frame with a particular ID.
     *
     * @param frameId the frame ID to get selected text from
     * @return selected text, or empty string if the render channel is not available
     */
    public synchronized String getSelectedText(long frameId) {
        checkFrameId(frameId);
        if (renderChannel != null) {
            GetSelectedTextMessage reply = renderChannel.post(new GetSelectedTextMessage(
                    MessageUIDGenerator.generate(), frameId, ""));
            return reply.getSelectedText();
        }
        return "";
    }

    /**
     * Gets the plugin manager.
     *
     * @return the plugin manager
     */
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Gets the manager of media stream devices. This manager is responsible
     * for controlling default media stream devices.
     *
     * @return the manager of default media stream devices
     */
    public MediaStreamDeviceManager getMediaStreamDeviceManager() {
        return mediaStreamDeviceManager;
    }

    /**
     * Sets the print handler that is responsible for getting print settings and
     * processing printing events.
     *
     * @param handler the print handler
     */
    public void setPrintHandler(PrintHandler handler) {
        this.printHandler = handler;
    }

    /**
     * Gets the print handler that is responsible for getting print settings and processing
     * printing events.
     *
     * @return the print handler
     */
    public PrintHandler getPrintHandler() {
        return printHandler;
    }

    /**
     * Prints the main frame using the print settings set via
     * {@link com.teamdev.jxbrowser.chromium.PrintHandler}.
     *
     * @see #print(long)
     */
    public synchronized void print() {
        print(MAIN_FRAME_ID);
    }

    /**
     * Prints the frame which has a particular ID using the print settings set via
     * {@link com.teamdev.jxbrowser.chromium.PrintHandler}.
     *
     * @param frameId the ID of a frame to print
     */
    public synchronized void print(long frameId) {
        checkFrameId(frameId);

        if (renderChannel != null) {
            renderChannel.send(new PrintMessage(
                    MessageUIDGenerator.generate(), frameId));
        }
    }

    /**
     * Sets the custom web preferences.
     *
     * @param preferences new preferences set
     * @throws IllegalArgumentException if preferences parameter is {@code null}
     * @see BrowserPreferences
     */
    public synchronized void setPreferences(final BrowserPreferences preferences) {
        if (preferences == null) {
            throw new IllegalArgumentException("Preferences cannot be null.");
        }
        send(new UpdateWebPreferencesMessage(MessageUIDGenerator.generate(), preferences));
    }

    /**
     * Gets the current {@link BrowserPreferences} preferences.
     *
     * @return current preferences
     * @see #setPreferences(BrowserPreferences)
     */
    public synchronized BrowserPreferences getPreferences() {
        GetWebPreferencesMessage reply = post(new GetWebPreferencesMessage(
                MessageUIDGenerator.generate()));
        return reply.getPreferences();
    }

    /**
     * Saves the current web page to disk.
     *
     * @param htmlFilePath the full path of a file to save saved content to
     * @param folderPath   the folder where to save web page dependencies (CSS,
     *                     Scripts, Pictures)
     * @param saveType     the type of page which should be saved depending on
     *                     the markup language used.
     * @return {@code true} on success, {@code false} otherwise
     * @throws java.lang.IllegalArgumentException if {@code filePath} or
     * {@code folderPath} parameter is {@code null} or empty string, or
     * {@code saveType} parameter is {@code null}
     */
    public synchronized boolean saveWebPage(final String htmlFilePath,
                                            final String folderPath,
                                            final SavePageType saveType) {
        if (htmlFilePath == null || htmlFilePath.isEmpty()) {
            throw new IllegalArgumentException("The filePath parameter cannot " +
                    "be empty or null.");
        }

        if (folderPath == null || folderPath.isEmpty()) {
            throw new IllegalArgumentException("The dirPath parameter cannot " +
                    "be empty or null.");
        }

        if (saveType == null) {
            throw new IllegalArgumentException("The saveType parameter cannot " +
                    "be null.");
        }

        SaveWebPageMessage saveWebPageMessage =
                new SaveWebPageMessage(MessageUIDGenerator.generate(),
                        htmlFilePath, folderPath, saveType.getValue());
        SaveWebPageMessage reply = post(saveWebPageMessage);
        return reply.getResult();
    }

    /**
     * Gets a particular browser context in which this browser was initially created.
     *
     * @return a particular browser context
     */
    public BrowserContext getContext() {
        return context;
    }

    /**
     * Gets the main frame DOM document.
     *
     * @return main frame DOMDocument instance, or {@code null} if it isn't available.
     * @see DOMDocument
     */
    public synchronized DOMDocument getDocument() {
        return getDocument(MAIN_FRAME_ID);
    }

    /**
     * Gets the DOM document of a frame with a particular frame identification
     * number.
     *
     * @param frameId the ID of the frame to get document from
     * @return DOM document instance, or {@code null} if it isn't available
     */
    public synchronized DOMDocument getDocument(long frameId) {
        checkFrameId(frameId);
        if (renderChannel != null) {
            GetDocumentMessage reply = renderChannel.post(new GetDocumentMessage(
                    MessageUIDGenerator.generate(), frameId, 0L));
            long documentPtr = reply.getDocumentPtr();
            // A zero pointer means the frame has no document, and null is returned.
            if (documentPtr != 0) {
                // Each call builds a new DOMContext and DOMFactory over the current render
                // channel.
                DOMContext context = new DOMContext(renderChannel);
                DOMFactory factory = new DOMFactory(context);
                return new Document(documentPtr, factory, context);
            }
        }

        return null;
    }

    /**
     * Gets a DOM node located at the specified coordinates.
     *
     * @param x the horizontal offset of the element, in pixels
     * @param y the vertical offset of the element, in pixels
     * @return a node that resides exactly in the specified point, or {@code null}
     * if the render channel is not available.
     */
    public synchronized DOMNodeAtPoint getNodeAtPoint(int x, int y) {
        if (renderChannel != null) {
            GetNodeAtPointMessage reply =
                    renderChannel.post(
                            new GetNodeAtPointMessage(
                                    MessageUIDGenerator.generate(),
                                    x,
                                    y, "", "", 0, 0, "", ""));
            DOMContext context = new DOMContext(renderChannel);
            DOMFactory factory = new DOMFactory(context);
            return factory.createNodeAtPoint(reply);
        }
        return null;
    }

    /**
     * Gets a DOM node located at the specified point.
     *
     * @param point an element point, in pixels
     * @return a node that resides exactly in the specified point.
     * @throws IllegalArgumentException if point parameter is {@code null}.
     */
    public synchronized DOMNodeAtPoint getNodeAtPoint(Point point) {
        if (point == null) {
            throw new IllegalArgumentException("The point parameter cannot " +
                    "be null.");
        }

        return getNodeAtPoint(point.x, point.y);
    }

    /**
     * Destroys the current Browser instance and frees any internal resources
     * associated with this Browser.
     */
    public synchronized void dispose() {
        // Synchronized like the other browser operations, so it waits for a call in progress on
        // another thread to return first.
        disposeBrowser(true);
    }

    /**
     * Closes the current Browser instance and frees any internal resources
     * associated with this Browser.
     *
     * @param hasSync currently not used
     */
    private synchronized void disposeBrowser(boolean hasSync) {
        // isDisposed pings through the browser channel. A second dispose call, or one after that
        // ping has started failing, therefore does nothing.
        if (!isDisposed()) {
            // Opened by the IPC listener below when this browser's channel is removed. Disposal
            // waits for that before releasing anything on the Java side.
            final CountDownLatch latch = new CountDownLatch(1);

            IPCChannelAdapter listener = new IPCChannelAdapter() {
                @Override
                public void onChannelRemoved(final Channel ch) {
                    boolean channelBrowser = ch.getType() == ChannelType.Browser;
                    if (ch.getChannelId() == getChannel().getChannelId() &&
                            channelBrowser) {
                        latch.countDown();
                    }
                }
            };

            IPC ipc = getIPC();
            // Add the listener to catch channel disconnected event.
            ipc.addIPCChannelListener(listener);
            try {
                // The before-dispose request is a blocking post, so it completes while the channel
                // still accepts writes. The dispose message that follows is sent without waiting.
                post(new BeforeDisposeBrowserMessage(MessageUIDGenerator.generate()));

                // Send message which notifies that Browser object is disposed.
                send(new DisposeBrowserMessage(MessageUIDGenerator.generate()));

                // Writes are blocked only after DisposeBrowserMessage has been sent, so that
                // message still goes out. Later sends and posts from this browser go to blocked
                // channels.
                Channel cachedRenderChannel = this.renderChannel;
                Channel cachedBrowserChannel = browserChannel;

                // Block further outgoing messages on both channels.
                if (cachedRenderChannel != null) {
                    cachedRenderChannel.blockWriteMessages();
                }

                if (cachedBrowserChannel != null) {
                    cachedBrowserChannel.blockWriteMessages();
                }

                // Wait for pending post requests to complete.
                browserChannel.waitForPendingPostRequests();
                // renderChannel can be null here when no render channel was ever attached for this
                // browser.
                if (renderChannel != null) {
                    renderChannel.waitForPendingPostRequests();
                }

                // Same macOS JavaFX rule as in loadBlankPage. On the FX thread, pending tasks are
                // pumped until the channel-removed event opens the latch.
                if(Environment.isMac() && Environment.isJavaFX() && Platform.isFxApplicationThread()) {
                    while (latch.getCount() != 0) {
                        SharedMemoryLibrary.getInstance().runPendingTasks();
                    }
                }
                // Wait for channel to be disconnected.
                LatchUtil.await(latch,
                                new IPCException("Failed to execute WebEngine dispose post message."));

                // The channel is disconnected, release all JavaScript contexts.
                for (long frameId : new HashSet<Long>(jsContexts.keySet())) {
                    // The loop walks a copy of the key set, because entries are removed from
                    // jsContexts while iterating.
                    JSContext jsContext = jsContexts.remove(frameId);
                    if (jsContext != null) {
                        jsContext.a();
                    }
                }
                // Remove all listeners.
                browserChannel.removeChannelListener(browserChannelListener);
                if (renderChannel != null) {
                    renderChannel.removeChannelListener(renderChannelListener);
                    // Clearing renderChannel makes every render-channel method of this class take
                    // its no-document branch after disposal. getDocument returns null,
                    // executeJavaScript throws IllegalStateException, getFramesIds returns an
                    // empty list.
                    renderChannel = null;
                }
            } finally {
                // Remove all channel listeners from the IPC.
                ipc.removeIPCChannelListener(ipcChannelListener);
                ipc.removeIPCChannelListener(listener);

                // This finally block runs even when a wait or post above throws, so both IPC
                // listeners are removed and stop() is called on every path.
                ipc.stop();
            }

            // Dispose listeners run on the event queue from a snapshot taken here; listeners added
            // after this point are not notified.
            DisposeEvent<Browser> event = new DisposeEvent<Browser>(this);
            for (final DisposeListener<Browser> disposeListener : getDisposeListeners()) {
                eventQueue.invokeLater(new Runnable() {
                    public void run() {
                        disposeListener.onDisposed(event);
                    }
                });
            }
            // The queue is disposed only after all dispose notifications have been queued.
            eventQueue.dispose();
        }
    }

    /**
     * Checks if this browser is already disposed.
     *
     * @return true if this browser is disposed and false - otherwise.
     */
    public synchronized boolean isDisposed() {
        // Each call is a blocking round trip. Any exception from the post counts as disposed, so
        // after disposal this returns true instead of throwing.
        try {
            PingMessage reply = post(new PingMessage(MessageUIDGenerator.generate()));
            return !reply.isAlive();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Adds dispose listener.
     * <p/>
     * <b>Note:</b>
     * <p/>
     * If the specified dispose-listener is already in the list,
     * this method does nothing.
     *
     * @param listener the dispose listener to add
     */
    public void addDisposeListener(DisposeListener<Browser> listener) {
        if (!disposeListeners.contains(listener)) {
            disposeListeners.add(listener);
        }
    }

    /**
     * Removes dispose listener from the internal list of listeners.
     * Removed dispose-listener will not notified when this instance of the
     * browser will be disposed.
     *
     * @param listener the dispose listener to remove
     * @see #addDisposeListener(DisposeListener)
     */
    public void removeDisposeListener(DisposeListener<Browser> listener) {
        disposeListeners.remove(listener);
    }

    /**
     * Gets the list of currently registered dispose-listeners.
     *
     * @return a copy of the list of the dispose-listeners
     * @see #addDisposeListener(DisposeListener)
     * @see #removeDisposeListener(DisposeListener)
     */
    public List<DisposeListener<Browser>> getDisposeListeners() {
        return new ArrayList<DisposeListener<Browser>>(disposeListeners);
    }

    /**
     * Loads the specified URL into the main frame.
     *
     * @param url the URL of a page to load to the main frame
     * @throws IllegalArgumentException if the provided URL is null
     */
    public synchronized void loadURL(String url) {
        loadURL(MAIN_FRAME_ID, url);
    }

    /**
     * Loads the specified URL to a frame with a particular frame identification
     * number.
     *
     * @param frameId the frame ID
     * @param url     the URL to load
     * @throws IllegalArgumentException if the provided URL is <code>null</code>
     */
    public synchronized void loadURL(long frameId, String url) {
        if (url == null) {
            throw new IllegalArgumentException("The url parameter cannot be null.");
        }
        checkFrameId(frameId);
        // Send asynchronous message
        send(new LoadURLMessage(MessageUIDGenerator.generate(), url, frameId));
    }

    /**
     * Loads the URL described by the specified params into the main frame,
     * with the given extra headers and post data.
     *
     * @param params the {@link com.teamdev.jxbrowser.chromium.LoadURLParams} instance
     * @throws IllegalArgumentException if the provided params are <code>null</code>
     */
    public synchronized void loadURL(LoadURLParams params) {
        if (params == null) {
            throw new IllegalArgumentException("The params parameter cannot be null.");
        }
        // Post data is sent as UTF-8 bytes, so "a=é" becomes 4 bytes. This overload always targets
        // the main frame.
        send(new LoadURLMessage(
                MessageUIDGenerator.generate(),
                params.getURL(),
                MAIN_FRAME_ID,
                params.getExtraHeaders(),
                params.getPostData().getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * Loads the specified HTML code into the main frame.
     *
     * @param html the HTML code to load
     * @throws IllegalArgumentException if the provided html is <code>null</code> or empty
     */
    public synchronized void loadHTML(String html) {
        loadHTML(MAIN_FRAME_ID, html);
    }

    /**
     * Loads the specified HTML code into a frame with a particular frame identification number.
     *
     * @param frameId the ID of a frame to load the HTML code to
     * @param html    the HTML code to load
     * @throws IllegalArgumentException if the provided html is <code>null</code> or empty
     */
    public synchronized void loadHTML(long frameId, String html) {
        if (html == null || html.isEmpty()) {
            throw new IllegalArgumentException("The html parameter cannot be null or empty.");
        }
        checkFrameId(frameId);
        // Plain HTML is loaded as UTF-8 with about:blank as the base URL.
        LoadHTMLParams params = new LoadHTMLParams(html, "UTF-8", "about:blank");
        loadHTML(frameId, params);
    }

    /**
     * Loads the specified HTML code into the main frame.
     *
     * @param params the {@link com.teamdev.jxbrowser.chromium.LoadHTMLParams} instance
     * @throws IllegalArgumentException if the provided params are <code>null</code>
     */
    public synchronized void loadHTML(LoadHTMLParams params) {
        loadHTML(MAIN_FRAME_ID, params);
    }

    /**
     * Loads the specified HTML code into a frame with a particular frame identification number.
     *
     * @param frameId the ID of the frame to load the HTML code to
     * @param params  the {@link com.teamdev.jxbrowser.chromium.LoadHTMLParams} instance
     */
    public synchronized void loadHTML(long frameId, LoadHTMLParams params) {
        // The frame ID is checked in loadData, which this overload delegates to.
        if (params == null) {
            throw new IllegalArgumentException("The params parameter cannot be null.");
        }
        LoadDataParams data = new LoadDataParams(params.getHTML(),
                "text/html", params.getTextEncoding(), params.getBaseURL());
        loadData(frameId, data);
    }

    /**
     * Loads the specified data into the main frame using the specified mimeType and encoding.
     *
     * @param params the {@link com.teamdev.jxbrowser.chromium.LoadDataParams} instance
     * @throws IllegalArgumentException if the provided params are <code>null</code>
     */
    public synchronized void loadData(LoadDataParams params) {
        loadData(MAIN_FRAME_ID, params);
    }

    /**
     * Loads the specified data into a frame with a particular frame identification number.
     *
     * @param frameId the ID of the frame to load the data to
     * @param params  the {@link com.teamdev.jxbrowser.chromium.LoadDataParams} instance
     * @throws IllegalArgumentException if the provided params are <code>null</code>
     */
    public synchronized void loadData(long frameId, LoadDataParams params) {
        if (params == null) {
            throw new IllegalArgumentException("The params parameter cannot be null.");
        }
        checkFrameId(frameId);

        // Unlike loadURL, which goes through the browser channel, data loads need an open render
        // channel and throw IllegalStateException without one.
        if (renderChannel != null && !renderChannel.isClosed()) {
            renderChannel.send(new LoadDataMessage(
                    MessageUIDGenerator.generate(),
                    params.getData(),
                    params.getMimeType(),
                    params.getTextEncoding(),
                    params.getBaseURL(),
                    frameId));
        } else {
            throw new IllegalStateException("HTML document isn't available.");
        }
    }

    /**
     * Gets the HTML code from the main frame of the web page.
     *
     * @return HTML of a page
     */
    public synchronized String getHTML() {
        return getHTML(MAIN_FRAME_ID);
    }

    /**
     * Gets the HTML code from a frame with a particular frame identification number.
     *
     * @param frameId the ID of a frame to get the HTML code from
     * @return the HTML code
     */
    public synchronized String getHTML(long frameId) {
        checkFrameId(frameId);

        if (renderChannel != null && !renderChannel.isClosed()) {
            GetHTMLMessage reply = renderChannel.post(new GetHTMLMessage(
                    MessageUIDGenerator.generate(), frameId, null));
            return reply.getHTML();
        } else {
            throw new IllegalStateException("HTML document isn't available.");
        }
    }

    /**
     * Gets the URL of the current web page.
     *
     * @return the URL of the current web page
     */
    public synchronized String getURL() {
        GetURLMessage reply = post(new GetURLMessage(MessageUIDGenerator.generate()));
        return reply.getURL();
    }

    /**
     * Executes the specified JavaScript code in the main frame of the web page
     * without waiting for the result.
     *
     * @param javaScript the JavaScript to execute
     * @see #getJSContext()
     * @see #executeJavaScriptAndReturnValue(String)
     * @throws IllegalArgumentException if the provided script is <code>null</code>
     */
    public synchronized void executeJavaScript(String javaScript) {
        executeJavaScript(Browser.MAIN_FRAME_ID, javaScript);
    }

    /**
     * Executes the specified JavaScript code in the main frame, blocks until the script
     * is done, and returns the result of the JavaScript expression.
     *
     * @param javaScript the JavaScript to execute.
     * @return the result of the specified script expression.
     * @throws java.lang.IllegalArgumentException if the provided script is <code>null</code>
     * @see #executeJavaScript(String)
     * @see #executeJavaScriptAndReturnValue(long, String)
     * @see com.teamdev.jxbrowser.chromium.JSValue
     */
    public synchronized JSValue executeJavaScriptAndReturnValue(String javaScript) {
        return executeJavaScriptAndReturnValue(Browser.MAIN_FRAME_ID, javaScript);
    }

    /**
     * Executes a JavaScript code in a frame with a particular ID.
     *
     * @param frameId    the ID of a frame to execute a JavaScript in
     * @param javaScript the JavaScript to execute
     * @see #getFramesIds()
     * @see #executeJavaScriptAndReturnValue(long, String)
     * @throws IllegalArgumentException if the provided script is <code>null</code>
     */
    public synchronized void executeJavaScript(long frameId, String javaScript) {
        if (javaScript == null) {
            throw new IllegalArgumentException("The javaScript parameter cannot be null.");
        }
        checkFrameId(frameId);
        if (renderChannel != null && !renderChannel.isClosed()) {
            renderChannel.send(new ExecuteJavaScriptMessage(
                    MessageUIDGenerator.generate(), frameId, javaScript));
        } else {
            throw new IllegalStateException("HTML document isn't available.");
        }
    }

    /**
     * Executes a JavaScript code in a frame with a particular ID and returns the result.
     *
     * @param frameId    the ID of a frame to execute a JavaScript code in
     * @param javaScript the JavaScript code to execute
     * @return JSValue return value of the specified script expression.
     * @see #getFramesIds()
     * @see #executeJavaScript(long, String)
     * @see com.teamdev.jxbrowser.chromium.JSValue
     * @throws java.lang.IllegalArgumentException if the provided script is <code>null</code>
     */
    public synchronized JSValue executeJavaScriptAndReturnValue(long frameId, String javaScript) {
        if (javaScript == null) {
            throw new IllegalArgumentException("The javaScript parameter cannot be null.");
        }
        checkFrameId(frameId);
        if (renderChannel != null && !renderChannel.isClosed()) {
            ExecuteJavaScriptMessage response = renderChannel.post(new ExecuteJavaScriptMessage
                    (MessageUIDGenerator.generate(), frameId, javaScript, true));

            return ai.a(ai.c(response.getReturnValue()), getJSContext(frameId));
        }
        throw new IllegalStateException("HTML document isn't available.");
    }

    /**
     * Gets the JavaScript context of the main frame.
     *
     * @return JSContext of the main frame or null if there is none.
     * @see #getFramesIds()
     * @see #getJSContext(long)
     * @see JSContext
     * @see #executeJavaScript(String)
     * @see #executeJavaScriptAndReturnValue(String)
     */
    public JSContext getJSContext() {
        return getJSContext(MAIN_FRAME_ID);
    }

    /**
     * Gets the JavaScript context of the frame with the specified ID.
     *
     * @param frameId frame id
     * @return JSContext of the specified frame or <code>null</code> if JSContext with the
     * specified id doesn't exist.
     * @see #getFramesIds()
     * @see #getJSContext()
     * @see JSContext
     * @see #executeJavaScript(String)
     * @see #executeJavaScriptAndReturnValue(String)
     */
    public JSContext getJSContext(long frameId) {
        // Not synchronized. Returns only contexts reported by OnDidCreateScriptContext and not yet
        // removed; null otherwise.
        return jsContexts.get(frameId);
    }

    /**
     * Gets the title of current web page.
     *
     * @return the title of current web page
     */
    public synchronized String getTitle() {
        GetTitleMessage reply = post(new GetTitleMessage(MessageUIDGenerator.generate()));
        return reply.getTitle();
    }

    /**
     * Sets the current zoom level.
     *
     * @param zoomLevel zoom level to set to a browser
     */
    public synchronized void setZoomLevel(double zoomLevel) {
        send(new SetZoomLevelMessage(MessageUIDGenerator.generate(), zoomLevel));
    }

    /**
     * Returns the current zoom level.
     *
     * @return zoom level
     */
    public synchronized double getZoomLevel() {
        GetZoomLevelMessage reply = post(new GetZoomLevelMessage(MessageUIDGenerator.generate()));
        return reply.getZoomLevel();
    }

    /**
     * Zooms in the current web page.
     */
    public synchronized void zoomIn() {
        send(new SetZoomMessage(MessageUIDGenerator.generate(), PageZoom.PAGE_ZOOM_IN.getValue()));
    }

    /**
     * Zooms out the current web page.
     */
    public synchronized void zoomOut() {
        send(new SetZoomMessage(MessageUIDGenerator.generate(), PageZoom.PAGE_ZOOM_OUT.getValue()));
    }

    /**
     * Resets the current web page zoom to the original size.
     */
    public synchronized void zoomReset() {
        send(new SetZoomMessage(MessageUIDGenerator.generate(), PageZoom.PAGE_ZOOM_RESET.getValue()));
    }

    /**
     * Figure out whether the browser is currently in the loading state.
     *
     * @return <code>true</code> if the browser is loading, <code>false</code> otherwise
     */
    public synchronized boolean isLoading() {
        IsLoadingMessage reply = post(new IsLoadingMessage(MessageUIDGenerator.generate()));
        return reply.isLoading();
    }

    /**
     * Stops loading the current web page.
     */
    public synchronized void stop() {
        send(new StopMessage(MessageUIDGenerator.generate()));
    }

    /**
     * Make the browser go to the previous entry in the navigation history.
     */
    public synchronized void goBack() {
        send(new GoBackMessage(MessageUIDGenerator.generate()));
    }

    /**
     * Figure out whether the browser can go to the previous entry in the navigation history.
     *
     * @return <code>true</code> if the browser can go back, <code>false</code> otherwise
     */
    public synchronized boolean canGoBack() {
        CanGoBackMessage reply = post(new CanGoBackMessage(MessageUIDGenerator.generate()));
        return reply.canGoBack();
    }

    /**
     * Make the browser go to the next entry in the navigation history.
     */
    public synchronized void goForward() {
        send(new GoForwardMessage(MessageUIDGenerator.generate()));
    }

    /**
     * Figure out whether the browser can go to the next entry in the navigation history.
     *
     * @return <code>true</code> if the browser can go forward, <code>false</code> otherwise
     */
    public synchronized boolean canGoForward() {
        CanGoForwardMessage reply = post(new CanGoForwardMessage(MessageUIDGenerator.generate()));
        return reply.canGoForward();
    }

    /**
     * Figure out whether the navigation controller can go to the specified offset (relative to
     * the current history entry index).
     *
     * @param offset the offset to check
     * @return <code>true</code> if the browser can go to the offset, <code>false</code> otherwise
     */
    public synchronized boolean canGoToOffset(int offset) {
        CanGoToOffsetMessage reply = post(new CanGoToOffsetMessage(MessageUIDGenerator.generate(),
                offset, false));
        return reply.canGoToOffset();
    }

    /**
     * Navigate the controller to the specified offset from the current entry index.
     *
     * @param offset the offset relative to the current entry index
     */
    public synchronized void goToOffset(int offset) {
        send(new GoToOffsetMessage(MessageUIDGenerator.generate(), offset));
    }

    /**
     * Navigate the controller to the specified absolute index.
     *
     * @param index the absolute offset
     */
    public synchronized void goToIndex(int index) {
        send(new GoToIndexMessage(MessageUIDGenerator.generate(), index));
    }

    /**
     * Gets the number of navigation entries available.
     *
     * @return the number of navigation entries available
     */
    public synchronized int getNavigationEntryCount() {
        GetEntryCountMessage reply = post(new GetEntryCountMessage(MessageUIDGenerator.generate(), 0));
        return reply.getEntryCount();
    }

    /**
     * Gets the current navigation entry index in the controller.
     *
     * @return the current navigation entry index
     */
    public synchronized int getCurrentNavigationEntryIndex() {
        GetCurrentEntryIndexMessage reply =
                post(new GetCurrentEntryIndexMessage(MessageUIDGenerator.generate(), 0));
        return reply.getIndex();
    }

    /**
     * Gets the current navigation entry.
     *
     * @return the current navigation entry or null
     */
    public synchronized NavigationEntry getCurrentNavigationEntry() {
        return getNavigationEntry(GetEntryMessage.Flag.CURRENT, -1);
    }

    /**
     * Gets the navigation entry at the specified index in the controller.
     *
     * @param index the absolute offset
     * @return the navigation entry at the specified index or null if none entry available
     */
    public synchronized NavigationEntry getNavigationEntryAtIndex(int index) {
        return getNavigationEntry(GetEntryMessage.Flag.AT_INDEX, index);
    }

    /**
     * Gets the navigation entry at the specified offset from the current navigation entry.
     *
     * @param offset the offset relative to the current entry index
     * @return the navigation entry at the specified offset or null if none entry available
     */
    public synchronized NavigationEntry getNavigationEntryAtOffset(int offset) {
        return getNavigationEntry(GetEntryMessage.Flag.AT_OFFSET, offset);
    }

    private NavigationEntry getNavigationEntry(GetEntryMessage.Flag flag, int offsetOrIndex) {
        GetEntryMessage reply = post(new GetEntryMessage(
                MessageUIDGenerator.generate(), flag, offsetOrIndex));
        if (reply.isSuccess()) {
            String URL = reply.getURL();
            String title = reply.getTitle();
            long timestamp = reply.getTimestamp();
            NavigationEntry.PageType pageType = NavigationEntry.PageType.valueOf(reply.getPageType());
            int httpStatusCode = reply.getHttpStatusCode();
            String originalRequestURL = reply.getOriginalRequestURL();
            return new NavigationEntry(URL, title, timestamp, pageType,httpStatusCode,  originalRequestURL);
        }
        return null;
    }

    /**
     * Removes a navigation entry at the specified index from the controller.
     *
     * @param index the absolute offset
     * @return <code>true</code> if the entry was successfully removed, <code>false</code> otherwise.
     */
    public synchronized boolean removeNavigationEntryAtIndex(int index) {
        RemoveEntryAtIndexMessage reply = post(new RemoveEntryAtIndexMessage(
                MessageUIDGenerator.generate(),
                index, false));
        return reply.isSuccess();
    }

    /**
     * Reloads current web page.
     */
    public synchronized void reload() {
        reload(false);
    }

    /**
     * Reloads current web page ignoring cache.
     */
    public synchronized void reloadIgnoringCache() {
        reloadIgnoringCache(false);
    }

    /**
     * Reloads current web page.
     *
     * @param noPostPrompt the flag sent with the reload request
     */
    public synchronized void reload(boolean noPostPrompt) {
        send(new ReloadMessage(MessageUIDGenerator.generate(), noPostPrompt));
    }

    /**
     * Reloads current web page ignoring cache.
     *
     * @param noPostPrompt the flag sent with the reload request
     */
    public synchronized void reloadIgnoringCache(boolean noPostPrompt) {
        send(new ReloadIgnoringCacheMessage(MessageUIDGenerator.generate(), noPostPrompt));
    }

    /**
     * Gets the local web storage associated with the main frame.
     *
     * @return <code>LocalWebStorage</code> instance or <code>null</code> if
     * the render channel is not available.
     */
    public WebStorage getLocalWebStorage() {
        return getLocalWebStorage(Browser.MAIN_FRAME_ID);
    }

    /**
     * Gets the local web storage associated with the frame that has particular
     * frame identification number.
     *
     * @param frameId the frame identification number of frame to get
     *                the web storage of.
     * @return <code>LocalWebStorage</code> instance or <code>null</code> if
     * the render channel is not available.
     */
    public synchronized WebStorage getLocalWebStorage(long frameId) {
        return getWebStorage(frameId, WebStorageType.LOCAL);
    }

    /**
     * Gets the session web storage associated with the main frame.
     *
     * @return <code>SessionWebStorage</code> instance or <code>null</code> if
     * the render channel is not available.
     */
    public WebStorage getSessionWebStorage() {
        return getSessionWebStorage(Browser.MAIN_FRAME_ID);
    }

    /**
     * Gets the session web storage associated with the frame that has specified
     * by frame id.
     *
     * @param frameId the frame identification number of frame to get
     *                the web storage of.
     * @return <code>SessionWebStorage</code> instance or <code>null</code> if
     * the render channel is not available.
     */
    public synchronized WebStorage getSessionWebStorage(long frameId) {
        return getWebStorage(frameId, WebStorageType.SESSION);
    }

    private WebStorage getWebStorage(long frameId, WebStorageType type) {
        checkFrameId(frameId);
        // Returns null without a render channel. The storage is bound to the render channel
        // current at this call.
        if (renderChannel != null) {
            return new ChannelWebStorage(renderChannel, frameId, type);
        }

        return null;
    }

    /**
     * Replaces a misspelled word in a web view by the specified word.
     *
     * @param word the word to replace
     */
    public void replaceMisspelledWord(String word) {
        if (word == null || word.isEmpty()) {
            throw new IllegalArgumentException("The word parameter cannot be null or empty.");
        }
        send(new ReplaceMisspelledWordMessage(MessageUIDGenerator.generate(), word));
    }

    /**
     * Adds the specified word to the spellchecker dictionary.
     *
     * @param word the word to be added to user dictionary
     * @return <code>true</code> if the word was added to dictionary, <code>false</code> otherwise
     */
    public boolean addWordToSpellCheckerDictionary(String word) {
        if (word == null || word.isEmpty()) {
            throw new IllegalArgumentException("The word parameter cannot be null or empty.");
        }
        AddWordToDictionaryMessage reply = post(new AddWordToDictionaryMessage(
                MessageUIDGenerator.generate(), word));
        return reply.isSuccess();
    }

    /**
     * Mutes or unmutes the audio.
     *
     * @param muted <code>true</code> if the audio should be muted
     */
    public void setAudioMuted(boolean muted) {
        send(new SetAudioMutedMessage(MessageUIDGenerator.generate(), muted));
    }

    /**
     * Determine whether the audio is muted.
     *
     * @return <code>true</code> if the audio is muted, <code>false</code> otherwise
     */
    public boolean isAudioMuted() {
        IsAudioMutedMessage reply = post(new IsAudioMutedMessage(MessageUIDGenerator.generate()));
        return reply.isAudioMuted();
    }

    /**
     * Checks if frame with a provided ID exists in browser and throws
     * {@link java.lang.IllegalArgumentException} if not.
     *
     * @param frameId the frame ID
     */
    private synchronized void checkFrameId(long frameId) {
        // MAIN_FRAME_ID and FOCUSED_FRAME_ID are accepted without a round trip. Any other ID costs
        // a blocking post to the render channel. Without an open render channel it is rejected
        // with IllegalStateException rather than IllegalArgumentException.
        if (frameId != MAIN_FRAME_ID && frameId != FOCUSED_FRAME_ID) {
            if (renderChannel != null && !renderChannel.isClosed()) {
                IsFrameExistsMessage message = renderChannel.post(new IsFrameExistsMessage(
                        MessageUIDGenerator.generate(), frameId, false));
                if (!message.getResult()) {
                    throw new IllegalArgumentException("The '" + frameId + "' frame ID doesn't exist.");
                }
            } else {
                throw new IllegalStateException("HTML document isn't available.");
            }
        }
    }

    /**
     * Utility method that invokes specified callback and waits until main frame
     * finish loading using default timeout of 45 seconds.
     *
     * @param browser  the browser to use
     * @param callback the callback to invoke
     */
    public static void invokeAndWaitFinishLoadingMainFrame(
            final Browser browser, final Callback<Browser> callback) {
        invokeAndWaitFinishLoadingMainFrame(
                browser, callback, 45);
    }

    /**
     * Utility method that invokes passed callback and waits until main frame
     * finish loading using provided timeout.
     *
     * @param browser  the browser to use
     * @param callback the callback to invoke
     * @param timeout  the time in seconds during which main frame should
     *                 be loaded
     */
    public static void invokeAndWaitFinishLoadingMainFrame(
            final Browser browser,
            final Callback<Browser> callback, int timeout) {
        final CountDownLatch latch = new CountDownLatch(1);
        LoadAdapter listener = new LoadAdapter() {
            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent event) {
                if (event.isMainFrame()) {
                    latch.countDown();
                }
            }
        };
        // The listener is attached before the callback runs, so a load started by the callback
        // cannot finish unseen. Only a main-frame finish opens the latch.
        browser.addLoadListener(listener);
        try {
            callback.invoke(browser);
            try {
                // The timeout is in seconds. Zero or less returns at once, which throws below
                // unless the main frame has already finished.
                boolean awaited = latch.await(timeout, TimeUnit.SECONDS);
                if (!awaited) {
                    // A timeout is reported as a RuntimeException wrapping TimeoutException, so
                    // callers need not declare a checked exception.
                    throw new RuntimeException(new TimeoutException());
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait without an exception; only the thread's interrupt
                // flag is restored.
                Thread.currentThread().interrupt();
            }
        } finally {
            browser.removeLoadListener(listener);
        }
    }

    /**
     * Watches the IPC for render channels and attaches the one whose browser ID matches this
     * browser's channel. A later render channel for the same browser replaces the earlier one.
     */
    final class IPCRenderChannelAdapter extends IPCChannelAdapter {
        @Override
        public void onChannelAdded(final Channel channel) {
            boolean channelRender = channel.getType() == ChannelType.Render;
            boolean browserIdMatch =
                    channel.getBrowserId() == browserChannel.getBrowserId();
            if (channelRender && browserIdMatch) {
                // Locks the Browser, so a synchronized method never sees renderChannel change in
                // the middle of its call.
                synchronized (Browser.this) {
                    // The old channel's listener is removed first, so messages from a replaced
                    // render channel no longer reach this browser.
                    if (renderChannel != null) {
                        renderChannel.removeChannelListener(renderChannelListener);
                    }
                    renderChannel = channel;
                    renderChannel.addChannelListener(renderChannelListener);
                }
            }
        }
    }

    /**
     * Handles messages on the browser channel. Listener events and user handlers are mostly handed
     * to eventQueue. Decisions written into the incoming message itself (popup creation, plugin
     * state, media device) are made in-line on the receiving thread.
     */
    final class BrowserChannelListener implements ChannelListener {
        private Browser browser;

        private BrowserChannelListener() {
            this.browser = Browser.this;
        }

        @Override
        public void onMessageReceived(Message msg) {
            MessageType type = msg.getType();
            if (type == MessageType.OnRenderViewCreated) {
                final Browser b = this.browser;
                final RenderEvent event = new RenderEvent(b);
                // Each listener gets its own queued task over a snapshot of the list, so changes
                // to the list during dispatch affect only later events. One event instance is
                // shared by all listeners.
                for (final RenderListener listener : b.getRenderListeners()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRenderCreated(event);
                        }
                    });
                }
            } else if (type == MessageType.OnRenderViewGone) {
                OnRenderViewGoneMessage message = (OnRenderViewGoneMessage) msg;

                final Browser b = this.browser;
                final RenderEvent event = new RenderEvent(b,
                        message.getErrorCode(),
                        TerminationStatus.valueOf(message.getTerminationStatus()));
                for (final RenderListener listener : b.getRenderListeners()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRenderGone(event);
                        }
                    });
                }
            } else if (type == MessageType.OnDidStartProvisionalLoadForFrame) {
                OnDidStartProvisionalLoadForFrameMessage message =
                        (OnDidStartProvisionalLoadForFrameMessage) msg;

                final Browser b = this.browser;
                final StartLoadingEvent event = new StartLoadingEvent(b,
                        message.getFrameId(),
                        message.getParentFrameId(),
                        message.isMainFrame(),
                        message.getValidatedURL(),
                        message.isErrorPage());

                for (final LoadListener listener : b.getLoadListeners()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStartLoadingFrame(event);
                        }
                    });
                }
            } else if (type == MessageType.OnDidCommitProvisionalLoadForFrame) {
                OnDidCommitProvisionalLoadForFrameMessage message =
                        (OnDidCommitProvisionalLoadForFrameMessage) msg;

                final Browser b = this.browser;
                final ProvisionalLoadingEvent event = new ProvisionalLoadingEvent(b,
                        message.getFrameId(),
                        message.isMainFrame(),
                        message.getURL());
                for (final LoadListener listener : b.getLoadListeners()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProvisionalLoadingFrame(event);
                        }
                    });
                }
            } else if (type == MessageType.OnDidFinishLoad) {
                OnDidFinishLoadMessage message = (OnDidFinishLoadMessage) msg;

                final Browser b = this.browser;
                final FinishLoadingEvent event = new FinishLoadingEvent(b,
                        message.getFrameId(),
                        message.isMainFrame(),
                        message.getValidatedURL());
                for (final LoadListener listener : b.getLoadListeners()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinishLoadingFrame(event);
                        }
                    });
                }
            } else if (type == MessageType.OnDidFailProvisionalLoad) {
                OnDidFailProvisionalLoadMessage message = (OnDidFailProvisionalLoadMessage) msg;

                final Browser b = this.browser;
                final FailLoadingEvent event = new FailLoadingEvent(b,
                        message.getFrameId(),
                        message.isMainFrame(),
                        message.getValidatedURL(),
                        NetError.valueOf(message.getErrorCode()),
                        message.getErrorDescription());
                for (final LoadListener listener : b.getLoadListeners()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailLoadingFrame(event);
                        }
                    });
                }
            } else if (type == MessageType.OnDidFailLoad) {
                OnDidFailLoadMessage message = (OnDidFailLoadMessage) msg;

                final Browser b = this.browser;
                final FailLoadingEvent event = new FailLoadingEvent(b,
                        message.getFrameId(),
                        message.isMainFrame(),
                        message.getValidatedURL(),
                        NetError.valueOf(message.getErrorCode()),
                        message.getErrorDescription());
                for (final LoadListener listener : b.getLoadListeners()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailLoadingFrame(event);
                        }
                    });
                }
            } else if (type == MessageType.OnDocumentAvailableInMainFrame) {
                final Browser b = this.browser;
                final LoadEvent event = new LoadEvent(b);

                for (final LoadListener listener : b.getLoadListeners()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDocumentLoadedInMainFrame(event);
                        }
                    });
                }
            } else if (type == MessageType.OnDocumentLoadedInFrame) {
                OnDocumentLoadedInFrameMessage message =
                        (OnDocumentLoadedInFrameMessage) msg;

                final Browser b = this.browser;
                final FrameLoadEvent event = new FrameLoadEvent(b,
                        message.getFrameId(),
                        message.isMainFrame());
                for (final LoadListener listener : b.getLoadListeners()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDocumentLoadedInFrame(event);
                        }
                    });
                }
            } else if (type == MessageType.OnTitleChange) {
                OnTitleChangeMessage message = (OnTitleChangeMessage) msg;

                final Browser b = this.browser;
                final TitleEvent event = new TitleEvent(b, message.getTitle());
                for (final TitleListener listener : b.getTitleListeners()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTitleChange(event);
                        }
                    });
                }
            } else if (type == MessageType.OnShouldCreateWebContents) {
                OnShouldCreateWebContentsMessage message = (OnShouldCreateWebContentsMessage) msg;

                final Browser b = this.browser;
                String frameName = message.getFrameName();
                String targetURL = message.getTargetURL();

                // With no popup handler, the message's create flag is left as received. The
                // returned container is kept until the matching OnAddNewContents; a second request
                // before that replaces it.
                if (b.popupHandler != null) {
                    PopupParams params = new PopupParams(b, frameName, targetURL);
                    b.popupContainer = b.popupHandler.handlePopup(params);
                    message.setShouldCreate(b.popupContainer != null);
                }
            } else if (type == MessageType.OnAddNewContents) {
                OnAddNewContentsMessage message = (OnAddNewContentsMessage) msg;

                final Browser b = this.browser;
                final int channelId = message.getChannelId();

                final IPC ipc = b.getIPC();
                // The new browser's channel may not be registered yet when this message arrives,
                // so this thread waits for it here.
                if (!ipc.hasChannel(channelId, ChannelType.Browser)) {
                    ipc.waitChannel(channelId, ChannelType.Browser);
                }

                Channel newChannel = ipc.getChannel(channelId, ChannelType.Browser);

                if (newChannel != null) {
                    // Built on the existing channel, so the constructor skips loading about:blank.
                    Browser newBrowser = new Browser(b.type, b.getContext(), newChannel);
                    Rectangle initialBounds = message.getInitialBounds();

                    // Without a pending container, the new Browser is created but inserted
                    // nowhere. The container is cleared so that it serves one popup only.
                    if (b.popupContainer != null) {
                        b.popupContainer.insertBrowser(newBrowser, initialBounds);
                        b.popupContainer = null;
                    }
                }
            } else if (type == MessageType.OnShowContextMenu) {
                OnShowContextMenuMessage message = (OnShowContextMenuMessage) msg;

                final Browser b = this.browser;
                // No context menu handler means the message is ignored.
                if (b.contextMenuHandler != null) {
                    MediaType mediaType = MediaType.valueOf(message.getMediaType());
                    final ContextMenu menu = new ContextMenu(
                            ai.a(message.getMenuItems()),
                            b.browserChannel);

                    List<String> dictionarySuggestions = new ArrayList<String>();
                    // Suggestions arrive '|'-separated: "cat|cut" gives two entries and "" gives
                    // none.
                    StringTokenizer spellCheckerTokenizer = new StringTokenizer(
                            message.getDictionarySuggestions(), "|");
                    while (spellCheckerTokenizer.hasMoreTokens()) {
                        dictionarySuggestions.add(spellCheckerTokenizer.nextToken());
                    }

                    final ContextMenuParams params = new ContextMenuParams(
                            b, mediaType,
                            message.getX(), message.getY(),
                            message.getLinkURL(),
                            message.getLinkText(),
                            message.getSrcURL(),
                            message.isImageBlocked(),
                            message.getPageURL(),
                            message.getFrameURL(), message.getFrameId(),
                            message.getSelectionText(),
                            message.getMisspelledWord(), message.getFrameCharset(),
                            menu, dictionarySuggestions);
                    b.eventQueue.invokeLater(new Runnable() {
                        public void run() {
                            b.contextMenuHandler.showContextMenu(params);
                        }
                    });
                }
            } else if (type == MessageType.OnBeforeDownload) {
                OnBeforeDownloadMessage message = (OnBeforeDownloadMessage) msg;

                final Browser b = this.browser;

                File destinationFile = new File(message.getDestinationFile());
                int percentComplete = message.getPercentComplete();
                long receivedBytes = message.getReceivedBytes();
                long totalBytes = message.getTotalBytes();
                long currentSpeed = message.getCurrentSpeed();
                boolean paused = message.isPaused();
                boolean canceled = message.isCanceled();
                boolean complete = message.isCompleted();
                String mineType = message.getMimeType();
                String url = message.getURL();
                final int id = message.getID();

                final MutableDownloadItem item = new MutableDownloadItem(b, b.getIPC().getMainChannel(),
                        b.browserChannel,
                        destinationFile, percentComplete,
                        receivedBytes, totalBytes, currentSpeed,
                        paused, canceled, complete, mineType, url, id);
                // Invoke download handler using same queue in which other Browser events are invoked.
                b.eventQueue.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            // No download handler means the download is denied. The last message
                            // argument is a cancel flag, hence !allow.
                            boolean allow = b.downloadHandler != null &&
                                    b.downloadHandler.allowDownload(item);
                            b.send(new DownloadTargetDeterminedMessage(
                                    MessageUIDGenerator.generate(), item.getID(),
                                    item.getDestinationFile().getAbsolutePath(),
                                    !allow));
                        } catch (Exception e) {
                            LOG.log(Level.SEVERE,
                                    "The DownloadHandler.allowDownload() method has thrown exception.", e);
                            // A handler that throws also cancels the download; the reply still
                            // carries the item's ID and destination path.
                            b.send(new DownloadTargetDeterminedMessage(
                                    MessageUIDGenerator.generate(), item.getID(),
                                    item.getDestinationFile().getAbsolutePath(),
                                    true));
                        }
                    }
                });
            } else if (type == MessageType.OnRunJavaScriptDialog) {

                OnRunJavaScriptDialogMessage message = (OnRunJavaScriptDialogMessage) msg;

                final Browser b = this.browser;
                // The delegate receives eventQueue and a callback that sends its reply over the
                // browser channel.
                b.dialogHandlerDelegate.handle(b, b.eventQueue, message,
                        new Callback() {
                            @Override
                            public void invoke(Object msg) {
                                b.send((Message) msg);
                            }
                        });

            } else if (type == MessageType.OnWindowClose) {
                // dispose() blocks until the browser channel is removed. It therefore runs on a
                // separate thread rather than holding the thread that delivers this message.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dispose();
                    }
                }, "Window Closing Thread");
                // A daemon thread does not keep the JVM alive if the application exits while
                // disposal is still waiting.
                t.setDaemon(true);
                t.start();
            } else if (type == MessageType.OnRunFileChooser) {

                OnRunFileChooserMessage message = (OnRunFileChooserMessage) msg;
                final Browser b = this.browser;

                b.dialogHandlerDelegate.handle(b, b.eventQueue, message,
                        new Callback() {
                            @Override
                            public void invoke(Object msg) {
                                b.send((Message) msg);
                            }
                        });
            } else if (type == MessageType.OnConsoleMessage) {
                OnConsoleMessage message = (OnConsoleMessage) msg;

                final Browser b = this.browser;
                final ConsoleEvent event = new ConsoleEvent(b,
                        ConsoleEvent.Level.valueOf(message.getLevel()),
                        message.getLineNumber(),
                        message.getMessage(),
                        message.getSourceId());
                for (final ConsoleListener listener : b.getConsoleListeners()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            listener.onMessage(event);
                        }
                    });
                }
            } else if (type == MessageType.OnStatusChangeMessage) {
                OnStatusChangeMessage message = (OnStatusChangeMessage) msg;

                final Browser b = this.browser;
                final StatusEvent event = new StatusEvent(b, message.getURL());
                for (final StatusListener listener : b.getStatusListeners()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStatusChange(event);
                        }
                    });
                }
            } else if (type == MessageType.OnSelectClientCertificateMessage) {


                final OnSelectClientCertificateMessage message = (OnSelectClientCertificateMessage) msg;

                final Browser b = this.browser;

                b.dialogHandlerDelegate.handle(b, b.eventQueue, message, new Callback() {
                    @Override
                    public void invoke(Object msg) {
                        b.send((Message) msg);
                    }

                });
            } else if (type == MessageType.OnAllowCertificateErrorMessage) {
                final OnAllowCertificateErrorMessage message = (OnAllowCertificateErrorMessage) msg;
                final Browser b = this.browser;
                // The callback ID identifies this error in every reply, including the reject
                // paths.
                final int callbackID = message.getCallbackID();

                // Certificate errors are rejected unless a load handler allows them.
                LoadHandler loadHandler = b.getLoadHandler();
                // Without a load handler the error is rejected at once on the receiving thread,
                // without going through the event queue.
                if (loadHandler == null) {
                    b.send(new AllowCertificateErrorMessage(
                            MessageUIDGenerator.generate(), callbackID, false));
                } else {
                    b.eventQueue.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                // The certificate arrives as one comma-separated string, read in a
                                // fixed order: issuer, start date text, validity flag, start date
                                // number, expiry number, fingerprint, subject. For
                                // "I,S,1,100,200,F,N" the flag is true and the two numbers are 100
                                // and 200. Fewer than seven fields, or a non-numeric date field,
                                // throws and ends in the catch below, which rejects the error.
                                StringTokenizer tokenizer =
                                        new StringTokenizer(message.getCert(), ",");
                                String issuerName = tokenizer.nextToken();
                                String startDateStr = tokenizer.nextToken();
                                // Only the exact text "1" counts as valid; "true" or "01" do not.
                                boolean valid = tokenizer.nextToken().equals("1");
                                long startDate = Long.valueOf(tokenizer.nextToken());
                                long expiryDate = Long.valueOf(tokenizer.nextToken());
                                String fingerprintStr = tokenizer.nextToken();
                                String subjectName = tokenizer.nextToken();

                                Certificate certificate =
                                        new Certificate(issuerName, startDateStr, valid, startDate,
                                                expiryDate, subjectName, fingerprintStr);

                                String url = message.getURL();
                                ResourceType type = ResourceType.valueOf(message.getResourceType());
                                NetError errorType = NetError.valueOf(message.getCertError());
                                CertificateErrorParams params =
                                        new CertificateErrorParams(url, certificate, type, errorType);

                                // onCertificateError returns true to keep rejecting, so its result
                                // is inverted before it is sent as the allow flag.
                                boolean allow =
                                        !loadHandler.onCertificateError(params);

                                b.send(new AllowCertificateErrorMessage(
                                        MessageUIDGenerator.generate(), callbackID, allow));
                            } catch (Exception e) {
                                LOG.log(Level.SEVERE, "The LoadHandler.onCertificateError() method has thrown exception: ", e);
                                // An exception from parsing or from the handler also rejects the
                                // error. Each path of this runnable sends a reply carrying this
                                // callback ID.
                                b.send(new AllowCertificateErrorMessage(
                                        MessageUIDGenerator.generate(), callbackID, false));
                            }
                        }
                    });
                }
            } else if (type == MessageType.OnSearchComplete) {
                OnSearchCompleteMessage message = (OnSearchCompleteMessage) msg;

                final Browser b = this.browser;
                int requestId = message.getRequestId();

                // Removing the callback makes each request complete once; a reply for an unknown
                // or already answered ID is ignored.
                SearchCompleteCallback callback = b.searchCallbacks.remove(requestId);

                if (callback != null) {
                    int currentMatch = message.getCurrentMatch();
                    int numberOfMatches = message.getNumberOfMatches();
                    SearchResult result = new SearchResult(currentMatch, numberOfMatches);
                    callback.searchComplete(result);
                }
            } else if (type == MessageType.OnFormRepostWarningShow) {
                final Browser b = this.browser;
                b.dialogHandlerDelegate.handleReloadPostData(b, b.eventQueue,
                        new Callback() {

                            @Override
                            public void invoke(Object msg) {
                                b.send((Message) msg);
                            }
                        });
            } else if (msg.getType() == MessageType.OnRequestPrintSettings) {
                final OnRequestPrintSettingsMessage message = (OnRequestPrintSettingsMessage) msg;
                final Browser b = this.browser;

                b.eventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        PrintSettings printSettings = new PrintSettings();

                        printSettings.setLandscape(message.isLandscape());
                        printSettings.setPrintBackgrounds(message.isPrintBackgrounds());
                        printSettings.setPrintSelectionOnly(message.isPrintSelectionOnly());

                        String printerName = message.getDeviceName();
                        // An empty device name falls back to the default print service; if there
                        // is none, the name stays empty.
                        if (printerName.isEmpty()) {
                            PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
                            if (defaultService != null) {
                                printerName = defaultService.getName();
                            }
                        }
                        printSettings.setPrinterName(printerName);

                        int copies = message.getCopies();
                        // A copy count of zero or less becomes 1.
                        printSettings.setCopies(copies > 0 ? copies : 1);

                        int marginsType = message.getMarginType();
                        int marginHeader = message.getCustomMarginHeader();
                        int marginFooter = message.getCustomMarginFooter();
                        int marginLeft = message.getCustomMarginLeft();
                        int marginRight = message.getCustomMarginRight();
                        int marginTop = message.getCustomMarginTop();
                        int marginBottom = message.getCustomMarginBottom();
                        // Margin type 3 denotes custom margins.
                        if (marginsType == 3) {
                            printSettings.setPageMargins(new PageMargins(marginHeader,
                                                                         marginFooter,
                                                                         marginTop,
                                                                         marginLeft,
                                                                         marginRight,
                                                                         marginBottom));
                        }

                        printSettings.setColorModel(ColorModel.valueOf(message.getColorModel()));
                        printSettings.setDuplexMode(DuplexMode.valueOf(message.getDuplexMode()));
                        printSettings.setDisplayHeaderFooter(message.isDisplayHeaderFooter());
                        printSettings.setPageRanges(PageRanges.from(message.getRanges()));

                        // Paper size is reset to DEFAULT before the handler runs; only the handler
                        // can change it.
                        printSettings.setPaperSize(PaperSize.DEFAULT);

                        PrintJob printJob = new PrintJob(printSettings);

                        boolean cancelPrintRequest = false;
                        // With no print handler the request goes ahead. A handler that returns
                        // null or CANCEL, or that throws, cancels it.
                        if (b.printHandler != null) {
                            try {
                                PrintStatus status = b.printHandler.onPrint(printJob);
                                cancelPrintRequest = status == null || status == PrintStatus.CANCEL;
                            } catch (Exception e) {
                                LOG.log(Level.SEVERE, "The PrintHandler.onPrint() method has thrown exception: ", e);
                                cancelPrintRequest = true;
                            }
                        }

                        // Margins present on the settings, whether set by the handler or from the
                        // custom values above, override the incoming margin fields and force type
                        // 3.
                        PageMargins margins = printSettings.getPageMargins();
                        if (margins != null) {
                            marginsType = 3;
                            marginHeader = margins.getHeader();
                            marginFooter = margins.getFooter();
                            marginTop = margins.getTop();
                            marginLeft = margins.getLeft();
                            marginRight = margins.getRight();
                            marginBottom = margins.getBottom();
                        }

                        // Keep the print job so that it can be found
                        // when printing is done.
                        if (!cancelPrintRequest) {
                            // The job is stored under the request ID, which OnPrintingDone
                            // carries back. Cancelled requests are never stored, so their done message
                            // finds nothing and notifies no listener.
                            b.printJobs.put(message.getRequestId(), printJob);
                        }

                        // The ranges are expanded to page numbers and regrouped before being
                        // written as text for the reply.
                        List printerPageRanges = PageRanges.getPageRanges(
                                PageRanges.getPageNumbers(printSettings.getPageRanges()));
                        String ranges = PageRanges.to(printerPageRanges);

                        PaperSize size = printSettings.getPaperSize();
                        int w = size.getWidth();
                        int h = size.getHeight();

                        // A reply is sent even when the request is cancelled; the last argument
                        // carries the cancel flag.
                        b.send(new RequestPrintSettingsReplyMessage(
                                MessageUIDGenerator.generate(),
                                message.getRequestId(),
                                printSettings.getPrinterName(),
                                marginsType,
                                marginHeader,
                                marginFooter,
                                marginLeft,
                                marginRight,
                                marginTop,
                                marginBottom,
                                printSettings.isLandscape(),
                                printSettings.isPrintBackgrounds(),
                                printSettings.isPrintSelectionOnly(),
                                printSettings.getCopies(),
                                printSettings.getColorModel().getValue(),
                                printSettings.getDuplexMode().getValue(),
                                printSettings.isDisplayHeaderFooter(),
                                ranges,
                                w,
                                h,
                                printSettings.isPrintToPDF(),
                                printSettings.getPdfFilePath(),
                                cancelPrintRequest
                        ));
                    }
                });
            } else if (msg.getType() == MessageType.OnPrintingDone) {
                OnPrintingDoneMessage message = (OnPrintingDoneMessage) msg;
                final Browser b = this.browser;

                int requestId = message.getRequestId();
                // Removed so that a job's listeners are notified once; a done message without a
                // stored job notifies nobody.
                final PrintJob printJob = b.printJobs.remove(requestId);
                if (printJob != null) {
                    final PrintJobEvent printJobEvent = new PrintJobEvent(b, message.isSuccess());

                    for (final PrintJobListener listener : printJob.getPrintJobListeners()) {
                        b.eventQueue.invokeLater(new Runnable() {
                            public void run() {
                                listener.onPrintingDone(printJobEvent);
                            }
                        });
                    }
                }
            } else if (type == MessageType.OnRequestPluginState) {
                OnRequestPluginStateMessage message = (OnRequestPluginStateMessage) msg;
                final Browser b = this.browser;
                // Plugins are available by default. Only a filter together with parseable plugin
                // information can turn one off, and a filter that throws leaves it available.
                message.setAvailable(true);

                PluginFilter filter = b.getPluginManager().getPluginFilter();
                if (filter != null) {
                    String pluginRepresentation = message.getPluginRepresentation();
                    PluginInfo pluginInfo = PluginInfoParser.parsePluginInfo(pluginRepresentation);
                    try {
                        if (pluginInfo != null) {
                            boolean allow = filter.isPluginAllowed(pluginInfo);
                            message.setAvailable(allow);
                        }
                    } catch (Exception e) {
                        LOG.log(Level.SEVERE,
                                "The PluginFilter.isPluginAllowed() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnToggleFullscreen) {
                OnToggleFullscreenModeMessage message = (OnToggleFullscreenModeMessage) msg;
                final Browser b = this.browser;

                if (message.isFullScreenEnabled()) {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // fullScreenHandler is read when the task runs. A handler set after
                            // the message arrived still gets the call, and a missing one is
                            // skipped.
                            if (b.fullScreenHandler != null) {
                                b.fullScreenHandler.onFullScreenEnter();
                            }
                        }
                    });
                } else {
                    b.eventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (b.fullScreenHandler != null) {
                                b.fullScreenHandler.onFullScreenExit();
                            }
                        }
                    });
                }
            } else if (type == MessageType.OnShowColorDialog) {
                OnShowColorDialogMessage message = (OnShowColorDialogMessage) msg;
                final Browser b = this.browser;

                b.dialogHandlerDelegate.handle(b, b.eventQueue, message,
                        new Callback() {
                            @Override
                            public void invoke(Object msg) {
                                b.send((Message) msg);
                            }
                        });
            } else if (type == MessageType.OnGetDefaultMediaStreamDevice) {
                OnGetDefaultMediaStreamDeviceMessage message =
                        (OnGetDefaultMediaStreamDeviceMessage) msg;
                final Browser b = this.browser;

                try {
                    // Any failure while parsing the device list or media type is logged and leaves
                    // the device index as received.
                    List internalDevices = MediaStreamDeviceParser.parse(message.getDevices());
                    MediaStreamType mediaStreamType =
                            MediaStreamDeviceParser.toMediaStreamType(message.getMediaType());

                    MediaStreamDeviceRequest request =
                            new MediaStreamDeviceRequest(mediaStreamType, internalDevices, 0);

                    MediaStreamDeviceProvider provider =
                            b.mediaStreamDeviceManager.getMediaStreamDeviceProvider();
                    if (provider != null) {
                        try {
                            provider.onRequestDefaultDevice(request);
                            // indexOf gives -1 when the provider chose no device or one not in the
                            // parsed list.
                            message.setDeviceIndex(
                                    internalDevices.indexOf(request.getDefaultMediaStreamDevice()));
                        } catch (Exception e) {
                            LOG.log(Level.SEVERE,
                                    "The MediaStreamDeviceProvider.onRequestDefaultDevice() method has thrown exception: ", e);
                        }
                    }
                } catch (Exception e) {
                    LOG.log(Level.SEVERE, "Failed to process OnGetDefaultMediaStreamDevice message", e);
                }
            }
        }
    }

    /**
     * Handles messages on the render channel. Everything here runs on the thread that delivers the
     * message, not on eventQueue, including script context listeners.
     */
    final class RenderChannelListener implements ChannelListener {
        private Browser browser;

        private RenderChannelListener() {
            this.browser = Browser.this;
        }

        @Override
        public void onMessageReceived(Message msg) {
            MessageType type = msg.getType();
            // The load decision is written into the message with setCancel, so it is made here
            // rather than queued.
            if (type == MessageType.OnHandleLoadMessage) {
                final OnHandleLoadMessage message = (OnHandleLoadMessage) msg;

                LoadHandler loadHandler = browser.getLoadHandler();
                if (loadHandler != null) {
                    String URL = message.getURL();
                    LoadParams.LoadType loadType = LoadParams.LoadType.valueOf(message.getLoadType());
                    LoadParams.LoadPolicy loadPolicy = LoadParams.LoadPolicy.valueOf
                            (message.getLoadPolicy());
                    try {
                        if (!message.isBackForward()) {

                            LoadParams params = new LoadParams(URL, loadType, loadPolicy,
                                    message.isRedirect());
                            // onLoad returns true to cancel the load.
                            message.setCancel(loadHandler.onLoad(params));
                        } else {
                            // Back/forward navigations skip onLoad; they are cancelled when
                            // canNavigateOnBackspace returns false.
                            message.setCancel(!loadHandler.canNavigateOnBackspace());
                        }
                    } catch (Exception e) {
                        // If the handler throws, the cancel flag is left as received.
                        LOG.log(Level.SEVERE, "The LoadHandler.onLoad() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnDidCreateScriptContext) {
                OnDidCreateScriptContextMessage message = (OnDidCreateScriptContextMessage) msg;

                long frameId = message.getFrameId();
                long contextPtr = message.getContextPtr();
                // One context per frame ID; a later create for the same frame replaces the map
                // entry.
                JSContext jsContext = new JSContext(this.browser.renderChannel, frameId, contextPtr);
                this.browser.jsContexts.put(frameId, jsContext);
                notifyScriptContextCreated(jsContext);
            } else if (type == MessageType.OnDidRemoveScriptContext) {
                OnDidRemoveScriptContextMessage message = (OnDidRemoveScriptContextMessage) msg;

                long frameId = message.getFrameId();
                // Release and notification happen only for a context that is still in the map.
                JSContext jsContext = this.browser.jsContexts.remove(frameId);
                if (jsContext != null) {
                    jsContext.a();
                    notifyScriptContextDestroyed(jsContext);
                }
            }
        }

        /**
         * Notifies listeners synchronously on the receiving thread. Each listener is guarded
         * separately, so one that throws does not stop the rest.
         */
        private void notifyScriptContextDestroyed(JSContext jsContext) {
            ScriptContextEvent event = new ScriptContextEvent(browser, jsContext);
            List<ScriptContextListener> listeners = browser.getScriptContextListeners();
            for (ScriptContextListener listener : listeners) {
                try {
                    listener.onScriptContextDestroyed(event);
                } catch (Exception e) {
                    LOG.log(Level.SEVERE,
                            "The ScriptContextListener.onScriptContextDestroyed() method has thrown exception: ", e);
                }
            }
        }

        /**
         * Same rules as notifyScriptContextDestroyed.
         */
        private void notifyScriptContextCreated(JSContext jsContext) {
            ScriptContextEvent event = new ScriptContextEvent(browser, jsContext);
            List<ScriptContextListener> listeners = browser.getScriptContextListeners();
            for (ScriptContextListener listener : listeners) {
                try {
                    listener.onScriptContextCreated(event);
                } catch (Exception e) {
                    LOG.log(Level.SEVERE,
                            "The ScriptContextListener.onScriptContextCreated() method has thrown exception: ", e);
                }
            }
        }
    }
}
