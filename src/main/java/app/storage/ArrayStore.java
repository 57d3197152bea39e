/*
 * Keeps object arrays in memory, keyed by integer slot id, with no persistence; the SLOT_
 * constants are ready-made ids spaced by 100.
 */
package app.storage;

import java.util.HashMap;

public class ArrayStore {

	private final HashMap<Integer, Object[]> slots;

	public final static int SLOT_0 		= 0;
	public final static int SLOT_100 	= 100;
	public final static int SLOT_200	= 200;
	public final static int SLOT_300 	= 300;
	public final static int SLOT_400 	= 400;
	public final static int SLOT_500 	= 500;
	public final static int SLOT_600 	= 600;

	public ArrayStore(int id) {
		slots = new HashMap<>();
	}

	/**
	 * Returns the array stored for id, or null when nothing was ever put under it.
	 */
	public Object[] getSlot(int id) {
		if (slots.containsKey(id)) return slots.get(id);
		return null;
	}

	/**
	 * Replaces any array already stored under id; a null data is stored as a null entry.
	 */
	public void putSlot(int id, Object[] data) {
		slots.put(id, data);
	}
}
