package com.eldetro;

/**
 * A checked exception carrying a message.
 */
public class ConfigException extends Exception {
    /**
     * Constructs the exception with the given message.
     */
    public ConfigException(String str) {
        super(str);
    }
}
