// Stand-in for the Easemob chat SDK 2.x (com.easemob): one chat event handed to EMEventListener.
package com.easemob;

public class EMNotifierEvent {
	public enum Event {
		EventNewMessage, EventNewCMDMessage, EventReadAck, EventDeliveryAck, EventOfflineMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	/** An EMMessage, or a List of EMMessage for EventOfflineMessage. */
	public Object getData() {
		return data;
	}
}
