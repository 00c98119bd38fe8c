/*
 * Around repository methods of entities that carry @Table and an enabled @Desensitization, each
 * argument goes through desensitizationConverter.desensitize before the call. The result,
 * deep-copied by serialization, goes through revert afterwards. The field-to-column mappings are
 * built by reflection from the entity's declared fields. Derived query names are parsed with
 * Spring Data's PartTree, so that each argument is converted only with the mapping of the property
 * it filters on. @Query methods, failures while resolving the method, and Hibernate proxy results
 * all pass through unchanged. Conversion errors are logged and do not stop the repository call.
 */
package com.drarenor.dap.middleware.aspect;

import com.drarenor.dap.middle.database.encrypt.annotation.Desensitization;
import com.drarenor.dap.middle.database.encrypt.config.DatabaseEncryptConfig;
import com.drarenor.dap.middle.database.encrypt.desensitization.context.DesensitizationConvertContext;
import com.drarenor.dap.middle.database.encrypt.desensitization.service.DesensitizationConverter;
import com.drarenor.dap.middle.database.encrypt.model.ObjectRelationalMapping;
import com.drarenor.dap.middle.database.encrypt.utils.CamelToSnakeUtils;
import com.drarenor.dap.middleware.commons.util.StrUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Table;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.hibernate.proxy.HibernateProxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.parser.Part;
import org.springframework.data.repository.query.parser.PartTree;
import org.springframework.stereotype.Component;

@Aspect
@Component
@ConditionalOnBean(DatabaseEncryptConfig.class)
public class EncryptionAndDecryptionAspect {

    private static final Logger LOGGER = LoggerFactory.getLogger(EncryptionAndDecryptionAspect.class);

    private static final String QUERY_PATTERN = "find|read|get|query|search|stream";

    private static final String COUNT_PATTERN = "count";

    private static final String EXISTS_PATTERN = "exists";

    private static final String DELETE_PATTERN = "delete|remove";

    /**
     * Anchored prefix test for derived query names. For example, findByName and findTop3ByAge
     * match through the lazy optional group before By. Save and findAll have no By, so they do not
     * match.
     */
    private static final Pattern PREFIX_TEMPLATE = Pattern
            .compile("^(" + QUERY_PATTERN + "|" + COUNT_PATTERN + "|" + EXISTS_PATTERN + "|" + DELETE_PATTERN
                    + ")((\\p{Lu}.*?))??By");

    @Autowired
    private DesensitizationConverter<Object> desensitizationConverter;

    /**
     * 拦截com.drarenor.dap.middleware包下的所有repository接口的方法执行前后
     */
    @Pointcut("execution(* com.drarenor.dap.middleware.*.repository..*.*(..)) " +
            "||execution(* org.springframework.data.jpa.repository.JpaRepository.*(..)) " +
            "|| execution(* com.drarenor.dap.middleware.repository.BaseEntityWithIdRepository.*(..)) " +
            "|| execution(* com.drarenor.dap.middleware.repository.BaseEntityRepository.*(..))")
    public void repositoryMethods() {
    }

