/*
 * Holds one keyboard event in at most one of three platform-specific forms (Mac, Linux or Windows)
 * as a protobuf message whose oneof is tracked by a case number (0 for none, or 2, 3 or 4) plus a
 * single untyped slot for the active value. Instances cannot change after they are made; they come
 * from Builder, from the static parseFrom and parseDelimitedFrom methods, which route through
 * PARSER into Builder.mergeFrom, or from DEFAULT_INSTANCE. writeTo and getSerializedSize turn them
 * back into bytes. Builder keeps its own case and slot, and for each platform it may switch lazily
 * from storing a finished message in the slot to storing a nested field builder, which
 * buildPartial resolves. Setting, merging or requesting the nested builder of one platform makes
 * that platform the active case and drops whichever platform was active before from the next
 * build.
 */
package com.teamdev.jxbrowser.ui.event.internal.rpc;

import com.teamdev.jxbrowser.deps.com.google.protobuf.AbstractMessageLite;
import com.teamdev.jxbrowser.deps.com.google.protobuf.AbstractParser;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ByteString;
import com.teamdev.jxbrowser.deps.com.google.protobuf.CodedInputStream;
import com.teamdev.jxbrowser.deps.com.google.protobuf.CodedOutputStream;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite;
import com.teamdev.jxbrowser.deps.com.google.protobuf.GeneratedMessageV3;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Internal;
import com.teamdev.jxbrowser.deps.com.google.protobuf.InvalidProtocolBufferException;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Message;
import com.teamdev.jxbrowser.deps.com.google.protobuf.Parser;
import com.teamdev.jxbrowser.deps.com.google.protobuf.SingleFieldBuilderV3;
import com.teamdev.jxbrowser.deps.com.google.protobuf.UninitializedMessageException;
import com.teamdev.jxbrowser.deps.com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A keyboard event which contains a platform-specific keyboard event.
 */
