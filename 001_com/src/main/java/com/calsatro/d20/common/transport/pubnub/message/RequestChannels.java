/*
 * Message type with no fields of its own and serializable id 9, carrying only the inherited
 * sender, recipient and request ids.
 */
package com.calsatro.d20.common.transport.pubnub.message;

import com.calsatro.d20.common.serialization.StateSerializable;

public class RequestChannels extends Message {
    @Override
    public int getSerializableId() {
        return 9;
    }

    @Override
    public StateSerializable getInstance() {
        return new RequestChannels();
    }

    @Override
    public String toString() {
        return "RequestChannels{} " + super.toString();
    }
}
