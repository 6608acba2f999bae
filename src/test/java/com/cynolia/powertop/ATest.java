/*
 * Checks the string show returns for each pairing of receiver and argument. By Java's rules the
 * overload is fixed at compile time from the reference type and the argument's declared type, and
 * the method body comes from the receiver's runtime class.
 */
package com.cynolia.powertop;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ATest {

    @Test
    public void showIsChosenByTheArgumentsStaticTypeAndOverriddenByTheReceiver() {
        A a = new A();
        A ab = new B();
        B b = new B();
        C c = new C();
        D d = new D();
        assertEquals("A and A", a.show(b));
        assertEquals("A and A", a.show(c));
        assertEquals("A and D", a.show(d));
        // a B behind an A reference overrides show(A) only; show(B) is out of its reach
        assertEquals("B and A", ab.show(b));
        assertEquals("B and A", ab.show(c));
        assertEquals("A and D", ab.show(d));
        assertEquals("B and B", b.show(b));
        assertEquals("B and B", b.show(c));
        assertEquals("A and D", b.show(d));
        assertEquals("B and B", c.show(c));
        assertEquals("A and D", d.show(d));
    }
}
