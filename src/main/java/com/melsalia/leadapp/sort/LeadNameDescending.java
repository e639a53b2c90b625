/*
 * Orders leads in reverse: first names run Z to A, ignoring case, for sortingType 0, and the
 * largest getValueDistance comes first for 1.
 */
package com.melsalia.leadapp.sort;

import android.util.Log;

import com.melsalia.leadapp.model.Lead;

import java.util.Comparator;

public class LeadNameDescending implements Comparator<Lead> {
    String name1,name2;
    int value1,value2;
    public int sortingType;

    @Override
    public int compare(Lead obj1, Lead obj2) {
        if (sortingType == 0) {
            name1 = obj1.getFirst_name();
            name2 = obj2.getFirst_name();
            return name2.compareToIgnoreCase(name1);
        } else if (sortingType == 1) {
            // Logs both lead ids on every distance comparison, so sorting many leads writes many
            // log lines.
            Log.d("tag", "compare: " + obj1.getLead_id());
            Log.d("tag", "compare: " + obj2.getLead_id());
            value1 = obj1.getValueDistance();
            value2 = obj2.getValueDistance();
        }

        // Distance 120 against 80 gives -1, so the lead with 120 comes first.
        if(value2 > value1)
        {
            return 1;
        }
        else if(value2 < value1)
        {
            return -1;
        }
        else {
            return 0;
        }

    }

}
