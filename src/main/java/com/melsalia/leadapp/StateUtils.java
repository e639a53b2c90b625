/*
 * Maps between state keys and state names held in two string-array resources. These are read as
 * parallel lists, where position i in one array matches position i in the other, and each lookup
 * is a linear scan.
 */
package com.melsalia.leadapp;

import android.content.res.Resources;

public class StateUtils {
    private Resources res;
    private String[] stateKey;
    private String[] stateName;

    public StateUtils(Resources res) {
        this.res = res;
        stateKey = res.getStringArray(R.array.StateKey);
        stateName = res.getStringArray(R.array.StateName);
    }

    /**
     * The key must match exactly, with case counting. An unknown or null key returns an empty
     * string.
     */
    public String getStateNameByKey(String key) {
        int index = -1;
        for (int i = 0; i < stateKey.length; i++) {
            if (stateKey[i].equals(key)) {
                index = i;
                break;
            }
        }
        if (index == -1)
            return "";

        return stateName[index];
    }

    public String getStateKeyByName(String name) {
        // Reads both arrays again into locals that hide the fields. Matching is exact, and a miss
        // returns an empty string.
        String[] stateKey = res.getStringArray(R.array.StateKey);
        String[] stateName = res.getStringArray(R.array.StateName);
        int index = -1;
        for (int i = 0; i < stateName.length; i++) {
            if (stateName[i].equals(name)) {
                index = i;
                break;
            }
        }
        if (index == -1)
            return "";

        return stateKey[index];

    }

    /**
     * Both sides are trimmed and upper-cased, so " abc " matches "ABC". A miss returns 0, the same
     * as a match on the first entry, and a null name throws.
     */
    public int getStateIndex(String name) {
        res.getStringArray(R.array.StateKey);
        String[] stateName = res.getStringArray(R.array.StateName);
        int index = -1;
        for (int i = 0; i < stateName.length; i++) {
            if ((stateName[i].trim().toUpperCase()).equals(name.trim().toUpperCase())) {
                index = i;
                break;
            }
        }
        if (index == -1)
            return 0;

        return index;
    }
}
