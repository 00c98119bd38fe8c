/*
 * Hibernate post-load listener exposed as a Spring component; when Hibernate calls it after an
 * entity load, it only writes a fixed info log line and leaves the event and entity untouched.
 */
package com.drarenor.dap.middleware.interceptor;

import org.hibernate.event.spi.PostLoadEvent;
import org.hibernate.event.spi.PostLoadEventListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CustomerListener implements PostLoadEventListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(CustomerListener.class);


    @Override
    public void onPostLoad(PostLoadEvent event) {
        LOGGER.info("CustomerListener onPostLoad");
    }
}
