/*
 * Defines a protocol buffer message for a two-stage exchange about showing an on-screen keyboard.
 * The outer message holds an engine-id target and at most one of three stage payloads: a subscribe
 * flag, a Request that carries a window handle, or a Response that carries a keyboard-shown flag.
 * The chosen stage is kept in the shared pair stageCase_ and stage_, in the message and in its
 * Builder alike. Each of the three message types parses through its own PARSER, which feeds the
 * Builder's stream mergeFrom and then buildPartial. Serialization writes only present fields, in
 * field-number order, and caches the size and hash because built messages never change. Request
 * also acts as the public callback parameter type, and cast turns that public type back into a
 * Request.
 */
package com.teamdev.jxbrowser.os.internal.rpc;

import com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle;
import com.teamdev.jxbrowser.browser.internal.rpc.WindowHandleOrBuilder;
import com.teamdev.jxbrowser.deps.com.google.common.base.Preconditions;
import com.teamdev.jxbrowser.deps.com.google.protobuf.MessageOrBuilder;
import com.teamdev.jxbrowser.os.callback.internal.ShowOnScreenKeyboardCallback;

/**
 * Protobuf type {@code rpc.os.ShowOnScreenKeyboard}
 */
public final class ShowOnScreenKeyboard extends
    com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:rpc.os.ShowOnScreenKeyboard)
    ShowOnScreenKeyboardOrBuilder {
  /**
   * Fixed serialization version for Java serialization of the outer message; it stays 0L because
   * the wire format, not Java field layout, carries the data.
   */
  private static final long serialVersionUID = 0L;
  // Use ShowOnScreenKeyboard.newBuilder() to construct.
  private ShowOnScreenKeyboard(com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // The base constructor takes over the builder's unknown fields; target_ and the stage pair are
    // assigned afterwards by buildPartial0 and buildPartialOneofs, so a message made here starts
    // with no target and no stage.
    super(builder);
  }
  /**
   * Used for DEFAULT_INSTANCE and newInstance: target_ stays null and stageCase_ stays 0, so
   * hasTarget and every has-stage method report false.
   */
  private ShowOnScreenKeyboard() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Returns a fresh empty outer message; the UnusedPrivateParameter argument only keeps this
    // hook callable from the protobuf runtime and is not read.
    return new ShowOnScreenKeyboard();
  }

  @Override
  public final com.teamdev.jxbrowser.deps.com.google.protobuf.UnknownFieldSet
  getUnknownFields() {
    // Holds the fields that parsing met under tags this class does not know; writeTo writes them
    // back after the known fields, and getSerializedSize, equals and hashCode all include them, so
    // a parse followed by a write keeps them.
    return this.unknownFields;
  }
  public static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    // Static descriptor for the outer message, taken from OnScreenKeyboardProto; hashCode mixes in
    // its hash first, so messages of different types with equal fields still tend to hash apart.
    return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds the reflective accessor table to this class and its Builder on first use; setField,
    // clearField and the other descriptor-based methods depend on this binding being in place.
    return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.class, com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Builder.class);
  }

  /**
   * Protobuf type {@code rpc.os.ShowOnScreenKeyboard.Request}
   */
  public  static final class Request extends
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:rpc.os.ShowOnScreenKeyboard.Request)
      ShowOnScreenKeyboardCallback.Params, RequestOrBuilder {
    /**
     * Serialization version for the Request message class, kept at 0L like the outer message.
     */
    private static final long serialVersionUID = 0L;
    // Use Request.newBuilder() to construct.
    private Request(com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Takes the builder's unknown fields; windowHandle_ is copied in later by the builder's
      // buildPartial0, and only if the builder's presence bit is set.
      super(builder);
    }
    /**
     * Empty constructor used for DEFAULT_INSTANCE and newInstance; windowHandle_ stays null, so
     * hasWindowHandle is false.
     */
    private Request() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      // Returns a fresh empty Request; the marker argument is not read.
      return new Request();
    }

    @Override
    public final com.teamdev.jxbrowser.deps.com.google.protobuf.UnknownFieldSet
    getUnknownFields() {
      // Unknown fields of a parsed Request, kept so that writeTo, the size, equality and the hash
      // all account for them.
      return this.unknownFields;
    }
    public static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Descriptor of the nested Request type, taken from the same OnScreenKeyboardProto table as
      // the outer type.
      return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_Request_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds reflective accessors to Request and Request.Builder, which descriptor-driven access
      // needs before it can read or set windowHandle.
      return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_Request_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.class, com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.Builder.class);
    }

    /**
     * Field number 1 is used both in the wire tag, where 1 << 3 | 2 gives tag 10 for a
     * length-delimited message, and as a hash ingredient in hashCode.
     */
    public static final int WINDOW_HANDLE_FIELD_NUMBER = 1;
    /**
     * In the built message presence is tracked by nullness alone: null means the window handle was
     * never set, while any non-null value, even an empty one, counts as present.
     */
    private com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle windowHandle_;
    /**
     * @return Whether the windowHandle field is set.
     */
    @Override
    public boolean hasWindowHandle() {
      // True for any non-null handle, including an empty WindowHandle that was set explicitly, so
      // presence and content are separate questions.
      return windowHandle_ != null;
    }
    /**
     * @return The windowHandle.
     */
    @Override
    public com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle getWindowHandle() {
      // Falls back to WindowHandle's default instance rather than null, so callers can read
      // through it safely; to tell an unset field from an empty one they must call
      // hasWindowHandle.
      return windowHandle_ == null ? com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle.getDefaultInstance() : windowHandle_;
    }
    @Override
    public com.teamdev.jxbrowser.browser.internal.rpc.WindowHandleOrBuilder getWindowHandleOrBuilder() {
      // Same fallback as getWindowHandle; the built message is immutable, so the message itself
      // serves as the read-only view.
      return windowHandle_ == null ? com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle.getDefaultInstance() : windowHandle_;
    }

    /**
     * Cache for isInitialized: -1 means not computed yet, 1 means initialized, and 0 would mean
     * not initialized.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      // Reads the cache once into a local so that both checks see the same value.
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // Request declares no required fields, so nothing can fail: the cache is set to 1 and every
      // call returns true, because nothing in this class stores 0.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(com.teamdev.jxbrowser.deps.com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // The test is on null, not on content, so a handle that was set to an empty WindowHandle is
      // still written, as tag 10 followed by a zero length.
      if (windowHandle_ != null) {
        // getWindowHandle returns the non-null field here, so the nested message is written with
        // its own length prefix under field 1.
        output.writeMessage(1, getWindowHandle());
      }
      // Unknown fields go after the known ones; the bytes read from the wire therefore come back
      // out instead of being dropped.
      getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // memoizedSize starts at -1 in the base class; because the message is immutable, the first
      // computed size stays correct for later calls.
      int size = memoizedSize;
      if (size != -1) return size;

      // Restarts the sum at zero, since the -1 sentinel must not be added into the total.
      size = 0;
      if (windowHandle_ != null) {
        // computeMessageSize counts the tag byte, the length varint and the nested body; an empty
        // handle therefore adds 2 bytes, 1 for tag 10 and 1 for a zero length.
        size += com.teamdev.jxbrowser.deps.com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, getWindowHandle());
      }
      size += getUnknownFields().getSerializedSize();
      // Caches the total before returning so that writeTo, which needs nested lengths, does not
      // recompute it for each nested message.
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      // Identity check first; it spares the field comparison when a message is compared with
      // itself.
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request)) {
        // Any object that is not a Request goes to the base class comparison instead of simply
        // giving false.
        return super.equals(obj);
      }
      com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request other = (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request) obj;

      // Presence is compared before content, so an unset handle and an explicitly set empty handle
      // make the two messages unequal.
      if (hasWindowHandle() != other.hasWindowHandle()) return false;
      if (hasWindowHandle()) {
        if (!getWindowHandle()
            .equals(other.getWindowHandle())) return false;
      }
      // Two Requests with the same handle but different unknown fields are unequal.
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // 0 means not yet computed; if the mixed hash itself comes out as 0, the method simply
      // recomputes it on every call, which is slower but still correct.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Seed 41 plus the multipliers 19, 37, 53 and 29 mix the descriptor, the field number, the
      // field value and the unknown fields in a fixed order, so equal messages always get equal
      // hashes.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      // The field number and value are mixed in only when the handle is present, which matches
      // equals, where presence is compared first.
      if (hasWindowHandle()) {
        hash = (37 * hash) + WINDOW_HANDLE_FIELD_NUMBER;
        hash = (53 * hash) + getWindowHandle().hashCode();
      }
      hash = (29 * hash) + getUnknownFields().hashCode();
      // Stored so that later calls return right away; safe because the message never changes after
      // it is built.
      memoizedHashCode = hash;
      return hash;
    }

    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request parseFrom(
        java.nio.ByteBuffer data)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      // Every parseFrom overload goes through PARSER, so this overload and the ones below behave
      // the same and differ only in their input type.
      return PARSER.parseFrom(data);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request parseFrom(
        java.nio.ByteBuffer data,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request parseFrom(
        com.teamdev.jxbrowser.deps.com.google.protobuf.ByteString data)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request parseFrom(
        com.teamdev.jxbrowser.deps.com.google.protobuf.ByteString data,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request parseFrom(byte[] data)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request parseFrom(
        byte[] data,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // parseWithIOException rethrows the underlying IOException when a stream read fails, instead
      // of wrapping it as an invalid-protocol error.
      return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request parseFrom(
        java.io.InputStream input,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix first and then exactly that many bytes, so several Requests
      // can be read one after another from a single stream.
      return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request parseDelimitedFrom(
        java.io.InputStream input,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request parseFrom(
        com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request parseFrom(
        com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream input,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // DEFAULT_INSTANCE.toBuilder takes the branch that builds an empty Builder without merging
      // anything.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request prototype) {
      // The new builder starts empty and then merges the prototype, so it copies only the fields
      // that the prototype has set, including its unknown fields.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // The default instance holds nothing to copy, so the merge is skipped; any other instance is
      // copied field by field through mergeFrom.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // A builder with a parent reports its changes up to that parent; the outer Builder uses this
      // path when it creates a nested request builder.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code rpc.os.ShowOnScreenKeyboard.Request}
     */
    public static final class Builder extends
        com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:rpc.os.ShowOnScreenKeyboard.Request)
        com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.RequestOrBuilder {
      public static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // Same descriptor as Request.getDescriptor; the builder repeats it so that reflection
        // works on builders too.
        return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_Request_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        // Accessor table shared with the message class, which lets setField and clearField reach
        // windowHandle through reflection.
        return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_Request_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.class, com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.Builder.class);
      }

      // Construct using com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.newBuilder()
      private Builder() {

      }

      private Builder(
          BuilderParent parent) {
        // Registers the parent so that onChanged calls made by this builder also mark the
        // enclosing builder as modified.
        super(parent);

      }
      @Override
      public Builder clear() {
        // The base clear empties the unknown fields before the field-specific state is reset.
        super.clear();
        // Clearing the whole bit field drops the presence flag for windowHandle, which is bit 0x1.
        bitField0_ = 0;
        windowHandle_ = null;
        // The nested handle builder is disposed and dropped so that it stops reporting to this
        // builder, and the next use starts from a fresh one.
        if (windowHandleBuilder_ != null) {
          windowHandleBuilder_.dispose();
          windowHandleBuilder_ = null;
        }
        return this;
      }

      @Override
      public com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_Request_descriptor;
      }

      @Override
      public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request getDefaultInstanceForType() {
        return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.getDefaultInstance();
      }

      @Override
      public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request build() {
        // buildPartial does the real work; build adds only the initialization check.
        com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request result = buildPartial();
        // Request.isInitialized always returns true, so this branch never throws for this type.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request buildPartial() {
        // The private constructor takes the unknown fields; the declared field is copied
        // separately next.
        com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request result = new com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request(this);
        // When no bit is set there is nothing to copy, and the result keeps a null handle, so
        // hasWindowHandle on it is false.
        if (bitField0_ != 0) { buildPartial0(result); }
        onBuilt();
        return result;
      }

      private void buildPartial0(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request result) {
        int from_bitField0_ = bitField0_;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          // Takes the value from whichever storage currently holds it: the nested builder, once
          // created, owns the value and windowHandle_ is null at that point.
          result.windowHandle_ = windowHandleBuilder_ == null
              ? windowHandle_
              : windowHandleBuilder_.build();
        }
      }

      @Override
      public Builder clone() {
        // The base clone copies the builder's state into a new builder of the same type.
        return super.clone();
      }
      @Override
      public Builder setField(
          com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        // Reflective setters pass straight to the base class, which resolves the field through the
        // accessor table bound above.
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.teamdev.jxbrowser.deps.com.google.protobuf.Message other) {
        // Typed merge when the other message is a Request; any other message type goes through the
        // base class's descriptor-driven merge.
        if (other instanceof com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request) {
          return mergeFrom((com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request other) {
        // The default instance has no fields set, so merging it would change nothing; the
        // reference check skips that work.
        if (other == com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.getDefaultInstance()) return this;
        // Only a present handle is merged, and it is merged into the existing one field by field
        // rather than replacing it wholesale.
        if (other.hasWindowHandle()) {
          mergeWindowHandle(other.getWindowHandle());
        }
        // Unknown fields of the other message are added to this builder's own.
        this.mergeUnknownFields(other.getUnknownFields());
        // Notifies a parent builder, if there is one, that this builder changed.
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // No required fields exist, so the builder is always considered complete.
        return true;
      }

      @Override
      public Builder mergeFrom(
          com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream input,
          com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // A null extension registry is refused at once, before any bytes are consumed.
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        try {
          boolean done = false;
          while (!done) {
            // readTag returns 0 at the end of the input or at the current length limit, and case 0
            // then ends the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited nested
              // message.
              case 10: {
                // Reading into the nested builder merges, so if field 1 occurs twice in the input
                // the two handles are combined rather than the second replacing the first.
                input.readMessage(
                    getWindowHandleFieldBuilder().getBuilder(),
                    extensionRegistry);
                // The presence bit is set only after the nested message has been read without an
                // exception.
                bitField0_ |= 0x00000001;
                break;
              } // case 10
              default: {
                // Unknown tags are stored for round-tripping; parseUnknownField returns false only
                // on an end-group tag, which ends this message.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
            } // switch (tag)
          } // while (!done)
        } catch (com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException e) {
          // Rethrows the wrapped IOException when there is one, so real stream failures reach the
          // caller as IOException.
          throw e.unwrapIOException();
        } finally {
          // Runs even when parsing fails part way, so a parent builder still learns that this
          // builder changed.
          onChanged();
        } // finally
        return this;
      }
      /**
       * Bit 0x1 marks that windowHandle was set; it is the builder's presence flag, while the
       * built message uses nullness instead.
       */
      private int bitField0_;

      /**
       * Plain storage for the handle, used only until getWindowHandleFieldBuilder creates the
       * nested builder; after that it is null and the nested builder owns the value.
       */
      private com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle windowHandle_;
      /**
       * Created lazily; once it exists every read and write of the handle goes through it.
       */
      private com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3<
          com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle, com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle.Builder, com.teamdev.jxbrowser.browser.internal.rpc.WindowHandleOrBuilder> windowHandleBuilder_;
      /**
       * @return Whether the windowHandle field is set.
       */
      public boolean hasWindowHandle() {
        // Presence comes from the bit, not from either storage, so it stays true even after
        // getWindowHandleBuilder hands back a builder the caller never touches.
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * @return The windowHandle.
       */
      public com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle getWindowHandle() {
        // Without a nested builder the plain field answers, with the default instance standing in
        // for null.
        if (windowHandleBuilder_ == null) {
          return windowHandle_ == null ? com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle.getDefaultInstance() : windowHandle_;
        } else {
          // With a nested builder the current message is taken from it, since the plain field has
          // been cleared.
          return windowHandleBuilder_.getMessage();
        }
      }
      public Builder setWindowHandle(com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle value) {
        if (windowHandleBuilder_ == null) {
          // The null check guards only the plain path; with a nested builder the value goes
          // straight to setMessage.
          if (value == null) {
            throw new NullPointerException();
          }
          windowHandle_ = value;
        } else {
          windowHandleBuilder_.setMessage(value);
        }
        // The bit is set on both paths, so hasWindowHandle turns true whichever storage took the
        // value.
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      public Builder setWindowHandle(
          com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle.Builder builderForValue) {
        if (windowHandleBuilder_ == null) {
          // The given builder is built right away, so later changes to builderForValue do not
          // reach this field.
          windowHandle_ = builderForValue.build();
        } else {
          windowHandleBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      public Builder mergeWindowHandle(com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle value) {
        if (windowHandleBuilder_ == null) {
          // Merging into a real existing handle needs a builder: all three conditions must hold,
          // otherwise there is nothing to merge into.
          if (((bitField0_ & 0x00000001) != 0) &&
            windowHandle_ != null &&
            windowHandle_ != com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle.getDefaultInstance()) {
            // getWindowHandleBuilder creates the nested builder seeded with the current handle,
            // then merges the new value into it.
            getWindowHandleBuilder().mergeFrom(value);
          } else {
            // Merging into an unset or default handle gives the same result as replacing it, so
            // the value is stored directly.
            windowHandle_ = value;
          }
        } else {
          // Once a nested builder exists it always does the merge, whatever the bit says.
          windowHandleBuilder_.mergeFrom(value);
        }
        // The field counts as present after any merge, even a merge of an empty handle.
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      public Builder clearWindowHandle() {
        // Only bit 0x1 is cleared; other bits, if any are ever added, stay as they are.
        bitField0_ = (bitField0_ & ~0x00000001);
        windowHandle_ = null;
        if (windowHandleBuilder_ != null) {
          // Disposing detaches the nested builder from this one, so builders the caller still
          // holds no longer affect this field.
          windowHandleBuilder_.dispose();
          windowHandleBuilder_ = null;
        }
        onChanged();
        return this;
      }
      public com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle.Builder getWindowHandleBuilder() {
        // Asking for the builder marks the field present at once, so a later build writes an empty
        // handle even if the caller never sets anything on it.
        bitField0_ |= 0x00000001;
        onChanged();
        return getWindowHandleFieldBuilder().getBuilder();
      }
      public com.teamdev.jxbrowser.browser.internal.rpc.WindowHandleOrBuilder getWindowHandleOrBuilder() {
        // Prefers the live nested builder, so callers see edits that have not been built yet.
        if (windowHandleBuilder_ != null) {
          return windowHandleBuilder_.getMessageOrBuilder();
        } else {
          return windowHandle_ == null ?
              com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle.getDefaultInstance() : windowHandle_;
        }
      }
      private com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3<
          com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle, com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle.Builder, com.teamdev.jxbrowser.browser.internal.rpc.WindowHandleOrBuilder>
          getWindowHandleFieldBuilder() {
        // The nested builder is made once and seeded with the current handle, or with the default
        // instance when unset, with this builder as its parent so that its edits are reported
        // upward.
        if (windowHandleBuilder_ == null) {
          windowHandleBuilder_ = new com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3<
              com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle, com.teamdev.jxbrowser.browser.internal.rpc.WindowHandle.Builder, com.teamdev.jxbrowser.browser.internal.rpc.WindowHandleOrBuilder>(
                  getWindowHandle(),
                  getParentForChildren(),
                  isClean());
          // Clearing the plain field leaves the nested builder as the only holder of the value,
          // which is what getWindowHandle and buildPartial0 expect.
          windowHandle_ = null;
        }
        return windowHandleBuilder_;
      }
      @Override
      public final Builder setUnknownFields(
          final com.teamdev.jxbrowser.deps.com.google.protobuf.UnknownFieldSet unknownFields) {
        // Replaces this builder's unknown fields wholesale, unlike mergeUnknownFields below, which
        // adds to them.
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final com.teamdev.jxbrowser.deps.com.google.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:rpc.os.ShowOnScreenKeyboard.Request)
    }

    /**
     * Returns given public type as internal.
     */
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request cast(ShowOnScreenKeyboardCallback.Params publicType) {
      // Guava's checkNotNull throws NullPointerException for a null argument, before the type test
      // runs.
      Preconditions.checkNotNull(publicType);
      // Guava's checkArgument throws IllegalArgumentException when the parameters object is some
      // other implementation of the public type.
      Preconditions.checkArgument(publicType instanceof com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request);
      // Safe once both checks pass; the returned Request is the same object that was passed in,
      // not a copy.
      return (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request) publicType;
    }

    // @@protoc_insertion_point(class_scope:rpc.os.ShowOnScreenKeyboard.Request)
    private static final com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request DEFAULT_INSTANCE;
    static {
      // The empty instance shared by getDefaultInstance, newBuilder, and the fallbacks in the
      // outer message's getRequest methods.
      DEFAULT_INSTANCE = new com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request();
    }

    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request getDefaultInstance() {
      // Callers compare against this instance by reference, as mergeFrom does, so the method must
      // keep returning this very object.
      return DEFAULT_INSTANCE;
    }

    private static final com.teamdev.jxbrowser.deps.com.google.protobuf.Parser<Request>
        PARSER = new com.teamdev.jxbrowser.deps.com.google.protobuf.AbstractParser<Request>() {
      @Override
      public Request parsePartialFrom(
          com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream input,
          com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
        // Each parse uses a fresh builder, so nothing carries over between parses.
        Builder builder = newBuilder();
        try {
          // The builder's stream mergeFrom does the actual decoding of tags and fields.
          builder.mergeFrom(input, extensionRegistry);
        } catch (com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException e) {
          // Attaches whatever was decoded before the failure, so the caller can still inspect the
          // partial Request.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (com.teamdev.jxbrowser.deps.com.google.protobuf.UninitializedMessageException e) {
          // Initialization errors are turned into the parser's single exception type; for Request
          // they cannot arise, since it has no required fields.
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (java.io.IOException e) {
          // Other stream failures are wrapped the same way, again carrying the partial message.
          throw new com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        // buildPartial skips the initialization check, which for Request would always pass anyway.
        return builder.buildPartial();
      }
    };

    public static com.teamdev.jxbrowser.deps.com.google.protobuf.Parser<Request> parser() {
      // Gives callers the same shared parser that all the static parse methods use.
      return PARSER;
    }

    @Override
    public com.teamdev.jxbrowser.deps.com.google.protobuf.Parser<Request> getParserForType() {
      return PARSER;
    }

    @Override
    public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request getDefaultInstanceForType() {
      // Lets code holding only an instance reach the shared empty Request.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Protobuf type {@code rpc.os.ShowOnScreenKeyboard.Response}
   */
  public  static final class Response extends
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:rpc.os.ShowOnScreenKeyboard.Response)
      ResponseOrBuilder {
    /**
     * Serialization version for the Response message class.
     */
    private static final long serialVersionUID = 0L;
    // Use Response.newBuilder() to construct.
    private Response(com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Takes the builder's unknown fields; keyboardShown_ is copied in afterwards by
      // buildPartial0 when the builder's bit is set.
      super(builder);
    }
    /**
     * Leaves keyboardShown_ at false, which is also the value every reader sees for an unset flag.
     */
    private Response() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      // Returns a fresh empty Response; the marker argument is not read.
      return new Response();
    }

    @Override
    public final com.teamdev.jxbrowser.deps.com.google.protobuf.UnknownFieldSet
    getUnknownFields() {
      // Unknown fields kept from parsing so that they survive a later write.
      return this.unknownFields;
    }
    public static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Descriptor of the nested Response type from OnScreenKeyboardProto.
      return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_Response_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds reflective accessors for Response and its Builder before descriptor-based access.
      return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_Response_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.class, com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.Builder.class);
    }

    /**
     * Field number 1 with varint wire type 0 gives wire tag 8 (1 << 3 | 0), the case the builder's
     * parser matches.
     */
    public static final int KEYBOARD_SHOWN_FIELD_NUMBER = 1;
    /**
     * A plain bool with no presence tracking, so false and never set cannot be told apart on the
     * built message.
     */
    private boolean keyboardShown_ = false;
    /**
     * <pre>
     * True if the on-screen keyboard has been shown successfully.
     * </pre>
     *
     * <code>bool keyboard_shown = 1;</code>
     * @return The keyboardShown.
     */
    @Override
    public boolean getKeyboardShown() {
      // Returns the stored flag directly; no default-instance fallback is needed for a primitive.
      return keyboardShown_;
    }

    /**
     * Cache for isInitialized with the same -1, 1 and 0 meaning as in Request.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No required fields, so the cache becomes 1 and every call returns true.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(com.teamdev.jxbrowser.deps.com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // False is omitted from the output, so a Response holding false and no unknown fields
      // serializes to zero bytes.
      if (keyboardShown_ != false) {
        output.writeBool(1, keyboardShown_);
      }
      // Unknown fields follow the known field, keeping their bytes across a parse and write.
      getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      // Serves the cached size after the first computation; built messages never change.
      if (size != -1) return size;

      size = 0;
      if (keyboardShown_ != false) {
        // computeBoolSize gives 2 here, one byte for tag 8 and one for the value, so a true
        // Response without unknown fields measures 2 bytes.
        size += com.teamdev.jxbrowser.deps.com.google.protobuf.CodedOutputStream
          .computeBoolSize(1, keyboardShown_);
      }
      size += getUnknownFields().getSerializedSize();
      // Caches the total so that repeated writes and size queries do not recount.
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       // Identity shortcut before comparing fields.
       return true;
      }
      if (!(obj instanceof com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response)) {
        // Non-Response objects go to the base class comparison.
        return super.equals(obj);
      }
      com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response other = (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response) obj;

      // Only the flag values are compared; without presence tracking there is nothing else to
      // check.
      if (getKeyboardShown()
          != other.getKeyboardShown()) return false;
      // Differing unknown fields make two Responses unequal.
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // 0 marks a hash not yet computed; a real hash of 0 is simply recomputed each time.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      // Unlike Request, the field number and value are mixed in every time, because a bool has no
      // presence to test.
      hash = (37 * hash) + KEYBOARD_SHOWN_FIELD_NUMBER;
      // hashBoolean maps the flag to an int before it is mixed in with multiplier 53.
      hash = (53 * hash) + com.teamdev.jxbrowser.deps.com.google.protobuf.Internal.hashBoolean(
          getKeyboardShown());
      hash = (29 * hash) + getUnknownFields().hashCode();
      // Caching is safe because a built Response never changes.
      memoizedHashCode = hash;
      return hash;
    }

    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response parseFrom(
        java.nio.ByteBuffer data)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      // Parse overloads all delegate to the Response PARSER and differ only in their input source.
      return PARSER.parseFrom(data);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response parseFrom(
        java.nio.ByteBuffer data,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response parseFrom(
        com.teamdev.jxbrowser.deps.com.google.protobuf.ByteString data)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response parseFrom(
        com.teamdev.jxbrowser.deps.com.google.protobuf.ByteString data,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response parseFrom(byte[] data)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response parseFrom(
        byte[] data,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Stream parsing rethrows the underlying IOException for read failures rather than wrapping
      // it.
      return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response parseFrom(
        java.io.InputStream input,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix and then that many bytes, so consecutive Responses can share
      // one stream.
      return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response parseDelimitedFrom(
        java.io.InputStream input,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response parseFrom(
        com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response parseFrom(
        com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream input,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Gives an empty builder, since the default instance skips the merge.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response prototype) {
      // Copies only a true flag and the unknown fields from the prototype, because mergeFrom
      // ignores a false flag.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Avoids a pointless merge when the message is the empty default.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Parented builders report their changes upward; the outer Builder uses this for its lazily
      // created response builder.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code rpc.os.ShowOnScreenKeyboard.Response}
     */
    public static final class Builder extends
        com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:rpc.os.ShowOnScreenKeyboard.Response)
        com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.ResponseOrBuilder {
      public static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // Builder-side copy of the Response descriptor, for reflection on builders.
        return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_Response_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        // Same accessor table as the message, reached from the builder side.
        return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_Response_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.class, com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.Builder.class);
      }

      // Construct using com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.newBuilder()
      private Builder() {

      }

      private Builder(
          BuilderParent parent) {
        // Registers the parent that onChanged will notify.
        super(parent);

      }
      @Override
      public Builder clear() {
        // Clears the unknown fields through the base class before the field state is reset.
        super.clear();
        // Dropping bit 0x1 means buildPartial will no longer copy the flag.
        bitField0_ = 0;
        // Resets the value too, so getKeyboardShown on the builder reads false right away.
        keyboardShown_ = false;
        return this;
      }

      @Override
      public com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_Response_descriptor;
      }

      @Override
      public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response getDefaultInstanceForType() {
        return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.getDefaultInstance();
      }

      @Override
      public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response build() {
        // buildPartial does the work; the check that follows cannot fail for Response.
        com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response buildPartial() {
        // New message created from the builder's unknown fields; the flag is copied next when its
        // bit is set.
        com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response result = new com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response(this);
        // With no bit set the result keeps false, which matches an unset flag.
        if (bitField0_ != 0) { buildPartial0(result); }
        // Lets the base builder know that a message has been built from it.
        onBuilt();
        return result;
      }

      private void buildPartial0(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response result) {
        int from_bitField0_ = bitField0_;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          // Copies the flag only when it was set or parsed; setting false copies false, which is
          // the same as not copying.
          result.keyboardShown_ = keyboardShown_;
        }
      }

      @Override
      public Builder clone() {
        // Base clone copies all of the builder's state.
        return super.clone();
      }
      @Override
      public Builder setField(
          com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        // Reflective field access resolves through the accessor table.
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.teamdev.jxbrowser.deps.com.google.protobuf.Message other) {
        // Routes Responses to the typed merge and any other message to the base merge.
        if (other instanceof com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response) {
          return mergeFrom((com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response other) {
        // Reference check against the default instance skips a merge that would change nothing.
        if (other == com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.getDefaultInstance()) return this;
        // Only true is copied, because false in the other message cannot be told from unset; for
        // example, this builder holding true merged with another holding false stays true.
        if (other.getKeyboardShown() != false) {
          setKeyboardShown(other.getKeyboardShown());
        }
        // Unknown fields of both messages are combined.
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // No required fields, so the builder is always complete.
        return true;
      }

      @Override
      public Builder mergeFrom(
          com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream input,
          com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // A null extension registry is refused before any input is read.
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        try {
          boolean done = false;
          while (!done) {
            // A tag of 0 means the end of the input or of the current limit and stops the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 8 is field 1 as a varint; if it appears several times the last value read
              // wins, since each read overwrites the field.
              case 8: {
                keyboardShown_ = input.readBool();
                // The bit is set whenever the field appears on the wire, even with the value
                // false.
                bitField0_ |= 0x00000001;
                break;
              } // case 8
              default: {
                // Unknown tags are kept; a false return means an end-group tag, which closes this
                // message.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
            } // switch (tag)
          } // while (!done)
        } catch (com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException e) {
          // Surfaces an underlying stream IOException directly to the caller.
          throw e.unwrapIOException();
        } finally {
          // Notifies a parent builder even when parsing stops part way.
          onChanged();
        } // finally
        return this;
      }
      /**
       * Bit 0x1 records that keyboardShown was set or parsed on this builder.
       */
      private int bitField0_;

      /**
       * The builder's working value; it is copied into the message only when bit 0x1 is set.
       */
      private boolean keyboardShown_ ;
      /**
       * <pre>
       * True if the on-screen keyboard has been shown successfully.
       * </pre>
       *
       * <code>bool keyboard_shown = 1;</code>
       * @return The keyboardShown.
       */
      @Override
      public boolean getKeyboardShown() {
        // Reads the builder's current value, which is false until it is set or parsed.
        return keyboardShown_;
      }
      /**
       * <pre>
       * True if the on-screen keyboard has been shown successfully.
       * </pre>
       *
       * <code>bool keyboard_shown = 1;</code>
       * @param value The keyboardShown to set.
       * @return This builder for chaining.
       */
      public Builder setKeyboardShown(boolean value) {

        // Stored without any check, since a primitive boolean cannot be null.
        keyboardShown_ = value;
        // Marks the field as set even for false; buildPartial0 then copies false, which still
        // leaves nothing on the wire.
        bitField0_ |= 0x00000001;
        // Notifies a parent builder that this builder changed.
        onChanged();
        return this;
      }
      /**
       * <pre>
       * True if the on-screen keyboard has been shown successfully.
       * </pre>
       *
       * <code>bool keyboard_shown = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearKeyboardShown() {
        // Clears only bit 0x1, the flag's presence mark.
        bitField0_ = (bitField0_ & ~0x00000001);
        // Also resets the value, so a later build copies nothing and the flag reads false.
        keyboardShown_ = false;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final com.teamdev.jxbrowser.deps.com.google.protobuf.UnknownFieldSet unknownFields) {
        // Replaces the unknown fields outright instead of adding to them.
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final com.teamdev.jxbrowser.deps.com.google.protobuf.UnknownFieldSet unknownFields) {
        // Adds the given unknown fields to the existing set.
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:rpc.os.ShowOnScreenKeyboard.Response)
    }

    // @@protoc_insertion_point(class_scope:rpc.os.ShowOnScreenKeyboard.Response)
    private static final com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response DEFAULT_INSTANCE;
    static {
      // Shared empty Response, also returned by the outer message when its response stage is not
      // active.
      DEFAULT_INSTANCE = new com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response();
    }

    public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response getDefaultInstance() {
      // Callers compare against this instance by reference, so the method must keep returning this
      // exact object.
      return DEFAULT_INSTANCE;
    }

    private static final com.teamdev.jxbrowser.deps.com.google.protobuf.Parser<Response>
        PARSER = new com.teamdev.jxbrowser.deps.com.google.protobuf.AbstractParser<Response>() {
      @Override
      public Response parsePartialFrom(
          com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream input,
          com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
        // A fresh builder per parse keeps parses independent of each other.
        Builder builder = newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException e) {
          // The partial Response decoded so far rides along with the exception.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (com.teamdev.jxbrowser.deps.com.google.protobuf.UninitializedMessageException e) {
          // Turns an initialization failure into the parser's exception type; Response has no
          // required fields, so this does not arise.
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (java.io.IOException e) {
          // Wraps other I/O failures, again with the partial result attached.
          throw new com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        // Returns without the initialization check, which would pass anyway.
        return builder.buildPartial();
      }
    };

    public static com.teamdev.jxbrowser.deps.com.google.protobuf.Parser<Response> parser() {
      // Public access to the shared Response parser.
      return PARSER;
    }

    @Override
    public com.teamdev.jxbrowser.deps.com.google.protobuf.Parser<Response> getParserForType() {
      return PARSER;
    }

    @Override
    public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response getDefaultInstanceForType() {
      // Instance-level access to the shared empty Response.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Holds the field number of the active stage, 2, 3 or 4, or 0 when no stage is set; it is never
   * anything else, so the cast in each getter matches the value in stage_.
   */
  private int stageCase_ = 0;
  /**
   * A Boolean when stageCase_ is 2, a Request when 3, a Response when 4, and null when 0.
   */
  private Object stage_;
  /**
   * Mirrors stageCase_ as an enum whose numbers match the field numbers of the oneof members.
   */
  public enum StageCase
      implements com.teamdev.jxbrowser.deps.com.google.protobuf.Internal.EnumLite,
      com.teamdev.jxbrowser.deps.com.google.protobuf.AbstractMessage.InternalOneOfEnum {
    SUBSCRIBE(2),
    REQUEST(3),
    RESPONSE(4),
    /**
     * 0 stands for no active stage; field number 1, the target, is outside the oneof and has no
     * entry.
     */
    STAGE_NOT_SET(0);
    private final int value;
    private StageCase(int value) {
      // Keeps the number so that getNumber can hand back the field number of the stage.
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static StageCase valueOf(int value) {
      // Kept only as a deprecated alias; it returns exactly what forNumber returns.
      return forNumber(value);
    }

    public static StageCase forNumber(int value) {
      // Maps a field number to its stage; any other value, for example 1, returns null rather than
      // throwing.
      switch (value) {
        case 2: return SUBSCRIBE;
        case 3: return REQUEST;
        case 4: return RESPONSE;
        case 0: return STAGE_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      // Returns the stage's field number, or 0 for STAGE_NOT_SET.
      return this.value;
    }
  };

  public StageCase
  getStageCase() {
    // Always hits a known case here, since stageCase_ only ever holds 0, 2, 3 or 4.
    return StageCase.forNumber(
        stageCase_);
  }

  /**
   * Field number 1 for the target: tag 10 on the wire (1 << 3 | 2) and a hash ingredient.
   */
  public static final int TARGET_FIELD_NUMBER = 1;
  /**
   * Null means no target; as in Request, presence on the built message is judged by nullness.
   */
  private com.teamdev.jxbrowser.internal.rpc.EngineId target_;
  /**
   * @return Whether the target field is set.
   */
  @Override
  public boolean hasTarget() {
    // True for any non-null target, including an explicitly set empty EngineId.
    return target_ != null;
  }
  /**
   * @return The target.
   */
  @Override
  public com.teamdev.jxbrowser.internal.rpc.EngineId getTarget() {
    // Falls back to EngineId's default instance so callers never get null; hasTarget tells unset
    // from empty.
    return target_ == null ? com.teamdev.jxbrowser.internal.rpc.EngineId.getDefaultInstance() : target_;
  }
  @Override
  public com.teamdev.jxbrowser.internal.rpc.EngineIdOrBuilder getTargetOrBuilder() {
    // Same fallback; the immutable message is its own read-only view.
    return target_ == null ? com.teamdev.jxbrowser.internal.rpc.EngineId.getDefaultInstance() : target_;
  }

  /**
   * Field number 2, written as tag 16 (2 << 3 | 0), a varint bool inside the stage oneof.
   */
  public static final int SUBSCRIBE_FIELD_NUMBER = 2;
  /**
   * <pre>
   * Indicates whether the client wants to subscribe or unsubscribe from receiving the on-screen keyboard callbacks.
   * </pre>
   *
   * <code>bool subscribe = 2;</code>
   * @return Whether the subscribe field is set.
   */
  @Override
  public boolean hasSubscribe() {
    // Presence comes from the oneof case, so unlike keyboardShown a subscribe of false still
    // counts as set.
    return stageCase_ == 2;
  }
  /**
   * <pre>
   * Indicates whether the client wants to subscribe or unsubscribe from receiving the on-screen keyboard callbacks.
   * </pre>
   *
   * <code>bool subscribe = 2;</code>
   * @return The subscribe.
   */
  @Override
  public boolean getSubscribe() {
    // The stored Boolean is unboxed only when case 2 is active, which guarantees stage_ holds a
    // Boolean.
    if (stageCase_ == 2) {
      return (Boolean) stage_;
    }
    // False when another stage, or none, is active; hasSubscribe is what tells that apart from a
    // real false.
    return false;
  }

  /**
   * Field number 3, written as tag 26 (3 << 3 | 2), a length-delimited Request inside the oneof.
   */
  public static final int REQUEST_FIELD_NUMBER = 3;
  /**
   * <pre>
   * The request parameters to pass into the callback.
   * Used only during the first stage of the RPC call.
   * </pre>
   *
   * <code>.rpc.os.ShowOnScreenKeyboard.Request request = 3;</code>
   * @return Whether the request field is set.
   */
  @Override
  public boolean hasRequest() {
    // True only while the request stage is the active member of the oneof.
    return stageCase_ == 3;
  }
  /**
   * <pre>
   * The request parameters to pass into the callback.
   * Used only during the first stage of the RPC call.
   * </pre>
   *
   * <code>.rpc.os.ShowOnScreenKeyboard.Request request = 3;</code>
   * @return The request.
   */
  @Override
  public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request getRequest() {
    // The cast holds because case 3 means stage_ was stored as a Request.
    if (stageCase_ == 3) {
       return (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request) stage_;
    }
    // Returns the shared empty Request, never null, whenever another stage is active.
    return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.getDefaultInstance();
  }
  /**
   * <pre>
   * The request parameters to pass into the callback.
   * Used only during the first stage of the RPC call.
   * </pre>
   *
   * <code>.rpc.os.ShowOnScreenKeyboard.Request request = 3;</code>
   */
  @Override
  public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.RequestOrBuilder getRequestOrBuilder() {
    // Same logic as getRequest; the built Request serves as its own read-only view.
    if (stageCase_ == 3) {
       return (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request) stage_;
    }
    return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.getDefaultInstance();
  }

  /**
   * Field number 4, written as tag 34 (4 << 3 | 2), a length-delimited Response inside the oneof.
   */
  public static final int RESPONSE_FIELD_NUMBER = 4;
  /**
   * <pre>
   * The return values from the callback.
   * Used only during the second stage of the RPC call.
   * </pre>
   *
   * <code>.rpc.os.ShowOnScreenKeyboard.Response response = 4;</code>
   * @return Whether the response field is set.
   */
  @Override
  public boolean hasResponse() {
    // True only while the response stage is active.
    return stageCase_ == 4;
  }
  /**
   * <pre>
   * The return values from the callback.
   * Used only during the second stage of the RPC call.
   * </pre>
   *
   * <code>.rpc.os.ShowOnScreenKeyboard.Response response = 4;</code>
   * @return The response.
   */
  @Override
  public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response getResponse() {
    // The cast holds because case 4 means stage_ holds a Response.
    if (stageCase_ == 4) {
       return (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response) stage_;
    }
    // The shared empty Response stands in when the response stage is not active.
    return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.getDefaultInstance();
  }
  /**
   * <pre>
   * The return values from the callback.
   * Used only during the second stage of the RPC call.
   * </pre>
   *
   * <code>.rpc.os.ShowOnScreenKeyboard.Response response = 4;</code>
   */
  @Override
  public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.ResponseOrBuilder getResponseOrBuilder() {
    if (stageCase_ == 4) {
       return (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response) stage_;
    }
    // Default-instance fallback, as in getResponse.
    return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.getDefaultInstance();
  }

  /**
   * isInitialized cache with the same -1, 1 and 0 meaning as the nested messages.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No required fields in the outer message either, so the cache becomes 1 and every call
    // returns true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(com.teamdev.jxbrowser.deps.com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Fields are written in field-number order: target first, then at most one stage, because
    // stageCase_ can match only one of the checks below.
    if (target_ != null) {
      output.writeMessage(1, getTarget());
    }
    if (stageCase_ == 2) {
      // Written even when false, because presence comes from the case; a subscribe of false
      // therefore costs 2 bytes, tag 16 plus a zero byte.
      output.writeBool(
          2, (boolean)((Boolean) stage_));
    }
    if (stageCase_ == 3) {
      // A present request is written even when empty, as tag 26 with a zero length.
      output.writeMessage(3, (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request) stage_);
    }
    if (stageCase_ == 4) {
      output.writeMessage(4, (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response) stage_);
    }
    // Unknown fields follow every known field.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    // The cached size is reused, since built messages never change.
    if (size != -1) return size;

    size = 0;
    // Target size counts the tag, the length prefix and the nested EngineId body.
    if (target_ != null) {
      size += com.teamdev.jxbrowser.deps.com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, getTarget());
    }
    // Mirrors writeTo case by case, so the computed size always matches what is actually written.
    if (stageCase_ == 2) {
      size += com.teamdev.jxbrowser.deps.com.google.protobuf.CodedOutputStream
        .computeBoolSize(
            2, (boolean)((Boolean) stage_));
    }
    // computeMessageSize on the Request uses, and fills, the Request's own cached size.
    if (stageCase_ == 3) {
      size += com.teamdev.jxbrowser.deps.com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request) stage_);
    }
    if (stageCase_ == 4) {
      size += com.teamdev.jxbrowser.deps.com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response) stage_);
    }
    size += getUnknownFields().getSerializedSize();
    // Cached so that repeated serialization does not walk the nested messages again.
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     // Identity shortcut.
     return true;
    }
    if (!(obj instanceof com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard)) {
      // Non-ShowOnScreenKeyboard objects go to the base class comparison.
      return super.equals(obj);
    }
    com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard other = (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard) obj;

    // Target presence is compared first, so an unset target and an empty set target differ.
    if (hasTarget() != other.hasTarget()) return false;
    if (hasTarget()) {
      if (!getTarget()
          .equals(other.getTarget())) return false;
    }
    // Different active stages make the messages unequal before any values are compared.
    if (!getStageCase().equals(other.getStageCase())) return false;
    // Only the active member is compared, since the stage cases already match at this point.
    switch (stageCase_) {
      case 2:
        if (getSubscribe()
            != other.getSubscribe()) return false;
        break;
      case 3:
        if (!getRequest()
            .equals(other.getRequest())) return false;
        break;
      case 4:
        if (!getResponse()
            .equals(other.getResponse())) return false;
        break;
      // With no active stage there is nothing further to compare.
      case 0:
      default:
    }
    // Unknown fields take part in equality.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks a hash not yet computed; a genuine 0 is recomputed on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // The descriptor hash is mixed in first, then the target if present, then the active stage.
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasTarget()) {
      hash = (37 * hash) + TARGET_FIELD_NUMBER;
      hash = (53 * hash) + getTarget().hashCode();
    }
    // Mixing in the field number as well as the value keeps, for example, subscribe=false apart
    // from a message with no stage.
    switch (stageCase_) {
      case 2:
        hash = (37 * hash) + SUBSCRIBE_FIELD_NUMBER;
        hash = (53 * hash) + com.teamdev.jxbrowser.deps.com.google.protobuf.Internal.hashBoolean(
            getSubscribe());
        break;
      case 3:
        hash = (37 * hash) + REQUEST_FIELD_NUMBER;
        hash = (53 * hash) + getRequest().hashCode();
        break;
      case 4:
        hash = (37 * hash) + RESPONSE_FIELD_NUMBER;
        hash = (53 * hash) + getResponse().hashCode();
        break;
      // No stage adds nothing to the hash.
      case 0:
      default:
    }
    // Unknown fields are mixed in last, matching equals.
    hash = (29 * hash) + getUnknownFields().hashCode();
    // Cached, which is safe because the message is immutable.
    memoizedHashCode = hash;
    return hash;
  }

  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard parseFrom(
      java.nio.ByteBuffer data)
      throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
    // Parse overloads for the outer message all go through its PARSER and differ only in their
    // input source.
    return PARSER.parseFrom(data);
  }
  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard parseFrom(
      java.nio.ByteBuffer data,
      com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard parseFrom(
      com.teamdev.jxbrowser.deps.com.google.protobuf.ByteString data)
      throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard parseFrom(
      com.teamdev.jxbrowser.deps.com.google.protobuf.ByteString data,
      com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard parseFrom(byte[] data)
      throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard parseFrom(
      byte[] data,
      com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Stream failures come back as IOException rather than being wrapped.
    return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard parseFrom(
      java.io.InputStream input,
      com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Length-prefixed read, so several outer messages can sit back to back in one stream.
    return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard parseDelimitedFrom(
      java.io.InputStream input,
      com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard parseFrom(
      com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard parseFrom(
      com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream input,
      com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // An empty builder, because the default instance skips the merge.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard prototype) {
    // Copies the prototype's target, its active stage and its unknown fields into an empty
    // builder.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so a bare Builder is returned.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A parented builder is used when this message is nested inside another builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code rpc.os.ShowOnScreenKeyboard}
   */
  public static final class Builder extends
      com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:rpc.os.ShowOnScreenKeyboard)
      com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboardOrBuilder {
    public static final com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Builder-side access to the outer descriptor for reflection.
      return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // The accessor table that reflective builder methods use to reach the target and stage
      // fields.
      return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.class, com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Builder.class);
    }

    // Construct using com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      // Registers the parent that onChanged will notify.
      super(parent);

    }
    @Override
    public Builder clear() {
      // The base clear empties the unknown fields first.
      super.clear();
      // Drops bit 0x1, the target's presence flag; the stage's presence lives in stageCase_ and is
      // reset below.
      bitField0_ = 0;
      target_ = null;
      // The target builder is disposed and discarded, whereas the request and response builders
      // below are only emptied and kept for reuse.
      if (targetBuilder_ != null) {
        targetBuilder_.dispose();
        targetBuilder_ = null;
      }
      // Emptying, not discarding, keeps the existing request builder attached, so a later
      // getRequestBuilder hands back the same, now empty, builder.
      if (requestBuilder_ != null) {
        requestBuilder_.clear();
      }
      if (responseBuilder_ != null) {
        responseBuilder_.clear();
      }
      // Resetting the case after the nested builders are emptied leaves no stage active and stage_
      // holding nothing.
      stageCase_ = 0;
      stage_ = null;
      return this;
    }

    @Override
    public com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return com.teamdev.jxbrowser.os.internal.rpc.OnScreenKeyboardProto.internal_static_rpc_os_ShowOnScreenKeyboard_descriptor;
    }

    @Override
    public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard getDefaultInstanceForType() {
      return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.getDefaultInstance();
    }

    @Override
    public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard build() {
      // buildPartial does the work; the check after it never fails for this type.
      com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard buildPartial() {
      // New message created from the builder's unknown fields; the target and stage are copied
      // next.
      com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard result = new com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard(this);
      // The target is copied only when its bit is set; otherwise the result keeps a null target.
      if (bitField0_ != 0) { buildPartial0(result); }
      // The stage is always copied, because its presence lives in stageCase_, not in bitField0_.
      buildPartialOneofs(result);
      // Tells the base builder that a message has been built from it.
      onBuilt();
      return result;
    }

    private void buildPartial0(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard result) {
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        // Takes the target from whichever storage holds it: the target builder once created,
        // otherwise the plain field.
        result.target_ = targetBuilder_ == null
            ? target_
            : targetBuilder_.build();
      }
    }

    private void buildPartialOneofs(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard result) {
      // The case is copied first, so the result reports the same active stage as the builder.
      result.stageCase_ = stageCase_;
      // For the subscribe stage, and for a request or response that has no live builder, stage_
      // already holds the final value.
      result.stage_ = this.stage_;
      // Once the request builder exists, stage_ in this builder is null, so the value has to be
      // built from the nested builder; for example, after getRequestBuilder alone, stage_ is null
      // and this yields an empty Request.
      if (stageCase_ == 3 &&
          requestBuilder_ != null) {
        result.stage_ = requestBuilder_.build();
      }
      // Same treatment for the response stage when its nested builder holds the value.
      if (stageCase_ == 4 &&
          responseBuilder_ != null) {
        result.stage_ = responseBuilder_.build();
      }
    }

    @Override
    public Builder clone() {
      // Base clone copies all of the builder's state.
      return super.clone();
    }
    @Override
    public Builder setField(
        com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      // Reflective setters resolve through the accessor table bound above.
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      // Clearing a oneof reflectively goes through the base class and the table above.
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(com.teamdev.jxbrowser.deps.com.google.protobuf.Message other) {
      // Typed merge for ShowOnScreenKeyboard, descriptor merge for any other message.
      if (other instanceof com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard) {
        return mergeFrom((com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard other) {
      // Merging the shared empty message would change nothing, so it returns at once.
      if (other == com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.getDefaultInstance()) return this;
      // A present target is merged into the existing one rather than replacing it.
      if (other.hasTarget()) {
        mergeTarget(other.getTarget());
      }
      // The other message's active stage decides the outcome; for example, a builder holding
      // subscribe=true merged with a message holding a request ends up with that request and no
      // subscribe.
      switch (other.getStageCase()) {
        case SUBSCRIBE: {
          // Subscribe is a scalar, so the other value simply replaces whatever stage was active.
          setSubscribe(other.getSubscribe());
          break;
        }
        case REQUEST: {
          // Merges into an existing request stage if one is active; otherwise the other request
          // replaces the current stage.
          mergeRequest(other.getRequest());
          break;
        }
        case RESPONSE: {
          // Response follows the same merge-or-replace rule as request.
          mergeResponse(other.getResponse());
          break;
        }
        // A message with no active stage leaves this builder's stage untouched.
        case STAGE_NOT_SET: {
          break;
        }
      }
      // Unknown fields from both messages are combined.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No required fields exist, so the builder is always complete.
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream input,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected before anything is read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // 0 means the end of the input or of the current limit.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 10 is the target, field 1, length-delimited; it is read into the target builder,
            // so repeated occurrences merge.
            case 10: {
              input.readMessage(
                  getTargetFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            // Tag 16 is subscribe, field 2 as a varint; the value replaces any stage that was read
            // earlier in the same input.
            case 16: {
              // Autoboxed to Boolean, matching the type that getSubscribe casts back to.
              stage_ = input.readBool();
              stageCase_ = 2;
              break;
            } // case 16
            // Tag 26 is the request, field 3; getRequestFieldBuilder switches the case to 3 and
            // seeds the builder with the current request only if request was already active, so
            // two request fields in the input merge.
            case 26: {
              input.readMessage(
                  getRequestFieldBuilder().getBuilder(),
                  extensionRegistry);
              stageCase_ = 3;
              break;
            } // case 26
            // Tag 34 is the response, field 4, read with the same merge-or-replace handling as the
            // request.
            case 34: {
              input.readMessage(
                  getResponseFieldBuilder().getBuilder(),
                  extensionRegistry);
              stageCase_ = 4;
              break;
            } // case 34
            default: {
              // Unknown tags are saved; a false return marks an end-group tag and ends the loop.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException e) {
        // Real stream failures reach the caller as IOException.
        throw e.unwrapIOException();
      } finally {
        // A parent builder is notified even when the parse fails part way.
        onChanged();
      } // finally
      return this;
    }
    /**
     * The builder's own oneof case, with the same 0, 2, 3, 4 values as the message.
     */
    private int stageCase_ = 0;
    /**
     * While the request or response builder holds the active value, this is null and the nested
     * builder is the only holder.
     */
    private Object stage_;
    public StageCase
        getStageCase() {
      return StageCase.forNumber(
          stageCase_);
    }

    public Builder clearStage() {
      // Resets the case and the raw value; the getters then return the defaults because they check
      // stageCase_ before reading anything.
      stageCase_ = 0;
      stage_ = null;
      onChanged();
      return this;
    }

    /**
     * Bit 0x1 is the target's presence flag; it is the only bit this builder uses.
     */
    private int bitField0_;

    /**
     * Plain storage for the target until getTargetFieldBuilder creates the nested builder; after
     * that it is null.
     */
    private com.teamdev.jxbrowser.internal.rpc.EngineId target_;
    /**
     * Created lazily; once it exists every read and write of the target goes through it.
     */
    private com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3<
        com.teamdev.jxbrowser.internal.rpc.EngineId, com.teamdev.jxbrowser.internal.rpc.EngineId.Builder, com.teamdev.jxbrowser.internal.rpc.EngineIdOrBuilder> targetBuilder_;
    /**
     * @return Whether the target field is set.
     */
    public boolean hasTarget() {
      // Presence comes from the bit, so it turns true as soon as getTargetBuilder is called, even
      // if nothing is set on the returned builder.
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * @return The target.
     */
    public com.teamdev.jxbrowser.internal.rpc.EngineId getTarget() {
      // Without a nested builder the plain field answers, with the default EngineId standing in
      // for null.
      if (targetBuilder_ == null) {
        return target_ == null ? com.teamdev.jxbrowser.internal.rpc.EngineId.getDefaultInstance() : target_;
      } else {
        return targetBuilder_.getMessage();
      }
    }
    public Builder setTarget(com.teamdev.jxbrowser.internal.rpc.EngineId value) {
      if (targetBuilder_ == null) {
        // The null check runs only on the plain path; with a nested builder the value goes
        // straight to setMessage.
        if (value == null) {
          throw new NullPointerException();
        }
        target_ = value;
      } else {
        targetBuilder_.setMessage(value);
      }
      // The bit is set on both paths, so hasTarget turns true whichever storage took the value.
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    public Builder setTarget(
        com.teamdev.jxbrowser.internal.rpc.EngineId.Builder builderForValue) {
      if (targetBuilder_ == null) {
        // The given builder is built immediately, so its later edits do not reach this target.
        target_ = builderForValue.build();
      } else {
        targetBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    public Builder mergeTarget(com.teamdev.jxbrowser.internal.rpc.EngineId value) {
      if (targetBuilder_ == null) {
        // A field merge needs an existing, non-default target; otherwise replacing gives the same
        // result as merging into empty.
        if (((bitField0_ & 0x00000001) != 0) &&
          target_ != null &&
          target_ != com.teamdev.jxbrowser.internal.rpc.EngineId.getDefaultInstance()) {
          // getTargetBuilder creates the nested builder seeded with the current target and merges
          // the new value into it.
          getTargetBuilder().mergeFrom(value);
        } else {
          target_ = value;
        }
      } else {
        // Once a nested builder exists it always performs the merge.
        targetBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    public Builder clearTarget() {
      // Clears only the target's bit; the stage is unaffected.
      bitField0_ = (bitField0_ & ~0x00000001);
      target_ = null;
      if (targetBuilder_ != null) {
        // Disposing detaches the nested builder so that builders the caller still holds no longer
        // affect this target.
        targetBuilder_.dispose();
        targetBuilder_ = null;
      }
      onChanged();
      return this;
    }
    public com.teamdev.jxbrowser.internal.rpc.EngineId.Builder getTargetBuilder() {
      // The target is marked present at once, so a later build writes an empty EngineId even if
      // the caller sets nothing.
      bitField0_ |= 0x00000001;
      onChanged();
      return getTargetFieldBuilder().getBuilder();
    }
    public com.teamdev.jxbrowser.internal.rpc.EngineIdOrBuilder getTargetOrBuilder() {
      // Prefers the live nested builder so callers see edits that have not been built yet.
      if (targetBuilder_ != null) {
        return targetBuilder_.getMessageOrBuilder();
      } else {
        return target_ == null ?
            com.teamdev.jxbrowser.internal.rpc.EngineId.getDefaultInstance() : target_;
      }
    }
    private com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3<
        com.teamdev.jxbrowser.internal.rpc.EngineId, com.teamdev.jxbrowser.internal.rpc.EngineId.Builder, com.teamdev.jxbrowser.internal.rpc.EngineIdOrBuilder>
        getTargetFieldBuilder() {
      // Built once, seeded with the current target or the default, with this builder as parent for
      // change reports.
      if (targetBuilder_ == null) {
        targetBuilder_ = new com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3<
            com.teamdev.jxbrowser.internal.rpc.EngineId, com.teamdev.jxbrowser.internal.rpc.EngineId.Builder, com.teamdev.jxbrowser.internal.rpc.EngineIdOrBuilder>(
                getTarget(),
                getParentForChildren(),
                isClean());
        // The plain field is cleared so the nested builder is the only holder, as getTarget and
        // buildPartial0 expect.
        target_ = null;
      }
      return targetBuilder_;
    }

    /**
     * <pre>
     * Indicates whether the client wants to subscribe or unsubscribe from receiving the on-screen keyboard callbacks.
     * </pre>
     *
     * <code>bool subscribe = 2;</code>
     * @return Whether the subscribe field is set.
     */
    public boolean hasSubscribe() {
      // True only while case 2 is active; a subscribe of false still counts as set.
      return stageCase_ == 2;
    }
    /**
     * <pre>
     * Indicates whether the client wants to subscribe or unsubscribe from receiving the on-screen keyboard callbacks.
     * </pre>
     *
     * <code>bool subscribe = 2;</code>
     * @return The subscribe.
     */
    public boolean getSubscribe() {
      // Unboxes only under case 2, where stage_ is known to be a Boolean.
      if (stageCase_ == 2) {
        return (Boolean) stage_;
      }
      // False when subscribe is not the active stage; hasSubscribe tells that apart from a real
      // false.
      return false;
    }
    /**
     * <pre>
     * Indicates whether the client wants to subscribe or unsubscribe from receiving the on-screen keyboard callbacks.
     * </pre>
     *
     * <code>bool subscribe = 2;</code>
     * @param value The subscribe to set.
     * @return This builder for chaining.
     */
    public Builder setSubscribe(boolean value) {

      // Switching the case replaces any active request or response; a request or response builder,
      // if one exists, is left alone but no longer active.
      stageCase_ = 2;
      // Stored boxed, which is what getSubscribe and writeTo cast back to.
      stage_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Indicates whether the client wants to subscribe or unsubscribe from receiving the on-screen keyboard callbacks.
     * </pre>
     *
     * <code>bool subscribe = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearSubscribe() {
      // Acts only when subscribe is active, so calling it cannot wipe out an active request or
      // response.
      if (stageCase_ == 2) {
        stageCase_ = 0;
        stage_ = null;
        onChanged();
      }
      return this;
    }

    /**
     * Lazily created holder for the request stage; while it holds the active request, stage_ is
     * null.
     */
    private com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3<
        Request, Request.Builder, RequestOrBuilder> requestBuilder_;
    /**
     * <pre>
     * The request parameters to pass into the callback.
     * Used only during the first stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Request request = 3;</code>
     * @return Whether the request field is set.
     */
    @Override
    public boolean hasRequest() {
      // True only while case 3 is active.
      return stageCase_ == 3;
    }
    /**
     * <pre>
     * The request parameters to pass into the callback.
     * Used only during the first stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Request request = 3;</code>
     * @return The request.
     */
    @Override
    public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request getRequest() {
      // Without a nested builder the request lives in stage_, and only case 3 guarantees that
      // stage_ is a Request.
      if (requestBuilder_ == null) {
        if (stageCase_ == 3) {
          return (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request) stage_;
        }
        return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.getDefaultInstance();
      } else {
        // With a nested builder the value is taken from it, but only when request is the active
        // stage; otherwise its content is not the current stage.
        if (stageCase_ == 3) {
          return requestBuilder_.getMessage();
        }
        return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * The request parameters to pass into the callback.
     * Used only during the first stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Request request = 3;</code>
     */
    public Builder setRequest(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request value) {
      if (requestBuilder_ == null) {
        // A null value is refused on the plain path, where it would otherwise be stored directly.
        if (value == null) {
          throw new NullPointerException();
        }
        stage_ = value;
        onChanged();
      } else {
        // With a nested builder the new value replaces the builder's content.
        requestBuilder_.setMessage(value);
      }
      // The case is switched last on both paths, so the request becomes the active stage in place
      // of any other.
      stageCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * The request parameters to pass into the callback.
     * Used only during the first stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Request request = 3;</code>
     */
    public Builder setRequest(
        com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.Builder builderForValue) {
      if (requestBuilder_ == null) {
        // The given builder is built immediately, so later edits to it do not reach this stage.
        stage_ = builderForValue.build();
        onChanged();
      } else {
        requestBuilder_.setMessage(builderForValue.build());
      }
      stageCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * The request parameters to pass into the callback.
     * Used only during the first stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Request request = 3;</code>
     */
    public Builder mergeRequest(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request value) {
      if (requestBuilder_ == null) {
        // Merges only into a real, non-default request that is already active; stage_ holds a
        // Request whenever case 3 is active and no nested builder exists.
        if (stageCase_ == 3 &&
            stage_ != com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.getDefaultInstance()) {
          // Builds a new merged Request from the old one and the new value; the old message itself
          // is not modified.
          stage_ = com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.newBuilder((com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request) stage_)
              .mergeFrom(value).buildPartial();
        } else {
          // When another stage is active, or the request is still the default, the new value
          // simply replaces stage_.
          stage_ = value;
        }
        onChanged();
      } else {
        // With a nested builder, an active request is merged field by field, while an inactive one
        // is overwritten so that old content does not leak into the new stage.
        if (stageCase_ == 3) {
          requestBuilder_.mergeFrom(value);
        } else {
          requestBuilder_.setMessage(value);
        }
      }
      // Whatever was active before, the request stage is active after a merge.
      stageCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * The request parameters to pass into the callback.
     * Used only during the first stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Request request = 3;</code>
     */
    public Builder clearRequest() {
      if (requestBuilder_ == null) {
        // Nothing changes when another stage is active, so clearing the request cannot remove a
        // subscribe or a response.
        if (stageCase_ == 3) {
          stageCase_ = 0;
          stage_ = null;
          onChanged();
        }
      } else {
        if (stageCase_ == 3) {
          stageCase_ = 0;
          stage_ = null;
        }
        // The nested builder is emptied but kept, so its next use starts from an empty Request.
        requestBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * The request parameters to pass into the callback.
     * Used only during the first stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Request request = 3;</code>
     */
    public Request.Builder getRequestBuilder() {
      // Asking for the builder makes the request the active stage, as getRequestFieldBuilder
      // shows.
      return getRequestFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * The request parameters to pass into the callback.
     * Used only during the first stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Request request = 3;</code>
     */
    @Override
    public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.RequestOrBuilder getRequestOrBuilder() {
      // The live nested builder is used only when request is the active stage.
      if ((stageCase_ == 3) && (requestBuilder_ != null)) {
        return requestBuilder_.getMessageOrBuilder();
      } else {
        if (stageCase_ == 3) {
          // Without a nested builder an active request is read straight from stage_.
          return (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request) stage_;
        }
        // The shared empty Request is returned whenever another stage is active.
        return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * The request parameters to pass into the callback.
     * Used only during the first stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Request request = 3;</code>
     */
    private com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3<
        Request, Request.Builder, RequestOrBuilder>
        getRequestFieldBuilder() {
      // The nested builder is created once; later calls reuse it.
      if (requestBuilder_ == null) {
        // When the request is not the active stage, stage_ may hold a Boolean or a Response, so it
        // is replaced with the empty Request before the cast below.
        if (!(stageCase_ == 3)) {
          stage_ = com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request.getDefaultInstance();
        }
        requestBuilder_ = new com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3<
            Request, Request.Builder, RequestOrBuilder>(
                (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Request) stage_,
                getParentForChildren(),
                isClean());
        // The nested builder now owns the value, so stage_ is cleared, matching what
        // buildPartialOneofs and getRequest expect.
        stage_ = null;
      }
      // Calling this alone switches the stage to request; for example, a builder holding
      // subscribe=true reports hasSubscribe false and hasRequest true afterwards.
      stageCase_ = 3;
      // Notifies a parent builder, since switching the case changes the message this builder would
      // produce.
      onChanged();
      return requestBuilder_;
    }

    /**
     * Lazily created holder for the response stage; while it holds the active response, stage_ is
     * null.
     */
    private com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3<
        Response, Response.Builder, ResponseOrBuilder> responseBuilder_;
    /**
     * <pre>
     * The return values from the callback.
     * Used only during the second stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Response response = 4;</code>
     * @return Whether the response field is set.
     */
    @Override
    public boolean hasResponse() {
      // True only while case 4 is active.
      return stageCase_ == 4;
    }
    /**
     * <pre>
     * The return values from the callback.
     * Used only during the second stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Response response = 4;</code>
     * @return The response.
     */
    @Override
    public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response getResponse() {
      // Without a nested builder the response lives in stage_, and only case 4 guarantees that
      // type.
      if (responseBuilder_ == null) {
        if (stageCase_ == 4) {
          return (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response) stage_;
        }
        return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.getDefaultInstance();
      } else {
        // With a nested builder the value is taken from it only while response is the active
        // stage.
        if (stageCase_ == 4) {
          return responseBuilder_.getMessage();
        }
        return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * The return values from the callback.
     * Used only during the second stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Response response = 4;</code>
     */
    public Builder setResponse(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response value) {
      if (responseBuilder_ == null) {
        // A null value is refused on the plain path before it could be stored.
        if (value == null) {
          throw new NullPointerException();
        }
        stage_ = value;
        onChanged();
      } else {
        // With a nested builder the new value replaces its content.
        responseBuilder_.setMessage(value);
      }
      // The case is switched last, making response the active stage in place of any other.
      stageCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * The return values from the callback.
     * Used only during the second stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Response response = 4;</code>
     */
    public Builder setResponse(
        com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.Builder builderForValue) {
      if (responseBuilder_ == null) {
        // The given builder is built immediately, so later edits to it do not reach this stage.
        stage_ = builderForValue.build();
        onChanged();
      } else {
        responseBuilder_.setMessage(builderForValue.build());
      }
      stageCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * The return values from the callback.
     * Used only during the second stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Response response = 4;</code>
     */
    public Builder mergeResponse(com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response value) {
      if (responseBuilder_ == null) {
        // Merges only into a real, non-default response that is already active; otherwise the
        // value is stored as is.
        if (stageCase_ == 4 &&
            stage_ != com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.getDefaultInstance()) {
          // Builds a merged copy; the existing Response message stays unchanged.
          stage_ = com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.newBuilder((com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response) stage_)
              .mergeFrom(value).buildPartial();
        } else {
          // Replacing is the same as merging into an empty response, or it takes over from another
          // active stage.
          stage_ = value;
        }
        onChanged();
      } else {
        // An active response is merged into the nested builder; an inactive one is overwritten so
        // that old content does not carry over.
        if (stageCase_ == 4) {
          responseBuilder_.mergeFrom(value);
        } else {
          responseBuilder_.setMessage(value);
        }
      }
      // Response is the active stage after any merge.
      stageCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * The return values from the callback.
     * Used only during the second stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Response response = 4;</code>
     */
    public Builder clearResponse() {
      if (responseBuilder_ == null) {
        // Only an active response is cleared; other stages stay in place.
        if (stageCase_ == 4) {
          stageCase_ = 0;
          stage_ = null;
          onChanged();
        }
      } else {
        if (stageCase_ == 4) {
          stageCase_ = 0;
          stage_ = null;
        }
        // The nested builder is emptied and kept, ready for reuse.
        responseBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * The return values from the callback.
     * Used only during the second stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Response response = 4;</code>
     */
    public Response.Builder getResponseBuilder() {
      // Asking for the builder makes the response the active stage.
      return getResponseFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * The return values from the callback.
     * Used only during the second stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Response response = 4;</code>
     */
    @Override
    public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.ResponseOrBuilder getResponseOrBuilder() {
      // The live nested builder is used only while response is active.
      if ((stageCase_ == 4) && (responseBuilder_ != null)) {
        return responseBuilder_.getMessageOrBuilder();
      } else {
        if (stageCase_ == 4) {
          // Without a nested builder an active response is read straight from stage_.
          return (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response) stage_;
        }
        // The shared empty Response is returned whenever another stage is active.
        return com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * The return values from the callback.
     * Used only during the second stage of the RPC call.
     * </pre>
     *
     * <code>.rpc.os.ShowOnScreenKeyboard.Response response = 4;</code>
     */
    private com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3<
        Response, Response.Builder, ResponseOrBuilder>
        getResponseFieldBuilder() {
      // The nested builder is created once and then reused.
      if (responseBuilder_ == null) {
        // When the response is not active, stage_ may hold another type, so it is replaced with
        // the empty Response before the cast.
        if (!(stageCase_ == 4)) {
          stage_ = com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response.getDefaultInstance();
        }
        responseBuilder_ = new com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3<
            Response, Response.Builder, ResponseOrBuilder>(
                (com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard.Response) stage_,
                getParentForChildren(),
                isClean());
        // stage_ is cleared because the nested builder now holds the only copy.
        stage_ = null;
      }
      // Calling this alone makes response the active stage, dropping any subscribe or request
      // stage.
      stageCase_ = 4;
      // Notifies a parent builder of the stage switch.
      onChanged();
      return responseBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final com.teamdev.jxbrowser.deps.com.google.protobuf.UnknownFieldSet unknownFields) {
      // Replaces the unknown fields wholesale.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.teamdev.jxbrowser.deps.com.google.protobuf.UnknownFieldSet unknownFields) {
      // Adds to the existing unknown fields instead of replacing them.
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:rpc.os.ShowOnScreenKeyboard)
  }

  // @@protoc_insertion_point(class_scope:rpc.os.ShowOnScreenKeyboard)
  private static final com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard DEFAULT_INSTANCE;
  static {
    // Shared empty outer message with no target and no stage.
    DEFAULT_INSTANCE = new com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard();
  }

  public static com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard getDefaultInstance() {
    // Callers compare against this instance by reference, as mergeFrom does, so the method must
    // keep returning this exact object.
    return DEFAULT_INSTANCE;
  }

  private static final com.teamdev.jxbrowser.deps.com.google.protobuf.Parser<ShowOnScreenKeyboard>
      PARSER = new com.teamdev.jxbrowser.deps.com.google.protobuf.AbstractParser<ShowOnScreenKeyboard>() {
    @Override
    public ShowOnScreenKeyboard parsePartialFrom(
        com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream input,
        com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException {
      // A fresh builder per parse keeps parses independent.
      Builder builder = newBuilder();
      try {
        // The builder's stream mergeFrom decodes the target and whichever stage tags appear.
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException e) {
        // The partial message decoded before the failure is attached to the exception for the
        // caller.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.teamdev.jxbrowser.deps.com.google.protobuf.UninitializedMessageException e) {
        // Initialization errors are turned into the parser's exception type; for this type they do
        // not arise.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Other stream failures are wrapped, with the partial message attached.
        throw new com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // Returns without the initialization check, which would always pass here.
      return builder.buildPartial();
    }
  };

  public static com.teamdev.jxbrowser.deps.com.google.protobuf.Parser<ShowOnScreenKeyboard> parser() {
    // Public access to the shared outer parser.
    return PARSER;
  }

  @Override
  public com.teamdev.jxbrowser.deps.com.google.protobuf.Parser<ShowOnScreenKeyboard> getParserForType() {
    // The same parser, reached through an instance.
    return PARSER;
  }

  @Override
  public com.teamdev.jxbrowser.os.internal.rpc.ShowOnScreenKeyboard getDefaultInstanceForType() {
    // Instance-level access to the shared empty message.
    return DEFAULT_INSTANCE;
  }

  /**
   * Read-only view of the keyboard-shown flag, shared by Response and its Builder so that callers
   * can read either one.
   */
  public interface ResponseOrBuilder extends MessageOrBuilder {
    boolean getKeyboardShown();
  }

  /**
   * Read-only view of the window handle, shared by Request and its Builder; hasWindowHandle
   * reports presence separately from getWindowHandle, which never returns null.
   */
  public interface RequestOrBuilder extends MessageOrBuilder {
    boolean hasWindowHandle();

    WindowHandle getWindowHandle();

    WindowHandleOrBuilder getWindowHandleOrBuilder();
  }

}
