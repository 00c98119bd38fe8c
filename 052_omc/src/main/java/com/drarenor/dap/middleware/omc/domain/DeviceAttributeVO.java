package com.drarenor.dap.middleware.omc.domain;

import com.drarenor.dap.middleware.util.JsonUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import org.springframework.util.StringUtils;

/**
 * The kind and area of a cloud device, read from its strategy's custom attributes.
 */
public class DeviceAttributeVO {

    private String kind;
    private String area;

    /**
     * Reads the "kind" and "area" attributes from the JSON list of custom attributes; a blank or
     * unreadable text gives an empty result.
     */
    public static DeviceAttributeVO parseDeviceAttributes(String customAttributes) {
        DeviceAttributeVO result = new DeviceAttributeVO();
        if (!StringUtils.hasText(customAttributes)) {
            return result;
        }
        try {
            // Ids other than kind and area are ignored. A repeated id keeps its last value.
            for (CustomAttributeVO attribute : JsonUtils.jsonToObj(customAttributes, new TypeReference<List<CustomAttributeVO>>() {
            })) {
                if ("kind".equals(attribute.getId())) {
                    result.setKind(attribute.getValue());
                } else if ("area".equals(attribute.getId())) {
                    result.setArea(attribute.getValue());
                }
            }
        } catch (Exception e) {
            // A failure while reading returns whatever was set before it, so a result may hold
            // only kind or be empty.
            return result;
        }
        return result;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