public final class NativeKeyEvent extends GeneratedMessageV3
    implements
    // @@protoc_insertion_point(message_implements:rpc.NativeKeyEvent)
    NativeKeyEventOrBuilder {

    private static final long serialVersionUID = 0L;

    // Use NativeKeyEvent.newBuilder() to construct.
    private NativeKeyEvent(GeneratedMessageV3.Builder<?> builder) {
        // Lets the superclass take its state from the builder; the oneof case and value are copied
        // in afterwards by Builder.buildPartialOneofs.
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance: keyCase_ stays 0 and key_ stays null, so every
     * has-method returns false and every getter returns the platform default instance.
     */
    private NativeKeyEvent() {
    }

    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Reflection hook that lets the protobuf runtime create a fresh empty message; the
        // parameter only marks the call as internal.
        return new NativeKeyEvent();
    }

    @java.lang.Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor is held by UiEventsProto and shared with Builder; hashCode also mixes it
        // in as its first ingredient.
        return UiEventsProto.internal_static_rpc_NativeKeyEvent_descriptor;
    }

    @java.lang.Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the reflective accessors to this class and Builder
        // on first use and returns the same table afterwards, so the reflective getField and
        // setField calls work.
        return UiEventsProto.internal_static_rpc_NativeKeyEvent_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        NativeKeyEvent.class, Builder.class);
    }

    /**
     * Number of the active oneof member: 0 when no key is set, otherwise the field number 2, 3 or
     * 4; it decides how key_ is cast everywhere in this class.
     */
    private int keyCase_ = 0;
    /**
     * Holds the active platform event, typed only as Object; every read checks keyCase_ first and
     * then casts to the matching message type, so the two fields must always be changed together.
     */
    private Object key_;

    /**
     * Names the oneof members by their field numbers so callers can switch on which platform event
     * is present; KEY_NOT_SET carries 0, the same value keyCase_ holds when empty.
     */
    public enum KeyCase
            implements Internal.EnumLite,
            AbstractMessageLite.InternalOneOfEnum {
        MAC_KEY(2),
        LINUX_KEY(3),
        WIN_KEY(4),
        KEY_NOT_SET(0);
        private final int value;

        private KeyCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static KeyCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps a stored case number back to a constant; for example, 3 gives LINUX_KEY. Any number
         * other than 0, 2, 3 or 4 yields null rather than an exception.
         */
        public static KeyCase forNumber(int value) {
            switch (value) {
                case 2:
                    return MAC_KEY;
                case 3:
                    return LINUX_KEY;
                case 4:
                    return WIN_KEY;
                case 0:
                    return KEY_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    /**
     * Converts keyCase_ to a KeyCase so that equals and Builder.mergeFrom can compare it or switch
     * on it.
     */
    public KeyCase getKeyCase() {
        return KeyCase.forNumber(keyCase_);
    }

    public static final int MAC_KEY_FIELD_NUMBER = 2;

    /**
     * <pre>
     * the keyboard event on Mac OS X
     * </pre>
     *
     * <code>.rpc.NativeMacKeyEvent mac_key = 2;</code>
     *
     * @return whether the macKey field is set.
     */
    @java.lang.Override
    public boolean hasMacKey() {
        // Presence comes only from the oneof case, so once chosen, a Mac event equal to its
        // default instance still counts as set.
        return keyCase_ == 2;
    }

    /**
     * <pre>
     * the keyboard event on Mac OS X
     * </pre>
     *
     * <code>.rpc.NativeMacKeyEvent mac_key = 2;</code>
     *
     * @return the macKey.
     */
    @java.lang.Override
    public NativeMacKeyEvent getMacKey() {
        // When another platform or no platform is active, the Mac default instance is returned
        // instead of null, so callers can read fields without a null check; use hasMacKey to
        // detect absence.
        if (keyCase_ == 2) {
            return (NativeMacKeyEvent) key_;
        }
        return NativeMacKeyEvent.getDefaultInstance();
    }

    /**
     * <pre>
     * the keyboard event on Mac OS X
     * </pre>
     *
     * <code>.rpc.NativeMacKeyEvent mac_key = 2;</code>
     */
    @java.lang.Override
    public NativeMacKeyEventOrBuilder getMacKeyOrBuilder() {
        // On the built message, the stored event itself serves as the read-only view, because no
        // mutable builder exists here.
        if (keyCase_ == 2) {
            return (NativeMacKeyEvent) key_;
        }
        return NativeMacKeyEvent.getDefaultInstance();
    }

    public static final int LINUX_KEY_FIELD_NUMBER = 3;

    /**
     * <pre>
     * the keyboard event on Linux
     * </pre>
     *
     * <code>.rpc.NativeLinuxKeyEvent linux_key = 3;</code>
     *
     * @return whether the linuxKey field is set.
     */
    @java.lang.Override
    public boolean hasLinuxKey() {
        // True only while the Linux member is the active case.
        return keyCase_ == 3;
    }

    /**
     * <pre>
     * the keyboard event on Linux
     * </pre>
     *
     * <code>.rpc.NativeLinuxKeyEvent linux_key = 3;</code>
     *
     * @return the linuxKey.
     */
    @java.lang.Override
    public NativeLinuxKeyEvent getLinuxKey() {
        // Falls back to the Linux default instance whenever keyCase_ is not 3, for example when a
        // Windows event is stored.
        if (keyCase_ == 3) {
            return (NativeLinuxKeyEvent) key_;
        }
        return NativeLinuxKeyEvent.getDefaultInstance();
    }

    /**
     * <pre>
     * the keyboard event on Linux
     * </pre>
     *
     * <code>.rpc.NativeLinuxKeyEvent linux_key = 3;</code>
     */
    @java.lang.Override
    public NativeLinuxKeyEventOrBuilder getLinuxKeyOrBuilder() {
        if (keyCase_ == 3) {
            return (NativeLinuxKeyEvent) key_;
        }
        return NativeLinuxKeyEvent.getDefaultInstance();
    }

    public static final int WIN_KEY_FIELD_NUMBER = 4;

    /**
     * <pre>
     * the keyboard event on Windows
     * </pre>
     *
     * <code>.rpc.NativeWindowsKeyEvent win_key = 4;</code>
     *
     * @return whether the winKey field is set.
     */
    @java.lang.Override
    public boolean hasWinKey() {
        // True only while the Windows member is the active case.
        return keyCase_ == 4;
    }

    /**
     * <pre>
     * the keyboard event on Windows
     * </pre>
     *
     * <code>.rpc.NativeWindowsKeyEvent win_key = 4;</code>
     *
     * @return the winKey.
     */
    @java.lang.Override
    public NativeWindowsKeyEvent getWinKey() {
        // Returns the stored Windows event when keyCase_ is 4, otherwise the Windows default
        // instance.
        if (keyCase_ == 4) {
            return (NativeWindowsKeyEvent) key_;
        }
        return NativeWindowsKeyEvent.getDefaultInstance();
    }

    /**
     * <pre>
     * the keyboard event on Windows
     * </pre>
     *
     * <code>.rpc.NativeWindowsKeyEvent win_key = 4;</code>
     */
    @java.lang.Override
    public NativeWindowsKeyEventOrBuilder getWinKeyOrBuilder() {
        if (keyCase_ == 4) {
            return (NativeWindowsKeyEvent) key_;
        }
        return NativeWindowsKeyEvent.getDefaultInstance();
    }

    /**
     * Caches the initialization check: -1 means not yet computed, 1 means initialized and 0 means
     * not initialized.
     */
    private byte memoizedIsInitialized = -1;

    @java.lang.Override
    public final boolean isInitialized() {
        // Reads the cache once so a repeat call can return immediately.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // No field of this message is checked here, so the first call records 1 and later calls
        // return true through the shortcut above.
        memoizedIsInitialized = 1;
        return true;
    }

    @java.lang.Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // At most one of these three branches runs, because keyCase_ holds a single value; each
        // branch writes the nested message as a length-delimited field under its own field number.
        if (keyCase_ == 2) {
            output.writeMessage(2, (NativeMacKeyEvent) key_);
        }
        if (keyCase_ == 3) {
            output.writeMessage(3, (NativeLinuxKeyEvent) key_);
        }
        if (keyCase_ == 4) {
            output.writeMessage(4, (NativeWindowsKeyEvent) key_);
        }
        // Unknown fields kept from parsing are written after the known field, so fields this class
        // does not recognize survive a parse-and-write round trip.
        getUnknownFields().writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
        // memoizedSize is -1 until first computed; caching is sound because the message cannot
        // change after it is built.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // computeMessageSize counts the tag, the length varint and the body: a 10-byte Mac event
        // under field 2 costs 1 + 1 + 10 = 12 bytes.
        if (keyCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (NativeMacKeyEvent) key_);
        }
        if (keyCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (NativeLinuxKeyEvent) key_);
        }
        if (keyCase_ == 4) {
            size += CodedOutputStream
                    .computeMessageSize(4, (NativeWindowsKeyEvent) key_);
        }
        // Unknown fields are counted as well, matching what writeTo emits.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @java.lang.Override
    public boolean equals(final Object obj) {
        // The identity shortcut avoids comparing nested messages with themselves.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NativeKeyEvent)) {
            // An argument that is not a NativeKeyEvent is passed to the superclass comparison
            // rather than rejected here.
            return super.equals(obj);
        }
        NativeKeyEvent other = (NativeKeyEvent) obj;

        // Different active cases make the messages unequal even when both nested events are
        // default instances, so a set-but-empty Mac key differs from no key at all.
        if (!getKeyCase().equals(other.getKeyCase())) {
            return false;
        }
        // Only the active member is compared; case 0 falls through with nothing to compare.
        switch (keyCase_) {
            case 2:
                if (!getMacKey()
                        .equals(other.getMacKey())) {
                    return false;
                }
                break;
            case 3:
                if (!getLinuxKey()
                        .equals(other.getLinuxKey())) {
                    return false;
                }
                break;
            case 4:
                if (!getWinKey()
                        .equals(other.getWinKey())) {
                    return false;
                }
                break;
            case 0:
            default:
        }
        // Unknown fields take part in equality, so two messages with the same key but different
        // unrecognized data are unequal.
        if (!getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    @java.lang.Override
    public int hashCode() {
        // memoizedHashCode is 0 until computed; a hash that happens to equal 0 is recomputed on
        // each call but stays correct.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // The hash mixes in the descriptor, then the active field number and value, then the
        // unknown fields, each with its own prime multiplier. With no key set, hash = 29 * (19 *
        // 41 + d) + u = 29 * (779 + d) + u, where d and u are the descriptor and unknown-field
        // hashes.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        switch (keyCase_) {
            case 2:
                // The field number is folded in as well as the value, so the hash depends on which
                // member is active, matching equals, which compares the case first.
                hash = (37 * hash) + MAC_KEY_FIELD_NUMBER;
                hash = (53 * hash) + getMacKey().hashCode();
                break;
            case 3:
                hash = (37 * hash) + LINUX_KEY_FIELD_NUMBER;
                hash = (53 * hash) + getLinuxKey().hashCode();
                break;
            case 4:
                hash = (37 * hash) + WIN_KEY_FIELD_NUMBER;
                hash = (53 * hash) + getWinKey().hashCode();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static NativeKeyEvent parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each parseFrom variant hands its input to PARSER; the in-memory variants report
        // malformed data as InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }

    public static NativeKeyEvent parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NativeKeyEvent parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NativeKeyEvent parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NativeKeyEvent parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NativeKeyEvent parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NativeKeyEvent parseFrom(InputStream input)
            throws IOException {
        // Stream variants go through parseWithIOException, so a read failure surfaces as a plain
        // IOException instead of being wrapped as a parse error.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static NativeKeyEvent parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static NativeKeyEvent parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix and then exactly that many bytes, so several messages
        // written one after another can be read back from one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static NativeKeyEvent parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static NativeKeyEvent parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static NativeKeyEvent parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() {
        // Returns a builder for an empty message, the same as the static newBuilder.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // toBuilder on DEFAULT_INSTANCE yields a fresh Builder without merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(NativeKeyEvent prototype) {
        // Copies the prototype into a new builder through mergeFrom; the prototype itself is left
        // unchanged.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @java.lang.Override
    public Builder toBuilder() {
        // Merging the empty default instance would change nothing, so that case goes straight to a
        // fresh builder; any other message is merged in, bringing its key case, value and unknown
        // fields.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder created with a parent reports its edits to that parent through onChanged,
        // letting an enclosing builder know that its built copy is out of date.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code rpc.NativeKeyEvent}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:rpc.NativeKeyEvent)
            NativeKeyEventOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return UiEventsProto.internal_static_rpc_NativeKeyEvent_descriptor;
        }

        @java.lang.Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Uses the same shared accessor table as the message, so reflective calls on the
            // builder reach the same fields.
            return UiEventsProto.internal_static_rpc_NativeKeyEvent_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            NativeKeyEvent.class, Builder.class);
        }

        // Construct using com.teamdev.jxbrowser.ui.event.internal.rpc.NativeKeyEvent.newBuilder()
        private Builder() {

        }

        /**
         * Builder attached to a parent so that nested edits propagate upward through onChanged.
         */
        private Builder(
                BuilderParent parent) {
            super(parent);
        }

        @java.lang.Override
        public Builder clear() {
            // The superclass resets the unknown fields; the lines below reset the oneof state.
            super.clear();
            bitField0_ = 0;
            // Existing field builders are emptied but kept rather than dropped, and because
            // keyCase_ becomes 0 they no longer feed into the built message.
            if (macKeyBuilder_ != null) {
                macKeyBuilder_.clear();
            }
            if (linuxKeyBuilder_ != null) {
                linuxKeyBuilder_.clear();
            }
            if (winKeyBuilder_ != null) {
                winKeyBuilder_.clear();
            }
            keyCase_ = 0;
            key_ = null;
            return this;
        }

        @java.lang.Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return UiEventsProto.internal_static_rpc_NativeKeyEvent_descriptor;
        }

        @java.lang.Override
        public NativeKeyEvent getDefaultInstanceForType() {
            return NativeKeyEvent.getDefaultInstance();
        }

        @java.lang.Override
        public NativeKeyEvent build() {
            // build is buildPartial followed by the initialization check, which throws
            // UninitializedMessageException for a message that fails it.
            NativeKeyEvent result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @java.lang.Override
        public NativeKeyEvent buildPartial() {
            // The new message receives the unknown fields through its constructor; the oneof is
            // copied separately below.
            NativeKeyEvent result = new NativeKeyEvent(this);
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            // This step does not depend on bitField0_, because the oneof state lives in keyCase_
            // and key_ rather than in the bit field.
            buildPartialOneofs(result);
            // onBuilt marks the builder as clean, so the next edit notifies a parent builder
            // again.
            onBuilt();
            return result;
        }

        private void buildPartial0(NativeKeyEvent result) {
            int from_bitField0_ = bitField0_;
        }

        private void buildPartialOneofs(NativeKeyEvent result) {
            // Copies the raw case and slot first; when a nested field builder is in use, the slot
            // is null, and the matching branch below replaces it with a freshly built message.
            result.keyCase_ = keyCase_;
            result.key_ = this.key_;
            // Only the field builder for the active case is consulted, and builders left from an
            // earlier case are ignored, so switching platforms does not carry the old event into
            // the result.
            if (keyCase_ == 2 &&
                    macKeyBuilder_ != null) {
                result.key_ = macKeyBuilder_.build();
            }
            if (keyCase_ == 3 &&
                    linuxKeyBuilder_ != null) {
                result.key_ = linuxKeyBuilder_.build();
            }
            if (keyCase_ == 4 &&
                    winKeyBuilder_ != null) {
                result.key_ = winKeyBuilder_.build();
            }
        }

        @java.lang.Override
        public Builder clone() {
            return super.clone();
        }

        @java.lang.Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // The reflective setters defer to the superclass, which reaches the fields through the
            // accessor table.
            return super.setField(field, value);
        }

        @java.lang.Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @java.lang.Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @java.lang.Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @java.lang.Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @java.lang.Override
        public Builder mergeFrom(Message other) {
            // A message of this exact type takes the typed path below; any other Message is merged
            // reflectively, field descriptor by field descriptor.
            if (other instanceof NativeKeyEvent) {
                return mergeFrom((NativeKeyEvent) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(NativeKeyEvent other) {
            // Identity check against the default instance: merging an empty message would change
            // nothing, so the method returns without calling onChanged.
            if (other == NativeKeyEvent.getDefaultInstance()) {
                return this;
            }
            // Only the other message's active member is merged, and each mergeX call sets
            // keyCase_, so a different platform replaces the current one. For example, a builder
            // holding a Linux event that is merged with a Mac event ends up with only the Mac
            // event.
            switch (other.getKeyCase()) {
                case MAC_KEY: {
                    mergeMacKey(other.getMacKey());
                    break;
                }
                case LINUX_KEY: {
                    mergeLinuxKey(other.getLinuxKey());
                    break;
                }
                case WIN_KEY: {
                    mergeWinKey(other.getWinKey());
                    break;
                }
                case KEY_NOT_SET: {
                    break;
                }
            }
            // Unknown fields are merged after the oneof, and then onChanged notifies any parent
            // builder once.
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @java.lang.Override
        public final boolean isInitialized() {
            // No field is checked, so the builder always reports itself initialized.
            return true;
        }

        @java.lang.Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // The registry is required even though only nested reads use it, so null is rejected
            // before any input is consumed.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of the input, which ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // 18 is field 2 with wire type 2 (length-delimited), computed as (2 << 3)
                        // | 2; 26 and 34 follow the same rule for fields 3 and 4.
                        case 18: {
                            // Reads straight into the Mac field builder, so a second Mac key in
                            // the same input merges into the first rather than replacing it.
                            input.readMessage(
                                    getMacKeyFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            // getMacKeyFieldBuilder already switched the case, and this repeats
                            // it, so the last platform seen wins: input with a Mac key followed by
                            // a Linux key ends with keyCase_ 3, and only the Linux event is built.
                            keyCase_ = 2;
                            break;
                        } // case 18
                        case 26: {
                            input.readMessage(
                                    getLinuxKeyFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            keyCase_ = 3;
                            break;
                        } // case 26
                        case 34: {
                            input.readMessage(
                                    getWinKeyFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            keyCase_ = 4;
                            break;
                        } // case 34
                        default: {
                            // Unrecognized fields are kept in the unknown-field set; a false
                            // result means an end-group tag closed this message, which also stops
                            // the loop.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // unwrapIOException rethrows the underlying IOException when the parse error only
                // wrapped one, and otherwise rethrows the parse error itself.
                throw e.unwrapIOException();
            } finally {
                // Runs even after a failure, so a parent builder learns about the fields merged
                // before the error.
                onChanged();
            } // finally
            return this;
        }

        /**
         * The builder's own copy of the oneof state, with the same meaning as in the message;
         * while a field builder exists for the active case, the slot is null and the value lives
         * in that field builder.
         */
        private int keyCase_ = 0;
        private Object key_;

        public KeyCase getKeyCase() {
            return KeyCase.forNumber(
                    keyCase_);
        }

        /**
         * Resets the oneof to KEY_NOT_SET, so afterwards every hasX method returns false and every
         * getter returns its default instance.
         */
        public Builder clearKey() {
            keyCase_ = 0;
            key_ = null;
            onChanged();
            return this;
        }

        private int bitField0_;

        /**
         * Created lazily by getMacKeyFieldBuilder; once it exists it owns the Mac value, and key_
         * stays null for that case.
         */
        private SingleFieldBuilderV3<
                NativeMacKeyEvent, NativeMacKeyEvent.Builder, NativeMacKeyEventOrBuilder> macKeyBuilder_;

        /**
         * <pre>
         * the keyboard event on Mac OS X
         * </pre>
         *
         * <code>.rpc.NativeMacKeyEvent mac_key = 2;</code>
         *
         * @return whether the macKey field is set.
         */
        @java.lang.Override
        public boolean hasMacKey() {
            // Depends only on the case, whether the Mac value sits in key_ or in macKeyBuilder_.
            return keyCase_ == 2;
        }

        /**
         * <pre>
         * the keyboard event on Mac OS X
         * </pre>
         *
         * <code>.rpc.NativeMacKeyEvent mac_key = 2;</code>
         *
         * @return the macKey.
         */
        @java.lang.Override
        public NativeMacKeyEvent getMacKey() {
            // Reads from whichever store holds the Mac value: the slot before a field builder
            // exists, and the field builder afterwards. Either way, a non-Mac case yields the
            // default instance.
            if (macKeyBuilder_ == null) {
                if (keyCase_ == 2) {
                    return (NativeMacKeyEvent) key_;
                }
                return NativeMacKeyEvent.getDefaultInstance();
            } else {
                if (keyCase_ == 2) {
                    return macKeyBuilder_.getMessage();
                }
                return NativeMacKeyEvent.getDefaultInstance();
            }
        }

        /**
         * <pre>
         * the keyboard event on Mac OS X
         * </pre>
         *
         * <code>.rpc.NativeMacKeyEvent mac_key = 2;</code>
         */
        public Builder setMacKey(NativeMacKeyEvent value) {
            // Without a field builder, the value goes straight into the slot and null is rejected;
            // with one, the field builder takes the value.
            if (macKeyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                key_ = value;
                onChanged();
            } else {
                macKeyBuilder_.setMessage(value);
            }
            // Setting the case makes Mac the active member even if another platform was set, which
            // drops that platform from the next build.
            keyCase_ = 2;
            return this;
        }

        /**
         * <pre>
         * the keyboard event on Mac OS X
         * </pre>
         *
         * <code>.rpc.NativeMacKeyEvent mac_key = 2;</code>
         */
        public Builder setMacKey(
                NativeMacKeyEvent.Builder builderForValue) {
            // The given builder is built immediately, so its later edits do not reach this
            // message.
            if (macKeyBuilder_ == null) {
                key_ = builderForValue.build();
                onChanged();
            } else {
                macKeyBuilder_.setMessage(builderForValue.build());
            }
            keyCase_ = 2;
            return this;
        }

        /**
         * <pre>
         * the keyboard event on Mac OS X
         * </pre>
         *
         * <code>.rpc.NativeMacKeyEvent mac_key = 2;</code>
         */
        public Builder mergeMacKey(NativeMacKeyEvent value) {
            if (macKeyBuilder_ == null) {
                // If a non-default Mac event is already held, the two are combined field by field
                // through a temporary builder; otherwise the incoming value replaces the slot,
                // including when another platform was active. The default instance is detected by
                // identity.
                if (keyCase_ == 2 &&
                        key_ != NativeMacKeyEvent.getDefaultInstance()) {
                    key_ = NativeMacKeyEvent.newBuilder((NativeMacKeyEvent) key_)
                            .mergeFrom(value).buildPartial();
                } else {
                    key_ = value;
                }
                onChanged();
            } else {
                // A live field builder merges in place when Mac is active, but it is overwritten
                // when another case was active, so leftover Mac content is not merged into.
                if (keyCase_ == 2) {
                    macKeyBuilder_.mergeFrom(value);
                } else {
                    macKeyBuilder_.setMessage(value);
                }
            }
            keyCase_ = 2;
            return this;
        }

        /**
         * <pre>
         * the keyboard event on Mac OS X
         * </pre>
         *
         * <code>.rpc.NativeMacKeyEvent mac_key = 2;</code>
         */
        public Builder clearMacKey() {
            // Acts only when Mac is the active case, so clearing Mac while Linux or Windows is set
            // leaves that member untouched.
            if (macKeyBuilder_ == null) {
                if (keyCase_ == 2) {
                    keyCase_ = 0;
                    key_ = null;
                    onChanged();
                }
            } else {
                if (keyCase_ == 2) {
                    keyCase_ = 0;
                    key_ = null;
                }
                // The field builder is emptied whatever the case, so a later getMacKeyBuilder
                // starts from an empty event.
                macKeyBuilder_.clear();
            }
            return this;
        }

        /**
         * <pre>
         * the keyboard event on Mac OS X
         * </pre>
         *
         * <code>.rpc.NativeMacKeyEvent mac_key = 2;</code>
         */
        public NativeMacKeyEvent.Builder getMacKeyBuilder() {
            // Requesting the mutable builder switches the oneof to Mac, because
            // getMacKeyFieldBuilder sets keyCase_ to 2; calling this just to inspect the event
            // drops a Linux or Windows value from the next build.
            return getMacKeyFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         * the keyboard event on Mac OS X
         * </pre>
         *
         * <code>.rpc.NativeMacKeyEvent mac_key = 2;</code>
         */
        @java.lang.Override
        public NativeMacKeyEventOrBuilder getMacKeyOrBuilder() {
            // Prefers the live field builder so callers see edits that have not been built yet;
            // otherwise it behaves like getMacKey.
            if ((keyCase_ == 2) && (macKeyBuilder_ != null)) {
                return macKeyBuilder_.getMessageOrBuilder();
            } else {
                if (keyCase_ == 2) {
                    return (NativeMacKeyEvent) key_;
                }
                return NativeMacKeyEvent.getDefaultInstance();
            }
        }

        /**
         * <pre>
         * the keyboard event on Mac OS X
         * </pre>
         *
         * <code>.rpc.NativeMacKeyEvent mac_key = 2;</code>
         */
        private SingleFieldBuilderV3<
                NativeMacKeyEvent, NativeMacKeyEvent.Builder, NativeMacKeyEventOrBuilder>
        getMacKeyFieldBuilder() {
            // On first use, the field builder is seeded with the current Mac event, or with the
            // default instance when Mac was not active, and then owns it; key_ is set to null so
            // the value has a single home.
            if (macKeyBuilder_ == null) {
                if (!(keyCase_ == 2)) {
                    key_ = NativeMacKeyEvent.getDefaultInstance();
                }
                macKeyBuilder_ = new SingleFieldBuilderV3<
                        NativeMacKeyEvent, NativeMacKeyEvent.Builder, NativeMacKeyEventOrBuilder>(
                        (NativeMacKeyEvent) key_,
                        getParentForChildren(),
                        isClean());
                key_ = null;
            }
            // Runs on every call, not only the first, so each call reselects Mac as the active
            // case and notifies any parent.
            keyCase_ = 2;
            onChanged();
            return macKeyBuilder_;
        }

        /**
         * Lazily created holder for the Linux value, following the same ownership rule as
         * macKeyBuilder_.
         */
        private SingleFieldBuilderV3<
                NativeLinuxKeyEvent, NativeLinuxKeyEvent.Builder, NativeLinuxKeyEventOrBuilder> linuxKeyBuilder_;

        /**
         * <pre>
         * the keyboard event on Linux
         * </pre>
         *
         * <code>.rpc.NativeLinuxKeyEvent linux_key = 3;</code>
         *
         * @return whether the linuxKey field is set.
         */
        @java.lang.Override
        public boolean hasLinuxKey() {
            return keyCase_ == 3;
        }

        /**
         * <pre>
         * the keyboard event on Linux
         * </pre>
         *
         * <code>.rpc.NativeLinuxKeyEvent linux_key = 3;</code>
         *
         * @return the linuxKey.
         */
        @java.lang.Override
        public NativeLinuxKeyEvent getLinuxKey() {
            // Again two stores: the slot before getLinuxKeyFieldBuilder has run, and the field
            // builder after.
            if (linuxKeyBuilder_ == null) {
                if (keyCase_ == 3) {
                    return (NativeLinuxKeyEvent) key_;
                }
                return NativeLinuxKeyEvent.getDefaultInstance();
            } else {
                if (keyCase_ == 3) {
                    return linuxKeyBuilder_.getMessage();
                }
                return NativeLinuxKeyEvent.getDefaultInstance();
            }
        }

        /**
         * <pre>
         * the keyboard event on Linux
         * </pre>
         *
         * <code>.rpc.NativeLinuxKeyEvent linux_key = 3;</code>
         */
        public Builder setLinuxKey(NativeLinuxKeyEvent value) {
            // Null is rejected here only on the slot path; on the field-builder path the value is
            // passed to setMessage.
            if (linuxKeyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                key_ = value;
                onChanged();
            } else {
                linuxKeyBuilder_.setMessage(value);
            }
            keyCase_ = 3;
            return this;
        }

        /**
         * <pre>
         * the keyboard event on Linux
         * </pre>
         *
         * <code>.rpc.NativeLinuxKeyEvent linux_key = 3;</code>
         */
        public Builder setLinuxKey(
                NativeLinuxKeyEvent.Builder builderForValue) {
            // Builds the argument immediately, so its later edits do not reach this builder.
            if (linuxKeyBuilder_ == null) {
                key_ = builderForValue.build();
                onChanged();
            } else {
                linuxKeyBuilder_.setMessage(builderForValue.build());
            }
            keyCase_ = 3;
            return this;
        }

        /**
         * <pre>
         * the keyboard event on Linux
         * </pre>
         *
         * <code>.rpc.NativeLinuxKeyEvent linux_key = 3;</code>
         */
        public Builder mergeLinuxKey(NativeLinuxKeyEvent value) {
            if (linuxKeyBuilder_ == null) {
                // With a Linux event already held, the held event keeps its fields and the
                // incoming event overwrites those it sets, following normal protobuf merge rules;
                // if Windows is active instead, the Linux value simply replaces it.
                if (keyCase_ == 3 &&
                        key_ != NativeLinuxKeyEvent.getDefaultInstance()) {
                    key_ = NativeLinuxKeyEvent.newBuilder((NativeLinuxKeyEvent) key_)
                            .mergeFrom(value).buildPartial();
                } else {
                    key_ = value;
                }
                onChanged();
            } else {
                // Merges only into content that belongs to an active Linux case; otherwise the
                // field builder's content is overwritten.
                if (keyCase_ == 3) {
                    linuxKeyBuilder_.mergeFrom(value);
                } else {
                    linuxKeyBuilder_.setMessage(value);
                }
            }
            keyCase_ = 3;
            return this;
        }

        /**
         * <pre>
         * the keyboard event on Linux
         * </pre>
         *
         * <code>.rpc.NativeLinuxKeyEvent linux_key = 3;</code>
         */
        public Builder clearLinuxKey() {
            // Does nothing unless Linux is active, and notifies a parent only when something
            // actually changed.
            if (linuxKeyBuilder_ == null) {
                if (keyCase_ == 3) {
                    keyCase_ = 0;
                    key_ = null;
                    onChanged();
                }
            } else {
                if (keyCase_ == 3) {
                    keyCase_ = 0;
                    key_ = null;
                }
                linuxKeyBuilder_.clear();
            }
            return this;
        }

        /**
         * <pre>
         * the keyboard event on Linux
         * </pre>
         *
         * <code>.rpc.NativeLinuxKeyEvent linux_key = 3;</code>
         */
        public NativeLinuxKeyEvent.Builder getLinuxKeyBuilder() {
            // As a side effect this switches the active case to Linux, in the same way
            // getMacKeyBuilder switches it to Mac.
            return getLinuxKeyFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         * the keyboard event on Linux
         * </pre>
         *
         * <code>.rpc.NativeLinuxKeyEvent linux_key = 3;</code>
         */
        @java.lang.Override
        public NativeLinuxKeyEventOrBuilder getLinuxKeyOrBuilder() {
            // Returns the live field-builder view while Linux is active, and otherwise the stored
            // message or the default instance.
            if ((keyCase_ == 3) && (linuxKeyBuilder_ != null)) {
                return linuxKeyBuilder_.getMessageOrBuilder();
            } else {
                if (keyCase_ == 3) {
                    return (NativeLinuxKeyEvent) key_;
                }
                return NativeLinuxKeyEvent.getDefaultInstance();
            }
        }

        /**
         * <pre>
         * the keyboard event on Linux
         * </pre>
         *
         * <code>.rpc.NativeLinuxKeyEvent linux_key = 3;</code>
         */
        private SingleFieldBuilderV3<
                NativeLinuxKeyEvent, NativeLinuxKeyEvent.Builder, NativeLinuxKeyEventOrBuilder>
        getLinuxKeyFieldBuilder() {
            // Seeds from the slot only if Linux was active, otherwise from the default instance,
            // so a Mac or Windows object left in key_ is never cast to NativeLinuxKeyEvent.
            if (linuxKeyBuilder_ == null) {
                if (!(keyCase_ == 3)) {
                    key_ = NativeLinuxKeyEvent.getDefaultInstance();
                }
                linuxKeyBuilder_ = new SingleFieldBuilderV3<
                        NativeLinuxKeyEvent, NativeLinuxKeyEvent.Builder, NativeLinuxKeyEventOrBuilder>(
                        (NativeLinuxKeyEvent) key_,
                        getParentForChildren(),
                        isClean());
                key_ = null;
            }
            keyCase_ = 3;
            onChanged();
            return linuxKeyBuilder_;
        }

        /**
         * Lazily created holder for the Windows value; while it exists, it owns that value and
         * key_ is null for case 4.
         */
        private SingleFieldBuilderV3<
                NativeWindowsKeyEvent, NativeWindowsKeyEvent.Builder, NativeWindowsKeyEventOrBuilder> winKeyBuilder_;

        /**
         * <pre>
         * the keyboard event on Windows
         * </pre>
         *
         * <code>.rpc.NativeWindowsKeyEvent win_key = 4;</code>
         *
         * @return whether the winKey field is set.
         */
        @java.lang.Override
        public boolean hasWinKey() {
            // Depends only on the case, not on which store currently holds the Windows value.
            return keyCase_ == 4;
        }

        /**
         * <pre>
         * the keyboard event on Windows
         * </pre>
         *
         * <code>.rpc.NativeWindowsKeyEvent win_key = 4;</code>
         *
         * @return the winKey.
         */
        @java.lang.Override
        public NativeWindowsKeyEvent getWinKey() {
            // Reads the slot or the field builder depending on whether getWinKeyFieldBuilder has
            // run, and returns the default instance unless keyCase_ is 4.
            if (winKeyBuilder_ == null) {
                if (keyCase_ == 4) {
                    return (NativeWindowsKeyEvent) key_;
                }
                return NativeWindowsKeyEvent.getDefaultInstance();
            } else {
                if (keyCase_ == 4) {
                    return winKeyBuilder_.getMessage();
                }
                return NativeWindowsKeyEvent.getDefaultInstance();
            }
        }

        /**
         * <pre>
         * the keyboard event on Windows
         * </pre>
         *
         * <code>.rpc.NativeWindowsKeyEvent win_key = 4;</code>
         */
        public Builder setWinKey(NativeWindowsKeyEvent value) {
            // Makes Windows the only member, so a Mac or Linux event held before is dropped from
            // the next build.
            if (winKeyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                key_ = value;
                onChanged();
            } else {
                winKeyBuilder_.setMessage(value);
            }
            keyCase_ = 4;
            return this;
        }

        /**
         * <pre>
         * the keyboard event on Windows
         * </pre>
         *
         * <code>.rpc.NativeWindowsKeyEvent win_key = 4;</code>
         */
        public Builder setWinKey(
                NativeWindowsKeyEvent.Builder builderForValue) {
            // Takes a snapshot of the argument builder by building it once here.
            if (winKeyBuilder_ == null) {
                key_ = builderForValue.build();
                onChanged();
            } else {
                winKeyBuilder_.setMessage(builderForValue.build());
            }
            keyCase_ = 4;
            return this;
        }

        /**
         * <pre>
         * the keyboard event on Windows
         * </pre>
         *
         * <code>.rpc.NativeWindowsKeyEvent win_key = 4;</code>
         */
        public Builder mergeWinKey(NativeWindowsKeyEvent value) {
            if (winKeyBuilder_ == null) {
                // Uses a temporary builder to combine the held Windows event with the incoming
                // one, unless no non-default Windows event is held yet.
                if (keyCase_ == 4 &&
                        key_ != NativeWindowsKeyEvent.getDefaultInstance()) {
                    key_ = NativeWindowsKeyEvent.newBuilder((NativeWindowsKeyEvent) key_)
                            .mergeFrom(value).buildPartial();
                } else {
                    key_ = value;
                }
                onChanged();
            } else {
                if (keyCase_ == 4) {
                    winKeyBuilder_.mergeFrom(value);
                } else {
                    winKeyBuilder_.setMessage(value);
                }
            }
            keyCase_ = 4;
            return this;
        }

        /**
         * <pre>
         * the keyboard event on Windows
         * </pre>
         *
         * <code>.rpc.NativeWindowsKeyEvent win_key = 4;</code>
         */
        public Builder clearWinKey() {
            // Clears the Windows member only if it is active, then empties any existing Windows
            // field builder.
            if (winKeyBuilder_ == null) {
                if (keyCase_ == 4) {
                    keyCase_ = 0;
                    key_ = null;
                    onChanged();
                }
            } else {
                if (keyCase_ == 4) {
                    keyCase_ = 0;
                    key_ = null;
                }
                winKeyBuilder_.clear();
            }
            return this;
        }

        /**
         * <pre>
         * the keyboard event on Windows
         * </pre>
         *
         * <code>.rpc.NativeWindowsKeyEvent win_key = 4;</code>
         */
        public NativeWindowsKeyEvent.Builder getWinKeyBuilder() {
            // Selects Windows as the active case and returns its mutable builder, whose edits
            // appear in the next build.
            return getWinKeyFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         * the keyboard event on Windows
         * </pre>
         *
         * <code>.rpc.NativeWindowsKeyEvent win_key = 4;</code>
         */
        @java.lang.Override
        public NativeWindowsKeyEventOrBuilder getWinKeyOrBuilder() {
            // Shows unbuilt edits through the field builder while Windows is active; otherwise it
            // falls back to the stored message or the default instance.
            if ((keyCase_ == 4) && (winKeyBuilder_ != null)) {
                return winKeyBuilder_.getMessageOrBuilder();
            } else {
                if (keyCase_ == 4) {
                    return (NativeWindowsKeyEvent) key_;
                }
                return NativeWindowsKeyEvent.getDefaultInstance();
            }
        }

        /**
         * <pre>
         * the keyboard event on Windows
         * </pre>
         *
         * <code>.rpc.NativeWindowsKeyEvent win_key = 4;</code>
         */
        private SingleFieldBuilderV3<
                NativeWindowsKeyEvent, NativeWindowsKeyEvent.Builder, NativeWindowsKeyEventOrBuilder>
        getWinKeyFieldBuilder() {
            // Seeding with the default instance when Windows was not active keeps a Mac or Linux
            // object in key_ from being cast to NativeWindowsKeyEvent.
            if (winKeyBuilder_ == null) {
                if (!(keyCase_ == 4)) {
                    key_ = NativeWindowsKeyEvent.getDefaultInstance();
                }
                winKeyBuilder_ = new SingleFieldBuilderV3<
                        NativeWindowsKeyEvent, NativeWindowsKeyEvent.Builder, NativeWindowsKeyEventOrBuilder>(
                        (NativeWindowsKeyEvent) key_,
                        getParentForChildren(),
                        isClean());
                key_ = null;
            }
            // Each call marks Windows as active and fires onChanged, even when the field builder
            // already existed.
            keyCase_ = 4;
            onChanged();
            return winKeyBuilder_;
        }

        @java.lang.Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @java.lang.Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:rpc.NativeKeyEvent)
    }

    // @@protoc_insertion_point(class_scope:rpc.NativeKeyEvent)
    private static final NativeKeyEvent DEFAULT_INSTANCE;

    static {
        // The shared empty message, with no key set and no unknown fields; newBuilder starts from
        // it, and both toBuilder and mergeFrom check for it by identity.
        DEFAULT_INSTANCE = new NativeKeyEvent();
    }

    public static NativeKeyEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Parses by merging the input into a new Builder and returning buildPartial; on any failure,
     * the thrown exception carries whatever was read so far.
     */
    private static final Parser<NativeKeyEvent>
            PARSER = new AbstractParser<NativeKeyEvent>() {
        @java.lang.Override
        public NativeKeyEvent parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partially merged message so callers can inspect what was read
                // before the error.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Initialization errors are converted to the single exception type that
                // parsePartialFrom declares.
                throw e.asInvalidProtocolBufferException()
                        .setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Plain I/O errors are wrapped the same way, so this method throws only
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // No initialization check is made here; the public parse methods of AbstractParser
            // apply it after this method returns.
            return builder.buildPartial();
        }
    };

    public static Parser<NativeKeyEvent> parser() {
        // Exposes the single shared PARSER, an object with no fields of its own.
        return PARSER;
    }

    @java.lang.Override
    public Parser<NativeKeyEvent> getParserForType() {
        return PARSER;
    }

    @java.lang.Override
    public NativeKeyEvent getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
