/*
 * An IPC data message that pairs a document pointer and an element id string with an element
 * pointer, and all three fields are marked @MessageField. The one-argument constructor leaves them
 * at 0, null and 0, and toString prints the type, the UID and each field.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetElementByIdMessage extends DataMessage {
  @MessageField
  private long documentPtr;
  @MessageField
  private String elementId;
  @MessageField
  private long elementPtr;

  public GetElementByIdMessage(int type) {
    super(type);
  }

  public GetElementByIdMessage(int type, long documentPtr, String elementId, long elementPtr) {
    super(type);
    this.documentPtr = documentPtr;
    this.elementId = elementId;
    this.elementPtr = elementPtr;
  }

  public long getDocumentPtr() {
    return documentPtr;
  }

  public String getElementId() {
    return elementId;
  }

  public long getElementPtr() {
    return elementPtr;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("GetElementByIdMessage{");
    sb.append("type=").append(getType());
    sb.append(", uid=").append(getUID());
    sb.append(", documentPtr=").append(documentPtr);
    // The id is wrapped in quotes, so a null id prints as null inside the quotes.
    sb.append(", elementId='").append(elementId).append('\'');
    sb.append(", elementPtr=").append(elementPtr);
    sb.append('}');
    return sb.toString();
  }
}
