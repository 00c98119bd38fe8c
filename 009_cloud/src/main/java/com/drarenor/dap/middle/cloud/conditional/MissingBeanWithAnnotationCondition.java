/*
 * Decides whether a @Bean method guarded by ConditionalOnMissingBeanWithAnnotation may register.
 * It takes the target type from the annotation's value, or from the method's return type when
 * value is Void.class. It then scans the annotated bean definitions of other classes. A class that
 * declares a method returning that type, and that also has methods carrying any listed annotation,
 * makes the condition fail.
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

    /**
     * Fully qualified annotation name, used as the key for reading its attributes from the
     * metadata.
     */
    public static final String MISSING_BEAN_WITH_ANNOTATION_NAME =
            ConditionalOnMissingBeanWithAnnotation.class.getName();
    public static final String MISSING_BEAN_WITH_ANNOTATION_ATTR_VALUE = "value";
    public static final String MISSING_BEAN_WITH_ANNOTATION_ATTR_ANNOTATION = "annotation";

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        try {
            List<String> skipClassNames = new LinkedList<>();
            // Null or empty when the element lacks the annotation, and then the condition does not
            // match.
            Map<String, Object> methodMetadataAttrs = metadata.getAnnotationAttributes(
                    MISSING_BEAN_WITH_ANNOTATION_NAME);
            if (CollectionUtils.isEmpty(methodMetadataAttrs)) {
                return false;
            }
            Object value = methodMetadataAttrs.get(MISSING_BEAN_WITH_ANNOTATION_ATTR_VALUE);
            Class<?> returnType = ((Class<?>) value);
            // Void.class means "use the guarded method's own return type"; the type must be
            // loadable by Class.forName, and a failure lands in the outer catch and returns false.
            if (returnType == Void.class) {
                if (!(metadata instanceof MethodMetadata)) {
                    return false;
                }
                MethodMetadata methodMetadata = (MethodMetadata) metadata;
                String returnTypeName = methodMetadata.getReturnTypeName();
                returnType = Class.forName(returnTypeName);
            }
            ConfigurableListableBeanFactory beanFactory = context.getBeanFactory();
            String[] beanDefinitionNames = beanFactory.getBeanDefinitionNames();
            boolean foundMatchedMethod = false;
            for (String key : beanDefinitionNames) {
                try {
                    // Reset for each bean so that a match from an earlier definition cannot leak
                    // into this one.
                    foundMatchedMethod = false;
                    BeanDefinition beanDefinition = beanFactory.getBeanDefinition(key);
                    if (metadata instanceof MethodMetadata) {
                        // @ConditionalOnMissingBeanWithAnnotation 是直接用在 @Bean method,直接比較 method.declaredClassName 就好
                        MethodMetadata methodMetadata = (MethodMetadata) metadata;
                        String beanClassName = null;
                        // Definitions whose class is the guarded method's own declaring class are
                        // skipped, so the method's sibling beans never count against it.
                        if ((beanClassName = beanDefinition.getBeanClassName()) != null
                                && beanClassName.equals(methodMetadata.getDeclaringClassName())) {
                            continue;
                        }
                    } else {
                        // 非 method 上的條件不做檢查
                        continue;
                    }
                    // 若該 beanDefinition 不能當作 AnnotationBeanDefinition, 無法過濾, 直接 skip
                    if (!(beanDefinition instanceof AnnotatedBeanDefinition)) {
                        continue;
                    }
                    AnnotatedBeanDefinition annotatedBeanDefinition =
                            (AnnotatedBeanDefinition) beanDefinition;
                    AnnotationMetadata meta = annotatedBeanDefinition.getMetadata();
                    String className = meta.getClassName();
                    // 若 skipClassNames.contains(className) 已判定該 class 不需要再檢查(already checked)
                    if (skipClassNames.contains(className)) {
                        continue;
                    }
                    Method[] methods = ReflectionUtils.getDeclaredMethods(Class.forName(className));

                    // 若 class method 的 return type 有相等的，就代表該 class 有相等的 bean
                    for (Method method : methods) {
                        // Compares exact type names only; for example, a method returning a
                        // subtype of the target type does not count as a match.
                        if (returnType.getName().equals(method.getReturnType().getName())) {
                            foundMatchedMethod = true;
                            break;
                        }
                    }
                    // Recorded whether or not a matching method was found.
                    skipClassNames.add(className);

                    // 若 foundMatchedMethod 為 false，代表沒有 return type 相等的 method，直接檢查下一個 bean
                    // 若 foundMatchedMethod 為 true，則進入下列 beanAnno 檢查，若找到 beanAnno 則回傳 false
                    if (!foundMatchedMethod) {
                        continue;
                    }

                    // beanAnno 是否存在
                    Class<? extends Annotation>[] annos = (Class<? extends Annotation>[]) methodMetadataAttrs
                            .get(MISSING_BEAN_WITH_ANNOTATION_ATTR_ANNOTATION);
                    // hasAnnotatedMethods looks at every method of the class, not just the one
                    // whose return type matched; a single hit means a competing bean is assumed
                    // and the condition fails.
                    for (Class<? extends Annotation> anno : annos) {
                        if (meta.hasAnnotatedMethods(anno.getName())) {
                            return false;
                        }
                    }
                } catch (Throwable ex) {
                    // 無法檢查的 bean 忽略, 繼續下一個
                }
            }
            // Reached when no scanned class passed both checks, including when the factory holds
            // no definitions at all.
            return true;
        } catch (Throwable ex) {
            // Any failure outside the per-bean loop, such as an unloadable return type, blocks
            // registration.
            return false;
        }
    }
}
