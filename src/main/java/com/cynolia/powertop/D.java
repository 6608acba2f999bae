/*
 * D-typed arguments select A's show(D), the most specific overload, over show(B).
 */
package com.cynolia.powertop;

public class D extends B {


}
