/*
 * Declares the output channel bound as "msgOutput", the sending side of msg-stream messages.
 */
package com.drarenor.dap.middle.stream.producer.channel;

import org.springframework.cloud.stream.annotation.Output;
import org.springframework.messaging.MessageChannel;

public interface MsgOutput
{
	String MSG = "msgOutput";

	@Output(MSG)
	MessageChannel msg();
}
