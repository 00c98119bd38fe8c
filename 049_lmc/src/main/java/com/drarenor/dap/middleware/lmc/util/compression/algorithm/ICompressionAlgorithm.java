package com.drarenor.dap.middleware.lmc.util.compression.algorithm;

/**
 * Pairs text compression with byte-level decompression. The caller decodes the result of
 * unCompress, and the GZIP implementation uses UTF-8.
 */
public interface ICompressionAlgorithm {
    /**
     * 压缩
     *
     * @param str 原始待压缩字符串
     * @return 压缩后的二进制
     */
    byte[] compress(String str);

    /**
     * 解压
     *
     * @param bytes 压缩后的二进制
     * @return 解压后的二进制
     */
    byte[] unCompress(byte[] bytes);
}
