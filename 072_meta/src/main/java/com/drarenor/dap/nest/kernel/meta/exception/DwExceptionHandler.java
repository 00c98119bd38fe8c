package com.drarenor.dap.nest.kernel.meta.exception;

/**
 * The <tt>DwExceptionHandler</tt> is use to tell the {@link com.drarenor.dap.nest.kernel.DwOOBExceptionHandler} what is the {@link DwController} need to
 * do after the {@link DwOOBException} handled more detail see the {@link DwStern}
 */
public interface DwExceptionHandler {

    /**
     * when the alarm return true, the service will sent a alarm message to who are interested in
     * @return Whether alarm
     */
    default boolean alarm(){
        // Off by default, so a handler sends no alarm unless it overrides this.
        return false;
    }

    /**
     * when the printStack return true, the stack information will be add to the jsonMessage which response to client
     * @return whether add stack information to jsonMessage
     */
    default boolean printStack(){
        // Off by default, so stack information stays out of the client response unless a handler
        // overrides this.
        return false;
    }

}
