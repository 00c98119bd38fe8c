/*
 * Declares the output channel bound as "sysOutput", the sending side of sys-stream messages.
 */
package com.drarenor.dap.middle.stream.producer.channel;

import org.springframework.cloud.stream.annotation.Output;
import org.springframework.messaging.MessageChannel;

public interface SysOutput
{
	String SYS = "sysOutput";


	@Output(SysOutput.SYS)
	MessageChannel sys();
}
