/*
 * Connects one browser context's network events, which arrive as IPC messages, to callbacks
 * supplied by the user, and writes their decisions back into those messages. The constructor
 * attaches a single RequestMessageListener to the current main channel. MainChannelTracker then
 * moves that listener whenever a main channel is added or removed, and keeps mainChannel in step.
 * Each incoming message is dispatched by type. Every branch except the certificate one acts only
 * when the message's context id matches and the relevant handler is set, and each branch logs
 * rather than propagates the handler's exceptions. Authentication is the one case answered
 * asynchronously: the delegate runs later on an event queue, and a separate CloseAuthDialogMessage
 * carries the answer.
 */
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.NetError;
import com.teamdev.jxbrowser.chromium.internal.ChromiumEventQueue;
import com.teamdev.jxbrowser.chromium.internal.CookieParser;
import com.teamdev.jxbrowser.chromium.internal.HttpHeadersImpl;
import com.teamdev.jxbrowser.chromium.internal.UploadDataBuilder;
import com.teamdev.jxbrowser.chromium.internal.UploadDataBuilderCreator;
import com.teamdev.jxbrowser.chromium.internal.UploadDataFactory;
import com.teamdev.jxbrowser.chromium.internal.UploadDataUtils;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.CloseAuthDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeRedirectMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeSendHeadersMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeSendProxyHeadersMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnBeforeURLRequestMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnCanGetCookiesMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnCanSetCookiesMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnCompletedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnHeadersReceivedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnPACScriptErrorMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRequestDestroyedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnResponseStartedMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnRunAuthDialogMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnSendHeadersMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShouldBeginRequestMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnVerifyCertMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetNetworkDelegateConfigMessage;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Created only through the package-private constructor with a context id and an IPC object. The
 * three handler fields are plain setters, and the listener reads them at the moment each message
 * is handled, so replacing a handler affects only messages handled afterwards.
 */
public final class NetworkService {
    /**
     * Shared by all instances; every exception caught from a handler is logged through it at
     * SEVERE level.
     */
    private static final Logger logger = LoggerProvider.getBrowserLogger();
    /**
     * Filter key: message branches compare the id carried in each message with this value and
     * ignore messages for other contexts. It is also sent in the delegate config and in every
     * CloseAuthDialogMessage.
     */
    private final int browserContextId;
    /**
     * Used only by the authentication branch, which defers the delegate call through invokeLater
     * instead of running it on the thread that delivered the message.
     */
    private final ChromiumEventQueue eventQueue;
    /**
     * One listener instance for the whole lifetime of the service. It is kept in a field so that
     * the tracker adds and later removes exactly the same object on each main channel.
     */
    private final ChannelListener channelListener;
    /**
     * Current main channel, or null. MainChannelTracker replaces it, and it is used to send the
     * delegate config and the answers to authentication dialogs.
     */
    private Channel mainChannel;
    /**
     * Consulted only for OnShouldBeginRequest messages; while it is null those messages are left
     * untouched.
     */
    private ResourceHandler resourceHandler;
    /**
     * While null, every branch backed by the delegate skips its message, except authentication,
     * which is cancelled at once. Whether it is set is also reported to the other side by
     * sendDelegateConfig.
     */
    private NetworkDelegate networkDelegate;
    /**
     * While null, OnVerifyCert messages are left exactly as received.
     */
    private CertificateVerifier certificateVerifier;

    /**
     * The listener is created first, then attached to the main channel if the IPC already has one.
     * The tracker is registered last so that later channel changes move that same listener. If
     * there is no main channel yet, the listener is attached only once the tracker sees one added.
     */
    NetworkService(int browserContextId, IPC ipc) {
        this.browserContextId = browserContextId;
        this.eventQueue = new ChromiumEventQueue();
        this.channelListener = new RequestMessageListener();
        this.mainChannel = ipc.getMainChannel();
        if (this.mainChannel != null) {
            this.mainChannel.addChannelListener(this.channelListener);
        }
        ipc.addIPCChannelListener(new MainChannelTracker());
    }

