// Stand-in for the Xiaomi push SDK's LoggerInterface (obfuscated com.xiaomi.channel.commonutils.b.a).
package com.xiaomi.channel.commonutils.b;

public interface a {
    /** log(content, throwable) */
    void a(String content, Throwable t);

    /** log(content) */
    void a(String content);
}
