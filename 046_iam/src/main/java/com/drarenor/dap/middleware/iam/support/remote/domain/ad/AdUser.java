package com.drarenor.dap.middleware.iam.support.remote.domain.ad;

import lombok.Data;

@Data
public class AdUser extends BaseAd {
    private String department;
    private Boolean disabled;
    private String displayName;
    private String id;
    private String mail;
    private String manager;
    private String mobile;
    private String name;
    private String telephoneNumber;
    private String title;
    /**
     * Held as text. disabled is a separate Boolean that stays null when absent.
     */
    private String userAccountControl;
}
