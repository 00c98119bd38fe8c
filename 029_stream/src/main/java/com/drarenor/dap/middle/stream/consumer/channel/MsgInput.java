/*
 * Declares the subscribable input channel bound as "msgInput", where incoming msg-stream messages
 * arrive.
 */
package com.drarenor.dap.middle.stream.consumer.channel;

import org.springframework.cloud.stream.annotation.Input;
import org.springframework.messaging.SubscribableChannel;

public interface MsgInput
{
	String MSG = "msgInput";

	@Input(MSG)
	SubscribableChannel msg();
}
