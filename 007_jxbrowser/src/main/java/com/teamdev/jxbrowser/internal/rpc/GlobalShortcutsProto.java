/*
 * Builds the protobuf file descriptor for the global shortcuts RPC definitions once, when the
 * class loads, from an embedded serialized descriptor plus the descriptors of the files it depends
 * on, and returns it through getDescriptor. The same static block derives the descriptor and
 * reflective field accessor table for the ShortcutUsed message, whose fields are reached as
 * EngineId and Shortcut. It then re-resolves options against a registry holding the C# outer class
 * name extension. Other classes in this package, such as the stub, look up services and message
 * types in this descriptor by position.
 */
package com.teamdev.jxbrowser.internal.rpc;

import com.teamdev.jxbrowser.event.internal.rpc.EventSubscriptionProto;

public final class GlobalShortcutsProto {
  /**
   * Private constructor blocks instantiation, since the class only holds static descriptor state.
   */
  private GlobalShortcutsProto() {}

  /**
   * Nothing is declared as an extension here, so registering into a lite registry adds nothing.
   */
  public static void registerAllExtensions(
      com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Delegates to the lite overload; the cast only picks that overload, because ExtensionRegistry
   * extends ExtensionRegistryLite.
   */
  public static void registerAllExtensions(
      com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * Set in the static block; callers read it only after class initialization has finished.
   */
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_ShortcutUsed_descriptor;
  static final
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_ShortcutUsed_fieldAccessorTable;

  /**
   * Returns the descriptor assigned in the static initializer, so it is non-null for any caller
   * outside that block.
   */
  public static com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // One serialized descriptor split into concatenated literals; it is parsed as a whole, so the
    // pieces must stay in order and unedited.
    String[] descriptorData = {
      "\n$rpc/shortcuts/global_shortcuts.proto\022\003rpc" +
      "\032\033google/protobuf/empty.proto\032\036google/pr" +
      "otobuf/wrappers.proto\032\034rpc/event_subscri" +
      "ption.proto\032\025rpc/identifiers.proto\032\021rpc/o" +
      "ptions.proto\032\034rpc/shortcuts/shortcut.pro" +
      "to\"M\n\014ShortcutUsed\022\034\n\tengine_id\030\001 \001(\0132\t." +
      "EngineId\022\037\n\010shortcut\030\002 \001(\0132\r.rpc.Shortcu" +
      "t2\300\001\n\017GlobalShortcuts\0225\n\010Register\022\r.rpc." +
      "Shortcut\032\032.google.protobuf.BoolValue\0223\n\n" +
      "Unregister\022\r.rpc.Shortcut\032\026.google.proto" +
      "buf.Empty\022A\n\020WhenShortcutUsed\022\026.rpc.Even" +
      "tSubscription\032\021.rpc.ShortcutUsed(\0010\001Bq\n\"c" +
      "om.teamdev.jxbrowser.internal.rpcB\024Globa" +
      "lShortcutsProtoP\001\252\002\032DotNetBrowser.Intern" +
      "al.Rpc\222\344\032\024GlobalShortcutsProtob\006proto3"
    };
    // The dependency array lets type references inside the descriptor resolve to descriptors that
    // are already built; a missing dependency would make the build fail.
    descriptor = com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor[] {
          com.teamdev.jxbrowser.deps.com.google.protobuf.EmptyProto.getDescriptor(),
          com.teamdev.jxbrowser.deps.com.google.protobuf.WrappersProto.getDescriptor(),
          EventSubscriptionProto.getDescriptor(),
          IdentifiersProto.getDescriptor(),
          OptionsProto.getDescriptor(),
          ShortcutProto.getDescriptor(),
        });
    // Index 0 assumes ShortcutUsed is the first message type declared in the file.
    internal_static_rpc_ShortcutUsed_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Names must follow field declaration order, because the table binds each name to the field at
    // the same position for reflective get and set calls.
    internal_static_rpc_ShortcutUsed_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_ShortcutUsed_descriptor,
        new String[] { "EngineId", "Shortcut", });
    // Registering csharpOuterClassname lets the update step reparse file options so that this
    // custom option becomes a known field instead of unknown data.
    com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry extensionRegistry =
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry.newInstance();
    extensionRegistry.add(OptionsProto.csharpOuterClassname);
    com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(descriptor, extensionRegistry);
    // These repeated lookups only ensure that each dependency class has been initialized; the
    // descriptors were already built above.
    com.teamdev.jxbrowser.deps.com.google.protobuf.EmptyProto.getDescriptor();
    com.teamdev.jxbrowser.deps.com.google.protobuf.WrappersProto.getDescriptor();
    EventSubscriptionProto.getDescriptor();
    IdentifiersProto.getDescriptor();
    OptionsProto.getDescriptor();
    ShortcutProto.getDescriptor();
  }
}
