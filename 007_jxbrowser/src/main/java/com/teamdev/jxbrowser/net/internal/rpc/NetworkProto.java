/*
 * Builds, once per class loader, the protobuf descriptor of the rpc.net schema. It exposes a
 * Descriptor and a FieldAccessorTable for each of its 39 message types: 27 top-level types and 12
 * nested Request or Response types. The static initializer parses the embedded serialized file
 * descriptor, resolving references against ten dependency descriptors, then fetches every message
 * descriptor by position and pairs it with the property names that protobuf reflection uses to
 * find accessor methods. A final pass re-reads custom options with a registry that knows two
 * option extensions. The per-message fields are package-private, so only code in this package can
 * reach them; getDescriptor is the public way to reach the whole file.
 */
package com.teamdev.jxbrowser.net.internal.rpc;

/**
 * Final, with only a private constructor, so the class serves purely as a namespace for static
 * descriptor state; nothing here depends on an instance.
 */
public final class NetworkProto {
  /**
   * Empty and private so no instance can be created from outside; every member is static and lives
   * in class initialization.
   */
  private NetworkProto() {
  }

  /**
   * Adds nothing to the registry because the body is empty, so a caller may pass any registry,
   * even one already shared, without any effect on it. The annotation only silences the
   * unused-parameter warning.
   */
  public static void registerAllExtensions(
      @SuppressWarnings("unused") com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Overload for the full registry type. ExtensionRegistry is a subclass of ExtensionRegistryLite,
   * so both overloads accept it, and Java picks this one for an ExtensionRegistry argument because
   * it is the more specific match.
   */
  public static void registerAllExtensions(
      com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry registry) {
    // The upcast is what routes this call to the Lite overload; without it, overload resolution
    // would choose this same method again and recurse until the stack overflows.
    registerAllExtensions(
        (com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * Descriptor of the top-level BeforeStartTransaction message, found at position 0 of the file's
   * message list. It is assigned exactly once in the static initializer and, being final, cannot
   * be replaced afterwards.
   */
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_BeforeStartTransaction_descriptor;
  /**
   * Reflection table for BeforeStartTransaction, mapping its five property names to accessor
   * methods. Like every table in this class it starts unbound: the protobuf runtime looks up the
   * methods only when ensureFieldAccessorsInitialized is called on it with the message and builder
   * classes.
   */
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_BeforeStartTransaction_fieldAccessorTable;
  /**
   * Descriptors of the two nested types of BeforeStartTransaction. They are read from the parent's
   * nested-type list, Request at index 0 and Response at index 1, so they can only be assigned
   * after the parent descriptor exists.
   */
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_BeforeStartTransaction_Request_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_BeforeStartTransaction_Request_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_BeforeStartTransaction_Response_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_BeforeStartTransaction_Response_fieldAccessorTable;
  /**
   * BeforeUrlRequest, BeforeSendUploadData, CanGetCookies, CanSetCookie and ReceiveHeaders each
   * repeat the same triple as BeforeStartTransaction: a parent plus nested Request and Response,
   * at top-level positions 1 to 5.
   */
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_BeforeUrlRequest_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_BeforeUrlRequest_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_BeforeUrlRequest_Request_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_BeforeUrlRequest_Request_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_BeforeUrlRequest_Response_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_BeforeUrlRequest_Response_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_BeforeSendUploadData_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_BeforeSendUploadData_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_BeforeSendUploadData_Request_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_BeforeSendUploadData_Request_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_BeforeSendUploadData_Response_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_BeforeSendUploadData_Response_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_CanGetCookies_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_CanGetCookies_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_CanGetCookies_Request_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_CanGetCookies_Request_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_CanGetCookies_Response_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_CanGetCookies_Response_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_CanSetCookie_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_CanSetCookie_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_CanSetCookie_Request_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_CanSetCookie_Request_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_CanSetCookie_Response_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_CanSetCookie_Response_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_ReceiveHeaders_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_ReceiveHeaders_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_ReceiveHeaders_Request_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_ReceiveHeaders_Request_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_ReceiveHeaders_Response_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_ReceiveHeaders_Response_fieldAccessorTable;
  /**
   * From here on each message has a single descriptor and table pair with no nested types.
   * UrlRequest through NetworkChanged take the contiguous top-level positions 6 to 26 in the order
   * declared.
   */
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_UrlRequest_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_UrlRequest_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_UploadData_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_UploadData_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_ByteData_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_ByteData_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_TextData_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_TextData_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_FormData_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_FormData_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_FormDataPair_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_FormDataPair_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_MultipartFormData_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_MultipartFormData_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_MultipartFormDataPair_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_MultipartFormDataPair_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_File_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_File_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_MimeType_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_MimeType_fieldAccessorTable;
  /**
   * NetString and ContentType are reached only by position like the rest; their fields carry no
   * link to the messages that use them, because cross-references were already resolved when the
   * file was parsed.
   */
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_NetString_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_NetString_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_ContentType_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_ContentType_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_HttpHeader_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_HttpHeader_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_HttpHeaderList_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_HttpHeaderList_fieldAccessorTable;
  /**
   * The last seven messages, RequestDestroyed through NetworkChanged, all have tables whose first
   * property is ProfileId.
   */
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_RequestDestroyed_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_RequestDestroyed_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_RedirectResponseCodeReceived_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_RedirectResponseCodeReceived_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_PacScriptErrorReceived_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_PacScriptErrorReceived_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_ResponseStarted_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_ResponseStarted_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_RequestCompleted_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_RequestCompleted_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_ResponseBytesReceived_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_ResponseBytesReceived_fieldAccessorTable;
  static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
    internal_static_rpc_net_NetworkChanged_descriptor;
  static final 
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_rpc_net_NetworkChanged_fieldAccessorTable;

  /**
   * Returns the file descriptor built by the static initializer. A caller in another class
   * receives it only after class initialization has finished, because the JVM makes other threads
   * wait until a class's static initializer completes.
   */
  public static com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Single shared file descriptor from which every message descriptor below is taken. It is
   * assigned once in the static block, and its options are then updated in place when they are
   * re-parsed with the extension registry.
   */
  private static  com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor, written as escaped characters that each stand for one byte. The
    // runtime joins the array elements, turns the text back into bytes and parses them as a
    // FileDescriptorProto. Changing any character shifts the length prefixes inside the data, and
    // parsing then fails while the class loads.
    java.lang.String[] descriptorData = {
      "\n\025rpc/net/network.proto\022\007rpc.net\032\033google" +
      "/protobuf/empty.proto\032\036google/protobuf/w" +
      "rappers.proto\032\021rpc/options.proto\032\027rpc/ne" +
      "t/net_error.proto\032\033rpc/net/resource_type" +
      ".proto\032\031rpc/net/ssl_version.proto\032 rpc/n" +
      "et/url_request_status.proto\032\027rpc/cookie/" +
      "cookie.proto\032\025rpc/identifiers.proto\032\034rpc" +
      "/event_subscription.proto\"\277\004\n\026BeforeStart" +
      "Transaction\022\032\n\006target\030\001 \001(\0132\n.ProfileId\022" +
      "\023\n\tsubscribe\030\002 \001(\010H\000\022:\n\007request\030\003 \001(\0132\'." +
      "rpc.net.BeforeStartTransaction.RequestH\000" +
      "\022<\n\010response\030\004 \001(\0132(.rpc.net.BeforeStartT" +
      "ransaction.ResponseH\000\032\253\001\n\007Request\022(\n\013url" +
      "_request\030\001 \001(\0132\023.rpc.net.UrlRequest\022(\n\013h" +
      "ttp_header\030\002 \003(\0132\023.rpc.net.HttpHeader:L\362\342" +
      "\032Hcom.teamdev.jxbrowser.net.callback.Befo" +
      "reStartTransactionCallback.Params\032\302\001\n\010Re" +
      "sponse\0220\n\roverride_with\030\001 \001(\0132\027.rpc.net." +
      "HttpHeaderListH\000\022*\n\010continue\030\002 \001(\0132\026.goo" +
      "gle.protobuf.EmptyH\000:N\362\342\032Jcom.teamdev.jx" +
      "browser.net.callback.BeforeStartTransacti" +
      "onCallback.ResponseB\010\n\006actionB\007\n\005stage\"\207" +
      "\004\n\020BeforeUrlRequest\022\032\n\006target\030\001 \001(\0132\n.Pr" +
      "ofileId\022\023\n\tsubscribe\030\002 \001(\010H\000\0224\n\007request\030" +
      "\003 \001(\0132!.rpc.net.BeforeUrlRequest.Request" +
      "H\000\0226\n\010response\030\004 \001(\0132\".rpc.net.BeforeUrl" +
      "Request.ResponseH\000\032{\n\007Request\022(\n\013url_requ" +
      "est\030\001 \001(\0132\023.rpc.net.UrlRequest:F\362\342\032Bcom." +
      "teamdev.jxbrowser.net.callback.BeforeUrlR" +
      "equestCallback.Params\032\315\001\n\010Response\022\027\n\rch" +
      "ange_url_to\030\001 \001(\tH\000\022*\n\010continue\030\002 \001(\0132\026.g" +
      "oogle.protobuf.EmptyH\000\022(\n\006cancel\030\003 \001(\0132\026." +
      "google.protobuf.EmptyH\000:H\362\342\032Dcom.teamdev" +
      ".jxbrowser.net.callback.BeforeUrlRequestC" +
      "allback.ResponseB\010\n\006actionB\007\n\005stage\"\332\004\n\024" +
      "BeforeSendUploadData\022\032\n\006target\030\001 \001(\0132\n.P" +
      "rofileId\022\023\n\tsubscribe\030\002 \001(\010H\000\0228\n\007request" +
      "\030\003 \001(\0132%.rpc.net.BeforeSendUploadData.Re" +
      "questH\000\022:\n\010response\030\004 \001(\0132&.rpc.net.Befo" +
      "reSendUploadData.ResponseH\000\032\323\001\n\007Request\022" +
      "(\n\013url_request\030\001 \001(\0132\023.rpc.net.UrlReques" +
      "t\022(\n\013upload_data\030\002 \001(\0132\023.rpc.net.UploadD" +
      "ata\022(\n\013http_header\030\003 \003(\0132\023.rpc.net.HttpH" +
      "eader:J\362\342\032Fcom.teamdev.jxbrowser.net.call" +
      "back.BeforeSendUploadDataCallback.Params" +
      "\032\273\001\n\010Response\022+\n\014replace_with\030\001 \001(\0132\023.rp" +
      "c.net.UploadDataH\000\022*\n\010continue\030\002 \001(\0132\026.go" +
      "ogle.protobuf.EmptyH\000:L\362\342\032Hcom.teamdev.j" +
      "xbrowser.net.callback.BeforeSendUploadDat" +
      "aCallback.ResponseB\010\n\006actionB\007\n\005stage\"\220\003" +
      "\n\rCanGetCookies\022\032\n\006target\030\001 \001(\0132\n.Profil" +
      "eId\022\023\n\tsubscribe\030\002 \001(\010H\000\0221\n\007request\030\003 \001(" +
      "\0132\036.rpc.net.CanGetCookies.RequestH\000\0223\n\010r" +
      "esponse\030\004 \001(\0132\037.rpc.net.CanGetCookies.Re" +
      "sponseH\000\032}\n\007Request\022\013\n\003url\030\001 \001(\t\022 \n\007cook" +
      "ies\030\002 \001(\0132\017.rpc.CookieList:C\362\342\032?com.teamd" +
      "ev.jxbrowser.net.callback.CanGetCookiesCa" +
      "llback.Params\032^\n\010Response\022\013\n\003can\030\001 \001(\010:E" +
      "\362\342\032Acom.teamdev.jxbrowser.net.callback.Can" +
      "GetCookiesCallback.ResponseB\007\n\005stage\"\206\003\n" +
      "\014CanSetCookie\022\032\n\006target\030\001 \001(\0132\n.ProfileI" +
      "d\022\023\n\tsubscribe\030\002 \001(\010H\000\0220\n\007request\030\003 \001(\0132\035" +
      ".rpc.net.CanSetCookie.RequestH\000\0222\n\010respo" +
      "nse\030\004 \001(\0132\036.rpc.net.CanSetCookie.Response" +
      "H\000\032w\n\007Request\022\013\n\003url\030\001 \001(\t\022\033\n\006cookie\030\002 \001" +
      "(\0132\013.rpc.Cookie:B\362\342\032>com.teamdev.jxbrowse" +
      "r.net.callback.CanSetCookieCallback.Param" +
      "s\032]\n\010Response\022\013\n\003can\030\001 \001(\010:D\362\342\032@com.teamd" +
      "ev.jxbrowser.net.callback.CanSetCookieCal" +
      "lback.ResponseB\007\n\005stage\"\343\005\n\016ReceiveHeade" +
      "rs\022\032\n\006target\030\001 \001(\0132\n.ProfileId\022\023\n\tsubscr" +
      "ibe\030\002 \001(\010H\000\0222\n\007request\030\003 \001(\0132\037.rpc.net.R" +
      "eceiveHeaders.RequestH\000\0224\n\010response\030\004 \001(" +
      "\0132 .rpc.net.ReceiveHeaders.ResponseH\000\032\357\002" +
      "\n\007Request\022(\n\013url_request\030\001 \001(\0132\023.rpc.net" +
      ".UrlRequest\022(\n\013http_header\030\002 \003(\0132\023.rpc.n" +
      "et.HttpHeader\022\026\n\016content_length\030\003 \001(\003\022\017\n" +
      "\007charset\030\004 \001(\t\022$\n\tmime_type\030\005 \001(\0132\021.rpc." +
      "net.MimeType\022\'\n\013status_line\030\006 \001(\0132\022.rpc.n" +
      "et.NetString\022\'\n\013status_text\030\007 \001(\0132\022.rpc.n" +
      "et.NetString\022\025\n\rresponse_code\030\010 \001(\005\022\022\n\ni" +
      "p_address\030\t \001(\t:D\362\342\032@com.teamdev.jxbrowse" +
      "r.net.callback.ReceiveHeadersCallback.Par" +
      "ams\032\272\001\n\010Response\0220\n\roverride_with\030\001 \001(\0132" +
      "\027.rpc.net.HttpHeaderListH\000\022*\n\010continue\030\002" +
      " \001(\0132\026.google.protobuf.EmptyH\000:F\362\342\032Bcom." +
      "teamdev.jxbrowser.net.callback.ReceiveHea" +
      "dersCallback.ResponseB\010\n\006actionB\007\n\005stage\"" +
      "\276\002\n\nUrlRequest\022\031\n\002id\030\001 \001(\0132\r.UrlRequest" +
      "Id\022\016\n\006method\030\002 \001(\t\022\013\n\003url\030\003 \001(\t\022\034\n\024total" +
      "_bytes_received\030\004 \001(\003\022\030\n\020total_bytes_sen" +
      "t\030\005 \001(\003\022\036\n\nbrowser_id\030\006 \001(\0132\n.BrowserId\022(" +
      "\n\013ssl_version\030\007 \001(\0162\023.rpc.net.SslVersion" +
      "\022,\n\rresource_type\030\010 \001(\0162\025.rpc.net.Resour" +
      "ceType\022\036\n\nprofile_id\030\t \001(\0132\n.ProfileId:(\362" +
      "\342\032$com.teamdev.jxbrowser.net.UrlRequest\"\361" +
      "\001\n\nUploadData\022&\n\tbyte_data\030\001 \001(\0132\021.rpc." +
      "net.ByteDataH\000\022&\n\ttext_data\030\002 \001(\0132\021.rpc." +
      "net.TextDataH\000\022&\n\tform_data\030\003 \001(\0132\021.rpc." +
      "net.FormDataH\000\0229\n\023multipart_form_data\030\004 \001" +
      "(\0132\032.rpc.net.MultipartFormDataH\000:(\362\342\032$co" +
      "m.teamdev.jxbrowser.net.UploadDataB\006\n\004da" +
      "ta\"l\n\010ByteData\022\014\n\004data\030\001 \001(\014\022*\n\014content" +
      "_type\030\002 \001(\0132\024.rpc.net.ContentType:&\362\342\032\"co" +
      "m.teamdev.jxbrowser.net.ByteData\"b\n\010Text" +
      "Data\022 \n\005bytes\030\001 \001(\0132\021.rpc.net.ByteData\022\014" +
      "\n\004data\030\002 \001(\t:&\362\342\032\"com.teamdev.jxbrowser." +
      "net.TextData\"y\n\010FormData\022 \n\005bytes\030\001 \001(\013" +
      "2\021.rpc.net.ByteData\022#\n\004data\030\002 \003(\0132\025.rpc." +
      "net.FormDataPair:&\362\342\032\"com.teamdev.jxbrow" +
      "ser.net.FormData\"W\n\014FormDataPair\022\013\n\003key\030" +
      "\001 \001(\t\022\r\n\005value\030\002 \001(\t:+\362\342\032\'com.teamdev.jx" +
      "browser.net.FormData.Pair\"\224\001\n\021MultipartF" +
      "ormData\022 \n\005bytes\030\001 \001(\0132\021.rpc.net.ByteDat" +
      "a\022,\n\004data\030\002 \003(\0132\036.rpc.net.MultipartFormD" +
      "ataPair:/\362\342\032+com.teamdev.jxbrowser.net.M" +
      "ultipartFormData\"\240\001\n\025MultipartFormDataPa" +
      "ir\022\013\n\003key\030\001 \001(\t\022\026\n\014string_value\030\002 \001(\tH\000\022" +
      "#\n\nfile_value\030\003 \001(\0132\r.rpc.net.FileH\000:4\362\342" +
      "\0320com.teamdev.jxbrowser.net.MultipartFor" +
      "mData.PairB\007\n\005value\"\202\001\n\004File\022\023\n\tfile_pat" +
      "h\030\001 \001(\tH\000\022\017\n\005bytes\030\002 \001(\014H\000\022\021\n\tfile_name" +
      "\030\003 \001(\t\022\024\n\014content_type\030\004 \001(\t:\"\362\342\032\036com.te" +
      "amdev.jxbrowser.net.FileB\007\n\005value\"A\n\010Mim" +
      "eType\022\r\n\005value\030\001 \001(\t:&\362\342\032\"com.teamdev.jx" +
      "browser.net.MimeType\"q\n\tNetString\022\025\n\013utf" +
      "8_string\030\002 \001(\tH\000\022\022\n\braw_data\030\003 \001(\014H\000:0\362\342" +
      "\032,com.teamdev.jxbrowser.net.internal.Net" +
      "StringB\007\n\005value\"\253\001\n\013ContentType\022\022\n\nmedia" +
      "_type\030\001 \001(\t\022-\n\007charset\030\002 \001(\0132\034.google.pr" +
      "otobuf.StringValue\022.\n\010boundary\030\003 \001(\0132\034.g" +
      "oogle.protobuf.StringValue:)\362\342\032%com.teamd" +
      "ev.jxbrowser.net.ContentType\"g\n\nHttpHead" +
      "er\022\014\n\004name\030\001 \001(\t\022!\n\005value\030\002 \001(\0132\022.rpc.ne" +
      "t.NetString:(\362\342\032$com.teamdev.jxbrowser.ne" +
      "t.HttpHeader\":\n\016HttpHeaderList\022(\n\013http_h" +
      "eader\030\001 \003(\0132\023.rpc.net.HttpHeader\"\222\001\n\020Req" +
      "uestDestroyed\022\036\n\nprofile_id\030\001 \001(\0132\n.Prof" +
      "ileId\022(\n\013url_request\030\002 \001(\0132\023.rpc.net.Url" +
      "Request:4\362\342\0320com.teamdev.jxbrowser.net.ev" +
      "ent.RequestDestroyed\"\322\001\n\034RedirectRespons" +
      "eCodeReceived\022\036\n\nprofile_id\030\001 \001(\0132\n.Prof" +
      "ileId\022(\n\013url_request\030\002 \001(\0132\023.rpc.net.Url" +
      "Request\022\025\n\rresponse_code\030\003 \001(\005\022\017\n\007new_ur" +
      "l\030\004 \001(\t:@\362\342\032<com.teamdev.jxbrowser.net.ev" +
      "ent.RedirectResponseCodeReceived\"\235\001\n\026Pac" +
      "ScriptErrorReceived\022\036\n\nprofile_id\030\001 \001(\0132" +
      "\n.ProfileId\022\023\n\013line_number\030\002 \001(\r\022\022\n\nerro" +
      "r_text\030\003 \001(\t::\362\342\0326com.teamdev.jxbrowser.n" +
      "et.event.PacScriptErrorReceived\"\247\001\n\017Resp" +
      "onseStarted\022\036\n\nprofile_id\030\001 \001(\0132\n.Profil" +
      "eId\022(\n\013url_request\030\002 \001(\0132\023.rpc.net.UrlRe" +
      "quest\022\025\n\rresponse_code\030\003 \001(\005:3\362\342\032/com.te" +
      "amdev.jxbrowser.net.event.ResponseStarted" +
      "\"\213\002\n\020RequestCompleted\022\036\n\nprofile_id\030\001 \001(" +
      "\0132\n.ProfileId\022(\n\013url_request\030\002 \001(\0132\023.rpc" +
      ".net.UrlRequest\022\025\n\rresponse_code\030\003 \001(\005\022)" +
      "\n\006status\030\004 \001(\0162\031.rpc.net.UrlRequestStatus" +
      "\022%\n\nerror_code\030\005 \001(\0162\021.rpc.net.NetError\022\016" +
      "\n\006cached\030\006 \001(\010:4\362\342\0320com.teamdev.jxbrowse" +
      "r.net.event.RequestCompleted\"\341\001\n\025Respons" +
      "eBytesReceived\022\036\n\nprofile_id\030\001 \001(\0132\n.Pro" +
      "fileId\022(\n\013url_request\030\002 \001(\0132\023.rpc.net.Url" +
      "Request\022$\n\tmime_type\030\003 \001(\0132\021.rpc.net.Mim" +
      "eType\022\017\n\007charset\030\004 \001(\t\022\014\n\004data\030\005 \001(\014:9\362\342" +
      "\0325com.teamdev.jxbrowser.net.event.Respons" +
      "eBytesReceived\"\226\001\n\016NetworkChanged\022\036\n\npro" +
      "file_id\030\001 \001(\0132\n.ProfileId\0220\n\017connection_" +
      "type\030\002 \001(\0162\027.rpc.net.ConnectionType:2\362\342\032." +
      "com.teamdev.jxbrowser.net.event.NetworkCh" +
      "anged*\274\001\n\016ConnectionType\022\037\n\033CONNECTION_TY" +
      "PE_UNSPECIFIED\020\000\022\013\n\007TYPE_2G\020\001\022\013\n\007TYPE_3G" +
      "\020\002\022\013\n\007TYPE_4G\020\003\022\013\n\007TYPE_5G\020\004\022\022\n\016TYPE_BLU" +
      "ETOOTH\020\005\022\021\n\rTYPE_ETHERNET\020\006\022\r\n\tTYPE_NONE" +
      "\020\007\022\020\n\014TYPE_UNKNOWN\020\010\022\r\n\tTYPE_WIFI\020\t2\266\010\n" +
      "\007Network\022K\n\023WhenResponseStarted\022\026.rpc.Ev" +
      "entSubscription\032\030.rpc.net.ResponseStarte" +
      "d(\0010\001\022M\n\024WhenRequestCompleted\022\026.rpc.Event" +
      "Subscription\032\031.rpc.net.RequestCompleted(" +
      "\0010\001\022M\n\024WhenRequestDestroyed\022\026.rpc.EventSu" +
      "bscription\032\031.rpc.net.RequestDestroyed(\0010\001" +
      "\022Q\n\022WhenPacScriptError\022\026.rpc.EventSubscri" +
      "ption\032\037.rpc.net.PacScriptErrorReceived(\001" +
      "0\001\022e\n WhenRedirectResponseCodeReceived\022\026" +
      ".rpc.EventSubscription\032%.rpc.net.Redirec" +
      "tResponseCodeReceived(\0010\001\022W\n\031WhenResponse" +
      "BytesReceived\022\026.rpc.EventSubscription\032\036.r" +
      "pc.net.ResponseBytesReceived(\0010\001\022I\n\022WhenN" +
      "etworkChanged\022\026.rpc.EventSubscription\032\027.r" +
      "pc.net.NetworkChanged(\0010\001\022I\n\021OnHeadersRec" +
      "eived\022\027.rpc.net.ReceiveHeaders\032\027.rpc.net" +
      ".ReceiveHeaders(\0010\001\022N\n\022OnBeforeUrlRequest" +
      "\022\031.rpc.net.BeforeUrlRequest\032\031.rpc.net.Be" +
      "foreUrlRequest(\0010\001\022Z\n\026OnBeforeSendUploadD" +
      "ata\022\035.rpc.net.BeforeSendUploadData\032\035.rpc." +
      "net.BeforeSendUploadData(\0010\001\022`\n\030OnBeforeS" +
      "tartTransaction\022\037.rpc.net.BeforeStartTran" +
      "saction\032\037.rpc.net.BeforeStartTransaction(" +
      "\0010\001\022E\n\017OnCanGetCookies\022\026.rpc.net.CanGetC" +
      "ookies\032\026.rpc.net.CanGetCookies(\0010\001\022B\n\016OnC" +
      "anSetCookie\022\025.rpc.net.CanSetCookie\032\025.rpc." +
      "net.CanSetCookie(\0010\001Bi\n&com.teamdev.jxbro" +
      "wser.net.internal.rpcB\014NetworkProtoP\001\252\002\036D" +
      "otNetBrowser.Net.Internal.Rpc\222\344\032\014NetworkP" +
      "rotob\006proto3"
    };
    // Parses the bytes and links every type reference against the ten dependency descriptors
    // passed alongside. If a reference cannot be resolved, building throws. Class initialization
    // then fails with ExceptionInInitializerError, and every later use of NetworkProto throws
    // NoClassDefFoundError. That is why this assignment must come before any getDescriptor call
    // below, which would otherwise return null.
    descriptor = com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor[] {
          com.teamdev.jxbrowser.deps.com.google.protobuf.EmptyProto.getDescriptor(),
          com.teamdev.jxbrowser.deps.com.google.protobuf.WrappersProto.getDescriptor(),
          com.teamdev.jxbrowser.internal.rpc.OptionsProto.getDescriptor(),
          com.teamdev.jxbrowser.net.NetErrorProto.getDescriptor(),
          com.teamdev.jxbrowser.net.ResourceTypeProto.getDescriptor(),
          com.teamdev.jxbrowser.net.SslVersionProto.getDescriptor(),
          com.teamdev.jxbrowser.net.UrlRequestStatusProto.getDescriptor(),
          com.teamdev.jxbrowser.cookie.internal.rpc.CookieProto.getDescriptor(),
          com.teamdev.jxbrowser.internal.rpc.IdentifiersProto.getDescriptor(),
          com.teamdev.jxbrowser.event.internal.rpc.EventSubscriptionProto.getDescriptor(),
        });
    // Top-level lookups go by position in getMessageTypes(), which follows declaration order in
    // the serialized file, so index 0 must be BeforeStartTransaction. If a message were inserted
    // in the schema without shifting every later index here, descriptors would be paired with the
    // wrong property names.
    internal_static_rpc_net_BeforeStartTransaction_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names array lists the message's fields in field order, followed by its oneof groups,
    // with one entry per item, and the runtime binds entry i to item i. For example, Target is
    // bound to the first field and resolved to methods such as getTarget on the message and
    // setTarget on the builder.
    internal_static_rpc_net_BeforeStartTransaction_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_BeforeStartTransaction_descriptor,
        new java.lang.String[] { "Target", "Subscribe", "Request", "Response", "Stage", });
    // Nested lookups index into the parent's nested types rather than the file's list. Request is
    // nested type 0 of BeforeStartTransaction, so this line relies on the parent descriptor
    // assigned just above.
    internal_static_rpc_net_BeforeStartTransaction_Request_descriptor =
      internal_static_rpc_net_BeforeStartTransaction_descriptor.getNestedTypes().get(0);
    // Two properties, UrlRequest and HttpHeader, bound in that order to the first and second field
    // of Request.
    internal_static_rpc_net_BeforeStartTransaction_Request_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_BeforeStartTransaction_Request_descriptor,
        new java.lang.String[] { "UrlRequest", "HttpHeader", });
    // Response is nested type 1 of the same parent; its table, unlike Request's, lists three
    // names.
    internal_static_rpc_net_BeforeStartTransaction_Response_descriptor =
      internal_static_rpc_net_BeforeStartTransaction_descriptor.getNestedTypes().get(1);
    // The camel-case name Continue yields method names such as getContinue, which are legal Java
    // identifiers even though the bare word continue is a keyword.
    internal_static_rpc_net_BeforeStartTransaction_Response_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_BeforeStartTransaction_Response_descriptor,
        new java.lang.String[] { "OverrideWith", "Continue", "Action", });
    // BeforeUrlRequest, at top-level position 1, has the same five parent property names as
    // BeforeStartTransaction, so code that walks either one reflectively sees the same property
    // set.
    internal_static_rpc_net_BeforeUrlRequest_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_rpc_net_BeforeUrlRequest_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_BeforeUrlRequest_descriptor,
        new java.lang.String[] { "Target", "Subscribe", "Request", "Response", "Stage", });
    // This Request carries only UrlRequest, unlike BeforeStartTransaction's Request, which also
    // lists HttpHeader.
    internal_static_rpc_net_BeforeUrlRequest_Request_descriptor =
      internal_static_rpc_net_BeforeUrlRequest_descriptor.getNestedTypes().get(0);
    internal_static_rpc_net_BeforeUrlRequest_Request_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_BeforeUrlRequest_Request_descriptor,
        new java.lang.String[] { "UrlRequest", });
    internal_static_rpc_net_BeforeUrlRequest_Response_descriptor =
      internal_static_rpc_net_BeforeUrlRequest_descriptor.getNestedTypes().get(1);
    // With four names, ChangeUrlTo, Continue, Cancel and Action, this is the widest Response table
    // in the file. BeforeSendUploadData and ReceiveHeaders list three, and the two cookie messages
    // list only Can.
    internal_static_rpc_net_BeforeUrlRequest_Response_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_BeforeUrlRequest_Response_descriptor,
        new java.lang.String[] { "ChangeUrlTo", "Continue", "Cancel", "Action", });
    // BeforeSendUploadData sits at top-level position 2, again with nested Request at 0 and
    // Response at 1.
    internal_static_rpc_net_BeforeSendUploadData_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_rpc_net_BeforeSendUploadData_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_BeforeSendUploadData_descriptor,
        new java.lang.String[] { "Target", "Subscribe", "Request", "Response", "Stage", });
    internal_static_rpc_net_BeforeSendUploadData_Request_descriptor =
      internal_static_rpc_net_BeforeSendUploadData_descriptor.getNestedTypes().get(0);
    // Three properties in this order: UrlRequest, UploadData, HttpHeader. The UploadData message
    // itself is fetched later at position 7. The order of these lookups does not matter for
    // references between messages, because all descriptors were linked together when the file was
    // built.
    internal_static_rpc_net_BeforeSendUploadData_Request_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_BeforeSendUploadData_Request_descriptor,
        new java.lang.String[] { "UrlRequest", "UploadData", "HttpHeader", });
    internal_static_rpc_net_BeforeSendUploadData_Response_descriptor =
      internal_static_rpc_net_BeforeSendUploadData_descriptor.getNestedTypes().get(1);
    // ReplaceWith takes the place that OverrideWith has in the BeforeStartTransaction and
    // ReceiveHeaders responses; Continue and Action follow in the same positions.
    internal_static_rpc_net_BeforeSendUploadData_Response_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_BeforeSendUploadData_Response_descriptor,
        new java.lang.String[] { "ReplaceWith", "Continue", "Action", });
    // CanGetCookies, at top-level position 3, keeps the shared five-name parent shape.
    internal_static_rpc_net_CanGetCookies_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_rpc_net_CanGetCookies_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_CanGetCookies_descriptor,
        new java.lang.String[] { "Target", "Subscribe", "Request", "Response", "Stage", });
    internal_static_rpc_net_CanGetCookies_Request_descriptor =
      internal_static_rpc_net_CanGetCookies_descriptor.getNestedTypes().get(0);
    // Url comes first and Cookies second; the plural name distinguishes it from the singular
    // Cookie in CanSetCookie's Request.
    internal_static_rpc_net_CanGetCookies_Request_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_CanGetCookies_Request_descriptor,
        new java.lang.String[] { "Url", "Cookies", });
    internal_static_rpc_net_CanGetCookies_Response_descriptor =
      internal_static_rpc_net_CanGetCookies_descriptor.getNestedTypes().get(1);
    // A single property, Can, so this table binds exactly one field.
    internal_static_rpc_net_CanGetCookies_Response_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_CanGetCookies_Response_descriptor,
        new java.lang.String[] { "Can", });
    // CanSetCookie, at top-level position 4, mirrors CanGetCookies in shape.
    internal_static_rpc_net_CanSetCookie_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_rpc_net_CanSetCookie_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_CanSetCookie_descriptor,
        new java.lang.String[] { "Target", "Subscribe", "Request", "Response", "Stage", });
    internal_static_rpc_net_CanSetCookie_Request_descriptor =
      internal_static_rpc_net_CanSetCookie_descriptor.getNestedTypes().get(0);
    // Url and Cookie, bound in that order to the first two fields.
    internal_static_rpc_net_CanSetCookie_Request_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_CanSetCookie_Request_descriptor,
        new java.lang.String[] { "Url", "Cookie", });
    internal_static_rpc_net_CanSetCookie_Response_descriptor =
      internal_static_rpc_net_CanSetCookie_descriptor.getNestedTypes().get(1);
    // Like the CanGetCookies Response, only Can; code handling both cookie messages can read the
    // same property name from either response.
    internal_static_rpc_net_CanSetCookie_Response_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_CanSetCookie_Response_descriptor,
        new java.lang.String[] { "Can", });
    // ReceiveHeaders, at top-level position 5, is the last message with nested Request and
    // Response types.
    internal_static_rpc_net_ReceiveHeaders_descriptor =
      getDescriptor().getMessageTypes().get(5);
    internal_static_rpc_net_ReceiveHeaders_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_ReceiveHeaders_descriptor,
        new java.lang.String[] { "Target", "Subscribe", "Request", "Response", "Stage", });
    internal_static_rpc_net_ReceiveHeaders_Request_descriptor =
      internal_static_rpc_net_ReceiveHeaders_descriptor.getNestedTypes().get(0);
    // Nine properties, tying with UrlRequest for the widest tables in the file. Because binding is
    // positional, IpAddress must be the ninth field of Request; a mismatch would attach accessors
    // to the wrong field.
    internal_static_rpc_net_ReceiveHeaders_Request_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_ReceiveHeaders_Request_descriptor,
        new java.lang.String[] { "UrlRequest", "HttpHeader", "ContentLength", "Charset", "MimeType", "StatusLine", "StatusText", "ResponseCode", "IpAddress", });
    internal_static_rpc_net_ReceiveHeaders_Response_descriptor =
      internal_static_rpc_net_ReceiveHeaders_descriptor.getNestedTypes().get(1);
    // Same three names as the BeforeStartTransaction Response: OverrideWith, Continue, Action.
    internal_static_rpc_net_ReceiveHeaders_Response_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_ReceiveHeaders_Response_descriptor,
        new java.lang.String[] { "OverrideWith", "Continue", "Action", });
    // UrlRequest takes top-level position 6. From here on each lookup is top-level only, and the
    // index grows by one per message up to 26.
    internal_static_rpc_net_UrlRequest_descriptor =
      getDescriptor().getMessageTypes().get(6);
    // Nine names beginning with Id and ending with ProfileId; the events further down list
    // ProfileId as a property of their own as well.
    internal_static_rpc_net_UrlRequest_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_UrlRequest_descriptor,
        new java.lang.String[] { "Id", "Method", "Url", "TotalBytesReceived", "TotalBytesSent", "BrowserId", "SslVersion", "ResourceType", "ProfileId", });
    // UploadData, at position 7, lists five names, the last being Data.
    internal_static_rpc_net_UploadData_descriptor =
      getDescriptor().getMessageTypes().get(7);
    internal_static_rpc_net_UploadData_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_UploadData_descriptor,
        new java.lang.String[] { "ByteData", "TextData", "FormData", "MultipartFormData", "Data", });
    // ByteData, at position 8, has two properties: Data and ContentType.
    internal_static_rpc_net_ByteData_descriptor =
      getDescriptor().getMessageTypes().get(8);
    internal_static_rpc_net_ByteData_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_ByteData_descriptor,
        new java.lang.String[] { "Data", "ContentType", });
    // TextData, at position 9, lists Bytes before Data. FormData and MultipartFormData below use
    // the same two names in the same order.
    internal_static_rpc_net_TextData_descriptor =
      getDescriptor().getMessageTypes().get(9);
    internal_static_rpc_net_TextData_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_TextData_descriptor,
        new java.lang.String[] { "Bytes", "Data", });
    // FormData sits at position 10.
    internal_static_rpc_net_FormData_descriptor =
      getDescriptor().getMessageTypes().get(10);
    internal_static_rpc_net_FormData_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_FormData_descriptor,
        new java.lang.String[] { "Bytes", "Data", });
    // FormDataPair, at position 11, sits between FormData and MultipartFormData, just as
    // MultipartFormDataPair at 13 follows MultipartFormData; positions follow file order, not
    // grouping by kind.
    internal_static_rpc_net_FormDataPair_descriptor =
      getDescriptor().getMessageTypes().get(11);
    internal_static_rpc_net_FormDataPair_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_FormDataPair_descriptor,
        new java.lang.String[] { "Key", "Value", });
    // MultipartFormData sits at position 12, with the same Bytes and Data names as TextData and
    // FormData.
    internal_static_rpc_net_MultipartFormData_descriptor =
      getDescriptor().getMessageTypes().get(12);
    internal_static_rpc_net_MultipartFormData_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_MultipartFormData_descriptor,
        new java.lang.String[] { "Bytes", "Data", });
    internal_static_rpc_net_MultipartFormDataPair_descriptor =
      getDescriptor().getMessageTypes().get(13);
    // Four names: Key, StringValue, FileValue, then Value.
    internal_static_rpc_net_MultipartFormDataPair_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_MultipartFormDataPair_descriptor,
        new java.lang.String[] { "Key", "StringValue", "FileValue", "Value", });
    internal_static_rpc_net_File_descriptor =
      getDescriptor().getMessageTypes().get(14);
    // File, at position 14, lists five names; FilePath and Bytes come before FileName and
    // ContentType, and Value is last.
    internal_static_rpc_net_File_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_File_descriptor,
        new java.lang.String[] { "FilePath", "Bytes", "FileName", "ContentType", "Value", });
    internal_static_rpc_net_MimeType_descriptor =
      getDescriptor().getMessageTypes().get(15);
    // MimeType, at position 15, has a single Value property.
    internal_static_rpc_net_MimeType_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_MimeType_descriptor,
        new java.lang.String[] { "Value", });
    internal_static_rpc_net_NetString_descriptor =
      getDescriptor().getMessageTypes().get(16);
    // NetString, at position 16, lists Utf8String, RawData and Value.
    internal_static_rpc_net_NetString_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_NetString_descriptor,
        new java.lang.String[] { "Utf8String", "RawData", "Value", });
    internal_static_rpc_net_ContentType_descriptor =
      getDescriptor().getMessageTypes().get(17);
    // ContentType, at position 17, lists MediaType, Charset and Boundary. This table's property
    // name matches the ContentType name used in the ByteData and File tables, but only this string
    // array decides what is bound here.
    internal_static_rpc_net_ContentType_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_ContentType_descriptor,
        new java.lang.String[] { "MediaType", "Charset", "Boundary", });
    internal_static_rpc_net_HttpHeader_descriptor =
      getDescriptor().getMessageTypes().get(18);
    // HttpHeader, at position 18, has Name and Value.
    internal_static_rpc_net_HttpHeader_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_HttpHeader_descriptor,
        new java.lang.String[] { "Name", "Value", });
    internal_static_rpc_net_HttpHeaderList_descriptor =
      getDescriptor().getMessageTypes().get(19);
    // HttpHeaderList, at position 19, has a single property also named HttpHeader; the table works
    // only with that property name string, never with the HttpHeader message above.
    internal_static_rpc_net_HttpHeaderList_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_HttpHeaderList_descriptor,
        new java.lang.String[] { "HttpHeader", });
    // RequestDestroyed, at position 20, starts the run of seven messages whose first property is
    // ProfileId.
    internal_static_rpc_net_RequestDestroyed_descriptor =
      getDescriptor().getMessageTypes().get(20);
    internal_static_rpc_net_RequestDestroyed_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_RequestDestroyed_descriptor,
        new java.lang.String[] { "ProfileId", "UrlRequest", });
    // RedirectResponseCodeReceived, at position 21, adds ResponseCode and NewUrl after ProfileId
    // and UrlRequest.
    internal_static_rpc_net_RedirectResponseCodeReceived_descriptor =
      getDescriptor().getMessageTypes().get(21);
    internal_static_rpc_net_RedirectResponseCodeReceived_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_RedirectResponseCodeReceived_descriptor,
        new java.lang.String[] { "ProfileId", "UrlRequest", "ResponseCode", "NewUrl", });
    // PacScriptErrorReceived, at position 22, is one of only two messages in the last seven
    // without a UrlRequest property; NetworkChanged is the other.
    internal_static_rpc_net_PacScriptErrorReceived_descriptor =
      getDescriptor().getMessageTypes().get(22);
    internal_static_rpc_net_PacScriptErrorReceived_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_PacScriptErrorReceived_descriptor,
        new java.lang.String[] { "ProfileId", "LineNumber", "ErrorText", });
    // ResponseStarted, at position 23, shares its first three names with
    // RedirectResponseCodeReceived.
    internal_static_rpc_net_ResponseStarted_descriptor =
      getDescriptor().getMessageTypes().get(23);
    internal_static_rpc_net_ResponseStarted_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_ResponseStarted_descriptor,
        new java.lang.String[] { "ProfileId", "UrlRequest", "ResponseCode", });
    // RequestCompleted, at position 24, has six names, the most among the last seven messages.
    internal_static_rpc_net_RequestCompleted_descriptor =
      getDescriptor().getMessageTypes().get(24);
    internal_static_rpc_net_RequestCompleted_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_RequestCompleted_descriptor,
        new java.lang.String[] { "ProfileId", "UrlRequest", "ResponseCode", "Status", "ErrorCode", "Cached", });
    // ResponseBytesReceived sits at position 25.
    internal_static_rpc_net_ResponseBytesReceived_descriptor =
      getDescriptor().getMessageTypes().get(25);
    internal_static_rpc_net_ResponseBytesReceived_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_ResponseBytesReceived_descriptor,
        new java.lang.String[] { "ProfileId", "UrlRequest", "MimeType", "Charset", "Data", });
    // NetworkChanged, at index 26, is the last top-level lookup, so the file must declare at least
    // 27 messages; with fewer, get throws IndexOutOfBoundsException and class initialization
    // fails.
    internal_static_rpc_net_NetworkChanged_descriptor =
      getDescriptor().getMessageTypes().get(26);
    internal_static_rpc_net_NetworkChanged_fieldAccessorTable = new
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_net_NetworkChanged_descriptor,
        new java.lang.String[] { "ProfileId", "ConnectionType", });
    // A new registry holding only the two custom options registered below. Options that use
    // extensions unknown at build time stay stored as unknown fields until they are re-parsed with
    // a registry that knows them.
    com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry registry =
      com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry.newInstance();
    // Each add registers one extension declared in OptionsProto; an option left out of this
    // registry would stay unparsed in the descriptors.
    registry.add(com.teamdev.jxbrowser.internal.rpc.OptionsProto.csharpOuterClassname);
    registry.add(com.teamdev.jxbrowser.internal.rpc.OptionsProto.javaType);
    // Re-parses the options of the file and of every type in it, in place, using the registry.
    // After this, those options can be read as typed extension values. It must run after the
    // descriptor has been built.
    com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(descriptor, registry);
    // Calling getDescriptor on each dependency again forces its class to be initialized. All ten
    // were already passed when the file was built, so these calls return the existing descriptors
    // and change nothing in this class.
    com.teamdev.jxbrowser.deps.com.google.protobuf.EmptyProto.getDescriptor();
    com.teamdev.jxbrowser.deps.com.google.protobuf.WrappersProto.getDescriptor();
    com.teamdev.jxbrowser.internal.rpc.OptionsProto.getDescriptor();
    com.teamdev.jxbrowser.net.NetErrorProto.getDescriptor();
    com.teamdev.jxbrowser.net.ResourceTypeProto.getDescriptor();
    com.teamdev.jxbrowser.net.SslVersionProto.getDescriptor();
    com.teamdev.jxbrowser.net.UrlRequestStatusProto.getDescriptor();
    com.teamdev.jxbrowser.cookie.internal.rpc.CookieProto.getDescriptor();
    com.teamdev.jxbrowser.internal.rpc.IdentifiersProto.getDescriptor();
    com.teamdev.jxbrowser.event.internal.rpc.EventSubscriptionProto.getDescriptor();
  }
}
