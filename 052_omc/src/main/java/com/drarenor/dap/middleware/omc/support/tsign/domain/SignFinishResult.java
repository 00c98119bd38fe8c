/*
 * Converts a finished-signing response into a list of docId and docUrl pairs, one pair per row of
 * the response data.
 */
package com.drarenor.dap.middleware.omc.support.tsign.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 合同完成签章的结果
 */
public class SignFinishResult extends BaseTsign {

  public List<SignFinishInfo> getSignFinishInfos() {
    // Error checking runs before the data is inspected, so a failed response is handled by
    // BaseTsign before any conversion.
    this.checkHasError();
    // An empty list yields an empty result; any data that is not a List triggers the
    // RuntimeException below.
    if (this.getData() instanceof List) {
      // Unchecked cast: each row is assumed to be a map with string values, and a missing key
      // leaves the matching field null.
      List<Map<String, String>> data = (List) this.getData();
      List<SignFinishInfo> results = new ArrayList();
      data.forEach((row) -> {
        SignFinishInfo signFinishInfo = new SignFinishInfo();
        signFinishInfo.docId = row.get("docId");
        signFinishInfo.docUrl = row.get("docUrl");
        results.add(signFinishInfo);
      });
      return results;
    } else {
      throw new RuntimeException("[GetSignFinishFileRes]API return type error!");
    }
  }

  public static class SignFinishInfo {
    private String docId;
    private String docUrl;

    public String getDocId() {
      return docId;
    }

    public String getDocUrl() {
      return docUrl;
    }
  }
}
