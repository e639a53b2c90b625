/*
 * A lead status with its id, label and substatuses, as Gson reads them.
 */
package com.melsalia.leadapp.model.status;

import java.util.List;

public class Status {
    private int id;
    private String label;
    private List<Substatus> substatuses;

    public int getId() { return id; }
    public String getLabel() { return label; }
    public List<Substatus> getSubstatuses() { return substatuses; }
}
