/*
 * Groups entities into SQL statements of at most num entries, writing a "when sid = … then '…'"
 * line per entity under the caller's prefix and closing each statement with a sid IN list.
 */
package com.drarenor.dap.middleware.cac.util;

import com.drarenor.dap.middleware.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SqlUtil {
  /**
   * @param num 每条语句包含的条数
   */
  public static List<String> packageSql(String prefix, List<? extends BaseEntity> values, int num) {
    List<String> results = new ArrayList<>();

    List<Long> sids = new ArrayList<>();
    int i = 0;
    StringBuilder batchSql = new StringBuilder();
    for (BaseEntity entity : values) {
      // num must be positive, since i % num throws when num is zero.
      if (i % num == 0) {
        batchSql.append(prefix);
        batchSql.append("\n");
      }
      batchSql.append("when sid = ").append(entity.getSid()).append(" then '").append(entity.getHash()).append("'");
      batchSql.append("\n");
      sids.add(entity.getSid());

      // 达到num条一条语句
      i++;
      if (i % num == 0) {
        // The trailing newline is dropped before closing, then the buffer and sids are cleared for
        // the next chunk.
        batchSql.deleteCharAt(batchSql.length() - 1);
        batchSql.append("\nend\nwhere sid in ");
        batchSql.append(sids.stream().map(String::valueOf).collect(Collectors.joining(",", "(", ")")));
        batchSql.append(";");
        results.add(batchSql.toString());
        batchSql.delete(0, batchSql.length());
        sids.clear();
      }
    }
    // 剩余部分组成一个sql
    if (i % num != 0) {
      batchSql.deleteCharAt(batchSql.length() - 1);
      batchSql.append("\nend\nwhere sid in ");
      batchSql.append(sids.stream().map(String::valueOf).collect(Collectors.joining(",", "(", ")")));
      batchSql.append(";");
      results.add(batchSql.toString());
      sids.clear();
    }

    return results;
  }
}
