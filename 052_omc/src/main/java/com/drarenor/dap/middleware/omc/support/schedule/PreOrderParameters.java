/*
 * Holds the mutable settings for one pre-order run: an execution time, a merge-mail flag and the
 * mail messages collected along the way. Each constructor sets only one of the first two fields,
 * leaving the other null or false. Instances are shared through PreOrderContext.
 */
package com.drarenor.dap.middleware.omc.support.schedule;

import com.drarenor.dap.middleware.omc.domain.remote.GoodsToEnableMessageVO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class PreOrderParameters {

    private LocalDateTime exeTime;

    private boolean mergeMail;

    /**
     * This stays null until setMails or addMail is called, so readers of getMails must allow for
     * null.
     */
    private List<GoodsToEnableMessageVO> mails;


    public PreOrderParameters(LocalDateTime exeTime) {
        this.exeTime = exeTime;
    }

    public PreOrderParameters(boolean mergeMail) {
        this.mergeMail = mergeMail;
    }

    public LocalDateTime getExeTime() {
        return exeTime;
    }

    public void setExeTime(LocalDateTime exeTime) {
        this.exeTime = exeTime;
    }

    public boolean isMergeMail() {
        return mergeMail;
    }

    public void setMergeMail(boolean mergeMail) {
        this.mergeMail = mergeMail;
    }

    public List<GoodsToEnableMessageVO> getMails() {
        return mails;
    }

    public void setMails(List<GoodsToEnableMessageVO> mails) {
        this.mails = mails;
    }

    /**
     * The list is created on the first call, so callers can add mails without setting a list
     * first.
     */
    public void addMail(GoodsToEnableMessageVO orderMessage) {
        if (mails == null) {
            mails = new ArrayList<>();
        }
        mails.add(orderMessage);
    }

}