    /**
     * Steps: resolve the interface, method and entity; build the mappings; check the annotations;
     * convert the arguments; proceed with the converted array; then revert a copy of the result.
     */
    @Around("repositoryMethods()")
    public Object beforeRepositoryMethodExecution(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] args = joinPoint.getArgs();
        TargetMethodInfo targetMethodInfo;
        List<ObjectRelationalMapping> mappings;
        // Any exception here, such as a null entity class or an entity whose fields exist but
        // which has no @Table, makes the call proceed with its original arguments.
        try {
            targetMethodInfo = getTargetMethodInfo(joinPoint);
            //默认对象属性和表字段一一对应
            mappings = buildObjectRelationalMapping(targetMethodInfo.getEntityClass());
        } catch (Exception e) {
            LOGGER.error("===>JPA解析方法异常");
            return joinPoint.proceed();
        }
        // 无法获取到实体类或者接口方法，则不处理
        if (Objects.isNull(targetMethodInfo.getEntityClass()) || Objects.isNull(targetMethodInfo.getMethod())) {
            return joinPoint.proceed();
        }
        // 仅处理包含@Table的实体类和仅标识开启@Desensitization的实体类
        if (targetMethodInfo.getEntityClass().isAnnotationPresent(Table.class)
                && targetMethodInfo.getEntityClass().isAnnotationPresent(Desensitization.class)
                && targetMethodInfo.getEntityClass().getAnnotation(Desensitization.class).enabled()) {
            // Methods with @Query skip both argument and result conversion.
            if (targetMethodInfo.getMethod().isAnnotationPresent(Query.class)) {
                return joinPoint.proceed();
            }
            String targetMethod = targetMethodInfo.getInterfaceClass().getName() + "." + targetMethodInfo.getMethod().getName();
            try {
                // Arguments are matched to properties by position. For findByNameAndAge(n, a) the
                // list is [name, age], so args[0] gets only the name mapping. Extra arguments,
                // such as a Pageable, and non-derived methods such as save get "" and therefore
                // every mapping.
                List<String> conditionList = parserMethodName(targetMethodInfo.getEntityClass(), joinPoint.getSignature().getName(), args);
                for (int i = 0; i < args.length; i++) {
                    String fieldName = conditionList.size() > i ? conditionList.get(i) : "";
                    List<ObjectRelationalMapping> paramMappings;
                    if (StrUtils.isNotEmpty(fieldName)) {
                        paramMappings = mappings.stream().filter(x -> x.getObjectPropertyName().equals(fieldName))
                                .collect(Collectors.toList());
                    } else {
                        paramMappings = mappings;
                    }
                    DesensitizationConvertContext<Object> parameterContext = new DesensitizationConvertContext<>(targetMethod,
                            paramMappings);
                    parameterContext.setContext(args[i]);
                    // The args array is changed in place. If an exception occurs partway, the
                    // arguments converted before it keep their new values when proceed(args) runs.
                    args[i] = desensitizationConverter.desensitize(parameterContext);
                }
            } catch (Exception e) {
                LOGGER.error("===>{}加密参数异常", targetMethod, e);
            }
            Object result = joinPoint.proceed(args);
            // Lazily loaded proxies are returned without decryption.
            if (Objects.nonNull(result) && result instanceof HibernateProxy) {
                LOGGER.warn("===>{}启用了Hibernate延迟加载不支持加解密", targetMethod);
                return result;
            }
            try {
                DesensitizationConvertContext<Object> resultContext = new DesensitizationConvertContext<>(
                        targetMethod, mappings);
                // revert works on the serialized copy, so the objects the repository returned are
                // left as they were. A result that is not Serializable throws, is logged, and the
                // original result is returned.
                resultContext.setContext(cloneResult(result));
                Object newObject = desensitizationConverter.revert(resultContext);
                // cloneResult unwraps an Optional, so the result is wrapped again here. ofNullable
                // keeps an empty result empty.
                return result instanceof Optional ? Optional.ofNullable(newObject) : newObject;
            } catch (Exception e) {
                LOGGER.error("===>{}结果解密失败", targetMethod, e);
            }
            return result;
        }
        return joinPoint.proceed();
    }

    /**
     * 默认建立对象属性与数据字段之间的一对一映射关系
     */
    private List<ObjectRelationalMapping> buildObjectRelationalMapping(Class<?> entityClass) {
        List<ObjectRelationalMapping> objectRelationalMappings = new ArrayList<>();
        Table table = entityClass.getAnnotation(Table.class);
        // getDeclaredFields lists only fields declared on the entity class itself, so inherited
        // fields get no mapping. A non-empty @Column name takes precedence over the
        // CamelToSnakeUtils conversion of the field name.
        for (Field field : entityClass.getDeclaredFields()) {
            String objectPropertyName = field.getName();
            Column column = field.getAnnotation(Column.class);
            String dataBaseColumnName = (column != null && StrUtils.isNotEmpty(column.name())) ? column.name()
                    : CamelToSnakeUtils.convertCamelToSnake(objectPropertyName);
            objectRelationalMappings.add(new ObjectRelationalMapping(table.name(), dataBaseColumnName, objectPropertyName));
        }
        return objectRelationalMappings;
    }


    /**
     * Serializes the result and reads it back to get an independent copy. An Optional is replaced
     * by its value, and a null result round-trips to null.
     */
    private Object cloneResult(Object result) throws IOException, ClassNotFoundException {
        //序列化
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        //Optional实例无法做序列化，只能取其中的值做序列化
        if (result instanceof Optional) {
            out.writeObject(((Optional<?>) result).orElse(null));
        } else {
            out.writeObject(result);
        }
        out.flush();
        out.close();
        //反序列化
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
        return in.readObject();
    }

    /**
     * Returns one property path per bound argument, for example [age, age] for
     * findByAgeBetween(min, max). Parts such as IsNull add nothing. The list is empty when there
     * are no arguments or the name fails PREFIX_TEMPLATE.
     */
    private List<String> parserMethodName(Class<?> entityClass, String methodName, Object[] args) {
        List<String> conditionFieldList = new ArrayList<>();
        if (Objects.nonNull(args) && args.length > 0) {
            Matcher matcher = PREFIX_TEMPLATE.matcher(methodName);
            if (matcher.find()) {
                PartTree tree = new PartTree(methodName, entityClass);
                for (Part part : tree.getParts()) {
                    String property = part.getProperty().toDotPath();
                    for (int i = 0; i < part.getNumberOfArguments(); i++) {
                        conditionFieldList.add(property);
                    }
                }
            }
        }
        return conditionFieldList;
    }

    private TargetMethodInfo getTargetMethodInfo(ProceedingJoinPoint joinPoint) {
        String methodName = joinPoint.getSignature().getName();
        Class<?> targetClass = joinPoint.getTarget().getClass();
        // The entity is read from the first generic super-interface of the target's first
        // interface, as in getTableName of the cascade-delete aspect.
        Class<?> interfaceClass = targetClass.getInterfaces()[0];
        Type[] type = interfaceClass.getGenericInterfaces();

        Type genericInterface = type[0];

        Class<?> entityClass = null;

        if (genericInterface instanceof ParameterizedType) {
            Type[] typeArgs = ((ParameterizedType) genericInterface).getActualTypeArguments();
            entityClass = typeArgs.length > 0 ? (Class) typeArgs[0] : null;
        }

        // The method is found by name only, so with overloads the first match from getMethods is
        // used.
        Optional<Method> optionalMethod = Arrays.stream(interfaceClass.getMethods())
                .filter(method -> method.getName().equals(methodName))
                .findFirst();
        return new TargetMethodInfo(interfaceClass, optionalMethod.orElse(null), entityClass);
    }


    /**
     * Immutable holder for the resolved repository interface, its method and the entity class. The
     * method or entity may be null.
     */
    static class TargetMethodInfo {

        private final Class<?> interfaceClass;

        private final Method method;

        private final Class<?> entityClass;

        TargetMethodInfo(Class<?> interfaceClass, Method method, Class<?> entityClass) {
            this.interfaceClass = interfaceClass;
            this.method = method;
            this.entityClass = entityClass;
        }

        public Class<?> getInterfaceClass() {
            return interfaceClass;
        }

        public Method getMethod() {
            return method;
        }

        public Class<?> getEntityClass() {
            return entityClass;
        }
    }
}
