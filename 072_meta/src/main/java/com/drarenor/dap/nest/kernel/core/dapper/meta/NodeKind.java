package com.drarenor.dap.nest.kernel.core.dapper.meta;

import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.meta.function.DwFunctionRP;

import lombok.Getter;

/**
 * The kind of a traced node (web, db, redis ...), with how its spans are named and logged.
 */
@Getter
public class NodeKind {

    private final String kind;
    /**
     * An entry node serves a call into this process (web request, RPC provider); the others call out.
     */
    private final boolean entry;
    /**
     * Invocation to node id; without it the node id is the method's full name.
     */
    private DwFunctionRP<String, Object> nodeIdHandler;
    /**
     * Result to what the response log keeps.
     */
    private DwFunctionRP<Object, Object> rspHandler;
    /**
     * Arguments to what the request log keeps.
     */
    private DwFunctionRP<Object[], Object[]> reqArgsHandler;
    /**
     * The id of this kind's span that runs on the thread, for clients that send it on as the parent span id.
     */
    private ThreadLocal<String> spanIdThreadLocal;

    /**
     * Not an entry node: it calls out of the process.
     */
    public NodeKind(String kind) {
        this(kind, false);
    }

    public NodeKind(String kind, boolean entry) {
        this.kind = kind;
        this.entry = entry;
    }

    public NodeKind buildNodeIdHandler(DwFunctionRP<String, Object> nodeIdHandler) {
        this.nodeIdHandler = nodeIdHandler;
        return this;
    }

    public NodeKind buildRspHandler(DwFunctionRP<Object, Object> rspHandler) {
        this.rspHandler = rspHandler;
        return this;
    }

    public NodeKind buildReqArgsHandler(DwFunctionRP<Object[], Object[]> reqArgsHandler) {
        this.reqArgsHandler = reqArgsHandler;
        return this;
    }

    /**
     * Only kinds built with this track their running span. Others leave spanIdThreadLocal null,
     * and DwDapper skips it.
     */
    public NodeKind buildSpanIdThreadLocal() {
        this.spanIdThreadLocal = new ThreadLocal<>();
        return this;
    }

    /**
     * The parent id to send on is this kind's running span when set, else the thread's MDC parent
     * span id; it may be null.
     */
    public String transmitSpanId() {
        String spanId = null == spanIdThreadLocal ? null : spanIdThreadLocal.get();
        return null == spanId ? DwMDC.getParentSpanId() : spanId;
    }

    /**
     * Shared instances: handlers built on one apply to every user of that constant.
     */
    public static class Constant {
        public static final NodeKind RestTemplate = new NodeKind("restTemplate");
        public static final NodeKind Db = new NodeKind("db");
        public static final NodeKind Redis = new NodeKind("redis");

        private Constant() {
        }
    }
}
