package com.drarenor.dap.middleware.iam.domain.token;

import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The user a token acts for as agent.
 */
@Data
@NoArgsConstructor
public class AgentUserTokenVo {
    private String agentUserId;
    private String agentUserName;

    /**
     * Only the agent's id is copied; agentUserName stays null.
     */
    public AgentUserTokenVo(IamAuthoredUser authoredUser) {
        this.agentUserId = authoredUser.getAgentUserId();
    }
}
