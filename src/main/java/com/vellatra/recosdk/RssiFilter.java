package com.vellatra.recosdk;

/**
 *
 * RSSI Filter: averages the last five RSSI samples in the linear power domain and converts the mean back to dB.
 *
 */
public final class RssiFilter {

    private double[] samples = new double[5];
    private int sampleIndex;

    protected RssiFilter() {
        reset();
    }

    private void reset() {
        sampleIndex = 0;
        for(int i = 0; i<5; ++i) {
            samples[i] = 0.0D;
        }
    }

    protected final int averageRssi(final int newRssi) {
        // Converts dBm to linear power; for example, -60 becomes 1e-6.
        samples[sampleIndex] = Math.pow(10.0D, newRssi / 10.0D);
        ++sampleIndex;
        if(sampleIndex >= 5) {
            sampleIndex = sampleIndex % 5;
        }

        int count = 0;
        double sum = 0.0D;

        // Zero slots are unfilled and skipped, so early calls average fewer than five samples.
        for(int i = 0; i < 5; ++i) {
            if(samples[i] != 0.0D) {
                sum += samples[i];
                ++count;
            }
        }

        // Example: -60 and -70 average to 5.5e-7 in linear power, which gives -62.6 and rounds to
        // -63.
        return (int) Math.round(Math.log10(sum / count) * 10.0D);
    }
}
