/*
 * Shared string, time and size constants, with nested classes grouping resource use-type and
 * affected-target values; every member is static final and read directly by name.
 */
package com.drarenor.dap.middleware.cac.constant;

import java.time.LocalDateTime;

/**
 * @Description : cac常量
 */
public class CacConstants {
    /**
     * Fixed far-future timestamp, the last second of year 9999.
     */
    public static final LocalDateTime PERMANENT_TIME =  LocalDateTime.of (9999, 12, 31, 23, 59,59);
    public static final String EMPTY_STRING = "";
    public static final String SHIPMENT_ID = "出貨單號";
    public static final String TICKET_ID   = "憑證id";
    public static final String DIGIWINCLOUD_BUCKET_NAME = "digiwincloud";


    public static final String DrarenorCloud = "DrarenorCloud";
    public static final String LANDING_CONSOLE = "landingconsole";
    public static final String DRARENOR_USER = "@drarenor.com";
    public static final String SCHEDULE = "Schedule";
    public static final String DEFAULT_DRARENOR_TENANT_ID = "99990000";
    /**
     * One gibibyte in bytes: 1024*1024 is computed as int, then the trailing 1024L widens the
     * product to long, giving 1073741824, which is boxed to Long.
     */
    public static final Long GB = 1024*1024*1024L;

    /**
     * ResourceUseType
     */
    public class UseType{
      public static final String NORMAL ="正式區";
      public static final String TEST = "測試區";
    }

    /**
     * ResourceAffected
     */
    public class Affected{
      public static final String APP = "app";
    }

}
