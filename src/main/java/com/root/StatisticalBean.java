package com.root;

import java.io.Serializable;

/**
 * What the reading statistics record of an opened book; travels as the reader's "BEAN" extra.
 */
public class StatisticalBean implements Serializable {
    public String resourceType;
}
