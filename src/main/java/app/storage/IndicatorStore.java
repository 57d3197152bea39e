/*
 * Loads five chart setting maps from ChartManager and writes them back after each change. The
 * constructor picks a default copy (id -1) or a per-id copy, seeding a missing per-id map from the
 * default. Readers and writers select a map by section code 0, 10, 20, 30 or 50. Every setter
 * writes the whole changed map to a path rebuilt from its own id argument. That id should match
 * the constructor's id, or another copy gets overwritten.
 */
package app.storage;

import java.util.ArrayList;
import java.util.HashMap;

import app.chartdata.ChartManager;
import app.storage.config.StorageConfig;

public class IndicatorStore {

	/**
	 * The section codes are the type values that getSection, getSectionMap and putSection take.
	 */
	private HashMap<String, Object> general;	//	SECTION: 0
	private HashMap<String, Object> market;		//	SECTION: 10
	private HashMap<String, Object> trades;		//	SECTION: 20
	private HashMap<String, Object> indicators;	//	SECTION: 30
	private HashMap<String, Object> drawings;	//	SECTION: 50

	@SuppressWarnings("unchecked")
	public IndicatorStore(int id) {

		// These unnumbered paths name the shared default copies.
		String viewPath = String.format("%s.%s", StorageConfig.innerSettingChartViewKey, StorageConfig.tabKey);
		String modeldPath = String.format("%s.%s", StorageConfig.innerSettingViewManagerKey, StorageConfig.tabKey);
		String tradesPath = String.format("%s.%s", StorageConfig.innerSettingChartRegionKey, StorageConfig.tabKey);
		String indicatorsPath = String.format("%s.%s", StorageConfig.innerSettingIndicatorKey, StorageConfig.tabKey);
		String drawingsPath = String.format("%s.%s", StorageConfig.innerSettingAssistanceKey, StorageConfig.tabKey);
		
		// With id -1 the defaults are loaded directly and nothing is written.
		if (id == -1) {
			general = ChartManager.getInstance().readMap(viewPath);
			market = ChartManager.getInstance().readMap(modeldPath);
			trades = ChartManager.getInstance().readMap(tradesPath);
			indicators = ChartManager.getInstance().readMap(indicatorsPath);
			drawings = ChartManager.getInstance().readMap(drawingsPath);
			return;
		}

		// %02d pads the id to at least two digits, so id 3 gives key, then "03", then "." and
		// tabKey; id 123 gives "123".
		viewPath = String.format("%s%02d.%s", StorageConfig.innerSettingChartViewKey, id, StorageConfig.tabKey);
		modeldPath = String.format("%s%02d.%s", StorageConfig.innerSettingViewManagerKey, id, StorageConfig.tabKey);
		tradesPath = String.format("%s%02d.%s", StorageConfig.innerSettingChartRegionKey, id, StorageConfig.tabKey);
		indicatorsPath = String.format("%s%02d.%s", StorageConfig.innerSettingIndicatorKey, id, StorageConfig.tabKey);
		drawingsPath = String.format("%s%02d.%s", StorageConfig.innerSettingAssistanceKey, id, StorageConfig.tabKey);

		// each missing per-id copy is seeded from the default section
		if (ChartManager.getInstance().readMap(viewPath) == null) {

			// A missing per-id map is loaded from the default path and saved under the per-id
			// path, so the next load finds it there.
			viewPath = String.format("%s.%s", StorageConfig.innerSettingChartViewKey, StorageConfig.tabKey);
			general = ChartManager.getInstance().readMap(viewPath);

			viewPath = String.format("%s%02d.%s", StorageConfig.innerSettingChartViewKey, id, StorageConfig.tabKey);
			ChartManager.getInstance().writeMap(general, viewPath);

		} else {

			// The per-id map exists, so it is read again and kept.
			viewPath = String.format("%s%02d.%s", StorageConfig.innerSettingChartViewKey, id, StorageConfig.tabKey);
			general = ChartManager.getInstance().readMap(viewPath);
		}

		if (ChartManager.getInstance().readMap(modeldPath) == null) {

			modeldPath = String.format("%s.%s", StorageConfig.innerSettingViewManagerKey, StorageConfig.tabKey);
			market = ChartManager.getInstance().readMap(modeldPath);

			modeldPath = String.format("%s%02d.%s", StorageConfig.innerSettingViewManagerKey, id, StorageConfig.tabKey);
			ChartManager.getInstance().writeMap(market, modeldPath);

		} else {

			modeldPath = String.format("%s%02d.%s", StorageConfig.innerSettingViewManagerKey, id, StorageConfig.tabKey);
			market = ChartManager.getInstance().readMap(modeldPath);
		}

		if (ChartManager.getInstance().readMap(tradesPath) == null) {

			tradesPath = String.format("%s.%s", StorageConfig.innerSettingChartRegionKey, StorageConfig.tabKey);
			trades = ChartManager.getInstance().readMap(tradesPath);

			tradesPath = String.format("%s%02d.%s", StorageConfig.innerSettingChartRegionKey, id, StorageConfig.tabKey);
			ChartManager.getInstance().writeMap(trades, tradesPath);

		} else {

			tradesPath = String.format("%s%02d.%s", StorageConfig.innerSettingChartRegionKey, id, StorageConfig.tabKey);
			trades = ChartManager.getInstance().readMap(tradesPath);
		}

		if (ChartManager.getInstance().readMap(indicatorsPath) == null) {

			indicatorsPath = String.format("%s.%s", StorageConfig.innerSettingIndicatorKey, StorageConfig.tabKey);
			indicators = ChartManager.getInstance().readMap(indicatorsPath);

			indicatorsPath = String.format("%s%02d.%s", StorageConfig.innerSettingIndicatorKey, id, StorageConfig.tabKey);
			ChartManager.getInstance().writeMap(indicators, indicatorsPath);

		} else {

			indicatorsPath = String.format("%s%02d.%s", StorageConfig.innerSettingIndicatorKey, id, StorageConfig.tabKey);
			indicators = ChartManager.getInstance().readMap(indicatorsPath);
		}

		if (ChartManager.getInstance().readMap(drawingsPath) == null) {

			drawingsPath = String.format("%s.%s", StorageConfig.innerSettingAssistanceKey, StorageConfig.tabKey);
			drawings = ChartManager.getInstance().readMap(drawingsPath);

			drawingsPath = String.format("%s%02d.%s", StorageConfig.innerSettingAssistanceKey, id, StorageConfig.tabKey);
			ChartManager.getInstance().writeMap(drawings, drawingsPath);

		} else {

			drawingsPath = String.format("%s%02d.%s", StorageConfig.innerSettingAssistanceKey, id, StorageConfig.tabKey);
			drawings = ChartManager.getInstance().readMap(drawingsPath);
		}
	}

