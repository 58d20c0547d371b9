package com.teamdev.jxbrowser.internal.rpc;

import com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors;
import com.teamdev.jxbrowser.deps.com.google.protobuf.EmptyProto;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite;
import com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3;
import com.teamdev.jxbrowser.deps.com.google.protobuf.WrappersProto;
import com.teamdev.jxbrowser.internal.licensing.LicensesProto;
import com.teamdev.jxbrowser.menu.internal.rpc.MenuProto;

public final class EngineProto {
    private EngineProto() {
    }

    static final Descriptors.Descriptor
            internal_static_rpc_ApplyLicenseResponse_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_ApplyLicenseResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_DockBadgeText_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_DockBadgeText_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_SelectCustomMenuItem_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_SelectCustomMenuItem_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_SelectCustomMenuItem_Request_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_SelectCustomMenuItem_Request_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_SelectCustomMenuItem_Response_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_SelectCustomMenuItem_Response_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_SelectCustomContextMenuItem_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_SelectCustomContextMenuItem_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_SelectCustomContextMenuItem_Request_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_SelectCustomContextMenuItem_Request_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_SelectCustomContextMenuItem_Response_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_SelectCustomContextMenuItem_Response_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_CheckCustomMenuItemState_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_CheckCustomMenuItemState_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_CheckCustomMenuItemState_Request_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_CheckCustomMenuItemState_Request_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_CheckCustomMenuItemState_Response_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_CheckCustomMenuItemState_Response_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_CheckCustomContextMenuItemState_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_CheckCustomContextMenuItemState_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_CheckCustomContextMenuItemState_Request_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_CheckCustomContextMenuItemState_Request_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_CheckCustomContextMenuItemState_Response_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_CheckCustomContextMenuItemState_Response_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_rpc_CrashDumpDirectory_descriptor;
    static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_CrashDumpDirectory_fieldAccessorTable;

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor
            descriptor;

