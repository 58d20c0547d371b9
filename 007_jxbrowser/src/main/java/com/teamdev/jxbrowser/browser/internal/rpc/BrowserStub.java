/*
 * Turns typed Java calls into protobuf RpcChannel.callMethod invocations for the first service in
 * BrowserProto, picking each target method by its position in that service. Positions 0 to 21 each
 * have a dedicated caller, which passes the request, a response prototype and a wrapped callback
 * to the channel. Positions 22 to 55 have no caller here and are resolved from message classes
 * through methodDescriptor, using a static table filled once when the class loads.
 * requestPrototype and responsePrototype map an index to message types, so the typed callers, the
 * two switches and the table all depend on the same index order and must change together.
 */
package com.teamdev.jxbrowser.browser.internal.rpc;

import com.teamdev.jxbrowser.capture.internal.rpc.CaptureSessionStarted;
import com.teamdev.jxbrowser.capture.internal.rpc.StartCaptureSession;
import com.teamdev.jxbrowser.card.internal.rpc.SaveCreditCard;
import com.teamdev.jxbrowser.deps.com.google.protobuf.BoolValue;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Empty;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcCallback;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcChannel;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcController;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcUtil;
import com.teamdev.jxbrowser.deps.com.google.protobuf.StringValue;
import com.teamdev.jxbrowser.download.internal.rpc.StartDownload;
import com.teamdev.jxbrowser.event.internal.rpc.EventSubscription;
import com.teamdev.jxbrowser.extensions.internal.rpc.OpenExtensionActionPopup;
import com.teamdev.jxbrowser.internal.rpc.BrowserId;
import com.teamdev.jxbrowser.internal.rpc.FrameId;
import com.teamdev.jxbrowser.internal.rpc.FrameIdList;
import com.teamdev.jxbrowser.internal.rpc.Service;
import com.teamdev.jxbrowser.plugin.internal.rpc.RequestPdfDocumentPassword;
import com.teamdev.jxbrowser.ui.event.internal.rpc.CancelTouch;
import com.teamdev.jxbrowser.ui.event.internal.rpc.EndTouch;
import com.teamdev.jxbrowser.ui.event.internal.rpc.EnterMouse;
import com.teamdev.jxbrowser.ui.event.internal.rpc.ExitMouse;
import com.teamdev.jxbrowser.ui.event.internal.rpc.MoveMouse;
import com.teamdev.jxbrowser.ui.event.internal.rpc.MoveMouseWheel;
import com.teamdev.jxbrowser.ui.event.internal.rpc.MoveTouch;
import com.teamdev.jxbrowser.ui.event.internal.rpc.PressKey;
import com.teamdev.jxbrowser.ui.event.internal.rpc.PressMouse;
import com.teamdev.jxbrowser.ui.event.internal.rpc.ReleaseKey;
import com.teamdev.jxbrowser.ui.event.internal.rpc.ReleaseMouse;
import com.teamdev.jxbrowser.ui.event.internal.rpc.StartTouch;
import com.teamdev.jxbrowser.ui.event.internal.rpc.TypeKey;
import com.teamdev.jxbrowser.ui.internal.rpc.Bitmap;
import com.teamdev.jxbrowser.ui.internal.rpc.Size;
import com.teamdev.jxbrowser.user.internal.rpc.SaveUserDataProfile;
import com.teamdev.jxbrowser.user.internal.rpc.UpdateUserDataProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Implementing Service lets code that holds only that interface get the service descriptor, the
 * prototypes and the class-to-method lookup; the typed callers come on top of it. The only
 * per-instance state is the channel, and the descriptor table is static and shared by all
 * instances.
 */
public final class BrowserStub implements Service {

    /**
     * Every typed call is handed to this channel as is. The stub adds no buffering, retry or error
     * handling, and a null channel is not checked, so it would only fail at the first call.
     */
    private final RpcChannel channel;

