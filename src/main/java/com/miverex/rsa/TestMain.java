/*
 * Prints the result of comparing two equal strings, which is always 0.
 */
package com.miverex.rsa;

public class TestMain {
	public static void main(String[] args) throws KeyException {
		String str = "abc";
		System.out.println("AX1".compareTo("AX1"));
	}
}
