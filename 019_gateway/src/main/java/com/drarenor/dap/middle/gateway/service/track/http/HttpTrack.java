/*
 * Holds one traced HTTP exchange: a fixed snapshot of the request and its creation instant, plus
 * the response, duration, user and system, which are filled in later. The constructor captures the
 * request and the time; afterPropertiesSet, called once the exchange finishes, measures the
 * elapsed time and copies the current user and system from UserUtils; setResponse attaches the
 * outcome. The mutable fields are volatile so values written by one thread are visible to another
 * that later reads the track.
 */
package com.drarenor.dap.middle.gateway.service.track.http;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.util.UserUtils;

import java.net.URI;
import java.time.Instant;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;

/**
 * http track content
 */
public class HttpTrack implements InitializingBean {

    /**
     * record timestamp generate instance
     */
    private final Instant timestamp;

    /**
     * http request info
     */
    private final Request request;

    /**
     * http response info
     */
    private volatile Response response;

    /**
     * url execute time
     */
    private volatile Long timeTaken;

    /**
     * user info
     */
    private volatile AuthoredUser user;

    /**
     * sys info
     */
    private volatile AuthoredSys sys;

    /**
     * init
     * @param request request
     */
    public HttpTrack(TraceableRequest request) {
        this.request = new Request(request);
        // The timestamp is the start point for timeTaken, so it is taken at construction, before
        // the exchange is handled.
        this.timestamp = Instant.now();
    }

    public Instant getTimestamp() {
        return timestamp;
    }

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public Long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(Long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public AuthoredUser getUser() {
        return user;
    }

    public void setUser(AuthoredUser user) {
        this.user = user;
    }

    public AuthoredSys getSys() {
        return sys;
    }

    public void setSys(AuthoredSys sys) {
        this.sys = sys;
    }

    /**
     * after properties set
     * init record other info
     */
    @Override
    public void afterPropertiesSet() {
        // Any exception is swallowed, so a track stays usable with whatever fields were set before
        // the failure, for example timeTaken without user or sys.
        try {
            // Elapsed milliseconds from construction to this call; e.g. constructed at epoch
            // millis 1000 and called at 1250 gives 250. If this method is never called, timeTaken,
            // user and sys stay null.
            this.timeTaken = System.currentTimeMillis() - timestamp.toEpochMilli();
            AuthoredUser authoredUser = UserUtils.getAuthoredUser();
            if (authoredUser != null) {
                // Copies into a new instance so later changes to the context's user object do not
                // alter the recorded track; the copy is shallow, by bean properties.
                user = new AuthoredUser();
                BeanUtils.copyProperties(authoredUser, user);
            }
            AuthoredSys authoredSys = UserUtils.getAuthoredSys();
            if (authoredSys != null) {
                sys = new AuthoredSys();
                BeanUtils.copyProperties(authoredSys, sys);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * http reques info(traceable request)
     */
    public final static class Request {

        /**
         * http request method
         */
        private final String method;

        /**
         * http request uri
         */
        private final URI uri;

        /**
         * http request headers
         */
        private final Map<String, String> headers;

        /**
         * http request address
         */
        private final String remoteAddress;

        /**
         * Private, so a Request is only built by HttpTrack from a TraceableRequest; it keeps the
         * values that request returns and never changes them afterwards.
         */
        private Request(TraceableRequest request) {
            this.method = request.getMethod();
            this.uri = request.getUri();
            this.headers = request.getHeaders();
            this.remoteAddress = request.getRemoteAddress();
        }

        public String getMethod() {
            return method;
        }

        public URI getUri() {
            return uri;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public String getRemoteAddress() {
            return remoteAddress;
        }
    }

    /**
     * http response info
     */
    public final static class Response {

        /**
         * http response status
         */
        private final int status;

        /**
         * http response headers
         */
        private final Map<String, String> headers;

        /**
         * The status comes from the argument rather than from the response, so the caller chooses
         * which code is recorded; only the headers are read from the response.
         */
        public Response(TraceableResponse response, int status) {
            this.status = status;
            this.headers = response.getHeaders();
        }

        public int getStatus() {
            return status;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }
}
