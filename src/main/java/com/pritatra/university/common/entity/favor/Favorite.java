/*
 * A persisted favorite bound to an account. It holds a unique favorId, a type stored as an int, a
 * time, and the id of the favorited entity, which subclasses fill in before saving.
 */
package com.pritatra.university.common.entity.favor;

import com.pritatra.university.common.entity.AccountBinder;
import com.orm.dsl.Unique;

public class Favorite extends AccountBinder
{
    @Unique
    protected String favorId;//收藏夹夹主键Id
    /**
     * An ordinal into FavorType, where 0 is NO_SET, 1 COLLEGE, 2 MAJOR and 3 NEWS; setFavorType
     * stores the raw int unchecked.
     */
    protected int favorType;//收藏夹类型
    protected long favorTime;
    protected String entityId;

    public String getFavorId()
    {
        return favorId;
    }

    public FavorType getFavorType()
    {
        return FavorType.values()[favorType];
    }

    public long getFavorTime()
    {
        return favorTime;
    }

    public String getEntityId()
    {
        return entityId;
    }

    public void setEntityId(String entityId)
    {
        this.entityId = entityId;
    }

    public void setFavorId(String favorId)
    {
        this.favorId = favorId;
    }

    public void setFavorTime(long favorTime)
    {
        this.favorTime = favorTime;
    }

    public void setFavorType(int favorType)
    {
        this.favorType = favorType;
    }
}
