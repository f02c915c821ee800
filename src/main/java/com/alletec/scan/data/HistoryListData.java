/*
 * History items with a total record count kept apart from them; list has no default, so it is null
 * until set.
 */
package com.alletec.scan.data;

import java.io.Serializable;
import java.util.List;

public class HistoryListData implements Serializable {
    private List<HistoryItemData> list;
    private int total = 0; //记录总数

    public List<HistoryItemData> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
