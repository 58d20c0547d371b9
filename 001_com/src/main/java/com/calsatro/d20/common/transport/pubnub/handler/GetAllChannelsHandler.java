/*
 * Callback that receives batches of channel descriptions, with a flag saying whether the listing
 * is complete.
 */
package com.calsatro.d20.common.transport.pubnub.handler;

import com.calsatro.d20.common.transport.pubnub.message.ChannelInfo;

import java.util.List;

public interface GetAllChannelsHandler {

    void updateChannel(List<ChannelInfo> channelsInfo, boolean finished);

}
