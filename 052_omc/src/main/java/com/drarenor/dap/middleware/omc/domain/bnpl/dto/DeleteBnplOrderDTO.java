/*
 * Carries the bnpl code of the order to delete together with the acting user's id, name and sid.
 * It can be built empty and filled through the setters, or filled all at once through the
 * four-argument constructor.
 */
package com.drarenor.dap.middleware.omc.domain.bnpl.dto;

public class DeleteBnplOrderDTO {

    private String bnplCode;

    private String userId;

    private String userName;

    private Long userSid;

    public DeleteBnplOrderDTO() {
    }

    /**
     * Takes the values in field order. Any of them may be null, since none is checked.
     */
    public DeleteBnplOrderDTO(String bnplCode, String userId, String userName, Long userSid) {
        this.bnplCode = bnplCode;
        this.userId = userId;
        this.userName = userName;
        this.userSid = userSid;
    }

    public String getBnplCode() {
        return bnplCode;
    }

    public void setBnplCode(String bnplCode) {
        this.bnplCode = bnplCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getUserSid() {
        return userSid;
    }

    public void setUserSid(Long userSid) {
        this.userSid = userSid;
    }
}
