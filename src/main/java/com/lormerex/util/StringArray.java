package com.lormerex.util;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Wrapper class for an ArrayList which could be used to build up CSV strings.
 *
 */
public class StringArray extends ArrayList<String> implements Serializable {

	/**
	 * Add a String to this array.
	 * @param newEntry The String to be added.
	 * @see java.util.ArrayList#add(java.lang.Object)
	 */
	public boolean add(String newEntry) {
		return super.add(newEntry);
	}

	/**
	 * @return a String[] containing the elements of the array.
	 * @see java.util.AbstractCollection#toArray(Object[])
	 */
	public String[] stringArray() {
		// The array passed in has the exact size, so toArray() fills and returns that same array.
		return toArray(new String[size()]);
	}

	/**
	 * @return The entries of this array, each followed by a new line.
	 */
	public String toPrintString() {
		// Every entry ends with a newline, including the last. An empty array gives "".
		StringBuffer sb = new StringBuffer();
		for (String string : this) {
			sb.append(string);
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Convert the array entries into one CSV string.
	 * @return The comma separated value String of the array entries.
	 */
	public String toCSVString() {
		// An empty array gives "". Entries are joined as they are, without quoting, so an entry
		// containing a comma adds an extra column.
		if (size() > 0) {
			ListIterator<String> it = listIterator();
			String result = it.next();
			while (it.hasNext()) {
				result += ("," + it.next());
			}
			return result;
		}
		return "";
	}

	/**
	 * Add a long. Convert it to a String and add it to the array.
	 * @param n The number to be added.
	 * @see #add(String)
	 */
	public void add(long n) {
		// For example, -42 is stored as "-42".
		add(Long.toString(n));
	}

	/**
	 * Write each entry of this array on its own line to a stream, then close
	 * the stream.
	 * @param pw The PrintStream to write on.
	 */
	public void write(PrintStream pw) {
		ListIterator<String> it = listIterator();
		while (it.hasNext()) {
			pw.println(it.next());
		}
		// The caller's stream is closed here, so it can't be written to after this call.
		pw.close();
	}

	public String getString(int entry) {
		return get(entry);
	}
}
