/*
 * Stands in for real pictures: whatever image path is asked for, the answer is a valid PNG of one
 * flat colour, chosen from a colour word in the path or else from a hash of it, never the picture
 * a real server would send.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Placeholder images: solid-colour PNG files written by hand (IHDR, one IDAT, IEND), so no
 * imaging library is needed. The colour comes from a colour word in the image's path
 * ("..._teal_...", "/red/...") or else from a hash of the path; the size from "_<w>x<h>" in the
 * file name, else 320x180.
 */
final class Png {
    static final int DEFAULT_WIDTH = 320;
    static final int DEFAULT_HEIGHT = 180;
    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1080;

    /** Colour words recognised in image paths. */
    static final Map<String, Integer> COLOURS = new LinkedHashMap<String, Integer>();

    static {
        COLOURS.put("red", 0xC0392B);
        COLOURS.put("orange", 0xE67E22);
        COLOURS.put("gold", 0xD4AC0D);
        COLOURS.put("yellow", 0xF1C40F);
        COLOURS.put("green", 0x27AE60);
        COLOURS.put("teal", 0x16A085);
        COLOURS.put("sky", 0x5DADE2);
        COLOURS.put("blue", 0x2E86C1);
        COLOURS.put("navy", 0x1B2631);
        COLOURS.put("purple", 0x8E44AD);
        COLOURS.put("pink", 0xE91E63);
        COLOURS.put("brown", 0x784212);
        COLOURS.put("sand", 0xD6B98C);
        COLOURS.put("gray", 0x7F8C8D);
        COLOURS.put("white", 0xF4F6F7);
        COLOURS.put("black", 0x17202A);
    }

    private Png() {
    }

    /** The colour for an image path. */
    static int colourFor(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String token : lower.split("[^a-z]+")) {
            Integer c = COLOURS.get(token);
            if (c != null) {
                return c;
            }
        }
        Integer[] all = COLOURS.values().toArray(new Integer[0]);
        return all[(lower.hashCode() & 0x7fffffff) % all.length];
    }

    /** {width, height} from "_<w>x<h>" in the path, else the default. */
    static int[] sizeFor(String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d{1,4})x(\\d{1,4})").matcher(path);
        int w = DEFAULT_WIDTH;
        int h = DEFAULT_HEIGHT;
        while (m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        }
        // Sizes are clamped to 1920x1080, so a name asking for more gets a smaller image than it
        // names.
        return new int[] {Math.max(1, Math.min(w, MAX_WIDTH)), Math.max(1, Math.min(h, MAX_HEIGHT))};
    }

    /** A PNG of one colour (0xRRGGBB). */
    static byte[] solid(int width, int height, int rgb) {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int y = 0; y < height; y++) {
            deflater.setInput(row);
            while (!deflater.needsInput()) {
                int n = deflater.deflate(buf);
                idat.write(buf, 0, n);
            }
        }
        deflater.finish();
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            idat.write(buf, 0, n);
        }
        deflater.end();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.writeByte(8);   // bit depth
            d.writeByte(2);   // colour type: RGB
            d.writeByte(0);   // compression
            d.writeByte(0);   // filter
            d.writeByte(0);   // interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes("US-ASCII");
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
