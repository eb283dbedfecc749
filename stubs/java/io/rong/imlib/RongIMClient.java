// Stand-in for RongCloud IMLib's RongIMClient: only its ErrorCode enum, named by send callbacks.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
    }
}
