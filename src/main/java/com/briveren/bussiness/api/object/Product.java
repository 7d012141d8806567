/*
 * Product with an id, name, publisher and access types. Equality and the hash code depend only on
 * name, so products with different ids but the same name count as one in a set.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;
import java.util.Set;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product {

	/**
	 * Shared instance with every field null.
	 */
	public static final Product NULL = new Product();

	String id;
	String name;
	String publisher;
	@JsonProperty("access_types")
	Set<AccessType> accessTypes;

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

	/**
	 * Two products whose names are both null are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj != null && obj instanceof Product) {
			return Objects.equals(name, ((Product) obj).name);
		}
		return false;
	}

	@Override
	public String toString() {
		return "{'id': '" + id + "', 'name': '" + name + "', 'publisher': '" + publisher + "'}";
	}
}
