package com.drarenor.dap.nest.kernel.core.util.io.net.http;

import com.drarenor.dap.nest.kernel.core.util.io.net.http.meta.JaHttpMethodEnum;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class DwHttpRequest {
    private String url;
    private Map<String, String> headers;
    /**
     * A request built without method is a GET.
     */
    @Builder.Default
    private JaHttpMethodEnum method = JaHttpMethodEnum.GET;
    private String body;
}
