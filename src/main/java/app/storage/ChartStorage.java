/*
 * Keeps one shared store of chart data: in-memory option caches for each engine-object index, plus
 * saved chart entries written through ChartManager. For each index, the saved entries live in a
 * list file named from entryListPrefix, the index and the extension. A key-list file in chartDir
 * records each such list key on its own line in MS949, so hasEntry can check a name against every
 * list. loadStorageObject and loadObjectByName fill a missing file from the default chart node
 * before reading it. Options move from the -1 IndicatorStore into loaded nodes through
 * applyOptions, and setOption writes into a store; both act only on keys whose SettingsStore flag
 * is "1".
 */
package app.storage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.chartdata.ChartManager;
import app.chartdata.DataNode;
import app.storage.config.StorageConfig;
import com.quarinex.axis.chartsolution.chart.ChartView;
import indicator.IndicatorRegistry;
import util.LayoutUtil;
import v3.ChartDataProperty;

public class ChartStorage {

	/**
	 * Created on the first getInstance call and then reused for every later call.
	 */
	private static ChartStorage instance;
	private HashMap<String, RecordStore> summaries;
	private HashMap<String, ArrayStore> indicatorCaches;
	/**
	 * Ids other than -1 get an IndicatorStore only when loadEngineObject first asks for them.
	 */
	private HashMap<String, IndicatorStore> chartCaches;
	/**
	 * A value of "1" for an option key lets that option move between store and node; this class
	 * only ever puts the -1 entry here.
	 */
	private HashMap<String, SettingsStore> indicatorDefs;
	public ChartView chartSettings;

	/**
	 * Each map is keyed by the decimal string of an index and starts with one store under "-1".
	 * loadStorageObject, applyOptions and loadEngineObject(-1, ...) rely on that entry.
	 */
	private ChartStorage() {
		this.summaries = new HashMap<String, RecordStore>();
		this.summaries.put(String.format("%d", -1), new RecordStore(-1));
		this.indicatorCaches = new HashMap<String, ArrayStore>();
		this.indicatorCaches.put(String.format("%d", -1), new ArrayStore(-1));
		this.chartCaches = new HashMap<String, IndicatorStore>();
		this.chartCaches.put(String.format("%d", -1), new IndicatorStore(-1));
		this.indicatorDefs = new HashMap<String, SettingsStore>();
		this.indicatorDefs.put(String.format("%d", -1), new SettingsStore(-1));
	}

	public static ChartStorage getInstance() {
		if (instance == null) {
			instance = new ChartStorage();
		}
		return instance;
	}
	
	/**
	 * Walks the node tree depth first. For each attribute whose settings flag is "1", it replaces
	 * the node's value with the stored one; unflagged keys keep the node's own value.
	 */
	public void applyOptions(DataNode node, IndicatorStore indicatorStore, SettingsStore settings) {
		// 옵션 적용
		for (String key : node.getAttributes().keySet()) {
			// Section 30 values are kept per indicator group. The lookup goes from the node's
			// indicator_name to its registry index, then to its group id, then to the value for
			// this key.
			if (LayoutUtil.sectionOf(key) == 30) {
				if ( settings.getValue(key) != null && settings.getValue(key).equals("1") ) {
					final String indicatorName = (String) node.getAttribute("indicator_name");
					node.putAttribute(key, indicatorStore.getGroupValue(IndicatorRegistry.getInstance().getGroupId(IndicatorRegistry.getInstance().getIndicatorIndex(indicatorName)), indicatorName, key));
				}
			}
			else {
				if (settings.getValue(key) != null && settings.getValue(key).equals("1") ) {
					// Other sections keep one value per key, under the section that LayoutUtil
					// derives from the key.
					node.putAttribute(key, indicatorStore.getSection(LayoutUtil.sectionOf(key), key));
				}
			}
		}
		
		if (node.getChildCount() == 0) return;
				
		// Children get the same store and settings, so one call adjusts a whole loaded tree.
		for (int i=0; i<node.getChildCount(); i++) {
			applyOptions(node.getChild(i), indicatorStore, settings);
		}
	}
	
