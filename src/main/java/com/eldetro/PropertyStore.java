package com.eldetro;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 *  Class to handle access to a property file and utility methods.
 */
public class PropertyStore {
    private Properties properties;
    
    /**
     * Construct an object with no associated properties.
     */
    public PropertyStore(){
        properties = new Properties();
    }

    /**
     *  Class constructor, allows the developer to load the specified properties
     *  file. Exits the application if the file cannot be read.
     * 
     * @param file name of properties file to load
     */
    public PropertyStore(final String file){
        this();
        try {
            load(file);
        }
        catch(IOException ioe) {
            System.out.println(strings[0] + ioe.toString());
            System.exit(1);
        }
    }

    /**
     * Method to retrieve the value for the specified key.
     * 
     * @param key name of property
     * @return    associated value
     */
    public String getString(final String key){
        return properties.getProperty(key);
    }
    
    /**
     * Method to retrieve the specified properties value as an integer.
     * 
     * @param  key          name of property
     * @param  defaultValue value used if property not present
     * @return value of property, or the default value if not present
     */
    public int getInt(final String key, final int defaultValue){
        return Integer.parseInt(properties.getProperty(
                                                       key, String.valueOf(defaultValue)));
    }
    
    /**
     * Checks whether the value of a specified property matches the stored
     * flag value, ignoring case.
     * 
     * @param  key property to check
     * @return true if the properties value matches otherwise false
     */
    public boolean isFlagSet(final String key){
        return strings[1].equalsIgnoreCase(properties.getProperty(key));
    }
    
    /**
     * Sets the specified property using the passed String value.
     * 
     * @param key    name of property
     * @param string value to set
     */
    public void setString(final String key, final String string){
        properties.setProperty(key, string);
    }
    
    /**
     * Sets the specified property using the passed int value.
     * 
     * @param key name of property
     * @param i   integer value to set
     */
    public void setInt(final String key, final int i){
        properties.setProperty(key, String.valueOf(i));
    }
    
    /**
     * Method to set a boolean value on a property.
     * 
     * @param key name of property
     * @param b   boolean value to set
     */
    public void setBoolean(final String key, final boolean b){
        properties.setProperty(key, String.valueOf(b));
    }
    
    /**
     * Loads all the properties from a file.
     * 
     * @param  filename name of file to load properties from
     * @throws IOException exception thrown if an I/O error occurs
     */
    public void load(final String filename) throws IOException{
        FileInputStream input = new FileInputStream(filename);
        try {
            properties.load(input);         
        } finally {
            input.close(); 
        }
    }
    
    /**
     *  Method to write the property map to the passed file.
     * 
     * @param  filename destination of properties 
     * @throws IOException exception thrown if an I/O error occurs
     */
    public void save(final String filename) throws IOException{
        FileOutputStream output = new FileOutputStream(filename); 
        try {
            properties.store(output, null);
        } finally {
            output.close();
        }
    }

    private static String[] strings = new String[2];
    // Decodes the masked strings with a repeating five value XOR key
    static {
        String[] encoded = { ".1son\u0019pqn`\u0009piidM onq\u0008\"ihd\u001ej=", "\u0019\"hd" };
        for(int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int key;
                switch(i % 5) {
                case 0:
                    key = 109;
                    break;

                case 1:
                    key = 80;
                    break;

                case 2:
                    key = 29;
                    break;

                case 3:
                    key = 1;
                    break;

                default:
                    key = 1;
                    break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
