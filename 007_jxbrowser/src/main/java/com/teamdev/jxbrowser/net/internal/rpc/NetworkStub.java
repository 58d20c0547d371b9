/*
 * Maps the first service of NetworkProto onto concrete protobuf message types, so that generic RPC
 * code can build and route calls on the network service. The descriptor, the request prototypes
 * and the response prototypes all key off the method index, so the order in the static table, the
 * switch cases and the service definition must agree. Indices 0 to 6 take an EventSubscription and
 * yield an event message, while 7 to 12 use the same message type for request and response.
 * methodDescriptor looks up an event class in the static table to find the method that carries it.
 */
package com.teamdev.jxbrowser.net.internal.rpc;

import com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.MethodDescriptor;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.ServiceDescriptor;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Message;
import com.teamdev.jxbrowser.deps.com.google.protobuf.RpcChannel;
import com.teamdev.jxbrowser.event.internal.rpc.EventSubscription;
import com.teamdev.jxbrowser.internal.rpc.Service;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class NetworkStub implements Service {

  private final RpcChannel channel;

  public NetworkStub(RpcChannel channel) {
    this.channel = channel;
  }

  /**
   * Shared by every instance and filled once at class load. Keys are event classes for indices 0
   * to 6 and nested Request classes for 7 to 12, each mapped to the method at the same index.
   */
  private static final Map<Class, MethodDescriptor>
    classDescriptorMap = new HashMap<>();

  static {
    // Each entry takes its method by position, so entry n here must line up with case n in both
    // prototype switches.
    classDescriptorMap.put(ResponseStarted.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(0));
    classDescriptorMap.put(RequestCompleted.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(1));
    classDescriptorMap.put(RequestDestroyed.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(2));
    classDescriptorMap.put(PacScriptErrorReceived.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(3));
    classDescriptorMap.put(RedirectResponseCodeReceived.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(4));
    classDescriptorMap.put(ResponseBytesReceived.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(5));
    classDescriptorMap.put(NetworkChanged.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(6));
    classDescriptorMap.put(ReceiveHeaders.Request.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(7));
    classDescriptorMap.put(BeforeUrlRequest.Request.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(8));
    classDescriptorMap.put(BeforeSendUploadData.Request.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(9));
    classDescriptorMap.put(BeforeStartTransaction.Request.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(10));
    classDescriptorMap.put(CanGetCookies.Request.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(11));
    classDescriptorMap.put(CanSetCookie.Request.class, NetworkProto.getDescriptor().getServices().get(0).getMethods().get(12));
  }

  @Override
  public final ServiceDescriptor descriptorForType() {
    return NetworkProto.getDescriptor().getServices().get(0);
  }

  @Override
  public final Message requestPrototype(MethodDescriptor method) {
    // getIndex is the method's position within the service. For example, index 3 selects an
    // EventSubscription request here and a PacScriptErrorReceived response below.
    switch (method.getIndex()) {
      case 0: return EventSubscription.getDefaultInstance();
      case 1: return EventSubscription.getDefaultInstance();
      case 2: return EventSubscription.getDefaultInstance();
      case 3: return EventSubscription.getDefaultInstance();
      case 4: return EventSubscription.getDefaultInstance();
      case 5: return EventSubscription.getDefaultInstance();
      case 6: return EventSubscription.getDefaultInstance();
      // From index 7 on, the request prototype is the same outer message type as the response.
      case 7: return ReceiveHeaders.getDefaultInstance();
      case 8: return BeforeUrlRequest.getDefaultInstance();
      case 9: return BeforeSendUploadData.getDefaultInstance();
      case 10: return BeforeStartTransaction.getDefaultInstance();
      case 11: return CanGetCookies.getDefaultInstance();
      case 12: return CanSetCookie.getDefaultInstance();
      // Reached only for an index outside 0 to 12, which means a descriptor from a service with
      // more methods than this switch covers.
      default: throw new AssertionError("Can't get here.");
    }
  }

  @Override
  public final Message responsePrototype(MethodDescriptor method) {
    switch (method.getIndex()) {
      case 0: return ResponseStarted.getDefaultInstance();
      case 1: return RequestCompleted.getDefaultInstance();
      case 2: return RequestDestroyed.getDefaultInstance();
      case 3: return PacScriptErrorReceived.getDefaultInstance();
      case 4: return RedirectResponseCodeReceived.getDefaultInstance();
      case 5: return ResponseBytesReceived.getDefaultInstance();
      case 6: return NetworkChanged.getDefaultInstance();
      case 7: return ReceiveHeaders.getDefaultInstance();
      case 8: return BeforeUrlRequest.getDefaultInstance();
      case 9: return BeforeSendUploadData.getDefaultInstance();
      case 10: return BeforeStartTransaction.getDefaultInstance();
      case 11: return CanGetCookies.getDefaultInstance();
      case 12: return CanSetCookie.getDefaultInstance();
      default: throw new AssertionError("Can't get here.");
    }
  }

  @Override
  public Optional<MethodDescriptor> methodDescriptor(Class eventClass) {
    // Returns the first entry whose key is eventClass or a subtype of it, so passing
    // CanSetCookie.Request.class yields method 12. A supertype shared by several keys matches more
    // than one entry, and HashMap iteration picks among them in no fixed order.
    for(Map.Entry<Class, MethodDescriptor> entry : classDescriptorMap.entrySet()) {
      if (eventClass.isAssignableFrom(entry.getKey())) {
        return Optional.of(entry.getValue());
      }
    }

    // Empty when no key is assignable to eventClass, for example a class that is not one of the
    // mapped message types.
    return Optional.empty();
  }
}
