/*
 * Declares two a overloads converting between j2 and a_2; both only throw NullPointerException.
 */
package c.c.b.z0;

import c.c.b.b1.j2;

public class n {

    public j2 a(a_2 payload) { throw null; }

    public a_2 a(j2 entity) { throw null; }

    public class a_2 {}
}
