/*
 * The distance answer's row for one origin, with one element per destination.
 */
package com.melsalia.leadapp.model.distance;

import java.util.List;

public class Row {
    private List<Element> elements;

    public List<Element> getElements() { return elements; }
}
