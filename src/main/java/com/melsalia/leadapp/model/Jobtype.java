/*
 * One job type's numeric id and display name, shown in the job type spinner.
 */
package com.melsalia.leadapp.model;

public class Jobtype {
    private int id;
    private String name;

    public Jobtype(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }
}
