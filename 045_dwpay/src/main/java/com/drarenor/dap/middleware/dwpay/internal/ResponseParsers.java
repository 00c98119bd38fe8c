/*
 * Parsers that turn a raw service response into SDK model objects, held as shared stateless
 * instances. The pay, query and close parsers read the body as JSON into an envelope with code,
 * success, message and an encrypted data string, then decrypt data with the app secret that
 * DwPayOperation stored on the response. The MPG parser maps the body straight to TradeResult.
 * Every parser closes the response in a finally block whatever the outcome, and wraps any
 * exception in ResponseParseException, which DwPayOperation turns into a DwPayException.
 */
package com.drarenor.dap.middleware.dwpay.internal;

import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.domain.StdDataEncrypt;
import com.drarenor.dap.middleware.dwpay.common.comm.ResponseMessage;
import com.drarenor.dap.middleware.dwpay.common.parser.ResponseParseException;
import com.drarenor.dap.middleware.dwpay.common.parser.ResponseParser;
import com.drarenor.dap.middleware.dwpay.common.utils.DwPayUtils;
import com.drarenor.dap.middleware.dwpay.model.TradeInfo;
import com.drarenor.dap.middleware.dwpay.model.TradeResult;
import com.drarenor.dap.middleware.util.JsonUtils;

/**
 * 原生响应消息转换为用户所需响应对象
 */
public final class ResponseParsers {

    /**
     * None of these parsers has fields, so a single instance of each can serve every call.
     */
    public static final TradePayResponseParser tradePayResponseParser = new TradePayResponseParser();

    public static final TradeQueryResponseParser tradeQueryResponseParser = new TradeQueryResponseParser();

    public static final TradeCloseResponseParser tradeCloseResponseParser = new TradeCloseResponseParser();

    public static final TradeMqgResponseParser tradeMqgResponseParser = new TradeMqgResponseParser();

    /**
     * 转换支付结果的返回体
     */
    public static final class TradePayResponseParser implements ResponseParser<TradeResult> {
        @Override
        public TradeResult parse(ResponseMessage response) throws ResponseParseException {
            try {
                TempResponse result = JsonUtils.jsonToObj(response.getContent(), TempResponse.class);
                TradeResult tradeResult = new TradeResult();
                tradeResult.setCode(result.getCode());
                tradeResult.setSuccess(result.getSuccess());
                tradeResult.setMessage(result.getMessage());
                //解密数据
                if (StrUtils.isNotEmpty(result.getData())) {
                    // The decrypted plaintext is stored as a string, not mapped to an object. The
                    // app secret is the key, so it must be set on the response before parse is
                    // called.
                    String data = AES.decryptIvCBC(result.getData(), response.getAppSecret());
                    tradeResult.setData(data);
                }
                return tradeResult;
            } catch (Exception e) {
                // Catching Exception also covers runtime failures such as a wrong key or malformed
                // JSON, so callers see only one exception type.
                throw new ResponseParseException(e.getMessage(), e);
            } finally {
                // The response is closed here even when doOperation kept it open, so its content
                // cannot be read again after parse returns.
                DwPayUtils.safeCloseResponse(response);
            }
        }
    }

    /**
     * 转换查询结果的返回体
     */
    public static final class TradeQueryResponseParser implements ResponseParser<TradeInfo> {
        @Override
        public TradeInfo parse(ResponseMessage response) throws ResponseParseException {
            try {
                TempResponse result = JsonUtils.jsonToObj(response.getContent(), TempResponse.class);
                // Missing or empty data gives null rather than an empty TradeInfo, and the
                // envelope's code, success and message are not returned in that case.
                if (!StrUtils.isNotEmpty(result.getData())) {
                    return null;
                }
                String data = AES.decryptIvCBC(result.getData(), response.getAppSecret());
                // Unlike the pay and close parsers, the decrypted text is itself JSON and is
                // mapped to TradeInfo.
                return JsonUtils.jsonToObj(data, TradeInfo.class);
            } catch (Exception e) {
                throw new ResponseParseException(e.getMessage(), e);
            } finally {
                DwPayUtils.safeCloseResponse(response);
            }
        }
    }

    /**
     * Follows the same steps as the pay parser: the envelope fields are copied and data is
     * decrypted to plain text when present.
     */
    public static final class TradeCloseResponseParser implements ResponseParser<TradeResult> {
        @Override
        public TradeResult parse(ResponseMessage response) throws ResponseParseException {
            try {
                TempResponse result = JsonUtils.jsonToObj(response.getContent(), TempResponse.class);
                TradeResult tradeResult = new TradeResult();
                tradeResult.setCode(result.getCode());
                tradeResult.setSuccess(result.getSuccess());
                tradeResult.setMessage(result.getMessage());
                //解密数据
                if (StrUtils.isNotEmpty(result.getData())) {
                    String data = AES.decryptIvCBC(result.getData(), response.getAppSecret());
                    tradeResult.setData(data);
                }
                return tradeResult;
            } catch (Exception e) {
                throw new ResponseParseException(e.getMessage(), e);
            } finally {
                DwPayUtils.safeCloseResponse(response);
            }
        }
    }

    public static final class TradeMqgResponseParser implements ResponseParser<TradeResult> {
        @Override
        public TradeResult parse(ResponseMessage response) throws ResponseParseException {
            try {
                // No envelope and no decryption are used here; any data field is taken exactly as
                // the service sent it.
                return JsonUtils.jsonToObj(response.getContent(), TradeResult.class);
            } catch (Exception e) {
                throw new ResponseParseException(e.getMessage(), e);
            } finally {
                DwPayUtils.safeCloseResponse(response);
            }
        }
    }

    /**
     * Fixes the envelope's data type to String so that JSON mapping has a concrete class to
     * instantiate.
     */
    private static class TempResponse extends StdDataEncrypt<String> {
    }

}
