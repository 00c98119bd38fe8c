package com.drarenor.dap.nest.kernel.core.rpc.meta;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A call of a {@code @DwRpcClient} interface method, as it travels to the provider.
 */
@Getter
@Setter
public class DwRpcClientMethod implements Serializable {
    /**
     * Both sides must agree on this value, or deserialization fails.
     */
    private static final long serialVersionUID = 1L;

    private String declaringClassName;
    private String methodName;
    /**
     * Names, not classes, so the provider can pick the overload by name.
     */
    private String[] parameterTypeNames;
    private Object[] parameterArray;
}
