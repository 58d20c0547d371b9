/*
 * Builds, when the class loads, the protobuf file descriptor for the tray messages and tray
 * service from an embedded serialized descriptor and the descriptors of the files it depends on.
 * It then takes the five message descriptors by position and pairs each with a field accessor
 * table. Finally it re-reads the descriptor's options with a registry that knows one custom
 * option. Callers reach the result through getDescriptor and the package-private static fields,
 * and TrayStub reads service 0 and its methods from it.
 */
package com.teamdev.jxbrowser.internal.rpc;

import com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors;
import com.teamdev.jxbrowser.deps.com.google.protobuf.EmptyProto;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite;
import com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3;
import com.teamdev.jxbrowser.deps.com.google.protobuf.WrappersProto;
import com.teamdev.jxbrowser.event.internal.rpc.EventSubscriptionProto;
import com.teamdev.jxbrowser.menu.internal.rpc.MenuProto;

public final class TrayProto {
  /**
   * Each descriptor and accessor-table pair below is assigned exactly once in the static block, by
   * message position 0 to 4, in the order declared here.
   */
  static final Descriptors.Descriptor
      internal_static_rpc_TrayImage_descriptor;
  /**
   * The accessor table joins a message descriptor with the camel-case names of its fields, which
   * the protobuf runtime uses to find the message class's accessor methods.
   */
  static final
  GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_TrayImage_fieldAccessorTable;
  static final Descriptors.Descriptor
      internal_static_rpc_TrayMenu_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_TrayMenu_fieldAccessorTable;
  static final Descriptors.Descriptor
      internal_static_rpc_TrayTooltip_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_TrayTooltip_fieldAccessorTable;
  static final Descriptors.Descriptor
      internal_static_rpc_TrayTitle_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_TrayTitle_fieldAccessorTable;
  static final Descriptors.Descriptor
      internal_static_rpc_TrayClicked_descriptor;
  static final
  GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_TrayClicked_fieldAccessorTable;

  /**
   * Only static state lives here, so no instances are made.
   */
  private TrayProto() {}

  /**
   * No extensions are declared for this file, so registering does nothing.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Narrows the full registry to its lite type and delegates, so both overloads share one empty
   * body.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }

  /**
   * The static block assigns the descriptor before it first calls this method, so calls made later
   * in that block see a built descriptor.
   */
  public static Descriptors.FileDescriptor
  getDescriptor() {
    return descriptor;
  }

  /**
   * Assigned once in the static block, and every later lookup in that block goes through it.
   */
  private static com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
      descriptor;

