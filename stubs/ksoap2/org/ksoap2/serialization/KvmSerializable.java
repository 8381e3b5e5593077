/*
 * Replica minima de ksoap2 (stubs/): objeto que se serializa como elementos anidados, uno por
 * propiedad, nombrados por getPropertyInfo.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
