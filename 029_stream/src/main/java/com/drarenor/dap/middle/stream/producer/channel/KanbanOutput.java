/*
 * Declares an output channel bound as "syncUserInfoToKanBanChannel". Its name does not follow the
 * xxxOutput pattern of the other outputs.
 */
package com.drarenor.dap.middle.stream.producer.channel;

import org.springframework.cloud.stream.annotation.Output;
import org.springframework.messaging.MessageChannel;

public interface KanbanOutput
{
	String KANBAN = "syncUserInfoToKanBanChannel";

	@Output(KANBAN)
	MessageChannel kanban();
}
