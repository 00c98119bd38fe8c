package com.drarenor.dap.nest.infrastructure.spring.util;

import java.util.ArrayList;
import java.util.List;

public class DwSpringBeanUtil {

    protected DwSpringBeanUtil() {
    }

    public static Object getBean(String name) {
        // Fails before DwSpringContextUtil has been initialized, and when no bean has the name.
        return DwSpringContextUtil.getApplicationContext().getBean(name);
    }

    /**
     * @return the one bean of the type (or the primary one), else null
     */
    public static <T> T getBean(Class<T> type) {
        return DwSpringContextUtil.getApplicationContext().getBeanProvider(type).getIfUnique();
    }

    public static <T> List<T> getBeanList(Class<T> type) {
        // This is a new list on each call, so changing it leaves the context untouched.
        return new ArrayList<>(DwSpringContextUtil.getApplicationContext().getBeansOfType(type).values());
    }
}
