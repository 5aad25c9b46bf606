/*
 * TimeoutGuard calls onTimeout when its 8-second timer expires.
 */
package com.mivinex.plug.device;

/**
 * 超时监听
 */
public interface TimeoutListener {
    void onTimeout();
}
