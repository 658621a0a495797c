/*
 * Immutable, serializable holder of the title, description, image string and link for one share,
 * so it can travel as an Intent extra or a Bundle argument.
 */
package com.obrabex.libs.insuranceShare;

import java.io.Serializable;

public class ShareEntity implements Serializable {
    private String _title;
    private String _desc;
    private String _img;
    private String _link;


    public ShareEntity(String title, String desc, String img, String link){
        _title = title;
        _desc = desc;
        _img = img;
        _link = link;
    }

    public String getTitle(){
        return _title;
    }

    public String getDesc(){
        return _desc;
    }

    public String getImg(){
        return _img;
    }

    public String getLink(){
        return _link;
    }
}
