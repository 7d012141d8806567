/*
 * Builds the POST registration request sent to /unit-service/register.xml with Action RegistAgency
 * and ServiceName UnitService, carrying code, name, mail, pcode and regCode as parameters. The
 * constructor and every modify and create overload write their fields first, then rebuild the
 * parameters, reset the method and path, and rebuild the headers, so one object can be reused for
 * another registration. The plain setters change only fields and leave the parameter map stale
 * until buildParameters runs again.
 */
package com.briveren.api.request;

import com.briveren.api.service.Constants;
import com.briveren.api.utils.UniqueKeys;

import java.util.HashMap;

public class RegisterAgencyRequest extends ApiServiceRequest {
    private String pcode;
    private String code;
    private String name;
    private String mail;
    private String regCode;

    /**
     * The argument order here is code, pcode, name, mail, regCode, which differs from the
     * five-argument modify.
     */
    public RegisterAgencyRequest(String code, String pcode, String name, String mail, String regCode) {
        this.code = code;
        this.mail = mail;
        this.pcode = pcode;
        this.name = name;
        this.regCode = regCode;
        buildParameters();
        this.setHttpMethod(Constants.HTTP_METHOD_POST);
        this.setResourcePath("/unit-service/register.xml");
        buildHeaders();
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPcode() {
        return pcode;
    }

    /**
     * Reads the inherited version field directly; buildParameters sends that same field.
     */
    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }

    public String getRegCode() {
        return regCode;
    }

    /**
     * Takes regCode first, then pcode and code, unlike the constructor; because all five arguments
     * are Strings, passing them in constructor order swaps the fields without any error.
     */
    public RegisterAgencyRequest modify(String regCode, String pcode, String code, String name, String mail) {
        this.pcode = pcode;
        this.code = code;
        this.name = name;
        this.mail = mail;
        this.regCode = regCode;
        buildParameters();
        this.setHttpMethod(Constants.HTTP_METHOD_POST);
        this.setResourcePath("/unit-service/register.xml");
        buildHeaders();
        return this;
    }

    /**
     * Leaves pcode as it was, so a pcode from an earlier build is sent again.
     */
    public RegisterAgencyRequest modify(String regCode, String code, String name, String mail) {
        this.regCode = regCode;
        this.code = code;
        this.name = name;
        this.mail = mail;
        buildParameters();
        this.setHttpMethod(Constants.HTTP_METHOD_POST);
        this.setResourcePath("/unit-service/register.xml");
        buildHeaders();
        return this;
    }

    /**
     * Keeps the previous pcode and regCode, so both are sent again unless they are changed first.
     */
    public RegisterAgencyRequest create(String code, String name, String mail) {
        this.code = code;
        this.name = name;
        this.mail = mail;
        buildParameters();
        this.setHttpMethod(Constants.HTTP_METHOD_POST);
        this.setResourcePath("/unit-service/register.xml");
        buildHeaders();
        return this;
    }

    /**
     * Keeps the previous regCode while replacing code, pcode, name and mail.
     */
    public RegisterAgencyRequest create(String code, String pcode, String name, String mail) {
        this.code = code;
        this.name = name;
        this.mail = mail;
        this.pcode = pcode;
        this.version = version;
        buildParameters();
        this.setHttpMethod(Constants.HTTP_METHOD_POST);
        this.setResourcePath("/unit-service/register.xml");
        buildHeaders();
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RegisterAgencyRequest{");
        // Fields are concatenated without separators, so regCode a and pcode b print as
        // regCode='a'pcode='b'.
        sb.append("regCode='").append(regCode).append('\'');
        sb.append("pcode='").append(pcode).append('\'');
        sb.append("code='").append(code).append('\'');
        sb.append("name='").append(name).append('\'');
        sb.append("mail='").append(mail).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public HashMap<String, String> buildParameters() {
        // Each rebuild draws a new Nonce, and any null field becomes a null value in the map.
        parameters = new HashMap<>();
        parameters.put("Action", Constants.SERVICE_ACTION_REGISTAGENCY);
        parameters.put("Nonce", UniqueKeys.generateNonce());
        parameters.put("ServiceName", Constants.SERVICE_NAME_UNIT);
        parameters.put("code", code);
        parameters.put("Version", version);
        parameters.put("name", name);
        parameters.put("mail", mail);
        parameters.put("pcode", pcode);
        parameters.put("regCode", regCode);
        return parameters;

    }
}
