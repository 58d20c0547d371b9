package com.teamdev.jxbrowser.browser.internal.rpc;

import com.teamdev.jxbrowser.browser.MediaStreamTypeProto;
import com.teamdev.jxbrowser.capture.internal.rpc.CapturesProto;
import com.teamdev.jxbrowser.card.internal.rpc.CreditCardsProto;
import com.teamdev.jxbrowser.cast.internal.rpc.CastSessionsProto;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors;
import com.teamdev.jxbrowser.deps.com.google.protobuf.EmptyProto;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite;
import com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3;
import com.teamdev.jxbrowser.deps.com.google.protobuf.WrappersProto;
import com.teamdev.jxbrowser.download.internal.rpc.DownloadsProto;
import com.teamdev.jxbrowser.event.internal.rpc.EventSubscriptionProto;
import com.teamdev.jxbrowser.extensions.internal.rpc.ExtensionActionProto;
import com.teamdev.jxbrowser.internal.rpc.IdentifiersProto;
import com.teamdev.jxbrowser.internal.rpc.OptionsProto;
import com.teamdev.jxbrowser.js.internal.rpc.JsConsoleProto;
import com.teamdev.jxbrowser.os.internal.rpc.DisplayProto;
import com.teamdev.jxbrowser.plugin.internal.rpc.PdfViewer;
import com.teamdev.jxbrowser.ui.event.internal.rpc.UiCallbacksProto;
import com.teamdev.jxbrowser.ui.internal.rpc.BitmapProto;
import com.teamdev.jxbrowser.ui.internal.rpc.GeometryProto;
import com.teamdev.jxbrowser.user.internal.rpc.UserDataProto;

public final class BrowserProto {
  static final Descriptors.Descriptor internal_static_rpc_SetSizeRequest_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_SetSizeRequest_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_UserAgent_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_UserAgent_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_SetUserAgentMetadataRequest_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_SetUserAgentMetadataRequest_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_ReplaceMisspelledWordRequest_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_ReplaceMisspelledWordRequest_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_TargetFrame_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_TargetFrame_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_DownloadUrlRequest_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_DownloadUrlRequest_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_PresentationRequestResponse_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_PresentationRequestResponse_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_CloseOptions_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_CloseOptions_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_GetBitmapResult_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_GetBitmapResult_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_BrowserClosed_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_BrowserClosed_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_BrowserBecameResponsive_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_BrowserBecameResponsive_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_BrowserBecameUnresponsive_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_BrowserBecameUnresponsive_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_TitleChanged_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_TitleChanged_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_FaviconChanged_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_FaviconChanged_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_MediaStreamCaptureStarted_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_MediaStreamCaptureStarted_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_MediaStreamCaptureStopped_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_MediaStreamCaptureStopped_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_StatusChanged_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_StatusChanged_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_FocusGained_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_FocusGained_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_FocusLost_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_FocusLost_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_FocusRequested_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_FocusRequested_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_ConsoleMessageReceived_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_ConsoleMessageReceived_fieldAccessorTable;
  static final Descriptors.Descriptor internal_static_rpc_UpdateBoundsRequested_descriptor;
  static final GeneratedMessageV3.FieldAccessorTable internal_static_rpc_UpdateBoundsRequested_fieldAccessorTable;
  private static Descriptors.FileDescriptor descriptor;

