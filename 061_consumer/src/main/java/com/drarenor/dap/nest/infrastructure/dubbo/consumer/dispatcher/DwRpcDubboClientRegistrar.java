package com.drarenor.dap.nest.infrastructure.dubbo.consumer.dispatcher;

import com.drarenor.dap.nest.infrastructure.dubbo.common.EnableDwRpcClients;
import com.drarenor.dap.nest.infrastructure.dubbo.common.dispatcher.DwDubboDispatcherService;
import com.drarenor.dap.nest.kernel.meta.annotation.DwRpcClient;

import java.util.Map;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * Registers a {@link DwDubboDispatcherServiceFactoryBean} for each Dubbo {@code @DwRpcClient} interface
 * under the packages of {@link EnableDwRpcClients}, named so that the provider side tells them from the
 * implementations.
 */
public class DwRpcDubboClientRegistrar implements ImportBeanDefinitionRegistrar {

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        Map<String, Object> attributes = metadata.getAnnotationAttributes(EnableDwRpcClients.class.getName());
        // Without the annotation attributes the list is empty and falls back to the class's
        // package.
        String[] packages = null == attributes ? new String[0] : (String[]) attributes.get("basePackages");
        if (0 == packages.length) {
            packages = new String[]{ClassUtils.getPackageName(metadata.getClassName())};
        }
        // Spring's default check accepts only concrete classes, so it is overridden to take
        // interfaces only. Default filters are off, so only the DwRpcClient filter selects
        // candidates.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition definition) {
                return definition.getMetadata().isInterface();
            }
        };
        scanner.addIncludeFilter(new AnnotationTypeFilter(DwRpcClient.class));
        for (String basePackage : packages) {
            for (BeanDefinition candidate : scanner.findCandidateComponents(basePackage)) {
                // A null class loader makes ClassUtils use its default class loader.
                Class<?> type = ClassUtils.resolveClassName(candidate.getBeanClassName(), null);
                // Interfaces whose client type is not Dubbo are skipped.
                if (DwRpcClient.DwRpcClientType.Dubbo == type.getAnnotation(DwRpcClient.class).type()) {
                    // The bean name is the interface name, ".", then the dispatcher Id.
                    // Overlapping base packages find an interface twice and register the same name
                    // twice.
                    registry.registerBeanDefinition(type.getName() + "." + DwDubboDispatcherService.Id, BeanDefinitionBuilder
                            .genericBeanDefinition(DwDubboDispatcherServiceFactoryBean.class).addConstructorArgValue(type).getBeanDefinition());
                }
            }
        }
    }
}
