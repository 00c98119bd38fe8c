/*
 * Groups one SysCascadeVO with a list of per-language variants, each wrapped in a
 * MultiLanguageSysDetailVO, as a plain holder.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.iam.domain.app.SysCascadeVO;

import java.util.ArrayList;
import java.util.List;

public class MultiLanguageSysCascadeVO {
    private SysCascadeVO sysCascadeVO;

    /**
     * Starts empty, so a fresh instance never returns null here; the getter hands out this live
     * list and the setter keeps the caller's list, so changes made through either are shared.
     */
    private List<MultiLanguageSysDetailVO> multiLanguageSysDetailVOS = new ArrayList<>();

    public SysCascadeVO getSysCascadeVO() {
        return sysCascadeVO;
    }

    public void setSysCascadeVO(SysCascadeVO sysCascadeVO) {
        this.sysCascadeVO = sysCascadeVO;
    }

    public List<MultiLanguageSysDetailVO> getMultiLanguageSysDetailVOS() {
        return multiLanguageSysDetailVOS;
    }

    public void setMultiLanguageSysDetailVOS(List<MultiLanguageSysDetailVO> multiLanguageSysDetailVOS) {
        this.multiLanguageSysDetailVOS = multiLanguageSysDetailVOS;
    }
}
