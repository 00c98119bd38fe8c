/*
 * Request wrapper whose only payload is an EaiRequestParameter under the std_data property, null
 * until set.
 */
package com.drarenor.dap.middleware.iam.domain.eai;

public class EaiRequest {

    /**
     * EAI request 的參數
     */
    public EaiRequestParameter getStd_data() {
        return std_data;
    }

    public void setStd_data(EaiRequestParameter std_data) {
        this.std_data = std_data;
    }

    private EaiRequestParameter std_data;
}
