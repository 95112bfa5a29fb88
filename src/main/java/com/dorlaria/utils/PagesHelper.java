/*
 * Holds the paging state for a list request: a Page with an offset and a length, plus two flags.
 * canLoadMore returns true only after requestFinished clears the in-flight flag and while
 * no-more-data is unset.
 */
package com.dorlaria.utils;

import com.dorlaria.beans.Page;

public class PagesHelper {

    private boolean isRequesting = false;
    private boolean isNoMoreData = false;

    private Page page;

    /**
     * Turns total counting off and fixes the page size. The start offset keeps whatever Page sets
     * by default.
     */
    public PagesHelper(int length) {
        page = new Page();
        page.setCount(false);
        page.setLength(length);
    }

    /**
     * Defaults to pages of 20 rows.
     */
    public PagesHelper() {
        this(20);
    }

    public Page getPage() {
        return page;
    }

    public void setPageBegin(int begin) {
        page.setBegin(begin);
    }

    public int getPageBegin() {
        // Guards against a null page, which reads as offset 0 and so counts as the first page.
        return page == null ? 0 : page.getBegin();
    }

    public boolean isFirstPage() {
        return getPageBegin() == 0;
    }

    public int getPageLength() {
        return page.getLength();
    }

    public void requestStarted() {
        isRequesting = true;
    }

    public void requestFinished() {
        isRequesting = false;
    }

    public void setNoMoreData(boolean isNoMoreData) {
        this.isNoMoreData = isNoMoreData;
    }

    /**
     * Sets an absolute offset rather than adding to it: after 40 rows are loaded, pass 40.
     */
    public void setPageBeginToNext(int count) {
        page.setBegin(count);
    }

    public boolean canLoadMore(){
        return !isRequesting && !isNoMoreData;
    }
}
