/*
 * One toolbox entry, either built in code with an icon resource or parsed from server JSON with an
 * image url and icon 0. It is Parcelable; writeToParcel and CREATOR must keep the same field
 * order: title, icon, image url, url, right content.
 */
package com.elrara.apps.vtr.home.tools;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One toolbox entry: a built-in one carries an icon resource, a server one an image url.
 */
public class ToolsItemEntity implements Parcelable {
    private String title;
    private int iconRes;
    private String imgUrl;
    private String url;
    private String rightContent;

    public ToolsItemEntity(String title, int iconRes, String url) {
        this(title, iconRes, url, null);
    }

    public ToolsItemEntity(String title, int iconRes, String url, String rightContent) {
        this.title = title;
        this.iconRes = iconRes;
        this.url = url;
        this.rightContent = rightContent;
    }

    /**
     * Null when the entry has no title or no url to open: such entries are skipped.
     */
    public static ToolsItemEntity fromJson(JSONObject json) {
        // optString returns an empty string for a missing key, so isEmpty rejects a title or url
        // that is missing or blank.
        String title = json.optString("title");
        String url = json.optString("url");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return null;
        }
        // A server entry gets icon resource 0 and its picture from imgUrl. A missing rightContent
        // becomes an empty string here, whereas the three-argument constructor leaves it null.
        ToolsItemEntity entity = new ToolsItemEntity(title, 0, url, json.optString("rightContent"));
        entity.imgUrl = json.optString("imgUrl");
        return entity;
    }

    public String getTitle() {
        return title;
    }

    public String getRightContent() {
        return rightContent;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIconRes() {
        return iconRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(iconRes);
        dest.writeString(imgUrl);
        dest.writeString(url);
        dest.writeString(rightContent);
    }

    public static final Creator<ToolsItemEntity> CREATOR = new Creator<ToolsItemEntity>() {
        @Override
        public ToolsItemEntity createFromParcel(Parcel in) {
            // Title and icon are read in write order through the constructor. The url is read only
            // after imgUrl, which keeps the parcel's order.
            ToolsItemEntity entity = new ToolsItemEntity(in.readString(), in.readInt(), null);
            entity.imgUrl = in.readString();
            entity.url = in.readString();
            entity.rightContent = in.readString();
            return entity;
        }

        @Override
        public ToolsItemEntity[] newArray(int size) {
            return new ToolsItemEntity[size];
        }
    };
}
