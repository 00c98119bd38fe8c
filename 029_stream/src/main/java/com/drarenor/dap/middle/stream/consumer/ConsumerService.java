/*
 * Callbacks for inbound String messages, one per stream kind; each defaults to doing nothing, so
 * implementers override only what they handle.
 */
package com.drarenor.dap.middle.stream.consumer;

import org.springframework.messaging.Message;

public interface ConsumerService
{
	default void msg(Message<String> message)
	{
	}

	default void sys(Message<String> message)
	{
	}

	default void internal(Message<String> message)
	{
	}

	default void receive(Message<String> message)
	{
	}
}
