/*
 * Pairs one language value with the SysCascadeVO content for it, as an element of
 * MultiLanguageSysCascadeVO's list.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.iam.domain.app.SysCascadeVO;

public class MultiLanguageSysDetailVO {
    /**
     * Stored as given with no check, so null or a language repeated across list entries is
     * accepted.
     */
    private String language;
    private SysCascadeVO sysCascadeVO;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public SysCascadeVO getSysCascadeVO() {
        return sysCascadeVO;
    }

    public void setSysCascadeVO(SysCascadeVO sysCascadeVO) {
        this.sysCascadeVO = sysCascadeVO;
    }
}
