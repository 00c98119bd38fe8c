/*
 * Routes the kernel's DwI18nUtil message lookups to DwSpringI18nUtil by registering two handlers
 * when Spring constructs this configuration, and gives DwSpringI18nUtil a MessageSourceAccessor
 * when a MessageSource bean is present.
 */
package com.drarenor.dap.nest.infrastructure.spring.boot;

import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringI18nUtil;
import com.drarenor.dap.nest.kernel.core.util.DwI18nUtil;

import java.util.Locale;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.MessageSourceAccessor;

@Configuration
public class DwSpringI18nConfiguration {

    public DwSpringI18nConfiguration() {
        // The handlers are stored in static DwI18nUtil state, so they apply to every caller as
        // soon as this bean is built.
        DwI18nUtil.setGetMessageHandler((
                ((key, args) -> DwSpringI18nUtil.getMessage(key, args))
        ));

        DwI18nUtil.setGetMessageByLocaleHandler((
                (key, locale, args) -> DwSpringI18nUtil.getMessage(key, locale, args)
        ));
    }


    @Configuration
    @ConditionalOnBean(MessageSource.class)
    public static class MessageSourceAwareConfiguration implements MessageSourceAware {
        @Override
        public void setMessageSource(MessageSource messageSource) {
            // Spring calls this during bean initialization because the class implements
            // MessageSourceAware.
            DwSpringI18nUtil.setAccessor(new MessageSourceAccessor(messageSource));
        }
    }

}
