/*
 * Holds the game's menu entries, texts and tables as static fields, and fills or extends them from
 * an encrypted resource. load reads a length-prefixed blob through GameUtil.dataStream,
 * XOR-decodes it in place with xorCrypt, and then parses it with a DataInputStream: three UTF
 * strings, extra menu entries appended to the existing entry arrays, replacement strings
 * substituted into messageTemplates and textTemplates, script records passed to Script.add, and a
 * byte sequence. The four entry arrays are parallel, so index n in each describes one entry, and
 * SettingsScreen reads them by that shared index.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class GameConfig   {

    /**
     * load replaces these arrays with longer ones instead of resizing them, so code holding a
     * reference to an old array keeps the old length.
     */
    public static String[] entryNames;
    public static int[] entryTargets, entryActions, entryFrames;
    public static String helpText;
    public static String moreGamesUrl;
    public static String aboutText;
    public static short[][] tileTable;
    public static String[] menuLabels;
    public static int[][] indexTable;
    public static String[] textTemplates;
    public static String[] messageTemplates;
    /**
     * Filled from the last section of the file; each value is a signed byte widened to int.
     */
    public static int[] sequence;

    /**
     * Reads /cfg.bin, decodes it with key and applies it. Fields are read in a fixed order, so any
     * change to the file layout must keep this order. entryNames, entryTargets, entryActions,
     * entryFrames, messageTemplates and textTemplates must already be set before this is called.
     */
    public static void load(byte[] key) throws IOException {
        GameUtil.openStream("/cfg.bin", -1);
        // An int length prefix sizes the buffer, and readFully then takes exactly that many bytes
        // as the encrypted payload.
        byte[] data = new byte[GameUtil.dataStream.readInt()];
        GameUtil.dataStream.readFully(data);
        GameUtil.dataStream.close();
        // Decoding happens in place before any parsing; with a different key the reads below yield
        // wrong values or throw.
        xorCrypt(data, key);

        DataInputStream stream;
        int count;
        String[] names;
        int[] targets, actions, frames;
        int i;
        String template;
        stream = new DataInputStream(new ByteArrayInputStream(data));
        moreGamesUrl = stream.readUTF();
        helpText = stream.readUTF();
        aboutText = stream.readUTF();
        // readByte is signed, so a count of 0 or below skips the section and leaves the arrays
        // untouched, and at most 127 entries can be appended.
        if ((count = stream.readByte()) > 0) {
            // Every new array is sized from entryNames.length, so the other three entry arrays
            // must be at least that long or the copies below throw.
            names = new String[entryNames.length + count];
            targets = new int[entryNames.length + count];
            actions = new int[entryNames.length + count];
            frames = new int[entryNames.length + count];
            System.arraycopy(entryNames, 0, names, 0, entryNames.length);
            System.arraycopy(entryTargets, 0, targets, 0, entryNames.length);
            System.arraycopy(entryActions, 0, actions, 0, entryNames.length);
            System.arraycopy(entryFrames, 0, frames, 0, entryNames.length);
            // Example: with 5 existing entries and a count of 2, the new entries land at indexes 5
            // and 6 of all four arrays.
            for (int g = 0; g < count; g++) {
                names[g + entryNames.length] = stream.readUTF();
                // Target, action and frame are stored as single signed bytes, in the range
                // -128..127.
                targets[g + entryNames.length] = stream.readByte();
                actions[g + entryNames.length] = stream.readByte();
                frames[g + entryNames.length] = stream.readByte();
            }

            // The static fields are swapped only after every entry has been read, so an
            // IOException partway through leaves the old arrays in place.
            entryNames = names;
            entryTargets = targets;
            entryActions = actions;
            entryFrames = frames;
        }
        // Replacements are numbered from 1, so the marker $[1] maps to replacements[0]; a signed
        // count of 0 or below skips all substitution.
        if ((count = stream.readByte()) > 0) {
            String[] replacements;
            replacements = new String[count];
            for (int k = 0; k < count; k++) {
                replacements[k] = stream.readUTF();
            }
            // 将模板中的 $[n] 占位符替换为第 n 个配置文本
            int length = messageTemplates.length;
            int g;
            String head;
            String tail;
            for (int index = 0; index < length; ++index) {
                template = GameConfig.messageTemplates[index];

                // Each marker number is tried once per template, so only its first occurrence is
                // replaced, and a replacement that contains a higher marker such as $[3] is itself
                // substituted later in this loop.
                for (g = 1; g <= count; ++g) {
                    if (template != null && template.indexOf(new StringBuffer().append("$[").append(g).append("]").toString()) >= 0) {
                        int pos = template.indexOf(new StringBuffer().append("$[").append(g).append("]").toString());
                        // Skips the whole marker, $[3] or $[12] alike.
                        tail = template.substring(pos + 3 + String.valueOf(g).length());
                        // Example: for "Hi $[2]!" with g = 2, pos is 3, tail starts at 3 + 3 + 1 =
                        // 7 and gives "!", and head is "Hi ".
                        head = template.substring(0, pos);
                        template = (new StringBuffer().append(head).append(replacements[g - 1]).append(tail)).toString();
                    }
                }

                GameConfig.messageTemplates[index] = template;
            }
            // The same substitution runs over textTemplates; null templates are written back
            // unchanged.
            length = textTemplates.length;
            for (int k = 0; k < length; ++k) {
                template = textTemplates[k];

                for (g = 1; g <= count; ++g) {
                    if (template != null && template.indexOf(new StringBuffer().append("$[").append(g).append("]").toString()) >= 0) {
                        int pos = template.indexOf(new StringBuffer().append("$[").append(g).append("]").toString());
                        tail = template.substring(pos + 3 + String.valueOf(g).length());
                        head = template.substring(0, pos);
                        template = (new StringBuffer().append(head).append(replacements[g - 1]).append(tail)).toString();
                    }
                }

                textTemplates[k] = template;
            }
        }
        count = stream.readByte();

        byte scriptIndex;
        // Each script record is a signed index byte followed by two booleans, handed to Script.add
        // in file order.
        for (i = 0; i < count; i++) {
            scriptIndex = stream.readByte();
            boolean b = stream.readBoolean();
            boolean e = stream.readBoolean();
            Script.add(scriptIndex, b, e);
        }

        // The length is a signed byte, so the sequence holds at most 127 values.
        int l = stream.readByte();
        sequence = new int[l];
        for (i = 0; i < l; i++) {
            sequence[i] = stream.readByte();
        }
        stream.close();
    }


    /**
     * XORs each data byte with the key byte at the same position modulo the key length, cycling
     * through the key, so a second call with the same key restores the input. Example: with a
     * 3-byte key, data bytes 0 to 3 use key[0], key[1], key[2], key[0].
     */
    public static void xorCrypt(byte[] data, byte[] key) {
        int dataLen = data.length;
        int keyLen = key.length;
        int j = 0;

        for (int i = 0; i < dataLen; i++) {
            data[i] ^= key[j];
            if (++j == keyLen) j = 0;
        }

    }
}
