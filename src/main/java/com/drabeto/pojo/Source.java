package com.drabeto.pojo;

import java.util.List;

/**
 * Google's distance matrix reply.
 */
public class Source {
    private List<Row> rows;

    public List<Row> getRows() {
        return rows;
    }
}
