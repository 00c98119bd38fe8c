/*
 * Names five message kinds, one for each output channel interface here.
 */
package com.drarenor.dap.middle.stream.domain;

public enum MessageType
{
	MSG,
	SYS,
	SOCKET,
	KANBAN,
	INTERNAL;
}
