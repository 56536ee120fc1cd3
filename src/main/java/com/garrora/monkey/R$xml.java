/*
 * Maps XML resource names to ids whose type byte is 0x11.
 */
package com.garrora.monkey;

public final class R$xml {
    public static final int file_paths=0x7f110000;
    public static final int network_security_config=0x7f110001;
    public static final int provider_paths=0x7f110002;
}
