/*
 * Walks a value and rewrites its sensitive strings, either masking or reverting them according to
 * the convert mode given at construction. A caller builds one instance with the registry, a
 * name-to-property map, the value and a method name, then calls the public process. The private
 * process recurses through Optional and List, matches Map keys or bean field names against the
 * property map, and treats a bare String as the single configured property. Each matched value
 * goes to the processor the registry returns for the property's mode, and exceptions raised inside
 * the map and bean try blocks are gathered and thrown together after the loop.
 */
package com.drarenor.dap.middle.database.encrypt.desensitization.processor;

import com.drarenor.dap.middle.database.encrypt.desensitization.register.DesensitizationProcessorRegistry;
import com.drarenor.dap.middle.database.encrypt.enums.DatabaseEncryptExceptionEnum;
import com.drarenor.dap.middle.database.encrypt.enums.DesensitizationConvertEnum;
import com.drarenor.dap.middle.database.encrypt.exception.DatabaseEncryptException;
import com.drarenor.dap.middle.database.encrypt.model.SensitiveWordProperty;

import java.lang.reflect.Field;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DesensitizationProcessorFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(DesensitizationProcessorFactory.class);

    private final DesensitizationProcessorRegistry desensitizationProcessorRegistry;

    /**
     * Keys are matched against Map keys or Java field names, and each value supplies the mode used
     * to pick a processor.
     */
    private final Map<String, SensitiveWordProperty> objectDesensitizationProperty;

    private final Object object;

    /**
     * Passed unchanged to every desensitize and revert call.
     */
    private final String targetMethod;

    /**
     * Objects.equals means only DESENSITIZATION masks; every other value, including null, takes
     * the revert path.
     */
    private final DesensitizationConvertEnum desensitizationConvertEnum;

    public DesensitizationProcessorFactory(DesensitizationProcessorRegistry desensitizationProcessorRegistry,
                                    Map<String, SensitiveWordProperty> objectDesensitizationProperty,
                                    Object object,
                                    String targetMethod,
                                    DesensitizationConvertEnum desensitizationConvertEnum) {

        this.desensitizationProcessorRegistry = desensitizationProcessorRegistry;
        this.objectDesensitizationProperty = objectDesensitizationProperty;
        this.object = object;
        this.targetMethod = targetMethod;
        this.desensitizationConvertEnum = desensitizationConvertEnum;
    }

    /**
     * For a String the result is a new value. For a List, Map or bean the same instance comes
     * back, changed in place.
     */
    public Object process() {
        return process(object);
    }

    /**
     * 根据对象类型分为 基本类型、List、Map、自定义对象 来处理,如果是自定义对象,则将存在注解的字段进行脱敏
     * @throws DatabaseEncryptException
     */
    @SuppressWarnings(value = {"unchecked"})
    private <T> T process(Object object) throws DatabaseEncryptException {
        if (object instanceof Optional<?>) {
            // The Optional is unwrapped and the processed content is returned without a wrapper,
            // so an empty Optional, or content that processes to null, yields null.
            object = ((Optional<Object>) object).map(this::process).orElse(null);
        } else if (object instanceof List<?> list) {
            // Elements are changed in place, and a result that is a new value, such as a converted
            // string, is written back into the list.
            for (ListIterator<Object> it = ((List<Object>) list).listIterator(); it.hasNext(); ) {
                Object o = it.next();
                Object converted = process(o);
                // This is a reference comparison, so only branches that return a new object cause
                // a write. For example, the list ["abc"] with one configured property gets its
                // element replaced by the converted string, while bean elements are already
                // changed in place and left where they are.
                if (converted != o) {
                    it.set(converted);
                }
            }
        } else if (object instanceof Map) {
            Map<String, Object> paramMap = (Map<String, Object>) object;
            StringBuffer errorMessage = new StringBuffer();
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                // Entries whose key has no configured property are left untouched.
                if(!objectDesensitizationProperty.containsKey(entry.getKey()))
                    continue;
                try {
                    SensitiveWordProperty sensitiveWordProperty = objectDesensitizationProperty.get(entry.getKey());
                    DesensitizationProcessor desensitizationProcessor = desensitizationProcessorRegistry.findDesensitizationProcessor(sensitiveWordProperty.getDesensitizationModeEnum());
                    // The value is cast to String. A non-String value throws ClassCastException,
                    // which the catch below records.
                    String newValue = Objects.equals(desensitizationConvertEnum, DesensitizationConvertEnum.DESENSITIZATION)
                            ? desensitizationProcessor.desensitize(targetMethod, entry.getKey(), (String) entry.getValue())
                            : desensitizationProcessor.revert(targetMethod, entry.getKey(), (String) entry.getValue());
                    entry.setValue(newValue);
                } catch (Exception e) {
                    // Messages are joined with no separator, and the remaining entries are still
                    // processed.
                    errorMessage.append(e.getMessage());
                }
            }
            // The exception comes only after the loop, so entries converted before a failure stay
            // converted.
            if (!errorMessage.isEmpty()) {
                throw new DatabaseEncryptException(errorMessage.toString());
            }
        } else if (object instanceof String) {
            // A bare string carries no name to match, so exactly one property must be configured;
            // zero properties also throw here.
            if (objectDesensitizationProperty.size() != 1)
                throw new DatabaseEncryptException(DatabaseEncryptExceptionEnum.FOUND_MULTIPLE_SENSITIVE_WORD_PROPERTY);
            Map.Entry<String,SensitiveWordProperty> entry = objectDesensitizationProperty.entrySet().iterator().next();
            DesensitizationProcessor desensitizationProcessor = desensitizationProcessorRegistry.findDesensitizationProcessor(entry.getValue().getDesensitizationModeEnum());
            object = Objects.equals(desensitizationConvertEnum, DesensitizationConvertEnum.DESENSITIZATION)
                    ? desensitizationProcessor.desensitize(targetMethod, entry.getKey(), (String) object)
                    : desensitizationProcessor.revert(targetMethod, entry.getKey(), (String) object);
        } else if (object != null) {
            // Any other non-null value is handled as a bean, and its declared fields are matched by Java
            // field name, not by column name.
            StringBuffer errorMessage = new StringBuffer();
            // Only fields declared on the runtime class are visited, so fields inherited from
            // superclasses are not converted.
            Field[] fields =  object.getClass().getDeclaredFields();
            for(Field field : fields) {
                if(!objectDesensitizationProperty.containsKey(field.getName()))
                    continue;
                SensitiveWordProperty sensitiveWordProperty = objectDesensitizationProperty.get(field.getName());
                // This lookup sits outside the try, so its exception propagates at once instead of
                // joining the collected messages.
                DesensitizationProcessor desensitizationProcessor = desensitizationProcessorRegistry.findDesensitizationProcessor(sensitiveWordProperty.getDesensitizationModeEnum());
                try {
                    field.setAccessible(true);
                    // A non-String field value fails this cast and is recorded like any other
                    // conversion error.
                    String oldValue = (String) field.get(object);
                    String newValue = Objects.equals(desensitizationConvertEnum, DesensitizationConvertEnum.DESENSITIZATION)
                            ? desensitizationProcessor.desensitize(targetMethod, field.getName(), oldValue)
                            : desensitizationProcessor.revert(targetMethod, field.getName(), oldValue);
                    field.set(object,newValue);
                } catch (Exception e) {
                    errorMessage.append(e.getMessage());
                }
            }
            if (!errorMessage.isEmpty()) {
                throw new DatabaseEncryptException(errorMessage.toString());
            }
        }
        // The cast is unchecked, so the caller's expected type is not verified here.
        return (T) object;
    }
}
