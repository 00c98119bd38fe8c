/*
 * Records password failures for one account: whether it is frozen, how many failures have occurred
 * and when the freeze started.
 */
package com.drarenor.dap.middleware.iam.domain.login;

import java.time.LocalDateTime;

/**
 * 记录登录密码失败信息
 */
public class LoginFailureInfo {

    /** 是否被锁定*/
    private boolean frozen;
    /** 失败次数*/
    private int count;
    /** 锁定时间*/
    private LocalDateTime frozenTime;

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * Starts at 0 as an int default; nothing here increments it, so callers must write the updated
     * count back.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public LocalDateTime getFrozenTime() {
        return frozenTime;
    }

    public void setFrozenTime(LocalDateTime frozenTime) {
        this.frozenTime = frozenTime;
    }
}
