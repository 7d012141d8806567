/*
 * Record of six strings with public fields and matching accessors. The full constructor copies all
 * six in parameter order, so swapping two arguments silently swaps the fields. The no-argument
 * constructor leaves every field null.
 */
package com.miverex.knobstick.model;

public class ListCenterNotRecevieEdoc {
	public String manoinhan;
	public String noinhan;
	public String noigui;
	public String notation;
	public String title;
	/**
	 * create_at is kept as a plain String; nothing here parses or checks its format.
	 */
	public String create_at;

	public ListCenterNotRecevieEdoc(String manoinhan, String noinhan, String noigui, String notation, String title,
			String create_at) {
		super();
		this.manoinhan = manoinhan;
		this.noinhan = noinhan;
		this.noigui = noigui;
		this.notation = notation;
		this.title = title;
		this.create_at = create_at;
	}

	/**
	 * Leaves every field null; values come later through the setters or the public fields.
	 */
	public ListCenterNotRecevieEdoc() {
		super();
	}

	public String getManoinhan() {
		return manoinhan;
	}

	public void setManoinhan(String manoinhan) {
		this.manoinhan = manoinhan;
	}

	public String getNoinhan() {
		return noinhan;
	}

	public void setNoinhan(String noinhan) {
		this.noinhan = noinhan;
	}

	public String getNoigui() {
		return noigui;
	}

	public void setNoigui(String noigui) {
		this.noigui = noigui;
	}

	public String getNotation() {
		return notation;
	}

	public void setNotation(String notation) {
		this.notation = notation;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_at() {
		return create_at;
	}

	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}
}
