/*
 * Called once an ad backend or channel finishes setting up, with the outcome.
 */
package com.orange.core;

// 初始化结果回调
public interface ViooInitListener {
    void initResult(boolean success);
}