    /**
     * Raw-typed table from message class to method descriptor. The static block below fills it,
     * and afterwards only methodDescriptor reads it. Because it is a plain HashMap, its iteration
     * order is unspecified, which matters only when a lookup class matches more than one key. Keys
     * for indices 22 to 35 are the reply types of those methods; keys for 36 to 55 are nested
     * Request classes.
     */
    private static final Map<Class,  Descriptors.MethodDescriptor> classDescriptorMap =
    new HashMap<Class, Descriptors.MethodDescriptor>();
    static {
        // Index 22 starts the event block. Up to 35, requestPrototype gives EventSubscription and
        // responsePrototype gives the class used as the key here, so a lookup leads from a reply
        // type to the method whose reply has that type.
        classDescriptorMap.put(
            BrowserClosed.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(22));
        classDescriptorMap.put(
            BrowserBecameResponsive.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(23));
        classDescriptorMap.put(
            BrowserBecameUnresponsive.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(24));
        classDescriptorMap.put(
            TitleChanged.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(25));
        classDescriptorMap.put(
            FaviconChanged.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(26));
        classDescriptorMap.put(
            MediaStreamCaptureStarted.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(27));
        classDescriptorMap.put(
            MediaStreamCaptureStopped.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(28));
        classDescriptorMap.put(
            StatusChanged.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(29));
        classDescriptorMap.put(
            FocusGained.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(30));
        classDescriptorMap.put(
            FocusLost.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(31));
        classDescriptorMap.put(
            FocusRequested.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(32));
        classDescriptorMap.put(
            ConsoleMessageReceived.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(33));
        classDescriptorMap.put(
            UpdateBoundsRequested.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(34));
        // CaptureSessionStarted comes from the capture package yet sits at index 35 of this
        // service, the last entry whose request prototype is EventSubscription.
        classDescriptorMap.put(
            CaptureSessionStarted.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(35));
        // From index 36 on, the key is the nested Request class, while both prototype switches
        // return the outer message for the same index, such as PressKey at 36. A lookup by
        // PressKey.Request, or by any supertype of it, finds this descriptor.
        classDescriptorMap.put(
            PressKey.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(36));
        classDescriptorMap.put(
            ReleaseKey.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(37));
        classDescriptorMap.put(
            TypeKey.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(38));
        classDescriptorMap.put(
            EnterMouse.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(39));
        classDescriptorMap.put(
            ExitMouse.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(40));
        classDescriptorMap.put(
            MoveMouse.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(41));
        classDescriptorMap.put(
            PressMouse.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(42));
        classDescriptorMap.put(
            ReleaseMouse.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(43));
        classDescriptorMap.put(
            MoveMouseWheel.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(44));
        classDescriptorMap.put(
            StartDownload.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(45));
        classDescriptorMap.put(
            StartTouch.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(46));
        classDescriptorMap.put(
            MoveTouch.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(47));
        classDescriptorMap.put(
            EndTouch.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(48));
        classDescriptorMap.put(
            CancelTouch.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(49));
        classDescriptorMap.put(
            StartCaptureSession.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(50));
        classDescriptorMap.put(
            RequestPdfDocumentPassword.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(51));
        classDescriptorMap.put(
            SaveUserDataProfile.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(52));
        classDescriptorMap.put(
            UpdateUserDataProfile.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(53));
        classDescriptorMap.put(
            OpenExtensionActionPopup.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(54));
        // Index 55 is the highest. The default branches of both switches throw for anything above
        // it, so adding a method means extending this block and both switches together.
        classDescriptorMap.put(
            SaveCreditCard.Request.class,
            BrowserProto.getDescriptor().getServices().get(0).getMethods().get(55));
    }

    /**
     * The channel is only stored, and no call is made until a typed caller runs, so construction
     * does no I/O and cannot fail on the channel.
     */
    public BrowserStub(RpcChannel channel) {
        this.channel = channel;
    }

