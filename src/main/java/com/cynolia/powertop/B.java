/*
 * Overrides show(A), but the new show(B) overload is reachable only through B-typed references.
 */
package com.cynolia.powertop;

public class B extends A {
    @Override public String show(A object)
    {
        return "B and A";
    }

    public String show(B object)
    {
        return "B and B";
    }
}
