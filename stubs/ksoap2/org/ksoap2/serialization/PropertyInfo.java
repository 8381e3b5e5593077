/*
 * Replica minima de ksoap2 (stubs/): nombre, tipo y valor de una propiedad de un SoapObject.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	public static final Class INTEGER_CLASS = Integer.class;
	public static final Class STRING_CLASS = String.class;

	public String name;
	public Object type;
	public Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
