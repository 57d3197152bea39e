package app.storage;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.IndicatorInfo;

/**
 * Keeps IndicatorInfo entries in memory only, keyed by id. Fields are read and written through the
 * FIELD_* selectors.
 */
public class RecordStore {

	private final HashMap<Integer, IndicatorInfo> records;

	public final static int FIELD_NAME  = 0;
	public final static int FIELD_ID 	= 1;
	public final static int FIELD_VALUE = 2;
	public final static int FIELD_LIST 	= 3;
	public final static int FIELD_COUNT = 4;

	public RecordStore(int id) {

		this.records = new HashMap<>();
	}

	private void putRecord(int id, IndicatorInfo info) {
		records.put(id, info);
	}

	/**
	 * Returns null for an unknown id and for a selector without a case, so a null result doesn't
	 * say which.
	 */
	@SuppressWarnings("unchecked")
	public Object getField(int id, int type) {

		if (records.containsKey(id)) {

			switch (type) {

				case FIELD_NAME:
					return (records.get(id).name);

				case FIELD_VALUE:
					return (records.get(id).value);

				case FIELD_LIST:
					return (records.get(id).list);

				case FIELD_COUNT:
					return (records.get(id).count);
					
				default:
					return null;
			}
		}
		return null;
	}

	/**
	 * An unknown id gets a new record. The object must match the selected field's type, or the cast
	 * throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public void setField(int id, int type, Object object) {

		IndicatorInfo info = records.get(id);
		if (info == null) putRecord(id, info = new IndicatorInfo());

		switch (type) {

			case FIELD_NAME:
				info.name = (String) object;
				break;

			case FIELD_VALUE:
				info.value = (Float) object;
				break;

			case FIELD_LIST:
				if (info.list != object) info.list.clear();
				// The old list is emptied before it is replaced, so any other holder of it sees it
				// empty, unless it is the list passed in. The stored list is a copy of the one passed in.
				info.list = new ArrayList<>(((ArrayList) object));
				break;

			case FIELD_COUNT:
				info.count = (Integer) object;
				break;
		}
		records.put(id, info);
	}

}
