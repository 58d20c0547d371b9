/*
 * Pairs a UID with an optional event-types string, and renders both with the message type in a
 * readable form.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class SetMouseEventsMessage extends DataMessage {

    /**
     * Stays null when the object is built through the UID-only constructor.
     */
    @MessageField
    private String eventTypes;

    public SetMouseEventsMessage(int uid) {
        super(uid);
    }

    public SetMouseEventsMessage(int uid, String eventTypes) {
        super(uid);
        this.eventTypes = eventTypes;
    }

    public String getEventTypes() {
        return eventTypes;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SetMouseEventsMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid = ").append(getUID());
        // A null value appears as null inside the quotes.
        sb.append(", eventTypes='").append(eventTypes).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
