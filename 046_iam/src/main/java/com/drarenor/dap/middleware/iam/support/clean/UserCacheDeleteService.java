/*
 * An interface with no methods, implemented by UserCacheDeleteServiceImpl as a Spring bean.
 */
package com.drarenor.dap.middleware.iam.support.clean;

public interface UserCacheDeleteService {

}
