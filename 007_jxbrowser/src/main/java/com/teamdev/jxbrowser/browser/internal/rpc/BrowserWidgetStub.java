/*
 * Sends browser-widget RPC calls over a protobuf RpcChannel and describes that service's messages
 * to the rest of the RPC layer. Each call method takes the method descriptor at a fixed position
 * in the first service of BrowserWidgetProto. It passes the caller's request plus a default
 * response instance, and wraps the typed callback so the channel can hand back a plain Message.
 * requestPrototype and responsePrototype answer by the same positions, 0 to 47. methodDescriptor
 * resolves positions 37 to 47 from message classes through a static map. The positions used in the
 * call methods, both switches and the map must all follow the descriptor's method order, or
 * requests are sent and parsed as the wrong method.
 */
package com.teamdev.jxbrowser.browser.internal.rpc;

import com.teamdev.jxbrowser.deps.com.google.protobuf.BoolValue;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Empty;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Message;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcCallback;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcChannel;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcController;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcUtil;
import com.teamdev.jxbrowser.event.internal.rpc.EventSubscription;
import com.teamdev.jxbrowser.internal.rpc.BrowserId;
import com.teamdev.jxbrowser.internal.rpc.Service;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Its only instance state is the channel given at construction. Descriptor lookups all go through
 * the generated BrowserWidgetProto file descriptor, so two instances over different channels share
 * the same prototypes and class map.
 */
public final class BrowserWidgetStub implements Service {

    /**
     * Keys are raw message classes and values are the descriptors at positions 37 to 47. It is
     * filled once in the static block and only read afterwards. Being a HashMap, its iteration
     * order is unspecified, which matters when more than one key fits the class passed to
     * methodDescriptor.
     */
    private static final Map<Class, Descriptors.MethodDescriptor> classDescriptorMap;

    static {
        // Runs once when the class is initialized. If the service declares fewer methods than a
        // position used below, the list get throws and the class fails to initialize, so every
        // later use of it fails too.
        classDescriptorMap = new HashMap<>();
        // For positions 37 to 41 the key is the same class that responsePrototype returns for that
        // position, while requestPrototype gives EventSubscription. For example, CursorChanged
        // maps to position 37, whose request prototype is EventSubscription and whose response
        // prototype is CursorChanged.
        classDescriptorMap.put(CursorChanged.class, BrowserWidgetProto.getDescriptor().getServices().get(0).getMethods().get(37));
        classDescriptorMap.put(TooltipChanged.class, BrowserWidgetProto.getDescriptor().getServices().get(0).getMethods().get(38));
        classDescriptorMap.put(DropDownCreated.class, BrowserWidgetProto.getDescriptor().getServices().get(0).getMethods().get(39));
        classDescriptorMap.put(DropDownDeleted.class, BrowserWidgetProto.getDescriptor().getServices().get(0).getMethods().get(40));
        classDescriptorMap.put(DragCursorUpdated.class, BrowserWidgetProto.getDescriptor().getServices().get(0).getMethods().get(41));
        // From here to position 47 the key is the nested Request class, whereas both prototype
        // switches return the enclosing class's default instance for the same position. For
        // example, CreateWebDialog.Request maps to 42, and both switches give CreateWebDialog for
        // 42.
        classDescriptorMap.put(CreateWebDialog.Request.class, BrowserWidgetProto.getDescriptor().getServices().get(0).getMethods().get(42));
        classDescriptorMap.put(UpdateSurface.Request.class, BrowserWidgetProto.getDescriptor().getServices().get(0).getMethods().get(43));
        classDescriptorMap.put(UpdateLayer.Request.class, BrowserWidgetProto.getDescriptor().getServices().get(0).getMethods().get(44));
        classDescriptorMap.put(ShowDropdown.Request.class, BrowserWidgetProto.getDescriptor().getServices().get(0).getMethods().get(45));
        classDescriptorMap.put(TakeFocus.Request.class, BrowserWidgetProto.getDescriptor().getServices().get(0).getMethods().get(46));
        classDescriptorMap.put(AccessibilityRequestFocus.Request.class, BrowserWidgetProto.getDescriptor().getServices().get(0).getMethods().get(47));
    }

    /**
     * Shared by every call method and not checked here, so a null channel only shows up as a
     * NullPointerException on the first call.
     */
    private final RpcChannel channel;

