/*
 * JSON body for getCheckLists: the base fields plus pageIndex and pageSize.
 */
package com.alletec.scan.bean;

public class HistoryListBean extends BaseBean {
    private int pageIndex;
    private int pageSize;

    public HistoryListBean(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
