/*
 * Message with serializable id 2 that carries a deleted flag and a list of ChannelInfo entries on
 * top of the base ids. encode writes the base fields first, then the flag, then the list. decode
 * and getStateSize follow the same order.
 */
package com.calsatro.d20.common.transport.pubnub.message;

import com.calsatro.d20.common.serialization.StateSerializable;
import com.calsatro.d20.common.serialization.buffer.StateByteBuffer;

import java.util.ArrayList;
import java.util.List;

public class UpdateChannels extends Message {

    private boolean deleted;

    /**
     * Starts as an empty list so that addChannelsInfo works without calling the setter first.
     * setChannelsInfo and decode replace this reference rather than filling it.
     */
    private List<ChannelInfo> channelsInfo = new ArrayList<>();

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public List<ChannelInfo> getChannelsInfo() {
        return channelsInfo;
    }

    public void setChannelsInfo(List<ChannelInfo> channelsInfo) {
        this.channelsInfo = channelsInfo;
    }

    public void addChannelsInfo(ChannelInfo channelInfo) {
        this.channelsInfo.add(channelInfo);
    }

    @Override
    public void encode(final StateByteBuffer stateBuffer) {

        // The base fields must come first, because decode reads them back with super.decode before
        // the flag and the list.
        super.encode(stateBuffer);
        stateBuffer.writeBoolean(deleted);
        stateBuffer.writeSerializableList(channelsInfo);
    }

    @Override
    public void decode(final StateByteBuffer stateBuffer) {
        super.decode(stateBuffer);
        deleted = stateBuffer.readBoolean();
        // The list becomes whatever readSerializableList returns, and the earlier list object is
        // dropped.
        channelsInfo = stateBuffer.readSerializableList();
    }

    @Override
    public int getStateSize() {
        int size = super.getStateSize();

        size += StateByteBuffer.getBooleanSize();
        size += StateByteBuffer.getSerializableListSize(channelsInfo);

        return size;
    }

    @Override
    public int getSerializableId() {
        return 2;
    }

    @Override
    public StateSerializable getInstance() {
        return new UpdateChannels();
    }

    @Override
    public String toString() {
        // Leaves out the channel list and prints only the flag and the base fields.
        return "UpdateChannels{" +
                "deleted=" + deleted +
                "} " + super.toString();
    }
}
