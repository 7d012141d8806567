package com.miverex.knobstick.model;

/**
 * Shares its simple name with com.miverex.knobstick.ExchangeCenterConfigUtils, so qualify it where
 * both are used.
 */
public class ExchangeCenterConfigUtils {

}
