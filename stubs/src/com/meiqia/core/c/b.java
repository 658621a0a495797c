// Stand-in for the Meiqia SDK's simple success/failure callback (obfuscated com.meiqia.core.c.b).
package com.meiqia.core.c;

public interface b {
    /** onSuccess */
    void a();

    /** onFailure(code, message) */
    void a(int code, String message);
}
