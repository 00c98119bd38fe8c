/*
 * Query key of type, target sid and system sid. Its constraints are Bean Validation annotations,
 * so they take effect only where the object is validated, for example through a @Valid parameter.
 */
package com.drarenor.dap.middleware.iam.domain.request;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

public class QueryTargetActionRequest {

    @NotBlank
    private String type;
    @NotNull
    private Long targetSid;
    @NotNull
    private Long sysSid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getTargetSid() {
        return targetSid;
    }

    public void setTargetSid(Long targetSid) {
        this.targetSid = targetSid;
    }

    public Long getSysSid() {
        return sysSid;
    }

    public void setSysSid(Long sysSid) {
        this.sysSid = sysSid;
    }
}
