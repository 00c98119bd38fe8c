package com.drarenor.dap.middleware.iam.domain.role;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * A role catalog to create (no hash, sid 0) or update; the providers and edited role sids are
 * comma-separated.
 */
@Data
public class RoleCatalogVO {
    private String hash;
    private long sid;
    private String id;
    private String name;
    private boolean readOnly;
    /**
     * In JSON this is named isMultiSelect, whatever the Java field is called.
     */
    @JsonProperty("isMultiSelect")
    private boolean multiSelect;
    private boolean shared;
    private String canUpdateProviders;
    private String editedRole;
}
