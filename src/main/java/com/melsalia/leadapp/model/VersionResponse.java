/*
 * Gson target for the version answer, holding its version string.
 */
package com.melsalia.leadapp.model;

public class VersionResponse {
    private String version;

    public String getVersion() { return version; }
}
