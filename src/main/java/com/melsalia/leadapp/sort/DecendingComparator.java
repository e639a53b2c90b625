/*
 * Orders Report objects largest first, using the same sortingType codes as AscendingComparator.
 */
package com.melsalia.leadapp.sort;

import com.melsalia.leadapp.model.Report;

import java.util.Comparator;

public class DecendingComparator implements Comparator<Report> {

    String name1,name2;
    int value1,value2;

    public int sortingType;
    @Override
    public int compare(Report obj1, Report obj2) {

        if(sortingType == 0)
        {
            name1 = obj1.getName();
            name2 = obj2.getName();
            // The arguments are swapped, so names sort Z to A, ignoring case.
            return name2.compareToIgnoreCase(name1);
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

        // Compares value2 against value1 to reverse the order. Doors 5 against 3 gives -1, so the
        // report with 5 sorts first.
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
