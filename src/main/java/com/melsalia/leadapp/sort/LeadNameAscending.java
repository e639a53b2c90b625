/*
 * Orders leads ascending by first name, ignoring case, when sortingType is 0, or by
 * getValueDistance when it is 1.
 */
package com.melsalia.leadapp.sort;

import com.melsalia.leadapp.model.Lead;

import java.util.Comparator;

public class LeadNameAscending implements Comparator<Lead> {
    String name1,name2;
    int value1,value2;
    public int sortingType;
    @Override
    public int compare(Lead obj1, Lead obj2) {
        if(sortingType == 0)
        {
            name1 = obj1.getFirst_name();
            name2 = obj2.getFirst_name();
            return name1.compareToIgnoreCase(name2);
        }
        else if(sortingType == 1)
        {
            value1 = obj1.getValueDistance();
            value2 = obj2.getValueDistance();
        }

        // Distance 120 against 80 returns 1, so the lead with 80 comes first.
        if(value1 > value2)
        {
            return 1;
        }
        else if(value1 < value2)
        {
            return -1;
        }
        else {
            return 0;
        }

    }
}
