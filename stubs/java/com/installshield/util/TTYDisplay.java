/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.util;

/** The console wizard's terminal: lines go to standard output. */
public class TTYDisplay {

    public void printLine(String line) {
        System.out.println(line);
    }

    public void printLine() {
        System.out.println();
    }
}
