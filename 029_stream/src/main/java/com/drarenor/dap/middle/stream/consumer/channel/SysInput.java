/*
 * Declares the subscribable input channel bound as "sysInput", where incoming sys-stream messages
 * arrive.
 */
package com.drarenor.dap.middle.stream.consumer.channel;

import org.springframework.cloud.stream.annotation.Input;
import org.springframework.messaging.SubscribableChannel;

public interface SysInput
{
	String SYS = "sysInput";

	@Input(SYS)
	SubscribableChannel sys();
}
