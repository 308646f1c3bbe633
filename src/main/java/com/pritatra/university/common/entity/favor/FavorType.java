package com.pritatra.university.common.entity.favor;

/**
 * Favorite stores this as an ordinal, so NO_SET must stay at 0.
 */
public enum FavorType
{
    NO_SET,
    COLLEGE,//收藏的对象为学校
    MAJOR,//专业
    NEWS//资讯
}
