package com.drarenor.dap.middleware.lmc.support.helper;

import org.springframework.stereotype.Component;

/**
 * Async helper of the Kafka publisher (injected there, no calls yet).
 */
@Component
public class AsycHelper {
}
