// Stand-in for the frozy autil library's PagerFetcherListener (no registry serves it): what a page fetcher reports.
package com.frozy.autil.iml;

import java.util.ArrayList;

public interface PagerFetcherListener<T> {
    /** A page with items arrived; page is the page that was asked for. */
    void onReceived(ArrayList<T> data, int page);

    /** The page asked for has no items. */
    void onNoMore(int page);

    void onError(int code, int page);
}
