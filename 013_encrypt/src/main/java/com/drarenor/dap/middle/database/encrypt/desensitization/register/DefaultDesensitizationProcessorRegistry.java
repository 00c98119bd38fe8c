/*
 * Collects each bean annotated with DesensitizationStrategy that implements
 * DesensitizationProcessor into a map keyed by the annotation's mode name, and hands them out by
 * mode. Filling happens in postProcessBeanFactory, which Spring calls before ordinary singletons
 * are created, so lookups made after context startup see the full map.
 */
package com.drarenor.dap.middle.database.encrypt.desensitization.register;

import com.drarenor.dap.middle.database.encrypt.annotation.DesensitizationStrategy;
import com.drarenor.dap.middle.database.encrypt.desensitization.processor.DesensitizationProcessor;
import com.drarenor.dap.middle.database.encrypt.enums.DatabaseEncryptExceptionEnum;
import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationModeEnum;
import com.drarenor.dap.middle.database.encrypt.exception.DatabaseEncryptException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Component;

@Component("desensitizationProcessorRegistry")
public class DefaultDesensitizationProcessorRegistry implements DesensitizationProcessorRegistry, BeanFactoryPostProcessor {

    private final Map<String, DesensitizationProcessor> desensitizationProcessorMap = new ConcurrentHashMap<>();

    @Override
    public DesensitizationProcessor findDesensitizationProcessor(DesensitizationModeEnum desensitizationMode) throws DatabaseEncryptException {
        // A mode with no registered processor raises DatabaseEncryptException NOT_FOUND_PROCESSOR
        // carrying the mode name, instead of returning null.
        if (!this.desensitizationProcessorMap.containsKey(desensitizationMode.name())) {
            throw new DatabaseEncryptException(DatabaseEncryptExceptionEnum.NOT_FOUND_PROCESSOR, new String[]{desensitizationMode.name()});
        } else {
            return this.desensitizationProcessorMap.get(desensitizationMode.name());
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        String[] beanNames = beanFactory.getBeanNamesForAnnotation(DesensitizationStrategy.class);
        for (String beanName : beanNames) {
            // getBean here instantiates each processor early, during bean-factory post-processing.
            Object obj = beanFactory.getBean(beanName);
            // Annotated beans of other types are skipped without notice.
            if (obj instanceof DesensitizationProcessor) {
                DesensitizationStrategy desensitizationStrategy = AnnotatedElementUtils.findMergedAnnotation(obj.getClass(), DesensitizationStrategy.class);
                DesensitizationModeEnum desensitizationMode = desensitizationStrategy.mode();
                // Two processors with the same mode overwrite each other; the one visited last in
                // beanNames wins.
                desensitizationProcessorMap.put(desensitizationMode.name(), ((DesensitizationProcessor) obj));
            }
        }
    }
}
