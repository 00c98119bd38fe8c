/*
 * Splits value lists into SQL statements of at most 1024 values each, and appends text to a file
 * on disk.
 */
package com.drarenor.dap.middleware.iam.util;

import cn.hutool.core.io.IoUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据静态的sql和一组值，按照每1024个拼一条成新的sql。
 *
 */
public class SqlUtil {
	
	private static final Logger log = LoggerFactory.getLogger(SqlUtil.class);
	private static final int LEN = 1024;
	
    /**
     * @param mapSql   静态sql
     * @param mapValue 每条静态sql对应的一组值
     * @return 拼成每1024个一条的很多个sql
     */
    public static List<String> packageSql(Map<String, String> mapSql, Map<String, List<String>> mapValue) {
    	
    	List<String> results = new ArrayList<>();
    	
		// Each key of mapValue names its statement head in mapSql. A key missing there makes
		// StringBuilder append the text "null".
		for (Map.Entry<String, List<String>> entry : mapValue.entrySet()) {
			
			int i = 0;
			
			StringBuilder batchSql = new StringBuilder();
			
			for (String value : entry.getValue()) {
				
				// Each batch starts with the head on its own line. For example, 2500 values yield
				// batches of 1024, 1024 and 452.
				if(i % LEN == 0) {
					
					batchSql.append(mapSql.get(entry.getKey()));
			        batchSql.append("\n");
				}
				
				batchSql.append(value);
				batchSql.append("\n");
		        i++;
		        
		        if(i % LEN == 0) {
		        	
		        	// The two deletions remove the final line feed and the last character of the
		        	// last value before ";" closes the statement.
		        	batchSql.deleteCharAt(batchSql.length() - 1);
			        batchSql.deleteCharAt(batchSql.length() - 1);
			        batchSql.append(";");
			        results.add(batchSql.toString());
			        batchSql.delete(0, batchSql.length());
		        }
			}
			
			// 剩余不足一批的部分
			if (batchSql.length() > 0) {
				// After an exact multiple of 1024 the builder was just cleared, so 2048 values
				// give two statements and no empty third. An empty list gives none.
				batchSql.deleteCharAt(batchSql.length() - 1);
		        batchSql.deleteCharAt(batchSql.length() - 1);
		        batchSql.append(";");
		        results.add(batchSql.toString());
			}
		}
		
		return results;    	
    }

    /**
     * Appends content to a fixed file, creating it first if absent. Any exception is printed and
     * not passed to the caller.
     */
    public static void write(String content) {

		// 内容写入
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			// true = append file
			File file = new File("C:\\Users\\lenovo\\Desktop\\result.sql");
			
			if (!file.exists()) {
				boolean created = file.createNewFile();
				if(!created) {
					log.error("named file already exists");
				}
			}

			fw = new FileWriter(file.getAbsoluteFile(), true);
			bw = new BufferedWriter(fw);
			bw.write(content);

			bw.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtil.close(fw);
			IoUtil.close(bw);
		}
	}
}
