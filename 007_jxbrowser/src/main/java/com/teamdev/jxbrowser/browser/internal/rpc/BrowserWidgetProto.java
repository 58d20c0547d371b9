/*
 * Builds and holds the protocol buffer descriptors for a set of browser widget RPC messages,
 * exposing them to code in this package through static fields. One class-initialization block
 * parses an embedded serialized file definition against ten dependency file descriptors. It then
 * walks the resulting file descriptor by position to capture each top-level and nested message
 * descriptor, pairing each with a field accessor table keyed by camel-case member names. Finally
 * it registers three custom options from OptionsProto so the file's options can be read as
 * extensions. Every static field is assigned inside that single block, so all of them are ready
 * once the class finishes initializing.
 */
package com.teamdev.jxbrowser.browser.internal.rpc;

import com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors;
import com.teamdev.jxbrowser.deps.com.google.protobuf.EmptyProto;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite;
import com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3;
import com.teamdev.jxbrowser.deps.com.google.protobuf.WrappersProto;
import com.teamdev.jxbrowser.event.internal.rpc.EventSubscriptionProto;
import com.teamdev.jxbrowser.internal.rpc.IdentifiersProto;
import com.teamdev.jxbrowser.internal.rpc.OptionsProto;
import com.teamdev.jxbrowser.net.internal.rpc.NetworkProto;
import com.teamdev.jxbrowser.ui.event.internal.rpc.UiEventsProto;
import com.teamdev.jxbrowser.ui.internal.rpc.CursorProto;
import com.teamdev.jxbrowser.ui.internal.rpc.DropdownProto;
import com.teamdev.jxbrowser.ui.internal.rpc.GeometryProto;

/**
 * Serves only as a holder for static descriptor state and is never instantiated. Java runs the
 * static block below exactly once, on first active use of the class, before any caller outside the
 * block can read a field.
 */
public final class BrowserWidgetProto {

    /** Private constructor to prevent instantiation. */
    private BrowserWidgetProto() {
    }

