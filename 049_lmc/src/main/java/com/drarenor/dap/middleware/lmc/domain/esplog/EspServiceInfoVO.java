package com.drarenor.dap.middleware.lmc.domain.esplog;

import java.util.Map;
import java.util.Objects;

import lombok.Data;

/**
 * The called service as the digi-service header describes it.
 */
@Data
public class EspServiceInfoVO {

    private String product;
    private String version;
    private String ip;
    private String id;
    private String uid;
    private String name;

    /**
     * Anything but a Map leaves every field null. Within a Map, a missing or null key gives "".
     */
    public EspServiceInfoVO(Object info) {
        if (info instanceof Map) {
            Map<?, ?> infoMap = (Map<?, ?>) info;
            this.product = text(infoMap.get("prod"));
            this.version = text(infoMap.get("ver"));
            this.ip = text(infoMap.get("ip"));
            this.id = text(infoMap.get("id"));
            this.uid = text(infoMap.get("uid"));
            this.name = text(infoMap.get("name"));
        }
    }

    /**
     * Non-null values go through toString, so a number 8080 becomes "8080".
     */
    private static String text(Object value) {
        return Objects.toString(value, "");
    }
}
