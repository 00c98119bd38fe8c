package com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.typed;

import org.springframework.cloud.context.named.NamedContextFactory;

/**
 * <pre>
 * Description: 按類型命名的負載均衡配置規格接口
 *
 *
 * </pre>
 */
public interface DWServicedTypedSpecification extends NamedContextFactory.Specification {

}
