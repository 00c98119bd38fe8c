package com.drarenor.dap.middle.gateway.service.track.http;

import java.util.List;

/**
 * save http log data
 */
public interface HttpTrackRepository {

    /**
     * find all
     * @return List<HttpTrack>
     */
    List<HttpTrack> findAll();

    /**
     * add to repository
     * @param trace HttpTrack instance
     */
    void add(HttpTrack trace);

    /**
     * get all from repository
     * @return List<HttpTrack>
     */
    List<HttpTrack> getAll();

}