    /**
     * Adds nothing to the given registry because the body is empty, so any registry, including one
     * that is already populated, comes back unchanged. A null argument is never dereferenced here.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Overload for the full registry type. It forwards to the lite overload, which does nothing,
     * so this overload also leaves the registry exactly as it was.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        // The cast makes the call resolve to the lite overload at compile time. Without it,
        // overload resolution would pick this same method again and recurse until the stack
        // overflows.
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }
    /**
     * Descriptor of the top-level message at position 0 of the file. Like every descriptor field
     * here, it is package-private and final, and it is assigned only inside the static block.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_FocusRequest_descriptor;

    /**
     * Reflection table for FocusRequest, built over the names BrowserId and Cause. The library
     * maps these names onto getter and setter methods of the message and builder classes when the
     * table is first initialized for them.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_FocusRequest_fieldAccessorTable;

    /**
     * Descriptor of ViewBounds, read from top-level position 1 of the parsed file.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_ViewBounds_descriptor;

    /**
     * Accessor table for ViewBounds, covering BrowserId and two bounds members, one in window and
     * one in screen terms.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_ViewBounds_fieldAccessorTable;

    /**
     * Descriptor of KeyPressRequest, read from top-level position 2.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_KeyPressRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with KeyPressed for KeyPressRequest.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_KeyPressRequest_fieldAccessorTable;

    /**
     * Descriptor of KeyReleaseRequest, read from top-level position 3.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_KeyReleaseRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with KeyReleased.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_KeyReleaseRequest_fieldAccessorTable;

    /**
     * Descriptor of KeyTypeRequest, read from top-level position 4.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_KeyTypeRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with KeyTyped.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_KeyTypeRequest_fieldAccessorTable;

    /**
     * Descriptor of NativeKeyEventRequest, read from top-level position 5.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_NativeKeyEventRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with KeyEvent. The camel-case name here differs from the
     * message name, so it must follow the member's own name and not the type's.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_NativeKeyEventRequest_fieldAccessorTable;

    /**
     * Descriptor of MousePressRequest, read from top-level position 6. This is the first of seven
     * consecutive mouse request descriptors.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_MousePressRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with MousePressed.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_MousePressRequest_fieldAccessorTable;

    /**
     * Descriptor of MouseReleaseRequest, read from top-level position 7.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_MouseReleaseRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with MouseReleased.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_MouseReleaseRequest_fieldAccessorTable;

    /**
     * Descriptor of MouseEnterRequest, read from top-level position 8.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_MouseEnterRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with MouseEntered.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_MouseEnterRequest_fieldAccessorTable;

    /**
     * Descriptor of MouseExitRequest, read from top-level position 9.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_MouseExitRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with MouseExited.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_MouseExitRequest_fieldAccessorTable;

    /**
     * Descriptor of MouseDragRequest, read from top-level position 10.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_MouseDragRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with MouseDragged.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_MouseDragRequest_fieldAccessorTable;

    /**
     * Descriptor of MouseMoveRequest, read from top-level position 11.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_MouseMoveRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with MouseMoved.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_MouseMoveRequest_fieldAccessorTable;

    /**
     * Descriptor of MouseWheelRequest, read from top-level position 12, the last of the mouse
     * group.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_MouseWheelRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with MouseWheel.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_MouseWheelRequest_fieldAccessorTable;

    /**
     * Descriptor of TouchStartRequest, read from top-level position 13. It opens a run of four
     * touch request descriptors at positions 13 through 16.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_TouchStartRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with TouchStarted.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_TouchStartRequest_fieldAccessorTable;

    /**
     * Descriptor of TouchMoveRequest, read from top-level position 14.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_TouchMoveRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with TouchMoved.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_TouchMoveRequest_fieldAccessorTable;

    /**
     * Descriptor of TouchEndRequest, read from top-level position 15.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_TouchEndRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with TouchEnded.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_TouchEndRequest_fieldAccessorTable;

    /**
     * Descriptor of TouchCancelRequest, read from top-level position 16.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_TouchCancelRequest_descriptor;

    /**
     * Accessor table pairing BrowserId with TouchCanceled.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_TouchCancelRequest_fieldAccessorTable;

    /**
     * Descriptor of DragEnterRequest, read from top-level position 17. It opens the run of five
     * drag request descriptors at positions 17 through 21.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_DragEnterRequest_descriptor;

    /**
     * Accessor table for DragEnterRequest. At six names it is the widest request table in this
     * block, adding drop metadata, two locations, allowed operations and key modifiers to
     * BrowserId.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_DragEnterRequest_fieldAccessorTable;

    /**
     * Descriptor of DragOverRequest, read from top-level position 18.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_DragOverRequest_descriptor;

    /**
     * Accessor table for DragOverRequest. It has the same names as the drag-enter table minus
     * DropMetadata, five in all.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_DragOverRequest_fieldAccessorTable;

    /**
     * Descriptor of DragLeaveRequest, read from top-level position 19.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_DragLeaveRequest_descriptor;

    /**
     * Accessor table for DragLeaveRequest, whose only bound name is BrowserId.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_DragLeaveRequest_fieldAccessorTable;

    /**
     * Descriptor of DragDropRequest, read from top-level position 20.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_DragDropRequest_descriptor;

    /**
     * Accessor table for DragDropRequest, which carries DropData where the drag-enter table
     * carries DropMetadata, and has no OperationsAllowed.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_DragDropRequest_fieldAccessorTable;

    /**
     * Descriptor of DragEndRequest, read from top-level position 21.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_DragEndRequest_descriptor;

    /**
     * Accessor table for DragEndRequest, binding BrowserId, two locations and a single Operation.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_DragEndRequest_fieldAccessorTable;

    /**
     * Descriptor of DropData, read from top-level position 22. It is the first message here whose
     * nested type is captured, through getNestedTypes and not getMessageTypes.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_DropData_descriptor;

    /**
     * Accessor table for DropData over seven names: URL, URL title, text, HTML, HTML base URL,
     * File and CustomData.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_DropData_fieldAccessorTable;

    /**
     * Descriptor of the CustomData type nested inside DropData. It lives at nested position 0 of
     * DropData and so is absent from the file's top-level list.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_DropData_CustomData_descriptor;

    /**
     * Accessor table for the nested CustomData, binding AsBytes and Types.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_DropData_CustomData_fieldAccessorTable;

    /**
     * Descriptor of DropMetadata, read from top-level position 23.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_DropMetadata_descriptor;

    /**
     * Accessor table for DropMetadata, binding four Contains flags and CustomDataTypes.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_DropMetadata_fieldAccessorTable;

    /**
     * Descriptor of AttachRequest, read from top-level position 24.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_AttachRequest_descriptor;

    /**
     * Accessor table for AttachRequest, binding BrowserId, WindowHandle and InitialSize.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_AttachRequest_fieldAccessorTable;

    /**
     * Descriptor of WindowHandle, read from top-level position 25.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_WindowHandle_descriptor;

    /**
     * Accessor table for WindowHandle, with the single name Value.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_WindowHandle_fieldAccessorTable;

    /**
     * Descriptor of Display, read from top-level position 26.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_Display_descriptor;

    /**
     * Accessor table for Display, binding BrowserId and DisplayId.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_Display_fieldAccessorTable;

    /**
     * Descriptor of CursorChanged, read from top-level position 27.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_CursorChanged_descriptor;

    /**
     * Accessor table for CursorChanged over four names. The library reads the array as one name
     * per field in declaration order followed by one name per oneof group.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_CursorChanged_fieldAccessorTable;

    /**
     * Descriptor of TooltipChanged, read from top-level position 28.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_TooltipChanged_descriptor;

    /**
     * Accessor table for TooltipChanged, binding BrowserId and TooltipText.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_TooltipChanged_fieldAccessorTable;

    /**
     * Descriptor of DropDownCreated, read from top-level position 29.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_DropDownCreated_descriptor;

    /**
     * Accessor table for DropDownCreated, binding BrowserId and InitialBounds.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_DropDownCreated_fieldAccessorTable;

    /**
     * Descriptor of DropDownDeleted, read from top-level position 30.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_DropDownDeleted_descriptor;

    /**
     * Accessor table for DropDownDeleted, with BrowserId as its only name.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_DropDownDeleted_fieldAccessorTable;

    /**
     * Descriptor of DragCursorUpdated, read from top-level position 31.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_DragCursorUpdated_descriptor;

    /**
     * Accessor table for DragCursorUpdated, binding BrowserId and DragOperation.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_DragCursorUpdated_fieldAccessorTable;

    /**
     * Descriptor of CreateWebDialog, read from top-level position 32. It is the first of several
     * messages with nested Request and Response types at nested positions 0 and 1.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_CreateWebDialog_descriptor;

    /**
     * Accessor table for CreateWebDialog over Target, Subscribe, Request, Response and Stage. The
     * same five-name shape recurs for UpdateSurface, UpdateLayer, ShowDropdown, TakeFocus and
     * AccessibilityRequestFocus.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_CreateWebDialog_fieldAccessorTable;

    /**
     * Descriptor of CreateWebDialog's nested Request, taken from nested position 0.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_CreateWebDialog_Request_descriptor;

    /**
     * Accessor table for that nested Request, binding WebDialogId, InitialBounds and ScaleFactor.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_CreateWebDialog_Request_fieldAccessorTable;

    /**
     * Descriptor of CreateWebDialog's nested Response, taken from nested position 1.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_CreateWebDialog_Response_descriptor;

    /**
     * Accessor table for that nested Response. It is built from an empty name array, which works
     * only because the type has no fields and no oneofs.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_CreateWebDialog_Response_fieldAccessorTable;

    /**
     * Descriptor of AttachResult, read from top-level position 33. It is declared after
     * CreateWebDialog, so its position must follow the file order, not the field order here.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_AttachResult_descriptor;

    /**
     * Accessor table for AttachResult, with the single name Success.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_AttachResult_fieldAccessorTable;

    /**
     * Descriptor of UpdateSurface, read from top-level position 34.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_UpdateSurface_descriptor;

    /**
     * Accessor table for UpdateSurface, using the shared five-name Target through Stage shape.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_UpdateSurface_fieldAccessorTable;

    /**
     * Descriptor of UpdateSurface's nested Request, from nested position 0.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_UpdateSurface_Request_descriptor;

    /**
     * Accessor table for that Request, binding SurfaceId and ScaleFactor.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_UpdateSurface_Request_fieldAccessorTable;

    /**
     * Descriptor of UpdateSurface's nested Response, from nested position 1.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_UpdateSurface_Response_descriptor;

    /**
     * Accessor table for that Response, built from an empty name array because the type has no
     * members to bind.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_UpdateSurface_Response_fieldAccessorTable;

    /**
     * Descriptor of UpdateLayer, read from top-level position 35.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_UpdateLayer_descriptor;

    /**
     * Accessor table for UpdateLayer, using the same five-name shape as UpdateSurface.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_UpdateLayer_fieldAccessorTable;

    /**
     * Descriptor of UpdateLayer's nested Request, from nested position 0.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_UpdateLayer_Request_descriptor;

    /**
     * Accessor table for that Request, binding ContextId where the surface variant binds
     * SurfaceId, plus ScaleFactor.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_UpdateLayer_Request_fieldAccessorTable;

    /**
     * Descriptor of UpdateLayer's nested Response, from nested position 1.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_UpdateLayer_Response_descriptor;

    /**
     * Accessor table for that Response, with an empty name array.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_UpdateLayer_Response_fieldAccessorTable;

    /**
     * Descriptor of AccessibilityNode, read from top-level position 36.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_AccessibilityNode_descriptor;

    /**
     * Accessor table for AccessibilityNode, whose single name is Data.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_AccessibilityNode_fieldAccessorTable;

    /**
     * Descriptor of AccessibilityToken, read from top-level position 37.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_AccessibilityToken_descriptor;

    /**
     * Accessor table for AccessibilityToken, binding AccessibilityNode and ProcessId.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_AccessibilityToken_fieldAccessorTable;

    /**
     * Descriptor of SetParentAccessibilityNodesRequest, read from top-level position 38.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_SetParentAccessibilityNodesRequest_descriptor;

    /**
     * Accessor table for that request. Its first name is Id, not BrowserId, followed by WindowNode
     * and ViewNode.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_SetParentAccessibilityNodesRequest_fieldAccessorTable;

    /**
     * Descriptor of AttachAccessibleWindowRequest, read from top-level position 39.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_AttachAccessibleWindowRequest_descriptor;

    /**
     * Accessor table binding BrowserId and WindowHandle for the accessible window request.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_AttachAccessibleWindowRequest_fieldAccessorTable;

    /**
     * Descriptor of SetDpiAwareRequest, read from top-level position 40.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_SetDpiAwareRequest_descriptor;

    /**
     * Accessor table for SetDpiAwareRequest, binding BrowserId and DpiAware.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_SetDpiAwareRequest_fieldAccessorTable;

    /**
     * Descriptor of ShowDropdown, read from top-level position 41.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_ShowDropdown_descriptor;

    /**
     * Accessor table for ShowDropdown, using the five-name Target through Stage shape.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_ShowDropdown_fieldAccessorTable;

    /**
     * Descriptor of ShowDropdown's nested Request, from nested position 0.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_ShowDropdown_Request_descriptor;

    /**
     * Accessor table for that Request, binding Items, Bounds and ScaleFactor.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_ShowDropdown_Request_fieldAccessorTable;

    /**
     * Descriptor of ShowDropdown's nested Response, from nested position 1.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_ShowDropdown_Response_descriptor;

    /**
     * Accessor table for that Response, binding SelectItem, Cancel and Kind. Unlike the other
     * Response types above, this one is not empty.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_ShowDropdown_Response_fieldAccessorTable;

    /**
     * Descriptor of TakeFocus, read from top-level position 42.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_TakeFocus_descriptor;

    /**
     * Accessor table for TakeFocus, using the five-name Target through Stage shape.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_TakeFocus_fieldAccessorTable;

    /**
     * Descriptor of TakeFocus's nested Request, from nested position 0.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_TakeFocus_Request_descriptor;

    /**
     * Accessor table for that Request, with the single name FocusNextComponent.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_TakeFocus_Request_fieldAccessorTable;

    /**
     * Descriptor of TakeFocus's nested Response, from nested position 1.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_TakeFocus_Response_descriptor;

    /**
     * Accessor table for that Response, binding Take, Keep and Kind.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_TakeFocus_Response_fieldAccessorTable;

    /**
     * Descriptor of AccessibilityRequestFocus, read from top-level position 43.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_AccessibilityRequestFocus_descriptor;

    /**
     * Accessor table for AccessibilityRequestFocus, using the five-name Target through Stage
     * shape.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_AccessibilityRequestFocus_fieldAccessorTable;

    /**
     * Descriptor of AccessibilityRequestFocus's nested Request, from nested position 0.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_AccessibilityRequestFocus_Request_descriptor;

    /**
     * Accessor table for that Request. The name array is empty, so the type has no members for the
     * table to bind.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_AccessibilityRequestFocus_Request_fieldAccessorTable;

    /**
     * Descriptor of AccessibilityRequestFocus's nested Response, from nested position 1.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_AccessibilityRequestFocus_Response_descriptor;

    /**
     * Accessor table for that Response, with the single name FocusAcquired.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_AccessibilityRequestFocus_Response_fieldAccessorTable;

    /**
     * Descriptor of AssignHostWindowRequest, read from top-level position 44, the last top-level
     * position read. That makes 45 top-level message descriptors in total.
     */
    static final
    Descriptors.Descriptor
            internal_static_rpc_AssignHostWindowRequest_descriptor;

