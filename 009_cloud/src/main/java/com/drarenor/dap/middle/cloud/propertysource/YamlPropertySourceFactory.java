package com.drarenor.dap.middle.cloud.propertysource;

import java.io.IOException;
import java.util.List;

import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.DefaultPropertySourceFactory;
import org.springframework.core.io.support.EncodedResource;

/**
 * Lets {@code @PropertySource} read a YAML file.
 */
public class YamlPropertySourceFactory extends DefaultPropertySourceFactory {

    @Override
    public PropertySource<?> createPropertySource(String name, EncodedResource resource) throws IOException {
        String sourceName = name != null ? name : resource.getResource().getFilename();
        // The name test uses the given name when there is one, else the file name, so a given name
        // "app" sends even app.yml to the default loader.
        if (!resource.getResource().exists() || sourceName == null || !sourceName.matches(".*\\.ya?ml$")) {
            return super.createPropertySource(name, resource);
        }
        List<PropertySource<?>> sources = new YamlPropertySourceLoader().load(sourceName, resource.getResource());
        // Only the first YAML document becomes the source; later documents in the file are
        // dropped.
        return sources.get(0);
    }
}
