/*
 * A push message with a title, a description and a PushContentInfo payload. Each field has a
 * getter and a setter, so it can be filled from parsed data or built by hand.
 */
package com.pritatra.university.common.entity.push;

/**
 * A push message (parsed by fastjson, so it has bean setters).
 */
public class PushInfo
{
    private String title;
    private String desc;
    private PushContentInfo content;

    public PushInfo()
    {
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public PushContentInfo getContent()
    {
        return content;
    }

    public void setContent(PushContentInfo content)
    {
        // Stores the given reference as it is.
        this.content = content;
    }
}
