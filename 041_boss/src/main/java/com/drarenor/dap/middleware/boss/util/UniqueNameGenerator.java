package com.drarenor.dap.middleware.boss.util;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;

public class UniqueNameGenerator extends AnnotationBeanNameGenerator {

    @Override
    public String generateBeanName(BeanDefinition definition, BeanDefinitionRegistry registry) {
        // The fully qualified class name becomes the bean name, so same-named classes in different
        // packages no longer collide.
        return definition.getBeanClassName();
    }

}
