// Stand-in for the Meiqia SDK's init callback (obfuscated com.meiqia.core.c.o).
package com.meiqia.core.c;

public interface o {
    /** onSuccess */
    void a();

    /** onFailure(code, message) */
    void a(int code, String message);
}
