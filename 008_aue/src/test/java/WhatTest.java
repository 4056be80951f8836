/*
 * Runs What.main with standard output sent to a buffer, then matches the captured text against two
 * @(#) lines.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The LM's What prints its build identification. */
public class WhatTest {

    @Test
    public void printsTheBuildIdentification() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out));
        try {
            What.main(new String[0]);
        } finally {
            // Put back in finally so that an exception from main still restores the console.
            System.setOut(console);
        }
        assertTrue(out.toString(), out.toString().matches("(?s)@\\(#\\).* crbsSsAue1Lm jvm .*\n@\\(#\\)CXC1729046/26 .*"));
    }
}
