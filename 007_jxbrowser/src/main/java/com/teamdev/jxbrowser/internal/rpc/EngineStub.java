/*
 * Client-side stub for one engine RPC service. Each public call forwards its request to the shared
 * RpcChannel, together with the method descriptor at a fixed index, the default response instance
 * as a parsing prototype, and the caller's typed callback adapted with RpcUtil.generalizeCallback.
 * Indices 0–10 have call methods here. requestPrototype and responsePrototype cover indices 0–14,
 * and methodDescriptor finds 11–14 from their Request classes through a static map. Every
 * hardcoded index must match the method order of the service descriptor; if one shifts, calls go
 * out under the wrong method and prototypes parse the wrong type.
 */
package com.teamdev.jxbrowser.internal.rpc;

import com.teamdev.jxbrowser.deps.com.google.protobuf.BoolValue;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Empty;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Message;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcCallback;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcChannel;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcController;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcUtil;
import com.teamdev.jxbrowser.deps.com.google.protobuf.StringValue;
import com.teamdev.jxbrowser.menu.internal.rpc.MenuItems;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class EngineStub implements Service {

    /**
     * Carries every call. This stub keeps no other state, and the result of each call arrives only
     * through the callback given to the channel.
     */
    private final RpcChannel channel;

    public EngineStub(RpcChannel channel) {
        this.channel = channel;
    }

    /**
     * <pre>
     * Closes the engine with the given ID.
     * </pre>
     */
    public  void close(
            RpcController controller,
            EngineId request,
            RpcCallback<Empty> done) {
        // Index 0 pairs with case 0 in both prototype switches. generalizeCallback hands done the
        // reply as Empty, and per protobuf's RpcUtil it copies a reply of another class into the
        // Empty type first.
        channel.callMethod(
                descriptorForType().getMethods().get(0),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * <pre>
     * Causes the engine to crash.
     * </pre>
     */
    public  void crash(
            RpcController controller,
            Empty request,
            RpcCallback<Empty> done) {
        // Unlike close and restart, crash sends Empty instead of an EngineId, so the channel
        // receives no engine identifier for this call.
        channel.callMethod(
                descriptorForType().getMethods().get(1),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * <pre>
     * Restarts the engine with the given ID.
     * </pre>
     */
    public  void restart(
            RpcController controller,
            EngineId request,
            RpcCallback<Empty> done) {
        // Same shape as close but at index 2. Both take an EngineId and reply with Empty, so only
        // the descriptor index tells the two apart on the channel.
        channel.callMethod(
                descriptorForType().getMethods().get(2),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * <pre>
     * Obtains the directory where crash dumps are stored.
     * </pre>
     */
    public  void getCrashDumpDirectory(
            RpcController controller,
            Empty request,
            RpcCallback<CrashDumpDirectory> done) {
        // Index 3 is one of the calls whose reply carries data. The CrashDumpDirectory prototype
        // tells the channel how to parse it before done receives it.
        channel.callMethod(
                descriptorForType().getMethods().get(3),
                controller,
                request,
                CrashDumpDirectory.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        CrashDumpDirectory.class,
                        CrashDumpDirectory.getDefaultInstance()));
    }

    /**
     * <pre>
     * Sets the app menu.
     * </pre>
     */
    public  void setMainMenu(
            RpcController controller,
            MenuItems request,
            RpcCallback<Empty> done) {
        // The request type, MenuItems, comes from the menu package rather than this one, and
        // requestPrototype case 4 must return the same type.
        channel.callMethod(
                descriptorForType().getMethods().get(4),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * <pre>
     * Hides the app icon from the dock.
     * </pre>
     */
    public  void hideAppInDock(
            RpcController controller,
            EngineId request,
            RpcCallback<Empty> done) {
        // Indices 5 and 6 form a hide/show pair with identical signatures. Swapping the two
        // indices would invert the behaviour with no type error.
        channel.callMethod(
                descriptorForType().getMethods().get(5),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * <pre>
     * Shows the app icon in the dock.
     * </pre>
     */
    public  void showAppInDock(
            RpcController controller,
            EngineId request,
            RpcCallback<Empty> done) {
        // Index 6 must stay the show call. It has the same request and reply types as index 5, so
        // the compiler cannot catch a swap.
        channel.callMethod(
                descriptorForType().getMethods().get(6),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * <pre>
     * Checks whether the app icon is visible in the dock.
     * </pre>
     */
    public  void isAppVisibleInDock(
            RpcController controller,
            EngineId request,
            RpcCallback<BoolValue> done) {
        // The visibility answer arrives wrapped in a BoolValue. A reply without the field set
        // reads as false under proto3 defaults.
        channel.callMethod(
                descriptorForType().getMethods().get(7),
                controller,
                request,
                BoolValue.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        BoolValue.class,
                        BoolValue.getDefaultInstance()));
    }

    /**
     * <pre>
     * Sets text for the dock badge.
     * </pre>
     */
    public  void setDockBadgeText(
            RpcController controller,
            DockBadgeText request,
            RpcCallback<Empty> done) {
        // Index 8 is the only call here whose request is a DockBadgeText, matching case 8 in
        // requestPrototype.
        channel.callMethod(
                descriptorForType().getMethods().get(8),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        Empty.class,
                        Empty.getDefaultInstance()));
    }

    /**
     * <pre>
     * Returns text for the dock badge.
     * </pre>
     */
    public  void getDockBadgeText(
            RpcController controller,
            EngineId request,
            RpcCallback<StringValue> done) {
        // The badge text arrives as a StringValue. An unset value reads as the empty string.
        channel.callMethod(
                descriptorForType().getMethods().get(9),
                controller,
                request,
                StringValue.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        StringValue.class,
                        StringValue.getDefaultInstance()));
    }

    /**
     * <pre>
     * Creates a tray.
     * </pre>
     */
    public  void createTray(
            RpcController controller,
            EngineId request,
            RpcCallback<TrayId> done) {
        // Sends the EngineId and delivers the new tray's identifier to done as a TrayId.
        channel.callMethod(
                descriptorForType().getMethods().get(10),
                controller,
                request,
                TrayId.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        TrayId.class,
                        TrayId.getDefaultInstance()));
    }

    /**
     * Looked up again on every call. Index 1 selects the second service declared in the
     * EngineProto file, so reordering services there would point every method of this stub
     * elsewhere.
     */
    @Override
    public Descriptors.ServiceDescriptor descriptorForType() {
        return EngineProto.getDescriptor().getServices().get(1);
    }

    @Override
    public Message requestPrototype(Descriptors.MethodDescriptor method) {
        // Maps a descriptor index to the message type its request must parse as. For example,
        // index 4 yields MenuItems and index 8 yields DockBadgeText.
        switch (method.getIndex()) {
            case 0:
                return EngineId.getDefaultInstance();
            case 1:
                return Empty.getDefaultInstance();
            case 2:
                return EngineId.getDefaultInstance();
            case 3:
                return Empty.getDefaultInstance();
            case 4:
                return MenuItems.getDefaultInstance();
            case 5:
                return EngineId.getDefaultInstance();
            case 6:
                return EngineId.getDefaultInstance();
            case 7:
                return EngineId.getDefaultInstance();
            case 8:
                return DockBadgeText.getDefaultInstance();
            case 9:
                return EngineId.getDefaultInstance();
            case 10:
                return EngineId.getDefaultInstance();
            case 11:
                // Indices 11–14 return the outer message types, not the nested Request classes
                // used as keys in classDescriptorMap.
                return SelectCustomMenuItem.getDefaultInstance();
            case 12:
                return SelectCustomContextMenuItem.getDefaultInstance();
            case 13:
                return CheckCustomMenuItemState.getDefaultInstance();
            case 14:
                return CheckCustomContextMenuItemState.getDefaultInstance();
            default:
                // Reached for any index above 14, for instance a descriptor taken from a different
                // service that has more methods.
                throw new AssertionError("Can't get here.");
        }
    }

    /**
     * Index for index, this mirrors requestPrototype. For 11–14 it returns the same type as the
     * request side, so one message type serves both directions of those methods.
     */
    @Override
    public Message responsePrototype(Descriptors.MethodDescriptor method) {
        switch (method.getIndex()) {
            case 0:
                return Empty.getDefaultInstance();
            case 1:
                return Empty.getDefaultInstance();
            case 2:
                return Empty.getDefaultInstance();
            case 3:
                return CrashDumpDirectory.getDefaultInstance();
            case 4:
                return Empty.getDefaultInstance();
            case 5:
                return Empty.getDefaultInstance();
            case 6:
                return Empty.getDefaultInstance();
            case 7:
                return BoolValue.getDefaultInstance();
            case 8:
                return Empty.getDefaultInstance();
            case 9:
                return StringValue.getDefaultInstance();
            case 10:
                return TrayId.getDefaultInstance();
            case 11:
                return SelectCustomMenuItem.getDefaultInstance();
            case 12:
                return SelectCustomContextMenuItem.getDefaultInstance();
            case 13:
                return CheckCustomMenuItemState.getDefaultInstance();
            case 14:
                return CheckCustomContextMenuItemState.getDefaultInstance();
            default:
                throw new AssertionError("Can't get here.");
        }
    }

    /**
     * Uses raw Class keys. The map is filled once in the static initializer below and only read
     * after that.
     */
    private static final Map<Class, Descriptors.MethodDescriptor> classDescriptorMap = new HashMap<>();

    static {
        // Each nested Request class maps to the descriptor at indices 11–14 of the same service
        // that descriptorForType returns.
        classDescriptorMap.put(SelectCustomMenuItem.Request.class, EngineProto.getDescriptor().getServices().get(1).getMethods().get(11));
        classDescriptorMap.put(SelectCustomContextMenuItem.Request.class, EngineProto.getDescriptor().getServices().get(1).getMethods().get(12));
        classDescriptorMap.put(CheckCustomMenuItemState.Request.class, EngineProto.getDescriptor().getServices().get(1).getMethods().get(13));
        classDescriptorMap.put(CheckCustomContextMenuItemState.Request.class, EngineProto.getDescriptor().getServices().get(1).getMethods().get(14));
    }

    /**
     * Lets a caller holding only a Request class find the method to use with the channel or the
     * prototype switches.
     */
    @Override
    public Optional<Descriptors.MethodDescriptor> methodDescriptor(Class cls) {
        // Scans the entries in order; no direct lookup is done. A HashMap gives no iteration
        // order, so if cls is a supertype of several keys, whichever such entry the scan meets
        // first wins.
        for (Map.Entry<Class, Descriptors.MethodDescriptor> entry : classDescriptorMap.entrySet()) {
            // The check runs from cls toward the key. Passing
            // CheckCustomMenuItemState.Request.class matches its own key and returns index 13, and
            // an interface that a key implements also matches.
            if (cls.isAssignableFrom(entry.getKey())) {
                return Optional.of(entry.getValue());
            }
        }
        // Returned for any class that is not the same as, or a supertype of, one of the four
        // mapped Request classes.
        return Optional.empty();
    }
}
