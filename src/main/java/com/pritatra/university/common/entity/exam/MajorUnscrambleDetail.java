/*
 * Detail of one unscramble article as read from a reply: the majors it covers, as MajorInfo items,
 * and one video given by its URL, width and height.
 */
package com.pritatra.university.common.entity.exam;

import java.util.List;

/**
 * The detail of a major unscramble article: its majors and its video.
 */
public class MajorUnscrambleDetail
{
    private List<MajorInfo> majorList;
    private String videoUrl;
    private float videoWidth;
    private float videoHeight;

    public MajorUnscrambleDetail()
    {
    }

    /**
     * Returns the held list itself, so a caller's changes show in this object.
     */
    public List<MajorInfo> getMajorList()
    {
        return majorList;
    }

    public String getVideoUrl()
    {
        return videoUrl;
    }

    public float getVideoWidth()
    {
        return videoWidth;
    }

    public float getVideoHeight()
    {
        return videoHeight;
    }
}
