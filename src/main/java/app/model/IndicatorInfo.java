/*
 * A plain mutable holder: every field starts null except list, which starts as an empty raw
 * ArrayList.
 */
package app.model;

import java.util.ArrayList;

/**
 * One in-memory record of RecordStore.
 */
public class IndicatorInfo {
    public String name;
    public Float value;
    public ArrayList list = new ArrayList();
    public Integer count;
}
