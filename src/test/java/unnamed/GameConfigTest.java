/*
 * Checks GameConfig.load against the shipped /cfg.bin and against a hand-made one. The shipped
 * file must append two menu entries, fill template placeholders, register one script and give a
 * four-value sequence. The same sequence must come out when the stream hands over one byte per
 * read. Counts of zero or less must leave the tables as they were.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class GameConfigTest extends Emulator {

    @Test
    public void loadsTheShippedConfigAsTheStartDoes() throws Exception {
        // The tables as the start set them, kept to compare with and to put back.
        String[] names = GameConfig.entryNames;
        int[] targets = GameConfig.entryTargets;
        int[] actions = GameConfig.entryActions;
        int[] frames = GameConfig.entryFrames;
        // Placeholders for load to fill; the null shows that a missing template stays null.
        GameConfig.messageTemplates = new String[]{"版本 $[1]。", null};
        GameConfig.textTemplates = new String[]{"$[1]"};
        // Scripts already registered by the start's own load, so only the new one is counted.
        int scripts = Script.records.size();
        try {
            GameConfig.load(GameMIDlet.KEY);
            int n = names.length;
            assertTrue(GameConfig.moreGamesUrl.startsWith("http://localhost/"));
            assertEquals(n + 2, GameConfig.entryNames.length);
            assertEquals("更多游戏", GameConfig.entryNames[n]);
            assertEquals("网络设置", GameConfig.entryNames[n + 1]);
            assertArrayEquals(new int[]{-1, 4, 10, 11, 6, 7}, new int[]{GameConfig.entryTargets[n], GameConfig.entryTargets[n + 1],
                    GameConfig.entryActions[n], GameConfig.entryActions[n + 1], GameConfig.entryFrames[n], GameConfig.entryFrames[n + 1]});
            assertEquals(targets[0], GameConfig.entryTargets[0]);
            assertArrayEquals(new String[]{"版本 1.0.0。", null}, GameConfig.messageTemplates);
            assertArrayEquals(new String[]{"1.0.0"}, GameConfig.textTemplates);
            assertEquals(scripts + 1, Script.records.size());
            Script script = (Script) Script.records.lastElement();
            assertTrue(script.index == 0 && script.flagA && !script.flagB);
            assertArrayEquals(new int[]{3, 1, 4, -1}, GameConfig.sequence);
        } finally {
            GameConfig.entryNames = names;
            GameConfig.entryTargets = targets;
            GameConfig.entryActions = actions;
            GameConfig.entryFrames = frames;
        }
    }

    @Test
    public void readsAStreamThatHandsOnOneByteAtATime() throws Exception {
        // A loader of its own holds fresh copies of the classes and serves /cfg.bin one byte per read.
        ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
            // Classes of the package are defined here; others come from the parent, so MIDP and
            // JUnit types stay shared.
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("unnamed.")) {
                    return super.loadClass(name, resolve);
                }
                // A class may be defined only once per loader, so one already loaded is reused.
                Class loaded = findLoadedClass(name);
                try {
                    if (loaded == null) {
                        // Paths.get needs the class files to lie in a directory; a jar URI fails
                        // and surfaces as ClassNotFoundException.
                        byte[] code = Files.readAllBytes(Paths.get(getParent().getResource(name.replace('.', '/') + ".class").toURI()));
                        loaded = defineClass(name, code, 0, code.length);
                    }
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
                return loaded;
            }

            // Class.getResourceAsStream delegates to the class's loader, so resources the copied
            // classes open come through this filter.
            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(getParent().getResourceAsStream(name)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        // Each read hands over at most one byte, so load must keep reading until
                        // it has what it needs.
                        return super.read(b, off, Math.min(len, 1));
                    }
                };
            }
        };
        Class config = loader.loadClass("unnamed.GameConfig");
        String[] tables = {"entryNames", "messageTemplates", "textTemplates", "entryTargets", "entryActions", "entryFrames"};
        for (int i = 0; i < tables.length; i++) {
            // Empty tables, three String arrays then three int arrays, stand where the start would
            // have set them in this copy.
            config.getField(tables[i]).set(null, i < 3 ? (Object) new String[0] : new int[0]);
        }
        // Reflection is needed because this GameConfig is a different class from the one the test
        // compiled against.
        config.getMethod("load", new Class[]{byte[].class}).invoke(null, new Object[]{GameMIDlet.KEY});
        assertArrayEquals(new int[]{3, 1, 4, -1}, (int[]) config.getField("sequence").get(null));
    }

    @Test
    public void countsOfZeroOrLessAddNothing() throws Exception {
        String[] names = GameConfig.entryNames;
        GameConfig.messageTemplates = new String[]{"$[1]"};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The header strings are copied from the loaded config, so only the four count bytes
        // differ.
        out.writeUTF(GameConfig.moreGamesUrl);
        out.writeUTF(GameConfig.helpText);
        out.writeUTF(GameConfig.aboutText);
        out.writeByte(0);
        out.writeByte(-1);
        out.writeByte(-3);
        out.writeByte(0);
        byte[] data = bytes.toByteArray();
        // Encoded with the same key, then prefixed with its length, as load expects.
        GameConfig.xorCrypt(data, GameMIDlet.KEY);
        bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(data.length);
        bytes.write(data);
        int scripts = Script.records.size();
        // GameConfig.load reads only /cfg.bin, so the shipped file stands aside while it loads this one.
        Path file = Paths.get(GameConfig.class.getResource("/cfg.bin").toURI());
        byte[] shipped = Files.readAllBytes(file);
        try {
            // The resource is rewritten on disk, so this works only where /cfg.bin lies in a
            // directory; finally restores the shipped bytes even when load fails.
            Files.write(file, bytes.toByteArray());
            GameConfig.load(GameMIDlet.KEY);
        } finally {
            Files.write(file, shipped);
        }
        assertSame(names, GameConfig.entryNames);
        assertArrayEquals(new String[]{"$[1]"}, GameConfig.messageTemplates);
        assertEquals(scripts, Script.records.size());
        assertEquals(0, GameConfig.sequence.length);
    }
}
