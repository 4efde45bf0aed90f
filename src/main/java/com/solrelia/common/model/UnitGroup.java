/*
 * Groups units under an id and a name; the constructor stores the given list reference, so
 * getUnits hands callers that same list and any change shows in both.
 */
package com.solrelia.common.model;

import java.util.ArrayList;

public class UnitGroup {
    private int id;
    private int sortOrder;
    private String name;
    private ArrayList<Unit> units;

    public UnitGroup(int id, int sortOrder, String name, ArrayList<Unit> units) {
        this.id = id;
        this.sortOrder = sortOrder;
        this.name = name;
        this.units = units;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Unit> getUnits() {
        return units;
    }
}
