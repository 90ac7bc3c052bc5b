package com.lormerex.util;

import java.util.Properties;

/**
 *
 * Properties with float/long/boolean get/set converter wrappers.
 *
 */
public class PropertiesPlus extends Properties {

	/**
	 * String connector for prefixed functions
	 */
	private static final String CONNECTOR = ".";

	/**
	 * Instantiate new empty properties with default properties
	 * @param defaults Default Properties (loaded from a resource typically)
	 * @see java.util.Properties#Properties(java.util.Properties)
	 */
	public PropertiesPlus(Properties defaults) {
		// getProperty() falls back to the defaults, but setProperty() and remove() change only
		// this table.
		super(defaults);
	}

	/**
	 * Instantiate new empty properties
	 *
	 * @see java.util.Properties#Properties()
	 */
	public PropertiesPlus() {
		super();
	}

	/**
	 * Get a float from these properties via the parent's getProperty().
	 *
	 * @param key The property to retrieve
	 * @return the float represented by this property
	 * @throws NullPointerException
	 *             If no property matches the key.
	 * @throws NumberFormatException
	 *             If the property is not in a correct format to convert to a
	 *             float.
	 */
	public float getfloat(String key) {
		// getProperty() returns null when neither this table nor the defaults has the key.
		// Float.parseFloat(null) then throws NullPointerException.
		float n = Float.parseFloat(getProperty(key));
		return n;
	}

	/**
	 * Get a float from these properties via parent's getProperty().
	 *
	 * @param prefix Prefix for the property key.
	 * @param key The property to retrieve.
	 * @return the float represented by this property
	 * @throws NullPointerException If no property matches the key <code>prefix + '.' + key</code>.
	 * @throws NumberFormatException If the property is not in a correct format
	 *             to convert to a float.
	 */
	public float getfloat(String prefix, String key) {
		return getfloat(prefix(prefix, key));
	}

	/**
	 * Get a long from these properties via the parent's getProperty().
	 *
	 * @param key The property to retrieve
	 * @return the long represented by this property
	 * @throws NumberFormatException
	 *             If no property matches the key or the property is not in a
	 *             correct format to convert to a long.
	 */
	public long getlongProperty(String key) {
		// A missing key reaches Long.parseLong(null), which throws NumberFormatException, not the
		// NullPointerException that getfloat() throws.
		return getlong(getProperty(key));
	}

	/**
	 * Get a long from these properties via the parent's getProperty().
	 *
	 * @param key The property to retrieve
	 * @param defaultValue Value returned if no property matches the key
	 * @return the long represented by this property
	 * @throws NumberFormatException
	 *             If the property is not in a correct format to convert to a
	 *             long.
	 */
	public long getlongProperty(String key, String defaultValue) {
		// The default is a string and is parsed like a stored value, so a non-numeric default also
		// throws NumberFormatException.
		return getlong(getProperty(key, defaultValue));
	}

	private long getlong(String prop) {
		return Long.parseLong(prop);
	}

	/**
	 * Set a field of this property.
	 *
	 * @param pre
	 *            The prefix of the key. The property name will the combination
	 *            of <code>pre + '.' + key</code>.
	 * @param key
	 *            The key for this property.
	 * @param value
	 *            The value for this property.
	 */
	public void setPrefixedProperty(String pre, String key, String value) {
		setProperty(prefix(pre, key), value);
	}

	private String prefix(String pre, String key) {
		// prefix("a", "b") gives "a.b". Nothing is escaped, so ("a.b", "c") and ("a", "b.c") map
		// to the same key "a.b.c".
		return pre + CONNECTOR + key;
	}

	/**
	 * Get an long from these properties via the parent's getProperty().
	 *
	 * @param pre
	 *            Property prefix. The prametrized key is prefixed key with this
	 *            prefix.
	 * @param key
	 *            Property suffix. The prametrized key is suffixed with this
	 *            key.
	 * @return the long represented by this property
	 * @throws NumberFormatException
	 *             If no property matches the key or the property is not in a
	 *             correct format to convert to a long.
	 */
	public long getPrefixedlong(String pre, String key) {
		return getlongProperty(prefix(pre, key));
	}

	/**
	 * Get an long from these properties via the parent's getProperty().
	 *
	 * @param pre
	 *            Property prefix. The prametrized key is prefixed key with this
	 *            prefix.
	 * @param key
	 *            Property suffix. The prametrized key is suffixed with this
	 *            key.
	 * @param deflt
	 *            The Value to return if no property matches the key
	 * @return the long represented by this property
	 * @throws NumberFormatException If the property is not in a correct format to convert to a long.
	 */
	public long getPrefixedlong(String pre, String key, String deflt) {
		return getlongProperty(prefix(pre, key), deflt);
	}

	/**
	 * Removes a property.
	 *
	 * @param pre
	 *            Property prefix. The prametrized key is prefixed key with this
	 *            prefix.
	 * @param key
	 *            Property suffix. The prametrized key is suffixed with this
	 *            key.
	 */
	public void prefixRemove(String pre, String key) {
		// Only this table loses the entry. If the defaults hold the same key, getProperty() still
		// returns the default value afterwards.
		remove(prefix(pre, key));
	}

	/**
	 * Get a float from these properties via the parent's getProperty().
	 *
	 * @param pre
	 *            Property prefix. The prametrized key is prefixed key with this
	 *            prefix.
	 * @param key
	 *            Property suffix. The prametrized key is suffixed with this
	 *            key.
	 * @return the float represented by this property
	 * @throws NullPointerException
	 *             If no property matches the key
	 * @throws NumberFormatException
	 *             If the property is not in a correct format to convert to a
	 *             float.
	 */
	public float getPrefixedfloat(String pre, String key) {
		return getfloat(prefix(pre, key));
	}

	/**
	 * Sets a boolean value.
	 * @param key The name of the property to set
	 * @param newValue The boolean value
	 */
	public void setBoolean(String key, boolean newValue) {
		// Writes "true" or "false", the form getBoolean() reads back.
		setProperty(key, Boolean.toString(newValue));
	}

	/**
	 * @param key The name of the property to read
	 * @return the boolean value of the specified property via new Boolean(getProperty(key))
	 */
	public boolean getBoolean(String key) {
		// Gives true only for "true" in any letter case. A missing key or any other text gives
		// false.
		return new Boolean(getProperty(key)).booleanValue();
	}
}
