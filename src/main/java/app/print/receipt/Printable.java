/*
 * Each implementation returns the complete byte stream for one printout.
 */
package app.print.receipt;

public interface Printable {
    byte[] render();
}
