package com.drarenor.dap.middleware.boss.util;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;
import org.springframework.util.StringUtils;

public class UniqueNameGenerator extends AnnotationBeanNameGenerator {

    @Override
    public String generateBeanName(BeanDefinition definition, BeanDefinitionRegistry registry) {
        // A name given in the annotation is kept (callers look those beans up by it); otherwise the
        // fully qualified class name becomes the bean name, so same-named classes in different
        // packages no longer collide.
        if (definition instanceof AnnotatedBeanDefinition) {
            String name = determineBeanNameFromAnnotation((AnnotatedBeanDefinition) definition);
            if (StringUtils.hasText(name)) {
                return name;
            }
        }
        return definition.getBeanClassName();
    }

}
