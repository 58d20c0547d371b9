/*
 * Sends tray requests over an RpcChannel. Each call method takes the method descriptor at a fixed
 * index of service 0 in TrayProto, passes the request and an empty response prototype, and adapts
 * its typed callback. requestPrototype and responsePrototype map the same indices to message
 * types, and methodDescriptor maps an event class to method 8, which has no call method here. The
 * index in each call, the switch cases and the static map must all agree with the service's method
 * order. The only state is one channel per stub and a static map filled once.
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
import com.teamdev.jxbrowser.event.internal.rpc.EventSubscription;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class TrayStub implements Service {

    /**
     * Maps an event message class to its method and holds only the TrayClicked entry; it is
     * written during class initialization and afterwards only read.
     */
    private static final Map<Class, Descriptors.MethodDescriptor> classDescriptorMap = new HashMap<>();

    /**
     * Every call goes through this channel; a stub holds no other state.
     */
    private final RpcChannel channel;

    static {
        // Method 8 is the last index handled; the switches below give it an EventSubscription
        // request and a TrayClicked response.
        classDescriptorMap.put(
                TrayClicked.class,
                TrayProto.getDescriptor().getServices().get(0).getMethods().get(8)
        );
    }

    /**
     * The channel is not checked here, so a null channel fails only on the first call.
     */
    public TrayStub(RpcChannel channel) {
        this.channel = channel;
    }

    /**
     * Method 0. The channel uses the Empty default instance as a prototype to parse the reply, and
     * generalizeCallback lets the typed callback accept any Message, converting a reply of another
     * class into Empty.
     */
    public void setImage(
            RpcController controller,
            TrayImage request,
            RpcCallback<Empty> done
    ) {
        channel.callMethod(
                descriptorForType().getMethods().get(0),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        Empty.class,
                        Empty.getDefaultInstance()
                )
        );
    }

    /**
     * Method 1, with the same reply handling as setImage.
     */
    public void setMenu(
            RpcController controller,
            TrayMenu request,
            RpcCallback<Empty> done
    ) {
        channel.callMethod(
                descriptorForType().getMethods().get(1),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        Empty.class,
                        Empty.getDefaultInstance()
                )
        );
    }

    /**
     * Method 2; the title message itself is message 3 in TrayProto.
     */
    public void setTitle(
            RpcController controller,
            TrayTitle request,
            RpcCallback<Empty> done
    ) {
        channel.callMethod(
                descriptorForType().getMethods().get(2),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        Empty.class,
                        Empty.getDefaultInstance()
                )
        );
    }

    /**
     * Method 3; the request is a bare TrayId, and the title comes back inside a StringValue.
     */
    public void getTitle(
            RpcController controller,
            TrayId request,
            RpcCallback<StringValue> done
    ) {
        channel.callMethod(
                descriptorForType().getMethods().get(3),
                controller,
                request,
                StringValue.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        StringValue.class,
                        StringValue.getDefaultInstance()
                )
        );
    }

    /**
     * Method 4, although the tooltip message is message 2 in TrayProto.
     */
    public void setTooltip(
            RpcController controller,
            TrayTooltip request,
            RpcCallback<Empty> done
    ) {
        channel.callMethod(
                descriptorForType().getMethods().get(4),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        Empty.class,
                        Empty.getDefaultInstance()
                )
        );
    }

    /**
     * Method 5; it mirrors getTitle, with the tooltip text inside a StringValue.
     */
    public void getTooltip(
            RpcController controller,
            TrayId request,
            RpcCallback<StringValue> done
    ) {
        channel.callMethod(
                descriptorForType().getMethods().get(5),
                controller,
                request,
                StringValue.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        StringValue.class,
                        StringValue.getDefaultInstance()
                )
        );
    }

    /**
     * Method 6; the reply is empty, so success is known only from the callback and controller.
     */
    public void destroy(
            RpcController controller,
            TrayId request,
            RpcCallback<Empty> done
    ) {
        channel.callMethod(
                descriptorForType().getMethods().get(6),
                controller,
                request,
                Empty.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        Empty.class,
                        Empty.getDefaultInstance()
                )
        );
    }

    /**
     * Method 7; the answer comes back inside a BoolValue.
     */
    public void isDestroyed(
            RpcController controller,
            TrayId request,
            RpcCallback<BoolValue> done
    ) {
        channel.callMethod(
                descriptorForType().getMethods().get(7),
                controller,
                request,
                BoolValue.getDefaultInstance(),
                RpcUtil.generalizeCallback(
                        done,
                        BoolValue.class,
                        BoolValue.getDefaultInstance()
                )
        );
    }


    /**
     * Looked up again on each call; the stub assumes its service is the first one in TrayProto's
     * file.
     */
    @Override
    public Descriptors.ServiceDescriptor descriptorForType() {
        return TrayProto.getDescriptor().getServices().get(0);
    }

    /**
     * Returns an empty request of the type the method expects. Indices 3, 5, 6 and 7 all take a
     * TrayId, and any index outside 0 to 8 throws AssertionError.
     */
    @Override
    public Message requestPrototype(Descriptors.MethodDescriptor method) {
        switch (method.getIndex()) {
            case 0:
                return TrayImage.getDefaultInstance();
            case 1:
                return TrayMenu.getDefaultInstance();
            case 2:
                return TrayTitle.getDefaultInstance();
            case 3:
                return TrayId.getDefaultInstance();
            case 4:
                return TrayTooltip.getDefaultInstance();
            case 5:
                return TrayId.getDefaultInstance();
            case 6:
                return TrayId.getDefaultInstance();
            case 7:
                return TrayId.getDefaultInstance();
            case 8:
                return EventSubscription.getDefaultInstance();
        }
        throw new AssertionError("Can't get here.");
    }

    /**
     * Returns the response prototypes used by the call methods above, plus TrayClicked for method
     * 8; any other index throws AssertionError.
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
                return StringValue.getDefaultInstance();
            case 4:
                return Empty.getDefaultInstance();
            case 5:
                return StringValue.getDefaultInstance();
            case 6:
                return Empty.getDefaultInstance();
            case 7:
                return BoolValue.getDefaultInstance();
            case 8:
                return TrayClicked.getDefaultInstance();
        }
        throw new AssertionError("Can't get here.");
    }

    /**
     * Returns the first method whose event class is cls or a subtype of it. For example,
     * TrayClicked.class and Message.class both give method 8, and an unrelated class gives empty.
     * With one entry, HashMap order cannot change the result.
     */
    @Override
    public Optional<Descriptors.MethodDescriptor> methodDescriptor(Class cls) {
        for (Map.Entry<Class, Descriptors.MethodDescriptor> entry : classDescriptorMap.entrySet()) {
            if (cls.isAssignableFrom(entry.getKey())) {
                return Optional.of(entry.getValue());
            }
        }
        return Optional.empty();
    }
}
