/*
 * Wires the kernel's static i18n adapter to Spring. Building this configuration installs message
 * and locale lookups that delegate to DwSpringI18n, and the nested configuration hands
 * DwSpringI18n the MessageSourceAccessor those lookups read.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot;

import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringI18n;
import com.drarenor.dap.nest.kernel.meta.adapter.DwI18nAdapter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * @Description: 国际化配置
 */
@Configuration
public class DwI18nConfiguration {

    public DwI18nConfiguration() {
        DwI18nAdapter.setI18nHandler((key, params) -> DwSpringI18n.getMessage(key, params));
        DwI18nAdapter.setLocaleHandler(DwSpringI18n::getLanguage);
    }

    /**
     * @Description: message获取类
     */
    @Configuration
    @ConditionalOnBean(MessageSource.class)
    public static class MessageSourceAwareConfiguration implements MessageSourceAware {

        @Override
        public void setMessageSource(MessageSource messageSource) {
            // Spring calls this while initializing the nested bean, which exists only when a
            // MessageSource bean does. Without one, the accessor is never set here.
            DwSpringI18n.setAccessor(new MessageSourceAccessor(messageSource));
        }
    }

}
