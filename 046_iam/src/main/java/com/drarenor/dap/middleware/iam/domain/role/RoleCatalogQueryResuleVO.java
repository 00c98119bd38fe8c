/*
 * Describes one role catalog entry for output, read through its getters. Two facts appear twice,
 * once as a single string and once as a list: canUpdateProviders with canUpdateProvider, and
 * editedRole with editedRoles. No code here keeps either pair in step.
 */
package com.drarenor.dap.middleware.iam.domain.role;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class RoleCatalogQueryResuleVO {

    /**
     * The primitive long and boolean fields default to 0 and false, so an unset value looks the
     * same as a real zero or false.
     */
    private long sid;
    private String id;
    private String name;
    private boolean readOnly;
    private String canUpdateProviders;
    /**
     * Starts as an empty list, so readers get an empty list rather than null unless a setter
     * passes null.
     */
    private List<String> canUpdateProvider = new ArrayList<>();
    /**
     * Jackson writes this field under the JSON name isMultiSelect; without the annotation it would
     * take the name multiSelect from the isMultiSelect getter.
     */
    @JsonProperty("isMultiSelect")
    private boolean multiSelect;
    private String editedRole;
    /**
     * Starts empty, like canUpdateProvider, and is independent of the editedRole string above.
     */
    private List<Long> editedRoles = new ArrayList<>();
    private boolean shared;
    private String hash;
    private String createBy;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getCanUpdateProviders() {
        return canUpdateProviders;
    }

    public void setCanUpdateProviders(String canUpdateProviders) {
        this.canUpdateProviders = canUpdateProviders;
    }

    public List<String> getCanUpdateProvider() {
        return canUpdateProvider;
    }

    public void setCanUpdateProvider(List<String> canUpdateProvider) {
        this.canUpdateProvider = canUpdateProvider;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public String getEditedRole() {
        return editedRole;
    }

    public void setEditedRole(String editedRole) {
        this.editedRole = editedRole;
    }

    public List<Long> getEditedRoles() {
        return editedRoles;
    }

    public void setEditedRoles(List<Long> editedRoles) {
        this.editedRoles = editedRoles;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }
}
