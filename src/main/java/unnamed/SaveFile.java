/*
 * Wraps one record store for a single save or load. open picks write mode, which buffers values in
 * memory until close adds them as a record, or read mode, which reads the first record. Values are
 * ints and length-prefixed byte arrays, and they must be read in the order they were written.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

// A record store holding one record: values are read back in the order they were written.
public class SaveFile
{
	private RecordStore store;
	private ByteArrayOutputStream bytes;
	private DataOutputStream out;
	private DataInputStream in;
	
	/**
	 * Errors are swallowed, so deleting a store that does not exist is not an error.
	 */
	public static void deleteStore(String name)
	{
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {}
	}
	
	// mode bits: 1 read, 2 write, 4 create when missing
	public boolean open(String name, int mode)
	{
		try
		{
			// Without bit 4 a missing store throws, and open returns false.
			store = RecordStore.openRecordStore(name, (mode & 4) != 0);
			// Bit 2 wins over bit 1, so mode 6 opens for writing and creates the store if needed.
			if ((mode & 2) != 0)
			{
				bytes = new ByteArrayOutputStream();
				out = new DataOutputStream(bytes);
			}
			else if (store.getNumRecords() > 0)
				in = new DataInputStream(new ByteArrayInputStream(store.enumerateRecords(null, null, false).nextRecord()));
			else
			{
				// An empty store is closed here, so after false the caller has nothing to close.
				store.closeRecordStore();
				return false;
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public void writeValue(int value) throws IOException
	{
		out.writeInt(value);
	}
	
	public int readValue() throws IOException
	{
		return in.readInt();
	}
	
	public void writeData(byte[] data) throws IOException
	{
		// The length prefix tells readData how many bytes to read, so an empty array takes four
		// bytes.
		out.writeInt(data.length);
		out.write(data);
	}
	
	public byte[] readData() throws IOException
	{
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return data;
	}
	
	public void close() throws Exception
	{
		// Only write mode has out set, so a read-mode close just closes the store.
		if (out != null)
		{
			byte[] data = bytes.toByteArray();
			store.addRecord(data, 0, data.length);
		}
		store.closeRecordStore();
	}
}
