package com.drarenor.dap.middle.ram.domain.sign;

import com.drarenor.dap.middleware.domain.DapSign;

/**
 * Signature arguments of a developer call; the method and path called are signed too.
 */
public class RamSignInfo extends DapSign {

    /**
     * Method and path of the call, signed along with DapSign's own arguments.
     */
    private String method;
    private String path;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
