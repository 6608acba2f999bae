/*
 * Adds nothing, so it inherits every show overload from B and A.
 */
package com.cynolia.powertop;

public class C extends B {
}
