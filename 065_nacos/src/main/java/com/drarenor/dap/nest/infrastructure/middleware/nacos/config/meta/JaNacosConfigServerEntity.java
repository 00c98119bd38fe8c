package com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Config Server Entity
 */
@Getter
@Setter
@SuperBuilder
@AllArgsConstructor
@NoArgsConstructor
public class JaNacosConfigServerEntity {
    /**
     * Server连线位置 IP:PORT
     */
    private String serverAddr;
    /**
     * Username
     */
    private String username;
    /**
     * Password
     */
    private String password;
}
