/*
 * Holds the library-wide verbose switch; ResourceLoader logs missing icons only when it is true.
 */
package com.weltaren;

public final class Weltaren
{

    public static boolean verbose = false;

    private Weltaren()
    {
    }
}
