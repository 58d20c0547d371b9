/*
 * Message type with no fields of its own and serializable id 1, carrying only the inherited
 * sender, recipient and request ids.
 */
package com.calsatro.d20.common.transport.pubnub.message;

import com.calsatro.d20.common.serialization.StateSerializable;

public class Disconnected extends Message {

    @Override
    public int getSerializableId() {
        return 1;
    }

    @Override
    public StateSerializable getInstance() {
        return new Disconnected();
    }

    @Override
    public String toString() {
        return "Disconnected{} " + super.toString();
    }
}
