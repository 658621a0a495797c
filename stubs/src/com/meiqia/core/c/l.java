// Stand-in for the Meiqia SDK's OnInitCallback (obfuscated com.meiqia.core.c.l).
package com.meiqia.core.c;

public interface l {
    /** onSuccess(clientId) */
    void a(String clientId);

    /** onFailure(code, message) */
    void a(int code, String message);
}
