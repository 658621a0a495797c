// Stand-in for the Weibo SDK's WeiboMultiMessage (obfuscated com.sina.weibo.sdk.api.b).
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public class b implements Serializable {
    /** textObject */
    public TextObject a;
    /** imageObject */
    public ImageObject b;
    /** mediaObject */
    public WebpageObject c_3;
}
