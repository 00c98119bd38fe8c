/*
 * Spring condition that passes only when no other annotated bean class both declares a method
 * returning a target type and has a method carrying one of the annotations listed in the
 * condition. The target type comes from the value attribute or, when that is Void.class, from the
 * return type of the annotated factory method. It then walks every bean definition in the factory.
 * An error while checking one definition skips just that definition, while an error outside the
 * loop makes the condition fail.
 */
package com.drarenor.dap.middle.cloud.conditional;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.MethodMetadata;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ReflectionUtils;

public class MissingBeanWithAnnotationCondition implements Condition {

    public static final String MISSING_BEAN_WITH_ANNOTATION_NAME = ConditionalOnMissingBeanWithAnnotation.class.getName();
    public static final String MISSING_BEAN_WITH_ANNOTATION_ATTR_VALUE = "value";
    public static final String MISSING_BEAN_WITH_ANNOTATION_ATTR_ANNOTATION = "annotation";

    @Override
    public boolean matches(ConditionContext context,
                               AnnotatedTypeMetadata metadata) {

        try {
            // class names already inspected
            List<String> skipClassNames = new LinkedList<>();

            // no annotated attribute
            Map<String, Object> methodMetadataAttrs = metadata.getAnnotationAttributes(MISSING_BEAN_WITH_ANNOTATION_NAME);
            // Without the condition annotation there is nothing to check, so the condition fails.
            if (CollectionUtils.isEmpty(methodMetadataAttrs))
                return false;

            // get return type
            Object value = methodMetadataAttrs.get(MISSING_BEAN_WITH_ANNOTATION_ATTR_VALUE);
            Class<?> returnType = (Class) value;

            // Void.class means the type comes from the annotated method. For example, a @Bean
            // method declared to return com.example.Foo resolves returnType to Foo through
            // Class.forName, while a class-level use has no return type and fails.
            if (returnType == Void.class) {
                if (!(metadata instanceof MethodMetadata))
                    return false;
                MethodMetadata methodMetadata = (MethodMetadata) metadata;
                String returnTypeName = methodMetadata.getReturnTypeName();
                returnType = Class.forName(returnTypeName);
            }

            ConfigurableListableBeanFactory beanFactory = context.getBeanFactory();
            String[] beanDefinitionNames = beanFactory.getBeanDefinitionNames();

            boolean isEqualReturnType = false;
            for (String key : beanDefinitionNames) {
                try {
                    // Reset for each definition so that a match found for an earlier class cannot
                    // decide the annotation check for this one.
                    isEqualReturnType = false;

                    BeanDefinition beanDefinition = beanFactory.getBeanDefinition(key);
                    String beanClassName;
                    if (!(metadata instanceof MethodMetadata))
                        continue;
                    MethodMetadata methodMetadata = (MethodMetadata) metadata;
                    // Skips definitions of the class that declares the annotated method, so its
                    // own configuration never blocks the bean.
                    if ((beanClassName = beanDefinition.getBeanClassName()) != null &&
                            beanClassName.equals(methodMetadata.getDeclaringClassName()))
                        continue;

                    // Only annotated definitions expose the class metadata used for the annotation
                    // check below.
                    if (!(beanDefinition instanceof AnnotatedBeanDefinition))
                        continue;

                    AnnotatedBeanDefinition annotatedBeanDefinition = (AnnotatedBeanDefinition) beanDefinition;
                    AnnotationMetadata meta = annotatedBeanDefinition.getMetadata();

                    String className = meta.getClassName();
                    // Each class is inspected once and is recorded whether or not it matched, so
                    // further definitions of the same class are skipped.
                    if (skipClassNames.contains(className)) {
                        continue;
                    }

                    Method[] methods = ReflectionUtils.getDeclaredMethods(Class.forName(className));
                    for(Method method : methods) {
                        // Return types are compared by class name rather than by Class identity.
                        if (returnType.getName().equals(method.getReturnType().getName())) {
                            isEqualReturnType = true;
                            break;
                        }
                    }

                    skipClassNames.add(className);
                    if (isEqualReturnType) {
                        // match missing annotations
                        Class<? extends Annotation>[] annos = (Class<? extends Annotation>[]) methodMetadataAttrs.get(MISSING_BEAN_WITH_ANNOTATION_ATTR_ANNOTATION);
                        for (Class<? extends Annotation> anno : annos) {
                            // This looks at every method of the class, not only the one returning
                            // the target type. For example, a class Bar with Foo foo() and some
                            // other method carrying a listed annotation makes the condition fail.
                            if (meta.hasAnnotatedMethods(anno.getName())) {
                                return false;
                            }
                        }
                    }
                } catch (Throwable ex){
                    // ignore
                }
            }

            // Reached when no other inspected class both returns the target type and carries a
            // listed annotation.
            return true;
        } catch(Throwable ex) {
            // ignore
        }
        // Reached after any error outside the per-definition loop, such as a return type name that
        // cannot be loaded.
        return false;
    }
}
