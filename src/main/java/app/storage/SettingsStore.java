/*
 * Holds one settings map loaded through ChartManager, either the default copy (id -1) or a per-id
 * copy. A missing per-id copy is seeded from the default and saved under the per-id path. Each
 * putValue updates the map and writes all of it back.
 */
package app.storage;

import java.util.HashMap;

import app.chartdata.ChartManager;
import app.storage.config.StorageConfig;

public class SettingsStore {

	private HashMap<String, Object> values;

	public SettingsStore(int id) {

		String name = String.format("%s.%s", StorageConfig.infoSettingKey, StorageConfig.tabKey);

		if (id == -1) {
			values = ChartManager.getInstance().readMap(name);
			return;
		}

		// The id is padded to at least two digits, as with the chart setting paths.
		name = String.format("%s%02d.%s", StorageConfig.infoSettingKey, id, StorageConfig.tabKey);

		// a missing per-id copy is seeded from the default settings
		if (ChartManager.getInstance().readMap(name) == null) {

			name = String.format("%s.%s", StorageConfig.infoSettingKey, StorageConfig.tabKey);

			values = ChartManager.getInstance().readMap(name);

			name = String.format("%s%02d.%s", StorageConfig.infoSettingKey, id, StorageConfig.tabKey);

			ChartManager.getInstance().writeMap(values, name);

		} else {

			name = String.format("%s%02d.%s", StorageConfig.infoSettingKey, id, StorageConfig.tabKey);

			values = ChartManager.getInstance().readMap(name);
		}
	}

	public Object getValue(String name) {
		return (values.get(name));
	}

	/**
	 * Returns the live map, so direct edits are saved only by the next putValue.
	 */
	public HashMap<String, Object> getValues() {
		return values;
	}

	/**
	 * The path comes from this id, which should match the constructor's, or another copy is
	 * overwritten.
	 */
	public void putValue(int id, String name, Object value) {

		String pathTemp = String.format("%s.%s", StorageConfig.infoSettingKey, StorageConfig.tabKey);

		if (id != -1) pathTemp = String.format("%s%02d.%s", StorageConfig.infoSettingKey, id, StorageConfig.tabKey);

		values.put(name, value);

		ChartManager.getInstance().writeMap(values, pathTemp);
	}
}
