/*
 * Declares one operation that registers a host, given by uid, prod, ip and id, under a list of
 * service names.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai;

import java.util.List;

/**
 * @description: 注册eai服务
 */
public interface EaiServiceRegisterService {

    void registerService(String uid, String prod, String ip,String id ,List<String> serviceNames);

}
