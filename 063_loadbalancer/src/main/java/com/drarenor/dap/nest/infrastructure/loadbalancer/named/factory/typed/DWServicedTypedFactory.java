/*
 * Builds a typed load-balancer factory on DWABSTypedFactory, keyed by
 * DWServicedTypedSpecification. The no-argument constructor hands the superclass the nested config
 * class, the namespace and the property-name template. That nested config supplies a primary
 * composite instance filter that wraps every DWServiceInstanceFilter bean it can obtain.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.typed;

import com.drarenor.dap.nest.infrastructure.loadbalancer.filter.DWCompositeInstanceFilter;
import com.drarenor.dap.nest.infrastructure.loadbalancer.filter.DWServiceInstanceFilter;
import com.drarenor.dap.nest.infrastructure.loadbalancer.filter.DefaultDWCompositeFilter;
import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.DWABSTypedFactory;
import com.drarenor.dap.nest.kernel.meta.annotation.ChildComponent;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * <pre>
 * Description: 按類型命名的負載均衡工廠
 *
 *
 * </pre>
 */
public class DWServicedTypedFactory
    extends DWABSTypedFactory<DWServicedTypedSpecification> {

    public final static String NAMESPACE = "dwloadbalancer.type";
    public final static String PROPERTY_NAME = "dwloadbalancer.type.@type@.client.name";

    public DWServicedTypedFactory() {

        // Delegating here makes DWServicedTypedFactoryConfig the default configuration type unless
        // a subclass calls the three-argument constructor instead.
        this(DWServicedTypedFactoryConfig.class, NAMESPACE, PROPERTY_NAME);
    }

    public DWServicedTypedFactory(
        Class<?> defaultConfigType, String propertySourceName, String propertyName
    ) {

        super(defaultConfigType, propertySourceName, propertyName);
    }

    /**
     * <pre>
     * Description: 按類型負載均衡的默認配置
     * </pre>
     */
    @ChildComponent
    @Configuration
    public static class DWServicedTypedFactoryConfig {

        /**
         * <pre>
         * Description: 組合實例過濾器
         *
         * </pre>
         *
         * @param listInstanceFilterObjectProvider 實例過濾器列表，不可用時為空列表
         *
         * @return com.drarenor.dap.nest.infrastructure.loadbalancer.filter.DWCompositeInstanceFilter
         */
        @Bean
        @Primary
        DWCompositeInstanceFilter dwCompositeInstanceFilter(
            ObjectProvider<List<DWServiceInstanceFilter>> listInstanceFilterObjectProvider
        ) {

            // When no filter list can be resolved, getIfAvailable falls back to an empty list, so
            // the composite is still built and the bean creation does not fail.
            return new DefaultDWCompositeFilter(
                listInstanceFilterObjectProvider.getIfAvailable(Collections::emptyList)
            );
        }
    }
}
