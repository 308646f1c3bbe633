package com.pritatra.university.common.entity;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

import java.io.Serializable;

/**
 * An ad (start-up, banner, bottom or major page). The start-up ad is kept in its table,
 * where update() writes it by its imageUrl.
 */
public class AdInfo extends SugarRecord implements Serializable
{
    @Unique
    private String imageUrl;
    private String url;
    private String title;
    // Where the downloaded image is kept; set on the device, not sent by the server.
    private String localPath;
    // Seconds the start-up countdown runs.
    private int showTime;
    // 0 means the ad may be shown.
    private int status;
    private boolean skip;

    public AdInfo()
    {
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getTitle()
    {
        return title;
    }

    public String getLocalPath()
    {
        return localPath;
    }

    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public int getShowTime()
    {
        return showTime;
    }

    public int getStatus()
    {
        return status;
    }

    public boolean isSkip()
    {
        return skip;
    }
}