	public void removeRecord(final String key) {
		ChartManager.getInstance().delete(key);
	}

	/**
	 * Returns null for an index with no SettingsStore, which here means any index but -1.
	 */
	public SettingsStore getSettings(final int engineObjectIndex) {
		return this.indicatorDefs.get(String.format("%d", engineObjectIndex));
	}

	/**
	 * Returns null until loadEngineObject has created a store for the id; -1 is present from
	 * construction.
	 */
	public IndicatorStore getChartCache(final int id) {
		return this.chartCaches.get(String.format("%d", id));
	}

	/**
	 * Sections 0, 10 and 20 copy every entry of the store's section map as attributes. Sections 30
	 * and 50 pick the single entry named key, and 40 carries only estimate_index -1. Any other
	 * section gets just its kind. For ids other than -1, a missing IndicatorStore is created and
	 * registered first.
	 */
	public DataNode loadEngineObject(final int id, final int sect, final String key) {
		final DataNode node = new DataNode();
		if (id == -1) {
			if (sect == 0 || sect == 10 || sect == 20) {
				IndicatorStore store = this.chartCaches.get(String.format("%d", -1));
				java.util.Set<String> keys = store.getSectionMap(sect).keySet();
				for (String k : keys) {
					node.putAttribute(k, store.getSectionMap(sect).get(k));
				}
			} else if (sect == 30) {
				IndicatorStore store2 = this.chartCaches.get(String.format("%d", -1));
				java.util.Set<String> keys2 = store2.getSectionMap(sect).keySet();
				for (String k2 : keys2) {
					if (key.equals(k2)) {
						// The matched entry is itself a map and becomes the node's whole attribute
						// set; engine_object_kind is put afterwards so the replacement does not
						// drop it.
						node.setAttributes((HashMap) store2.getSectionMap(sect).get(k2));
						break;
					}
				}
				node.putAttribute("engine_object_kind", sect);
				return node;
			} else if (sect == 40) {
				node.putAttribute("estimate_index", -1);
			} else if (sect == 50) {
				IndicatorStore store3 = this.chartCaches.get(String.format("%d", -1));
				HashMap<String, Object> bundle = store3.getSectionMap(sect);
				java.util.Set<String> keys3 = bundle.keySet();
				for (String k3 : keys3) {
					if (key.equals(k3)) {
						// For id -1, section 50 adds the matched attributes onto the node, whereas
						// the per-id branch below replaces them.
						node.putAllAttributes((HashMap<String, Object>) bundle.get(k3));
						break;
					}
				}
				node.putAttribute("engine_object_kind", sect);
				return node;
			}
		} else if (sect == 0 || sect == 10 || sect == 20) {
			IndicatorStore store4;
			// Example: the first call with id 5 and section 10 finds nothing under "5", so it
			// registers IndicatorStore(5) and copies its section-10 map; later calls reuse that
			// store.
			if (this.chartCaches.get(String.format("%d", id)) == null) {
				store4 = new IndicatorStore(id);
				this.chartCaches.put(String.format("%d", id), store4);
			} else {
				store4 = this.chartCaches.get(String.format("%d", id));
			}
			java.util.Set<String> keys4 = store4.getSectionMap(sect).keySet();
			for (String k4 : keys4) {
				node.putAttribute(k4, store4.getSectionMap(sect).get(k4));
			}
		} else if (sect == 30) {
			IndicatorStore store5;
			if (this.chartCaches.get(String.format("%d", id)) == null) {
				store5 = new IndicatorStore(id);
				this.chartCaches.put(String.format("%d", id), store5);
			} else {
				store5 = this.chartCaches.get(String.format("%d", id));
			}
			java.util.Set<String> keys5 = store5.getSectionMap(sect).keySet();
			for (String k5 : keys5) {
				if (key.equals(k5)) {
					node.setAttributes((HashMap) store5.getSectionMap(sect).get(k5));
					break;
				}
			}
			node.putAttribute("engine_object_kind", sect);
			return node;
		} else if (sect == 40) {
			node.putAttribute("estimate_index", -1);
		} else if (sect == 50) {
			IndicatorStore store6;
			if (this.chartCaches.get(String.format("%d", id)) == null) {
				store6 = new IndicatorStore(id);
				this.chartCaches.put(String.format("%d", id), store6);
			} else {
				store6 = this.chartCaches.get(String.format("%d", id));
			}
			java.util.Set<String> keys6 = store6.getSectionMap(sect).keySet();
			for (String k6 : keys6) {
				if (key.equals(k6)) {
					node.setAttributes((HashMap) store6.getSectionMap(sect).get(k6));
					break;
				}
			}
			node.putAttribute("engine_object_kind", sect);
			return node;
		}
		// Sections 0, 10, 20 and 40, and any unlisted section, end here tagged with their kind.
		node.putAttribute("engine_object_kind", sect);
		return node;
	}

