package com.selvenor.base;

import java.util.List;

/**
 * One page of rows of a paged answer.
 */
public class PageModel<T> {
    private List<T> rows;

    public List<T> getRows() {
        return rows;
    }
}
