package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Tracks the ids and names of at most capacity records in one record store. Each stored record is
 * a UTF name followed by the Record's own data, and every reader here consumes the name first.
 */
public final class SaveStore {
	public String name;
	private int capacity = 5;
	private boolean lazyLoad;
	public int[] recordIds;
	public int count;
	public String[] names;
	public Record[] entries;

	/**
	 * Creates a SaveStore with lazy record loading (records are loaded on demand).
	 */
	public SaveStore(String storeName, int maxRecords) {
		this(storeName, maxRecords, true);
	}

	/**
	 * Creates a SaveStore instance.
	 * 
	 * @param maxRecords the maximum number of records that are tracked
	 * @param lazyLoad   if true, record contents are read on demand; if false,
	 *                   they are read into {@code entries} whenever the store
	 *                   is loaded.
	 */
	private SaveStore(String storeName, int maxRecords, boolean lazyLoad) {
		this.name = storeName;
		this.capacity = maxRecords;
		// When lazyLoad is true, entries stays null and getEntry reads the record store on
		// every call.
		this.recordIds = new int[this.capacity];
		this.names = new String[maxRecords];
		this.count = 0;
		this.lazyLoad = lazyLoad;
		if (!lazyLoad) {
			this.entries = new Record[maxRecords];
		}

		openAndLoad();
	}

	/**
	 * Returns false without opening the store once count reaches recordIds.length. The finally
	 * block closes the store even when true is returned from inside the try.
	 */
	public final boolean addRecord(Record record) {
		if (count >= recordIds.length) {
			return false;
		}

		boolean saved = false;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);

			int sizeAvailable = store.getSizeAvailable();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeUTF(record.name);
			record.writeTo(dos);
			dos.close();

			byte[] data = baos.toByteArray();

			// Requires strictly more free bytes than the encoded record. Otherwise nothing is
			// written and false is returned.
			if (sizeAvailable > data.length) {
				store.addRecord(data, 0, data.length);
				// Reloading rebuilds count, recordIds and names. An enumeration with no comparator
				// has an undefined order, so an index used before this call may now point at a
				// different record.
				loadRecords(store);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreException rse) {
				}
			}
		}

		return saved;
	}

	/**
	 * position is an index into the last loaded recordIds, not a record store id.
	 */
	public final boolean updateRecord(int position, Record record) {
		if (position < 0 || position >= count) {
			return false;
		}

		boolean updated = false;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			int sizeAvailable = store.getSizeAvailable();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeUTF(record.name);
			record.writeTo(dos);
			dos.close();

			byte[] data = baos.toByteArray();
			if (sizeAvailable > data.length) {
				store.setRecord(recordIds[position], data, 0, data.length);
				loadRecords(store);
				updated = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}

		return updated;
	}

	public final String getName(int index) {
		return (index >= 0 && index < count) ? names[index] : null;
	}

	/**
	 * Returns null for an out-of-range index, or when reading the store throws.
	 */
	public final Record getEntry(int index) {
		if (index < 0 || index >= count) {
			return null;
		}
		// If we've stored entries in memory, return them.
		if (!lazyLoad) {
			return entries[index];
		}

		// Otherwise (lazy loading) load the record on demand.
		Record record = null;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);

			byte[] data = store.getRecord(recordIds[index]);

			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

			dis.readUTF(); // Consume record name (already stored in names[])
			record = new Record(names[index], dis);
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
		return record;
	}

	private void openAndLoad() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true); // Open and create if missing
			loadRecords(store);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Records beyond recordIds.length are skipped. An empty record still takes a slot and
	 * increments count, so indices stay aligned with recordIds.
	 */
	private final void loadRecords(RecordStore store) throws Exception {
		count = 0;
		RecordEnumeration recordEnumeration = store.enumerateRecords(null, null, false);
		while (recordEnumeration.hasNextElement() && count < recordIds.length) {
			recordIds[count] = recordEnumeration.nextRecordId();

			byte[] data = store.getRecord(recordIds[count]);

			if (data != null && data.length > 0) {
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

				names[count] = dis.readUTF(); // Read the record name stored first

				if (!this.lazyLoad) {
					entries[count] = new Record(names[count], dis);
				}
				dis.close();
			}
			count++;
		}
	}
}