    /**
     * Sends a SetNetworkDelegateConfigMessage with a fresh UID, this context id and a flag that is
     * true when no delegate is set. While mainChannel is null the call does nothing.
     */
    final void sendDelegateConfig() {
        if (this.mainChannel != null) {
            // For example, after setNetworkDelegate(null) the flag is true; after a non-null
            // delegate it is false.
            boolean noDelegate = this.networkDelegate == null;
            this.mainChannel.send(new SetNetworkDelegateConfigMessage(MessageUIDGenerator.generate(), this.browserContextId, noDelegate));
        }
    }

    /**
     * The field is assigned before the config is sent, so the flag reflects the new value. Passing
     * null turns off delegate handling in the listener and reports the missing delegate.
     */
    public final void setNetworkDelegate(final NetworkDelegate networkDelegate) {
        this.networkDelegate = networkDelegate;
        sendDelegateConfig();
    }

    public final NetworkDelegate getNetworkDelegate() {
        return this.networkDelegate;
    }

    /**
     * Stored only locally; unlike setNetworkDelegate, nothing is sent to the other side, and the
     * next OnVerifyCert message uses the new value.
     */
    public final void setCertificateVerifier(final CertificateVerifier certificateVerifier) {
        this.certificateVerifier = certificateVerifier;
    }

    public final CertificateVerifier getCertificateVerifier() {
        return this.certificateVerifier;
    }

    /**
     * Like the verifier, this is stored only locally and read when an OnShouldBeginRequest message
     * arrives.
     */
    public final void setResourceHandler(final ResourceHandler resourceHandler) {
        this.resourceHandler = resourceHandler;
    }

    public final ResourceHandler getResourceHandler() {
        return this.resourceHandler;
    }

    /**
     * Follows changes to the main channel on the IPC object, so the request listener sits on
     * whichever channel is current and mainChannel names it.
     */
    final class MainChannelTracker extends IPCChannelAdapter {
        /**
         * Holds the enclosing service, set in the private constructor; it refers to the same
         * object as NetworkService.this.
         */
        private NetworkService owner;

        /**
         * Attaches the shared listener to the new channel, then publishes the channel in
         * mainChannel for the send paths.
         */
        @Override
        public final void onMainChannelAdded(final Channel channel) {
            channel.addChannelListener(this.owner.channelListener);
            this.owner.mainChannel = channel;
        }

        /**
         * Detaches the listener and clears mainChannel, after which sendDelegateConfig sends
         * nothing.
         */
        @Override
        public final void onMainChannelRemoved(final Channel channel) {
            channel.removeChannelListener(this.owner.channelListener);
            this.owner.mainChannel = null;
        }

        private MainChannelTracker() {
            this.owner = NetworkService.this;
        }
    }

