/*
 * Buffers traced HTTP exchanges in memory and flushes them in batches of HTTP_TRACK_CAPACITY. add
 * pushes a full buffer to LmcHttpTrackService on the httpTrackExecutor pool, getAll drains the
 * buffer, and findAll only peeks; all three lock the same list.
 */
package com.drarenor.dap.middle.gateway.service.track.http;

import com.drarenor.dap.middle.gateway.constant.GatewayConstants;
import com.drarenor.dap.middle.gateway.service.track.LmcHttpTrackService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

/**
 * save http log data
 */
@Service
public class InMemoryHttpTrackRepository implements HttpTrackRepository {

    private static final Logger logger = LoggerFactory.getLogger(InMemoryHttpTrackRepository.class);

    private final List<HttpTrack> traces;

    @Autowired
    private LmcHttpTrackService lmcHttpTrackService;

    @Qualifier("httpTrackExecutor")
    @Autowired
    private ThreadPoolTaskExecutor httpTrackExecutor;

    public InMemoryHttpTrackRepository() {
        this.traces = new LinkedList<>();
    }

    /**
     * find all
     * @return List<HttpTrack>
     */
    @Override
    public List<HttpTrack> findAll() {
        synchronized (traces) {
            return Collections.unmodifiableList(new ArrayList<>(traces));
        }
    }

    /**
     * add to repository
     * @param trace HttpTrack instance
     */
    @Override
    public void add(HttpTrack trace) {
        synchronized (traces) {
            // With a capacity of 100, the 101st add sends the 100 buffered tracks and leaves the
            // list holding just the new one. The copy is needed because the task runs after the
            // lock is released and the list is cleared. If execute throws, for example when the
            // pool rejects the task, the error is logged, the list is not cleared and keeps
            // growing, and each later add tries again.
            if (traces.size() >= GatewayConstants.HTTP_TRACK_CAPACITY) {
                try {
                    List<HttpTrack> httpTracks = new ArrayList<>(traces);
                    httpTrackExecutor.execute(() -> lmcHttpTrackService.save(httpTracks));
                    traces.clear();
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
            traces.add(trace);
        }
    }

    /**
     * get all from repository
     * @return List<HttpTrack>
     */
    @Override
    public List<HttpTrack> getAll() {
        synchronized (traces) {
            // Copy and clear happen under one lock, so no track is both returned here and sent by
            // add.
            List<HttpTrack> httpTracks = new ArrayList<>(traces);
            traces.clear();
            return httpTracks;
        }
    }
}
