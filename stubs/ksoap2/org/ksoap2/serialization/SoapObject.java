/*
 * Replica minima de ksoap2 (stubs/): peticion (metodo y parametros) o elemento compuesto de la
 * respuesta, con sus propiedades en orden de documento.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	String namespace;
	String name;
	List<PropertyInfo> propiedades = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		info.value = value;
		info.type = value == null ? null : value.getClass();
		return addProperty(info);
	}

	public SoapObject addProperty(PropertyInfo info) {
		propiedades.add(info);
		return this;
	}

	public int getPropertyCount() {
		return propiedades.size();
	}

	public Object getProperty(int index) {
		return propiedades.get(index).value;
	}

	/** Como ksoap2: nombre{prop=valor; ...}; un elemento vacio de la respuesta da anyType{}. */
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append("{");
		for (PropertyInfo info : propiedades)
			sb.append(info.name).append("=").append(info.value).append("; ");
		return sb.append("}").toString();
	}
}
