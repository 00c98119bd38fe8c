/*
 * Pulls the "message" field out of an error string that is either a bare JSON object or has a JSON
 * object after an "Internal Server Error:" marker. When the marker is present, the object is cut
 * out from the first '{' to the last '}'. Jackson then parses it and reads the field. Every
 * failure path logs and returns the empty string, so callers never receive an exception. main runs
 * the method on a sample string.
 */
package com.drarenor.dap.middleware.omc.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提取JSON字符串中的错误消息(message字段)
 * 
 */
public class ErrorMessageExtractor {
    private static final Logger logger = LoggerFactory.getLogger(ErrorMessageExtractor.class);
    
    private static final String EMPTY_RESULT = "";
    
    /**
     * 提取JSON字符串中的错误消息
     * 
     * @param fullErrorString 包含错误信息的字符串（可能包含前缀和JSON）
     * @return 提取出的错误消息，如果没有则返回空字符串
     */
    public static String extractMessage(String fullErrorString) {
        try {
            // 检查输入字符串是否为空
            if (fullErrorString == null || fullErrorString.isEmpty()) {
                logger.error("输入字符串为空");
                return EMPTY_RESULT;
            }
            
            // jsonPart is assigned on both branches below, either a cut-out span or the whole
            // input.
            String jsonPart;
            
            // 检查字符串是否包含"Internal Server Error:"前缀
            if (fullErrorString.contains("Internal Server Error:")) {
                // 定位第一个"{"的位置
                int jsonStartIndex = fullErrorString.indexOf('{');
                
                // The marker is present but no object follows it, so there is nothing to parse.
                if (jsonStartIndex == -1) {
                    logger.error("在输入字符串中未找到JSON对象");
                    return EMPTY_RESULT;
                }
                
                // 定位最后一个"}"的位置
                int jsonEndIndex = fullErrorString.lastIndexOf('}');
                // Taking the first '{' through the last '}' keeps nested objects whole and drops
                // text around them. In the sample, the quote before the opening brace and the
                // quote after the closing brace are excluded.
                if (jsonEndIndex == -1 || jsonEndIndex < jsonStartIndex) {
                    logger.error("输入字符串中的JSON格式无效");
                    return EMPTY_RESULT;
                }
                
                // 提取JSON部分
                jsonPart = fullErrorString.substring(jsonStartIndex, jsonEndIndex + 1);
                logger.debug("提取的JSON部分: {}", jsonPart);
            } else {
                // 如果没有前缀，尝试直接解析整个字符串
                jsonPart = fullErrorString;
                // Without the marker the whole string must be valid JSON. Otherwise readTree
                // throws, and the IOException branch returns empty.
                logger.debug("未检测到前缀，使用完整字符串作为JSON");
            }
            
            // 使用Jackson解析JSON
            ObjectMapper objectMapper = new ObjectMapper();
            // A new ObjectMapper is created for each call instead of being shared.
            JsonNode rootNode = objectMapper.readTree(jsonPart);
            
            // 查找message字段
            if (rootNode.has("message")) {
                // asText converts non-text values to their text form, so a numeric message comes
                // back as digits and a JSON null comes back as "null".
                String message = rootNode.get("message").asText();
                logger.info("成功提取错误消息: {}", message);
                return message;
            } else {
                logger.warn("未在JSON中找到message字段");
                return EMPTY_RESULT;
            }
            
        } catch (IOException e) {
            // Jackson's parse exceptions extend IOException, so malformed JSON ends here.
            logger.error("解析JSON时出错: {}", e.getMessage());
            return EMPTY_RESULT;
        } catch (Exception e) {
            // Catches any other runtime failure and logs the stack trace, keeping the no-throw
            // contract.
            logger.error("意外错误: {}", e.getMessage(), e);
            return EMPTY_RESULT;
        }
    }
    
    /**
     * 示例用法
     */
    public static void main(String[] args) {
        String fullErrorString = "500 Internal Server Error: \"{\"timestamp\": \"2025-03-18 16:43:52\", \"code\": 500, \"message\": \"授权用户失败，总U数5，当前U数1\", \"path\": \"/api/cac/v3/authorizations\", \"success\": false, \"sourceId\": \"CAC\", \"errorType\": \"Business\", \"errorCode\": \"20000\", \"errorMessage\": \"授权用户失败，总U数5，当前U数1\", \"expId\": \"9b8cfeec537b489a86a8f800ddefc9a7\", \"errorInstructors\": {}}\"";
        logger.info("开始处理错误字符串");
        String message = extractMessage(fullErrorString);
        
        // An empty result is treated as failure, so a genuinely empty message cannot be told apart
        // from a failed extraction.
        if (!message.equals(EMPTY_RESULT)) {
            logger.info("提取结果: {}", message);
        } else {
            logger.error("无法提取错误消息，返回空结果");
        }
    }
}
