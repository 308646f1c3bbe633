/*
 * A favorite of a news item. Save and update first update the news record and copy its newsId into
 * entityId, then let the parent persist the favorite.
 */
package com.pritatra.university.common.entity.favor;

import com.pritatra.university.common.entity.news.News;

public class NewsFavorite extends Favorite
{
    private News news;

    @Override
    public long save()
    {
        news.update();
        setEntityId(news.getNewsId());
        return super.save();
    }

    @Override
    public long update()
    {
        news.update();
        setEntityId(news.getNewsId());
        return super.update();
    }

    public News getNews()
    {
        return news;
    }
}