    /**
     * Accessor table for AssignHostWindowRequest, binding BrowserId and WindowHandle.
     */
    static
    final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_rpc_AssignHostWindowRequest_fieldAccessorTable;

    /**
     * Returns the file descriptor built in the static block. Any outside caller triggers class
     * initialization first, so it receives the fully built value rather than null.
     */
    public static Descriptors.FileDescriptor
            getDescriptor() {
        // The static block below also calls this method right after assigning the field. Those
        // calls depend on the assignment coming first, or every position lookup would fail on a
        // null descriptor.
        return descriptor;
    }

    /**
     * Holds the parsed file descriptor. It is not final, but in the shown code it is written only
     * by the static block, first by the build step and then handed to the options update.
     */
    private static
    Descriptors.FileDescriptor
            descriptor;

    static {
        // The serialized file definition is split across many concatenated literals. The library
        // parses it as a single byte sequence, so the split points have no meaning and any change
        // to the content would alter the parsed message list and its positions.
        java.lang.String[] descriptorData =
                new java.lang.String[]{
                        "\n rpc/browser/browser_widget.proto\022\003rpc\032\033google/protobuf/empty.proto\032\036google/protobuf/wrappers" +
                        ".proto\032\021rpc/options.proto\032\025rpc/ui/geometry.proto\032\025rpc/ui/ui_event.proto\032\025rpc/net/network.pr" +
                        "oto\032\034rpc/event_subscription.proto\032\025rpc/identifiers.proto\032\023rpc/ui/cursor.proto\032\025rpc/ui/d" +
                        "ropdown.proto\"\252\001\n\014FocusRequest\022\036\n\nbrowser_id\030\001 \001(\0132\n.BrowserId" +
                        "\022&\n\005cause\030\002 \001(\0162\027.rpc.FocusRequest.Cause\"R\n\005Cause\022\032\n\026FOCU" +
                        "S_CASE_UNSPECIFIED\020\000\022\025\n\021TRAVERSAL_FORWARD" +
                        "\020\001\022\026\n\022TRAVERSAL_BACKWARD\020\002\"v\n\nViewBounds\022" +
                        "\036\n\nbrowser_id\030\001 \001(\0132\n.BrowserId\022#\n\020bounds_in_w" +
                        "indow\030\002 \001(\0132\t.rpc.Rect\022#\n\020bounds_in_screen" +
                        "\030\003 \001(\0132\t.rpc.Rect\"W\n\017KeyPressRequest\022\036\n\nb" +
                        "rowser_id\030\001 \001(\0132\n.BrowserId\022$\n\013key_presse" +
                        "d\030\002 \001(\0132\017.rpc.KeyPressed\"[\n\021KeyReleaseReq" +
                        "uest\022\036\n\nbrowser_id\030\001 \001(\0132\n.BrowserId\022&\n\fk" +
                        "ey_released\030\002 \001(\0132\020.rpc.KeyReleased\"R\n\016K" +
                        "eyTypeRequest\022\036\n\nbrowser_id\030\001 \001(\0132\n.Brow" +
                        "serId\022 \n\tkey_typed\030\002 \001(\0132\r.rpc.KeyTyped\"_" +
                        "\n\025NativeKeyEventRequest\022\036\n\nbrowser_id\030\001 \001" +
                        "(\0132\n.BrowserId\022&\n\tkey_event\030\002 \001(\0132\023.rpc." +
                        "NativeKeyEvent\"]\n\021MousePressRequest\022\036\n\nbr" +
                        "owser_id\030\001 \001(\0132\n.BrowserId\022(\n\rmouse_press" +
                        "ed\030\002 \001(\0132\021.rpc.MousePressed\"a\n\023MouseReleas" +
                        "eRequest\022\036\n\nbrowser_id\030\001 \001(\0132\n.BrowserId\022" +
                        "*\n\016mouse_released\030\002 \001(\0132\022.rpc.MouseReleas" +
                        "ed\"]\n\021MouseEnterRequest\022\036\n\nbrowser_id\030\001 \001" +
                        "(\0132\n.BrowserId\022(\n\rmouse_entered\030\002 \001(\0132\021.r" +
                        "pc.MouseEntered\"Z\n\020MouseExitRequest\022\036\n\nbr" +
                        "owser_id\030\001 \001(\0132\n.BrowserId\022&\n\014mouse_exite" +
                        "d\030\002 \001(\0132\020.rpc.MouseExited\"\\\n\020MouseDragReq" +
                        "uest\022\036\n\nbrowser_id\030\001 \001(\0132\n.BrowserId\022(\n\r" +
                        "mouse_dragged\030\002 \001(\0132\021.rpc.MouseDragged\"X\n" +
                        "\020MouseMoveRequest\022\036\n\nbrowser_id\030\001 \001(\0132\n." +
                        "BrowserId\022$\n\013mouse_moved\030\002 \001(\0132\017.rpc.Mous" +
                        "eMoved\"Y\n\021MouseWheelRequest\022\036\n\nbrowser_id" +
                        "\030\001 \001(\0132\n.BrowserId\022$\n\013mouse_wheel\030\002 \001(\0132\017" +
                        ".rpc.MouseWheel\"]\n\021TouchStartRequest\022\036\n\nb" +
                        "rowser_id\030\001 \001(\0132\n.BrowserId\022(\n\rtouch_star" +
                        "ted\030\002 \001(\0132\021.rpc.TouchStarted\"X\n\020TouchMoveR" +
                        "equest\022\036\n\nbrowser_id\030\001 \001(\0132\n.BrowserId\022$\n" +
                        "\013touch_moved\030\002 \001(\0132\017.rpc.TouchMoved\"W\n\017Tou" +
                        "chEndRequest\022\036\n\nbrowser_id\030\001 \001(\0132\n.Browse" +
                        "rId\022$\n\013touch_ended\030\002 \001(\0132\017.rpc.TouchEnded" +
                        "\"`\n\022TouchCancelRequest\022\036\n\nbrowser_id\030\001 \001(" +
                        "\0132\n.BrowserId\022*\n\016touch_canceled\030\002 \001(\0132\022.r" +
                        "pc.TouchCanceled\"\345\001\n\020DragEnterRequest\022\036\n" +
                        "\nbrowser_id\030\001 \001(\0132\n.BrowserId\022(\n\rdrop_met" +
                        "adata\030\002 \001(\0132\021.rpc.DropMetadata\022\034\n\010locatio" +
                        "n\030\003 \001(\0132\n.rpc.Point\022#\n\017screen_location\030\004 " +
                        "\001(\0132\n.rpc.Point\022\032\n\022operations_allowed\030\005 " +
                        "\001(\005\022(\n\rkey_modifiers\030\006 \001(\0132\021.rpc.KeyModifi" +
                        "ers\"\272\001\n\017DragOverRequest\022\036\n\nbrowser_id\030\001 " +
                        "\001(\0132\n.BrowserId\022\034\n\010location\030\002 \001(\0132\n.rpc.P" +
                        "oint\022#\n\017screen_location\030\003 \001(\0132\n.rpc.Point" +
                        "\022\032\n\022operations_allowed\030\004 \001(\005\022(\n\rkey_modif" +
                        "iers\030\005 \001(\0132\021.rpc.KeyModifiers\"2\n\020DragLeav" +
                        "eRequest\022\036\n\nbrowser_id\030\001 \001(\0132\n.BrowserId\"" +
                        "\300\001\n\017DragDropRequest\022\036\n\nbrowser_id\030\001 \001(\0132\n" +
                        ".BrowserId\022 \n\tdrop_data\030\002 \001(\0132\r.rpc.DropD" +
                        "ata\022\034\n\010location\030\003 \001(\0132\n.rpc.Point\022#\n\017scre" +
                        "en_location\030\004 \001(\0132\n.rpc.Point\022(\n\rkey_modi" +
                        "fiers\030\005 \001(\0132\021.rpc.KeyModifiers\"\232\001\n\016DragEn" +
                        "dRequest\022\036\n\nbrowser_id\030\001 \001(\0132\n.BrowserId\022" +
                        "\034\n\010location\030\003 \001(\0132\n.rpc.Point\022#\n\017screen_l" +
                        "ocation\030\004 \001(\0132\n.rpc.Point\022%\n\toperation\030\005 " +
                        "\001(\0162\022.rpc.DragOperation\"\336\001\n\010DropData\022\013\n\003u" +
                        "rl\030\001 \001(\t\022\021\n\turl_title\030\002 \001(\t\022\014\n\004text\030\003 \001(\t" +
                        "\022\014\n\004html\030\004 \001(\t\022\025\n\rhtml_base_url\030\005 \001(\t\022\033\n\004f" +
                        "ile\030\006 \003(\0132\r.rpc.net.File\022-\n\013custom_data\030\007" +
                        " \001(\0132\030.rpc.DropData.CustomData\032-\n\nCustomD" +
                        "ata\022\020\n\010as_bytes\030\001 \001(\014\022\r\n\005types\030\005 \003(\t:\004\370\342\032" +
                        "\001\"\205\001\n\014DropMetadata\022\024\n\014contains_url\030\001 \001(\010\022" +
                        "\025\n\rcontains_text\030\002 \001(\010\022\025\n\rcontains_html\030\003" +
                        " \001(\010\022\026\n\016contains_files\030\004 \001(\010\022\031\n\021custom_da" +
                        "ta_types\030\005 \003(\t\"z\n\rAttachRequest\022\036\n\nbrowse" +
                        "r_id\030\001 \001(\0132\n.BrowserId\022(\n\rwindow_handle\030\002" +
                        " \001(\0132\021.rpc.WindowHandle\022\037\n\finitial_size\030" +
                        "\003 \001(\0132\t.rpc.Size\"\035\n\014WindowHandle\022\r\n\005value" +
                        "\030\001 \001(\004\"I\n\007Display\022\036\n\nbrowser_id\030\001 \001(\0132\n." +
                        "BrowserId\022\036\n\ndisplay_id\030\002 \001(\0132\n.DisplayId" +
                        "\"\305\001\n\rCursorChanged\022\036\n\nbrowser_id\030\001 \001(\0132\n." +
                        "BrowserId\022\"\n\010standard\030\002 \001(\0132\016.rpc.ui.Curs" +
                        "orH\000\022&\n\006custom\030\003 \001(\0132\024.rpc.ui.CustomCurso" +
                        "rH\000:>\362\342\032:com.teamdev.jxbrowser.browser.event" +
                        ".internal.CursorChangedB\010\n\006cursor\"\207\001\n\016Tool" +
                        "tipChanged\022\036\n\nbrowser_id\030\001 \001(\0132\n.BrowserI" +
                        "d\022\024\n\014tooltip_text\030\002 \001(\t:?\362\342\032;com.teamdev." +
                        "jxbrowser.browser.event.internal.TooltipC" +
                        "hanged\"\226\001\n\017DropDownCreated\022\036\n\nbrowser_id" +
                        "\030\001 \001(\0132\n.BrowserId\022!\n\016initial_bounds\030\002 \001(" +
                        "\0132\t.rpc.Rect:@\362\342\032<com.teamdev.jxbrowser.b" +
                        "rowser.event.internal.DropDownCreated\"s\n" +
                        "\017DropDownDeleted\022\036\n\nbrowser_id\030\001 \001(\0132\n.B" +
                        "rowserId:@\362\342\032<com.teamdev.jxbrowser.browse" +
                        "r.event.internal.DropDownDeleted\"\243\001\n\021Drag" +
                        "CursorUpdated\022\036\n\nbrowser_id\030\001 \001(\0132\n.Brows" +
                        "erId\022*\n\016drag_operation\030\002 \001(\0162\022.rpc.DragOp" +
                        "eration:B\362\342\032>com.teamdev.jxbrowser.browser" +
                        ".event.internal.DragCursorUpdated\"\244\002\n\017Cre" +
                        "ateWebDialog\022\032\n\006target\030\001 \001(\0132\n.BrowserId" +
                        "\022\023\n\tsubscribe\030\002 \001(\010H\000\022/\n\007request\030\003 \001(\0132\034." +
                        "rpc.CreateWebDialog.RequestH\000\0221\n\010respons" +
                        "e\030\004 \001(\0132\035.rpc.CreateWebDialog.ResponseH\000\032" +
                        "g\n\007Request\022#\n\rweb_dialog_id\030\001 \001(\0132\014.WebD" +
                        "ialogId\022!\n\016initial_bounds\030\002 \001(\0132\t.rpc.Rec" +
                        "t\022\024\n\014scale_factor\030\003 \001(\002\032\n\n\010ResponseB\007\n\005st" +
                        "age\"\037\n\014AttachResult\022\017\n\007success\030\001 \001(\010\"\352\001\n" +
                        "\rUpdateSurface\022\032\n\006target\030\001 \001(\0132\n.BrowserI" +
                        "d\022\023\n\tsubscribe\030\002 \001(\010H\000\022-\n\007request\030\003 \001(\0132\032" +
                        ".rpc.UpdateSurface.RequestH\000\022/\n\010response" +
                        "\030\004 \001(\0132\033.rpc.UpdateSurface.ResponseH\000\0323\n\007" +
                        "Request\022\022\n\nsurface_id\030\001 \001(\003\022\024\n\014scale_fac" +
                        "tor\030\002 \001(\002\032\n\n\010ResponseB\007\n\005stage\"\344\001\n\013Update" +
                        "Layer\022\032\n\006target\030\001 \001(\0132\n.BrowserId\022\023\n\tsubs" +
                        "cribe\030\002 \001(\010H\000\022+\n\007request\030\003 \001(\0132\030.rpc.Upda" +
                        "teLayer.RequestH\000\022-\n\010response\030\004 \001(\0132\031.rpc" +
                        ".UpdateLayer.ResponseH\000\0323\n\007Request\022\022\n\ncon" +
                        "text_id\030\001 \001(\r\022\024\n\014scale_factor\030\002 \001(\002\032\n\n\010Re" +
                        "sponseB\007\n\005stage\"!\n\021AccessibilityNode\022\014\n\004d" +
                        "ata\030\001 \003(\r\"\\\n\022AccessibilityToken\0222\n\022accessi" +
                        "bility_node\030\001 \001(\0132\026.rpc.AccessibilityNode" +
                        "\022\022\n\nprocess_id\030\002 \001(\r\"\224\001\n\"SetParentAccessi" +
                        "bilityNodesRequest\022\026\n\002id\030\001 \001(\0132\n.BrowserI" +
                        "d\022+\n\013window_node\030\002 \001(\0132\026.rpc.AccessibilityN" +
                        "ode\022)\n\tview_node\030\003 \001(\0132\026.rpc.AccessibilityN" +
                        "ode\"i\n\035AttachAccessibleWindowRequest\022\036\n\nb" +
                        "rowser_id\030\001 \001(\0132\n.BrowserId\022(\n\rwindow_han" +
                        "dle\030\002 \001(\0132\021.rpc.WindowHandle\"G\n\022SetDpiAwa" +
                        "reRequest\022\036\n\nbrowser_id\030\001 \001(\0132\n.BrowserId" +
                        "\022\021\n\tdpi_aware\030\002 \001(\010\"\277\003\n\014ShowDropdown\022\032\n\006" +
                        "target\030\001 \001(\0132\n.BrowserId\022\023\n\tsubscribe\030\003 \001" +
                        "(\010H\000\022,\n\007request\030\004 \001(\0132\031.rpc.ShowDropdown." +
                        "RequestH\000\022.\n\010response\030\005 \001(\0132\032.rpc.ShowDro" +
                        "pdown.ResponseH\000\032\256\001\n\007Request\022!\n\005items\030\001 \001" +
                        "(\0132\022.rpc.DropdownItems\022\031\n\006bounds\030\002 \001(\0132\t." +
                        "rpc.Rect\022\024\n\014scale_factor\030\003 \001(\001:O\362\342\032Kcom.te" +
                        "amdev.jxbrowser.browser.internal.callback" +
                        ".ShowDropdownCallback.Params\032f\n\010Response\022" +
                        "(\n\013select_item\030\001 \001(\0132\021.rpc.DropdownItemH\000" +
                        "\022(\n\006cancel\030\002 \001(\0132\026.google.protobuf.EmptyH" +
                        "\000B\006\n\004kindB\007\n\005stage\"\252\002\n\tTakeFocus\022\032\n\006targe" +
                        "t\030\001 \001(\0132\n.BrowserId\022\023\n\tsubscribe\030\003 \001(\010H\000\022" +
                        ")\n\007request\030\004 \001(\0132\026.rpc.TakeFocus.RequestH" +
                        "\000\022+\n\010response\030\005 \001(\0132\027.rpc.TakeFocus.Respo" +
                        "nseH\000\032\'\n\007Request\022\034\n\024focus_next_component\030" +
                        "\001 \001(\010\032b\n\010Response\022&\n\004take\030\001 \001(\0132\026.google." +
                        "protobuf.EmptyH\000\022&\n\004keep\030\002 \001(\0132\026.google.p" +
                        "rotobuf.EmptyH\000B\006\n\004kindB\007\n\005stage\"\374\001\n\031Acce" +
                        "ssibilityRequestFocus\022\032\n\006target\030\001 \001(\0132\n.B" +
                        "rowserId\022\023\n\tsubscribe\030\003 \001(\010H\000\0229\n\007request\030" +
                        "\004 \001(\0132&.rpc.AccessibilityRequestFocus.Req" +
                        "uestH\000\022;\n\010response\030\005 \001(\0132\'.rpc.Accessibil" +
                        "ityRequestFocus.ResponseH\000\032\t\n\007Request\032\"\n" +
                        "\010Response\022\026\n\016focus_acquired\030\001 \001(\010B\007\n\005stag" +
                        "e\"c\n\027AssignHostWindowRequest\022\036\n\nbrowser_i" +
                        "d\030\001 \001(\0132\n.BrowserId\022(\n\rwindow_handle\030\002 \001(" +
                        "\0132\021.rpc.WindowHandle*\303\001\n\rDragOperation\022\036\n" +
                        "\032DRAG_OPERATION_UNSPECIFIED\020\000\022\022\n\016OPERATIO" +
                        "N_NONE\020\001\022\022\n\016OPERATION_COPY\020\002\022\022\n\016OPERATIO" +
                        "N_LINK\020\003\022\025\n\021OPERATION_GENERIC\020\004\022\025\n\021OPERAT" +
                        "ION_PRIVATE\020\010\022\022\n\016OPERATION_MOVE\020\020\022\024\n\020OPE" +
                        "RATION_DELETE\020 2\277\030\n\rBrowserWidget\0222\n\005Focu" +
                        "s\022\021.rpc.FocusRequest\032\026.google.protobuf.Em" +
                        "pty\022-\n\007Unfocus\022\n.BrowserId\032\026.google.proto" +
                        "buf.Empty\022/\n\006Attach\022\022.rpc.AttachRequest\032\021" +
                        ".rpc.AttachResult\022,\n\006Detach\022\n.BrowserId\032" +
                        "\026.google.protobuf.Empty\022H\n\020AssignHostWind" +
                        "ow\022\034.rpc.AssignHostWindowRequest\032\026.google" +
                        ".protobuf.Empty\022*\n\004Show\022\n.BrowserId\032\026.goo" +
                        "gle.protobuf.Empty\022*\n\004Hide\022\n.BrowserId\032\026" +
                        ".google.protobuf.Empty\022.\n\010Minimize\022\n.Brow" +
                        "serId\032\026.google.protobuf.Empty\022-\n\007Restore\022" +
                        "\n.BrowserId\032\026.google.protobuf.Empty\0222\n\nSet" +
                        "Display\022\014.rpc.Display\032\026.google.protobuf.E" +
                        "mpty\0228\n\rSetViewBounds\022\017.rpc.ViewBounds\032\026." +
                        "google.protobuf.Empty\0228\n\027GetChromiumWindo" +
                        "wHandle\022\n.BrowserId\032\021.rpc.WindowHandle\022?\n" +
                        "\017ForwardKeyPress\022\024.rpc.KeyPressRequest\032\026." +
                        "google.protobuf.Empty\022C\n\021ForwardKeyReleas" +
                        "e\022\026.rpc.KeyReleaseRequest\032\026.google.protob" +
                        "uf.Empty\022=\n\016ForwardKeyType\022\023.rpc.KeyTypeR" +
                        "equest\032\026.google.protobuf.Empty\022C\n\021Forward" +
                        "MousePress\022\026.rpc.MousePressRequest\032\026.goog" +
                        "le.protobuf.Empty\022G\n\023ForwardMouseRelease\022" +
                        "\030.rpc.MouseReleaseRequest\032\026.google.protob" +
                        "uf.Empty\022C\n\021ForwardMouseEnter\022\026.rpc.Mouse" +
                        "EnterRequest\032\026.google.protobuf.Empty\022A\n\020F" +
                        "orwardMouseExit\022\025.rpc.MouseExitRequest\032\026." +
                        "google.protobuf.Empty\022A\n\020ForwardMouseDra" +
                        "g\022\025.rpc.MouseDragRequest\032\026.google.protobu" +
                        "f.Empty\022A\n\020ForwardMouseMove\022\025.rpc.MouseMo" +
                        "veRequest\032\026.google.protobuf.Empty\022C\n\021Forw" +
                        "ardMouseWheel\022\026.rpc.MouseWheelRequest\032\026.g" +
                        "oogle.protobuf.Empty\022K\n\025ForwardNativeKeyE" +
                        "vent\022\032.rpc.NativeKeyEventRequest\032\026.google" +
                        ".protobuf.Empty\022<\n\025GetAccessibilityToken\022" +
                        "\n.BrowserId\032\027.rpc.AccessibilityToken\022^\n\033S" +
                        "etParentAccessibilityNodes\022\'.rpc.SetPare" +
                        "ntAccessibilityNodesRequest\032\026.google.pro" +
                        "tobuf.Empty\022X\n\026AttachAccessibleWindow\022\".r" +
                        "pc.AttachAccessibleWindowRequest\032\032.googl" +
                        "e.protobuf.BoolValue\022C\n\021ForwardTouchStart" +
                        "\022\026.rpc.TouchStartRequest\032\026.google.protobu" +
                        "f.Empty\022A\n\020ForwardTouchMove\022\025.rpc.TouchMo" +
                        "veRequest\032\026.google.protobuf.Empty\022?\n\017Forw" +
                        "ardTouchEnd\022\024.rpc.TouchEndRequest\032\026.googl" +
                        "e.protobuf.Empty\022E\n\022ForwardTouchCancel\022\027." +
                        "rpc.TouchCancelRequest\032\026.google.protobuf." +
                        "Empty\022A\n\020ForwardDragEnter\022\025.rpc.DragEnter" +
                        "Request\032\026.google.protobuf.Empty\022?\n\017Forwar" +
                        "dDragOver\022\024.rpc.DragOverRequest\032\026.google." +
                        "protobuf.Empty\022A\n\020ForwardDragLeave\022\025.rpc." +
                        "DragLeaveRequest\032\026.google.protobuf.Empty\022" +
                        "?\n\017ForwardDragDrop\022\024.rpc.DragDropRequest\032" +
                        "\026.google.protobuf.Empty\022=\n\016ForwardDragEnd" +
                        "\022\023.rpc.DragEndRequest\032\026.google.protobuf.E" +
                        "mpty\022G\n\031NotifyParentWindowChanged\022\022.rpc.A" +
                        "ttachRequest\032\026.google.protobuf.Empty\022>\n\013S" +
                        "etDpiAware\022\027.rpc.SetDpiAwareRequest\032\026.goo" +
                        "gle.protobuf.Empty\022C\n\021WhenCursorChanged\022\026" +
                        ".rpc.EventSubscription\032\022.rpc.CursorChange" +
                        "d(\0010\001\022E\n\022WhenTooltipChanged\022\026.rpc.EventSub" +
                        "scription\032\023.rpc.TooltipChanged(\0010\001\022G\n\023When" +
                        "DropDownCreated\022\026.rpc.EventSubscription\032\024" +
                        ".rpc.DropDownCreated(\0010\001\022G\n\023WhenDropDownD" +
                        "eleted\022\026.rpc.EventSubscription\032\024.rpc.Drop" +
                        "DownDeleted(\0010\001\022K\n\025WhenDragCursorUpdated\022\026" +
                        ".rpc.EventSubscription\032\026.rpc.DragCursorUp" +
                        "dated(\0010\001\022C\n\021OnCreateWebDialog\022\024.rpc.Creat" +
                        "eWebDialog\032\024.rpc.CreateWebDialog(\0010\001\022=\n\017On" +
                        "UpdateSurface\022\022.rpc.UpdateSurface\032\022.rpc.U" +
                        "pdateSurface(\0010\001\0227\n\rOnUpdateLayer\022\020.rpc.Up" +
                        "dateLayer\032\020.rpc.UpdateLayer(\0010\001\022:\n\016OnShowD" +
                        "ropdown\022\021.rpc.ShowDropdown\032\021.rpc.ShowDrop" +
                        "down(\0010\001\0221\n\013OnTakeFocus\022\016.rpc.TakeFocus\032\016" +
                        ".rpc.TakeFocus(\0010\001\022a\n\033OnAccessibilityReque" +
                        "stFocus\022\036.rpc.AccessibilityRequestFocus\032\036" +
                        ".rpc.AccessibilityRequestFocus(\0010\001B}\n*com." +
                        "teamdev.jxbrowser.browser.internal.rpcB\022B" +
                        "rowserWidgetProtoP\001\252\002\"DotNetBrowser.Brows" +
                        "er.Internal.Rpc\222\344\032\022BrowserWidgetProtob\006pro" +
                        "to3"
                };
        // Parses the definition and links it to its ten dependencies. The library resolves type
        // references in the definition against these files, so every file the definition imports
        // must be present in this array.
        descriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                                EmptyProto.getDescriptor(),
                                WrappersProto.getDescriptor(),
                                OptionsProto.getDescriptor(),
                                GeometryProto.getDescriptor(),
                                UiEventsProto.getDescriptor(),
                                NetworkProto.getDescriptor(),
                                EventSubscriptionProto.getDescriptor(),
                                IdentifiersProto.getDescriptor(),
                                CursorProto.getDescriptor(),
                                DropdownProto.getDescriptor(),
                        });
        // Top-level message descriptors are read by position in declaration order, counting from
        // 0. Reordering messages in the definition without updating these positions would bind
        // descriptors and accessor tables to the wrong types.
        internal_static_rpc_FocusRequest_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // Each accessor table is built from a descriptor that was just looked up, so each pair's
        // order matters. A table created before its descriptor field is assigned would receive
        // null.
        internal_static_rpc_FocusRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_FocusRequest_descriptor,
                new java.lang.String[]{"BrowserId", "Cause",});
        // Position 1 follows position 0, and the sequence stays strictly increasing up to 44. A
        // reader can check completeness by confirming no position is skipped.
        internal_static_rpc_ViewBounds_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_rpc_ViewBounds_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_ViewBounds_descriptor,
                new java.lang.String[]{"BrowserId", "BoundsInWindow", "BoundsInScreen",});
        internal_static_rpc_KeyPressRequest_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_rpc_KeyPressRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_KeyPressRequest_descriptor,
                new java.lang.String[]{"BrowserId", "KeyPressed",});
        internal_static_rpc_KeyReleaseRequest_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_rpc_KeyReleaseRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_KeyReleaseRequest_descriptor,
                new java.lang.String[]{"BrowserId", "KeyReleased",});
        internal_static_rpc_KeyTypeRequest_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_rpc_KeyTypeRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_KeyTypeRequest_descriptor,
                new java.lang.String[]{"BrowserId", "KeyTyped",});
        internal_static_rpc_NativeKeyEventRequest_descriptor =
                getDescriptor().getMessageTypes().get(5);
        internal_static_rpc_NativeKeyEventRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_NativeKeyEventRequest_descriptor,
                new java.lang.String[]{"BrowserId", "KeyEvent",});
        // The seven mouse request descriptors occupy positions 6 through 12, in the same order as
        // their field declarations above.
        internal_static_rpc_MousePressRequest_descriptor =
                getDescriptor().getMessageTypes().get(6);
        internal_static_rpc_MousePressRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_MousePressRequest_descriptor,
                new java.lang.String[]{"BrowserId", "MousePressed",});
        internal_static_rpc_MouseReleaseRequest_descriptor =
                getDescriptor().getMessageTypes().get(7);
        internal_static_rpc_MouseReleaseRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_MouseReleaseRequest_descriptor,
                new java.lang.String[]{"BrowserId", "MouseReleased",});
        internal_static_rpc_MouseEnterRequest_descriptor =
                getDescriptor().getMessageTypes().get(8);
        internal_static_rpc_MouseEnterRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_MouseEnterRequest_descriptor,
                new java.lang.String[]{"BrowserId", "MouseEntered",});
        internal_static_rpc_MouseExitRequest_descriptor =
                getDescriptor().getMessageTypes().get(9);
        internal_static_rpc_MouseExitRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_MouseExitRequest_descriptor,
                new java.lang.String[]{"BrowserId", "MouseExited",});
        internal_static_rpc_MouseDragRequest_descriptor =
                getDescriptor().getMessageTypes().get(10);
        internal_static_rpc_MouseDragRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_MouseDragRequest_descriptor,
                new java.lang.String[]{"BrowserId", "MouseDragged",});
        internal_static_rpc_MouseMoveRequest_descriptor =
                getDescriptor().getMessageTypes().get(11);
        internal_static_rpc_MouseMoveRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_MouseMoveRequest_descriptor,
                new java.lang.String[]{"BrowserId", "MouseMoved",});
        internal_static_rpc_MouseWheelRequest_descriptor =
                getDescriptor().getMessageTypes().get(12);
        internal_static_rpc_MouseWheelRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_MouseWheelRequest_descriptor,
                new java.lang.String[]{"BrowserId", "MouseWheel",});
        // The touch requests occupy positions 13 through 16.
        internal_static_rpc_TouchStartRequest_descriptor =
                getDescriptor().getMessageTypes().get(13);
        internal_static_rpc_TouchStartRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_TouchStartRequest_descriptor,
                new java.lang.String[]{"BrowserId", "TouchStarted",});
        internal_static_rpc_TouchMoveRequest_descriptor =
                getDescriptor().getMessageTypes().get(14);
        internal_static_rpc_TouchMoveRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_TouchMoveRequest_descriptor,
                new java.lang.String[]{"BrowserId", "TouchMoved",});
        internal_static_rpc_TouchEndRequest_descriptor =
                getDescriptor().getMessageTypes().get(15);
        internal_static_rpc_TouchEndRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_TouchEndRequest_descriptor,
                new java.lang.String[]{"BrowserId", "TouchEnded",});
        internal_static_rpc_TouchCancelRequest_descriptor =
                getDescriptor().getMessageTypes().get(16);
        internal_static_rpc_TouchCancelRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_TouchCancelRequest_descriptor,
                new java.lang.String[]{"BrowserId", "TouchCanceled",});
        // The drag-enter table has six names. If the message gained or lost a member, this array
        // must change to match, or initializing the table would bind accessors to the wrong names
        // or fail.
        internal_static_rpc_DragEnterRequest_descriptor =
                getDescriptor().getMessageTypes().get(17);
        internal_static_rpc_DragEnterRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_DragEnterRequest_descriptor,
                new java.lang.String[]{"BrowserId", "DropMetadata", "Location", "ScreenLocation", "OperationsAllowed", "KeyModifiers",});
        internal_static_rpc_DragOverRequest_descriptor =
                getDescriptor().getMessageTypes().get(18);
        internal_static_rpc_DragOverRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_DragOverRequest_descriptor,
                new java.lang.String[]{"BrowserId", "Location", "ScreenLocation", "OperationsAllowed", "KeyModifiers",});
        internal_static_rpc_DragLeaveRequest_descriptor =
                getDescriptor().getMessageTypes().get(19);
        internal_static_rpc_DragLeaveRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_DragLeaveRequest_descriptor,
                new java.lang.String[]{"BrowserId",});
        internal_static_rpc_DragDropRequest_descriptor =
                getDescriptor().getMessageTypes().get(20);
        internal_static_rpc_DragDropRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_DragDropRequest_descriptor,
                new java.lang.String[]{"BrowserId", "DropData", "Location", "ScreenLocation", "KeyModifiers",});
        internal_static_rpc_DragEndRequest_descriptor =
                getDescriptor().getMessageTypes().get(21);
        internal_static_rpc_DragEndRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_DragEndRequest_descriptor,
                new java.lang.String[]{"BrowserId", "Location", "ScreenLocation", "Operation",});
        // DropData sits at position 22, and its nested type is read next, before position 23. The
        // nested lookup needs this descriptor to be already assigned.
        internal_static_rpc_DropData_descriptor =
                getDescriptor().getMessageTypes().get(22);
        internal_static_rpc_DropData_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_DropData_descriptor,
                new java.lang.String[]{"Url", "UrlTitle", "Text", "Html", "HtmlBaseUrl", "File", "CustomData",});
        // Nested types are read from the parent descriptor, not from the file's top-level list.
        // CustomData is the parent's nested position 0.
        internal_static_rpc_DropData_CustomData_descriptor =
                internal_static_rpc_DropData_descriptor.getNestedTypes().get(0);
        internal_static_rpc_DropData_CustomData_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_DropData_CustomData_descriptor,
                new java.lang.String[]{"AsBytes", "Types",});
        // Top-level reading resumes at position 23 after the nested lookup, so nested types do not
        // consume top-level positions.
        internal_static_rpc_DropMetadata_descriptor =
                getDescriptor().getMessageTypes().get(23);
        internal_static_rpc_DropMetadata_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_DropMetadata_descriptor,
                new java.lang.String[]{"ContainsUrl", "ContainsText", "ContainsHtml", "ContainsFiles", "CustomDataTypes",});
        internal_static_rpc_AttachRequest_descriptor =
                getDescriptor().getMessageTypes().get(24);
        internal_static_rpc_AttachRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_AttachRequest_descriptor,
                new java.lang.String[]{"BrowserId", "WindowHandle", "InitialSize",});
        internal_static_rpc_WindowHandle_descriptor =
                getDescriptor().getMessageTypes().get(25);
        internal_static_rpc_WindowHandle_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_WindowHandle_descriptor,
                new java.lang.String[]{"Value",});
        internal_static_rpc_Display_descriptor =
                getDescriptor().getMessageTypes().get(26);
        internal_static_rpc_Display_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_Display_descriptor,
                new java.lang.String[]{"BrowserId", "DisplayId",});
        // CursorChanged's array holds four names. Per the library's layout, the field names come
        // first and any oneof names follow, so the order in the array must match the definition.
        internal_static_rpc_CursorChanged_descriptor =
                getDescriptor().getMessageTypes().get(27);
        internal_static_rpc_CursorChanged_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_CursorChanged_descriptor,
                new java.lang.String[]{"BrowserId", "Standard", "Custom", "Cursor",});
        internal_static_rpc_TooltipChanged_descriptor =
                getDescriptor().getMessageTypes().get(28);
        internal_static_rpc_TooltipChanged_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_TooltipChanged_descriptor,
                new java.lang.String[]{"BrowserId", "TooltipText",});
        internal_static_rpc_DropDownCreated_descriptor =
                getDescriptor().getMessageTypes().get(29);
        internal_static_rpc_DropDownCreated_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_DropDownCreated_descriptor,
                new java.lang.String[]{"BrowserId", "InitialBounds",});
        internal_static_rpc_DropDownDeleted_descriptor =
                getDescriptor().getMessageTypes().get(30);
        internal_static_rpc_DropDownDeleted_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_DropDownDeleted_descriptor,
                new java.lang.String[]{"BrowserId",});
        internal_static_rpc_DragCursorUpdated_descriptor =
                getDescriptor().getMessageTypes().get(31);
        internal_static_rpc_DragCursorUpdated_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_DragCursorUpdated_descriptor,
                new java.lang.String[]{"BrowserId", "DragOperation",});
        // CreateWebDialog at position 32 is followed by its two nested types, read at nested
        // positions 0 and 1.
        internal_static_rpc_CreateWebDialog_descriptor =
                getDescriptor().getMessageTypes().get(32);
        internal_static_rpc_CreateWebDialog_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_CreateWebDialog_descriptor,
                new java.lang.String[]{"Target", "Subscribe", "Request", "Response", "Stage",});
        // The nested Request is taken from position 0 of CreateWebDialog's own nested list. A
        // Request at any other position would bind this descriptor to the wrong type.
        internal_static_rpc_CreateWebDialog_Request_descriptor =
                internal_static_rpc_CreateWebDialog_descriptor.getNestedTypes().get(0);
        internal_static_rpc_CreateWebDialog_Request_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_CreateWebDialog_Request_descriptor,
                new java.lang.String[]{"WebDialogId", "InitialBounds", "ScaleFactor",});
        internal_static_rpc_CreateWebDialog_Response_descriptor =
                internal_static_rpc_CreateWebDialog_descriptor.getNestedTypes().get(1);
        // An empty array is valid here only because the Response type declares no members. If a
        // field were added to the definition, this array would need a matching name.
        internal_static_rpc_CreateWebDialog_Response_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_CreateWebDialog_Response_descriptor,
                new java.lang.String[]{});
        // AttachResult is read at position 33, immediately after CreateWebDialog's nested lookups,
        // because nested types do not occupy top-level positions.
        internal_static_rpc_AttachResult_descriptor =
                getDescriptor().getMessageTypes().get(33);
        internal_static_rpc_AttachResult_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_AttachResult_descriptor,
                new java.lang.String[]{"Success",});
        // UpdateSurface and UpdateLayer at positions 34 and 35 follow the same parent, Request,
        // Response pattern as CreateWebDialog.
        internal_static_rpc_UpdateSurface_descriptor =
                getDescriptor().getMessageTypes().get(34);
        internal_static_rpc_UpdateSurface_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_UpdateSurface_descriptor,
                new java.lang.String[]{"Target", "Subscribe", "Request", "Response", "Stage",});
        internal_static_rpc_UpdateSurface_Request_descriptor =
                internal_static_rpc_UpdateSurface_descriptor.getNestedTypes().get(0);
        internal_static_rpc_UpdateSurface_Request_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_UpdateSurface_Request_descriptor,
                new java.lang.String[]{"SurfaceId", "ScaleFactor",});
        // Same empty-array case as the web dialog Response: there are no members to resolve.
        internal_static_rpc_UpdateSurface_Response_descriptor =
                internal_static_rpc_UpdateSurface_descriptor.getNestedTypes().get(1);
        internal_static_rpc_UpdateSurface_Response_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_UpdateSurface_Response_descriptor,
                new java.lang.String[]{});
        internal_static_rpc_UpdateLayer_descriptor =
                getDescriptor().getMessageTypes().get(35);
        internal_static_rpc_UpdateLayer_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_UpdateLayer_descriptor,
                new java.lang.String[]{"Target", "Subscribe", "Request", "Response", "Stage",});
        internal_static_rpc_UpdateLayer_Request_descriptor =
                internal_static_rpc_UpdateLayer_descriptor.getNestedTypes().get(0);
        internal_static_rpc_UpdateLayer_Request_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_UpdateLayer_Request_descriptor,
                new java.lang.String[]{"ContextId", "ScaleFactor",});
        internal_static_rpc_UpdateLayer_Response_descriptor =
                internal_static_rpc_UpdateLayer_descriptor.getNestedTypes().get(1);
        internal_static_rpc_UpdateLayer_Response_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_UpdateLayer_Response_descriptor,
                new java.lang.String[]{});
        // Positions 36 through 40 are plain messages with no nested types.
        internal_static_rpc_AccessibilityNode_descriptor =
                getDescriptor().getMessageTypes().get(36);
        internal_static_rpc_AccessibilityNode_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_AccessibilityNode_descriptor,
                new java.lang.String[]{"Data",});
        internal_static_rpc_AccessibilityToken_descriptor =
                getDescriptor().getMessageTypes().get(37);
        internal_static_rpc_AccessibilityToken_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_AccessibilityToken_descriptor,
                new java.lang.String[]{"AccessibilityNode", "ProcessId",});
        internal_static_rpc_SetParentAccessibilityNodesRequest_descriptor =
                getDescriptor().getMessageTypes().get(38);
        internal_static_rpc_SetParentAccessibilityNodesRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_SetParentAccessibilityNodesRequest_descriptor,
                new java.lang.String[]{"Id", "WindowNode", "ViewNode",});
        internal_static_rpc_AttachAccessibleWindowRequest_descriptor =
                getDescriptor().getMessageTypes().get(39);
        internal_static_rpc_AttachAccessibleWindowRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_AttachAccessibleWindowRequest_descriptor,
                new java.lang.String[]{"BrowserId", "WindowHandle",});
        internal_static_rpc_SetDpiAwareRequest_descriptor =
                getDescriptor().getMessageTypes().get(40);
        internal_static_rpc_SetDpiAwareRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_SetDpiAwareRequest_descriptor,
                new java.lang.String[]{"BrowserId", "DpiAware",});
        // ShowDropdown at 41, TakeFocus at 42 and AccessibilityRequestFocus at 43 each have a
        // nested Request at position 0 and a nested Response at position 1.
        internal_static_rpc_ShowDropdown_descriptor =
                getDescriptor().getMessageTypes().get(41);
        internal_static_rpc_ShowDropdown_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_ShowDropdown_descriptor,
                new java.lang.String[]{"Target", "Subscribe", "Request", "Response", "Stage",});
        internal_static_rpc_ShowDropdown_Request_descriptor =
                internal_static_rpc_ShowDropdown_descriptor.getNestedTypes().get(0);
        internal_static_rpc_ShowDropdown_Request_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_ShowDropdown_Request_descriptor,
                new java.lang.String[]{"Items", "Bounds", "ScaleFactor",});
        internal_static_rpc_ShowDropdown_Response_descriptor =
                internal_static_rpc_ShowDropdown_descriptor.getNestedTypes().get(1);
        internal_static_rpc_ShowDropdown_Response_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_ShowDropdown_Response_descriptor,
                new java.lang.String[]{"SelectItem", "Cancel", "Kind",});
        internal_static_rpc_TakeFocus_descriptor =
                getDescriptor().getMessageTypes().get(42);
        internal_static_rpc_TakeFocus_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_TakeFocus_descriptor,
                new java.lang.String[]{"Target", "Subscribe", "Request", "Response", "Stage",});
        internal_static_rpc_TakeFocus_Request_descriptor =
                internal_static_rpc_TakeFocus_descriptor.getNestedTypes().get(0);
        internal_static_rpc_TakeFocus_Request_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_TakeFocus_Request_descriptor,
                new java.lang.String[]{"FocusNextComponent",});
        internal_static_rpc_TakeFocus_Response_descriptor =
                internal_static_rpc_TakeFocus_descriptor.getNestedTypes().get(1);
        internal_static_rpc_TakeFocus_Response_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_TakeFocus_Response_descriptor,
                new java.lang.String[]{"Take", "Keep", "Kind",});
        internal_static_rpc_AccessibilityRequestFocus_descriptor =
                getDescriptor().getMessageTypes().get(43);
        internal_static_rpc_AccessibilityRequestFocus_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_AccessibilityRequestFocus_descriptor,
                new java.lang.String[]{"Target", "Subscribe", "Request", "Response", "Stage",});
        // This Request gets an empty name array, while its sibling Response binds FocusAcquired.
        // Here the empty side is the request rather than the response.
        internal_static_rpc_AccessibilityRequestFocus_Request_descriptor =
                internal_static_rpc_AccessibilityRequestFocus_descriptor.getNestedTypes().get(0);
        internal_static_rpc_AccessibilityRequestFocus_Request_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_AccessibilityRequestFocus_Request_descriptor,
                new java.lang.String[]{});
        internal_static_rpc_AccessibilityRequestFocus_Response_descriptor =
                internal_static_rpc_AccessibilityRequestFocus_descriptor.getNestedTypes().get(1);
        internal_static_rpc_AccessibilityRequestFocus_Response_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_AccessibilityRequestFocus_Response_descriptor,
                new java.lang.String[]{"FocusAcquired",});
        // Position 44 is the last top-level lookup. The file must therefore declare at least 45
        // top-level messages, or this get call throws.
        internal_static_rpc_AssignHostWindowRequest_descriptor =
                getDescriptor().getMessageTypes().get(44);
        internal_static_rpc_AssignHostWindowRequest_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_rpc_AssignHostWindowRequest_descriptor,
                new java.lang.String[]{"BrowserId", "WindowHandle",});
        // A fresh registry is used for the option update only. Adding extensions to it has no
        // effect on any registry passed to registerAllExtensions.
        ExtensionRegistry registry =
                ExtensionRegistry.newInstance();
        // The three extensions come from OptionsProto, which is why that file is also among the
        // dependencies passed at build time.
        registry.add(OptionsProto.csharpOuterClassname);
        registry.add(OptionsProto.javaType);
        registry.add(OptionsProto.sensitiveMessage);
        // Re-reads the file's options with these three extensions known. Option values that would
        // otherwise stay as unrecognized fields then become readable through the extension
        // getters.
        Descriptors.FileDescriptor
                .internalUpdateFileDescriptor(descriptor, registry);
        // This call and the ones after it touch each dependency class in the same order as the
        // build array. The returned descriptors are not kept.
        EmptyProto.getDescriptor();
        WrappersProto.getDescriptor();
        OptionsProto.getDescriptor();
        GeometryProto.getDescriptor();
        UiEventsProto.getDescriptor();
        NetworkProto.getDescriptor();
        EventSubscriptionProto.getDescriptor();
        IdentifiersProto.getDescriptor();
        CursorProto.getDescriptor();
        DropdownProto.getDescriptor();
    }


}
