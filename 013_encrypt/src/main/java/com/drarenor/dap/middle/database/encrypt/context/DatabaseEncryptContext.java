package com.drarenor.dap.middle.database.encrypt.context;

/**
 * The value a database encryption step works on.
 *
 * @param <C> type of the value
 */
public class DatabaseEncryptContext<C> {

    /**
     * Starts as null; get and set hand back the same reference, with no copy made.
     */
    private C context;

    public C getContext() {
        return context;
    }

    public void setContext(C context) {
        this.context = context;
    }
}
