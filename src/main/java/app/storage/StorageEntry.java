/*
 * Plain record of one saved entry: its storage name, memo, date and series.
 */
package app.storage;

import java.util.ArrayList;

import v3.ChartDataProperty;

public class StorageEntry {
	public String name;
	public String memo;
	public String date;
	public ArrayList<ArrayList<ChartDataProperty>> series;
}
