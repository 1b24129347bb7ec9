/*
 * Stand-in for the Xiaomi push SDK's pushed message.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