  static {
    // Serialized file descriptor, split into joined literals; the protobuf runtime parses it, so
    // any edit must keep it a valid encoding.
    String[] descriptorData = {
        "\n\023rpc/tray/tray.proto\022\003rpc\032\033google/protob" +
            "uf/empty.proto\032\036google/protobuf/wrappers" +
            ".proto\032\021rpc/options.proto\032\025rpc/identifie" +
            "rs.proto\032\023rpc/menu/menu.proto\032\034rpc/event" +
            "_subscription.proto\"8\n\tTrayImage\022\030\n\007tra" +
            "y_id\030\001 \001(\0132\007.TrayId\022\021\n\tfile_path\030\002 \001(\t\"" +
            "B\n\010TrayMenu\022\030\n\007tray_id\030\001 \001(\0132\007.TrayId\022\034\n" +
            "\004menu\030\002 \001(\0132\016.rpc.MenuItems\"5\n\013TrayToolt" +
            "ip\022\030\n\007tray_id\030\001 \001(\0132\007.TrayId\022\014\n\004text\030\002 \001(" +
            "\t\"4\n\tTrayTitle\022\030\n\007tray_id\030\001 \001(\0132\007.TrayId\022" +
            "\r\n\005value\030\002 \001(\t\"\'\n\013TrayClicked\022\030\n\007tray_id" +
            "\030\001 \001(\0132\007.TrayId2\341\003\n\004Tray\0222\n\010SetImage\022\016.rp" +
            "c.TrayImage\032\026.google.protobuf.Empty\0220\n\007S" +
            "etMenu\022\r.rpc.TrayMenu\032\026.google.protobuf.E" +
            "mpty\0222\n\010SetTitle\022\016.rpc.TrayTitle\032\026.google" +
            ".protobuf.Empty\0221\n\010GetTitle\022\007.TrayId\032\034.go" +
            "ogle.protobuf.StringValue\0226\n\nSetTooltip\022\020" +
            ".rpc.TrayTooltip\032\026.google.protobuf.Empty\022" +
            "3\n\nGetTooltip\022\007.TrayId\032\034.google.protobuf" +
            ".StringValue\022*\n\007Destroy\022\007.TrayId\032\026.google" +
            ".protobuf.Empty\0222\n\013IsDestroyed\022\007.TrayId\032" +
            "\032.google.protobuf.BoolValue\022?\n\017WhenTrayCl" +
            "icked\022\026.rpc.EventSubscription\032\020.rpc.Tray" +
            "Clicked(\0010\001B^\n\"com.teamdev.jxbrowser.inte" +
            "rnal.rpcB\tTrayProtoP\001\252\002\035DotNetBrowser.Ui" +
            ".Internal.Rpc\222\344\032\tTrayProtob\006proto3"
    };
    // The dependency array must supply every file the serialized data imports, or building the
    // descriptor fails.
    descriptor = Descriptors.FileDescriptor
        .internalBuildGeneratedFileFrom(descriptorData,
            new Descriptors.FileDescriptor[]{
                EmptyProto.getDescriptor(),
                WrappersProto.getDescriptor(),
                OptionsProto.getDescriptor(),
                IdentifiersProto.getDescriptor(),
                MenuProto.getDescriptor(),
                EventSubscriptionProto.getDescriptor(),
            });
    // Message types are taken by index, so 0 to 4 must follow the message order in the serialized
    // data: image, menu, tooltip, title, clicked.
    internal_static_rpc_TrayImage_descriptor =
        getDescriptor().getMessageTypes().get(0);
    // Names follow field order; for the image message, field 1 is the tray id and field 2 the file
    // path.
    internal_static_rpc_TrayImage_fieldAccessorTable = new
        GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_TrayImage_descriptor,
        new String[]{"TrayId", "FilePath",});
    internal_static_rpc_TrayMenu_descriptor =
        getDescriptor().getMessageTypes().get(1);
    internal_static_rpc_TrayMenu_fieldAccessorTable = new
        GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_TrayMenu_descriptor,
        new String[]{"TrayId", "Menu",});
    // Tooltip is message 2 and title is message 3, the reverse of the order in which TrayStub's
    // set calls appear; these indices follow the file's message order, not the service's method
    // order.
    internal_static_rpc_TrayTooltip_descriptor =
        getDescriptor().getMessageTypes().get(2);
    internal_static_rpc_TrayTooltip_fieldAccessorTable = new
        GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_TrayTooltip_descriptor,
        new String[]{"TrayId", "Text",});
    internal_static_rpc_TrayTitle_descriptor =
        getDescriptor().getMessageTypes().get(3);
    internal_static_rpc_TrayTitle_fieldAccessorTable = new
        GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_TrayTitle_descriptor,
        new String[]{"TrayId", "Value",});
    internal_static_rpc_TrayClicked_descriptor =
        getDescriptor().getMessageTypes().get(4);
    // The click message carries only the tray id.
    internal_static_rpc_TrayClicked_fieldAccessorTable = new
        GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_TrayClicked_descriptor,
        new String[]{"TrayId",});
    // With csharpOuterClassname registered, the update re-parses the file options so that option
    // reads as a known extension rather than an unknown field.
    com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry registry =
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry.newInstance();
    registry.add(OptionsProto.csharpOuterClassname);
    com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(descriptor, registry);
    // These calls make sure each dependency class has been initialized; their results are
    // discarded.
    EmptyProto.getDescriptor();
    WrappersProto.getDescriptor();
    OptionsProto.getDescriptor();
    IdentifiersProto.getDescriptor();
    MenuProto.getDescriptor();
    EventSubscriptionProto.getDescriptor();
  }
}
