/*
 * Contract for sending a MessageBody on the msg, sys or internal stream, one method for each.
 */
package com.drarenor.dap.middle.stream.producer;

import com.drarenor.dap.middle.stream.domain.MessageBody;

public interface ProducerService
{
	void msg(MessageBody messageBody);

	void sys(MessageBody messageBody);

	void internal(MessageBody messageBody);
}