    /**
     * Only stores the channel; nothing is sent until a call method runs.
     */
    public BrowserWidgetStub(RpcChannel channel) {
        this.channel = channel;
    }

    /**
     * Sends FocusRequest as position 0. The response prototype and the wrapped callback both use
     * Empty, matching case 0 of each switch. The result reaches done whenever the channel invokes
     * it, so this method returning does not by itself mean the call has completed. The controller
     * is passed to the channel unchanged.
     */
    public void focus(RpcController controller,
                      FocusRequest request,
                      RpcCallback<Empty> done) {
        // descriptorForType() is re-read on each call, so the call addresses the same service the
        // prototype switches describe.
        channel.callMethod(
                descriptorForType().getMethods().get(0),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 1 sends a bare BrowserId, and requestPrototype's case 1 gives BrowserId, so both
     * sides parse the same type.
     */
    public void unfocus(RpcController controller,
                        BrowserId request,
                        RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(1),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 2. Unlike most calls, the answer is an AttachResult, used both as the prototype the
     * channel parses into and as the type done receives.
     */
    public void attach(RpcController controller,
                       AttachRequest request,
                       RpcCallback<AttachResult> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(2),
                controller,
                request,
                AttachResult.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        AttachResult.class,
                        AttachResult.getDefaultInstance()));
    }

    /**
     * Position 3 takes only a BrowserId and answers Empty, the same shape as unfocus; only the
     * descriptor position tells them apart.
     */
    public void detach(RpcController controller,
                       BrowserId request,
                       RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(3),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 4 sends AssignHostWindowRequest, matching requestPrototype case 4, and expects
     * Empty.
     */
    public void assignHostWindow(RpcController controller,
                                 AssignHostWindowRequest request,
                                 RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(4),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Positions 5 to 8 (show, hide, minimize, restore) all send a bare BrowserId and expect Empty.
     * Only the descriptor position distinguishes them, so swapping the get index of two of these
     * would silently swap the actions without any type error.
     */
    public void show(RpcController controller,
                     BrowserId request,
                     RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(5),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 6; identical in shape to show, differing only by position.
     */
    public void hide(RpcController controller,
                     BrowserId request,
                     RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(6),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 7; same BrowserId-in, Empty-out shape as show and hide.
     */
    public void minimize(RpcController controller,
                         BrowserId request,
                         RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(7),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 8; same shape again, the last of the four bare-BrowserId window calls.
     */
    public void restore(RpcController controller,
                        BrowserId request,
                        RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(8),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 9 sends a Display message, which requestPrototype case 9 also yields.
     */
    public void setDisplay(RpcController controller,
                           Display request,
                           RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(9),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 10 sends ViewBounds and answers Empty.
     */
    public void setViewBounds(RpcController controller,
                              ViewBounds request,
                              RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(10),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 11. A bare BrowserId goes out, and a WindowHandle comes back through done, the same
     * type responsePrototype gives for 11.
     */
    public void getChromiumWindowHandle(RpcController controller,
                                        BrowserId request,
                                        RpcCallback<WindowHandle> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(11),
                controller,
                request,
                WindowHandle.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        WindowHandle.class,
                        WindowHandle.getDefaultInstance()));
    }

    /**
     * Positions 12 to 14 carry key events, each with its own request type matching cases 12 to 14
     * of requestPrototype, and all answer Empty.
     */
    public void forwardKeyPress(RpcController controller,
                                KeyPressRequest request,
                                RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(12),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 13, KeyReleaseRequest.
     */
    public void forwardKeyRelease(RpcController controller,
                                  KeyReleaseRequest request,
                                  RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(13),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 14, KeyTypeRequest.
     */
    public void forwardKeyType(RpcController controller,
                               KeyTypeRequest request,
                               RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(14),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Positions 15 to 21 forward mouse events, one request type per position. The answer is always
     * Empty and carries no data, so done only reports that the call finished.
     */
    public void forwardMousePress(RpcController controller,
                                  MousePressRequest request,
                                  RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(15),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 16, MouseReleaseRequest.
     */
    public void forwardMouseRelease(RpcController controller,
                                    MouseReleaseRequest request,
                                    RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(16),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 17, MouseEnterRequest.
     */
    public void forwardMouseEnter(RpcController controller,
                                  MouseEnterRequest request,
                                  RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(17),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 18, MouseExitRequest.
     */
    public void forwardMouseExit(RpcController controller,
                                 MouseExitRequest request,
                                 RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(18),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 19, MouseDragRequest.
     */
    public void forwardMouseDrag(RpcController controller,
                                 MouseDragRequest request,
                                 RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(19),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 20, MouseMoveRequest.
     */
    public void forwardMouseMove(RpcController controller,
                                 MouseMoveRequest request,
                                 RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(20),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 21, MouseWheelRequest, the last of the mouse positions.
     */
    public void forwardMouseWheel(RpcController controller,
                                  MouseWheelRequest request,
                                  RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(21),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 22. NativeKeyEventRequest has a position of its own, separate from the key press,
     * release and type positions 12 to 14.
     */
    public void forwardNativeKeyEvent(RpcController controller,
                                      NativeKeyEventRequest request,
                                      RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(22),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 23 takes only a BrowserId and is answered with an AccessibilityToken message.
     */
    public void getAccessibilityToken(RpcController controller,
                                      BrowserId request,
                                      RpcCallback<AccessibilityToken> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(23),
                controller,
                request,
                AccessibilityToken.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        AccessibilityToken.class,
                        AccessibilityToken.getDefaultInstance()));
    }

    /**
     * Position 24 sends SetParentAccessibilityNodesRequest and answers Empty.
     */
    public void setParentAccessibilityNodes(RpcController controller,
                                            SetParentAccessibilityNodesRequest request,
                                            RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(24),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 25. The answer is a BoolValue wrapper, so done receives a message whose value field
     * holds the result rather than a bare boolean; the default instance passed as prototype holds
     * false.
     */
    public void attachAccessibleWindow(RpcController controller,
                                       AttachAccessibleWindowRequest request,
                                       RpcCallback<BoolValue> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(25),
                controller,
                request,
                BoolValue.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        BoolValue.class,
                        BoolValue.getDefaultInstance()));
    }

    /**
     * Positions 26 to 29 forward touch start, move, end and cancel, each with its own request
     * type, all answered with Empty.
     */
    public void forwardTouchStart(RpcController controller,
                                  TouchStartRequest request,
                                  RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(26),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 27, TouchMoveRequest.
     */
    public void forwardTouchMove(RpcController controller,
                                 TouchMoveRequest request,
                                 RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(27),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 28, TouchEndRequest.
     */
    public void forwardTouchEnd(RpcController controller,
                                TouchEndRequest request,
                                RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(28),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 29, TouchCancelRequest.
     */
    public void forwardTouchCancel(RpcController controller,
                                   TouchCancelRequest request,
                                   RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(29),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Positions 30 to 34 forward drag-and-drop steps (enter, over, leave, drop, end), each
     * answered with Empty.
     */
    public void forwardDragEnter(RpcController controller,
                                 DragEnterRequest request,
                                 RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(30),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 31, DragOverRequest.
     */
    public void forwardDragOver(RpcController controller,
                                DragOverRequest request,
                                RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(31),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 32, DragLeaveRequest.
     */
    public void forwardDragLeave(RpcController controller,
                                 DragLeaveRequest request,
                                 RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(32),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 33, DragDropRequest.
     */
    public void forwardDragDrop(RpcController controller,
                                DragDropRequest request,
                                RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(33),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 34, DragEndRequest.
     */
    public void forwardDragEnd(RpcController controller,
                               DragEndRequest request,
                               RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(34),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 35 reuses AttachRequest, the same request type as attach at position 2, but expects
     * Empty instead of AttachResult. requestPrototype returns AttachRequest for both 2 and 35.
     */
    public void notifyParentWindowChanged(RpcController controller,
                                          AttachRequest request,
                                          RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(35),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Position 36 is the last call method. Positions 37 to 47 have no call method here and are
     * reached only through methodDescriptor and the prototype switches.
     */
    public void setDpiAware(RpcController controller,
                            SetDpiAwareRequest request,
                            RpcCallback<Empty> done) {
        channel.callMethod(
                descriptorForType().getMethods().get(36),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * Always the first service in BrowserWidgetProto's file descriptor. The static map looks up
     * that same service directly, so the call methods, the switches and the map stay aligned only
     * while both point at service 0.
     */
    @Override
    public Descriptors.ServiceDescriptor descriptorForType() {
        return BrowserWidgetProto.getDescriptor().getServices().get(0);
    }

    /**
     * Picks a request prototype only from method.getIndex(), without checking which service the
     * descriptor belongs to, so any descriptor with index 9 gets Display. An index outside 0 to 47
     * throws AssertionError instead of returning null.
     */
    @Override
    public Message requestPrototype(Descriptors.MethodDescriptor method) {
        switch (method.getIndex()) {
            case 0:
                return FocusRequest.getDefaultInstance();
            case 1:
                return BrowserId.getDefaultInstance();
            case 2:
                return AttachRequest.getDefaultInstance();
            case 3:
                return BrowserId.getDefaultInstance();
            case 4:
                return AssignHostWindowRequest.getDefaultInstance();
            case 5:
                return BrowserId.getDefaultInstance();
            case 6:
                return BrowserId.getDefaultInstance();
            case 7:
                return BrowserId.getDefaultInstance();
            case 8:
                return BrowserId.getDefaultInstance();
            case 9:
                return Display.getDefaultInstance();
            case 10:
                return ViewBounds.getDefaultInstance();
            case 11:
                return BrowserId.getDefaultInstance();
            case 12:
                return KeyPressRequest.getDefaultInstance();
            case 13:
                return KeyReleaseRequest.getDefaultInstance();
            case 14:
                return KeyTypeRequest.getDefaultInstance();
            case 15:
                return MousePressRequest.getDefaultInstance();
            case 16:
                return MouseReleaseRequest.getDefaultInstance();
            case 17:
                return MouseEnterRequest.getDefaultInstance();
            case 18:
                return MouseExitRequest.getDefaultInstance();
            case 19:
                return MouseDragRequest.getDefaultInstance();
            case 20:
                return MouseMoveRequest.getDefaultInstance();
            case 21:
                return MouseWheelRequest.getDefaultInstance();
            case 22:
                return NativeKeyEventRequest.getDefaultInstance();
            case 23:
                return BrowserId.getDefaultInstance();
            case 24:
                return SetParentAccessibilityNodesRequest.getDefaultInstance();
            case 25:
                return AttachAccessibleWindowRequest.getDefaultInstance();
            case 26:
                return TouchStartRequest.getDefaultInstance();
            case 27:
                return TouchMoveRequest.getDefaultInstance();
            case 28:
                return TouchEndRequest.getDefaultInstance();
            case 29:
                return TouchCancelRequest.getDefaultInstance();
            case 30:
                return DragEnterRequest.getDefaultInstance();
            case 31:
                return DragOverRequest.getDefaultInstance();
            case 32:
                return DragLeaveRequest.getDefaultInstance();
            case 33:
                return DragDropRequest.getDefaultInstance();
            case 34:
                return DragEndRequest.getDefaultInstance();
            case 35:
                // Same prototype as case 2, since notifyParentWindowChanged also sends
                // AttachRequest.
                return AttachRequest.getDefaultInstance();
            case 36:
                return SetDpiAwareRequest.getDefaultInstance();
            case 37:
                // Positions 37 to 41 all take an EventSubscription request. The event's own type
                // appears only in responsePrototype and as the key in the static map.
                return EventSubscription.getDefaultInstance();
            case 38:
                return EventSubscription.getDefaultInstance();
            case 39:
                return EventSubscription.getDefaultInstance();
            case 40:
                return EventSubscription.getDefaultInstance();
            case 41:
                return EventSubscription.getDefaultInstance();
            case 42:
                // For 42 to 47 the request prototype is the enclosing message type, the same one
                // responsePrototype returns for these positions.
                return CreateWebDialog.getDefaultInstance();
            case 43:
                return UpdateSurface.getDefaultInstance();
            case 44:
                return UpdateLayer.getDefaultInstance();
            case 45:
                return ShowDropdown.getDefaultInstance();
            case 46:
                return TakeFocus.getDefaultInstance();
            case 47:
                return AccessibilityRequestFocus.getDefaultInstance();
            default:
                // Reached for a negative index or any index past 47. AssertionError is an Error,
                // so handlers that catch Exception do not stop it.
                throw new AssertionError("Can't get here.");
        }
    }

    /**
     * Mirrors requestPrototype by index: Empty for most call methods, AttachResult at 2,
     * WindowHandle at 11, AccessibilityToken at 23, BoolValue at 25, and the message type itself
     * from 37 on. Out-of-range indexes throw the same AssertionError.
     */
    @Override
    public Message responsePrototype(Descriptors.MethodDescriptor method) {
        switch (method.getIndex()) {
            case 0:
                return Empty.getDefaultInstance();
            case 1:
                return Empty.getDefaultInstance();
            case 2:
                // AttachResult for attach is the only non-Empty answer among positions 0 to 10.
                return AttachResult.getDefaultInstance();
            case 3:
                return Empty.getDefaultInstance();
            case 4:
                return Empty.getDefaultInstance();
            case 5:
                return Empty.getDefaultInstance();
            case 6:
                return Empty.getDefaultInstance();
            case 7:
                return Empty.getDefaultInstance();
            case 8:
                return Empty.getDefaultInstance();
            case 9:
                return Empty.getDefaultInstance();
            case 10:
                return Empty.getDefaultInstance();
            case 11:
                return WindowHandle.getDefaultInstance();
            case 12:
                return Empty.getDefaultInstance();
            case 13:
                return Empty.getDefaultInstance();
            case 14:
                return Empty.getDefaultInstance();
            case 15:
                return Empty.getDefaultInstance();
            case 16:
                return Empty.getDefaultInstance();
            case 17:
                return Empty.getDefaultInstance();
            case 18:
                return Empty.getDefaultInstance();
            case 19:
                return Empty.getDefaultInstance();
            case 20:
                return Empty.getDefaultInstance();
            case 21:
                return Empty.getDefaultInstance();
            case 22:
                return Empty.getDefaultInstance();
            case 23:
                return AccessibilityToken.getDefaultInstance();
            case 24:
                return Empty.getDefaultInstance();
            case 25:
                // BoolValue for attachAccessibleWindow, matching the callback type of that call
                // method.
                return BoolValue.getDefaultInstance();
            case 26:
                return Empty.getDefaultInstance();
            case 27:
                return Empty.getDefaultInstance();
            case 28:
                return Empty.getDefaultInstance();
            case 29:
                return Empty.getDefaultInstance();
            case 30:
                return Empty.getDefaultInstance();
            case 31:
                return Empty.getDefaultInstance();
            case 32:
                return Empty.getDefaultInstance();
            case 33:
                return Empty.getDefaultInstance();
            case 34:
                return Empty.getDefaultInstance();
            case 35:
                return Empty.getDefaultInstance();
            case 36:
                return Empty.getDefaultInstance();
            case 37:
                // From here on, the response type is the class keyed in the static map for the
                // same position (37 to 41) or that key's enclosing class (42 to 47).
                return CursorChanged.getDefaultInstance();
            case 38:
                return TooltipChanged.getDefaultInstance();
            case 39:
                return DropDownCreated.getDefaultInstance();
            case 40:
                return DropDownDeleted.getDefaultInstance();
            case 41:
                return DragCursorUpdated.getDefaultInstance();
            case 42:
                return CreateWebDialog.getDefaultInstance();
            case 43:
                return UpdateSurface.getDefaultInstance();
            case 44:
                return UpdateLayer.getDefaultInstance();
            case 45:
                return ShowDropdown.getDefaultInstance();
            case 46:
                return TakeFocus.getDefaultInstance();
            case 47:
                return AccessibilityRequestFocus.getDefaultInstance();
            default:
                throw new AssertionError("Can't get here.");
        }
    }

    /**
     * Scans the entries and returns the first whose key is cls itself or a subtype of it, because
     * isAssignableFrom tests cls as the supertype. TooltipChanged.class yields the position-38
     * descriptor. Object.class fits every key, so which descriptor comes back then depends on
     * HashMap order. A null cls throws NullPointerException on the first entry.
     */
    @Override
    public Optional<Descriptors.MethodDescriptor> methodDescriptor(Class cls) {
        for (Map.Entry<Class, Descriptors.MethodDescriptor> entry : classDescriptorMap.entrySet()) {
            if (cls.isAssignableFrom(entry.getKey())) {
                return Optional.of(entry.getValue());
            }
        }
        // Returned when no key is cls or a subtype of it. Positions 0 to 36 have no entries, so
        // their message classes resolve this way unless a key happens to extend them.
        return Optional.empty();
    }
}
