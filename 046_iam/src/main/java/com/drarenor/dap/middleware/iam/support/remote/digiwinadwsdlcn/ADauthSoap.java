/*
 * Remote port contract for the SOAP service: the account-check and mail-lookup calls take a
 * request XML string, all four return the reply as a string, and call failures surface as
 * RemoteException.
 */
package com.drarenor.dap.middleware.iam.support.remote.digiwinadwsdlcn;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ADauthSoap extends Remote {

    /**
     * 驗證使用者資料正確性
     */
    String check_Account(String requestXML) throws RemoteException;

    /**
     * 查詢使用者資料
     */
    String getInfo_ByMail(String requestXML) throws RemoteException;

    /**
     * 查詢網路連線
     */
    String test() throws RemoteException;

    /**
     * 查詢網路服務
     */
    String serviceTest() throws RemoteException;
}
