/*
 * Orders Report objects smallest first, by a field chosen through sortingType.
 */
package com.melsalia.leadapp.sort;

import com.melsalia.leadapp.model.Report;

import java.util.Comparator;

public class AscendingComparator  implements Comparator<Report> {

    String name1,name2;
    int value1,value2;
    /**
     * 0 compares names ignoring case, while 1, 2 and 3 compare doors, leads and estimates.
     */
    public int sortingType;
    @Override
    public int compare(Report obj1, Report obj2) {
        if(sortingType == 0)
        {
            name1 = obj1.getName();
            name2 = obj2.getName();
            return name1.compareToIgnoreCase(name2);
        }
        else if(sortingType == 1)
        {
            value1 = obj1.getDoors();
            value2 = obj2.getDoors();
        }
        else if(sortingType == 2)
        {
            value1 = obj1.getLeads();
            value2 = obj2.getLeads();
        }
        else if(sortingType == 3)
        {
            value1 = obj1.getEstimates();
            value2 = obj2.getEstimates();
        }

        // Returns -1, 0 or 1 by comparing the values rather than subtracting them. Doors 5 against
        // 3 gives 1, so the report with 3 sorts first.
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
