/*
 * Gson target for one news page response: counts, page number and items.
 */
package com.pritatra.university.news;

import com.pritatra.university.common.entity.news.News;

import java.util.ArrayList;

class NewsListResp
{
	int total;
	int count;
	int page;
	ArrayList<News> news;
}
