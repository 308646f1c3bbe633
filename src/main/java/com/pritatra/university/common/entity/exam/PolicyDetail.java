/*
 * Plain data holder for one news item's reaction state: three int counters, a String id and three
 * int flags that the field comments define as 0 or 1. Each setter stores its argument unchecked.
 * Nothing ties a flag to its counter, so keeping the 0/1 range and the counters in step is up to
 * the caller.
 */
package com.pritatra.university.common.entity.exam;

public class PolicyDetail {

    /**
     * 踩数
     */
    private int downCount;

    /**
     * 新闻ID
     */
    private String newsId;

    /**
     * 支持数
     */
    private int upCount;

    /**
     * 点赞数
     */
    private int likeCount;

    /**
     * 是否点赞，0：未点赞，1：已点赞
     */
    private int up;
    /**
     * 是否已收藏，0：未收藏，1：已收藏
     */
    private int favorite;
    /**
     * 是否踩，0：未踩，1：已踩
     */
    private int down;

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getUp() {
        return up;
    }

    /**
     * Only stores the flag. upCount keeps its old value, so a caller that toggles this flag
     * updates the counter separately.
     */
    public void setUp(int up) {
        this.up = up;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getDown() {
        return down;
    }

    /**
     * Like up, this stores the flag alone and leaves downCount as it was.
     */
    public void setDown(int down) {
        this.down = down;
    }
}