  private BrowserProto() {
  }

  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(ExtensionRegistry registry) {
    registerAllExtensions((ExtensionRegistryLite) registry);
  }

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }

  static {
    String[] descriptorData = {"\n\u0019rpc/browser/browser.proto\u0012\u0003rpc\u001a\u001bgoogle/proto"
        + "buf/empty.proto\u001a\u001egoogle/protobuf/wrappers.proto\u001a#rpc/browser/media_stream_typ"
        + "e.proto\u001a!rpc/capture/content_capture.proto\u001a!rpc/user/user_data_p"
        + "rofiles.proto\u001a\u001brpc/card/credit_cards.proto\u001a\u001crpc/download/downloads."
        + "proto\u001a\u001crpc/event_subscription.proto\u001a\u0015rpc/identifiers.proto\u001a"
        + "\u001crpc/js/console_message.proto\u001a\u0011rpc/options.proto\u001a\u0014rpc/os/disp"
        + "lay.proto\u001a\u001brpc/plugin/pdf_viewer.proto\u001a\u0013rpc/ui/bitmap.proto\u001a\u0018rp"
        + "c/ui/ui_callback.proto\u001a\u0015rpc/ui/geometry.proto\u001a$rpc/extension/extensio"
        + "n_action.proto\u001a\u001crpc/cast/cast_sessions.proto\u001a%rpc/browser/user_agent"
        + "_metadata.proto\"I\n" + "\u000eSetSizeRequest\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012\u0017\n"
        + "\u0004size\u0018\u0002 \u0001(\u000b2\t" + ".rpc.Size\"?\n" + "\tUserAgent\u0012\u001e\n"
        + "\n" + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012\u0012\n"
        + "\n" + "user_agent\u0018\u0002 \u0001(\t\"r\n"
        + "\u001bSetUserAgentMetadataRequest\u0012\u001e\n"
        + "\n" + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u00123\n"
        + "\u0013user_agent_metadata\u0018\u0002 \u0001(\u000b2\u0016.rpc.UserAgentMetadata\"X\n"
        + "\u001cReplaceMisspelledWordRequest\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012\u0018\n"
        + "\u0010replacement_word\u0018\u0002 \u0001(\t\"P\n" + "\u000bTargetFrame\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012!\n" + "\u000ftarget_frame_id\u0018\u0002 \u0001(\u000b2\b"
        + ".FrameId\"A\n" + "\u0012DownloadUrlRequest\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012\u000b\n"
        + "\u0003url\u0018\u0002 \u0001(\t\"u\n" + "\u001bPresentationRequestResponse\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u00126\n"
        + "\u0014presentation_request\u0018\u0002 \u0001(\u000b2\u0018.rpc.PresentationRequest\"y\n"
        + "\f" + "CloseOptions\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012\u0019\n"
        + "\u0011fire_beforeunload\u0018\u0002 \u0001(\b:.\u00f2\u00e2\u001a*com.teamdev.jxbrowser.browser.CloseOptions\"_\n"
        + "\u000fGetBitmapResult\u0012$\n"
        + "\u0005error\u0018\u0001 \u0001(\u000e2\u0013.rpc.GetBitmapErrorH\u0000\u0012\u001d\n"
        + "\u0006bitmap\u0018\u0002 \u0001(\u000b2\u000b.rpc.BitmapH\u0000B\u0007\n" + "\u0005value\"f\n" + "\rBrowserClosed\u0012\u001e\n"
        + "\n" + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId:5\u00f2\u00e2\u001a1com.teamdev.jxbrows"
        + "er.browser.event.BrowserClosed\"z\n" + "\u0017BrowserBecameResponsive\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId:?\u00f2\u00e2\u001a;com.teamdev.jxbrowse"
        + "r.browser.event.BrowserBecameResponsive\"~\n" + "\u0019BrowserBecameUnresponsive\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId:A\u00f2\u00e2\u001a=com.teamdev.jxbrows"
        + "er.browser.event.BrowserBecameUnresponsive\"w\n" + "\f" + "TitleChanged\u0012\u001e\n"
        + "\n" + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012\u0011\n" + "\tnew_title\u0018\u0002 \u0001(\t:4\u00f2\u00e2\u001a0co"
        + "m.teamdev.jxbrowser.browser.event.TitleChanged\"\u008a\u0001\n" + "\u000eFaviconChanged\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012 \n" + "\u000bnew_favicon\u0018\u0002 \u0001(\u000b2\u000b.rpc."
        + "Bitmap:6\u00f2\u00e2\u001a2com.teamdev.jxbrowser.browser.event.FaviconChanged\"\u00af\u0001\n"
        + "\u0019MediaStreamCaptureStarted\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012/\n"
        + "\u0011media_stream_type\u0018\u0002 \u0001(\u000e2\u0014." + "rpc.MediaStreamType:A\u00f2\u00e2\u001a=com."
        + "teamdev.jxbrowser.browser.event.MediaStreamCaptureStarted\"\u00af\u0001\n"
        + "\u0019MediaStreamCaptureStopped\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012/\n"
        + "\u0011media_stream_type\u0018\u0002 \u0001(\u000e2\u0014." + "rpc.MediaStreamType:A\u00f2\u00e2\u001a=com."
        + "teamdev.jxbrowser.browser.event.MediaStreamCaptureStopped\"{\n"
        + "\rStatusChanged\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012\u0013\n"
        + "\u000bstatus_text\u0018\u0002 \u0001(\t:5\u00f2\u00e2\u001a1com.teamdev.jxbrowse"
        + "r.browser.event.StatusChanged\"b\n" + "\u000bFocusGained\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId:3\u00f2\u00e2\u001a/com.teamdev.jxbrow"
        + "ser.browser.event.FocusGained\"^\n\t" + "FocusLost\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId:1\u00f2\u00e2\u001a-com.teamdev.jxbrows"
        + "er.browser.event.FocusLost\"h\n" + "\u000eFocusRequested\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId:6\u00f2\u00e2\u001a2com.teamdev.jxbrows"
        + "er.browser.event.FocusRequested\"\u00a6\u0001\n" + "\u0016ConsoleMessageReceived\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012,\n"
        + "\u000fconsole_message\u0018\u0002 \u0001(\u000b2\u0013." + "rpc.ConsoleMessage:>\u00f2\u00e2\u001a:com.teamd"
        + "ev.jxbrowser.browser.event.ConsoleMessageReceived\"\u00ab\u0001\n"
        + "\u0015UpdateBoundsRequested\u0012\u001e\n" + "\n"
        + "browser_id\u0018\u0001 \u0001(\u000b2\n" + ".BrowserId\u0012\u001d\n" + "\n"
        + "new_bounds\u0018\u0002 \u0001(\u000b2\t.rpc.Rect\u0012\u0014\n"
        + "\f" + "scale_factor\u0018\u0003 \u0001(\u0001:=\u00f2\u00e2\u001a9com.teamdev.jxbrowser.browse"
        + "r.event.UpdateBoundsRequested*?\n"
        + "\u000eGetBitmapError\u0012 \n" + "\u001cGET_BITMAP_ERROR_UNSPECIFIED\u0010\u0000\u0012\u000b\n"
        + "\u0007TIMEOUT\u0010\u00012\u008c\u001c\n" + "\u0007Browser\u00126\n"
        + "\u0007SetSize\u0012\u0013.rpc.SetSizeRequest\u001a\u0016.google.protobuf.Empty\u0012 \n"
        + "\u0007GetSize\u0012\n" + ".BrowserId\u001a\t.rpc.Size\u0012)\n"
        + "\n" + "GetDisplay\u0012\n" + ".BrowserId\u001a\u000f.rpc.os.Display\u00126\n"
        + "\f" + "SetUserAgent\u0012\u000e.rpc.UserAgent\u001a\u0016.google.protobuf.Empty\u00128\n"
        + "\f" + "GetUserAgent\u0012\n" + ".BrowserId\u001a\u001c.google.protobuf.StringValue\u0012P\n"
        + "\u0014SetUserAgentMetadata\u0012 .rpc.SetUserAgentMetadataRequest\u001a\u0016.google.protobuf.Empty\u0012:\n"
        + "\u0014GetUserAgentMetadata\u0012\n" + ".BrowserId\u001a\u0016.rpc.UserAgentMetadata\u0012$\n"
        + "\f" + "GetMainFrame\u0012\n" + ".BrowserId\u001a\b.FrameId\u0012,\n"
        + "\u000eGetParentFrame\u0012\u0010.rpc.TargetFrame\u001a\b.FrameId\u00120\n"
        + "\u000eGetChildFrames\u0012\u0010.rpc.TargetFrame\u001a\f.FrameIdList\u0012'\n"
        + "\u000fGetFocusedFrame\u0012\n" + ".BrowserId\u001a\b.FrameId\u0012(\n"
        + "\f" + "GetAllFrames\u0012\n" + ".BrowserId\u001a\f.FrameIdList\u0012A\n"
        + "\u0015GetRemoteDebuggingUrl\u0012\n" + ".BrowserId\u001a\u001c.google.protobuf.StringValue\u0012R\n"
        + "\u0015ReplaceMisspelledWord\u0012!.rpc.ReplaceMisspelledWordRequest\u001a\u0016.google.protobuf.Empty\u00126\n"
        + "\u0005Close\u0012\u0011.rpc.CloseOptions\u001a\u001a.google.protobuf.BoolValue\u0012-\n"
        + "\t" + "GetBitmap\u0012\n" + ".BrowserId\u001a\u0014.rpc.GetBitmapResult\u0012%\n"
        + "\n" + "GetFavicon\u0012\n" + ".BrowserId\u001a\u000b.rpc.Bitmap\u0012M\n"
        + "\u001d" + "GetDefaultPresentationRequest\u0012\n" + ".BrowserId\u001a .rpc.PresentationRequestResponse\u00128\n"
        + "\u0012OpenDevToolsWindow\u0012\n" + ".BrowserId\u001a\u0016.google.protobuf.Empty\u00129\n"
        + "\u0013CloseDevToolsWindow\u0012\n" + ".BrowserId\u001a\u0016.google.protobuf.Empty\u0012;\n"
        + "\u000fViewFrameSource\u0012\u0010.rpc.TargetFrame\u001a\u0016.google.protobuf.Empty\u0012>\n"
        + "\u000bDownloadUrl\u0012\u0017.rpc.DownloadUrlRequest\u001a\u0016.google.protobuf.Empty\u0012C\n"
        + "\u0011WhenBrowserClosed\u0012\u0016.rpc.EventSubscription\u001a\u0012.rpc.BrowserClosed(\u00010\u0001\u0012W\n"
        + "\u001b" + "WhenBrowserBecameResponsive\u0012\u0016.rpc.EventSubscription\u001a\u001c.rpc.BrowserBecameResponsive(\u00010\u0001\u0012[\n"
        + "\u001d" + "WhenBrowserBecameUnresponsive\u0012\u0016.rpc.EventSubscription\u001a\u001e.rpc.BrowserBecameUnresponsive(\u00010\u0001\u0012A\n"
        + "\u0010" + "WhenTitleChanged\u0012\u0016.rpc.EventSubscription\u001a\u0011.rpc.TitleChanged(\u00010\u0001\u0012E\n"
        + "\u0012" + "WhenFaviconChanged\u0012\u0016.rpc.EventSubscription\u001a\u0013.rpc.FaviconChanged(\u00010\u0001\u0012[\n"
        + "\u001d" + "WhenMediaStreamCaptureStarted\u0012\u0016.rpc.EventSubscription\u001a\u001e.rpc.MediaStreamCaptureStarted(\u00010\u0001\u0012[\n"
        + "\u001d" + "WhenMediaStreamCaptureStopped\u0012\u0016.rpc.EventSubscription\u001a\u001e.rpc.MediaStreamCaptureStopped(\u00010\u0001\u0012C\n"
        + "\u0011" + "WhenStatusChanged\u0012\u0016.rpc.EventSubscription\u001a\u0012.rpc.StatusChanged(\u00010\u0001\u0012?\n"
        + "\u000f" + "WhenFocusGained\u0012\u0016.rpc.EventSubscription\u001a\u0010.rpc.FocusGained(\u00010\u0001\u0012;\n"
        + "\r" + "WhenFocusLost\u0012\u0016.rpc.EventSubscription\u001a\u000e.rpc.FocusLost(\u00010\u0001\u0012E\n"
        + "\u0012" + "WhenFocusRequested\u0012\u0016.rpc.EventSubscription\u001a\u0013.rpc.FocusRequested(\u00010\u0001\u0012U\n"
        + "\u001a" + "WhenConsoleMessageReceived\u0012\u0016.rpc.EventSubscription\u001a\u001b.rpc.ConsoleMessageReceived(\u00010\u0001\u0012S\n"
        + "\u0019" + "WhenUpdateBoundsRequested\u0012\u0016.rpc.EventSubscription\u001a\u001a.rpc.UpdateBoundsRequested(\u00010\u0001\u0012S\n"
        + "\u0019" + "WhenCaptureSessionStarted\u0012\u0016.rpc.EventSubscription\u001a\u001a.rpc.CaptureSessionStarted(\u00010\u0001\u0012.\n"
        + "\n" + "OnPressKey\u0012\r" + ".rpc.PressKey\u001a\r.rpc.PressKey(\u00010\u0001\u00124\n"
        + "\f" + "OnReleaseKey\u0012\u000f.rpc.ReleaseKey\u001a\u000f.rpc.ReleaseKey(\u00010\u0001\u0012+\n"
        + "\t" + "OnTypeKey\u0012\f" + ".rpc.TypeKey\u001a\f.rpc.TypeKey(\u00010\u0001\u00124\n"
        + "\f" + "OnEnterMouse\u0012\u000f.rpc.EnterMouse\u001a\u000f.rpc.EnterMouse(\u00010\u0001\u00121\n"
        + "\u000b" + "OnExitMouse\u0012\u000e.rpc.ExitMouse\u001a\u000e.rpc.ExitMouse(\u00010\u0001\u00121\n"
        + "\u000b" + "OnMoveMouse\u0012\u000e.rpc.MoveMouse\u001a\u000e.rpc.MoveMouse(\u00010\u0001\u00124\n"
        + "\f" + "OnPressMouse\u0012\u000f.rpc.PressMouse\u001a\u000f.rpc.PressMouse(\u00010\u0001\u0012:\n"
        + "\u000e" + "OnReleaseMouse\u0012\u0011.rpc.ReleaseMouse\u001a\u0011.rpc.ReleaseMouse(\u00010\u0001\u0012@\n"
        + "\u0010" + "OnMoveMouseWheel\u0012\u0013.rpc.MoveMouseWheel\u001a\u0013.rpc.MoveMouseWheel(\u00010\u0001\u0012=\n"
        + "\u000f" + "OnStartDownload\u0012\u0012.rpc.StartDownload\u001a\u0012.rpc.StartDownload(\u00010\u0001\u00124\n"
        + "\f" + "OnStartTouch\u0012\u000f.rpc.StartTouch\u001a\u000f.rpc.StartTouch(\u00010\u0001\u00121\n"
        + "\u000b" + "OnMoveTouch\u0012\u000e.rpc.MoveTouch\u001a\u000e.rpc.MoveTouch(\u00010\u0001\u0012.\n"
        + "\n" + "OnEndTouch\u0012\r" + ".rpc.EndTouch\u001a\r.rpc.EndTouch(\u00010\u0001\u00127\n"
        + "\r" + "OnCancelTouch\u0012\u0010.rpc.CancelTouch\u001a\u0010.rpc.CancelTouch(\u00010\u0001\u0012O\n"
        + "\u0015" + "OnStartCaptureSession\u0012\u0018.rpc.StartCaptureSession\u001a\u0018.rpc.StartCaptureSession(\u00010\u0001\u0012d\n"
        + "\u001c" + "OnRequestPdfDocumentPassword\u0012\u001f.rpc.RequestPdfDocumentPassword\u001a\u001f.rpc.RequestPdfDocumentPassword(\u00010\u0001\u0012O\n"
        + "\u0015" + "OnSaveUserDataProfile\u0012\u0018.rpc.SaveUserDataProfile\u001a\u0018.rpc.SaveUserDataProfile(\u00010\u0001\u0012U\n"
        + "\u0017" + "OnUpdateUserDataProfile\u0012\u001a.rpc.UpdateUserDataProfile\u001a\u001a.rpc.UpdateUserDataProfile(\u00010\u0001\u0012^\n"
        + "\u001a" + "OnOpenExtensionActionPopup\u0012\u001d.rpc.OpenExtensionActionPopup\u001a\u001d.rpc.OpenExtensionActionPopup(\u00010\u0001\u0012@\n"
        + "\u0010" + "OnSaveCreditCard\u0012\u0013.rpc.SaveCreditCard\u001a\u0013.rpc.SaveCreditCard(\u00010\u0001Bq\n"
        + "*com.teamdev.jxbrowser.browser.internal.rpcB\f" + "BrowserProtoP\u0001\u00aa\u0002\"DotNetBrowser.Browser."
        + "Internal.Rpc\u0092\u00e4\u001a" + "\f" + "BrowserProtob\u0006proto3"};
    descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
            EmptyProto.getDescriptor(),
            WrappersProto.getDescriptor(),
            MediaStreamTypeProto.getDescriptor(),
            CapturesProto.getDescriptor(),
            UserDataProto.getDescriptor(),
            CreditCardsProto.getDescriptor(),
            DownloadsProto.getDescriptor(),
            EventSubscriptionProto.getDescriptor(),
            IdentifiersProto.getDescriptor(),
            JsConsoleProto.getDescriptor(),
            OptionsProto.getDescriptor(),
            DisplayProto.getDescriptor(),
            PdfViewer.getDescriptor(),
            BitmapProto.getDescriptor(),
            UiCallbacksProto.getDescriptor(),
            GeometryProto.getDescriptor(),
            ExtensionActionProto.getDescriptor(),
            CastSessionsProto.getDescriptor(),
            UserAgentMetadataProto.getDescriptor()
        });
    internal_static_rpc_SetSizeRequest_descriptor = getDescriptor().getMessageTypes().get(0);
    internal_static_rpc_SetSizeRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_SetSizeRequest_descriptor,
        new String[] {"BrowserId", "Size"});
    internal_static_rpc_UserAgent_descriptor = getDescriptor().getMessageTypes().get(1);
    internal_static_rpc_UserAgent_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_UserAgent_descriptor,
        new String[] {"BrowserId", "UserAgent"});
    internal_static_rpc_SetUserAgentMetadataRequest_descriptor = getDescriptor().getMessageTypes().get(2);
    internal_static_rpc_SetUserAgentMetadataRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_SetUserAgentMetadataRequest_descriptor,
        new String[] {"BrowserId", "UserAgentMetadata"});
    internal_static_rpc_ReplaceMisspelledWordRequest_descriptor = getDescriptor().getMessageTypes().get(3);
    internal_static_rpc_ReplaceMisspelledWordRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_ReplaceMisspelledWordRequest_descriptor,
        new String[] {"BrowserId", "ReplacementWord"});
    internal_static_rpc_TargetFrame_descriptor = getDescriptor().getMessageTypes().get(4);
    internal_static_rpc_TargetFrame_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_TargetFrame_descriptor,
        new String[] {"BrowserId", "TargetFrameId"});
    internal_static_rpc_DownloadUrlRequest_descriptor = getDescriptor().getMessageTypes().get(5);
    internal_static_rpc_DownloadUrlRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_DownloadUrlRequest_descriptor,
        new String[] {"BrowserId", "Url"});
    internal_static_rpc_PresentationRequestResponse_descriptor = getDescriptor().getMessageTypes().get(6);
    internal_static_rpc_PresentationRequestResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_PresentationRequestResponse_descriptor,
        new String[] {"BrowserId", "PresentationRequest"});
    internal_static_rpc_CloseOptions_descriptor = getDescriptor().getMessageTypes().get(7);
    internal_static_rpc_CloseOptions_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_CloseOptions_descriptor,
        new String[] {"BrowserId", "FireBeforeunload"});
    internal_static_rpc_GetBitmapResult_descriptor = getDescriptor().getMessageTypes().get(8);
    internal_static_rpc_GetBitmapResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_GetBitmapResult_descriptor,
        new String[] {"Error", "Bitmap", "Value"});
    internal_static_rpc_BrowserClosed_descriptor = getDescriptor().getMessageTypes().get(9);
    internal_static_rpc_BrowserClosed_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_BrowserClosed_descriptor,
        new String[] {"BrowserId"});
    internal_static_rpc_BrowserBecameResponsive_descriptor = getDescriptor().getMessageTypes().get(10);
    internal_static_rpc_BrowserBecameResponsive_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_BrowserBecameResponsive_descriptor,
        new String[] {"BrowserId"});
    internal_static_rpc_BrowserBecameUnresponsive_descriptor = getDescriptor().getMessageTypes().get(11);
    internal_static_rpc_BrowserBecameUnresponsive_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_BrowserBecameUnresponsive_descriptor,
        new String[] {"BrowserId"});
    internal_static_rpc_TitleChanged_descriptor = getDescriptor().getMessageTypes().get(12);
    internal_static_rpc_TitleChanged_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_TitleChanged_descriptor,
        new String[] {"BrowserId", "NewTitle"});
    internal_static_rpc_FaviconChanged_descriptor = getDescriptor().getMessageTypes().get(13);
    internal_static_rpc_FaviconChanged_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_FaviconChanged_descriptor,
        new String[] {"BrowserId", "NewFavicon"});
    internal_static_rpc_MediaStreamCaptureStarted_descriptor = getDescriptor().getMessageTypes().get(14);
    internal_static_rpc_MediaStreamCaptureStarted_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_MediaStreamCaptureStarted_descriptor,
        new String[] {"BrowserId", "MediaStreamType"});
    internal_static_rpc_MediaStreamCaptureStopped_descriptor = getDescriptor().getMessageTypes().get(15);
    internal_static_rpc_MediaStreamCaptureStopped_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_MediaStreamCaptureStopped_descriptor,
        new String[] {"BrowserId", "MediaStreamType"});
    internal_static_rpc_StatusChanged_descriptor = getDescriptor().getMessageTypes().get(16);
    internal_static_rpc_StatusChanged_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_StatusChanged_descriptor,
        new String[] {"BrowserId", "StatusText"});
    internal_static_rpc_FocusGained_descriptor = getDescriptor().getMessageTypes().get(17);
    internal_static_rpc_FocusGained_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_FocusGained_descriptor,
        new String[] {"BrowserId"});
    internal_static_rpc_FocusLost_descriptor = getDescriptor().getMessageTypes().get(18);
    internal_static_rpc_FocusLost_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_FocusLost_descriptor,
        new String[] {"BrowserId"});
    internal_static_rpc_FocusRequested_descriptor = getDescriptor().getMessageTypes().get(19);
    internal_static_rpc_FocusRequested_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_FocusRequested_descriptor,
        new String[] {"BrowserId"});
    internal_static_rpc_ConsoleMessageReceived_descriptor = getDescriptor().getMessageTypes().get(20);
    internal_static_rpc_ConsoleMessageReceived_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_ConsoleMessageReceived_descriptor,
        new String[] {"BrowserId", "ConsoleMessage"});
    internal_static_rpc_UpdateBoundsRequested_descriptor = getDescriptor().getMessageTypes().get(21);
    internal_static_rpc_UpdateBoundsRequested_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_rpc_UpdateBoundsRequested_descriptor,
        new String[] {"BrowserId", "NewBounds", "ScaleFactor"});
    ExtensionRegistry registry = ExtensionRegistry.newInstance();
    registry.add(OptionsProto.csharpOuterClassname);
    registry.add(OptionsProto.javaType);
    Descriptors.FileDescriptor.internalUpdateFileDescriptor(descriptor, registry);
    EmptyProto.getDescriptor();
    WrappersProto.getDescriptor();
    MediaStreamTypeProto.getDescriptor();
    CapturesProto.getDescriptor();
    UserDataProto.getDescriptor();
    CreditCardsProto.getDescriptor();
    DownloadsProto.getDescriptor();
    EventSubscriptionProto.getDescriptor();
    IdentifiersProto.getDescriptor();
    JsConsoleProto.getDescriptor();
    OptionsProto.getDescriptor();
    DisplayProto.getDescriptor();
    PdfViewer.getDescriptor();
    BitmapProto.getDescriptor();
    UiCallbacksProto.getDescriptor();
    GeometryProto.getDescriptor();
    ExtensionActionProto.getDescriptor();
    CastSessionsProto.getDescriptor();
    UserAgentMetadataProto.getDescriptor();
  }
}
