/*
 * Declares the output channel bound as "internalOutput", the sending side of internal-stream
 * messages.
 */
package com.drarenor.dap.middle.stream.producer.channel;

import org.springframework.cloud.stream.annotation.Output;
import org.springframework.messaging.MessageChannel;

public interface InternalOutput
{
	String INTERNAL = "internalOutput";

	@Output(INTERNAL)
	MessageChannel internal();
}
