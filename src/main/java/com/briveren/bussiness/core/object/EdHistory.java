/*
 * Captures a document's identifying data for JSON output: notation, number, promDate, subject,
 * source organization, target organizations, responseFor and a steering type. The two constructors
 * differ only in which header Organization type they accept, and each converts that type into this
 * package's Organization through Organization.create. getSignNumber builds a combined number from
 * codeNumber and codeNotation, and getPromDateStr formats promDate through Dates.shortDate.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.base.Strings;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;
import com.briveren.esb.service.horae.util.Dates;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EdHistory {
	
	/*
	|--------------------------------------------------------------------------
	| PROPERTY
	|--------------------------------------------------------------------------
	*/
	String id;
	
	@JsonProperty(value = "code_notation")
	String codeNotation;
	
	@JsonProperty(value = "code_number")
	String codeNumber;
	
	@JsonProperty(value = "sign_number")
	String signNumber;
	
	@JsonProperty(value = "prom_date")
	@JsonDeserialize(using = Iso8601DateDeserializer.class)
	@JsonSerialize(using = JavascriptDateSerializer.class)
	Date promDate;
	
	@JsonProperty(value = "prom_date_str")
	String promDateStr;
	String subject;
	Organization source;
	List<Organization> targets;
	
	@JsonProperty(value = "response_for")
	ResponseFor responseFor;
	
	/**
	 * Boxed from the int constructor argument, so every constructed instance has a value here.
	 */
	@JsonProperty(value = "steering_type")
	Integer steeringType;
	
	/*
	|--------------------------------------------------------------------------
	| CONSTRUCTOR
	|--------------------------------------------------------------------------
	*/
	public EdHistory(String codeNotation, String codeNumber, Date promDate, String subject,
			com.briveren.edxml.header.Organization source, List<com.briveren.edxml.header.Organization> targets,
			ResponseFor responseFor, int steeringType) {
		// The id, signNumber and promDateStr fields are not set here and stay null.
		super();
		this.codeNotation = codeNotation;
		this.codeNumber = codeNumber;
		this.promDate = promDate;
		this.subject = subject;
		// Organization.create converts the header organization type into this package's
		// Organization, and the targets are converted the same way below.
		this.source = Organization.create(source);
		this.responseFor = responseFor;
		this.steeringType = steeringType;
		// targets must be non-null because the loop iterates it directly; an empty list yields an
		// empty targets list, and order is preserved.
		this.targets = new ArrayList<>();
		for (com.briveren.edxml.header.Organization org : targets) {
			this.targets.add(Organization.create(org));
		}
	}

	public EdHistory(String codeNotation, String codeNumber, Date promDate, String subject,
			com.briveren.xml.base.header.Organization source, List<com.briveren.xml.base.header.Organization> targets,
			ResponseFor responseFor, int steeringType) {
		// Same steps as the other constructor, for the other header Organization type.
		super();
		this.codeNotation = codeNotation;
		this.codeNumber = codeNumber;
		this.promDate = promDate;
		this.subject = subject;
		this.source = Organization.create(source);
		this.responseFor = responseFor;
		this.steeringType = steeringType;
		this.targets = new ArrayList<>();
		for (com.briveren.xml.base.header.Organization org : targets) {
			this.targets.add(Organization.create(org));
		}
	}

	/*
	|--------------------------------------------------------------------------
	| OVERRIDE TOSTRING
	|--------------------------------------------------------------------------
	*/
	@Override
	public String toString() {
		// Leaves out signNumber, responseFor and steeringType; source and targets print through
		// their own toString.
		return new StringBuilder(" {'id': '").append(id).append("','codeNotation': '")
					.append(codeNotation).append("','promDate': '")
					.append(promDate).append("','subject': '")
					.append(subject).append("','codeNumber': '")
					.append(codeNumber).append("', 'source': '")
					.append(source).append("', 'target': '")
					.append(targets).append("'}").toString();
	}
	
	/*
	|--------------------------------------------------------------------------
	| BUSINESS
	|--------------------------------------------------------------------------
	*/
	static EdHistory create(String codeNotation,String codeNumber, Date promDate, String subject, 
									com.briveren.edxml.header.Organization source, List<com.briveren.edxml.header.Organization> targets,
									ResponseFor responseFor, int steeringType) {
		// Factories that delegate to the matching constructor; the overload is chosen by the
		// static type of source and targets.
		return new EdHistory(codeNotation, codeNumber, promDate, subject, source, targets, responseFor, steeringType) ;
	}

	static EdHistory create(String codeNotation,String codeNumber, Date promDate, String subject, 
									com.briveren.xml.base.header.Organization source, List<com.briveren.xml.base.header.Organization> targets,
									ResponseFor responseFor, int steeringType) {
						return new EdHistory(codeNotation, codeNumber, promDate, subject, source, targets, responseFor, steeringType) ;
					}

	/**
	 * Computed on each call from codeNumber and codeNotation; the signNumber field is not read.
	 */
	public String getSignNumber() {
		// Prefixes the notation with "/" only when it is non-empty and lacks one, so "QD" and
		// "/QD" both become "/QD".
		final String tempCodeNotation = !Strings.isNullOrEmpty(codeNotation) && !codeNotation.startsWith("/") ? "/" + codeNotation : codeNotation;
		// Example: codeNumber "12" with codeNotation "QD" gives "12/QD", an empty codeNumber gives
		// "/QD", and an empty notation gives "12"; if both are empty or null, codeNotation itself
		// is returned unchanged.
		return Strings.isNullOrEmpty(codeNumber) ? tempCodeNotation
				: (Strings.isNullOrEmpty(tempCodeNotation) ? codeNumber : (codeNumber + tempCodeNotation));
	}
	
	String getPromDateStr() {
		// Formats promDate with Dates.shortDate on each call, without reading the promDateStr
		// field.
		return Dates.shortDate(promDate);
	}
	
}
