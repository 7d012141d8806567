/*
 * Product copy with an extra Boolean flag serialized as link.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class FullProduct extends Product {
	
	@JsonProperty("link")
	Boolean link = true;

	/**
	 * Copies the four Product fields, and the copy shares the same accessTypes set. A null link
	 * replaces the true default and is omitted from JSON.
	 */
	FullProduct(Product product, Boolean link) {
		this.id = product.id;
		this.name = product.name;
		this.publisher = product.publisher;
		this.accessTypes = product.accessTypes;
		this.link = link;
	}
}
