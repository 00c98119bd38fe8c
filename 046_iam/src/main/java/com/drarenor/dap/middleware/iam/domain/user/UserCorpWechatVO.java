/*
 * Holds three values: a hasCorpWechat flag, an UpdateModeEnum and an inviteApp string. The flag
 * defaults to false as a primitive, and the other two are null until set.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.constant.enums.UpdateModeEnum;

public class UserCorpWechatVO {
    private boolean hasCorpWechat;
    private UpdateModeEnum updateMode;
    private String inviteApp;

    public boolean isHasCorpWechat() {
        return hasCorpWechat;
    }

    public void setHasCorpWechat(boolean hasCorpWechat) {
        this.hasCorpWechat = hasCorpWechat;
    }

    public UpdateModeEnum getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(UpdateModeEnum updateMode) {
        this.updateMode = updateMode;
    }

    public String getInviteApp() {
        return inviteApp;
    }

    public void setInviteApp(String inviteApp) {
        this.inviteApp = inviteApp;
    }
}
