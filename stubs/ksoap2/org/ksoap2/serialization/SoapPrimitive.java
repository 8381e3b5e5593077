/*
 * Replica minima de ksoap2 (stubs/): elemento de la respuesta que solo contiene texto.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	String namespace;
	String name;
	String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
