/*
 * A substatus id and label, which Gson can only fill through reflection.
 */
package com.melsalia.leadapp.model.status;

public class Substatus {
    private int id;
    private String label;
}
