package com.ralvevia.gearpack;

/**
 * The data source row a gear is bound to: source name, row, page index and page size.
 */
public class gearDataSourceContext {
    public String src;
    public int row;
    public String pageIndex;
    public String pageSize;

    public gearDataSourceContext(String src, int row, String pageIndex, String pageSize) {
        this.src = src;
        this.row = row;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
