/*
 * Declares the output channel bound as "socketOutput". No matching input channel is declared here.
 */
package com.drarenor.dap.middle.stream.producer.channel;

import org.springframework.cloud.stream.annotation.Output;
import org.springframework.messaging.MessageChannel;

public interface SocketOutput
{
	String SOCKET = "socketOutput";

	@Output(SOCKET)
	MessageChannel socket();
}
