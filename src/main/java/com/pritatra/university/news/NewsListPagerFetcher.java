/*
 * Fetches the news list one page at a time over HTTP with Volley and reports each result to a
 * PagerFetcherListener. getNextPage builds the URL from four parts: the signed-in user's province,
 * the next page number, the page size and an optional module id. It then queues an ExtRequest. On
 * a response it either reports that there is no more data, or delivers the items and advances the
 * page counter. The listener must be set before getNextPage, because both callbacks call it, and
 * setInitialPage rewinds paging, for example on refresh.
 */
package com.pritatra.university.news;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.frozy.autil.iml.PagerDataFetcher;
import com.frozy.autil.iml.PagerFetcherListener;
import com.google.gson.reflect.TypeToken;
import com.pritatra.university.BaseApplication;
import com.pritatra.university.common.entity.news.News;
import com.pritatra.university.common.entity.news.NewsModule;
import com.pritatra.university.common.entity.user.AccountUser;
import com.pritatra.university.common.http.ErrParser;
import com.pritatra.university.common.volleyext.ExtRequest;

import java.lang.reflect.Type;

public class NewsListPagerFetcher implements PagerDataFetcher<News>
{
	/**
	 * Page number of the next request, starting at 1.
	 */
	private int mNextPage = 1;
	private PagerFetcherListener<News> mListener;
	private int mCountPerPage = 10;
	private NewsModule newsMobule;

	@Override
	public void setInitialPage(int page)
	{
		mNextPage = page;
	}
	
	public void setNewsModule(NewsModule newsModule)
	{
		newsMobule = newsModule;
	}

	@Override
	public void getNextPage()
	{
		// Captured so the error callback reports the page that was actually requested, even if
		// mNextPage is changed before the response arrives.
		final int fCurrentPage = mNextPage;
		AccountUser fUser = BaseApplication.getInstance().getAccountUser();
		String fUrl = "http://www.server.example/v2_1/client/" + fUser.getProvince() + "/news?page=" + mNextPage + "&capacity=" + mCountPerPage;
		Type fRespType = new TypeToken<NewsListResp>(){}.getType();
		// A null or empty module id adds no moduleId parameter, so the request covers every
		// module.
		if (newsMobule != null && !TextUtils.isEmpty(newsMobule.getId()))
		{
			fUrl += "&moduleId=" + newsMobule.getId();
		}
		ExtRequest<NewsListResp> tRequest = new ExtRequest<NewsListResp>(fUrl, true, fRespType, 
				new Response.Listener<NewsListResp>()
				{

					@Override
					public void onResponse(NewsListResp response)
					{
						// An empty page reports the server's page and leaves mNextPage unchanged,
						// so the next call asks for the same page again.
						if (response.count == 0)
						{
							mListener.onNoMore(response.page);
						}
						else
						{
							mListener.onReceived(response.news, response.page);
							// The page advances only on a non-empty response, so after page 1
							// returns items the next request asks for page=2.
							mNextPage++;
						}
						
					}
				}, 
				new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error)
					{
						mListener.onError(ErrParser.parse(error).code, fCurrentPage);
					}
				});
		BaseApplication.getInstance().addVolleyRequest(tRequest);
	}

	@Override
	public void setPagerFetcherListener(PagerFetcherListener<News> listener)
	{
		mListener = listener;
	}

}
