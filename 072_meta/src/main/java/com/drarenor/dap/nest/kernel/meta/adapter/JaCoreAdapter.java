package com.drarenor.dap.nest.kernel.meta.adapter;

import com.drarenor.dap.nest.kernel.meta.handler.JaMDCHandler;

@Deprecated
public class JaCoreAdapter {
    /**private constructor can prevent class instance
     * JaCoreAdapter can't be instance, directly use the static method setJaMDCHandler,getTraceId
     */
    private JaCoreAdapter(){}
    /**
     * Static and unset until setJaMDCHandler runs; every caller in the process shares this one
     * handler.
     */
    private static JaMDCHandler jaMDCHandler;

    /**use the static call the setJaMDCHandler to set the jaMDCHandler**/
    public static void setJaMDCHandler(JaMDCHandler jaMDCHandler){
        // A later call replaces the handler for all callers; there is no guard against
        // overwriting.
        JaCoreAdapter.jaMDCHandler = jaMDCHandler;
    }
    /**
     * get the trace id through the configured {@link JaMDCHandler}
     **/
    public static String getTraceId(){
        // Throws NullPointerException if setJaMDCHandler has not been called yet.
        return jaMDCHandler.get();
    }
}
