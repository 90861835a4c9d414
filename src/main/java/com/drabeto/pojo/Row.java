package com.drabeto.pojo;

import java.util.List;

/**
 * One origin's row of the distance matrix.
 */
public class Row {
    private List<Element> elements;

    public List<Element> getElements() {
        return elements;
    }
}
