/*
 * Client-side proxy for the global shortcuts RPC service: register and unregister send a Shortcut
 * over the supplied RpcChannel and hand the typed reply to a callback. Methods are picked by
 * position in the service descriptor from GlobalShortcutsProto: index 0 is register, 1 is
 * unregister and 2 takes an EventSubscription and answers with ShortcutUsed. Both prototype
 * switches must stay in step with that order. methodDescriptor maps a message class to its method
 * through a static table.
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
import com.teamdev.jxbrowser.event.internal.rpc.EventSubscription;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class GlobalShortcutsStub implements Service {
  /**
   * Carries every call; the stub keeps no other per-instance state.
   */
  private final RpcChannel channel;

  public GlobalShortcutsStub(RpcChannel channel) {
    this.channel = channel;
  }

  /**
   * Keyed by reply message class; filled once in the static block, with ShortcutUsed as its only
   * key.
   */
  private static final Map<Class, Descriptors.MethodDescriptor> classDescriptorMap = new HashMap<>();

  static {
    classDescriptorMap.put(
        ShortcutUsed.class,
        GlobalShortcutsProto.getDescriptor().getServices().get(0).getMethods().get(2)
    );
  }

  public void register(
      RpcController controller,
      Shortcut request,
      RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.BoolValue> done) {
    // The default BoolValue serves as the response prototype for parsing the reply;
    // generalizeCallback adapts the typed callback to the channel's Message callback, merging a
    // reply of another class into a new BoolValue.
    channel.callMethod(
        descriptorForType().getMethods().get(0),
        controller,
        request,
        BoolValue.getDefaultInstance(),
        RpcUtil.generalizeCallback(
            done,
            BoolValue.class,
            BoolValue.getDefaultInstance()));
  }
  public void unregister(
      RpcController controller,
      Shortcut request,
      RpcCallback<com.teamdev.jxbrowser.deps.com.google.protobuf.Empty> done) {
    // Same pattern as register, but method index 1 with Empty as the reply type.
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

  @Override
  public Descriptors.ServiceDescriptor descriptorForType() {
    return  GlobalShortcutsProto.getDescriptor().getServices().get(0);
  }

  @Override
  public Message requestPrototype(Descriptors.MethodDescriptor method) {
    // Any index outside 0 to 2 means a method from another service and ends in an AssertionError.
    switch (method.getIndex()) {
    case 0:
      return Shortcut.getDefaultInstance();
    case 1:
      return Shortcut.getDefaultInstance();
    case 2:
      return EventSubscription.getDefaultInstance();
    default:
      throw new AssertionError("Can't get here.");
    }
  }

  @Override
  public Message responsePrototype(Descriptors.MethodDescriptor method) {
    switch (method.getIndex()) {
    case 0:
      return BoolValue.getDefaultInstance();
    case 1:
      return Empty.getDefaultInstance();
    case 2:
      return ShortcutUsed.getDefaultInstance();
    default:
      throw new AssertionError("Can't get here.");
    }
  }

  @Override
  public Optional<Descriptors.MethodDescriptor> methodDescriptor(Class requestType) {
    // Returns the first entry whose key is requestType or a subtype of it; for example
    // ShortcutUsed.class yields method 2, and an unrelated class gives empty.
    for (Map.Entry<Class, Descriptors.MethodDescriptor> entry : classDescriptorMap.entrySet()) {
      if (requestType.isAssignableFrom(entry.getKey())) {
        return Optional.of(entry.getValue());
      }
    }
    return Optional.empty();
  }
}
