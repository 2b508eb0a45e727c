package com.eldetro;

import java.util.zip.CRC32;

/**
 * Accumulates the CRC-32 checksum of the data passed to update.
 */
public class CRC32ChecksumAccumulator extends CRC32 {
}
