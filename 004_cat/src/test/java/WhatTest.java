/*
 * Captures What.main's standard output in a buffer and checks its identification lines.
 */
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The PM LM prints its build identification. */
public class WhatTest {

    @Test
    public void printsTheLoadModuleIdentification() {
        // Kept so the finally block restores the console even when main throws.
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            What.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        String text = out.toString();
        assertTrue(text, text.startsWith("@(#)") && text.contains(" rbsCatoamPmLm jvm"));
        // The leading newline in the check makes this text the start of a later line.
        assertTrue(text, text.contains("\n@(#)CXC1737810/26 R24B"));
    }
}
