package com.selvenor.http;

/**
 * 上传下载进度监听
 */
public interface ProgressListener {
  /**
   * @param totalSize   长度
   * @param currentSize 当前已上传/下载长度
   * @param done        是否结束
   */
  void onProgress(long totalSize, long currentSize, boolean done);
}
