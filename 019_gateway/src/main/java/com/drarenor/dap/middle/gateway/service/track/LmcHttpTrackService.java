package com.drarenor.dap.middle.gateway.service.track;

import com.drarenor.dap.middle.gateway.constant.GatewayConstants;
import com.drarenor.dap.middle.gateway.service.track.http.HttpTrack;
import com.drarenor.dap.middleware.lmc.LMC;
import com.drarenor.dap.middleware.lmc.internal.BusinessTypeEnum;
import com.drarenor.dap.middleware.lmc.request.SaveEventLog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Sends the recorded API calls to LMC as event logs of the stats centre.
 */
@Service
public class LmcHttpTrackService {

    private final LMC lmcClient;

    /**
     * "dap" is used when spring.application.name is not set.
     */
    @Value("${spring.application.name:dap}")
    private String appName;

    public LmcHttpTrackService(LMC lmcClient) {
        this.lmcClient = lmcClient;
    }

    public void save(List<HttpTrack> httpTracks) {
        // The whole batch goes to LMC in one saveEventLogs call.
        lmcClient.saveEventLogs(httpTracks.stream().map(this::toEventLog).collect(Collectors.toList()));
    }

    private SaveEventLog toEventLog(HttpTrack track) {
        HttpTrack.Request request = track.getRequest();
        SaveEventLog eventLog = new SaveEventLog();
        eventLog.setAppId(GatewayConstants.HTTP_TRACK_CR_STATS_CENTER);
        eventLog.setEventSource(appName);
        eventLog.setEventType(BusinessTypeEnum.OTHER.getValue());
        eventLog.setEventId("HTTP_TRACK");
        // Only the path is used. The query string goes into requestParam instead.
        eventLog.setEventName(request.getMethod() + " " + request.getUri().getPath());
        eventLog.setMethod(request.getMethod());
        eventLog.setRequestUrl(request.getUri().getPath());
        eventLog.setRequestParam(request.getUri().getQuery());
        eventLog.setIp(request.getRemoteAddress());
        // The user and the system may be null. Their fields then stay unset on the event log.
        if (track.getUser() != null) {
            eventLog.setUserId(track.getUser().getUserId());
            eventLog.setUserName(track.getUser().getUserName());
            eventLog.setTenantId(track.getUser().getTenantId());
            eventLog.setTenantName(track.getUser().getTenantName());
        }
        if (track.getSys() != null) {
            eventLog.setSysId(track.getSys().getId());
        }
        // A track without a response gets status 0.
        int status = track.getResponse() == null ? 0 : track.getResponse().getStatus();
        // A status under 400 counts as success. For example, 0, 200 and 302 give 0, while 404 and
        // 500 give 1.
        eventLog.setStatus(status < 400 ? 0 : 1);
        Map<String, Object> content = new LinkedHashMap<>();
        // Epoch milliseconds.
        content.put("timestamp", track.getTimestamp().toEpochMilli());
        content.put("timeTaken", track.getTimeTaken());
        content.put("status", status);
        eventLog.setContent(content);
        return eventLog;
    }
}
