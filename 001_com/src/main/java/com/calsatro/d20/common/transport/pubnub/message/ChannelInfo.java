/*
 * Serializable description of one channel: its id, a participant count and a server id. encode and
 * decode read and write the three fields in the same order, and getStateSize gives the byte count
 * that encode writes. Equality, hashing and the text form use only the channel id.
 */
package com.calsatro.d20.common.transport.pubnub.message;

import com.calsatro.d20.common.serialization.StateSerializable;
import com.calsatro.d20.common.serialization.buffer.StateByteBuffer;

public class ChannelInfo implements StateSerializable {

    private String channelId;
    private int participants;
    private String serverUuid;

    public ChannelInfo() {
    }

    public ChannelInfo(String channelId, int participants, String serverUuid) {

        this.channelId = channelId;
        this.participants = participants;
        this.serverUuid = serverUuid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getParticipants() {
        return participants;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }

    public String getServerUuid() {
        return serverUuid;
    }

    public void setServerUuid(String serverUuid) {
        this.serverUuid = serverUuid;
    }

    @Override
    public void encode(final StateByteBuffer stateBuffer) {

        stateBuffer.writeString(channelId);
        stateBuffer.writeInt(participants);
        stateBuffer.writeString(serverUuid);

    }

    @Override
    public void decode(final StateByteBuffer stateBuffer) {

        channelId = stateBuffer.readString();
        participants = stateBuffer.readInt();
        serverUuid = stateBuffer.readString();
    }

    @Override
    public int getStateSize() {
        // Must add up the same fields that encode writes, or a buffer sized from this value would
        // not fit the data.
        int size = 0;

        size += StateByteBuffer.getStringSize(channelId);
        size += StateByteBuffer.getIntSize();
        size += StateByteBuffer.getStringSize(serverUuid);

        return size;
    }

    @Override
    public int getSerializableId() {
        // Fixed type number, distinct from the 1, 2, 9 and 10 returned by the message classes
        // here.
        return 3;
    }

    @Override
    public StateSerializable getInstance() {
        return new ChannelInfo();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelInfo that = (ChannelInfo) o;

        return channelId != null ? channelId.equals(that.channelId) : that.channelId == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, and a null id hashes to 0, which
        // keeps hashing consistent with equality.
        return channelId != null ? channelId.hashCode() : 0;
    }

    @Override
    public String toString() {

        // Returns just the id, which may be null.
        return channelId;
    }
}
