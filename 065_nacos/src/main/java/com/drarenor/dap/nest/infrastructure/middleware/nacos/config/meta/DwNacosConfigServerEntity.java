/*
 * Carries the Nacos server address and optional credentials that DwNacosConfigPropertiesProcessor
 * turns into client Properties; @SuperBuilder lets subclasses extend the builder.
 */
package com.drarenor.dap.nest.infrastructure.middleware.nacos.config.meta;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * @desc Config Server Entity
 */
@NoArgsConstructor
@AllArgsConstructor
@SuperBuilder
@Getter
@Setter
public class DwNacosConfigServerEntity {

    private String serverAddr;

    private String username;

    private String password;

}
