package com.drarenor.dap.nest.kernel.meta.exception;

/**
 * when {@link DwExceptionHandler} handler alarm() method will cause alarm service sending alarm message to
 * who are interested in alarm message. so when the handler extends {@link DwIgnoreAlarmExceptionHandler}, the alarm service
 * will be ignore
 * {@link  DwExceptionHandler#alarm()}
 */
public interface DwIgnoreAlarmExceptionHandler {
}
