package com.nbbcore.core;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;

/**
 * Checksums (CRC-32, and CRC-64 as in xz: ECMA-182 polynomial, reflected, all-ones start and end)
 * and the still waveform drawn for a ringtone that is not playing.
 */
public final class Core {

    private static final long CRC64_POLY = 0xC96C5795D7870F42L;
    private static final long[] CRC64_TABLE = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long crc = i;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ CRC64_POLY : crc >>> 1;
            }
            CRC64_TABLE[i] = crc;
        }
    }

    private static final int WAVEFORM_SIZE = 256;

    private Core() {
    }

    public static int CRC32(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return (int) crc.getValue();
    }

    public static long CRC64(byte[] bytes) {
        long crc = -1L;
        for (byte b : bytes) {
            crc = CRC64_TABLE[(int) ((crc ^ b) & 0xFF)] ^ (crc >>> 8);
        }
        return ~crc;
    }

    /**
     * A waveform in the form that audio visualizers take (unsigned 8-bit samples around 128),
     * made from the ringtone's url and title, so each ringtone always shows the same shape.
     */
    public static byte[] waveformBytes(String url, String title) {
        Random random = new Random(CRC64((url + "\n" + title).getBytes(StandardCharsets.UTF_8)));
        byte[] samples = new byte[WAVEFORM_SIZE];
        double amplitude = 0.5;
        for (int i = 0; i < WAVEFORM_SIZE; i++) {
            // a slowly wandering loudness over a fast oscillation
            amplitude = Math.max(0.1, Math.min(1.0, amplitude + (random.nextDouble() - 0.5) * 0.2));
            double wave = Math.sin(i * 0.7 + random.nextDouble()) * amplitude;
            samples[i] = (byte) (128 + (int) (wave * 120));
        }
        return samples;
    }
}
