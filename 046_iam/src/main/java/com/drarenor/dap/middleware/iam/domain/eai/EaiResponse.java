/*
 * Response wrapper around an EaiResponseParameter held under the std_data property.
 */
package com.drarenor.dap.middleware.iam.domain.eai;

public class EaiResponse {
    public EaiResponseParameter getStd_data() {
        return std_data;
    }

    public void setStd_data(EaiResponseParameter std_data) {
        this.std_data = std_data;
    }

    /**
     * Starts non-null, so getStd_data never returns null unless null is set explicitly.
     */
    private EaiResponseParameter std_data = new EaiResponseParameter();
}
