package com.drarenor.dap.middle.gateway.service.schedule.impl;

import com.drarenor.dap.middle.gateway.constant.GatewayConstants;
import com.drarenor.dap.middle.gateway.service.schedule.TaskService;
import com.drarenor.dap.middle.gateway.service.track.LmcHttpTrackService;
import com.drarenor.dap.middle.gateway.service.track.http.HttpTrack;
import com.drarenor.dap.middle.gateway.service.track.http.HttpTrackRepository;

import java.util.List;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * Sends what the track repository holds every minute, the batches under its capacity included.
 */
@Service
public class TaskServiceImpl implements TaskService {

    private final HttpTrackRepository httpTrackRepository;
    private final LmcHttpTrackService lmcHttpTrackService;

    public TaskServiceImpl(HttpTrackRepository httpTrackRepository, LmcHttpTrackService lmcHttpTrackService) {
        this.httpTrackRepository = httpTrackRepository;
        this.lmcHttpTrackService = lmcHttpTrackService;
    }

    /**
     * fixedRate counts from the start of one run to the start of the next.
     */
    @Override
    @Scheduled(fixedRate = GatewayConstants.HTTP_TRACK_EXECUTE_FIXED_PERIOD)
    public void httpTrack() {
        // Everything getAll returns is sent to LMC in one call.
        List<HttpTrack> httpTracks = httpTrackRepository.getAll();
        // When nothing is held, no call is made to LMC.
        if (!httpTracks.isEmpty()) {
            lmcHttpTrackService.save(httpTracks);
        }
    }
}