    static {
        String[] descriptorData = new String[]{
            "\n\u0017rpc/engine/engine.proto\u0012\u0003rpc\u001a\u001bgoogle/protobuf/empty.proto\u001a\u001egoogle/protobuf/wrappers.proto\u001a\u0011rpc/options.proto\u001a\u0015rpc/identifiers.proto\u001a\u001crpc/licensing/licenses.proto\u001a\u0013rpc/menu/menu.proto\u001a\u001crpc/shortcuts/shortcut.proto\"F\n\u0014ApplyLicenseResponse\u0012.\n\u0006status\u0018\u0001 \u0001(\u000e2\u001e.rpc.LicenseVerificationStatus\";\n\rDockBadgeText\u0012\u001c\n\tengine_id\u0018\u0001 \u0001(\u000b2\t.EngineId\u0012\f\n\u0004text\u0018\u0002 \u0001(\t\"\u0098\u0002\n\u0014SelectCustomMenuItem\u0012\u0019\n\u0006target\u0018\u0001 \u0001(\u000b2\t.EngineId\u0012\u0013\n\tsubscribe\u0018\u0002 \u0001(\bH\0\u00124\n\u0007request\u0018\u0003 \u0001(\u000b2!.rpc.SelectCustomMenuItem.RequestH\0\u00126\n\bresponse\u0018\u0004 \u0001(\u000b2\".rpc.SelectCustomMenuItem.ResponseH\0\u001aM\n\u0007Request\u0012\u001b\n\u0013custom_menu_item_id\u0018\u0001 \u0001(\u0005\u0012%\n\u0011active_browser_id\u0018\u0002 \u0001(\u000b2\n.BrowserId\u001a\n\n\bResponseB\u0007\n\u0005stage\"\u00b5\u0002\n\u001bSelectCustomContextMenuItem\u0012\u0019\n\u0006target\u0018\u0001 \u0001(\u000b2\t.EngineId\u0012\u0013\n\tsubscribe\u0018\u0002 \u0001(\bH\0\u0012;\n\u0007request\u0018\u0003 \u0001(\u000b2(.rpc.SelectCustomContextMenuItem.RequestH\0\u0012=\n\bresponse\u0018\u0004 \u0001(\u000b2).rpc.SelectCustomContextMenuItem.ResponseH\0\u001aU\n\u0007Request\u0012#\n\u001bcustom_context_menu_item_id\u0018\u0001 \u0001(\u0005\u0012%\n\u0011active_browser_id\u0018\u0002 \u0001(\u000b2\n.BrowserId\u001a\n\n\bResponseB\u0007\n\u0005stage\"\u00f6\u0002\n\u0018CheckCustomMenuItemState\u0012\u0019\n\u0006target\u0018\u0001 \u0001(\u000b2\t.EngineId\u0012\u0013\n\tsubscribe\u0018\u0002 \u0001(\bH\0\u00128\n\u0007request\u0018\u0003 \u0001(\u000b2%.rpc.CheckCustomMenuItemState.RequestH\0\u0012:\n\bresponse\u0018\u0004 \u0001(\u000b2&.rpc.CheckCustomMenuItemState.ResponseH\0\u001aM\n\u0007Request\u0012\u001b\n\u0013custom_menu_item_id\u0018\u0001 \u0001(\u0005\u0012%\n\u0011active_browser_id\u0018\u0002 \u0001(\u000b2\n.BrowserId\u001a\\\n\bResponse\u0012\r\n\u0005title\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007enabled\u0018\u0002 \u0001(\b\u0012\u000f\n\u0007checked\u0018\u0003 \u0001(\b\u0012\u001f\n\bshortcut\u0018\u0004 \u0001(\u000b2\r.rpc.ShortcutB\u0007\n\u0005stage\"\u00d2\u0002\n\u001fCheckCustomContextMenuItemState\u0012\u0019\n\u0006target\u0018\u0001 \u0001(\u000b2\t.EngineId\u0012\u0013\n\tsubscribe\u0018\u0002 \u0001(\bH\0\u0012?\n\u0007request\u0018\u0003 \u0001(\u000b2,.rpc.CheckCustomContextMenuItemState.RequestH\0\u0012A\n\bresponse\u0018\u0004 \u0001(\u000b2-.rpc.CheckCustomContextMenuItemState.ResponseH\0\u001aU\n\u0007Request\u0012#\n\u001bcustom_context_menu_item_id\u0018\u0001 \u0001(\u0005\u0012%\n\u0011active_browser_id\u0018\u0002 \u0001(\u000b2\n.BrowserId\u001a\u001b\n\bResponse\u0012\u000f\n\u0007enabled\u0018\u0001 \u0001(\bB\u0007\n\u0005stage\"#\n\u0012CrashDumpDirectory\u0012\r\n\u0005value\u0018\u0001 \u0001(\t2\u00b3\u0001\n\rEngineFactory\u00127\n\fApplyLicense\u0012\f.rpc.License\u001a\u0019.rpc.ApplyLicenseResponse\u00121\n\fCreateEngine\u0012\u0016.google.protobuf.Empty\u001a\t.EngineId\u00126\n\u0004Exit\u0012\u0016.google.protobuf.Empty\u001a\u0016.google.protobuf.Empty2\u00f2\u0007\n\u0006Engine\u0012*\n\u0005Close\u0012\t.EngineId\u001a\u0016.google.protobuf.Empty\u00127\n\u0005Crash\u0012\u0016.google.protobuf.Empty\u001a\u0016.google.protobuf.Empty\u0012,\n\u0007Restart\u0012\t.EngineId\u001a\u0016.google.protobuf.Empty\u0012H\n\u0015GetCrashDumpDirectory\u0012\u0016.google.protobuf.Empty\u001a\u0017.rpc.CrashDumpDirectory\u00125\n\u000bSetMainMenu\u0012\u000e.rpc.MenuItems\u001a\u0016.google.protobuf.Empty\u00122\n\rHideAppInDock\u0012\t.EngineId\u001a\u0016.google.protobuf.Empty\u00122\n\rShowAppInDock\u0012\t.EngineId\u001a\u0016.google.protobuf.Empty\u0012;\n\u0012IsAppVisibleInDock\u0012\t.EngineId\u001a\u001a.google.protobuf.BoolValue\u0012>\n\u0010SetDockBadgeText\u0012\u0012.rpc.DockBadgeText\u001a\u0016.google.protobuf.Empty\u0012;\n\u0010GetDockBadgeText\u0012\t.EngineId\u001a\u001c.google.protobuf.StringValue\u0012 \n\nCreateTray\u0012\t.EngineId\u001a\u0007.TrayId\u0012R\n\u0016OnSelectCustomMenuItem\u0012\u0019.rpc.SelectCustomMenuItem\u001a\u0019.rpc.SelectCustomMenuItem(\u00010\u0001\u0012g\n\u001dOnSelectCustomContextMenuItem\u0012 .rpc.SelectCustomContextMenuItem\u001a .rpc.SelectCustomContextMenuItem(\u00010\u0001\u0012^\n\u001aOnCheckCustomMenuItemState\u0012\u001d.rpc.CheckCustomMenuItemState\u001a\u001d.rpc.CheckCustomMenuItemState(\u00010\u0001\u0012s\n!OnCheckCustomContextMenuItemState\u0012$.rpc.CheckCustomContextMenuItemState\u001a$.rpc.CheckCustomContextMenuItemState(\u00010\u0001Bf\n\"com.teamdev.jxbrowser.internal.rpcB\u000bEngineProtoP\u0001\u00aa\u0002!DotNetBrowser.Engine.Internal.Rpc\u0092\u00e4\u001a\u000bEngineProtob\u0006proto3"
        };
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        EmptyProto.getDescriptor(),
                        WrappersProto.getDescriptor(),
                        OptionsProto.getDescriptor(),
                        IdentifiersProto.getDescriptor(),
                        LicensesProto.getDescriptor(),
                        MenuProto.getDescriptor(),
                        ShortcutProto.getDescriptor(),
                });
        internal_static_rpc_ApplyLicenseResponse_descriptor =
                getDescriptor().getMessageTypes().get(0);
        internal_static_rpc_ApplyLicenseResponse_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_ApplyLicenseResponse_descriptor,
                new String[]{"Status",});
        internal_static_rpc_DockBadgeText_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_rpc_DockBadgeText_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_DockBadgeText_descriptor,
                new String[]{"EngineId", "Text",});
        internal_static_rpc_SelectCustomMenuItem_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_rpc_SelectCustomMenuItem_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_SelectCustomMenuItem_descriptor,
                new String[]{"Target", "Subscribe", "Request",
                        "Response", "Stage",});
        internal_static_rpc_SelectCustomMenuItem_Request_descriptor =
                internal_static_rpc_SelectCustomMenuItem_descriptor.getNestedTypes().get(0);
        internal_static_rpc_SelectCustomMenuItem_Request_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_SelectCustomMenuItem_Request_descriptor,
                new String[]{"CustomMenuItemId", "ActiveBrowserId",});
        internal_static_rpc_SelectCustomMenuItem_Response_descriptor =
                internal_static_rpc_SelectCustomMenuItem_descriptor.getNestedTypes().get(1);
        internal_static_rpc_SelectCustomMenuItem_Response_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_SelectCustomMenuItem_Response_descriptor,
                new String[]{});
        internal_static_rpc_SelectCustomContextMenuItem_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_rpc_SelectCustomContextMenuItem_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_SelectCustomContextMenuItem_descriptor,
                new String[]{"Target", "Subscribe", "Request",
                        "Response", "Stage",});
        internal_static_rpc_SelectCustomContextMenuItem_Request_descriptor =
                internal_static_rpc_SelectCustomContextMenuItem_descriptor.getNestedTypes().get(0);
        internal_static_rpc_SelectCustomContextMenuItem_Request_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_SelectCustomContextMenuItem_Request_descriptor,
                new String[]{"CustomContextMenuItemId", "ActiveBrowserId",});
        internal_static_rpc_SelectCustomContextMenuItem_Response_descriptor =
                internal_static_rpc_SelectCustomContextMenuItem_descriptor.getNestedTypes().get(1);
        internal_static_rpc_SelectCustomContextMenuItem_Response_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_SelectCustomContextMenuItem_Response_descriptor,
                new String[]{});
        internal_static_rpc_CheckCustomMenuItemState_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_rpc_CheckCustomMenuItemState_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_CheckCustomMenuItemState_descriptor,
                new String[]{"Target", "Subscribe", "Request",
                        "Response", "Stage",});
        internal_static_rpc_CheckCustomMenuItemState_Request_descriptor =
                internal_static_rpc_CheckCustomMenuItemState_descriptor.getNestedTypes().get(0);
        internal_static_rpc_CheckCustomMenuItemState_Request_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_CheckCustomMenuItemState_Request_descriptor,
                new String[]{"CustomMenuItemId", "ActiveBrowserId",});
        internal_static_rpc_CheckCustomMenuItemState_Response_descriptor =
                internal_static_rpc_CheckCustomMenuItemState_descriptor.getNestedTypes().get(1);
        internal_static_rpc_CheckCustomMenuItemState_Response_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_CheckCustomMenuItemState_Response_descriptor,
                new String[]{"Title", "Enabled", "Checked", "Shortcut",});
        internal_static_rpc_CheckCustomContextMenuItemState_descriptor =
                getDescriptor().getMessageTypes().get(5);
        internal_static_rpc_CheckCustomContextMenuItemState_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_CheckCustomContextMenuItemState_descriptor,
                new String[]{"Target", "Subscribe", "Request",
                        "Response", "Stage",});
        internal_static_rpc_CheckCustomContextMenuItemState_Request_descriptor =
                internal_static_rpc_CheckCustomContextMenuItemState_descriptor.getNestedTypes().get(0);
        internal_static_rpc_CheckCustomContextMenuItemState_Request_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_CheckCustomContextMenuItemState_Request_descriptor,
                new String[]{"CustomContextMenuItemId", "ActiveBrowserId",});
        internal_static_rpc_CheckCustomContextMenuItemState_Response_descriptor =
                internal_static_rpc_CheckCustomContextMenuItemState_descriptor.getNestedTypes().get(1);
        internal_static_rpc_CheckCustomContextMenuItemState_Response_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_CheckCustomContextMenuItemState_Response_descriptor,
                new String[]{"Enabled",});
        internal_static_rpc_CrashDumpDirectory_descriptor =
                getDescriptor().getMessageTypes().get(6);
        internal_static_rpc_CrashDumpDirectory_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_CrashDumpDirectory_descriptor,
                new String[]{"Value",});
        // Resolve the custom file options (C# outer class name) in the built descriptor.
        ExtensionRegistry registry = ExtensionRegistry.newInstance();
        registry.add(OptionsProto.csharpOuterClassname);
        Descriptors.FileDescriptor.internalUpdateFileDescriptor(descriptor, registry);
        EmptyProto.getDescriptor();
        WrappersProto.getDescriptor();
        OptionsProto.getDescriptor();
        IdentifiersProto.getDescriptor();
        LicensesProto.getDescriptor();
        MenuProto.getDescriptor();
        ShortcutProto.getDescriptor();
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }
}
