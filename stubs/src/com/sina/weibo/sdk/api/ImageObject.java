// Stand-in for the Weibo SDK's ImageObject (image of a Weibo post).
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public class ImageObject implements Serializable {
    /** imageData */
    public byte[] g;
    /** imagePath */
    public String h;
}