    /**
     * Single dispatcher for all network message types. Branches that influence a request write
     * their results into the received message through its setters; notification branches only call
     * the delegate.
     */
    final class RequestMessageListener extends ChannelAdapter {
        @Override
        public final void onMessageReceived(final Message message) {
            final MessageType type;
            // OnBeforeUrlRequest lets the delegate rewrite the URL and, for POST, PUT and PATCH,
            // the body.
            if ((type = message.getType()) == MessageType.OnBeforeUrlRequest) {
                final OnBeforeURLRequestMessage typedMessage = (OnBeforeURLRequestMessage) message;
                // A message for another browser context, or one arriving with no delegate set,
                // passes through unchanged.
                if (typedMessage.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.networkDelegate != null) {
                    try {
                        final long reqId = typedMessage.getRequestId();
                        final String newUrl = typedMessage.getURL();
                        final String method = typedMessage.getMethod();
                        final String originalHeaders = typedMessage.getOriginalHeaders();
                        final byte[] uploadData = typedMessage.getUploadData();
                        final String fileList = typedMessage.getFileList();
                        // The headers are parsed so that Content-Type can be read, and so that a
                        // snapshot joined with CRLF can be compared at the end.
                        final HttpHeadersImpl headers = HttpHeadersImpl.buildFromString(originalHeaders);
                        // This snapshot is taken before any body handling; the final comparison
                        // decides from it whether override headers are sent.
                        final String originalStringHeaders = headers.getStringRepresentation("\r\n");
                        // Stays null for methods other than POST, PUT and PATCH, so a GET, for
                        // example, reaches the delegate with no upload data.
                        UploadData originalUploadData = null;
                        // POST bodies go through the factory, which uses Content-Type and the file
                        // list, so the delegate can receive a structured form rather than raw
                        // bytes.
                        if ("POST".equals(method)) {
                            final String contentType = headers.getHeader("Content-Type");
                            originalUploadData = UploadDataFactory.create(contentType, uploadData, fileList);
                        }
                        // PUT and PATCH bodies are always wrapped as raw bytes, whatever their
                        // Content-Type.
                        if ("PUT".equals(method) || "PATCH".equals(method)) {
                            originalUploadData = new BytesData(uploadData);
                        }
                        // The params carry only request id, URL, method and upload data; headers
                        // are not passed to the delegate in this branch.
                        final BeforeURLRequestParams params = new BeforeURLRequestParams(reqId, newUrl, method, originalUploadData);
                        NetworkService.this.networkDelegate.onBeforeURLRequest(params);
                        // Body write-back: each case compares the delegate's result with the
                        // original and calls setUploadData only when they differ, so an untouched
                        // body leaves the message as received.
                        if ("POST".equals(method)) {
                            final UploadData updatedUploadData;
                            // TextData is re-encoded as UTF-8 and compared byte by byte with the
                            // received body. Text the delegate did not change gives equal bytes,
                            // and nothing is written back.
                            if ((updatedUploadData = params.getUploadData()) instanceof TextData) {
                                UploadDataBuilderCreator.create(updatedUploadData.getType(), headers);
                                final TextData td = (TextData) updatedUploadData;
                                final String updatedText = td.getText();
                                final byte[] bytes = updatedText.getBytes("UTF-8");
                                if (!Arrays.equals(bytes, uploadData)) {
                                    typedMessage.setUploadData(bytes);
                                }
                            } else if (updatedUploadData instanceof MultipartFormData) {
                                // Multipart and plain forms are compared with equals against the
                                // object the factory built, not as bytes.
                                if (!updatedUploadData.equals(originalUploadData)) {
                                    final UploadDataBuilder builder = UploadDataBuilderCreator.create(updatedUploadData.getType(), headers);
                                    final MultipartFormData mfd = (MultipartFormData) updatedUploadData;
                                    // The form is split into plain key/value pairs and file
                                    // entries. The builder turns the pairs into the body and the
                                    // files into a separate file list, and both are written back.
                                    final Map key2value = UploadDataUtils.buildKeyValuesMap(mfd);
                                    final Map key2file = UploadDataUtils.buildFilesMap(mfd);
                                    typedMessage.setUploadData(builder.buildKeyValues(key2value, key2file).getBytes("UTF-8"));
                                    typedMessage.setFileList(builder.buildFileList(key2file));
                                }
                            } else if (updatedUploadData instanceof FormData) {
                                // For a plain form only the encoded key/value body is rebuilt and
                                // written back; no file list is set.
                                if (!updatedUploadData.equals(originalUploadData)) {
                                    final FormData formData = (FormData) updatedUploadData;
                                    final Map key2value = UploadDataUtils.buildKeyValuesMap(formData);
                                    typedMessage.setUploadData(UploadDataBuilderCreator.create(updatedUploadData.getType(), headers).buildKeyValues(key2value).getBytes("UTF-8"));
                                }
                            } else if (updatedUploadData instanceof BytesData && !updatedUploadData.equals(originalUploadData)) {
                                UploadDataBuilderCreator.create(updatedUploadData.getType(), headers);
                                final BytesData bd = (BytesData) updatedUploadData;
                                final byte[] updatedData = bd.getData();
                                if (!Arrays.equals(updatedData, uploadData)) {
                                    typedMessage.setUploadData(updatedData);
                                }
                            }
                        } else {
                            final UploadData updatedUploadData;
                            // For PUT and PATCH only a BytesData result is written back. Any other
                            // type returned by the delegate, or null, is ignored, and other
                            // methods never reach a body write-back.
                            if (("PUT".equals(method) || "PATCH".equals(method)) && (updatedUploadData = params.getUploadData()) instanceof BytesData) {
                                UploadDataBuilderCreator.create(updatedUploadData.getType(), headers);
                                final BytesData bd2 = (BytesData) updatedUploadData;
                                final byte[] updatedData2 = bd2.getData();
                                if (!Arrays.equals(updatedData2, uploadData)) {
                                    typedMessage.setUploadData(updatedData2);
                                }
                            }
                        }
                        // Headers are compared as strings joined with CRLF; an identical string
                        // means no override is set.
                        final String updatedHeaders = headers.getStringRepresentation("\r\n");
                        if (!originalStringHeaders.equals(updatedHeaders)) {
                            typedMessage.setOverrideHeaders(updatedHeaders);
                        }
                        final String updatedUrl;
                        // A null URL in the params, or one equal to the received URL, keeps the
                        // request's location. Any other string becomes the new location.
                        if ((updatedUrl = params.getURL()) != null && !newUrl.equals(updatedUrl)) {
                            typedMessage.setNewLocation(updatedUrl);
                        }
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The NetworkDelegate.onBeforeURLRequest() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnBeforeSendHeaders) {
                final OnBeforeSendHeadersMessage typedMessage2 = (OnBeforeSendHeadersMessage) message;
                if (typedMessage2.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.networkDelegate != null) {
                    try {
                        final String urlToLoad = typedMessage2.getURL();
                        final String method = typedMessage2.getMethod();
                        final long requestId2 = typedMessage2.getRequestId();
                        final String originalHeaders2 = typedMessage2.getOriginalHeaders();
                        final HttpHeadersImpl headers2 = HttpHeadersImpl.buildFromString(originalHeaders2);
                        // Snapshot taken before the delegate call, so edits can be detected
                        // afterwards.
                        final String originalStringHeaders2 = headers2.getStringRepresentation("\r\n");
                        final BeforeSendHeadersParams params2 = new BeforeSendHeadersParams(requestId2, urlToLoad, method, headers2);
                        NetworkService.this.networkDelegate.onBeforeSendHeaders(params2);
                        // The headers are serialized again after the call, and only a differing
                        // string is sent as override headers. Adding a single header, for example,
                        // changes the string and sets the override.
                        final String updatedHeaders2 = headers2.getStringRepresentation("\r\n");
                        if (!originalStringHeaders2.equals(updatedHeaders2)) {
                            typedMessage2.setOverrideHeaders(updatedHeaders2);
                        }
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The NetworkDelegate.onBeforeSendHeaders() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnSendHeaders) {
                // OnSendHeaders is notification only: the headers are parsed for the delegate, but
                // nothing is written back to the message.
                final OnSendHeadersMessage typedMessage3 = (OnSendHeadersMessage) message;
                if (typedMessage3.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.networkDelegate != null) {
                    try {
                        final String urlToLoad2 = typedMessage3.getURL();
                        final String method2 = typedMessage3.getMethod();
                        final String headersString = typedMessage3.getHeaders();
                        final long requestId3 = typedMessage3.getRequestId();
                        final HttpHeadersImpl headers3 = HttpHeadersImpl.buildFromString(headersString);
                        final SendHeadersParams params3 = new SendHeadersParams(requestId3, urlToLoad2, method2, headers3);
                        NetworkService.this.networkDelegate.onSendHeaders(params3);
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The NetworkDelegate.onSendHeaders() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnHeadersReceived) {
                // OnHeadersReceived follows the same pattern as OnBeforeSendHeaders. The delegate
                // sees the response headers through the params, and any difference in the
                // serialized string becomes override headers.
                final OnHeadersReceivedMessage typedMessage4 = (OnHeadersReceivedMessage) message;
                if (typedMessage4.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.networkDelegate != null) {
                    try {
                        final String urlToLoad3 = typedMessage4.getURL();
                        final String method3 = typedMessage4.getMethod();
                        final long requestId4 = typedMessage4.getRequestId();
                        final String originalHeaders2 = typedMessage4.getOriginalHeaders();
                        final HttpHeadersImpl headers2 = HttpHeadersImpl.buildFromString(originalHeaders2);
                        final String originalStringHeaders2 = headers2.getStringRepresentation("\r\n");
                        final HeadersReceivedParams params4 = new HeadersReceivedParams(requestId4, urlToLoad3, method3, headers2);
                        NetworkService.this.networkDelegate.onHeadersReceived(params4);
                        final String updatedHeaders3 = headers2.getStringRepresentation("\r\n");
                        if (!originalStringHeaders2.equals(updatedHeaders3)) {
                            typedMessage4.setOverrideHeaders(updatedHeaders3);
                        }
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The NetworkDelegate.onHeadersReceived() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnBeforeRedirect) {
                // OnBeforeRedirect reports the response code and the redirect target from the
                // message; the message itself is not modified.
                final OnBeforeRedirectMessage typedMessage5 = (OnBeforeRedirectMessage) message;
                if (typedMessage5.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.networkDelegate != null) {
                    try {
                        final String urlToLoad4 = typedMessage5.getURL();
                        final String method4 = typedMessage5.getMethod();
                        final long requestId5 = typedMessage5.getRequestId();
                        final int statusCode = typedMessage5.getResponseCode();
                        final String newUrl2 = typedMessage5.getNewLocation();
                        final BeforeRedirectParams params5 = new BeforeRedirectParams(requestId5, urlToLoad4, method4, statusCode, newUrl2);
                        NetworkService.this.networkDelegate.onBeforeRedirect(params5);
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The NetworkDelegate.onBeforeRedirect() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnResponseStarted) {
                // OnResponseStarted reports the response code to the delegate; notification only.
                final OnResponseStartedMessage typedMessage6 = (OnResponseStartedMessage) message;
                if (typedMessage6.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.networkDelegate != null) {
                    try {
                        final String urlToLoad5 = typedMessage6.getURL();
                        final String method3 = typedMessage6.getMethod();
                        final long requestId6 = typedMessage6.getRequestId();
                        final int statusCode2 = typedMessage6.getResponseCode();
                        final ResponseStartedParams params6 = new ResponseStartedParams(requestId6, urlToLoad5, method3, statusCode2);
                        NetworkService.this.networkDelegate.onResponseStarted(params6);
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The NetworkDelegate.onResponseStarted() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnCompleted) {
                // OnCompleted reports the final status and error; notification only.
                final OnCompletedMessage typedMessage7 = (OnCompletedMessage) message;
                if (typedMessage7.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.networkDelegate != null) {
                    try {
                        // Both enum conversions sit inside the try, so any exception they throw is
                        // logged like a delegate failure and the delegate is not called.
                        final RequestStatus status = RequestStatus.valueOf(typedMessage7.getStatus());
                        NetError error;
                        // An error code that maps to NetError.UNKNOWN reaches the delegate as null
                        // rather than as UNKNOWN.
                        if ((error = NetError.valueOf(typedMessage7.getErrorCode())) == NetError.UNKNOWN) {
                            error = null;
                        }
                        final String urlToLoad6 = typedMessage7.getURL();
                        final String method5 = typedMessage7.getMethod();
                        final long requestId7 = typedMessage7.getRequestId();
                        final int statusCode3 = typedMessage7.getResponseCode();
                        final RequestCompletedParams params7 = new RequestCompletedParams(requestId7, urlToLoad6, method5, statusCode3, status, error);
                        NetworkService.this.networkDelegate.onCompleted(params7);
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The NetworkDelegate.onCompleted() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnRequestDestroyed) {
                // OnRequestDestroyed passes only id, URL and method to the delegate; notification
                // only.
                final OnRequestDestroyedMessage typedMessage8 = (OnRequestDestroyedMessage) message;
                if (typedMessage8.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.networkDelegate != null) {
                    try {
                        final String urlToLoad7 = typedMessage8.getURL();
                        final String method6 = typedMessage8.getMethod();
                        final long requestId8 = typedMessage8.getRequestId();
                        final RequestParams params8 = new RequestParams(requestId8, urlToLoad7, method6);
                        NetworkService.this.networkDelegate.onDestroyed(params8);
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The NetworkDelegate.onDestroyed() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnPACScriptError) {
                // OnPACScriptError carries no request data. The delegate gets the error text and
                // the line number reported in the message.
                final OnPACScriptErrorMessage typedMessage9 = (OnPACScriptErrorMessage) message;
                if (typedMessage9.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.networkDelegate != null) {
                    try {
                        final String errorText = typedMessage9.getErrorText();
                        final int lineNumber = typedMessage9.getLineNumber();
                        final PACScriptErrorParams params9 = new PACScriptErrorParams(lineNumber, errorText);
                        NetworkService.this.networkDelegate.onPACScriptError(params9);
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The NetworkDelegate.onPACScriptError() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnRunAuthDialog) {
                // Authentication is answered by sending a separate CloseAuthDialogMessage that
                // names the dialog id, not by modifying the received message.
                final OnRunAuthDialogMessage typedMessage10 = (OnRunAuthDialogMessage) message;
                if (typedMessage10.getBrowserContextId() == NetworkService.this.browserContextId) {
                    if (NetworkService.this.networkDelegate == null) {
                        // Without a delegate the dialog is closed with the cancel flag true and
                        // empty credentials.
                        NetworkService.this.mainChannel.send(new CloseAuthDialogMessage(MessageUIDGenerator.generate(), NetworkService.this.browserContextId, typedMessage10.getDialogID(), true, "", ""));
                    } else {
                        // The delegate call is deferred to the event queue, so onMessageReceived
                        // returns without waiting for the delegate's answer.
                        NetworkService.this.eventQueue.invokeLater(new Runnable() {
                            // Captures the message so that the queued task reads its fields and
                            // dialog id when it runs.
                            private OnRunAuthDialogMessage authMessage = typedMessage10;

                            @Override
                            public final void run() {
                                try {
                                    final String url = this.authMessage.getURL();
                                    final String host = this.authMessage.getHost();
                                    final boolean isProxy = this.authMessage.isProxy();
                                    final String scheme = this.authMessage.getScheme();
                                    final int port = this.authMessage.getPort();
                                    final String realm = this.authMessage.getRealm();
                                    final AuthRequiredParams params = new AuthRequiredParams(url, host, port, isProxy, scheme, realm);
                                    // A false return from onAuthRequired means cancel. Whatever
                                    // username and password the params hold after the call are
                                    // sent either way.
                                    final boolean cancel = !NetworkService.this.networkDelegate.onAuthRequired(params);
                                    final String username = params.getUsername();
                                    final String password = params.getPassword();
                                    NetworkService.this.mainChannel.send(new CloseAuthDialogMessage(MessageUIDGenerator.generate(), NetworkService.this.browserContextId, this.authMessage.getDialogID(), cancel, username, password));
                                } catch (Exception e) {
                                    // On an exception a close message is still sent, with cancel
                                    // true and empty credentials, so both paths answer the dialog.
                                    NetworkService.this.mainChannel.send(new CloseAuthDialogMessage(MessageUIDGenerator.generate(), NetworkService.this.browserContextId, this.authMessage.getDialogID(), true, "", ""));
                                    NetworkService.logger.log(Level.SEVERE, "The DialogHandler.onAuthRequired() method has thrown exception: ", e);
                                }
                            }
                        });
                    }
                }
            } else if (type == MessageType.OnCanGetCookies) {
                // OnCanGetCookies writes the delegate's boolean answer into the message.
                final OnCanGetCookiesMessage typedMessage11 = (OnCanGetCookiesMessage) message;
                if (typedMessage11.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.networkDelegate != null) {
                    final String url2 = typedMessage11.getURL();
                    // The cookie string is parsed outside the try, so only the delegate call is
                    // guarded. If the delegate throws, setCanGetCookies is never called and the
                    // message keeps the value it arrived with.
                    final List cookies = CookieParser.parseCookiesString(typedMessage11.getCookies());
                    try {
                        typedMessage11.setCanGetCookies(NetworkService.this.networkDelegate.onCanGetCookies(url2, cookies));
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The DialogHandler.onCanGetCookies() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnCanSetCookies) {
                // Same pattern as the get case, with the delegate deciding for the cookies listed
                // in the message.
                final OnCanSetCookiesMessage typedMessage12 = (OnCanSetCookiesMessage) message;
                if (typedMessage12.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.networkDelegate != null) {
                    final String url2 = typedMessage12.getURL();
                    final List cookies = CookieParser.parseCookiesString(typedMessage12.getCookies());
                    try {
                        typedMessage12.setCanSetCookies(NetworkService.this.networkDelegate.onCanSetCookies(url2, cookies));
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The DialogHandler.onCanSetCookies() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnShouldBeginRequest) {
                // OnShouldBeginRequest depends on resourceHandler rather than the delegate, so it
                // runs even when no delegate is set.
                final OnShouldBeginRequestMessage typedMessage13 = (OnShouldBeginRequestMessage) message;
                if (typedMessage13.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.resourceHandler != null) {
                    final String url2 = typedMessage13.getURL();
                    final String method = typedMessage13.getMethod();
                    // The URL, method and resource type are read before the try, so only the
                    // canLoadResource call is guarded.
                    final ResourceType resourceType = ResourceType.valueOf(typedMessage13.getResourceType());
                    try {
                        // Cancel is the inverse of canLoadResource: a false return sets cancel to
                        // true. On an exception setCancel is not called at all.
                        typedMessage13.setCancel(!NetworkService.this.resourceHandler.canLoadResource(new ResourceParams(url2, method, resourceType)));
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The ResourceHandler.canLoadResource() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnBeforeSendProxyHeaders) {
                // OnBeforeSendProxyHeaders applies the header-editing pattern, and additionally
                // reports the proxy bypass, PAC script use, proxy type, host and port.
                final OnBeforeSendProxyHeadersMessage typedMessage14 = (OnBeforeSendProxyHeadersMessage) message;
                if (typedMessage14.getBrowserContextId() == NetworkService.this.browserContextId && NetworkService.this.networkDelegate != null) {
                    try {
                        final String url2 = typedMessage14.getURL();
                        final String method = typedMessage14.getMethod();
                        final long requestId = typedMessage14.getRequestId();
                        final String originalHeaders = typedMessage14.getOriginalHeaders();
                        final boolean didProxyBypass = typedMessage14.isDidProxyBypass();
                        final boolean didUsePacScript = typedMessage14.isDidUsePacScript();
                        final String host2 = typedMessage14.getHost();
                        final int port2 = typedMessage14.getPort();
                        final int schema = typedMessage14.getSchema();
                        final HttpHeadersImpl headers = HttpHeadersImpl.buildFromString(originalHeaders);
                        final String originalStringHeaders = headers.getStringRepresentation("\r\n");
                        // The integer schema from the message is converted to a ProxyType, and
                        // host and port are paired for the params.
                        final ProxyType proxyType = ProxyType.from(schema);
                        final HostPortPair hostPortPair = new HostPortPair(host2, port2);
                        final BeforeSendProxyHeadersParams params2 = new BeforeSendProxyHeadersParams(requestId, url2, method, headers, didProxyBypass, didUsePacScript, proxyType, hostPortPair);
                        NetworkService.this.networkDelegate.onBeforeSendProxyHeaders(params2);
                        // As in the other header branches, only a change in the serialized headers
                        // is written back as override headers.
                        final String updatedHeaders = headers.getStringRepresentation("\r\n");
                        if (!originalStringHeaders.equals(updatedHeaders)) {
                            typedMessage14.setOverrideHeaders(updatedHeaders);
                        }
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The NetworkDelegate.onBeforeSendProxyHeaders() method has thrown exception: ", e);
                    }
                }
            } else if (type == MessageType.OnVerifyCert) {
                // OnVerifyCert is the only branch not filtered by browser context id; any such
                // message is handled while a verifier is set.
                final OnVerifyCertMessage typedMessage15 = (OnVerifyCertMessage) message;
                if (NetworkService.this.certificateVerifier != null) {
                    // certData is a comma-separated record read in this fixed order: encoded data,
                    // subject name, locale flag, valid-from seconds, valid-to seconds, issuer
                    // name, serial data. StringTokenizer treats consecutive commas as one, and it
                    // throws NoSuchElementException when fields run out. This parsing is outside
                    // the try.
                    final StringTokenizer tokenizer = new StringTokenizer(typedMessage15.getCertData(), ",");
                    final String encodedData = tokenizer.nextToken();
                    final String subjectName = tokenizer.nextToken();
                    // Only the exact token 1 counts as true; any other text gives false.
                    final boolean isIssuedByEnglishLocale = tokenizer.nextToken().equals("1");
                    // Both validity bounds are parsed as decimal longs; a token that is not
                    // numeric raises NumberFormatException.
                    final long validFromSeconds = Long.valueOf(tokenizer.nextToken());
                    final long validToSeconds = Long.valueOf(tokenizer.nextToken());
                    final String issuerName = tokenizer.nextToken();
                    final String serialData = tokenizer.nextToken();
                    // The Certificate constructor takes serial data before issuer name, the
                    // reverse of the order in which the tokens are read.
                    final Certificate cert = new Certificate(encodedData, subjectName, isIssuedByEnglishLocale, validFromSeconds, validToSeconds, serialData, issuerName);
                    // Decodes the resultFlags bit mask into named flags, with one test per bit.
                    // Bits not tested here, such as 0x8, 0x200, 0x1000 and 0x40000, are ignored.
                    // For example, 0x6 gives DATE_INVALID and AUTHORITY_INVALID, and 0x81 gives
                    // COMMON_NAME_INVALID and INVALID.
                    final EnumSet<CertificateVerifyFlag> flags = EnumSet.noneOf(CertificateVerifyFlag.class);
                    final int flagsValue = typedMessage15.getResultFlags();
                    if ((flagsValue & 0x1) != 0x0) {
                        flags.add(CertificateVerifyFlag.COMMON_NAME_INVALID);
                    }
                    if ((flagsValue & 0x2) != 0x0) {
                        flags.add(CertificateVerifyFlag.DATE_INVALID);
                    }
                    if ((flagsValue & 0x4) != 0x0) {
                        flags.add(CertificateVerifyFlag.AUTHORITY_INVALID);
                    }
                    if ((flagsValue & 0x10) != 0x0) {
                        flags.add(CertificateVerifyFlag.NO_REVOCATION_MECHANISM);
                    }
                    if ((flagsValue & 0x20) != 0x0) {
                        flags.add(CertificateVerifyFlag.UNABLE_TO_CHECK_REVOCATION);
                    }
                    if ((flagsValue & 0x40) != 0x0) {
                        flags.add(CertificateVerifyFlag.REVOKED);
                    }
                    if ((flagsValue & 0x80) != 0x0) {
                        flags.add(CertificateVerifyFlag.INVALID);
                    }
                    if ((flagsValue & 0x100) != 0x0) {
                        flags.add(CertificateVerifyFlag.WEAK_SIGNATURE_ALGORITHM);
                    }
                    if ((flagsValue & 0x400) != 0x0) {
                        flags.add(CertificateVerifyFlag.NON_UNIQUE_NAME);
                    }
                    if ((flagsValue & 0x800) != 0x0) {
                        flags.add(CertificateVerifyFlag.WEAK_KEY);
                    }
                    if ((flagsValue & 0x2000) != 0x0) {
                        flags.add(CertificateVerifyFlag.PINNED_KEY_MISSING);
                    }
                    if ((flagsValue & 0x4000) != 0x0) {
                        flags.add(CertificateVerifyFlag.NAME_CONSTRAINT_VIOLATION);
                    }
                    if ((flagsValue & 0x8000) != 0x0) {
                        flags.add(CertificateVerifyFlag.VALIDITY_TOO_LONG);
                    }
                    if ((flagsValue & 0x10000) != 0x0) {
                        flags.add(CertificateVerifyFlag.IS_EV);
                    }
                    if ((flagsValue & 0x20000) != 0x0) {
                        flags.add(CertificateVerifyFlag.REV_CHECKING_ENABLED);
                    }
                    if ((flagsValue & 0x80000) != 0x0) {
                        flags.add(CertificateVerifyFlag.SHA1_SIGNATURE_PRESENT);
                    }
                    // The host name is taken from the message itself, not from the certificate
                    // record.
                    final String hostName = typedMessage15.getHostName();
                    final CertificateVerifyParams params10 = new CertificateVerifyParams(hostName, cert, flags);
                    // Only the verifier call is guarded; an exception leaves the message's result
                    // code and flags as received.
                    try {
                        final CertificateVerifyResult result;
                        // INVALID sets result code -207 and flags 128. 128 is 0x80, the bit the
                        // decoding above reads as INVALID.
                        if ((result = NetworkService.this.certificateVerifier.verify(params10)) == CertificateVerifyResult.INVALID) {
                            typedMessage15.setResultCode(-207);
                            typedMessage15.setResultFlags(128);
                        } else if (result == CertificateVerifyResult.OK) {
                            typedMessage15.setResultCode(0);
                            typedMessage15.setResultFlags(0);
                        }
                    } catch (Exception e) {
                        NetworkService.logger.log(Level.SEVERE, "The CertificateVerifier.verify() method has thrown exception: ", e);
                    }
                }
            }
        }
    }
}
