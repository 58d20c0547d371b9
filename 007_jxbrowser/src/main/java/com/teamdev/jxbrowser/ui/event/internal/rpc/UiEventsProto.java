package com.teamdev.jxbrowser.ui.event.internal.rpc;

import com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors;
import com.teamdev.jxbrowser.deps.com.google.protobuf.EmptyProto;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite;
import com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3;
import com.teamdev.jxbrowser.internal.rpc.OptionsProto;
import com.teamdev.jxbrowser.ui.KeyCodeProto;
import com.teamdev.jxbrowser.ui.KeyLocationProto;
import com.teamdev.jxbrowser.ui.MouseButtonProto;
import com.teamdev.jxbrowser.ui.ScrollTypeProto;
import com.teamdev.jxbrowser.ui.internal.rpc.GeometryProto;

public final class UiEventsProto {
    static final Descriptors.Descriptor internal_static_rpc_KeyModifiers_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_KeyModifiers_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_MouseModifiers_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_MouseModifiers_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_NativeMacKeyEvent_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_NativeMacKeyEvent_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_NativeLinuxKeyEvent_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_NativeLinuxKeyEvent_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_NativeWindowsKeyEvent_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_NativeWindowsKeyEvent_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_NativeKeyEvent_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_NativeKeyEvent_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_KeyPressed_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_KeyPressed_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_KeyReleased_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_KeyReleased_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_KeyTyped_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_KeyTyped_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_MousePressed_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_MousePressed_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_MouseReleased_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_MouseReleased_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_MouseMoved_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_MouseMoved_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_MouseEntered_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_MouseEntered_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_MouseExited_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_MouseExited_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_MouseDragged_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_MouseDragged_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_MouseWheel_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_MouseWheel_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_TouchPoint_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_TouchPoint_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_TouchStarted_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_TouchStarted_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_TouchMoved_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_TouchMoved_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_TouchEnded_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_TouchEnded_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_rpc_TouchCanceled_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_TouchCanceled_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private UiEventsProto() {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = {"\n\u0015rpc/ui/ui_event.proto\u0012\u0003rpc\u001a\u0011rpc/options.proto\u001a\u0015rpc/ui/key_code.proto\u001a\u0019rpc/ui/key_location.proto\u001a\u0019rpc/ui/mouse_button.proto\u001a\u0018rpc/ui/scroll_type.proto\u001a\u0015rpc/ui/geometry.proto\u001a\u001bgoogle/protobuf/empty.proto\"\u00a0\u0001\n\fKeyModifiers\u0012\u0010\n\balt_down\u0018\u0001 \u0001(\b\u0012\u0016\n\u000ealt_graph_down\u0018\u0002 \u0001(\b\u0012\u0012\n\nshift_down\u0018\u0003 \u0001(\b\u0012\u0014\n\fcontrol_down\u0018\u0004 \u0001(\b\u0012\u0011\n\tmeta_down\u0018\u0005 \u0001(\b:)òâ\u001a%com.teamdev.jxbrowser.ui.KeyModifiers\"Ì\u0001\n\u000eMouseModifiers\u0012\u001b\n\u0013primary_button_down\u0018\u0001 \u0001(\b\u0012\u001a\n\u0012middle_button_down\u0018\u0002 \u0001(\b\u0012\u001d\n\u0015secondary_button_down\u0018\u0003 \u0001(\b\u0012\u0018\n\u0010back_button_down\u0018\u0005 \u0001(\b\u0012\u001b\n\u0013forward_button_down\u0018\u0004 \u0001(\b:+òâ\u001a'com.teamdev.jxbrowser.ui.MouseModifiers\"\u0090\u0001\n\u0011NativeMacKeyEvent\u0012\u0012\n\nevent_type\u0018\u0001 \u0001(\u0004\u0012\u0011\n\tmodifiers\u0018\u0002 \u0001(\u0004\u0012\u0011\n\tis_repeat\u0018\u0003 \u0001(\b\u0012\u0010\n\bkey_code\u0018\u0004 \u0001(\r\u0012\r\n\u0005chars\u0018\u0005 \u0001(\t\u0012 \n\u0018chars_ignoring_modifiers\u0018\u0006 \u0001(\t\"V\n\u0013NativeLinuxKeyEvent\u0012\f\n\u0004type\u0018\u0001 \u0001(\u0005\u0012\u0011\n\tmodifiers\u0018\u0002 \u0001(\u0005\u0012\u0010\n\bkey_code\u0018\u0003 \u0001(\u0005\u0012\f\n\u0004time\u0018\u0004 \u0001(\u0004\"Y\n\u0015NativeWindowsKeyEvent\u0012\f\n\u0004type\u0018\u0001 \u0001(\u0005\u0012\u000f\n\u0007w_param\u0018\u0002 \u0001(\u0003\u0012\u000f\n\u0007l_param\u0018\u0003 \u0001(\u0003\u0012\u0010\n\bkey_char\u0018\u0004 \u0001(\u0003\"\u00a0\u0001\n\u000eNativeKeyEvent\u0012)\n\u0007mac_key\u0018\u0002 \u0001(\u000b2\u0016.rpc.NativeMacKeyEventH\u0000\u0012-\n\tlinux_key\u0018\u0003 \u0001(\u000b2\u0018.rpc.NativeLinuxKeyEventH\u0000\u0012-\n\u0007win_key\u0018\u0004 \u0001(\u000b2\u001a.rpc.NativeWindowsKeyEventH\u0000B\u0005\n\u0003key\"Ã\u0001\n\nKeyPressed\u0012\u001e\n\bkey_code\u0018\u0001 \u0001(\u000e2\f.rpc.KeyCode\u0012(\n\rkey_modifiers\u0018\u0002 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012&\n\fkey_location\u0018\u0003 \u0001(\u000e2\u0010.rpc.KeyLocation\u0012\u0010\n\bkey_char\u0018\u0004 \u0001(\t:1øâ\u001a\u0001òâ\u001a)com.teamdev.jxbrowser.ui.event.KeyPressed\"³\u0001\n\u000bKeyReleased\u0012\u001e\n\bkey_code\u0018\u0001 \u0001(\u000e2\f.rpc.KeyCode\u0012(\n\rkey_modifiers\u0018\u0002 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012&\n\fkey_location\u0018\u0003 \u0001(\u000e2\u0010.rpc.KeyLocation:2øâ\u001a\u0001òâ\u001a*com.teamdev.jxbrowser.ui.event.KeyReleased\"¿\u0001\n\bKeyTyped\u0012\u001e\n\bkey_code\u0018\u0001 \u0001(\u000e2\f.rpc.KeyCode\u0012(\n\rkey_modifiers\u0018\u0002 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012&\n\fkey_location\u0018\u0003 \u0001(\u000e2\u0010.rpc.KeyLocation\u0012\u0010\n\bkey_char\u0018\u0004 \u0001(\t:/øâ\u001a\u0001òâ\u001a'com.teamdev.jxbrowser.ui.event.KeyTyped\"\u0098\u0002\n\fMousePressed\u0012 \n\u0006button\u0018\u0001 \u0001(\u000e2\u0010.rpc.MouseButton\u0012(\n\rkey_modifiers\u0018\u0002 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012,\n\u000fmouse_modifiers\u0018\u0003 \u0001(\u000b2\u0013.rpc.MouseModifiers\u0012\u001c\n\blocation\u0018\u0004 \u0001(\u000b2\n.rpc.Point\u0012&\n\u0012location_on_screen\u0018\u0005 \u0001(\u000b2\n.rpc.Point\u0012\u0013\n\u000bclick_count\u0018\u0006 \u0001(\u0005:3øâ\u001a\u0001òâ\u001a+com.teamdev.jxbrowser.ui.event.MousePressed\"\u009a\u0002\n\rMouseReleased\u0012 \n\u0006button\u0018\u0001 \u0001(\u000e2\u0010.rpc.MouseButton\u0012(\n\rkey_modifiers\u0018\u0002 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012,\n\u000fmouse_modifiers\u0018\u0003 \u0001(\u000b2\u0013.rpc.MouseModifiers\u0012\u001c\n\blocation\u0018\u0004 \u0001(\u000b2\n.rpc.Point\u0012&\n\u0012location_on_screen\u0018\u0005 \u0001(\u000b2\n.rpc.Point\u0012\u0013\n\u000bclick_count\u0018\u0006 \u0001(\u0005:4øâ\u001a\u0001òâ\u001a,com.teamdev.jxbrowser.ui.event.MouseReleased\"Ý\u0001\n\nMouseMoved\u0012\u001c\n\blocation\u0018\u0001 \u0001(\u000b2\n.rpc.Point\u0012&\n\u0012location_on_screen\u0018\u0002 \u0001(\u000b2\n.rpc.Point\u0012(\n\rkey_modifiers\u0018\u0003 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012,\n\u000fmouse_modifiers\u0018\u0004 \u0001(\u000b2\u0013.rpc.MouseModifiers:1øâ\u001a\u0001òâ\u001a)com.teamdev.jxbrowser.ui.event.MouseMoved\"\u0083\u0002\n\fMouseEntered\u0012 \n\u0006button\u0018\u0001 \u0001(\u000e2\u0010.rpc.MouseButton\u0012(\n\rkey_modifiers\u0018\u0002 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012,\n\u000fmouse_modifiers\u0018\u0003 \u0001(\u000b2\u0013.rpc.MouseModifiers\u0012\u001c\n\blocation\u0018\u0004 \u0001(\u000b2\n.rpc.Point\u0012&\n\u0012location_on_screen\u0018\u0005 \u0001(\u000b2\n.rpc.Point:3øâ\u001a\u0001òâ\u001a+com.teamdev.jxbrowser.ui.event.MouseEntered\"\u0081\u0002\n\u000bMouseExited\u0012 \n\u0006button\u0018\u0001 \u0001(\u000e2\u0010.rpc.MouseButton\u0012(\n\rkey_modifiers\u0018\u0002 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012,\n\u000fmouse_modifiers\u0018\u0003 \u0001(\u000b2\u0013.rpc.MouseModifiers\u0012\u001c\n\blocation\u0018\u0004 \u0001(\u000b2\n.rpc.Point\u0012&\n\u0012location_on_screen\u0018\u0005 \u0001(\u000b2\n.rpc.Point:2øâ\u001a\u0001òâ\u001a*com.teamdev.jxbrowser.ui.event.MouseExited\"\u0083\u0002\n\fMouseDragged\u0012 \n\u0006button\u0018\u0001 \u0001(\u000e2\u0010.rpc.MouseButton\u0012(\n\rkey_modifiers\u0018\u0002 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012,\n\u000fmouse_modifiers\u0018\u0003 \u0001(\u000b2\u0013.rpc.MouseModifiers\u0012\u001c\n\blocation\u0018\u0004 \u0001(\u000b2\n.rpc.Point\u0012&\n\u0012location_on_screen\u0018\u0005 \u0001(\u000b2\n.rpc.Point:3øâ\u001a\u0001òâ\u001a+com.teamdev.jxbrowser.ui.event.MouseDragged\"÷\u0001\n\nMouseWheel\u0012$\n\u000bscroll_type\u0018\u0001 \u0001(\u000e2\u000f.rpc.ScrollType\u0012\u001c\n\blocation\u0018\u0002 \u0001(\u000b2\n.rpc.Point\u0012&\n\u0012location_on_screen\u0018\u0003 \u0001(\u000b2\n.rpc.Point\u0012\u000f\n\u0007delta_x\u0018\u0004 \u0001(\u0002\u0012\u000f\n\u0007delta_y\u0018\u0005 \u0001(\u0002\u0012(\n\rkey_modifiers\u0018\u0006 \u0001(\u000b2\u0011.rpc.KeyModifiers:1øâ\u001a\u0001òâ\u001a)com.teamdev.jxbrowser.ui.event.MouseWheel\"¸\u0003\n\nTouchPoint\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0005\u0012$\n\u0005state\u0018\u0002 \u0001(\u000e2\u0015.rpc.TouchPoint.State\u0012\u0010\n\bradius_x\u0018\u0003 \u0001(\u0002\u0012\u0010\n\bradius_y\u0018\u0004 \u0001(\u0002\u0012\u0016\n\u000erotation_angle\u0018\u0005 \u0001(\u0002\u0012&\n\u0012position_in_screen\u0018\u0007 \u0001(\u000b2\n.rpc.Point\u0012&\n\u0012position_in_widget\u0018\b \u0001(\u000b2\n.rpc.Point\u0012\u000f\n\u0005force\u0018\t \u0001(\u0002H\u0000\u00125\n\u0013force_not_supported\u0018\n \u0001(\u000b2\u0016.google.protobuf.EmptyH\u0000\"o\n\u0005State\u0012\u0015\n\u0011STATE_UNSPECIFIED\u0010\u0000\u0012\r\n\tUNDEFINED\u0010\u0001\u0012\u000b\n\u0007STARTED\u0010\u0002\u0012\t\n\u0005ENDED\u0010\u0003\u0012\t\n\u0005MOVED\u0010\u0004\u0012\u000e\n\nSTATIONARY\u0010\u0005\u0012\r\n\tCANCELLED\u0010\u0006:'òâ\u001a#com.teamdev.jxbrowser.ui.TouchPointB\n\n\bpressure\"á\u0001\n\fTouchStarted\u0012(\n\rkey_modifiers\u0018\u0001 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012\u001f\n\u0006points\u0018\u0002 \u0003(\u000b2\u000f.rpc.TouchPoint\u0012(\n\u000fchanged_touches\u0018\u0003 \u0003(\u000b2\u000f.rpc.TouchPoint\u0012'\n\u000etarget_touches\u0018\u0004 \u0003(\u000b2\u000f.rpc.TouchPoint:3øâ\u001a\u0001òâ\u001a+com.teamdev.jxbrowser.ui.event.TouchStarted\"Ý\u0001\n\nTouchMoved\u0012(\n\rkey_modifiers\u0018\u0001 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012\u001f\n\u0006points\u0018\u0002 \u0003(\u000b2\u000f.rpc.TouchPoint\u0012(\n\u000fchanged_touches\u0018\u0003 \u0003(\u000b2\u000f.rpc.TouchPoint\u0012'\n\u000etarget_touches\u0018\u0004 \u0003(\u000b2\u000f.rpc.TouchPoint:1øâ\u001a\u0001òâ\u001a)com.teamdev.jxbrowser.ui.event.TouchMoved\"Ý\u0001\n\nTouchEnded\u0012(\n\rkey_modifiers\u0018\u0001 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012\u001f\n\u0006points\u0018\u0002 \u0003(\u000b2\u000f.rpc.TouchPoint\u0012(\n\u000fchanged_touches\u0018\u0003 \u0003(\u000b2\u000f.rpc.TouchPoint\u0012'\n\u000etarget_touches\u0018\u0004 \u0003(\u000b2\u000f.rpc.TouchPoint:1øâ\u001a\u0001òâ\u001a)com.teamdev.jxbrowser.ui.event.TouchEnded\"ã\u0001\n\rTouchCanceled\u0012(\n\rkey_modifiers\u0018\u0001 \u0001(\u000b2\u0011.rpc.KeyModifiers\u0012\u001f\n\u0006points\u0018\u0002 \u0003(\u000b2\u000f.rpc.TouchPoint\u0012(\n\u000fchanged_touches\u0018\u0003 \u0003(\u000b2\u000f.rpc.TouchPoint\u0012'\n\u000etarget_touches\u0018\u0004 \u0003(\u000b2\u000f.rpc.TouchPoint:4øâ\u001a\u0001òâ\u001a,com.teamdev.jxbrowser.ui.event.TouchCanceledBo\n+com.teamdev.jxbrowser.ui.event.internal.rpcB\rUiEventsProtoP\u0001ª\u0002\u001dDotNetBrowser.Ui.Internal.Rpc\u0092ä\u001a\rUiEventsProtob\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{OptionsProto.getDescriptor(), KeyCodeProto.getDescriptor(), KeyLocationProto.getDescriptor(), MouseButtonProto.getDescriptor(), ScrollTypeProto.getDescriptor(), GeometryProto.getDescriptor(), EmptyProto.getDescriptor()});
        internal_static_rpc_KeyModifiers_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_rpc_KeyModifiers_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_KeyModifiers_descriptor, new String[]{"AltDown", "AltGraphDown", "ShiftDown", "ControlDown", "MetaDown"});
        internal_static_rpc_MouseModifiers_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_rpc_MouseModifiers_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_MouseModifiers_descriptor, new String[]{"PrimaryButtonDown", "MiddleButtonDown", "SecondaryButtonDown", "BackButtonDown", "ForwardButtonDown"});
        internal_static_rpc_NativeMacKeyEvent_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_rpc_NativeMacKeyEvent_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_NativeMacKeyEvent_descriptor, new String[]{"EventType", "Modifiers", "IsRepeat", "KeyCode", "Chars", "CharsIgnoringModifiers"});
        internal_static_rpc_NativeLinuxKeyEvent_descriptor = getDescriptor().getMessageTypes().get(3);
        internal_static_rpc_NativeLinuxKeyEvent_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_NativeLinuxKeyEvent_descriptor, new String[]{"Type", "Modifiers", "KeyCode", "Time"});
        internal_static_rpc_NativeWindowsKeyEvent_descriptor = getDescriptor().getMessageTypes().get(4);
        internal_static_rpc_NativeWindowsKeyEvent_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_NativeWindowsKeyEvent_descriptor, new String[]{"Type", "WParam", "LParam", "KeyChar"});
        internal_static_rpc_NativeKeyEvent_descriptor = getDescriptor().getMessageTypes().get(5);
        internal_static_rpc_NativeKeyEvent_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_NativeKeyEvent_descriptor, new String[]{"MacKey", "LinuxKey", "WinKey", "Key"});
        internal_static_rpc_KeyPressed_descriptor = getDescriptor().getMessageTypes().get(6);
        internal_static_rpc_KeyPressed_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_KeyPressed_descriptor, new String[]{"KeyCode", "KeyModifiers", "KeyLocation", "KeyChar"});
        internal_static_rpc_KeyReleased_descriptor = getDescriptor().getMessageTypes().get(7);
        internal_static_rpc_KeyReleased_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_KeyReleased_descriptor, new String[]{"KeyCode", "KeyModifiers", "KeyLocation"});
        internal_static_rpc_KeyTyped_descriptor = getDescriptor().getMessageTypes().get(8);
        internal_static_rpc_KeyTyped_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_KeyTyped_descriptor, new String[]{"KeyCode", "KeyModifiers", "KeyLocation", "KeyChar"});
        internal_static_rpc_MousePressed_descriptor = getDescriptor().getMessageTypes().get(9);
        internal_static_rpc_MousePressed_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_MousePressed_descriptor, new String[]{"Button", "KeyModifiers", "MouseModifiers", "Location", "LocationOnScreen", "ClickCount"});
        internal_static_rpc_MouseReleased_descriptor = getDescriptor().getMessageTypes().get(10);
        internal_static_rpc_MouseReleased_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_MouseReleased_descriptor, new String[]{"Button", "KeyModifiers", "MouseModifiers", "Location", "LocationOnScreen", "ClickCount"});
        internal_static_rpc_MouseMoved_descriptor = getDescriptor().getMessageTypes().get(11);
        internal_static_rpc_MouseMoved_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_MouseMoved_descriptor, new String[]{"Location", "LocationOnScreen", "KeyModifiers", "MouseModifiers"});
        internal_static_rpc_MouseEntered_descriptor = getDescriptor().getMessageTypes().get(12);
        internal_static_rpc_MouseEntered_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_MouseEntered_descriptor, new String[]{"Button", "KeyModifiers", "MouseModifiers", "Location", "LocationOnScreen"});
        internal_static_rpc_MouseExited_descriptor = getDescriptor().getMessageTypes().get(13);
        internal_static_rpc_MouseExited_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_MouseExited_descriptor, new String[]{"Button", "KeyModifiers", "MouseModifiers", "Location", "LocationOnScreen"});
        internal_static_rpc_MouseDragged_descriptor = getDescriptor().getMessageTypes().get(14);
        internal_static_rpc_MouseDragged_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_MouseDragged_descriptor, new String[]{"Button", "KeyModifiers", "MouseModifiers", "Location", "LocationOnScreen"});
        internal_static_rpc_MouseWheel_descriptor = getDescriptor().getMessageTypes().get(15);
        internal_static_rpc_MouseWheel_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_MouseWheel_descriptor, new String[]{"ScrollType", "Location", "LocationOnScreen", "DeltaX", "DeltaY", "KeyModifiers"});
        internal_static_rpc_TouchPoint_descriptor = getDescriptor().getMessageTypes().get(16);
        internal_static_rpc_TouchPoint_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_TouchPoint_descriptor, new String[]{"Id", "State", "RadiusX", "RadiusY", "RotationAngle", "PositionInScreen", "PositionInWidget", "Force", "ForceNotSupported", "Pressure"});
        internal_static_rpc_TouchStarted_descriptor = getDescriptor().getMessageTypes().get(17);
        internal_static_rpc_TouchStarted_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_TouchStarted_descriptor, new String[]{"KeyModifiers", "Points", "ChangedTouches", "TargetTouches"});
        internal_static_rpc_TouchMoved_descriptor = getDescriptor().getMessageTypes().get(18);
        internal_static_rpc_TouchMoved_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_TouchMoved_descriptor, new String[]{"KeyModifiers", "Points", "ChangedTouches", "TargetTouches"});
        internal_static_rpc_TouchEnded_descriptor = getDescriptor().getMessageTypes().get(19);
        internal_static_rpc_TouchEnded_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_TouchEnded_descriptor, new String[]{"KeyModifiers", "Points", "ChangedTouches", "TargetTouches"});
        internal_static_rpc_TouchCanceled_descriptor = getDescriptor().getMessageTypes().get(20);
        internal_static_rpc_TouchCanceled_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_rpc_TouchCanceled_descriptor, new String[]{"KeyModifiers", "Points", "ChangedTouches", "TargetTouches"});
        ExtensionRegistry registry = ExtensionRegistry.newInstance();
        registry.add(OptionsProto.csharpOuterClassname);
        registry.add(OptionsProto.javaType);
        registry.add(OptionsProto.sensitiveMessage);
        Descriptors.FileDescriptor.internalUpdateFileDescriptor(descriptor, registry);
        OptionsProto.getDescriptor();
        KeyCodeProto.getDescriptor();
        KeyLocationProto.getDescriptor();
        MouseButtonProto.getDescriptor();
        ScrollTypeProto.getDescriptor();
        GeometryProto.getDescriptor();
        EmptyProto.getDescriptor();
    }
}
