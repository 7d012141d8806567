/*
 * Empty class with no members; com.miverex.knobstick.model declares a same-named class.
 */
package com.miverex.knobstick;

public class ExchangeCenterConfigUtils {

}
