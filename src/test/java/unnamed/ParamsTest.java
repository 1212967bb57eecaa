/*
 * Checks Net.readParams and the start-up fallback for the seven app parameters, using files the
 * tests write into target/test-classes. Test a deletes any key file and writes the parameter file
 * fi as plain text. Test b writes a key and an fi whose bytes each had the key byte at the same
 * position modulo the key length added. Test c starts the MIDlet from a JAD without sid and
 * expects Authorize to give the values from the files b left behind, so the name order matters.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import au.Authorize;

/**
 * The app parameters from the parameter file 'fi', plain or with a 'key', and from it where the JAD
 * has no sid. The tests bring their own files; none ships.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ParamsTest {

    static final File CLASSES = new File("target/test-classes");
    /**
     * One key=value pair per CRLF-ended line, in the same order as VALUES and as parameter indices
     * 0 to 6.
     */
    static final String LINES = "sid=700007\r\nauth-mode=FET\r\nauth-value=uid=42\r\nopid=FET\r\n"
            + "surl=http://example.com/s\r\nmurl=http://example.com/m\r\npurl=http://example.com/p\r\n";
    static final String[] VALUES = {"700007", "FET", "uid=42", "FET", "http://example.com/s", "http://example.com/m",
            "http://example.com/p"};

    static void write(String name, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(CLASSES, name));
        out.write(data);
        out.close();
    }

    @Test
    public void a_readParamsTakesThePlainFileWithoutAKey() throws Exception {
        // Removed so a key left by an earlier run cannot apply to this plain file.
        new File(CLASSES, "key").delete();
        write("fi", LINES.getBytes("UTF-8"));
        assertArrayEquals(VALUES, Net.readParams(7));
    }

    @Test
    public void b_readParamsTakesTheKeyAwayFromEachByte() throws Exception {
        byte[] key = {3, 1, 4, 1, 5};
        byte[] data = LINES.getBytes("UTF-8");
        for (int i = 0; i < data.length; i++) {
            // Adds key[i % 5] with byte wrap-around. The first byte, 's' (115), becomes 118, and
            // the sixth byte gets key[0] again. readParams must subtract the same key to recover
            // the text.
            data[i] += key[i % key.length];
        }
        write("key", key);
        write("fi", data);
        assertArrayEquals(VALUES, Net.readParams(7));
    }

    @Test
    public void c_withoutSidInTheJadTheParametersComeFromTheFile() throws Exception {
        File jad = new File("target/nosid.jad");
        PrintWriter out = new PrintWriter(jad, "UTF-8");
        out.print("MIDlet-1: Joymaster, , unnamed.Joymaster\nMIDlet-Name: Joymaster\nMIDlet-Vendor: unnamed\n"
                + "MIDlet-Version: 1.0.0\nMicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n"
                + "opid: CHT\n");
        out.close();
        // This JAD has no sid, so start-up fills the parameters from the files test b wrote. The
        // JAD's own opid is not used, because index 3 must still read the file's value.
        Game.start(jad.getPath());
        Game.await(5000, new Game.Condition() {
            public boolean holds() {
                return Screen.activeScreen != null;
            }
        });
        for (int i = 0; i < VALUES.length; i++) {
            assertEquals(VALUES[i], Authorize.getParam(i));
        }
    }
}
