package com.drarenor.dap.middleware.omc.domain.remote;

public class UserContactsVO {

    private String id;
    private String telephone;
    private String email;

    /**
     * Leaves all three fields null.
     */
    public UserContactsVO() {
    }

    /**
     * All three parameters are Strings, so passing them out of the id, telephone, email order
     * compiles silently.
     */
    public UserContactsVO(String id, String telephone, String email) {
        this.id = id;
        this.telephone = telephone;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
