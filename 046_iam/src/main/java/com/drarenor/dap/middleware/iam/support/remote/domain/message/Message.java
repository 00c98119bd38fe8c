/*
 * Assembles one message request from three parts, a list of Targets, a Header and a Content, each
 * set and read through plain accessors.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain.message;

import java.util.List;

/**
 * @Description //消息请求参数
 */
public class Message {

    private List<Targets> targets;

    private Header header;

    private Content content;

    /**
     * Keeps the list reference as given, so later changes to the caller's list show up here.
     */
    public void setTargets(List<Targets> targets) {
        this.targets = targets;
    }

    public List<Targets> getTargets() {
        return targets;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Header getHeader() {
        return header;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

}
