/*
 * Once the root application context has started, logs one bright-blue line with how many distinct
 * URL patterns the MVC request-mapping handler maps for each of POST, DELETE, PUT and GET.
 * printApiStats reads the handler mapping from the context saved by setApplicationContext, so that
 * context must be set before the event arrives. onApplicationEvent drops events from child
 * contexts and then calls printApiStats, which groups each mapping's patterns by method before
 * joining the counts.
 */
package com.drarenor.dap.middleware.autoconfigure;

import java.beans.Introspector;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.boot.ansi.AnsiColor;
import org.springframework.boot.ansi.AnsiOutput;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * One step below HIGHEST_PRECEDENCE, so PrintStartInfoListener's start lines are logged before
 * these counts.
 */
@Order(Ordered.HIGHEST_PRECEDENCE + 1)
public class PrintApiStatsInfoListener implements ApplicationListener<ApplicationStartedEvent>, ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(PrintApiStatsInfoListener.class);

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public void onApplicationEvent(ApplicationStartedEvent event) {

        // Only a context without a parent prints, so a child context's started event adds no
        // second line.
        if (event.getApplicationContext().getParent() != null) {
            return;
        }

        printApiStats();
    }
    
    private void printApiStats() {
        try {
            // 获取 Mapping handler
            String mappingName = Introspector.decapitalize(RequestMappingHandlerMapping.class.getSimpleName());
            // Introspector.decapitalize turns RequestMappingHandlerMapping into
            // requestMappingHandlerMapping, which is the bean name looked up together with the
            // type.
            RequestMappingHandlerMapping handlerMapping = applicationContext.getBean(mappingName, RequestMappingHandlerMapping.class);

            // The LinkedHashMap fixes the logged order as POST, DELETE, PUT, GET and limits
            // counting to these four. Each HashSet counts a pattern once, however many mappings
            // share it.
            Map<RequestMethod, Set<String>> methods = new LinkedHashMap<>();
            methods.put(RequestMethod.POST, new HashSet<>());
            methods.put(RequestMethod.DELETE, new HashSet<>());
            methods.put(RequestMethod.PUT, new HashSet<>());
            methods.put(RequestMethod.GET, new HashSet<>());

            Map<RequestMappingInfo, HandlerMethod> handlerMethods = handlerMapping.getHandlerMethods();
            for (RequestMappingInfo mappingInfo : handlerMethods.keySet()) {
                Set<RequestMethod> requestMethods = mappingInfo.getMethodsCondition().getMethods();
                Set<String> patternValues = mappingInfo.getPatternValues();
                // Example: a mapping for GET and POST on /a and /b adds both paths to both sets. A
                // PATCH-only mapping fails containsKey, and a mapping with no method condition has
                // an empty set, so neither is counted.
                requestMethods.stream().filter(methods::containsKey).forEach(requestMethod -> patternValues.forEach(directPath -> methods.get(requestMethod).add(directPath)));
            }

            // Produces text such as POST=3, DELETE=1, PUT=2, GET=10.
            String method = methods.entrySet().stream().map(entry -> entry.getKey().name() + '=' + entry.getValue().size()).collect(Collectors.joining(", "));
            logger.info(AnsiOutput.toString(AnsiColor.BRIGHT_BLUE, method));
        } catch (Exception e) {
        }
    }
    
    private void saveAsFile(Map<RequestMethod, Set<String>> methods) throws IOException {
        String app = applicationContext.getEnvironment().getProperty("spring.application.name");
        Writer writer = new OutputStreamWriter(Files.newOutputStream(Paths.get(app + ".txt")));

        for (Map.Entry<RequestMethod, Set<String>> entry : methods.entrySet()) {
            List<String> paths = entry.getValue().stream().sorted().collect(Collectors.toList());
            for (String path : paths) {
                writer.write(String.format("%-6s %s\n", entry.getKey(), path));
            }
        }

        writer.close();
    }
}
