package com.briveren.bussiness.core.object;

/**
 * Jackson writes constants by name, so renaming one changes stored values.
 */
public enum TypeAddress {
    DYNAMIC, // duong lan truyen dong
    STATIC // duong lan truyen tinh
}
