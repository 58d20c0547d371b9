/*
 * Builds the protobuf descriptors for the browser-window RPC schema once, when the class is first
 * initialized, and makes them available to the rest of the package. The static block parses an
 * embedded serialized file descriptor against eight dependency file descriptors. It then picks
 * each top-level message by position, and each nested Request or Response by position inside its
 * parent, pairing every message descriptor with a FieldAccessorTable built from camel-case field
 * names. Last, it re-reads the file's options with a registry holding one custom option.
 * getDescriptor returns the finished FileDescriptor, and the package-private fields can be read
 * only from this package.
 */
package com.teamdev.jxbrowser.browser.internal.rpc;

/**
 * Every member is static and assigned inside one static initializer, so the first use of any
 * member, such as a getDescriptor call, runs the whole setup. If that setup throws, class
 * initialization fails with ExceptionInInitializerError, and later uses of the class get
 * NoClassDefFoundError.
 */
public final class BrowserWindowProto {
  /**
   * Private and empty, so the class cannot be instantiated; it exists only to hold static
   * descriptor state.
   */
  private BrowserWindowProto() {}
  /**
   * The body is empty, so any lite registry passed in comes back unchanged; the full-registry
   * overload below also ends up here.
   */
  public static void registerAllExtensions(
      com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * ExtensionRegistry extends ExtensionRegistryLite, and the explicit cast below makes overload
   * resolution choose the lite method. Without the cast, the call would resolve to this same
   * method and recurse until the stack overflowed.
   */
  public static void registerAllExtensions(
      com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Each descriptor field here is final and assigned exactly once in the static block, from the
   * file's message list by position; this one comes from index 0.
   */
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_BrowserWindowClosed_descriptor;
  /**
   * A FieldAccessorTable pairs a descriptor with the camel-case names of its fields. Protobuf uses
   * those names to find accessor methods by reflection on the message and builder classes when
   * ensureFieldAccessorsInitialized is first called. A wrong name therefore shows up at first
   * reflective access, not while this class initializes.
   */
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_BrowserWindowClosed_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_WindowTitle_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_WindowTitle_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_WindowPosition_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_WindowPosition_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_WindowSize_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_WindowSize_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_WindowBounds_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_WindowBounds_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_WindowTitleVisibility_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_WindowTitleVisibility_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_WindowTitlebarVisibility_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_WindowTitlebarVisibility_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_WindowButtonVisibility_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_WindowButtonVisibility_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_WindowButton_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_WindowButton_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_WindowStyleFlags_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_WindowStyleFlags_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_WindowAnimationBehavior_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_WindowAnimationBehavior_fieldAccessorTable;
  /**
   * CanExecuteCommand and ShowContextMenu each take three descriptor and table pairs: one for the
   * parent message and one each for its nested Request and Response types.
   */
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_CanExecuteCommand_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_CanExecuteCommand_fieldAccessorTable;
  /**
   * Nested descriptors like this one are not in the file-level message list. They are taken from
   * the parent descriptor's nested types, at position 0 for Request and position 1 for Response.
   */
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_CanExecuteCommand_Request_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_CanExecuteCommand_Request_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_CanExecuteCommand_Response_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_CanExecuteCommand_Response_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_ShowContextMenu_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_ShowContextMenu_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_ShowContextMenu_Request_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_ShowContextMenu_Request_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_ShowContextMenu_Response_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_ShowContextMenu_Response_fieldAccessorTable;
  /**
   * Last of the fourteen top-level messages, looked up at index 13. Counting the four nested
   * types, the static block fills 18 descriptor and table pairs.
   */
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_BrowserWindowDisplayPolicy_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_BrowserWindowDisplayPolicy_fieldAccessorTable;

  /**
   * A call from another class first triggers this class's static initializer, and that initializer
   * assigns the returned field before anything else in the block reads it.
   */
  public static com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final because it is assigned inside the static block rather than where it is declared. It
   * stays null until internalBuildGeneratedFileFrom returns, and the top-level lookups below read
   * it through getDescriptor, so that assignment has to come first.
   */
  private static  com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor of the schema, written as concatenated literals.
    // internalBuildGeneratedFileFrom joins the array and turns each char into one byte using
    // ISO-8859-1, so the escapes stand for raw bytes, including embedded lengths. Editing any
    // piece by hand changes those bytes and can make parsing throw during class initialization.
    String[] descriptorData = {
      "\n rpc/browser/browser_window.proto\022\003rpc\032\033g" +
      "oogle/protobuf/empty.proto\032\036google/proto" +
      "buf/wrappers.proto\032!rpc/browser/browser_" +
      "command.proto\032\034rpc/event_subscription.pr" +
      "oto\032\025rpc/identifiers.proto\032\021rpc/options." +
      "proto\032\025rpc/ui/geometry.proto\032\023rpc/menu/m" +
      "enu.proto\"5\n\023BrowserWindowClosed\022\036\n\nbrow" +
      "ser_id\030\001 \001(\0132\n.BrowserId\"<\n\013WindowTitle\022" +
      "\036\n\nbrowser_id\030\001 \001(\0132\n.BrowserId\022\r\n\005title" +
      "\030\002 \001(\t\"N\n\016WindowPosition\022\036\n\nbrowser_id\030\001" +
      " \001(\0132\n.BrowserId\022\034\n\010position\030\002 \001(\0132\n.rpc" +
      ".Point\"E\n\nWindowSize\022\036\n\nbrowser_id\030\001 \001(\013" +
      "2\n.BrowserId\022\027\n\004size\030\002 \001(\0132\t.rpc.Size\"I\n" +
      "\014WindowBounds\022\036\n\nbrowser_id\030\001 \001(\0132\n.Brow" +
      "serId\022\031\n\006bounds\030\002 \001(\0132\t.rpc.Rect\"H\n\025Window" +
      "TitleVisibility\022\036\n\nbrowser_id\030\001 \001(\0132\n.Brow" +
      "serId\022\017\n\007visible\030\002 \001(\010\"K\n\030WindowTitlebarV" +
      "isibility\022\036\n\nbrowser_id\030\001 \001(\0132\n.BrowserId" +
      "\022\017\n\007visible\030\002 \001(\010\"L\n\026WindowButtonVisibili" +
      "ty\022!\n\006button\030\001 \001(\0132\021.rpc.WindowButton\022\017\n\007" +
      "visible\030\002 \001(\010\"S\n\014WindowButton\022\036\n\nbrowser" +
      "_id\030\001 \001(\0132\n.BrowserId\022#\n\004type\030\002 \001(\0162\025.rpc" +
      ".WindowButtonType\"I\n\020WindowStyleFlags\022\036\n\n" +
      "browser_id\030\001 \001(\0132\n.BrowserId\022\025\n\ralways_o" +
      "n_top\030\002 \001(\010\"G\n\027WindowAnimationBehavior\022\036\n" +
      "\nbrowser_id\030\001 \001(\0132\n.BrowserId\022\014\n\004none\030\002 " +
      "\001(\010\"\204\002\n\021CanExecuteCommand\022\032\n\006target\030\001 \001(" +
      "\0132\n.BrowserId\022\023\n\tsubscribe\030\002 \001(\010H\000\0221\n\007req" +
      "uest\030\003 \001(\0132\036.rpc.CanExecuteCommand.Reques" +
      "tH\000\0223\n\010response\030\004 \001(\0132\037.rpc.CanExecuteCom" +
      "mand.ResponseH\000\0324\n\007Request\022)\n\ncommand_id\030" +
      "\001 \001(\0162\025.rpc.BrowserCommandId\032\027\n\010Response" +
      "\022\013\n\003can\030\001 \001(\010B\007\n\005stage\"\370\002\n\017ShowContextMen" +
      "u\022\032\n\006target\030\001 \001(\0132\n.BrowserId\022\023\n\tsubscri" +
      "be\030\002 \001(\010H\000\022/\n\007request\030\003 \001(\0132\034.rpc.ShowCon" +
      "textMenu.RequestH\000\0221\n\010response\030\004 \001(\0132\035.rp" +
      "c.ShowContextMenu.ResponseH\000\032d\n\007Request\022" +
      "1\n\014content_type\030\001 \003(\0162\033.rpc.ContextMenuC" +
      "ontentType\022&\n\006params\030\002 \001(\0132\026.rpc.ContextM" +
      "enuParams\032a\n\010Response\0222\n\023custom_context_m" +
      "enu\030\001 \001(\0132\025.rpc.ContextMenuItems\022!\n\031show_" +
      "default_context_menu\030\002 \001(\010B\007\n\005stage\"f\n\032Br" +
      "owserWindowDisplayPolicy\022\036\n\nbrowser_id\030\001 " +
      "\001(\0132\n.BrowserId\022(\n\006policy\030\002 \001(\0162\030.rpc.Wi" +
      "ndowDisplayPolicy*t\n\020WindowButtonType\022\"\n\036" +
      "WINDOW_BUTTON_TYPE_UNSPECIFIED\020\000\022\t\n\005CLOS" +
      "E\020\001\022\014\n\010MINIMIZE\020\002\022\014\n\010MAXIMIZE\020\003\022\013\n\007RESTO" +
      "RE\020\004\022\010\n\004ZOOM\020\005*\201\001\n\023WindowDisplayPolicy\022%" +
      "\n!WINDOW_DISPLAY_POLICY_UNSPECIFIED\020\000\022\013\n\007" +
      "DEFAULT\020\001\022\032\n\026APPEAR_ON_ALL_DESKTOPS\020\002\022\032\n\026" +
      "MOVE_TO_ACTIVE_DESKTOP\020\0032\372\020\n\rBrowserWindo" +
      "w\022*\n\004Show\022\n.BrowserId\032\026.google.protobuf.E" +
      "mpty\0223\n\tIsVisible\022\n.BrowserId\032\032.google.p" +
      "rotobuf.BoolValue\022*\n\004Hide\022\n.BrowserId\032\026." +
      "google.protobuf.Empty\022.\n\010Activate\022\n.Brows" +
      "erId\032\026.google.protobuf.Empty\0222\n\010IsActive" +
      "\022\n.BrowserId\032\032.google.protobuf.BoolValue\022" +
      "0\n\nDeactivate\022\n.BrowserId\032\026.google.proto" +
      "buf.Empty\022.\n\010Maximize\022\n.BrowserId\032\026.goog" +
      "le.protobuf.Empty\0225\n\013IsMaximized\022\n.Brows" +
      "erId\032\032.google.protobuf.BoolValue\022.\n\010Mini" +
      "mize\022\n.BrowserId\032\026.google.protobuf.Empty\022" +
      "5\n\013IsMinimized\022\n.BrowserId\032\032.google.prot" +
      "obuf.BoolValue\022-\n\007Restore\022\n.BrowserId\032\026." +
      "google.protobuf.Empty\0225\n\017EnterFullScreen" +
      "\022\n.BrowserId\032\026.google.protobuf.Empty\0224\n\016E" +
      "xitFullScreen\022\n.BrowserId\032\026.google.proto" +
      "buf.Empty\0226\n\014IsFullScreen\022\n.BrowserId\032\032." +
      "google.protobuf.BoolValue\022/\n\005Close\022\n.Bro" +
      "wserId\032\032.google.protobuf.BoolValue\022:\n\013Se" +
      "tPosition\022\023.rpc.WindowPosition\032\026.google." +
      "protobuf.Empty\0222\n\007SetSize\022\017.rpc.WindowSi" +
      "ze\032\026.google.protobuf.Empty\0226\n\tSetBounds\022" +
      "\021.rpc.WindowBounds\032\026.google.protobuf.Emp" +
      "ty\022\"\n\tGetBounds\022\n.BrowserId\032\t.rpc.Rect\0222" +
      "\n\014CenterWindow\022\n.BrowserId\032\026.google.prot" +
      "obuf.Empty\0224\n\010SetTitle\022\020.rpc.WindowTitle" +
      "\032\026.google.protobuf.Empty\0224\n\010GetTitle\022\n.B" +
      "rowserId\032\034.google.protobuf.StringValue\022K\n" +
      "\025SetWindowTitleVisible\022\032.rpc.WindowTitle" +
      "Visibility\032\026.google.protobuf.Empty\022>\n\024IsW" +
      "indowTitleVisible\022\n.BrowserId\032\032.google.p" +
      "rotobuf.BoolValue\022Q\n\030SetWindowTitlebarVi" +
      "sible\022\035.rpc.WindowTitlebarVisibility\032\026.g" +
      "oogle.protobuf.Empty\022A\n\027IsWindowTitlebar" +
      "Visible\022\n.BrowserId\032\032.google.protobuf.Boo" +
      "lValue\022M\n\026SetWindowButtonVisible\022\033.rpc.Wi" +
      "ndowButtonVisibility\032\026.google.protobuf.E" +
      "mpty\022F\n\025IsWindowButtonVisible\022\021.rpc.Wind" +
      "owButton\032\032.google.protobuf.BoolValue\022D\n\023S" +
      "etWindowStyleFlags\022\025.rpc.WindowStyleFlag" +
      "s\032\026.google.protobuf.Empty\0228\n\023GetWindowSt" +
      "yleFlags\022\n.BrowserId\032\025.rpc.WindowStyleFl" +
      "ags\022Q\n\026SetWindowDisplayPolicy\022\037.rpc.Brow" +
      "serWindowDisplayPolicy\032\026.google.protobuf" +
      ".Empty\022E\n\026GetWindowDisplayPolicy\022\n.Brows" +
      "erId\032\037.rpc.BrowserWindowDisplayPolicy\022R\n" +
      "\032SetWindowAnimationBehavior\022\034.rpc.Window" +
      "AnimationBehavior\032\026.google.protobuf.Empt" +
      "y\022O\n\027WhenBrowserWindowClosed\022\026.rpc.Event" +
      "Subscription\032\030.rpc.BrowserWindowClosed(\001" +
      "0\001\022I\n\023OnCanExecuteCommand\022\026.rpc.CanExecu" +
      "teCommand\032\026.rpc.CanExecuteCommand(\0010\001\022C\n" +
      "\021OnShowContextMenu\022\024.rpc.ShowContextMenu" +
      "\032\024.rpc.ShowContextMenu(\0010\001B}\n*com.teamdev" +
      ".jxbrowser.browser.internal.rpcB\022Browser" +
      "WindowProtoP\001\252\002\"DotNetBrowser.Browser.Int" +
      "ernal.Rpc\222\344\032\022BrowserWindowProtob\006proto3"
    };
    // Parses the joined bytes into a FileDescriptor and resolves the types it takes from other
    // files against the eight dependency descriptors in the array. Calling getDescriptor on each
    // dependency class runs that class's own static setup first, so those files are built before
    // this one. If the data is invalid, this call throws and class initialization stops.
    descriptor = com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor[] {
          com.teamdev.jxbrowser.deps.com.google.protobuf.EmptyProto.getDescriptor(),
          com.teamdev.jxbrowser.deps.com.google.protobuf.WrappersProto.getDescriptor(),
          com.teamdev.jxbrowser.browser.internal.rpc.BrowserCommandProto.getDescriptor(),
          com.teamdev.jxbrowser.event.internal.rpc.EventSubscriptionProto.getDescriptor(),
          com.teamdev.jxbrowser.internal.rpc.IdentifiersProto.getDescriptor(),
          com.teamdev.jxbrowser.internal.rpc.OptionsProto.getDescriptor(),
          com.teamdev.jxbrowser.ui.internal.rpc.GeometryProto.getDescriptor(),
          com.teamdev.jxbrowser.menu.internal.rpc.MenuProto.getDescriptor(),
        });
    // Top-level messages are chosen purely by position in the parsed file, so each index must
    // match the order of messages in the serialized data. Reordering that data without renumbering
    // these get calls would bind descriptors and accessor names to the wrong messages.
    internal_static_rpc_BrowserWindowClosed_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // One name, because the table matches names to the descriptor's fields by position. BrowserId
    // therefore corresponds to the first, and here only, field.
    internal_static_rpc_BrowserWindowClosed_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_BrowserWindowClosed_descriptor,
        new String[] { "BrowserId", });
    // Two names in field order: BrowserId for the first field and Title for the second. Swapping
    // them would make the table look for Title accessors on the first field.
    internal_static_rpc_WindowTitle_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_rpc_WindowTitle_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_WindowTitle_descriptor,
        new String[] { "BrowserId", "Title", });
    internal_static_rpc_WindowPosition_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_rpc_WindowPosition_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_WindowPosition_descriptor,
        new String[] { "BrowserId", "Position", });
    internal_static_rpc_WindowSize_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_rpc_WindowSize_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_WindowSize_descriptor,
        new String[] { "BrowserId", "Size", });
    internal_static_rpc_WindowBounds_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_rpc_WindowBounds_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_WindowBounds_descriptor,
        new String[] { "BrowserId", "Bounds", });
    internal_static_rpc_WindowTitleVisibility_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_rpc_WindowTitleVisibility_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_WindowTitleVisibility_descriptor,
        new String[] { "BrowserId", "Visible", });
    internal_static_rpc_WindowTitlebarVisibility_descriptor =
      getDescriptor().getMessageTypes().get(6);
    internal_static_rpc_WindowTitlebarVisibility_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_WindowTitlebarVisibility_descriptor,
        new String[] { "BrowserId", "Visible", });
    internal_static_rpc_WindowButtonVisibility_descriptor =
      getDescriptor().getMessageTypes().get(7);
    // Unlike its neighbours, this table begins with Button, so the first field of the message at
    // index 7 is Button and not BrowserId. Visible follows as the second field, as in the two
    // visibility messages before it.
    internal_static_rpc_WindowButtonVisibility_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_WindowButtonVisibility_descriptor,
        new String[] { "Button", "Visible", });
    internal_static_rpc_WindowButton_descriptor =
      getDescriptor().getMessageTypes().get(8);
    internal_static_rpc_WindowButton_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_WindowButton_descriptor,
        new String[] { "BrowserId", "Type", });
    internal_static_rpc_WindowStyleFlags_descriptor =
      getDescriptor().getMessageTypes().get(9);
    internal_static_rpc_WindowStyleFlags_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_WindowStyleFlags_descriptor,
        new String[] { "BrowserId", "AlwaysOnTop", });
    internal_static_rpc_WindowAnimationBehavior_descriptor =
      getDescriptor().getMessageTypes().get(10);
    internal_static_rpc_WindowAnimationBehavior_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_WindowAnimationBehavior_descriptor,
        new String[] { "BrowserId", "None", });
    internal_static_rpc_CanExecuteCommand_descriptor =
      getDescriptor().getMessageTypes().get(11);
    // The table expects one name per field followed by one name per oneof, all in descriptor
    // order. The same five names, ending in Stage, reappear for ShowContextMenu at index 12.
    internal_static_rpc_CanExecuteCommand_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_CanExecuteCommand_descriptor,
        new String[] { "Target", "Subscribe", "Request", "Response", "Stage", });
    // Request is nested type 0 of CanExecuteCommand. Its table holds the single name CommandId.
    internal_static_rpc_CanExecuteCommand_Request_descriptor =
      internal_static_rpc_CanExecuteCommand_descriptor.getNestedTypes().get(0);
    internal_static_rpc_CanExecuteCommand_Request_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_CanExecuteCommand_Request_descriptor,
        new String[] { "CommandId", });
    // Response is nested type 1 of the same parent. Its table has one name, Can.
    internal_static_rpc_CanExecuteCommand_Response_descriptor =
      internal_static_rpc_CanExecuteCommand_descriptor.getNestedTypes().get(1);
    internal_static_rpc_CanExecuteCommand_Response_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_CanExecuteCommand_Response_descriptor,
        new String[] { "Can", });
    // Uses the same five-name layout as CanExecuteCommand, including Stage, and likewise has its
    // Request and Response nested at positions 0 and 1.
    internal_static_rpc_ShowContextMenu_descriptor =
      getDescriptor().getMessageTypes().get(12);
    internal_static_rpc_ShowContextMenu_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_ShowContextMenu_descriptor,
        new String[] { "Target", "Subscribe", "Request", "Response", "Stage", });
    internal_static_rpc_ShowContextMenu_Request_descriptor =
      internal_static_rpc_ShowContextMenu_descriptor.getNestedTypes().get(0);
    // Two names in field order: ContentType for the first field and Params for the second.
    internal_static_rpc_ShowContextMenu_Request_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_ShowContextMenu_Request_descriptor,
        new String[] { "ContentType", "Params", });
    internal_static_rpc_ShowContextMenu_Response_descriptor =
      internal_static_rpc_ShowContextMenu_descriptor.getNestedTypes().get(1);
    internal_static_rpc_ShowContextMenu_Response_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_ShowContextMenu_Response_descriptor,
        new String[] { "CustomContextMenu", "ShowDefaultContextMenu", });
    // Index 13 is the last top-level lookup. A message appended to the serialized data after it
    // would need its own descriptor field, the index 14 and a table here.
    internal_static_rpc_BrowserWindowDisplayPolicy_descriptor =
      getDescriptor().getMessageTypes().get(13);
    internal_static_rpc_BrowserWindowDisplayPolicy_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_BrowserWindowDisplayPolicy_descriptor,
        new String[] { "BrowserId", "Policy", });
    // A new registry is created only to carry one custom option extension. It is a local variable
    // and is not kept after the update below.
    com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry registry =
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry.newInstance();
    // Registers the csharpOuterClassname extension declared in OptionsProto, so that when the
    // options are re-read, that custom option is parsed as a typed extension rather than kept as
    // an unknown field. OptionsProto was already initialized through the dependency array, so the
    // extension is available here.
    registry.add(com.teamdev.jxbrowser.internal.rpc.OptionsProto.csharpOuterClassname);
    // Re-parses the options of this file and its types with the registry and updates the existing
    // descriptor. It runs after every descriptor field has been taken from that same
    // FileDescriptor.
    com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(descriptor, registry);
    // Each call discards its result and only makes sure the dependency class has run its static
    // setup. The dependency array above already triggered that setup, and Java initializes a class
    // at most once, so none of these files is built a second time.
    com.teamdev.jxbrowser.deps.com.google.protobuf.EmptyProto.getDescriptor();
    com.teamdev.jxbrowser.deps.com.google.protobuf.WrappersProto.getDescriptor();
    com.teamdev.jxbrowser.browser.internal.rpc.BrowserCommandProto.getDescriptor();
    com.teamdev.jxbrowser.event.internal.rpc.EventSubscriptionProto.getDescriptor();
    com.teamdev.jxbrowser.internal.rpc.IdentifiersProto.getDescriptor();
    com.teamdev.jxbrowser.internal.rpc.OptionsProto.getDescriptor();
    com.teamdev.jxbrowser.ui.internal.rpc.GeometryProto.getDescriptor();
    com.teamdev.jxbrowser.menu.internal.rpc.MenuProto.getDescriptor();
  }
}