	/**
	 * Looks up name inside the drawings (code 50) section map, giving null when that section is
	 * missing.
	 */
	@SuppressWarnings("unchecked")
	public Object getValue(String section, String name) {
		
		if (drawings.get(section) == null) return null;
		
		return ((HashMap<String, Object>) drawings.get(section)).get(name);
	}

	/**
	 * Precondition: section must exist in indicators, since its map is dereferenced without a null
	 * check.
	 */
	@SuppressWarnings("unchecked")
	public Object getGroupValue(String section, String name, String key) {
		ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) indicators.get(section)).get("indicator_array");
		// Without an indicator_array the value comes straight from the section map.
		if (array == null) return ((HashMap<String, Object>) indicators.get(section)).get(key);
		else {
			// A key set on the section itself wins over any per-indicator value.
			if (((HashMap<String, Object>) indicators.get(section)).get(key) != null) return ((HashMap<String, Object>) indicators.get(section)).get(key);
			else{
				//	FIND
				int find = -1;
				HashMap<String, Object> tempAt = null;
				// Example: array [{indicator_name "A", color 1}, {indicator_name "B", color 2}]
				// with no section-level color: name "B" stops at i = 1 and returns 2; name "C"
				// returns null.
				for (int i = 0; i < array.size(); i++) {
					tempAt = array.get(i);
					if (tempAt != null && tempAt.get("indicator_name") != null && tempAt.get("indicator_name").equals(name)) {
						find = i;
						break;
					}
					// Clearing tempAt on a miss stops the last scanned entry from being returned
					// when nothing matches.
					tempAt = null;
				}
				return (tempAt == null || find == -1) ? null : tempAt.get(key);
			}
		}
	}

	/**
	 * Returns one entry of the map chosen by its section code, or null for an unknown code.
	 */
	public Object getSection(int type, String sectionName) {
		
		if (type == 0) return general.get(sectionName);				//	SECTION: 0
		else if (type == 10) return market.get(sectionName);		//	SECTION: 10
		else if (type == 20) return trades.get(sectionName);		//	SECTION: 20
		else if (type == 30) return indicators.get(sectionName);	//	SECTION: 30
		else if (type == 50) return drawings.get(sectionName);		//	SECTION: 50
		else return null;
	}

	/**
	 * Returns the live map, not a copy: edits made through it are saved only when a later setter
	 * writes that map.
	 */
	public HashMap<String, Object> getSectionMap(int type) {
		
		if (type == 0) return general;				//	SECTION: 0
		else if (type == 10) return market;			//	SECTION: 10
		else if (type == 20) return trades;			//	SECTION: 20
		else if (type == 30) return indicators;		//	SECTION: 30
		else if (type == 50) return drawings;		//	SECTION: 50
		else return null;
	}

	/**
	 * Stores name inside a drawings section and saves the whole drawings map.
	 */
	@SuppressWarnings("unchecked")
	public void setValue(int id, String section, String name, Object value) {
		
		String pathTemp = String.format("%s.%s", StorageConfig.innerSettingAssistanceKey, StorageConfig.tabKey);
		
		// The per-id path follows the same %02d padding as the constructor.
		if (id != -1) pathTemp = String.format("%s%02d.%s", StorageConfig.innerSettingAssistanceKey, id, StorageConfig.tabKey);
		
		// A null value is not stored, but the map is still written. The section must already exist
		// in drawings.
		if (value != null) ((HashMap<String, Object>) drawings.get(section)).put(name, value);
		
		ChartManager.getInstance().writeMap(drawings, pathTemp);
	}

	/**
	 * Follows the same order as getGroupValue. With no or an empty indicator_array, or with
	 * key already on the section, the value goes on the section map. Otherwise it goes on the
	 * first array entry named name.
	 */
	@SuppressWarnings("unchecked")
	public void setGroupValue(int id, String section, String name, String key, Object value) {
		
		String pathTemp = String.format("%s.%s", StorageConfig.innerSettingIndicatorKey, StorageConfig.tabKey);
		
		if (id != -1) pathTemp = String.format("%s%02d.%s", StorageConfig.innerSettingIndicatorKey, id, StorageConfig.tabKey);

		// As in getGroupValue, section must already exist in indicators.
		ArrayList<HashMap<String, Object>> array = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) indicators.get(section)).get("indicator_array");
		
		if (array == null || array.size() == 0) {
			
			((HashMap<String, Object>) indicators.get(section)).put(key, value);
		} else {
			
			if (((HashMap<String, Object>) indicators.get(section)).get(key) == null) {
				
				//	FIND
				int find = -1;
				HashMap<String, Object> tempAt = null;
				for (int i = 0; i < array.size(); i++) {
					tempAt = array.get(i);
					if (tempAt != null && tempAt.get("indicator_name") != null && tempAt.get("indicator_name").equals(name)) {
						find = i;
						break;
					}
					tempAt = null;
				}
				// No entry carries that indicator_name, so nothing changes and nothing is written.
				if (tempAt == null || find == -1) return;
				
				tempAt.put(key, value);
				
				// The entry was changed in place; setting it and the array back keeps them
				// attached under indicator_array.
				array.set(find, tempAt);
				((HashMap<String, Object>) indicators.get(section)).put("indicator_array", array);
			} else {
				
				((HashMap<String, Object>) indicators.get(section)).put(key, value);
			}
		}
		// The whole indicators map is written, not just the changed section.
		ChartManager.getInstance().writeMap(indicators, pathTemp);
	}

	/**
	 * Replaces a whole section in the map selected by type, then writes that map to its path.
	 */
	public void putSection(int id, int type, String sectionName, Object value) {
		
		// All five paths are built, but only the one matching type is used.
		String pathTemp = String.format("%s.%s", StorageConfig.innerSettingChartViewKey, StorageConfig.tabKey);
		String pathTemp1 = String.format("%s.%s", StorageConfig.innerSettingViewManagerKey, StorageConfig.tabKey);
		String pathTemp2 = String.format("%s.%s", StorageConfig.innerSettingChartRegionKey, StorageConfig.tabKey);
		String pathTemp3 = String.format("%s.%s", StorageConfig.innerSettingIndicatorKey, StorageConfig.tabKey);
		String pathTemp4 = String.format("%s.%s", StorageConfig.innerSettingAssistanceKey, StorageConfig.tabKey);
		
		if (id != -1) {
			pathTemp = String.format("%s%02d.%s", StorageConfig.innerSettingChartViewKey, id, StorageConfig.tabKey);
			pathTemp1 = String.format("%s%02d.%s", StorageConfig.innerSettingViewManagerKey, id, StorageConfig.tabKey);
			pathTemp2 = String.format("%s%02d.%s", StorageConfig.innerSettingChartRegionKey, id, StorageConfig.tabKey);
			pathTemp3 = String.format("%s%02d.%s", StorageConfig.innerSettingIndicatorKey, id, StorageConfig.tabKey);
			pathTemp4 = String.format("%s%02d.%s", StorageConfig.innerSettingAssistanceKey, id, StorageConfig.tabKey);
		}
		
		// An unknown type stores nothing and writes nothing.
		if (type == 0) {

			general.put(sectionName, value);
			ChartManager.getInstance().writeMap(general, pathTemp);

		} else if (type == 10) {

			market.put(sectionName, value);
			ChartManager.getInstance().writeMap(market, pathTemp1);

		} else if (type == 20) {

			trades.put(sectionName, value);
			ChartManager.getInstance().writeMap(trades, pathTemp2);

		} else if (type == 30) {

			indicators.put(sectionName, value);
			ChartManager.getInstance().writeMap(indicators, pathTemp3);

		} else if (type == 50) {

			drawings.put(sectionName, value);
			ChartManager.getInstance().writeMap(drawings, pathTemp4);
		}
	}
}
