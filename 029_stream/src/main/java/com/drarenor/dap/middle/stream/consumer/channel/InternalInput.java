/*
 * Declares the subscribable input channel bound as "InternalInput", the only input name here
 * starting with a capital.
 */
package com.drarenor.dap.middle.stream.consumer.channel;

import org.springframework.cloud.stream.annotation.Input;
import org.springframework.messaging.SubscribableChannel;

public interface InternalInput
{
	String INTERNAL = "InternalInput";

	@Input(INTERNAL)
	SubscribableChannel msg();
}
