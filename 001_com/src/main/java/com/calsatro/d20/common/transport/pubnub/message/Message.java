/*
 * Base for the transport messages: it holds a sender id, a recipient id and a request id. It also
 * writes, reads and sizes those three strings. Subclasses add their own fields by calling these
 * methods first, then handling their own data after the base fields.
 */
package com.calsatro.d20.common.transport.pubnub.message;

import com.calsatro.d20.common.serialization.StateSerializable;
import com.calsatro.d20.common.serialization.buffer.StateByteBuffer;

public abstract class Message implements StateSerializable {

    /**
     * transient only keeps these out of Java's built-in serialization; encode below still writes
     * all three to the state buffer.
     */
    private transient String fromConnUuid;
    private transient String toConnUuid;
    private transient String reqUuid;

    public String getFromConnUuid() {
        return fromConnUuid;
    }

    public void setFromConnUuid(String fromConnUuid) {
        this.fromConnUuid = fromConnUuid;
    }

    public String getReqUuid() {
        return reqUuid;
    }

    // Last 12 characters of the request id, or the whole id if it is shorter
    public String getShortReqUuid() {
        // Returns the four-letter text "null" rather than a null reference, so callers can print
        // it directly.
        if (reqUuid == null) return "null";
        int length = reqUuid.length();
        // A 36-character id gives characters 24 to 35, which is the same slice the general case
        // below takes.
        if (length == 36) return reqUuid.substring((length - 12));
        if (length < 12) return reqUuid;
        return reqUuid.substring(length - 12, length);
    }

    public void setReqUuid(String reqUuid) {
        this.reqUuid = reqUuid;
    }

    public String getToConnUuid() {
        return toConnUuid;
    }

    public void setToConnUuid(String toConnUuid) {
        this.toConnUuid = toConnUuid;
    }

    @Override
    public void encode(final StateByteBuffer stateBuffer) {

        // Subclasses that call super.encode first get these three strings at the start of their
        // data, in this order.
        stateBuffer.writeString(fromConnUuid);
        stateBuffer.writeString(toConnUuid);
        stateBuffer.writeString(reqUuid);

    }

    @Override
    public void decode(final StateByteBuffer stateBuffer) {

        fromConnUuid = stateBuffer.readString();
        toConnUuid = stateBuffer.readString();
        reqUuid = stateBuffer.readString();
    }

    @Override
    public int getStateSize() {
        // This sum must stay in step with the three strings that encode writes.
        return StateByteBuffer.getStringSize(fromConnUuid) + StateByteBuffer.getStringSize(toConnUuid) + StateByteBuffer.getStringSize(reqUuid);
    }


    @Override
    public String toString() {
        return "Message{" +
                "fromConnUuid='" + fromConnUuid + '\'' +
                ", toConnUuid='" + toConnUuid + '\'' +
                ", reqUuid='" + reqUuid + '\'' +
                '}';
    }
}
