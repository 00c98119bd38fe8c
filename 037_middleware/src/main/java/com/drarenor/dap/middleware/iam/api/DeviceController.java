/*
 * Issues a middleware device id for the calling app. Callers that send the source header describe
 * their own device through the device-type and device-id headers. Other callers are treated as web
 * browsers: the browser name comes from User-Agent, the type is "web" and the id is a fresh random
 * UUID. In both cases the client IP comes from the current AppAuthContextHolder context, and the
 * returned string is built by AuthoredDevice.generateMiddlewareDeviceId.
 */
package com.drarenor.dap.middleware.iam.api;

import cn.hutool.core.lang.UUID;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentUtil;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.domain.StdData;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/device")
public class DeviceController {

    @GetMapping("/id")
    public StdData<String> getDeviceId(
            @RequestAttribute("digi-middleware-auth-app-data") AuthoredSys sys,
            HttpServletRequest request) {
        String source = request.getHeader(DapHttpHeaders.M_SOURCE.getHeader());

        AuthoredDevice device;
        // The IP is read from the per-request auth context, which must already be filled when this
        // handler runs.
        String ip = AppAuthContextHolder.getContext().getClientIP();
        // hasText treats a blank source header the same as a missing one, so such a request takes
        // the browser path.
        if (StringUtils.hasText(source)) {
            String deviceType = request.getHeader(DapHttpHeaders.M_DEVICE_TYPE.getHeader());
            String deviceId = request.getHeader(DapHttpHeaders.M_DEVICE_ID.getHeader());
            device = new AuthoredDevice(source, sys.getId(), deviceType, deviceId, ip);
        } else {
            String userAgentString = request.getHeader("User-Agent");
            UserAgent userAgent = UserAgentUtil.parse(userAgentString);
            String browserName = userAgent.getBrowser().getName();
            // A new UUID in 32-character form without hyphens, so a browser gets a different id on
            // every call.
            String uuid = UUID.fastUUID().toString(true);
            device = new AuthoredDevice("web", sys.getId(), browserName, uuid, ip);
        }
        String deviceIdHeaderVal = device.generateMiddlewareDeviceId();
        return StdData.ok(deviceIdHeaderVal);
    }
}
