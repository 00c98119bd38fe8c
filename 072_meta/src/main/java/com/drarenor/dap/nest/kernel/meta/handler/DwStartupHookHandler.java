package com.drarenor.dap.nest.kernel.meta.handler;

import com.drarenor.dap.nest.kernel.meta.JaOrder;

/**
 * the startup hook is a way to tell the nest-core when to using the {@link com.drarenor.dap.nest.kernel.DwKernel} only
 * if the kernel is ready to using, this hook can help to prepare some index work before the kernel ready to using
 * <br/>
 * <br/>for example:
 * <pre>
 * &#064;Component
 * &#064;DwStartupHook
 * public class NestStartupHook implements DwStartupHookHandler {
 *     &#064;Autowired
 *     private DwKernel dwKernel;
 *
 *     &#064;Override
 *     public void start(){
 *          //init and build you spring container below
 *          //....
 *          //must run almost the end of the start() method, so the spring container has been created
 *          dwKernel.init(ac);
 *     }
 *}
 * </pre>
 * {@link com.drarenor.dap.nest.kernel.NestAC#init(ApplicationContext applicationContext)}
 */
@FunctionalInterface
public interface DwStartupHookHandler extends JaOrder {

    /**
     * Per the example above, kernel init should come near the end of start(), after the
     * application context exists; order() ranks hooks.
     */
    void start();

}