    /**
     * Sends a SetSizeRequest to method 0 and completes done with an Empty. The descriptor is
     * looked up through descriptorForType on every call, and index 0 must agree with case 0 in
     * requestPrototype and responsePrototype.
     */
    public void setSize(
        RpcController controller,
        SetSizeRequest request,
        RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.Empty> done) {
        // The channel uses the Empty default instance as the prototype for building the reply.
        // generalizeCallback wraps done so it accepts any Message: it casts the reply to Empty, or
        // rebuilds it from the default instance's builder when the cast fails. The same pattern
        // repeats in the callers below, with a different index and reply type.
        channel.callMethod(descriptorForType().getMethods().get(0), controller, request, Empty.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.class,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance()));
    }

    /**
     * Index 1 takes a BrowserId and replies with a Size, matching case 1 in both switches.
     */
    public void getSize(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.ui.internal.rpc.Size> done) {
        channel.callMethod(descriptorForType().getMethods().get(1), controller, request, Size.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.ui.internal.rpc.Size.class,
                com.teamdev.jxbrowser.ui.internal.rpc.Size.getDefaultInstance()));
    }

    /**
     * Index 2 takes a BrowserId and replies with a Display from the os package, which is named in
     * full because it is not imported.
     */
    public void getDisplay(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.os.internal.rpc.Display> done) {
        channel.callMethod(descriptorForType().getMethods().get(2), controller, request, com.teamdev.jxbrowser.os.internal.rpc.Display.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.os.internal.rpc.Display.class,
                com.teamdev.jxbrowser.os.internal.rpc.Display.getDefaultInstance()));
    }

    /**
     * Index 3 sends a UserAgent message. done gets an Empty, so the reply carries no data, only
     * completion.
     */
    public void setUserAgent(
        RpcController controller,
        UserAgent request,
        RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.Empty> done) {
        channel.callMethod(descriptorForType().getMethods().get(3), controller, request, Empty.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.class,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance()));
    }

    /**
     * Index 4 replies with a StringValue wrapper, so callers unwrap the text with getValue().
     */
    public void getUserAgent(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.StringValue> done) {
        channel.callMethod(descriptorForType().getMethods().get(4), controller, request, StringValue.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.deps.com.google.protobuf.StringValue.class,
                com.teamdev.jxbrowser.deps.com.google.protobuf.StringValue.getDefaultInstance()));
    }

    /**
     * Index 5 carries a SetUserAgentMetadataRequest and replies with Empty, while the getter at
     * index 6 takes a bare BrowserId instead.
     */
    public void setUserAgentMetadata(
        RpcController controller,
        SetUserAgentMetadataRequest request,
        RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.Empty> done) {
        channel.callMethod(descriptorForType().getMethods().get(5), controller, request, Empty.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.class,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance()));
    }

    /**
     * Index 6 returns UserAgentMetadata, a type from this same package.
     */
    public void getUserAgentMetadata(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.browser.internal.rpc.UserAgentMetadata> done) {
        channel.callMethod(descriptorForType().getMethods().get(6), controller, request, UserAgentMetadata.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.browser.internal.rpc.UserAgentMetadata.class,
                com.teamdev.jxbrowser.browser.internal.rpc.UserAgentMetadata.getDefaultInstance()));
    }

    /**
     * Index 7 maps a BrowserId to a single FrameId.
     */
    public void getMainFrame(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.internal.rpc.FrameId> done) {
        channel.callMethod(descriptorForType().getMethods().get(7), controller, request, FrameId.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.internal.rpc.FrameId.class,
                com.teamdev.jxbrowser.internal.rpc.FrameId.getDefaultInstance()));
    }

    /**
     * Index 8 takes a TargetFrame rather than a BrowserId, as case 8 of requestPrototype also
     * records, and replies with one FrameId.
     */
    public void getParentFrame(
        RpcController controller,
        TargetFrame request,
        RpcCallback<com.teamdev.jxbrowser.internal.rpc.FrameId> done) {
        channel.callMethod(descriptorForType().getMethods().get(8), controller, request, FrameId.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.internal.rpc.FrameId.class,
                com.teamdev.jxbrowser.internal.rpc.FrameId.getDefaultInstance()));
    }

    /**
     * Index 9 uses the same TargetFrame request as index 8 but replies with a FrameIdList instead
     * of a single id.
     */
    public void getChildFrames(
        RpcController controller,
        TargetFrame request,
        RpcCallback<com.teamdev.jxbrowser.internal.rpc.FrameIdList> done) {
        channel.callMethod(descriptorForType().getMethods().get(9), controller, request, FrameIdList.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.internal.rpc.FrameIdList.class,
                com.teamdev.jxbrowser.internal.rpc.FrameIdList.getDefaultInstance()));
    }

    /**
     * Index 10 has the same request and reply types as index 7, BrowserId to FrameId, at a
     * different position.
     */
    public void getFocusedFrame(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.internal.rpc.FrameId> done) {
        channel.callMethod(descriptorForType().getMethods().get(10), controller, request, FrameId.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.internal.rpc.FrameId.class,
                com.teamdev.jxbrowser.internal.rpc.FrameId.getDefaultInstance()));
    }

    /**
     * Index 11 replies with a FrameIdList like index 9, but its request is a BrowserId alone.
     */
    public void getAllFrames(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.internal.rpc.FrameIdList> done) {
        channel.callMethod(descriptorForType().getMethods().get(11), controller, request, FrameIdList.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.internal.rpc.FrameIdList.class,
                com.teamdev.jxbrowser.internal.rpc.FrameIdList.getDefaultInstance()));
    }

    /**
     * Index 12 replies with a StringValue, like index 4, and callers read the text through
     * getValue().
     */
    public void getRemoteDebuggingUrl(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.StringValue> done) {
        channel.callMethod(descriptorForType().getMethods().get(12), controller, request, StringValue.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.deps.com.google.protobuf.StringValue.class,
                com.teamdev.jxbrowser.deps.com.google.protobuf.StringValue.getDefaultInstance()));
    }

    /**
     * Index 13 sends a ReplaceMisspelledWordRequest and gets back only an Empty.
     */
    public void replaceMisspelledWord(
        RpcController controller,
        ReplaceMisspelledWordRequest request,
        RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.Empty> done) {
        channel.callMethod(descriptorForType().getMethods().get(13), controller, request, Empty.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.class,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance()));
    }

    /**
     * Index 14 takes CloseOptions and is the only caller here whose reply is a BoolValue; done
     * receives the wrapper, read through getValue().
     */
    public void close(
        RpcController controller,
        CloseOptions request,
        RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.BoolValue> done) {
        channel.callMethod(descriptorForType().getMethods().get(14), controller, request, BoolValue.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.deps.com.google.protobuf.BoolValue.class,
                com.teamdev.jxbrowser.deps.com.google.protobuf.BoolValue.getDefaultInstance()));
    }

    /**
     * Index 15 returns a GetBitmapResult from this package, whereas index 16 returns a ui Bitmap
     * directly.
     */
    public void getBitmap(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.browser.internal.rpc.GetBitmapResult> done) {
        channel.callMethod(descriptorForType().getMethods().get(15), controller, request, GetBitmapResult.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.browser.internal.rpc.GetBitmapResult.class,
                com.teamdev.jxbrowser.browser.internal.rpc.GetBitmapResult.getDefaultInstance()));
    }

    /**
     * Index 16 replies with the Bitmap imported from the ui package.
     */
    public void getFavicon(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.ui.internal.rpc.Bitmap> done) {
        channel.callMethod(descriptorForType().getMethods().get(16), controller, request, Bitmap.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.ui.internal.rpc.Bitmap.class,
                com.teamdev.jxbrowser.ui.internal.rpc.Bitmap.getDefaultInstance()));
    }

    /**
     * Index 17 takes a BrowserId and replies with a PresentationRequestResponse from this package.
     */
    public void getDefaultPresentationRequest(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.browser.internal.rpc.PresentationRequestResponse> done) {
        channel.callMethod(descriptorForType().getMethods().get(17), controller, request, PresentationRequestResponse.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.browser.internal.rpc.PresentationRequestResponse.class,
                com.teamdev.jxbrowser.browser.internal.rpc.PresentationRequestResponse.getDefaultInstance()));
    }

    /**
     * Indices 18 and 19 take the same BrowserId and both reply with Empty. Only the index tells
     * them apart, so swapping the two numbers would swap behaviour without any type error.
     */
    public void openDevToolsWindow(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.Empty> done) {
        channel.callMethod(descriptorForType().getMethods().get(18), controller, request, Empty.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.class,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance()));
    }

    /**
     * Index 19 is the counterpart of index 18, with the same request and reply types.
     */
    public void closeDevToolsWindow(
        RpcController controller,
        com.teamdev.jxbrowser.internal.rpc.BrowserId request,
        RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.Empty> done) {
        channel.callMethod(descriptorForType().getMethods().get(19), controller, request, Empty.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.class,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance()));
    }

    /**
     * Index 20 takes a TargetFrame and replies with Empty.
     */
    public void viewFrameSource(
        RpcController controller,
        TargetFrame request,
        RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.Empty> done) {
        channel.callMethod(descriptorForType().getMethods().get(20), controller, request, Empty.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.class,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance()));
    }

    /**
     * Index 21 is the last method with its own caller; it sends a DownloadUrlRequest and waits for
     * Empty.
     */
    public void downloadUrl(
        RpcController controller,
        DownloadUrlRequest request,
        RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.Empty> done) {
        channel.callMethod(descriptorForType().getMethods().get(21), controller, request, Empty.getDefaultInstance(),
            RpcUtil.generalizeCallback(
                done,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.class,
                com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance()));
    }

    /**
     * This is read fresh from BrowserProto on each call. The stub and every index in this file
     * assume the browser service is at position 0 of that file descriptor.
     */
    @Override
    public com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.ServiceDescriptor
        descriptorForType() {
        return BrowserProto.getDescriptor().getServices().get(0);
    }

    /**
     * Picks the request type from the descriptor's getIndex() alone, so a descriptor from another
     * service with the same index would get this service's type. For example, the descriptor at
     * position 14 yields CloseOptions, the same type close passes.
     */
    @Override
    public final com.teamdev.jxbrowser.deps.com.google.protobuf.Message requestPrototype(
        com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.MethodDescriptor method) {
        switch(method.getIndex()) {
            case 0: return SetSizeRequest.getDefaultInstance();
            case 1: return BrowserId.getDefaultInstance();
            case 2: return BrowserId.getDefaultInstance();
            case 3: return UserAgent.getDefaultInstance();
            case 4: return BrowserId.getDefaultInstance();
            case 5: return SetUserAgentMetadataRequest.getDefaultInstance();
            case 6: return BrowserId.getDefaultInstance();
            case 7: return BrowserId.getDefaultInstance();
            case 8: return TargetFrame.getDefaultInstance();
            case 9: return TargetFrame.getDefaultInstance();
            case 10: return BrowserId.getDefaultInstance();
            case 11: return BrowserId.getDefaultInstance();
            case 12: return BrowserId.getDefaultInstance();
            case 13: return ReplaceMisspelledWordRequest.getDefaultInstance();
            case 14: return CloseOptions.getDefaultInstance();
            case 15: return BrowserId.getDefaultInstance();
            case 16: return BrowserId.getDefaultInstance();
            case 17: return BrowserId.getDefaultInstance();
            case 18: return BrowserId.getDefaultInstance();
            case 19: return BrowserId.getDefaultInstance();
            case 20: return TargetFrame.getDefaultInstance();
            case 21: return DownloadUrlRequest.getDefaultInstance();
            // Cases 22 to 35 all use EventSubscription as their request, so the request type alone
            // does not tell these methods apart.
            case 22: return EventSubscription.getDefaultInstance();
            case 23: return EventSubscription.getDefaultInstance();
            case 24: return EventSubscription.getDefaultInstance();
            case 25: return EventSubscription.getDefaultInstance();
            case 26: return EventSubscription.getDefaultInstance();
            case 27: return EventSubscription.getDefaultInstance();
            case 28: return EventSubscription.getDefaultInstance();
            case 29: return EventSubscription.getDefaultInstance();
            case 30: return EventSubscription.getDefaultInstance();
            case 31: return EventSubscription.getDefaultInstance();
            case 32: return EventSubscription.getDefaultInstance();
            case 33: return EventSubscription.getDefaultInstance();
            case 34: return EventSubscription.getDefaultInstance();
            case 35: return EventSubscription.getDefaultInstance();
            // From 36 on, the switch returns the outer message type, not the nested Request class
            // the descriptor table is keyed by.
            case 36: return PressKey.getDefaultInstance();
            case 37: return ReleaseKey.getDefaultInstance();
            case 38: return TypeKey.getDefaultInstance();
            case 39: return EnterMouse.getDefaultInstance();
            case 40: return ExitMouse.getDefaultInstance();
            case 41: return MoveMouse.getDefaultInstance();
            case 42: return PressMouse.getDefaultInstance();
            case 43: return ReleaseMouse.getDefaultInstance();
            case 44: return MoveMouseWheel.getDefaultInstance();
            case 45: return StartDownload.getDefaultInstance();
            case 46: return StartTouch.getDefaultInstance();
            case 47: return MoveTouch.getDefaultInstance();
            case 48: return EndTouch.getDefaultInstance();
            case 49: return CancelTouch.getDefaultInstance();
            case 50: return StartCaptureSession.getDefaultInstance();
            case 51: return RequestPdfDocumentPassword.getDefaultInstance();
            case 52: return SaveUserDataProfile.getDefaultInstance();
            case 53: return UpdateUserDataProfile.getDefaultInstance();
            case 54: return OpenExtensionActionPopup.getDefaultInstance();
            case 55: return SaveCreditCard.getDefaultInstance();
            // Indices outside 0 to 55 reach this branch and raise an AssertionError, which is an
            // Error, so catch blocks for Exception do not intercept it.
            default: throw new AssertionError("Can't get here.");
        }
    }

    /**
     * Returns reply prototypes, mirroring requestPrototype. The type for an index must match the
     * prototype that the typed caller at that index passes to callMethod, such as Size at 1.
     */
    @Override
    public final com.teamdev.jxbrowser.deps.com.google.protobuf.Message responsePrototype(
        com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.MethodDescriptor method) {
        switch(method.getIndex()) {
            case 0: return com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance();
            case 1: return com.teamdev.jxbrowser.ui.internal.rpc.Size.getDefaultInstance();
            case 2: return com.teamdev.jxbrowser.os.internal.rpc.Display.getDefaultInstance();
            case 3: return com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance();
            case 4: return com.teamdev.jxbrowser.deps.com.google.protobuf.StringValue.getDefaultInstance();
            case 5: return com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance();
            case 6: return com.teamdev.jxbrowser.browser.internal.rpc.UserAgentMetadata.getDefaultInstance();
            case 7: return com.teamdev.jxbrowser.internal.rpc.FrameId.getDefaultInstance();
            case 8: return com.teamdev.jxbrowser.internal.rpc.FrameId.getDefaultInstance();
            case 9: return com.teamdev.jxbrowser.internal.rpc.FrameIdList.getDefaultInstance();
            case 10: return com.teamdev.jxbrowser.internal.rpc.FrameId.getDefaultInstance();
            case 11: return com.teamdev.jxbrowser.internal.rpc.FrameIdList.getDefaultInstance();
            case 12: return com.teamdev.jxbrowser.deps.com.google.protobuf.StringValue.getDefaultInstance();
            case 13: return com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance();
            case 14: return com.teamdev.jxbrowser.deps.com.google.protobuf.BoolValue.getDefaultInstance();
            case 15: return com.teamdev.jxbrowser.browser.internal.rpc.GetBitmapResult.getDefaultInstance();
            case 16: return com.teamdev.jxbrowser.ui.internal.rpc.Bitmap.getDefaultInstance();
            case 17: return com.teamdev.jxbrowser.browser.internal.rpc.PresentationRequestResponse.getDefaultInstance();
            case 18: return com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance();
            case 19: return com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance();
            case 20: return com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance();
            case 21: return com.teamdev.jxbrowser.deps.com.google.protobuf.Empty.getDefaultInstance();
            // From 22 to 35, the reply types are the same event messages used as keys in the
            // descriptor table.
            case 22: return BrowserClosed.getDefaultInstance();
            case 23: return BrowserBecameResponsive.getDefaultInstance();
            case 24: return BrowserBecameUnresponsive.getDefaultInstance();
            case 25: return TitleChanged.getDefaultInstance();
            case 26: return FaviconChanged.getDefaultInstance();
            case 27: return MediaStreamCaptureStarted.getDefaultInstance();
            case 28: return MediaStreamCaptureStopped.getDefaultInstance();
            case 29: return StatusChanged.getDefaultInstance();
            case 30: return FocusGained.getDefaultInstance();
            case 31: return FocusLost.getDefaultInstance();
            case 32: return FocusRequested.getDefaultInstance();
            case 33: return ConsoleMessageReceived.getDefaultInstance();
            case 34: return UpdateBoundsRequested.getDefaultInstance();
            case 35: return CaptureSessionStarted.getDefaultInstance();
            // From 36 on, the reply and request prototypes are the same outer type, for example
            // PressKey at 36 in both switches.
            case 36: return PressKey.getDefaultInstance();
            case 37: return ReleaseKey.getDefaultInstance();
            case 38: return TypeKey.getDefaultInstance();
            case 39: return EnterMouse.getDefaultInstance();
            case 40: return ExitMouse.getDefaultInstance();
            case 41: return MoveMouse.getDefaultInstance();
            case 42: return PressMouse.getDefaultInstance();
            case 43: return ReleaseMouse.getDefaultInstance();
            case 44: return MoveMouseWheel.getDefaultInstance();
            case 45: return StartDownload.getDefaultInstance();
            case 46: return StartTouch.getDefaultInstance();
            case 47: return MoveTouch.getDefaultInstance();
            case 48: return EndTouch.getDefaultInstance();
            case 49: return CancelTouch.getDefaultInstance();
            case 50: return StartCaptureSession.getDefaultInstance();
            case 51: return RequestPdfDocumentPassword.getDefaultInstance();
            case 52: return SaveUserDataProfile.getDefaultInstance();
            case 53: return UpdateUserDataProfile.getDefaultInstance();
            case 54: return OpenExtensionActionPopup.getDefaultInstance();
            case 55: return SaveCreditCard.getDefaultInstance();
            default: throw new AssertionError("Can't get here.");
        }
    }

    /**
     * Finds the descriptor by scanning the static table rather than with a direct get, so a
     * supertype can also match. For example, TitleChanged.class matches its own key and returns
     * method 25.
     */
    @Override
    public Optional<com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.MethodDescriptor>
        methodDescriptor(Class cls) {
        for (Map.Entry<Class, com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.MethodDescriptor> entry :
        classDescriptorMap.entrySet()) {
            // The test asks whether the key is cls or a subtype of it, not the reverse, so a
            // subclass of a key does not match that key. With a supertype of several keys, such as
            // Object.class, the first entry the HashMap yields wins, and that order is
            // unspecified.
            if (cls.isAssignableFrom(entry.getKey())) {
                return Optional.of(entry.getValue());
            }
        }
        // Returned when no key is cls or a subtype of it. The raw Class parameter means nothing
        // about cls is checked at compile time.
        return Optional.empty();
    }
}
