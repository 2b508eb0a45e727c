package com.eldetro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCounter {
    private String directory;
    private long   counter = 0;
    private String fileName;
    private int    step = 1;

    /**
     *  Class constructor. Note creates the associated file if not found.
     *
     * @param  directory path to file
     * @param  fileName name of the counter file
     * @throws IOException failed to create or access counter file
     */
    public FileCounter(final String directory, final String fileName) throws IOException{
        this.directory = directory;
        this.fileName = fileName;
        if(new File(directory + File.separator + fileName).exists()) {
            DataInputStream fileInput = 
                new DataInputStream(new FileInputStream(directory + 
                                                        File.separator + fileName));
            try {
                counter = fileInput.readLong();
            } finally {
                fileInput.close();
                fileInput = null;
            }
            return;
        } 
        DataOutputStream fileOutput = 
            new DataOutputStream(new FileOutputStream(directory + 
                                                      File.separator + fileName));
        try {
            fileOutput.writeLong(counter);
        } finally {
            fileOutput.close();
            fileOutput = null;
        }
    }
    public synchronized void setStep(final int i){
        step = i;
    }
    public synchronized void setCounter(final long l) throws IOException{
        counter = l;
        DataOutputStream fileOutput = 
            new DataOutputStream(new FileOutputStream(directory + 
                                                      File.separator + fileName));
        try {
            fileOutput.writeLong(counter);
        } finally {
            fileOutput.close();
            fileOutput = null;
        }
    }
    /**
     *  Obtain the next counter value, this is thread safe.
     * 
     * @return       next id value
     * @throws       IOException failed to access counter file
     */
    public synchronized long next() throws IOException{
        counter = counter + step;
        DataOutputStream fileOutput = 
            new DataOutputStream(new FileOutputStream(directory + 
                                                      File.separator + fileName));
        try {
            fileOutput.writeLong(counter);
        } finally {
            fileOutput.close();
            fileOutput = null;
        }
        return counter;
    }
}