	/**
	 * A missing list counts as zero entries.
	 */
	public int countItems(final int engineObjectIndex) {
		String key = String.format("%s%d.%s", StorageConfig.entryListPrefix, engineObjectIndex, StorageConfig.fileExtension);
		ArrayList<Object> items = ChartManager.getInstance().loadList(key);
		return items == null ? 0 : items.size();
	}

	/**
	 * A missing list yields a new empty list; callers edit the returned list and save it back
	 * under the same key.
	 */
	public ArrayList<StorageEntry> getStorageEntries(final int engineObjectIndex) {
		String key = String.format("%s%d.%s", StorageConfig.entryListPrefix, engineObjectIndex, StorageConfig.fileExtension);
		ArrayList<Object> list = ChartManager.getInstance().loadList(key);
		ArrayList<StorageEntry> entries;
		if (list == null) {
			entries = new ArrayList<StorageEntry>();
		} else {
			entries = ChartManager.getInstance().toEntries(list);
		}
		return entries;
	}

	/**
	 * Searches every list recorded in the key-list file, so a name counts as taken if any
	 * engine-object index holds it.
	 */
	public boolean hasEntry(final String entryName) {
		StringBuilder fileData = new StringBuilder("");
		try {
			String fileName = StorageConfig.chartDir + StorageConfig.keyListName + "." + StorageConfig.fileExtension;
			FileInputStream fis = new FileInputStream(fileName);
			byte[] readBuffer = new byte[fis.available()];
			fis.read(readBuffer);
			fis.close();
			fileData.append(new String(readBuffer, "MS949"));
		} catch (Exception e) {
			try {
				File file = new File(StorageConfig.externalStorageDir, StorageConfig.chartDirSuffix);
				if (!file.exists()) {
					file.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(StorageConfig.chartDir + StorageConfig.keyListName + "." + StorageConfig.fileExtension);
				OutputStreamWriter osw = new OutputStreamWriter(fos, "MS949");
				BufferedWriter writer = new BufferedWriter(osw);
				writer.write("");
				writer.flush();
				writer.close();
				osw.close();
				fos.close();
			} catch (Exception ee) {
			}
		}
		// Each line is one list key, as written by appendKey.
		String[] lines = fileData.toString().split("\n");
		ArrayList<StorageEntry> entries = null;
		int i;
		for (i = 0; i < lines.length; ++i) {
			ArrayList<Object> items = ChartManager.getInstance().loadList(lines[i]);
			if (items == null) {
				entries = new ArrayList<StorageEntry>();
			} else {
				entries = ChartManager.getInstance().toEntries(items);
			}
			for (int j = 0; j < entries.size(); ++j) {
				if (entryName.equals(entries.get(j).name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns null when the index's list is empty; otherwise index must lie inside the list. The
	 * entry's name is the storage key of its data file.
	 */
	public DataNode loadEntryObject(final int index, final int engineObjectIndex) {
		int summariesCount = countItems(engineObjectIndex);
		if (summariesCount < 1) {
			return null;
		}
		ArrayList<StorageEntry> entries = getStorageEntries(engineObjectIndex);
		StorageEntry e = entries.get(index);
		DataNode obj = ChartManager.getInstance().toNode(ChartManager.getInstance().load(e.name));
		return obj;
	}

	/**
	 * The file name depends only on engineObjectIndex and engineObjectStorageType. A missing file
	 * is first filled with a copy of the default chart node and then read back. Options flagged in
	 * the -1 settings are then applied from the -1 store.
	 */
	public DataNode loadStorageObject(final int timeUnit, final int engineObjectIndex, final int engineObjectStorageType) {
		HashMap<String, Object> result = ChartManager.getInstance().load(buildFileName(1, timeUnit, engineObjectIndex, engineObjectStorageType));
		if (result == null) {
			ChartManager.getInstance().save(ChartManager.getInstance().load(String.format("%s.%s", StorageConfig.defaultChartNodeKey, StorageConfig.fileExtension)), buildFileName(1, timeUnit, engineObjectIndex, engineObjectStorageType));
		}
		DataNode termObject = ChartManager.getInstance().toNode(ChartManager.getInstance().load(buildFileName(1, timeUnit, engineObjectIndex, engineObjectStorageType)));
		
		applyOptions(termObject, this.chartCaches.get(String.format("%d", -1)), this.indicatorDefs.get(String.format("%d", -1)) );
		return termObject;
	}
	
	/**
	 * Fills a missing key from the default chart node the same way loadStorageObject does, but
	 * applies no options.
	 */
	public DataNode loadObjectByName(final String storageKey) {
		HashMap<String, Object> result = ChartManager.getInstance().load(storageKey);
		if (result == null) {
			ChartManager.getInstance().save(ChartManager.getInstance().load(String.format("%s.%s", StorageConfig.defaultChartNodeKey, StorageConfig.fileExtension)), storageKey);
			return ChartManager.getInstance().toNode(ChartManager.getInstance().load(storageKey));
		}
		return ChartManager.getInstance().toNode(ChartManager.getInstance().load(storageKey));
	}

	public DataNode mergeObject(final String storageKey, final DataNode node) {
		final java.util.HashMap<String, Object> bundle = ChartManager.getInstance().load(storageKey);
		final DataNode object = ChartManager.getInstance().toNode(bundle);
		return ChartManager.getInstance().merge(object, node);
	}

	/**
	 * Type 1 gives the auto-save name: a period word chosen from engineObjectIndex and the storage
	 * type as a number. For example, index 361 and type 2 give prefix + "_storage_auto_2_day." +
	 * extension. Type 2 gives a forced name from the current date and time stamps, and any other
	 * type gives an empty string. timeUnit is not read.
	 */
	public String buildFileName(final int savingType, final int timeUnit, final int engineObjectIndex, final int engineObjectStorageType) {
		String buildCode = StorageConfig.prefix;
		String fileName = "";
		String timeUnitStr = "";
		if (savingType == 1) {
			if (engineObjectIndex < 361) {
				timeUnitStr = "minute";
			} else if (engineObjectIndex == 361) {
				timeUnitStr = "day";
			} else if (engineObjectIndex == 362) {
				timeUnitStr = "week";
			} else if (engineObjectIndex == 363) {
				timeUnitStr = "month";
			} else if (engineObjectIndex > 363) {
				timeUnitStr = "tick";
			}
			// The %s after "auto_" is filled with an empty string, so the number follows directly.
			fileName = String.format("%s_storage_auto_%s%d_%s.%s", buildCode, "", engineObjectStorageType, timeUnitStr, StorageConfig.fileExtension);
		} else if (savingType == 2) {
			fileName = String.format("%s_storage_forced_%s_%s.%s", buildCode, LayoutUtil.dateStamp(), LayoutUtil.timeStamp(), StorageConfig.fileExtension);
		}
		return fileName;
	}

	/**
	 * A new name that differs from the old one is refused if any list already holds it. The
	 * replacement keeps the old series, takes today's date as yyyy.MM.dd and stays at the same
	 * position.
	 */
	public boolean updateEntry(final int engineObjectIndex, final int summaryIndex, final String newName, final String newMemo) {
		ArrayList<StorageEntry> entries = getStorageEntries(engineObjectIndex);
		StorageEntry oldEntry = entries.get(summaryIndex);
		if (newName != null && !newName.equals(oldEntry.name) && this.hasEntry(newName)) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String updateTime = sdf.format(calendar.getTime());
		StorageEntry newEntry = new StorageEntry();
		newEntry.name = newName;
		newEntry.memo = newMemo;
		newEntry.date = updateTime;
		newEntry.series = oldEntry.series;
		entries.remove(summaryIndex);
		entries.add(summaryIndex, newEntry);
		String key = String.format("%s%d.%s", StorageConfig.entryListPrefix, engineObjectIndex, StorageConfig.fileExtension);
		ChartManager.getInstance().saveList(ChartManager.getInstance().fromEntries(entries), key);
		// The old data file is read before it is deleted and then written under the new name; the
		// other order would lose the data.
		DataNode referenceObject = ChartManager.getInstance().toNode(ChartManager.getInstance().load(oldEntry.name));
		ChartManager.getInstance().delete(oldEntry.name);
		return ChartManager.getInstance().save(ChartManager.getInstance().fromNode(referenceObject), newName);
	}

	/**
	 * Saves an empty list and then deletes the list file; the entries' data files and the key-list
	 * line stay in place.
	 */
	public void clearEntries(final int engineObjectIndex) {
		ArrayList<StorageEntry> entries = new ArrayList<StorageEntry>();
		entries.clear();
		String key = String.format("%s%d.%s", StorageConfig.entryListPrefix, engineObjectIndex, StorageConfig.fileExtension);
		ChartManager.getInstance().saveList(ChartManager.getInstance().fromEntries(entries), key);
		this.removeRecord(key);
	}

	public void removeEntry(final int summaryIndex, final int engineObjectIndex) {
		ArrayList<StorageEntry> entries = getStorageEntries(engineObjectIndex);
		// An out-of-range index leaves the list unchanged, but the list is still saved back.
		if (summaryIndex >= 0 && summaryIndex < entries.size()) {
			entries.remove(summaryIndex);
		}
		String key = String.format("%s%d.%s", StorageConfig.entryListPrefix, engineObjectIndex, StorageConfig.fileExtension);
		ChartManager.getInstance().saveList(ChartManager.getInstance().fromEntries(entries), key);
		// Once the last entry is gone, the list file itself is deleted.
		if (entries.size() == 0) {
			this.removeRecord(key);
		}
	}

	/**
	 * The auto-save file name of a chart's data for a period (the key of its chart file).
	 */
	public String getDataValue(final int savingType, final int timeUnit, final int period, final int chartID) {
		// period fills engineObjectIndex, which picks the period word, and chartID fills the
		// storage-type number.
		return buildFileName(savingType, timeUnit, period, chartID);
	}

	/**
	 * Writes to the auto-save name that loadStorageObject reads, with engineObjectSequence used as
	 * the storage type.
	 */
	public boolean saveObject(final DataNode object, final int timeUnit, final int engineObjectIndex, final int engineObjectSequence) {
		return ChartManager.getInstance().save(ChartManager.getInstance().fromNode(object), buildFileName(1, timeUnit, engineObjectIndex, engineObjectSequence));
	}

	/**
	 * Without a non-empty name, the entry gets a forced, time-stamped name. A name already held by
	 * any list makes this return false before anything is written.
	 */
	public boolean addEntry(final DataNode object, final int engineObjectIndex, final String name, final String memo, final ArrayList<ArrayList<ChartDataProperty>> series) {
		// 기본은 강제 저장//
		String fileName = buildFileName(2, -1, -1, -1);
		if (name != null && !name.equals("")) {
			fileName = name;
		}
		if (this.hasEntry(fileName)) {
			return false;
		}
		String key = String.format("%s%d.%s", StorageConfig.entryListPrefix, engineObjectIndex, StorageConfig.fileExtension);
		// Registering the list key lets later hasEntry calls search this list.
		this.appendKey(key);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String currentTime = sdf.format(calendar.getTime());
		StorageEntry entry = new StorageEntry();
		entry.name = fileName;
		entry.memo = memo;
		entry.date = currentTime;
		entry.series = series;
		ArrayList<StorageEntry> entries = this.getStorageEntries(engineObjectIndex);
		entries.add(entry);
		// The list is saved before the data file, and the result reports only the data save.
		ChartManager.getInstance().saveList(ChartManager.getInstance().fromEntries(entries), key);
		return ChartManager.getInstance().save(ChartManager.getInstance().fromNode(object), fileName);
	}

	/**
	 * Writes under the given key and updates no entry list.
	 */
	public boolean saveObjectAs(final DataNode object, final String fileName) {
		return ChartManager.getInstance().save(ChartManager.getInstance().fromNode(object), fileName);		
	}

	/**
	 * Reads the whole key-list file, appends the key unless an identical line exists, and rewrites
	 * the file in MS949. If reading fails, the file is created empty; if that fails too, nothing
	 * is added. Write errors are ignored.
	 */
	public void appendKey(final String key) {
		StringBuilder fileData = new StringBuilder("");
		try {
			String fileName = StorageConfig.chartDir + StorageConfig.keyListName + "." + StorageConfig.fileExtension;
			FileInputStream fis = new FileInputStream(fileName);
			byte[] readBuffer = new byte[fis.available()];
			fis.read(readBuffer);
			fis.close();
			fileData.append(new String(readBuffer, "MS949"));
		} catch (Exception e) {
			try {
				File file = new File(StorageConfig.externalStorageDir, StorageConfig.chartDirSuffix);
				if (!file.exists()) {
					file.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(StorageConfig.chartDir + StorageConfig.keyListName + "." + StorageConfig.fileExtension);
				OutputStreamWriter osw = new OutputStreamWriter(fos, "MS949");
				BufferedWriter writer = new BufferedWriter(osw);
				writer.write("");
				writer.flush();
				writer.close();
				osw.close();
				fos.close();
			} catch (Exception ee) {
				return;
			}
		}
		String[] lines = fileData.toString().split("\n");
		for (int i = 0; i < lines.length; ++i) {
			if (key.equals(lines[i])) {
				return;
			}
		}
		// Example: file text "a\n" and key "b" give "a\nb\n"; the trailing newline makes the next
		// key start a fresh line.
		String newlist = String.valueOf(fileData.toString()) + key + "\n";
		try {
			FileOutputStream fos = new FileOutputStream(StorageConfig.chartDir + StorageConfig.keyListName + "." + StorageConfig.fileExtension);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "MS949");
			BufferedWriter writer = new BufferedWriter(osw);
			writer.write(newlist);
			writer.flush();
			writer.close();
			osw.close();
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the value under the section LayoutUtil derives from the name, and only when the
	 * name's settings flag is "1". Both stores must exist for the index: settings exist only for
	 * -1, and caches exist for -1 or once loadEngineObject has run.
	 */
	public void setOption(final int engineObjectIndex, final String name, final Object value) {
		SettingsStore settings = this.getSettings(engineObjectIndex);
		IndicatorStore store = this.getChartCache(engineObjectIndex);
		if (settings.getValue(name) != null && settings.getValue(name).equals("1")) {
			store.putSection(engineObjectIndex, LayoutUtil.sectionOf(name), name, value);
		}
	}

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;
	public static final int MODE_ALL = 3;
	public static final int NO_INDEX = -1;
	public static final int FLAG_ON = 1;
	public static final int FLAG_TWO = 2;

}
