/*
 * Declares an empty public class with no fields or methods.
 */
package c.c.b.b1;

public class j2 {
}
