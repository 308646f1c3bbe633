// Stand-in for the frozy autil library's PagerDataFetcher (no registry serves it): a source that loads a list page by page.
package com.frozy.autil.iml;

public interface PagerDataFetcher<T> {
    void setPagerFetcherListener(PagerFetcherListener<T> listener);

    void setInitialPage(int page);

    void getNextPage();
}
