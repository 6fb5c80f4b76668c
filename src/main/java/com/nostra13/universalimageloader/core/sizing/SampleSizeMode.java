/*
 * Enumerates the six sample-size modes that callers choose from.
 */
package com.nostra13.universalimageloader.core.sizing;

public enum SampleSizeMode {
    NONE,
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED
}
