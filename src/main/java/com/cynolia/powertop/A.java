/*
 * Each overload returns a fixed label, chosen by the argument's compile-time type.
 */
package com.cynolia.powertop;

public class A {
    public String show(A object)
    {
        return "A and A";
    }

    public String show(D object)
    {
        return "A and D";
    }
}
