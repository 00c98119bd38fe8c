package com.drarenor.dap.middleware.iam.domain.ground.dto;

import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationActionVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationApiVO;

import java.util.List;

import lombok.Data;

/**
 * A module of goods shipped to a ground deployment, with its actions and APIs.
 */
@Data
public class ModuleInfoDTO {
    private String id;
    private String name;
    /**
     * Boxed, so null means no enable flag was given, which differs from false.
     */
    private Boolean enable;
    private List<AuthorizationActionVO> actions;
    private List<Api> apis;

    @Data
    public static class Api {
        private String id;
        private String name;

        /**
         * Builds a new AuthorizationApiVO carrying only id and name; each call returns a fresh
         * object.
         */
        public AuthorizationApiVO generate() {
            AuthorizationApiVO api = new AuthorizationApiVO();
            api.setId(id);
            api.setName(name);
            return api;
        }
    }
}
