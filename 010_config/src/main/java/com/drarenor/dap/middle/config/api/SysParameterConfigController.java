/*
 * Registers a Spring REST controller that declares no handler methods, so it maps no endpoints.
 */
package com.drarenor.dap.middle.config.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping
public class SysParameterConfigController {
}
