/*
 * Builds two lookup tables, once when the class loads, that give a base URI for every pairing of
 * deploy area and common code. One table holds the public form and the other the local form. The
 * static block creates both maps and then calls refresh, which loops over every enum value and
 * fills them from getUri and getLocalUri. The two getters agree for the Local, Develop and Ground
 * areas and differ only in their final fallback.
 */
package com.drarenor.dap.middleware.util;

import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnvUtils {

    /**
     * Keyed by area, then by code. LinkedHashMap keeps both levels in enum declaration order.
     */
    public static final Map<DeployAreaEnum,Map<CommonCode,String>> MIDDLE_URI;
    public static final Map<DeployAreaEnum,Map<CommonCode,String>> MIDDLE_LOCAL_URI;

    static {
        MIDDLE_URI = new LinkedHashMap<>();
        MIDDLE_LOCAL_URI = new LinkedHashMap<>();
        // This must come after both assignments, or refresh would put entries into null maps.
        refresh();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("MIDDLES = " + EnvUtils.MIDDLE_URI);
    }

    /**
     * Builds a fresh inner map for each area, so the tables end up with one entry per area-code
     * pair, for example 3 areas × 4 codes giving 12 URIs per table.
     */
    private static void refresh(){
        for (DeployAreaEnum deploy: DeployAreaEnum.values()) {
            Map<CommonCode,String> areas = new LinkedHashMap<>();
            Map<CommonCode,String> localAreas = new LinkedHashMap<>();
            for ( CommonCode common : CommonCode.values()) {
                areas.put(common,getUri(common,deploy));
                localAreas.put(common,getLocalUri(common,deploy));
            }
            MIDDLE_URI.put(deploy,areas);
            MIDDLE_LOCAL_URI.put(deploy,localAreas);
        }
    }


    /**
     * 获取middle uri
     * @param middle
     * @param deploy
     * @return
     */
    public static String getUri(CommonCode middle,DeployAreaEnum deploy) {

        if (DeployAreaEnum.Local == deploy)
            return String.format("http://localhost:%s", middle.port());
        if (DeployAreaEnum.Develop == deploy) {
            // In Develop, IAM gets a fixed port instead of its own port().
            if (CommonCode.IAM == middle)
                return "http://172.16.2.141:32511";
            return String.format("http://172.16.2.141:%s", middle.port());
        }
        // Ground maps to an empty string rather than null, so table lookups for it return "".
        if (DeployAreaEnum.Ground == deploy)
            return "";


      return  String.format("https://%s%s.appcloud.%s.example", middle.getPath(), deploy.area(), deploy.domain());
    }

    /**
     * 获取middle uri
     * @param middle
     * @param deploy
     * @return
     */
    public static String getLocalUri(CommonCode middle,DeployAreaEnum deploy) {

        if (DeployAreaEnum.Local == deploy)
            return String.format("http://localhost:%s", middle.port());
        if (DeployAreaEnum.Develop == deploy) {
            if (CommonCode.IAM == middle)
                return "http://172.16.2.141:32511";
            return String.format("http://172.16.2.141:%s", middle.port());
        }
        if (DeployAreaEnum.Ground == deploy)
            return "";


        // Unlike getUri, this uses plain http and the appcloudlocal host segment.
        return  String.format("http://%s%s.appcloudlocal.%s.example", middle.getPath(), deploy.area(), deploy.domain());
    }

}
