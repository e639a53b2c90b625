/*
 * Gson target for the statuses answer, holding a list of Status.
 */
package com.melsalia.leadapp.model.status;

import java.util.List;

public class StatusModel {
    private List<Status> statuses;

    public List<Status> getStatuses() { return statuses; }
}
